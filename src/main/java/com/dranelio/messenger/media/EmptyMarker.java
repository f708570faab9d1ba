/*
 * Empty class with no fields or methods, carrying no state.
 */
package com.dranelio.messenger.media;

class EmptyMarker {
}

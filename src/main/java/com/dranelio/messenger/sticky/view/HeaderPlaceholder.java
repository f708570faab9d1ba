/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dranelio.messenger.sticky.view;

class HeaderPlaceholder {
}

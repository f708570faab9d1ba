/*
 * An empty package-private class with no members or behavior.
 */
package com.dranelio.util2;

class EmptyMarker {
}

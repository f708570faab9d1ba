/*
 * Declares a public class with no fields or methods of its own.
 */
package com.dranelio.util;

public class EmptyMarker {
}

/*
 * Declares an empty interface with no methods or constants.
 */
package com.dranelio.connectphone;

public interface Marker {
}

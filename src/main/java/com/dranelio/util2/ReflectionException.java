/*
 * Checked exception that SimInfo's reflective helpers throw, carrying the method name.
 */
package com.dranelio.util2;

class ReflectionException extends Exception {
    public ReflectionException(String paramString) {
        super(paramString);
    }
}

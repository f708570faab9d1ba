/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dranelio.messenger.view;

class EmptyHolder
{
}

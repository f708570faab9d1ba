/*
 * Empty package-private class with no fields, methods or declared constructor.
 */
package com.dranelio.messenger.view;

class SpareStub
{
}

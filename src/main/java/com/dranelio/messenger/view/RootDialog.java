/*
 * Declares class RootDialog with no fields, constructors or methods.
 */
package com.dranelio.messenger.view;

    public class RootDialog{


}

/*
 * Receives the new count from ImageGridAdapter each time updateSelectedCount runs.
 */
package com.dranelio.messenger.media;

public abstract interface SelectionCountListener
{
    public abstract void onSelectionCountChanged(int count);
}

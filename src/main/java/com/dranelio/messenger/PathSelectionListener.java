/*
 * Receives a path picked in the gallery; PathClickListener calls it only with a non-empty path.
 */
package com.dranelio.messenger;

public interface PathSelectionListener
{

    public abstract void onPathSelected(String path);
}

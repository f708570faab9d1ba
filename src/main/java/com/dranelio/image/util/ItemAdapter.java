package com.dranelio.image.util;

/**
 * The list of items an ImageWorker2 loads by position.
 */
public abstract class ItemAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);
}

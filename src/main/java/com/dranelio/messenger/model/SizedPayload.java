package com.dranelio.messenger.model;

/**
 * This 'sized' means have a length property
 */
public abstract class SizedPayload extends FilePayload {

    /**
     * Kept apart from the inherited fileSize.
     */
    public long length = 0;
}

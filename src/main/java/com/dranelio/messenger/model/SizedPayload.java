package com.dranelio.messenger.model;

/**
 * A media item that carries its MediaStore row.
 */
public abstract class SizedPayload extends FilePayload {

    /**
     * The item's MediaStore _id, kept apart from the inherited fileSize.
     */
    public long mediaId = 0;
}

/*
 * Holds the single MessageQueueManager, created when this class is initialised.
 */
package com.dranelio.messenger.media;

class MessageQueueHolder
{
    static MessageQueueManager instance = new MessageQueueManager();
}

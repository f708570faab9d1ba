package com.dranelio.messenger.view;

/**
 * Declares no fields or methods.
 */
public class SharedFileBrowser$FileBrowserMimeType$MimeTypeHeader
{
}

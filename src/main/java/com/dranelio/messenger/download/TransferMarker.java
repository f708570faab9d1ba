/*
 * Package-private class that declares no fields or methods.
 */
package com.dranelio.messenger.download;

class TransferMarker {
}

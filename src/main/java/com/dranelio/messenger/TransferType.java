/*
 * Five transfer kinds, TYPE_EXPORT through TYPE_RECEIVE, with no fields or behaviour.
 */
package com.dranelio.messenger;

public enum TransferType {
  TYPE_EXPORT, TYPE_TOBE_SEND, TYPE_SEND, TYPE_DATABASE, TYPE_RECEIVE;
}

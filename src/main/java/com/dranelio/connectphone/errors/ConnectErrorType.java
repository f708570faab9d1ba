package com.dranelio.connectphone.errors;

/**
 * Why joining a friend's hotspot failed: a wrong password, or anything else.
 */
public enum ConnectErrorType {
    TYPE_DEFAULT, TYPE_PASSWORD
}

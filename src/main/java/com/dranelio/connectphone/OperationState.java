/*
 * Three outcomes of an operation: in progress, succeeded or failed.
 */
package com.dranelio.connectphone;

enum OperationState {

    STATE_DOING,
    STATE_SUCCESS,
    STATE_FAILURE
}

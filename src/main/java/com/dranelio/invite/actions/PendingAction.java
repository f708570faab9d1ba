/*
 * Share actions that FacebookShareHelper can hold until publish permission arrives; NONE means
 * nothing is waiting.
 */
package com.dranelio.invite.actions;

enum PendingAction {
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
}

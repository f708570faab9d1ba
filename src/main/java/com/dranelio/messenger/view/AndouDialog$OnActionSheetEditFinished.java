package com.dranelio.messenger.view;

/**
 * Declares no methods.
 */
public interface AndouDialog$OnActionSheetEditFinished{
}

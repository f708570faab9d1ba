/*
 * Host callbacks for showing typed errors, progress, results and settings, and for dismissing the
 * dialog.
 */
package com.dranelio.connectphone;

import com.dranelio.connectphone.errors.ConnectErrorType;

public interface ErrorHandler {

    void showError(ConnectErrorType errorType);

    void showProgress();

    void hideProgress();

    void showResult();

    void showSettings();

    void dismissDialog();
}

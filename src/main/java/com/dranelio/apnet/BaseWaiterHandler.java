/*
 * Base for the waiter handlers, holding the static imageReturned flag that SlideImageHandler waits
 * on.
 */
package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.server.core.BaseHandler;

public abstract class BaseWaiterHandler extends BaseHandler {


    public static boolean imageReturned = false;

    public BaseWaiterHandler(Context context) {
        super(context);
    }

}

/*
 * Builds, configures and immediately shows a PopupWindow below an anchor view, returning it so the
 * caller can dismiss it later. The transparent background, together with outside-touchable and
 * focusable, lets a touch outside the content close the window. The page_menu_anim style supplies
 * the animation, and the offsets shift the window from the anchor's bottom-left corner.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.dranelio.R;

public class PopupWindowFactory {


    public static PopupWindow showPopupWindow(Context con,
                                               View contentView, View anchorView,
                                               int width, int height,
                                               int offsetX, int offsetY) {
        PopupWindow mPopupWindow = new PopupWindow(con);
        mPopupWindow.setAnimationStyle(R.style.page_menu_anim );
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setContentView(contentView);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true );
        mPopupWindow.showAsDropDown(anchorView, offsetX, offsetY);
        return mPopupWindow ;
    }
}

package com.dranelio.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * A drawer toggle for ConnectMainActivity. Both overrides only call the superclass, so it behaves
 * exactly like the stock toggle.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
    final ConnectMainActivity activity;

    MainDrawerToggle(ConnectMainActivity activity, Activity hostActivity, DrawerLayout drawerlayout,
                     Toolbar toolbar, int openDrawerContentDescRes,
                     int closeDrawerContentDescRes) {
        super(hostActivity, drawerlayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }
}

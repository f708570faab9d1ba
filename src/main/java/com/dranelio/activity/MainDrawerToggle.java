package com.dranelio.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.setname.StatsLoader;

/**
 * A drawer toggle for ConnectMainActivity. Opening the drawer loads the header's transfer stats;
 * otherwise it behaves exactly like the stock toggle.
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
        // StatsLoader.run prepares a looper, so each load runs on a fresh thread
        new Thread(new StatsLoader(activity, activity.mainHandler, (TextView) view.findViewById(R.id.transfered_times),
                (TextView) view.findViewById(R.id.transfered_size), (TextView) view.findViewById(R.id.transfered_size_sufix),
                (TextView) view.findViewById(R.id.transfered_peoples), true)).start();
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }
}

package com.dranelio.activity;

import android.os.Bundle;

import com.dranelio.BaseFragmentActivity;
import com.dranelio.R;

/**
 * The main screen, opened by the splash and the guide. Shares from other apps arrive in the
 * "extra_res_info" extra as a JSON array of files.
 */
public class ConnectMainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_main);
    }
}

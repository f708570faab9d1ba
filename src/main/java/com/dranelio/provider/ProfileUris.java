package com.dranelio.provider;

import android.net.Uri;

/**
 * Address of the profile table ("user") served by ProfileProvider.
 */
public class ProfileUris {
    public static final String AUTHORITY = "com.dranelio.provider.profile";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/user");
}

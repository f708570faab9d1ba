/*
 * Static entry points that send the app's share text to Facebook, Twitter or Google+, or open the
 * app's Facebook, Twitter and store pages. Twitter and Google+ shares find the target by querying
 * the installed activities that accept a plain-text ACTION_SEND and matching a fixed package name,
 * then build an explicit intent. Facebook shares go through FacebookShareHelper instead. A missing
 * app is reported with a toast, while the page openers either ignore launch failures or show a
 * toast.
 */
package com.dranelio.invite.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.dranelio.R;
import com.dranelio.util2.AppUtils;

import java.util.List;

public class ShareIntents {
    /**
     * Returns the first activity, among those resolving a text/plain ACTION_SEND, whose package
     * matches the platform's fixed name, or null when none matches or the query returns null.
     */
    private static ComponentName findAppComponent(Activity activity, SharePlatform platform) {
        PackageManager pkManager = activity.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Get the activities that can handle a plain text share
        List<ResolveInfo> activityList = pkManager.queryIntentActivities(shareIntent,
                PackageManager.GET_RESOLVED_FILTER);
        if (activityList != null) {
            // Search for the component we need to launch
            for (ResolveInfo app : activityList) {
                // package name
                final String packageName = app.activityInfo.packageName;
                // Get the component we need to launch
                if (platform == SharePlatform.FACEBOOK &&
                        "com.facebook.katana".equals(packageName)) {
                    return new ComponentName(app.activityInfo.packageName,
                            app.activityInfo.name);
                } else if (platform == SharePlatform.TWITTER &&
                        "com.twitter.android".equals(packageName)) {
                    return new ComponentName(app.activityInfo.packageName,
                            app.activityInfo.name);
                } else if (platform == SharePlatform.GPLUS &&
                        "com.google.android.apps.plus".equals(packageName)) {
                    return new ComponentName(app.activityInfo.packageName,
                            app.activityInfo.name);
                }
            }
        }
        return null;
    }

    /**
     * Builds an android.resource URI from the package name and the numeric resource id; for
     * example, id 42 gives the package name followed by /42. Other apps can open that URI as a
     * stream.
     */
    public static Uri getResourceUri(Activity activity, int id) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
        uriBuilder.encodedAuthority(activity.getPackageName());
        uriBuilder.appendEncodedPath(id + "");
        return uriBuilder.build();
    }
    
    public static void shareOnTwitter(Activity activity) {
    	// An empty message makes the share fall back to the share_text resource.
    	shareOnTwitter(activity, "");
    }
    
    public static void shareOnFacebook(Activity activity, Handler handler) {
    	shareOnFacebook(activity, handler, "");
    }
    
    public static void shareOnFacebook(Activity activity, Handler handler, String message) {
    	try {
			// A FacebookException from building the helper or starting the share is reported to
			// the user as Facebook being absent.
			FacebookShareHelper helper = new FacebookShareHelper(activity, handler, message); 
	    	helper.shareStatus();
		} catch (FacebookException e) {
			Toast.makeText(activity, "You have no Facebook", Toast.LENGTH_LONG).show();
		}
    }

    public static void shareOnTwitter(Activity activity, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A null component means no installed activity from the Twitter package accepts a
        // plain-text share.
        ComponentName component = findAppComponent(activity, SharePlatform.TWITTER);
        if (component == null) {
            Toast.makeText(activity, "You have no Twitter", Toast.LENGTH_LONG).show();
        } else {
            shareIntent.setComponent(component);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
            if (TextUtils.isEmpty(message)) {
            	shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));	        	
            } else {
            	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, getResourceUri(activity, R.drawable.share_logo));
	        // An explicit component that no longer resolves throws ActivityNotFoundException,
	        // which gets the same toast as a missing app.
	        try{		  
	             activity.startActivity(shareIntent);	
	        }catch(ActivityNotFoundException e){  
	            Toast.makeText(activity, "You have no Twitter", Toast.LENGTH_LONG).show();
	        }
        }
    }
    
    public static void openFacebookPage(Context context)
    {
       try
       {
    	   String pageUrl = "fb://page/100000000000000";
    	   
    	   if(AppUtils.isPortuguese())
	       	pageUrl = "fb://page/100000000000000";
	       else if(AppUtils.isIndian())
	       	pageUrl = "fb://page/100000000000000";
	       else
	       	pageUrl = "fb://page/100000000000000";
    	   
          Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
          String facebookUrl = pageUrl;
          if(!AppUtils.isPackageInstalled(context, "com.facebook.katana")){
        	  if(AppUtils.isPortuguese())
                 facebookUrl = "https://www.facebook.com/ExampleApp/";
              else if(AppUtils.isIndian())
                 facebookUrl = "https://www.facebook.com/ExampleApp/";
              else
                 facebookUrl = "https://www.facebook.com/ExampleApp/";  
          }else{   
        	  facebookUrl = pageUrl;
          }
          facebookIntent.setData(Uri.parse(facebookUrl));		     

          context.startActivity(facebookIntent);
       }
       catch(Exception e)
       { 
       }
}
    
    public static void shareOnGooglePlus(Activity activity) {
    	shareOnGooglePlus(activity, "");
    }
    
	public static void shareOnGooglePlus(Activity activity, String message) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		ComponentName component = findAppComponent(activity, SharePlatform.GPLUS);
		if (component == null) {
			Toast.makeText(activity, "You have no G+", Toast.LENGTH_LONG).show();
		} else {
			shareIntent.setComponent(component);
			// Unlike the Twitter share, no image stream is attached, so the type stays text/plain.
			shareIntent.setType("text/plain");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
	        if (TextUtils.isEmpty(message)) {
	        	shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));	        	
	        } else {
	        	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
	        }
			try {
				activity.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "You have no G+", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Opens the store listing for this app's own package.
	 */
	public static void rateApp(Activity activity) {
		openMarketPage(activity, activity.getPackageName());
	}
	
	public static void openMarketPage(Activity activity, String pkg) {
		try {
			String marketUrl = "market://details?id=" + pkg;
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(marketUrl));
			activity.startActivity(marketIntent);
		} catch (Exception e) {
			Toast.makeText(activity, "You have no market", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void openTwitterPage(Activity activity) {
		   try {
			   Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			   // Launch failures, such as no app able to view the URL, are silently ignored.
			   twitterIntent.setData(Uri.parse("https://twitter.com/exampleapps"));		     
			   activity.startActivity(twitterIntent);
		   } catch (Exception e) { 		 
		   }
    }
}

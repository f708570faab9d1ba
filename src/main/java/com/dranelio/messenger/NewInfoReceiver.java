/*
 * Reacts to broadcasts by their extras. An extra named verification_code goes to
 * handleVerificationCode. Otherwise handleInformation parses the "information" extra as a JSON
 * array. If the first object's category is "magic", it vibrates for 500 ms and shows a long toast
 * made of spirit_name and a suffix string, then returns. Any exception thrown from
 * handleInformation is swallowed in onReceive.
 */
package com.dranelio.messenger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.util2.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInfoReceiver extends BroadcastReceiver
{
  /**
   * Fetched on the first magic notice and reused after that.
   */
  Vibrator v;

  private String getCurrentActivity(Context paramContext)
  {
    // Reads the class name of the top activity in the first running task; an empty task list makes
    // get(0) throw.
    return ((ActivityManager)paramContext.getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getClassName();
  }

  private void handleInformation(Context paramContext, Intent paramIntent)
  {
    if (paramIntent != null)
    {
      Bundle localBundle = paramIntent.getExtras();
      if (localBundle != null)
      {
        String str1 = localBundle.getString("information");
        Logger.info("history", "NewInfoReceiver info1 " + str1);
        try
        {
          JSONArray localJSONArray = new JSONArray(str1);
          if ((localJSONArray != null) && (localJSONArray.length() > 0))
          {
            JSONObject localJSONObject2 = localJSONArray.getJSONObject(0);
            // getString throws when the key is missing, and that JSONException is caught below. So
            // a missing category, bad JSON, or any category other than magic falls through to the
            // activity lookup.
            String str2 = localJSONObject2.getString("category");
            if (!TextUtils.isEmpty(str2))
            {
              if (str2.equals("magic"))
              {
                String str3 = localJSONObject2.getString("spirit_name");
                if (this.v == null)
                  this.v = ((Vibrator)paramContext.getSystemService("vibrator"));
                this.v.vibrate(500L);
                Toast.makeText(paramContext, str3 + " " + paramContext.getString(R.string.magic_message_suffix), Toast.LENGTH_LONG).show();
                return;
              }
              TextUtils.isEmpty(str2);
            }
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
        // This point is reached only when no magic notice was shown.
        String str4 = getCurrentActivity(paramContext);
        Logger.info("NewInfoReceiver", "currentActivity is " + str4);
        if (!"cn.andoumiao2.messenger.ConnectFriendFragmentActivity".equalsIgnoreCase(str4)
            && "cn.andoumiao2.messenger.slide.SlideImgActivity".equalsIgnoreCase(str4))
        {
        }
      }
    }
  }

  private void handleVerificationCode(Context paramContext, String paramString)
  {
    if (TextUtils.isEmpty(paramString));
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent != null)
    {
      Bundle localBundle = paramIntent.getExtras();
      // A verification_code key takes precedence, even when information is also present.
      if ((localBundle != null) && (localBundle.containsKey("verification_code")))
        handleVerificationCode(paramContext, localBundle.getString("verification_code"));
      else
        try
        {
          // Catching here stops runtime errors, such as an empty task list in getCurrentActivity,
          // from escaping onReceive.
          handleInformation(paramContext, paramIntent);
        }
        catch (Exception localException)
        {
        }
    }
  }
}

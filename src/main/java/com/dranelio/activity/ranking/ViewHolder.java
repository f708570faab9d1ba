/*
 * Caches the views of one list row so adapters and handlers reach them without repeated lookups.
 * Fields that an adapter does not set stay null, as TopTenAdapter leaves ratingBar and
 * progressWheel.
 */
package com.dranelio.activity.ranking;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.circleProgress.DonutProgress;

public class ViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView subtitle;
    public RatingBar ratingBar;
    Button button;
    public DonutProgress progress;
    public ProgressWheel progressWheel;

}

/*
 * Builds an about screen that shows the app version, opens sharing, email, feedback and FAQ
 * actions, and plays a scrolling credits roll. A seek bar holds the credits position. Each
 * progress change, whether from the user's drag or from a value animator, is turned into a
 * fraction and pushed to the credits view. Tapping the credits or the logo starts an animator that
 * walks the seek bar from its current progress to its maximum, and grabbing the seek bar cancels
 * it. Analytics page tracking is opened in onResume and closed in onPause.
 */
package com.dranelio.messenger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.dranelio.BaseFragmentActivity;
import com.dranelio.R;
import com.dranelio.activity.weline.views.CreditsRollView;
import com.dranelio.invite.actions.ShareIntents;
import com.dranelio.umeng.feedback.ConversationActivity;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;

/**
 * The activity itself is the click, seek bar and animator listener, so onClick dispatches on the
 * clicked view's id and all three sources act on the same fields.
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ValueAnimator.AnimatorUpdateListener {
    public ActionBar actionBar;
    RelativeLayout contentLayout;
    Toolbar toolbar;
    private TextView versionText;
    private TextView inviteFriendsView;
    private TextView inviteSmsView;
    private TextView feedbackView;
    private RelativeLayout emailLayout;
    private SeekBar creditsSeekBar;
    private CreditsRollView creditsRollView;
    private ValueAnimator scrollAnimator;
    private int scrollOffset = 0;
    private LinearLayout logoLayout;
    /**
     * Set true when startAnimation launches an animator and cleared only by cancelAnimation, so it
     * can stay true after an animation has run to its end.
     */
    private boolean isAnimating;

    @Override
    @SuppressWarnings({"deprecation", "finally"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar is only fetched once a toolbar was found, which is why the next block
        // checks actionBar for null on its own.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            setTitle(R.string.about_title);
        }

        inviteFriendsView = (TextView) findViewById(R.id.about_invite_friends);
        inviteSmsView = (TextView) findViewById(R.id.about_invite_sms);
        feedbackView = (TextView) findViewById(R.id.about_feedback);
        emailLayout = (RelativeLayout) findViewById(R.id.about_email_layout);

        inviteFriendsView.setOnClickListener(this);
        inviteSmsView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        findViewById(R.id.about_faq).setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.about_version_text);

        // If the package lookup fails, the version text keeps whatever the layout gives it.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The version_info string is used as a format pattern with the versionName as its
            // argument.
            version = String.format(getString(R.string.version_info), version);
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        contentLayout = (RelativeLayout) findViewById(R.id.about_content);
        contentLayout.setOnClickListener(new AboutLayoutClickListener(this));
        if (AppUtils.hasChannel(this)) {}

        creditsSeekBar = (SeekBar) findViewById(R.id.about_credits_seekbar);
        creditsSeekBar.setOnSeekBarChangeListener(this);

        creditsRollView = (CreditsRollView) findViewById(R.id.about_credits_roll);
        creditsRollView.setOnClickListener(this);
        int creditsColor = getResources().getColor(R.color.credits_font);
        creditsRollView.setTextColor(creditsColor);
        logoLayout = (LinearLayout) findViewById(R.id.about_logo_layout);
        logoLayout.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page is measured only while it is in the
        // foreground.
        Analytics.onPageStart("AboutActivity");
        Analytics.onResume(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.about_invite_friends:
                ShareIntents.openFacebookPage((Context) this);
                break;
            case R.id.about_invite_sms:
                ShareIntents.openTwitterPage(this);
                break;
            case R.id.about_email_layout:
                sendEmail();
                break;
            case R.id.about_feedback:
                openFeedback();
                break;
            case R.id.about_faq:
                startActivity(new Intent(this, FaqActivity.class));
                break;
            // A tap on the credits or the logo rolls the credits to their end.
            case R.id.about_credits_roll:
            case R.id.about_logo_layout:
                startAnimation();
                break;
            default:
                break;
        }

    }

    // 发反馈
    private void openFeedback() {
        Intent intent = new Intent(AboutActivity.this, ConversationActivity.class);
        // The pending transition is applied right after startActivity so it belongs to the switch
        // to the feedback screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public int sendEmail() {
        try {
            // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email
            // addresses; if none can take it, startActivity throws and the catch returns with
            // nothing changed on screen.
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + getString(R.string.support_email)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(intent);
        } catch (Exception e) {

        }
        return 1;
    }

    @Override
    public void finish() {
        // The exit transition is set after super.finish so it applies to this activity closing, on
        // every path that calls finish.
        super.finish();
        overridePendingTransition(R.anim.center_touch, R.anim.center_to_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("AboutActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division maps progress onto a fraction, so with a maximum of 10000 a progress of
        // 2500 gives 0.25. fromUser is ignored, so both drags and animator-driven setProgress
        // calls move the roll.
        creditsRollView.setScrollPosition(progress / 10000f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Grabbing the thumb stops a running roll so the animator does not keep overwriting the
        // user's drag.
        if (isAnimating) {
            cancelAnimation();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void cancelAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            // Nulled after cancel so startAnimation always builds a fresh animator and a second
            // cancel does nothing.
            scrollAnimator = null;
        }
        isAnimating = false;
    }

    private void startAnimation() {
        // Cancelling first keeps two animators from both driving the seek bar at once.
        cancelAnimation();
        scrollAnimator = ValueAnimator.ofInt(creditsSeekBar.getProgress(), creditsSeekBar.getMax());
        // Duration is 3 ms per remaining progress unit, computed in integer math with the multiply
        // before the divide; progress 4000 with max 10000 gives 30 * 6000 / 10 = 18000 ms, and a
        // bar already at its maximum gives 0.
        scrollAnimator.setDuration(30 * (creditsSeekBar.getMax() - creditsSeekBar.getProgress()) / 10);
        scrollAnimator.addUpdateListener(this);
        isAnimating = true;
        scrollAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt makes the animated value an Integer; setProgress then fires onProgressChanged,
        // which moves the credits.
        creditsSeekBar.setProgress((Integer) animation.getAnimatedValue());
    }

}

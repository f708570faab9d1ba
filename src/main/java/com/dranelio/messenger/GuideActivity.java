/*
 * Three-page welcome guide built entirely in code. Each page is a vertical layout with one icon
 * and two strings. Swiping to a page animates the pager background to that page's colour and swaps
 * the indicator and buttons. The arrow button moves to the next page, while the "next" text and
 * the start button both post GuideLaunchRunnable. backgroundDrawable carries the last background
 * layer from one transition to the next, so initBackground must run before the first page change.
 */
package com.dranelio.messenger;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.statistics.StatisticsActivity;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends StatisticsActivity implements ViewPager.OnPageChangeListener,
View.OnClickListener {

	/**
	 * Holds two strings per page: the title at index 2·i and the description at 2·i+1. Its length
	 * must therefore be twice pageIcons.length (6 = 2 × 3).
	 */
	private final int[] pageTexts = {R.string.msg_welcome_1, R.string.msg_welcome_2,
			R.string.msg_welcome_3, R.string.msg_welcome_4, 
			R.string.msg_welcome_5, R.string.msg_welcome_6};
	/**
	 * Its length sets the page count. pageColors and updateControls are both indexed by page
	 * position, so they must cover the same three positions.
	 */
	private static final int[] pageIcons = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
	ViewPager pager;
	private List pages;
	private ViewPageAdapter pagerAdapter;
	private int currentPage;
	private ImageButton nextButton;
	private Button startButton;
	RelativeLayout rootLayout;
	ImageView indicatorImage;
	final Handler handler = new Handler();
	/**
	 * Only used as the transition drawable's callback below API 17.
	 */
	private Drawable.Callback drawableCallback = new GuideDrawableCallback(this);  
	
	private int[] pageColors = {0xff4e6a78, 0xff0f9d58, 0xff7492b7};
	private TextView nextText;
	int currentColor;
	
	/**
	 * The layer currently shown behind the pager; it becomes the starting layer of the next colour
	 * transition.
	 */
	LayerDrawable backgroundDrawable = null;
	
	private void initPages() {
		pages = new ArrayList();
		// These three LayoutParams objects are shared by the matching views on every page. lp1
		// places the icon 58 dp below the top.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, AppUtils.dpToPx(this, 58), 0, 0);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_HORIZONTAL;
		lp3.topMargin = getResources().getDimensionPixelOffset(R.dimen.welcome_desc_diiset_tp);
		
		for (int i = 0; i < pageIcons.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ImageView leftView = new ImageView(this);
			leftView.setLayoutParams(lp1);
			leftView.setBackgroundResource(pageIcons[i]);
			layout.addView(leftView);
			
			TextView text = new TextView(this);
			text.setLayoutParams(lp2);
			// For page i = 1 this reads the title from pageTexts[2] and the description from
			// pageTexts[3].
			text.setText(pageTexts[i * 2]);
			text.setTextColor(getResources().getColor(R.color.white));
			text.setTextSize(20);
			text.setGravity(Gravity.CENTER);
			layout.addView(text);
			
			TextView text2 = new TextView(this);
			text2.setLayoutParams(lp3);
			text2.setText(pageTexts[i * 2 + 1]);
			text2.setTextColor(getResources().getColor(R.color.white));
			text2.setTextSize(18);
			text2.setGravity(Gravity.CENTER);
			layout.addView(text2);
			pages.add(layout);
		}
		pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ViewPageAdapter(pages);
        pager.setAdapter(pagerAdapter);
        // Starts on the first page's colour, which matches the currentColor set by initBackground.
        pager.setBackgroundColor(pageColors[0]);
        pager.setOnPageChangeListener(this);
	}
	
    private void animateBackground(int pos) {
        // Below API 11 nothing is animated, and neither backgroundDrawable nor currentColor is
        // updated.
        if (Build.VERSION.SDK_INT < 11) {
        	return;
        }
        // Builds a two-layer drawable of the target colour and cross-fades to it from the previous
        // layer over 500 ms.
        Drawable backgroundOne = new ColorDrawable(pageColors[pos]);
        Drawable backgroundTwo = new ColorDrawable(pageColors[pos]);
        
        LayerDrawable backgroundTwoLayerDrawable = new LayerDrawable(
                new Drawable[]{backgroundOne, backgroundTwo});
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{backgroundDrawable, backgroundTwoLayerDrawable});

        // Below API 17 the transition is not set as the pager background; it only gets
        // drawableCallback. From 17 on it becomes the pager's background directly.
        if (Build.VERSION.SDK_INT < 17) {
            transitionDrawable.setCallback(drawableCallback);
        } else {
            pager.setBackgroundDrawable(transitionDrawable);
        }
        
        transitionDrawable.startTransition(500);
        // Saving the new layer makes it the start of the next transition; without this, every fade
        // would begin from the first page's colour.
        backgroundDrawable = backgroundTwoLayerDrawable;
        currentColor = pageColors[pos];
    }
    
    private void initBackground() {
        Drawable backgroundOne = new ColorDrawable(pageColors[0]);
        Drawable backgroundTwo = new ColorDrawable(pageColors[0]);

        backgroundDrawable = new LayerDrawable(
                new Drawable[]{backgroundOne, backgroundTwo});
        currentColor = pageColors[0];
	}
    
    private void goToPage(int pos) {
    	// Out-of-range positions are ignored, so pressing the arrow on the last page does nothing.
    	if (pos >= 0 && pos < pageIcons.length) {
    		pager.setCurrentItem(pos);
    	}
    }
    
    private void updateControls(int pos) {
    	// Pages 0 and 1 show the "next" text and the arrow. Page 2, the last one, hides both and
    	// shows the start button. Any other position leaves the controls unchanged.
    	if (pos == 0) {
    		nextText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            indicatorImage.setImageResource(R.drawable.g_page_1);
    	} else if (pos == 1) {
    		nextText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            indicatorImage.setImageResource(R.drawable.g_page_2);
    	} else if (pos == 2) {
    		nextButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.GONE);
            indicatorImage.setImageResource(R.drawable.g_page_3);
    	}
    }
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Saved so the arrow button can advance relative to the page actually shown.
		currentPage = position;
		animateBackground(position);
		updateControls(position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome1);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        
        nextText = (TextView) findViewById(R.id.next_text);
        nextButton = (ImageButton) findViewById(R.id.welcome_next);
        startButton = (Button) findViewById(R.id.welcome_start);
        indicatorImage = (ImageView) findViewById(R.id.guide_indicator);
        nextText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        
        // Must come before initPages, because later page changes use backgroundDrawable as the
        // first layer of their transition.
        initBackground();
        initPages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_text:
			// Posting to a new Handler, created on the main thread, runs the launch after this
			// click callback returns. The start button below does the same.
			new Handler().post(new GuideLaunchRunnable(GuideActivity.this));
			break;
        case R.id.welcome_next:
        	goToPage(currentPage + 1);
        	break;
        case R.id.welcome_start:
        	new Handler().post(new GuideLaunchRunnable(GuideActivity.this));
        	break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired: this ends the page here, and onResume starts it again.
		Analytics.onPageEnd("GuideActivity");
		Analytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onPageStart("GuideActivity");
		Analytics.onResume(this);
	}

}

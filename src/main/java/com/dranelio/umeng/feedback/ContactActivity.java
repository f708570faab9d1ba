/*
 * Screen for editing a contact value kept by ConversationActivity: onCreate fills the text field
 * from ConversationActivity.getContact, and every finish, from the back or close image or any
 * other caller, writes the trimmed text back through setContact, hides the soft keyboard and plays
 * the slide exit animation.
 */
package com.dranelio.umeng.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.statistics.StatisticsActivity;

public class ContactActivity extends StatisticsActivity{
	private ImageView backView;
	private ImageView closeView;
	private EditText feedbackEdit;
	
	@Override
	public void finish() {
		// The contact typed here goes with the feedback conversation.
		ConversationActivity.setContact(this, feedbackEdit.getText().toString().trim());
		super.finish();
		// finish only schedules the activity's end, so the focused view and its window token are
		// still available here.
		hideKeyboard();
		// Applied right after finish so this pair of animations replaces the default exit
		// transition.
		this.overridePendingTransition(R.anim.slide_main, R.anim.slide_next);
	}
	
  	private void hideKeyboard() {
		View nowFocusView = getCurrentFocus();
		if (nowFocusView != null) {
			InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			methodManager.hideSoftInputFromWindow(nowFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact);
		backView = (ImageView)findViewById(R.id.back_btn);
		closeView = (ImageView)findViewById(R.id.close_btn);
		feedbackEdit = (EditText)findViewById(R.id.feedback);
		feedbackEdit.setText(ConversationActivity.getContact(this));
		backView.setOnClickListener(new BackButtonListener(this));
		closeView.setOnClickListener(new CloseButtonListener(this));
	}
}

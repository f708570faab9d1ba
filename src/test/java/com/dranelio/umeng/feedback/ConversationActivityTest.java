package com.dranelio.umeng.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dranelio.R;
import com.dranelio.messenger.AboutActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * O4: feedback, as the about screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	@Test
	public void feedbackKeepsTheMessageAndRefusesAnEmptyOne() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_feedback).performClick();
		Intent open = shadowOf(about).getNextStartedActivity();
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();

		EditText input = (EditText) conversation.findViewById(R.id.feedback_input);
		input.setText("   ");
		conversation.findViewById(R.id.feedback_send).performClick();
		assertEquals(conversation.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(ConversationActivity.getMessages(conversation).isEmpty());

		input.setText("Sending folders works well ");
		conversation.findViewById(R.id.feedback_send).performClick();
		assertEquals("", input.getText().toString());

		// The contact typed on the contact screen is kept with the conversation.
		conversation.findViewById(R.id.feedback_contact).performClick();
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class,
				shadowOf(conversation).getNextStartedActivity()).setup().get();
		((EditText) contact.findViewById(R.id.feedback)).setText("me@home.example");
		contact.findViewById(R.id.back_btn).performClick();

		// Opened again, the screen shows what was sent.
		conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		ListView list = (ListView) conversation.findViewById(R.id.feedback_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Sending folders works well", list.getAdapter().getItem(0));
		assertEquals(Arrays.asList("Sending folders works well"), ConversationActivity.getMessages(conversation));
		contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("me@home.example", ((EditText) contact.findViewById(R.id.feedback)).getText().toString());
	}
}

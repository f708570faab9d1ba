package com.dranelio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dranelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O2 and O3: the about screen as the drawer opens it, and the FAQ it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsTheVersionAndItsRowsAct() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());

		about.findViewById(R.id.about_email_layout).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + about.getString(R.string.support_email), mail.getDataString());

		about.findViewById(R.id.about_feedback).performClick();
		assertEquals("com.dranelio.umeng.feedback.ConversationActivity",
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faqExpandsAnAnswer() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_faq).performClick();
		Intent faqIntent = shadowOf(about).getNextStartedActivity();
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqIntent).setup().get();

		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.faq_list);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		assertFalse(list.isGroupExpanded(0));
		View group = list.getChildAt(0);
		list.performItemClick(group, 0, list.getItemIdAtPosition(0));
		assertTrue(list.isGroupExpanded(0));
		TextView answer = (TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertTrue(answer.getText().toString().startsWith("Q:How do I uninstall the app? A:"));
	}
}

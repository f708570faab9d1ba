/*
 * Supplies an expandable FAQ list whose group titles and child lines come from string-array
 * resources loaded once in the constructor. Group views are recycled through the inflated header
 * layout, while each child view is built fresh by createTextView and has its text highlighted by
 * the activity's highlightText. Ids are plain positions, and every child is selectable.
 */
package com.dranelio.messenger;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dranelio.R;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {
	private String[] groupTitles;
	private String[][] childTitles;
	LayoutInflater inflater;
	final FaqActivity activity;

	public FaqExpandableAdapter(FaqActivity activity) {
		super();
		this.activity = activity;
		this.groupTitles = activity.getResources().getStringArray(
				R.array.group_titles);
		// Row i holds the children of group i, since getChildrenCount and getChild index this
		// array by groupPosition; group_titles must therefore have no more than these twelve
		// entries.
		this.childTitles = new String[][] {
				activity.getResources().getStringArray(R.array.uninstall_title),
				activity.getResources().getStringArray(R.array.account_title),
				activity.getResources()
						.getStringArray(R.array.disable_account_title),
				activity.getResources().getStringArray(R.array.app_title),
				activity.getResources().getStringArray(R.array.acc_title),
				activity.getResources().getStringArray(R.array.delete_title),
				activity.getResources().getStringArray(R.array.group_seven_title),
				activity.getResources().getStringArray(R.array.learn_more_title),
				activity.getResources().getStringArray(
						R.array.check_history_title),
				activity.getResources()
						.getStringArray(R.array.add_contact_title),
				activity.getResources().getStringArray(R.array.call_title),
				activity.getResources().getStringArray(R.array.unread_title) };
		this.inflater = LayoutInflater.from(activity);
	}

	public TextView createTextView() {
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
		TextView textView = new TextView(this.activity);
		textView.setBackgroundColor(this.activity.getResources().getColor(R.color.container_color));
		textView.setLayoutParams(layoutParams);
		// Padding is in pixels, with a wider left inset so that answers sit indented under their
		// group.
		textView.setPadding(36, 15, 15, 15);
		textView.setTextAppearance(this.activity, android.R.style.TextAppearance);
		textView.setTextColor(this.activity.getResources().getColor(R.color.faq_text_grey));
		textView.setEnabled(false);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return textView;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childTitles[groupPosition][childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return (long) childPosition;
	}

	/**
	 * Child views are never recycled; convertView is ignored and a new TextView is built on every
	 * call.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = createTextView();
		tv.setText(getChild(groupPosition, childPosition).toString());
		// The activity's question and answer prefixes and the dark text color are passed so that
		// highlightText can style parts of the line.
		activity.highlightText(tv, getChild(groupPosition, childPosition).toString(), 
				this.activity.questionPrefix , this.activity.answerPrefix ,
				activity.getResources().getColor(R.color.faq_text_dark));
		return tv;
	}

	public int getChildrenCount(int groupPosition) {
		return this.childTitles[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return groupTitles[groupPosition];
	}

	public int getGroupCount() {
		return this.groupTitles.length;
	}

	public long getGroupId(int groupPosition) {
		return (long) groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The TextView is kept in the tag, so recycled group views skip the lookup.
			convertView = this.inflater.inflate(R.layout.head_view, null);
			tv = (TextView) convertView.findViewById(R.id.head_text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getGroup(groupPosition).toString());
		// The pressed state marks a group as expanded, so its header can look different while
		// open.
		if (isExpanded) {
			tv.setPressed(true);
		} else {
			tv.setPressed(false);
		}
		return convertView;
	}

	/**
	 * Ids are positions over arrays fixed at construction, so they stay stable.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

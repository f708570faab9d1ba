/*
 * Backs the friend grid with a list of UserEntry records, reusing row views through ViewHolder
 * tags and drawing each row's name, device icon and remote avatar. Creating the adapter also
 * creates and starts the activity's avatarLoader, which getView then uses for every row.
 */
package com.dranelio.setname;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;

import java.util.List;

public class NameListAdapter extends BaseAdapter {
	final NameSetActivity activity;
	private LayoutInflater inflater;
	private List items;

	public NameListAdapter(NameSetActivity activity, List paramList) {
		this.activity = activity;
		items = paramList;
		inflater = LayoutInflater.from(activity);
		activity.avatarLoader = new HistoryRemoteAvatarLoader(activity.getApplicationContext(), R.drawable.selector_hisotry_item_default_icon);
		activity.avatarLoader.start();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int paramInt) {
		// Returns the nickname string, not the entry, so callers of getItem get text only.
		return ((UserEntry)items.get(paramInt)).nickName;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder vh;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if (paramView == null) {
			paramView = inflater.inflate(R.layout.split_icon_item, null);
			vh = new ViewHolder(this.activity);
			vh.nameText = ((TextView) paramView.findViewById(R.id.item_text));
			vh.avatarImage = ((ImageView) paramView.findViewById(R.id.item_img));
			vh.typeIcon = ((ImageView) paramView.findViewById(R.id.type_icon));
			paramView.setTag(vh);
		} else {
			vh = (ViewHolder) paramView.getTag();
		}

		if (paramInt < items.size()) {
			UserEntry ue = (UserEntry) items.get(paramInt);
			// Device type 1 gets the ipad-named drawable; every other value, including 0, gets the
			// iphone-named one.
			if (ue.deviceType == 1) {
				vh.typeIcon.setImageResource(R.drawable.draw_mainpage_ipad);
			} else {
				vh.typeIcon.setImageResource(R.drawable.draw_mainpage_iphone);
			}
			activity.avatarLoader.loadAvatar(vh.avatarImage, ue.key);
            vh.nameText.setText(ue.nickName);
		}
		return paramView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only the empty case is handled here: the grid is hidden and the empty-state text is
		// shown, while a non-empty list leaves both views as they are.
		if (getCount() == 0) {
			this.activity.friendContainer.setVisibility(View.GONE);
			this.activity.emptyText.setVisibility(View.VISIBLE);
		}
	}
}

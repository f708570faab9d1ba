/*
 * Shows a list of connected friends as rows inflated into one container, keeping a synchronized
 * list of TransferInfo entries index-aligned with the container's child views. addFriend appends
 * to the list and then inflates and binds a row, and removeFriend drops the entry and its row and
 * then rebinds the remaining rows so each row's position matches its list index. Binding sets the
 * platform icon from getUrl, the name from getTitle, and the avatar either from a ready thumbnail
 * or through a FriendAvatarLoader that shares the same list. playIntroAnimation slides each row's
 * icon once, using a Boolean tag as the marker.
 */
package com.dranelio.messenger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dranelio.R;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectedFriendsItemView extends LinearLayout {

	/**
	 * Its children are the friend rows; getItemCount and getItemView read this container, not the
	 * friends list.
	 */
	private LinearLayout friendsContainer;
	/**
	 * Overwritten on every populateItem call, so it and platformIcon refer to the views of the row
	 * bound last.
	 */
	private ImageView avatarView;
	private ImageView platformIcon;
	private FriendAvatarLoader avatarLoader;
	private LayoutInflater inflater;
	private View root;
	/**
	 * Passed to avatarLoader, which searches it by id when a cached avatar is shown.
	 */
	private List friends = Collections.synchronizedList(new ArrayList());

	ClickListener clickListener;

	public ConnectedFriendsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		avatarLoader = new FriendAvatarLoader(context, R.drawable.user_avatar_default, friends);
		// Clears the loader's stopped flag so avatar loads can be scheduled.
		avatarLoader.resume();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to this layout filling both dimensions.
		root = inflater.inflate(R.layout.connected_friends_layout, null);
		addView(root, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		friendsContainer = (LinearLayout) root.findViewById(R.id.friends_container);
	}

	private void bindItem(View root, TransferInfo friend, int position) {
		populateItem(root, friend, position);
	}

	@SuppressLint("NewApi")
	private void populateItem(View item, TransferInfo friend, int position) {
		avatarView = (ImageView) item.findViewById(R.id.friend_avatar);
		platformIcon = (ImageView) item.findViewById(R.id.friend_trademark);
		// The url is compared case-insensitively with "android" and "ios"; any other value leaves
		// the icon unchanged.
		if(!TextUtils.isEmpty(friend.getUrl()) && friend.getUrl().toLowerCase().equals("android")) {
			platformIcon.setImageResource(R.drawable.icon_contact_android); 
		}
		if(!TextUtils.isEmpty(friend.getUrl()) && friend.getUrl().toLowerCase().equals("ios")) {
			platformIcon.setImageResource(R.drawable.icon_contact_ios); 
		}
		// A loaded friend's thumbnail is set as the background, with the default avatar when it is
		// null; otherwise the loader sets the image asynchronously, keyed by getId.
		if (friend.isLoaded()) {
			Bitmap rawAvatar = friend.getThumbnail();
			if (rawAvatar == null) {
				avatarView.setBackgroundResource(R.drawable.user_avatar_default);
			} else {
				avatarView.setBackground(new BitmapDrawable(rawAvatar));
			}
		} else {
			avatarLoader.loadAvatar(avatarView, friend.getId());
		}
		Logger.info("friend", "friend name is " + friend.getTitle());
		TextView name = (TextView) item.findViewById(R.id.friend_name);
		name.setText(friend.getTitle());
		// Only visible friends get a listener here, built with the row's current position.
		if (friend.isVisible()) {
			item.setOnClickListener(new ItemRemoveClickListener(this, position));
		}
	}

	/**
	 * An out-of-range position yields null instead of an exception.
	 */
	public TransferInfo getFriend(int position) {
		TransferInfo friend = null;
		try {
			friend = (TransferInfo) friends.get(position);
		} catch (IndexOutOfBoundsException e) {
		}

		return friend;
	}

	public void playIntroAnimation() {
		for (int i = 0; i < getItemCount(); i++) {
			View friendItem = getItemView(i);
			// the tag marks items that have already been animated
			if (!(friendItem.getTag() instanceof Boolean)) {
				friendItem.setTag(Boolean.valueOf(true));
				View avatar = friendItem.findViewById(R.id.friend_trademark);
				Log.e("begin", "---------------x-----------" + ViewHelper.getX(avatar));
				Log.e("begin", "---------------x-----------" + ViewHelper.getY(avatar));
				float x = getResources().getDimension(R.dimen.friend_fist_x);
				float y = getResources().getDimension(R.dimen.friend_fist_y);
				// Both moves animate from the current translation to the negated dimensions
				// together over 500 ms, using the nineoldandroids animator classes.
				ObjectAnimator animatorX = ObjectAnimator.ofFloat(avatar, "translationX", -x);
				ObjectAnimator animatorY = ObjectAnimator.ofFloat(avatar, "translationY", -y);
				AnimatorSet animatorSetTest = new AnimatorSet(); 
				animatorSetTest.playTogether(animatorX, animatorY);
				animatorSetTest.setDuration(500);
				animatorSetTest.start();
			}
		}
	}

	/**
	 * Index errors from either branch are caught and ignored.
	 */
	public void updateItemView(int position, boolean pendingRemoved) {
		try {
			if (pendingRemoved) {
				// After the row is removed, each remaining row is rebound with its new index; for
				// example, removing index 1 of three rows shifts the old row 2 to index 1, and it
				// gets listener position 1.
				friendsContainer.removeViewAt(position);
				for (int i = 0; i < friends.size(); ++i) {
					View root = friendsContainer.getChildAt(i);
					TransferInfo friend = (TransferInfo) friends.get(i);
					bindItem(root, friend, i);
				}
			} else {
				// The new row is appended at the end of the container, which matches position only
				// when position is the last list index, as addFriend provides.
				View root = inflater.inflate(R.layout.friend_layout, null);
				bindItem(root, (TransferInfo) friends.get(position), position);
				root.setClickable(((TransferInfo) friends.get(position)).isVisible());
				friendsContainer.addView(root);
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public void addFriend(TransferInfo friend) {
		friends.add(friend);

		// indexOf returns the first equal element, so re-adding an equal friend binds the new row
		// to the earlier entry's data and index.
		int position = friends.indexOf(friend);
		updateItemView(position, false);
	}

	public int getItemCount() {
		return friendsContainer.getChildCount();
	}

	public View getItemView(int position) {
		return friendsContainer.getChildAt(position);
	}

	public void removeFriend(TransferInfo friend) {
		// The position is read before removal; remove(Object) also drops the first equal entry.
		int position = friends.indexOf(friend);
		friends.remove(friend);
		updateItemView(position, true);
	}

	public List getFriends() {
		return friends;
	}

	/**
	 * Resets the list, the rows and the loader's cache and pending views together.
	 */
	public void clear() {
		friends.clear();
		friendsContainer.removeAllViews();
		avatarLoader.clearCache();
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}


	public interface ClickListener {
		void onItemClick(int position);
	}
}

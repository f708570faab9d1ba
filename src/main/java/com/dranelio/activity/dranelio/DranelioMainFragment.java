/*
 * Hosts the main tabbed screen, in which eight content fragments are built once in onCreate, kept
 * in fragments in page order, and served by MainPagerAdapter to a ViewPager with a tab strip. Each
 * page reports chosen items through onResult. Depending on the shared connection state, onResult
 * either posts the JSON to a handler supplied via setHandler or hands it to HistoryManager, and it
 * animates the selected views toward the activity's history icon. Many public methods switch on
 * the pager's current position (0 history through 7 sdcard_all), so every per-page branch must
 * agree with the list order built in initViewPager.
 */
package com.dranelio.activity.dranelio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.AppFragment;
import com.dranelio.messenger.HistoryFragment;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.ImageCameraFragment;
import com.dranelio.messenger.ImageGalleryFragment;
import com.dranelio.messenger.MediaAudioFragment;
import com.dranelio.messenger.MediaVideoFragment;
import com.dranelio.messenger.SDCardAllPhoneFragment;
import com.dranelio.messenger.SDCardCateFragment;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.view.ConnectedFriendsItemView;
import com.dranelio.messenger.view.RootView;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Logger;
import com.dranelio.util2.OnResultListener;
import com.dranelio.util2.SoundPlayer;
import com.dranelio.views.PagerSlidingTabStrip;
import com.dranelio.views.DranelioActionBar;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class DranelioMainFragment extends StatisticsFragment implements OnResultListener {
	private HistoryFragment historyFragment;
	public AppFragment appFragment;
	public ImageCameraFragment imageCameraFragment;
	public ImageGalleryFragment imageGalleryFragment;
	private MediaAudioFragment mediaAudioFragment;
	private MediaVideoFragment mediaVideoFragment;
	private SDCardCateFragment sdcardCateFragment;
	private SDCardAllPhoneFragment sdcardAllFragment;
	private RootView rootView;
	private View mainView;
	/**
	 * Raw list read by MainPagerAdapter; its index is the page position, so positions 0..7 here
	 * must match the if-chains below and the adapter's title array.
	 */
	ArrayList fragments;
	private Activity activity;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to the empty string.
	 */
	public static String lastPath = "";
	public ViewPager viewPager;
	public PagerSlidingTabStrip tabStrip;
	/**
	 * Supplied through setHandler and used only by onResult when not connected, so it must be set
	 * before such a result arrives.
	 */
	private Handler handler;
	MaterialDialog dialog = null;
	private ConnectedFriendsItemView connectedFriendsView;
	/**
	 * Shown by setActionBarText and hidden again by ActionBarClickListener when tapped.
	 */
	DranelioActionBar actionBar;

	/**
	 * Copies the current page's selected views into a new list and asks rootView to animate each
	 * one onto target_view. Nothing happens when target_view or viewPager is null, or when the
	 * position is outside 0..7 and the list stays null.
	 */
	private void moveItemsTo(View target_view) {
		Logger.info("dranelio_main", "target_view is " + target_view);
		if (target_view != null && viewPager != null) {
			int curr_page = viewPager.getCurrentItem();
			Logger.info("dranelio_main", "currPage=" + curr_page);
			List move_view_list = null;
			if (curr_page == 0) {
				move_view_list = new ArrayList<View>(historyFragment.getSelectedFiles());
			} else if (curr_page == 1) {
				move_view_list = new ArrayList<View>(appFragment.getSelectedViews());
			} else if (curr_page == 2) {
				move_view_list = new ArrayList<View>(imageCameraFragment.getItems());
			} else if (curr_page == 3) {
				move_view_list = new ArrayList<View>(imageGalleryFragment.getSelectedImages());
			} else if (curr_page == 4) {
				move_view_list = new ArrayList<View>(mediaAudioFragment.getSelectedFiles());
			} else if (curr_page == 5) {
				move_view_list = new ArrayList<View>(mediaVideoFragment.getSelectedItems());
			} else if (curr_page == 6) {
				move_view_list = new ArrayList<View>(sdcardCateFragment.getSelectedItems());
			} else if (curr_page == 7) {
				move_view_list = new ArrayList<View>(sdcardAllFragment.getSelectedItems());
			}
			
			if (move_view_list != null) {
				Logger.info("dranelio_main", "move_view_list size " + move_view_list.size());
				// Every item is cast to ImageView, so each page's selection getter must return
				// only ImageViews or this loop throws ClassCastException.
				for (Object o : move_view_list) {
					rootView.animateToView((ImageView) o, target_view);
				}
			}
		}
	}

	/**
	 * Builds the eight pages, registers this fragment as each page's result listener, and binds
	 * pager and tab strip; it needs mainView and activity already set, which onCreate does first.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) mainView.findViewById(R.id.main_tab_pager);
		historyFragment = new HistoryFragment();
		appFragment = new AppFragment();
		// The argument given to each newInstance equals the position that fragment takes in the
		// fragments list below.
		imageCameraFragment = ImageCameraFragment.newInstance(2);
		imageGalleryFragment = ImageGalleryFragment.newInstance(3);
		mediaAudioFragment = MediaAudioFragment.newInstance(4);
		mediaVideoFragment = MediaVideoFragment.newInstance(5);
		sdcardCateFragment = SDCardCateFragment.newInstance(6);
		sdcardAllFragment = SDCardAllPhoneFragment.newInstance(7);
		
		historyFragment.setListener(this);
		appFragment.setListener(this);
		imageCameraFragment.setListener(this);
		imageGalleryFragment.setListener(this);
		mediaAudioFragment.setListener(this);
		mediaVideoFragment.setListener(this);
		sdcardCateFragment.setListener(this);
		sdcardAllFragment.setListener(this);
		

		// The list must be filled before setAdapter, because the adapter's getCount and getItem
		// read it straight from this fragment.
		fragments = new ArrayList();
		fragments.add(historyFragment);
		fragments.add(appFragment);
		fragments.add(imageCameraFragment);
		fragments.add(imageGalleryFragment);
		fragments.add(mediaAudioFragment);
		fragments.add(mediaVideoFragment);
		fragments.add(sdcardCateFragment);
		fragments.add(sdcardAllFragment);

		MainPagerAdapter adapter = new MainPagerAdapter(this, getActivity().getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Opens on position 1, the app page, rather than on history.
		viewPager.setCurrentItem(1);
		// With eight pages a limit of 7 keeps every page attached whichever one is shown: from
		// position 0, position 7 is exactly 7 away.
		viewPager.setOffscreenPageLimit(7);

		tabStrip = (PagerSlidingTabStrip) mainView.findViewById(R.id.main_tab_viewpager_tab);
		tabStrip.setContext(activity);
		tabStrip.setViewPager(viewPager);
		// The adapter doubles as page-change listener, so each page switch reports the new page's
		// key and count to the activity.
		tabStrip.setOnPageChangeListener(adapter);
	}

	/**
	 * Returns the count each page exposes for its position, e.g. page 4 returns
	 * mediaAudioFragment.getSelectedCount(); positions outside 0..7 return 0.
	 */
	public int getPageItemCount(int page) {

		int count = 0;
		if (page == 0) {
			return historyFragment.getSelectedCount();
		} else if (page == 1) {
			return appFragment.getItemCount();
		} else if (page == 2) {
			return imageCameraFragment.getCheckedCount();
		} else if (page == 3) {
			return imageGalleryFragment.getImageCount();
		} else if (page == 4) {
			return mediaAudioFragment.getSelectedCount();
		} else if (page == 5) {
			return mediaVideoFragment.getSelectedCount();
		} else if (page == 6) {
			return sdcardCateFragment.getItemCount();
		} else if (page == 7) {
			return sdcardAllFragment.getSelectedCount();
		}
		return count;
	}

	public void refreshHistory() {

		if (historyFragment != null) {
			historyFragment.clearSelection();
		}
	}

	public void setHandler(Handler handler) {

		this.handler = handler;
	}

	public void showSdcardFolder(String path) {

		// Switches to the sdcard_all page before telling it which path to open.
		viewPager.setCurrentItem(7);
		sdcardAllFragment.goToPath(path);
	}
	
	/**
	 * Opens the connection panel as its add button does, while no connection is on its way.
	 */
	public void startConnect() {
		if (ConnectionStateHolder.state == DialogState.STATE_NORMAL) {
			((ConnectMainActivity) getActivity()).connectionDialog.onAddButtonClick();
		}
	}

	public void setActionBarText(String text){
		
		// The text is set before AnimIn so the bar slides in already showing it.
		actionBar.setTextViewText(text);
		actionBar.AnimIn();
	}

	/**
	 * Called through every page's listener with the JSON for the chosen items; tobesend picks the
	 * transfer type when connected.
	 */
	@Override
	public void onResult(String json, boolean tobesend) {

		// TextUtils.isEmpty treats null and the empty string alike; the toast is skipped when the
		// fragment has no activity.
		if (TextUtils.isEmpty(json)) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.main_no_files_to_send, Toast.LENGTH_LONG).show();
			}
		} else {
			// Not connected: play the sound, fly the items to the history icon, then post message
			// code 5 carrying the JSON to handler after 1000 ms.
			if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
				SoundPlayer.getInstance().playSoundAt(getActivity(), R.raw.toolbar_add_to_group, 0, 1f);
				View target_view = ((ConnectMainActivity) getActivity()).getHistoryIcon();
				moveItemsTo(target_view);
				Logger.info("dranelio_main", "@NeedShareResReceiver json is " + json);
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = json;
				handler.sendMessageDelayed(msg, 1000);
			} else {
				// Connected: the task runs as TYPE_TOBE_SEND when tobesend is true, otherwise as
				// TYPE_SEND; sound and animation follow only when tobesend is false.
				HistoryManager.getInstance().runTask(getActivity(), tobesend ? TransferType.TYPE_TOBE_SEND : TransferType.TYPE_SEND, json);
				Logger.info("dranelio_main", "@NeedShareResReceiver json is " + json + ",toBeSend is " + tobesend);
				if (!tobesend) {
					SoundPlayer.getInstance().playSoundAt(getActivity(), R.raw.toolbar_add_to_group, 0, 1f);
					View target_view = ((ConnectMainActivity) getActivity()).getHistoryIcon();
					moveItemsTo(target_view);
				}
			}
		}
	}

	public void setHistoryEnabled(boolean enabled) {

		if (historyFragment != null) {
			historyFragment.setBottomBarVisible(enabled);
		}
	}

	/**
	 * Calls the current page's own reset or refresh method; position 0 and positions outside 0..7
	 * do nothing.
	 */
	public void onPageCancel() {

		int curr_page = viewPager.getCurrentItem();
		if (curr_page == 0) {
			//historyFragment
		} else if (curr_page == 1) {
			//appFragment
			appFragment.refreshList();
		} else if (curr_page == 2) {
			//imageCameraFragment
			imageCameraFragment.clearSelection();
		} else if (curr_page == 3) {
			//imageGalleryFragment
			imageGalleryFragment.resetSelection();
		} else if (curr_page == 4) {
			//audioFagment
			mediaAudioFragment.clearSelection();
		} else if (curr_page == 5) {
			//videofragment
			mediaVideoFragment.clearSelection();
		} else if (curr_page == 6) {
			//sdcardcatefragment
			sdcardCateFragment.resetSelection();
		} else if (curr_page == 7) {
			//sdcardallfragment
			sdcardAllFragment.resetFileBrowser();
		}
	}

	/**
	 * Calls one per-page method for the current position; as in onPageCancel, position 0 and
	 * positions outside 0..7 do nothing.
	 */
	public void onPageRefresh() {

		int curr_page = viewPager.getCurrentItem();
		if (curr_page == 0) {
			//historyFragment
		} else if (curr_page == 1) {
			//appFragment
			appFragment.loadApps();
		} else if (curr_page == 2) {
			//imageCameraFragment
			imageCameraFragment.loadItems();
		} else if (curr_page == 3) {
			//imageGalleryFragment
			imageGalleryFragment.loadImagesAsync();
		} else if (curr_page == 4) {
			//audioFagment
			mediaAudioFragment.reloadAudios();
		} else if (curr_page == 5) {
			//videofragment
			mediaVideoFragment.deleteSelectedVideos();
		} else if (curr_page == 6) {
			//sdcardcatefragment
			sdcardCateFragment.startLoading();
		} else if (curr_page == 7) {
			//sdcardallfragment
			sdcardAllFragment.refreshBrowser();
		}
	}

	/**
	 * Returns the result of a navigation call on the sdcard_all, sdcard_cate or image_gallery page
	 * when one of them is current, and false on every other page or before the pager exists.
	 */
	public boolean hasSelection() {

		boolean status = false;
		if (viewPager != null) {
			int curr_page = viewPager.getCurrentItem();
			if (curr_page == 7) {
				//sdcardallfragment
				status = sdcardAllFragment.goToParentPath();
			} else if (curr_page == 6) {
				//sdcardcatefragment
				status = sdcardCateFragment.backToRoot();
			} else if (curr_page == 3) {
				//imageGalleryFragment
				status = imageGalleryFragment.handleBackPressed();
			}
		}
		return status;
	}

	public void refreshSdcard() {

		if (sdcardAllFragment != null) {
			sdcardAllFragment.reloadCurrentPath();
		}
	}

	public int getCurrentItemCount() {

		return (viewPager == null) ? 0 : getPageItemCount(viewPager.getCurrentItem());
	}

	public String getCurrentTitle() {

		// Gives the internal page key, not the localized tab title held by MainPagerAdapter.
		return (viewPager == null) ? "" : getPageKey(viewPager.getCurrentItem());
	}

	public String getPageKey(int position) {

		// Positions 0..7 map to fixed keys, e.g. 3 gives image_gallery; any other value, such as 9
		// or -1, falls back to app.
		return (position == 0) ? "history_selected" : (position == 1) ? "app" : (position == 2) ? "image_camera" : (position == 3) ? "image_gallery" : (position == 4) ? "audio" : (position == 5) ? "video" : (position == 6) ? "sdcard_cate" : (position == 7) ? "sdcard_all" : "app";
	}

	public boolean isHistorySelecting() {

		if (historyFragment != null) {
			return historyFragment.isMultiSelecting();
		}
		return false;
	}

	//activity for main fragment hold mainview
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole view tree is inflated here rather than in onCreateView and kept in mainView;
		// passing false uses the container only for layout parameters without attaching to it.
		mainView = getActivity().getLayoutInflater().inflate(R.layout.shk_fragment_dranelio_main, (ViewGroup) getActivity().findViewById(R.id.shk_main_contene_view), false);
		int stat_height = this.getResources().getDimensionPixelSize(R.dimen.statusBarHeight);
		lastPath = "";
		View linearTab = mainView.findViewById(R.id.main_tab_linear);
		// Pads the tab area down by the status bar height so the tabs start below it.
		linearTab.setPadding(0, stat_height, 0, 0);
		rootView = (RootView) getActivity().findViewById(R.id.root_view);
		connectedFriendsView = ((ConnectMainActivity) getActivity()).connectedFriendsView;
		actionBar = (DranelioActionBar)mainView.findViewById(R.id.dranelio_main_action_bar);
		actionBar.setOnClickListener(new ActionBarClickListener(this));
		// activity must be assigned before initViewPager, which hands it to the tab strip.
		activity = getActivity();
		initViewPager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mainView is built once and reused, so it may still sit in a previous parent; returning a
		// view that already has a parent makes the framework throw when adding it, so that
		// parent's children are removed first.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("dranelio_main", "xender main fragment on pause");
	}

	@Override
	public void onResume() {

		super.onResume();
		// Makes the pager focusable and requests focus whenever it does not already hold it after
		// resuming.
		if (!viewPager.isFocused()) {
			viewPager.setFocusable(true);
			viewPager.requestFocus();
		}
	}
}

/*
 * Browses the device's storage volumes inside a fragment. On creation it inflates its layout,
 * binds its views, picks one storage root (internal or external) and hands it to a
 * SharedFileBrowser, whose callbacks come back into this class. Navigation from the path gallery,
 * the browser, the storage options panel and the parent-up action all ends in setCurrentPath,
 * which records the path, shows the progress view and starts a LoadPathTask. Shown paths swap the
 * root prefix for a storage label, and toRealPath undoes that using the same currentCategory, so
 * the root and the category must always change together. onItemAction opens a per-file action
 * dialog, and deleteMediaEntry removes a file along with its media-store row.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.messenger.view.SharedFileBrowser;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.ItemActionListener;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the browser's item listener and the path gallery's selection listener, so both widgets
 * report back through onItemAction, onItemChosen and onPathSelected.
 */
public class SDCardAllPhoneFragment extends BaseFragment implements ItemActionListener, PathSelectionListener {

	/**
	 * Holds the current root path; getCurrentRootPath reads it back, and toDisplayPath and
	 * toRealPath both depend on it.
	 */
	SharedFileBrowser fileBrowser;
	DranelioApplication dranelioApplication;
	/** to show path */
	PathGallery pathGallery;
	/** show the path with root sd name */
	private TextView pathText;
	/** show the sd card list,has two items:from External and Internal sdcard */
	LinearLayout storageOptionsContainer;
	private View rootView;
	/** android empty view */
	private TextView emptyView;
	/** toggles the sd card list */
	private ImageView storageToggleButton;
	/** show the progresswheel when loading path data */
	private LinearLayout progressContainer;
	/** show when data loaded */
	private FrameLayout browserContainer;
	private ProgressWheel progressWheel;
	/** sd card list container */
	private View storageOptionsPanel;
	/**
	 * Starts empty, so the first onPathSelected or goToPath call never matches it; setCurrentPath
	 * swaps an empty value for the current root.
	 */
	private String currentPath = "";
	/**
	 * Any value other than 0 picks the external label in toDisplayPath and toRealPath, so the
	 * initial -1 behaves as external.
	 */
	int currentCategory = -1;// 0 represent Internal storage;1 represent
								// external storage
	public List selectedItems = new ArrayList();
	private boolean created = true;

	/**
	 * Roots and labels stay empty until initStorage fills them; goToPath skips a root whose path
	 * is empty.
	 */
	String externalStoragePath = "";
	String internalStoragePath = "";
	private String externalStorageLabel = "";
	private String internalStorageLabel = "";

	/**
	 * Handles the rows built in showStorageOptions; each row's tag carries the root path it stands
	 * for.
	 */
	private View.OnClickListener storageOptionClickListener = new FileBrowserClickListener(this);

	/** return the new SDCardAllPhoneFragment instance */
	public static SDCardAllPhoneFragment newInstance(int position) {
		// The position is stored under "my_position" in the arguments; this class never reads it
		// back.
		SDCardAllPhoneFragment fragment = new SDCardAllPhoneFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("my_position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Read once when the fragment is constructed, and used only as the fallback root when no
	 * mounted volumes are reported.
	 */
	private final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

	Handler uiHandler = new SDCardAllPhoneHandler(this);

	/**
	 * init the file browser,and set the current path category
	 * 
	 * @param path
	 * @param category
	 */
	void initFileBrowser(final String path, int category) {
		// An empty path leaves the root, category and current path unchanged.
		if (!TextUtils.isEmpty(path)) {
			Logger.info("sdcard_share", "initFileBrowser-path-" + path + "----category=" + category);
			// The category is set before the root and before toDisplayPath runs, because
			// toDisplayPath reads both to choose the label and the prefix length.
			currentCategory = category;
			fileBrowser.setRootPath(path);
			pathText.setText(toDisplayPath(path));
			setCurrentPath(path);
		}
	}

	/** set the storageOptionsPanel visible or invisible */
	void setStorageOptionsVisible(boolean visible) {
		storageOptionsPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		storageToggleButton.setImageResource(visible ? R.drawable.sc_toggle_down_normal : R.drawable.sc_toggle_right_normal);
	}

	void setLoadingVisible(boolean visiable) {
		if (visiable) {
			progressContainer.setVisibility(View.VISIBLE);
			browserContainer.setVisibility(View.GONE);
		} else {
			progressContainer.setVisibility(View.GONE);
			browserContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * transform the real path into show in pathgallery
	 * 
	 * @param path
	 * @return the corresponding path
	 */
	final String toDisplayPath(String path) {
		// Cuts the root's length off the front of the path and prefixes the storage label. For
		// example, with root "/storage/sdcard1", category 1 and path "/storage/sdcard1/DCIM", the
		// result is the external label followed by "/DCIM".
		String str1 = path;
		if (!TextUtils.isEmpty(path)) {
			String _currentPath = getCurrentRootPath();
			Logger.info("sdcard_share", "getDisplayPath=1==_currentPath=" + _currentPath);
			Logger.info("sdcard_share", "getDisplayPath=1==exteranl_path=" + externalStoragePath + "---internal_path--"
					+ internalStoragePath);
			int length = _currentPath.length();
			Logger.info("sdcard_share", "getDisplayPath=2=" + path + "=_currentPath=" + _currentPath + "---length=" + length);
			String after;
			try {
				// substring throws when the path is shorter than the root; the raw path is then
				// returned unlabeled.
				after = path.substring(length);
			} catch (Exception e) {
				e.printStackTrace();
				return path;
			}
			String internalSD = internalStorageLabel;
			String externalSD = externalStorageLabel;
			Logger.info("sdcard_share", "getDisplayPath==" + path + "---current_path_category=" + currentCategory + "==after="
					+ after);
			Logger.info("sdcard_share", "internalSD==" + internalSD + "---externalSD=" + externalSD);
			if (currentCategory == 0) {
				str1 = internalSD + after;
			} else {
				str1 = externalSD + after;
			}
		}
		return str1;
	}

	/**
	 * transform the path shown in pathgallery to real path.
	 * 
	 * @param path
	 * @return real path
	 */
	private String toRealPath(String path) {
		// Reverses toDisplayPath. If the shown path starts with the current category's label, the
		// label is swapped for the root: external label plus "/DCIM" becomes the root plus
		// "/DCIM". Any other path is returned as given.
		Logger.info("sdcard_share", "getRealPath=" + path + "--current_path_category=" + currentCategory);
		Logger.info("sdcard_share", "externalSd=" + externalStorageLabel + "--internalSD=" + internalStorageLabel);
		String perfixName;
		if (currentCategory == 0)
			perfixName = internalStorageLabel;
		else
			perfixName = externalStorageLabel;
		Logger.info("sdcard_share", "displayPath=" + path + "--perfixName=" + perfixName);
		if(path.startsWith(perfixName)){
			path = getCurrentRootPath() + path.substring(perfixName.length());
		}
		return path;
	}

	/**
	 * Gives the string resource for the dialog's second action. APK files get install, images get
	 * view, video and audio get play, and anything else, including a null or empty type, gets
	 * open.
	 */
	private int getMimeIconResId(String paramString) {
		int i = R.string.action_open;
		if (!TextUtils.isEmpty(paramString)) {
			if (paramString.equals("application/vnd.android.package-archive"))
				i = R.string.action_install;
			else if (paramString.startsWith("image"))
				i = R.string.action_view;
			else if (paramString.startsWith("video"))
				i = R.string.action_play;
			else if (paramString.startsWith("audio"))
				i = R.string.action_play;
		}
		return i;
	}

	/**
	 * Parallel to getMimeIconResId, but returns the thumbnail drawable. Audio reuses the video
	 * thumbnail.
	 */
	private int getMimeThumbResId(String paramString) {
		int i = R.drawable.icon_file_thumb;
		if (!TextUtils.isEmpty(paramString)) {
			if (paramString.equals("application/vnd.android.package-archive"))
				i = R.drawable.sc_default_apk_thumb;
			else if (paramString.startsWith("image"))
				i = R.drawable.sc_default_pic_thumb;
			else if (paramString.startsWith("video"))
				i = R.drawable.sc_default_video_thumb;
			else if (paramString.startsWith("audio"))
				i = R.drawable.sc_default_video_thumb;
		}
		return i;
	}

	/**
	 * call system content resolver to delete data from System media
	 * 
	 * @param path
	 */
	final void deleteMediaEntry(String path) {
		// The file is deleted first, then its media-store row. The mime type is only used below
		// API 11, where MediaStore.Files is not available and the per-type table has to be chosen.
		if (!TextUtils.isEmpty(path)) {

			File src = new File(path);
			String mimeType = FileUtil.getMimeType(getActivity(), src);
			FileUtils2.deleteFile(src, false);

			// delete the data from database
			if (Build.VERSION.SDK_INT >= 11) {
				// A single delete on the Files table, matched on the DATA column equal to the
				// path, covers every media type.
				getActivity().getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"), MediaColumns.DATA + " = ?",
						new String[] { path });
			} else if (!TextUtils.isEmpty(mimeType)) {
				// On old API levels, types other than image, audio and video leave the media store
				// untouched.
				if (mimeType.startsWith("image")) {
					getActivity().getContentResolver().delete(Images.Media.EXTERNAL_CONTENT_URI, MediaColumns.DATA + " = ?", new String[] { path });
				} else if (mimeType.startsWith("audio")) {
					getActivity().getContentResolver().delete(Audio.Media.EXTERNAL_CONTENT_URI, MediaColumns.DATA + " = ?", new String[] { path });
				} else if (mimeType.startsWith("video")) {
					getActivity().getContentResolver().delete(Video.Media.EXTERNAL_CONTENT_URI, MediaColumns.DATA + " = ?", new String[] { path });
				}
			}

		}
	}

	/** set the listeners for some views */
	private void setListeners() {
		// The path gallery reports clicks to this fragment, which handles them in onPathSelected.
		storageToggleButton.setOnClickListener(new SDCardAllPhoneClickListener(this));
		pathGallery.setPathItemClickListener(this);
	}

	/** according to the android version to set the storage roots */
	private void initStorage() {
		// Below API 9 only the primary external directory is opened. externalStoragePath stays
		// empty, so goToPath never switches roots there.
		if (Build.VERSION.SDK_INT < 9) {
			externalStorageLabel = getString(R.string.external_storage_str);
			openSdCardRoot();
		} else {
			initStorageRoots();
		}
	}

	/**
	 * open the root path of sd card
	 */
	private void openSdCardRoot() {
		// Opened with category 1, so the external label is shown.
		initFileBrowser(android.os.Environment.getExternalStorageDirectory().getAbsolutePath(), 1);
	}

	/**
	 * judge the defaulstorage whether is in the externalsd or the internalsd
	 */
	private void initStorageRoots() {
		// mounted volumes: path -> whether it is the external sd card
		Map storageVolumes = AppUtils.getMountedVolumes(getActivity());
		// Exactly one volume: the toggle is hidden and that volume opens as external or internal
		// according to its flag. Two or more volumes: only the first two entries are read, and two
		// of the same kind overwrite each other. The start root then follows the app's default
		// base path. A null or empty map falls back to the primary external directory, shown with
		// the built-in label because category is 0.
		if (storageVolumes != null && storageVolumes.size() > 0) {
			switch (storageVolumes.size()) {
				case 1:
					storageToggleButton.setVisibility(View.GONE);
					for (Iterator iterator = storageVolumes.entrySet().iterator(); iterator.hasNext();) {
						java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
						String key = (String) entry.getKey();
						boolean flag = false;// if the sdcard belongs the
												// external sd card
						if (((Boolean) entry.getValue()).booleanValue())
							flag = true;
						if (flag) {

							externalStoragePath = key;
							externalStorageLabel = getString(R.string.external_storage_str);
							initFileBrowser(key, 1);
						} else {
							internalStoragePath = key;
							internalStorageLabel = getString(R.string.built_in_storage_str);
							initFileBrowser(key, 0);
						}
					}
					break;
				default:
					storageToggleButton.setVisibility(View.VISIBLE);
					Iterator iterator1 = storageVolumes.entrySet().iterator();
					int j = 0;
					while (iterator1.hasNext() && j <= 1) {
						java.util.Map.Entry entry1 = (java.util.Map.Entry) iterator1.next();
						String path = (String) entry1.getKey();
						boolean isExternalSd = false;
						if (((Boolean) entry1.getValue()).booleanValue()) {
							isExternalSd = true;
						}
						if (isExternalSd) {
							externalStoragePath = path;
							externalStorageLabel = getString(R.string.external_storage_str);
						} else {
							internalStoragePath = path;
							internalStorageLabel = getString(R.string.built_in_storage_str);
						}
						j++;
					}
					String defaultStoragePath = dranelioApplication.getDefaultBase();// get the defaultpath
					Logger.info("sdcard_share", "defaultStoragePath is " + defaultStoragePath + ", external path is " + externalStoragePath);

					// External is checked first, so if one root is a prefix of the other, a
					// default path under both opens external. For example, a default path of
					// "/storage/sdcard1/app" with external root "/storage/sdcard1" opens category
					// 1.
					if (!TextUtils.isEmpty(defaultStoragePath) && !TextUtils.isEmpty(externalStoragePath)
							&& defaultStoragePath.startsWith(externalStoragePath)) {
						// the defaultpath is in the externalsd
						initFileBrowser(externalStoragePath, 1);
					} else if (!TextUtils.isEmpty(defaultStoragePath) && defaultStoragePath.startsWith(internalStoragePath)) {
						// the defaultpath is in the internalsd
						initFileBrowser(internalStoragePath, 0);
					} else {
						// If internalStoragePath is still empty here, initFileBrowser does nothing
						// and no root is set.
						initFileBrowser(internalStoragePath, 0);
					}

					break;

			}
		} else {
			externalStorageLabel = getString(R.string.external_storage_str);
			internalStorageLabel = getString(R.string.built_in_storage_str);
			initFileBrowser(externalStorageRoot, 0);
		}
	}

	/** bind the views */
	private void bindViews() {
		// Must run before setListeners and initStorage, which use these fields. It also wires the
		// browser to this fragment and to the shared selection list.
		storageToggleButton = (ImageView) rootView.findViewById(R.id.storage_toggle);
		pathGallery = (PathGallery) rootView.findViewById(R.id.path_gallery);
		pathText = (TextView) rootView.findViewById(R.id.path_text);
		fileBrowser = (SharedFileBrowser) rootView.findViewById(R.id.fileBrowser);
		fileBrowser.setOnFileBrowserListener(this);
		fileBrowser.setSelectedViews(selectedItems);
		fileBrowser.setParent(this);
		emptyView = (TextView) rootView.findViewById(R.id.empty_tips);
		fileBrowser.setEmptyView(emptyView);
		progressWheel = (ProgressWheel) rootView.findViewById(R.id.progressWheel);
		progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
		browserContainer = (FrameLayout) rootView.findViewById(R.id.container);
		storageOptionsPanel = rootView.findViewById(R.id.storage_options_panel);
	}

	/** return the FileBrowser rootpath */
	final String getCurrentRootPath() {
		return fileBrowser.getRootPath();
	}

	@Override
	public void initLoader() {

	}

	@Override
	public void loadData() {
		super.loadData();
		if (fileBrowser != null) {
			fileBrowser.setPauseWork(false);
		}
	}

	@Override
	public void onPathSelected(String path) {
		// The gallery reports the shown path, so it is converted back first. Selecting the path
		// already loaded is ignored; any other path clears the selection before loading.
		String str = toRealPath(path);
		Logger.info("sdcard_share", "onPathItemClickListener  paramString=" + path + "--mCurrentPath=" + currentPath + "--str=" + str);

		if (!currentPath.equals(str)) {
			resetFileBrowser();
			setCurrentPath(str);
		}
	}

	@Override
	public void onItemAction(String filePath, final int position, final View view) {

		// The label array and the icon array are parallel, so entry i of one pairs with entry i of
		// the other. When the phone connection state is not STATE_CONNECTED, a fourth
		// connect-phone action is added to both arrays.
		File currentFile = new File(filePath);
		String mime = FileUtil.getMimeType(getActivity(), currentFile);

		int[] icons = { R.string.action_share, getMimeIconResId(mime), R.string.action_delete };
		int[] actionIcons = { R.drawable.sc_del_thumb, getMimeThumbResId(mime), R.drawable.sc_message_clean };
		if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {

			icons = new int[] { R.string.action_share, getMimeIconResId(mime), R.string.action_delete, R.string.connect_phone };

			actionIcons = new int[] { R.drawable.sc_del_thumb, getMimeThumbResId(mime), R.drawable.sc_message_clean, R.drawable.sc_light_trans };

		}

		// The dialog's listener gets the position, view, mime type and file so that it can act on
		// the chosen entry.
		new AndouDialog(getActivity()).addText(currentFile.getName())
				.addActionItems(actionIcons, icons, new FileActionClickListener(this, position, view, mime, currentFile, filePath)).show();

	}

	@Override
	public void onHidden() {
		// Pauses the browser's background work while the fragment is hidden; loadData resumes it.
		if (fileBrowser != null) {
			fileBrowser.setPauseWork(true);
		}
	}

	@Override
	public void onItemChosen(String path) {
		// Unlike onPathSelected, this loads even when the path equals currentPath.
		resetFileBrowser();
		setCurrentPath(path);
	}

	/**
	 * according the give path go to the path in sd card
	 * 
	 * @param path
	 */
	public void goToPath(String path) {
		// The root and category change only when the path lies under a known root, checked
		// external first; otherwise both keep their old values and only the path changes.
		Logger.info("sdcard_share", "goToSpecifiedPath=" + path + "---mCurrentPath=" + currentPath);
		if (!currentPath.equals(path)) {
			if (!TextUtils.isEmpty(externalStoragePath) && path.startsWith(externalStoragePath)) {
				fileBrowser.setRootPath(externalStoragePath);
				currentCategory = 1;
			} else if (!TextUtils.isEmpty(internalStoragePath) && path.startsWith(internalStoragePath)) {
				fileBrowser.setRootPath(internalStoragePath);
				currentCategory = 0;
			}
			resetFileBrowser();
			setCurrentPath(path);
		}
	}

	/**
	 * reload the current path
	 */
	public void reloadCurrentPath() {
		// Runs through the same gate as any other navigation, so it is dropped while canSetPath is
		// false.
		setCurrentPath(currentPath);
	}

	/**
	 * Gate for setCurrentPath. Each accepted call clears it, and while it is false further calls
	 * are dropped without recording their path.
	 */
	boolean canSetPath = true;

	/**
	 * use the AsyncTask to complete the task of set path, add currentPath with
	 * path
	 * 
	 * @param path
	 */
	public synchronized void setCurrentPath(String path) {
		// Synchronized so that two callers cannot both pass the gate before it is cleared.
		if (canSetPath) {
			canSetPath = false;
			Logger.info("sdcard_share", "setCurrentPath=" + path + "--mCurrentPath=" + currentPath);
			// An empty path means the current root, as in reloadCurrentPath before any path has
			// been set.
			if (TextUtils.isEmpty(path)) {
				path = getCurrentRootPath();
			}
			currentPath = path;
			setLoadingVisible(true);
			LoadPathTask loadTask = new LoadPathTask(this, path);
			// The path goes in through the constructor, so execute receives an empty argument
			// array.
			loadTask.execute(new Integer[0]);
		}
	}


	/** return the number of selected files */
	public int getSelectedCount() {
		// Returns 0 before bindViews has run.
		if (fileBrowser != null) {
			return fileBrowser.getSelectedCount();
		}
		return 0;
	}

	/**
	 * Clears the browser's selection, which is shared with selectedItems.
	 */
	public void resetFileBrowser() {
		fileBrowser.clearSelection();
	}

	public void refreshBrowser() {

		// Passes the current selection to the browser's submitSelection.
		fileBrowser.submitSelection();
	}

	public List getSelectedItems() {
		return selectedItems;
	}

	/**
	 * toggle the storage options panel, building its items on first use
	 */
	protected void showStorageOptions() {
		// A second tap hides the panel. The rows are built only once, on first opening, and cached
		// in storageOptionsContainer, so their labels and roots reflect the storage state at that
		// moment.
		if (storageOptionsPanel.getVisibility() == View.VISIBLE) {
			setStorageOptionsVisible(false);
			return;
		}
		if (storageOptionsContainer == null) {
			storageOptionsContainer = (LinearLayout) storageOptionsPanel.findViewById(R.id.storage_options_container);
			storageOptionsContainer.removeAllViews();
			int[] idx = { 0, 1 };
			// The current category's row goes first. With category 1 the order is external, then
			// internal; otherwise internal, then external.
			int curIdx = currentCategory == 1 ? 1 : 0;

			for (int i = 0; i < idx.length; i++, curIdx = curIdx == 0 ? 1 : 0) {

				View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_icon, null);
				TextView iconName = (TextView) v.findViewById(R.id.tv_actions);
				String label = curIdx == 0 ? internalStorageLabel : externalStorageLabel;
				iconName.setText(label);
				v.setOnClickListener(storageOptionClickListener);
				String root = curIdx == 0 ? internalStoragePath : externalStoragePath;
				// An empty root still produces a row, with an empty tag.
				v.setTag(root);// transmit the rootpath of file to the onclick
								// event
				storageOptionsContainer.addView(v);
			}
		}
		// The panel is shown only when rows exist.
		if (storageOptionsContainer.getChildCount() > 0) {
			setStorageOptionsVisible(true);
		}
	}

	public boolean goToParentPath() {
		// Returns false without navigating when the browser reports no parent or the filesystem
		// root "/"; otherwise it navigates up through goToPath and returns true.
		String parentPath = fileBrowser.navigateUp();
		if (!TextUtils.isEmpty(parentPath) && !"/".equals(parentPath)) {
			goToPath(parentPath);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated here rather than in onCreateView, using the view pager only for
		// layout parameters and not attaching to it. Binding, listeners and storage setup
		// therefore run once per fragment instance, in that order.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sdcard, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		dranelioApplication = (DranelioApplication) getActivity().getApplication();
		created = true;
		bindViews();
		setListeners();
		initStorage();
		// A fragment that is not yet visible starts paused; a visible one starts loading at once.
		if (!userVisible) {
			onHidden();
		} else {
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup parent, Bundle savedInstanceState) {
		// The same rootView is returned on every call. Because a view can have only one parent, it
		// is detached first by clearing its previous parent's children.
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the browser to resume icon loading when the fragment is destroyed.
		fileBrowser.resumeIconLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("SDCardAllPhoneFragment");
		// Pairs with the page-start event in onResume.
		fileBrowser.pauseIconLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("SDCardAllPhoneFragment");
		Logger.info("sdcard_share", "sdcard ui onresume");
		// The hidden-files preference is compared against wideScreen. When it changes, the new
		// value is stored and the current path reloads with the selection cleared.
		boolean flag = AppPrefs.isShowHiddenFile(getActivity());
		if (flag != wideScreen) {
			wideScreen = flag;
			resetFileBrowser();
			setCurrentPath(currentPath);
		}
		// Cancels the browser's pending icon loading on every resume.
		fileBrowser.cancelIconLoading();
	}

}

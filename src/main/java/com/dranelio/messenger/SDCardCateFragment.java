/*
 * Shows the files on external storage grouped into categories: documents, ebooks, apps, archives
 * and big files. onCreate inflates the view once, builds the category list from a string array and
 * shows it. initLoader starts a background thread that clears the five category lists, walks the
 * base directory recursively, sorts each list and then signals the handler. showCategory swaps the
 * list's adapter to the chosen category's list, and backToRoot swaps it back. The five lists are
 * shared: the scan thread fills them and the adapters read them. The photo loader is paused while
 * the fragment is hidden or the list is scrolling.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.messenger.model.CategoryPayload;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.messenger.view.PhotoOnSdcardLoader;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDCardCateFragment extends BaseFragment implements AbsListView.OnScrollListener {

	MyListView listView;

	/**
	 * Adapters are created lazily on the first visit to their category and then reused. They keep
	 * referring to the same list objects, which the scan clears and refills in place.
	 */
	FileListAdapter rootAdapter;
	FileListAdapter docAdapter;
	FileListAdapter ebookAdapter;
	FileListAdapter appAdapter;// apk
	FileListAdapter bigFileAdapter;
	FileListAdapter archiveAdapter;// zip rar 7z iso

	public List selectedItems = new ArrayList();
	/**
	 * Read once, when the fragment is constructed. startScan uses it only when the application
	 * gives no default base path.
	 */
	private final String externalRootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	DranelioApplication app;
	PhotoOnSdcardLoader photoLoader;

	private View rootView;
	private LinearLayout headerLayout;
	private TextView backView;
	private TextView titleView;
	private TextView emptyView;

	/**
	 * One verified CategoryPayload per entry of R.array.dranelio_category. Because this list is
	 * only filled when it is empty, the categories are not duplicated when onCreate runs again on
	 * the same instance.
	 */
	private ArrayList rootItems = new ArrayList();

	/**
	 * Filled on the scan thread by scanDirectory, or appended to by queryMediaStore. A file of 50
	 * MB or more can sit in bigFiles and in one extension list at the same time.
	 */
	ArrayList docs = new ArrayList();
	ArrayList ebooks = new ArrayList();
	ArrayList archives = new ArrayList();
	ArrayList apps = new ArrayList();
	ArrayList bigFiles = new ArrayList();
	private View footerView;
	/**
	 * The adapter the list shows now. backToRoot compares it with rootAdapter, and getItemCount
	 * and resetSelection use it. It stays null until showRootList first runs.
	 */
	FileListAdapter currentAdapter;
	private boolean firstLoad = true;
	Thread scanThread;
	/**
	 * Receives what 1000 from DirectoryScanTask once every list has been filled and sorted.
	 */
	Handler handler = new MessageHandler2(this);
	/**
	 * Extensions are compared with the lowercased text after the last dot of a file name, so every
	 * entry here must be lowercase and have no dot.
	 */
	private String[] ebookExtensions = new String[] { "txt", // 文本文件
			"chm", // windows chm格式
			"ebk", // 尚志电子书格式
			"ebk1", // 尚志电子书格式
			"ebk2", // 尚志电子书格式
			"epub", // epub格式
			"umd" // umd格式
	};
	private String[] docExtensions = new String[] { "doc", "docx", "ppt", "xls",
			"pptx", "xlsx", "wps", "pdf" };
	private String[] archiveExtensions = new String[] { "zip", "rar", "7z",
			"iso" };
	private String[] apkExtensions = new String[] { "apk" };
	private String[] videoExtensions = new String[] { "avi", "rm", "wmv", "mov",
			"3gp", "mp4", "asf", "mkv", "flv", "rmvb", "mpg" };

	public static SDCardCateFragment newInstance(int position) {
		SDCardCateFragment f = new SDCardCateFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("my_position", position);
		f.setArguments(args);

		return f;
	}

	public SDCardCateFragment() {

	}

	/**
	 * Returns to the category list.
	 * 
	 * @return true if a category was shown before
	 */
	public boolean backToRoot() {
		// Clears the selection before leaving the category, so the category adapter keeps no marks
		// while it is out of view.
		if (currentAdapter != rootAdapter) {
			resetSelection();
			showRootList();
			return true;
		}
		return false;
	}

	public void startLoading() {
		// Runs CateLoadTask with an empty parameter array.
		new CateLoadTask(this).execute(new Integer[0]);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Null until onCreate has run, so this guard covers calls made before creation.
		if (photoLoader != null) {
			photoLoader.setPaused(false);
		}
	}

	@Override
	public void onHidden() {
		if (photoLoader != null) {
			photoLoader.setPaused(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is inflated once, per fragment instance, against share_hall_view for layout
		// parameters but not attached. onCreateView hands back this same view each time.
		rootView = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.sdcardcate_fragment,
						(ViewGroup) getActivity().findViewById(
								R.id.share_hall_view), false);
		app = (DranelioApplication) getActivity().getApplication();
		photoLoader = new PhotoOnSdcardLoader(getActivity(),
				R.drawable.image_blank, 0);
		int thumbnailSize = getResources().getDimensionPixelOffset(
				R.dimen.app_grid_item_size);
		photoLoader.setThumbSize(thumbnailSize, thumbnailSize);

		// initViews must run first, because bindListeners and showRootList use the views it looks
		// up.
		initViews();
		bindListeners();
		loadRootIfEmpty();
		// userVisible decides whether the photo loader starts running or paused.
		if (userVisible)
			loadData();
		else
			onHidden();
	}

	private void bindListeners() {
		backView.setOnClickListener(new SDCardCateClickListener(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still sit in the container from an earlier onCreateView. Removing
		// its parent's children lets it be attached again without an already-has-parent error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requires onCreate to have created the loader. onDestroy has no null check.
		photoLoader.shutdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("SDCardCateFragment");
		photoLoader.stopTasks();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("SDCardCateFragment");
		photoLoader.resumeTasks();
	}

	private void loadRootIfEmpty() {
		// Runs only on the first onCreate of an instance. Later calls find the list already
		// filled.
		if (rootItems.size() == 0)
			loadRootList();
	}

	final void showRootList() {
		// The header holds the back button and title, so hiding it here leaves the category list
		// without them.
		if (rootAdapter == null)
			rootAdapter = new FileListAdapter(this, rootItems);
		headerLayout.setVisibility(View.GONE);
		listView.setAdapter(rootAdapter);
		currentAdapter = rootAdapter;
		listView.setOnItemClickListener(rootAdapter);
		showFooter();
	}

	private void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		// Clears any padding set on the footer elsewhere, so the divider shows at full height.
		footerView.setPadding(0, 0, 0, 0);
	}

	void showCategory(CategoryPayload cd) {
		// A null payload returns early, and so does one with verified false. Scanned file payloads
		// are built with verified false, so only the category entries from loadRootList get past
		// this check.
		if (cd == null || !cd.verified) {
			return;
		}
		headerLayout.setVisibility(View.VISIBLE);
		titleView.setText(cd.resName);
		// Categories are matched by their localized display name. Entries in
		// R.array.dranelio_category must equal these strings, or the header and title change while
		// the old adapter stays shown.
		if (getString(R.string.category_document).equals(cd.resName)) {
			// Each branch repeats one pattern: create the adapter if needed, attach it as adapter
			// and click listener, record it as current, then set the empty-state text and icon. A
			// name that matches no branch shows the header with the new title and leaves the
			// adapter unchanged.
			if (docAdapter == null)
				docAdapter = new FileListAdapter(this, docs);
			listView.setAdapter(docAdapter);
			listView.setOnItemClickListener(docAdapter);
			currentAdapter = docAdapter;
			emptyView.setText(R.string.no_documents);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_doc_empty),
					null,
					null);
			showFooter();

		} else if (getString(R.string.category_ebook).equals(cd.resName)) {
			if (ebookAdapter == null)
				ebookAdapter = new FileListAdapter(this, ebooks);
			listView.setAdapter(ebookAdapter);
			currentAdapter = ebookAdapter;
			listView.setOnItemClickListener(ebookAdapter);
			emptyView.setText(R.string.no_ebooks);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_epub_empty),
					null,
					null);
			showFooter();
		} else if (getString(R.string.category_app).equals(cd.resName)) {
			if (appAdapter == null)
				appAdapter = new FileListAdapter(this, apps);
			listView.setAdapter(appAdapter);
			currentAdapter = appAdapter;
			listView.setOnItemClickListener(appAdapter);
			emptyView.setText(R.string.no_apps);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_app_empty),
					null,
					null);
			showFooter();
		} else if (getString(R.string.category_archive).equals(cd.resName)) {
			if (archiveAdapter == null)
				archiveAdapter = new FileListAdapter(this, archives);
			listView.setAdapter(archiveAdapter);
			currentAdapter = archiveAdapter;
			listView.setOnItemClickListener(archiveAdapter);
			emptyView.setText(R.string.no_archives);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_archive_empty),
					null,
					null);
			showFooter();
		} else if (getString(R.string.category_bigfile).equals(cd.resName)) {
			if (bigFileAdapter == null)
				bigFileAdapter = new FileListAdapter(this, bigFiles);
			listView.setAdapter(bigFileAdapter);
			currentAdapter = bigFileAdapter;
			listView.setOnItemClickListener(bigFileAdapter);
			emptyView.setText(R.string.no_bigfiles);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_big_empty),
					null,
					null);
			showFooter();
		}
	}

	private void initViews() {
		// Inflated with no parent, so the divider's root layout parameters are dropped. It is
		// added as a footer below every adapter.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.divider_gray_layout, null);
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.header_category);
		backView = (TextView) rootView.findViewById(R.id.back_category);
		titleView = (TextView) rootView.findViewById(R.id.title_category);
		emptyView = (TextView) rootView.findViewById(R.id.sdcard_empty_view);
		listView = (MyListView) rootView
				.findViewById(R.id.sdcard_device_file_list);
		// The list hides itself and shows emptyView when the current adapter has no items, which
		// is what the per-category empty texts are for.
		listView.setEmptyView(emptyView);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
	}

	private void loadRootList() {

		// The array holds the display names. Each entry becomes a verified payload that
		// showCategory can accept.
		String[] names = getResources().getStringArray(R.array.dranelio_category);
		for (int i = 0; i < names.length; i++) {
			CategoryPayload cd = new CategoryPayload();
			cd.resName = names[i];
			cd.verified = true;
			rootItems.add(cd);
		}
		Logger.info("sdcard_share", "rootlist size " + rootItems.size());
		showRootList();
	}

	private void startScan() {
		// The application's default base is preferred. An empty or null value falls back to the
		// external storage root. If both are empty, no scan starts and the lists stay as they
		// were.
		String basePath = ((DranelioApplication) getActivity().getApplication())
				.getDefaultBase();
		if (TextUtils.isEmpty(basePath))
			basePath = externalRootPath;
		if (!TextUtils.isEmpty(basePath)) {
			scanThread = new Thread(new DirectoryScanTask(this, basePath));
			scanThread.start();
		}
	}

	public static class DirectoryScanTask implements Runnable {
		/**
		 * The task holds the fragment weakly while it is queued. Once run starts, it keeps a
		 * strong local reference until the scan ends.
		 */
		private WeakReference mFragmentRef;
		private String baseDirectory;

		public DirectoryScanTask(SDCardCateFragment fragment, String scanPath) {
			mFragmentRef = new WeakReference(fragment);
			this.baseDirectory = scanPath;
		}

		@Override
		public void run() {
			if (mFragmentRef.get() != null) {
				SDCardCateFragment fragment = (SDCardCateFragment) mFragmentRef
						.get();
				// Clearing first keeps a repeated scan from adding entries twice. The lists are
				// changed on this worker thread while the adapters may still be showing them.
				fragment.clearLists();
				fragment.scanDirectory(new File(baseDirectory));
				fragment.sortItems(fragment.docs);
				fragment.sortItems(fragment.ebooks);
				fragment.sortItems(fragment.bigFiles);
				fragment.sortItems(fragment.apps);
				fragment.sortItems(fragment.archives);
				// Sent only after all five lists are sorted, so the handler sees complete results.
				fragment.handler.sendEmptyMessage(1000);
			}

		}

	}

	void scanDirectory(File dir) {
		// listFiles returns null for an unreadable path or one that is not a directory, and that
		// ends this branch of the walk quietly.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			// Hidden entries are skipped, and that includes whole hidden directories. For example,
			// a folder named .thumbs is never walked.
			if (files[i] != null && !files[i].isHidden())
				if (files[i].isDirectory()) {
					scanDirectory(files[i]);
				} else {
					File file = files[i];
					CategoryPayload payload = new CategoryPayload();
					payload.resName = file.getName();
					payload.filePath = file.getAbsolutePath();
					payload.fileSize = file.length();
					payload.createTime = file.lastModified();
					payload.verified = false;
					// Integer division rounds down. 52,428,800 bytes gives 50 and counts as big,
					// while 52,428,799 bytes gives 49 and does not. A big file that also matches
					// an extension gets its category overwritten below but stays in bigFiles.
					if (file.length() / 1024 / 1024 >= 50) {// 50M
						payload.category = "big";
						bigFiles.add(payload);
					}
					// Only the text after the last dot counts. "Book.EPUB" gives "epub",
					// "a.tar.gz" gives "gz", which matches nothing. "README" has no dot and is
					// skipped unless it is big.
					String name = file.getName().toLowerCase();
					int pos = name.lastIndexOf('.');
					if (pos != -1) {
						String ext = name.substring(pos + 1);
						// Ebook files under 1024 bytes fall through to the next tests. "txt"
						// appears in no other list, so a small text file is left out of every
						// extension list.
						if (containsExtension(ebookExtensions, ext)
								&& file.length() >= 1024) {
							payload.category = "ebk";
							ebooks.add(payload);
						} else if (containsExtension(docExtensions, ext)) {
							payload.category = "doc";
							docs.add(payload);
						} else if (containsExtension(archiveExtensions, ext)) {
							payload.category = "rar";
							archives.add(payload);
						} else if (containsExtension(apkExtensions, ext)) {
							payload.category = "app";
							apps.add(payload);
						}
					}

				}

		}

	}

	final void clearLists() {
		docs.clear();
		ebooks.clear();
		archives.clear();
		apps.clear();
		bigFiles.clear();
	}

	void sortItems(ArrayList items) {
		if (!items.isEmpty()) {
			// Sorts in place with ChineseLabelComparator. On the scan thread this runs before the
			// handler message, so the adapters see sorted lists.
			final ChineseLabelComparator comparator = new ChineseLabelComparator(
					this);
			Collections.sort(items, comparator);
		}
	}

	/**
	 * An exact, case-sensitive match with a linear search. It returns false for an empty array.
	 */
	private boolean containsExtension(String[] collections, String ext) {
		boolean exists = false;
		for (int i = 0; i < collections.length; i++) {
			if (collections[i].equals(ext)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	// Cursor columns follow the projection order: 2 is the path, 3 the size.
	@SuppressLint("NewApi")
	final void queryMediaStore() {
		// Appends MediaStore results to the five lists without clearing them, so clearing is up to
		// the caller.
		String[] projections = new String[] { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.TITLE,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED };
		// The activity is checked again before each of the five queries. If the fragment detaches
		// partway through, the lists keep what was gathered up to that point.
		Context ctx = getActivity();
		if (ctx == null)
			return;
		// Ebook query: at least 1024 bytes, with a path ending in any listed extension. The
		// parentheses make the size limit apply to every extension and not only to the first one.
		String where = MediaStore.Files.FileColumns.SIZE + ">=1024 and ("
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.txt'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.pdf'" + " or " + MediaStore.Files.FileColumns.DATA
				+ " like " + "'%.chm'" + " or "
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.ebk'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.ebk1'" + " or " + MediaStore.Files.FileColumns.DATA
				+ " like " + "'%.ebk2'" + " or "
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.epub'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.umd'" + ") ";
		// The rows come sorted by title in ascending order, but sortItems is not called here.
		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projections, where,
				null, MediaStore.Files.FileColumns.TITLE + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(2);
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					// Rows whose file no longer exists on disk are dropped. The modified time is
					// read from the file, not from the DATE_MODIFIED column.
					if (file.exists()) {
						CategoryPayload payload = new CategoryPayload();
						payload.resName = file.getName();
						payload.filePath = filePath;
						payload.fileSize = cursor.getLong(3);
						payload.createTime = file.lastModified();
						payload.verified = false;
						payload.category = "ebk";
						ebooks.add(payload);
					}
				}
			}
			cursor.close();
		}
		Context ctx2 = getActivity();
		if (ctx2 == null)
			return;
		where = MediaStore.Files.FileColumns.DATA + " like " + "'%.doc'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.docx'" + " or " + MediaStore.Files.FileColumns.DATA
				+ " like " + "'%.ppt'" + " or "
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.xls'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.pptx'" + " or " + MediaStore.Files.FileColumns.DATA
				+ " like " + "'%.xlsx'" + " or "
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.wps'"
				+ " ";
		cursor = ctx2.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projections, where,
				null, MediaStore.Files.FileColumns.TITLE + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(2);
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						CategoryPayload payload = new CategoryPayload();
						payload.resName = file.getName();
						payload.filePath = filePath;
						payload.fileSize = cursor.getLong(3);
						payload.createTime = file.lastModified();
						payload.verified = false;
						payload.category = "doc";
						docs.add(payload);
					}
				}
			}
			cursor.close();
		}
		Context ctx3 = getActivity();
		if (ctx3 == null) {
			return;
		}
		where = MediaStore.Files.FileColumns.DATA + " like " + "'%.zip'"
				+ " or " + MediaStore.Files.FileColumns.DATA + " like "
				+ "'%.rar'" + " or " + MediaStore.Files.FileColumns.DATA
				+ " like " + "'%.7z'" + " or "
				+ MediaStore.Files.FileColumns.DATA + " like " + "'%.iso'"
				+ " ";
		cursor = ctx3.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projections, where,
				null, MediaStore.Files.FileColumns.TITLE + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(2);
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						CategoryPayload payload = new CategoryPayload();
						payload.resName = file.getName();
						payload.filePath = filePath;
						payload.fileSize = cursor.getLong(3);
						payload.createTime = file.lastModified();
						payload.verified = false;
						payload.category = "rar";
						archives.add(payload);
					}
				}
			}
			cursor.close();
		}
		Context ctx4 = getActivity();
		if (ctx4 == null)
			return;
		where = MediaStore.Files.FileColumns.DATA + " like " + "'%.apk'" + " ";
		cursor = ctx4.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projections, where,
				null, MediaStore.Files.FileColumns.TITLE + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(2);
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						CategoryPayload payload = new CategoryPayload();
						payload.resName = file.getName();
						payload.filePath = filePath;
						payload.fileSize = cursor.getLong(3);
						payload.createTime = file.lastModified();
						payload.verified = false;
						payload.category = "app";
						apps.add(payload);
					}
				}
			}
			cursor.close();
		}
		Context ctx5 = getActivity();
		if (ctx5 == null)
			return;
		where = MediaStore.Files.FileColumns.SIZE + ">=50*1024*1024";
		cursor = ctx5.getContentResolver().query(
				MediaStore.Files.getContentUri("external"), projections, where,
				null, MediaStore.Files.FileColumns.TITLE + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(2);
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						CategoryPayload payload = new CategoryPayload();
						payload.resName = file.getName();
						payload.filePath = filePath;
						payload.fileSize = cursor.getLong(3);
						payload.createTime = file.lastModified();
						payload.verified = false;
						payload.category = "big";
						bigFiles.add(payload);
					}

				}

			}
			cursor.close();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnails load only while the list is idle. Flinging or touch-scrolling pauses them.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			photoLoader.setPaused(false);
		} else {
			photoLoader.setPaused(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public int getItemCount() {
		// A null currentAdapter fails the instanceof test, so the method returns 0 when no adapter
		// has been shown.
		if (currentAdapter instanceof FileListAdapter) {
			FileListAdapter adapter = currentAdapter;
			return adapter != null ? adapter.getSelectedCount() : 0;
		}
		return 0;
	}

	public List getSelectedItems() {
		return selectedItems;
	}

	public void resetSelection() {
		// Needs an adapter to be showing, because currentAdapter is used without a null check.
		currentAdapter.clearSelection();
	}

	@Override
	public void initLoader() {
		// The scan begins here, through the BaseFragment loader hook, not in onCreate.
		startScan();
	}

	final void deleteMediaFile(String path) {
		if (TextUtils.isEmpty(path))
			return;
		File file = new File(path);
		// The MIME type is looked up before the file is deleted. Below API 11 it picks the
		// MediaStore table.
		String mimeType = FileUtil.getMimeType(getActivity(), file);
		FileUtils2.deleteFile(file, false);
		// MediaStore.Files exists from API 11, and one delete by path there covers every media
		// type.
		if (Build.VERSION.SDK_INT >= 11) {
			getActivity()
					.getContentResolver()
					.delete(MediaStore.Files.getContentUri("external"),
							MediaStore.Files.FileColumns.DATA + " = ?",
							new String[] { path });
		} else {
			if (!TextUtils.isEmpty(mimeType)) {
				// Chosen by MIME prefix: "image/jpeg" goes to Images, "audio/…" to Audio and
				// "video/…" to Video. Any other type, or an empty one, leaves the MediaStore
				// untouched after the file is deleted.
				if (mimeType.startsWith("image")) {
					getActivity()
							.getContentResolver()
							.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Images.Media.DATA + " = ?",
									new String[] { path });
				} else if (mimeType.startsWith("audio")) {
					getActivity()
							.getContentResolver()
							.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Audio.Media.DATA + " = ?",
									new String[] { path });
				} else if (mimeType.startsWith("video")) {
					getActivity()
							.getContentResolver()
							.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + " = ?",
									new String[] { path });
				}
			}
		}
	}
}

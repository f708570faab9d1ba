/*
 * A ListView that browses a directory tree on external storage and turns chosen or checked files
 * into JSON for sending. The current directory is kept in pathStack as path segments: setStackPath
 * fills it, getCurrentPath joins it and navigateUp pops it. browseTo and listDirectory produce
 * sorted GenericPayload entries, and fileItems, a public list shared with the adapter, holds what
 * setAdapter shows. Row taps go to an ItemActionListener; FileBrowserAdapter counts checked rows
 * and submitSelection sends them. setSelectedViews must be called before any JSON-building method,
 * because each one clears that list first.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.messenger.SDCardAllPhoneFragment;
import com.dranelio.messenger.model.GenericPayload;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.ItemActionListener;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedFileBrowser extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter by reference and synchronized, so removeItem and the selection flags
     * act on exactly what the list shows.
     */
    public List fileItems;
    FileBrowserAdapter adapter;
    SDCardAllPhoneFragment parent;
    /**
     * True from onMeasure until the next onLayout; the adapter skips binding while it is set.
     */
    boolean layoutMeasuring;
    PhotoOnSdcardLoader iconLoader;
    private List folderList;
    private List fileList;
    /**
     * Path segments from the last setStackPath call, including the empty first segment of an
     * absolute path, which getCurrentPath skips.
     */
    private Stack pathStack;
    private Context context;
    private View footerView;
    private String rootPath;
    private int folderIconRes;
    private ItemActionListener listener;
    private final String serverUrl = "http://files.example";
    /**
     * Thumbnail views of the rows last turned into JSON, filled in by getItemJson and
     * buildSelectedJson.
     */
    private List selectedViews;

    public SharedFileBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fileItems = Collections.synchronizedList(new ArrayList());
        this.folderList = Collections.synchronizedList(new ArrayList());
        this.fileList = Collections.synchronizedList(new ArrayList());
        this.pathStack = new Stack();
        this.layoutMeasuring = false;
        this.context = context;
        setOnItemClickListener(this);
        // attrs must be non-null here. The folder image attribute reads as 0 when absent.
        this.folderIconRes = attrs.getAttributeResourceValue(serverUrl, "folderImage", 0);

        this.footerView = LayoutInflater.from(context).inflate(R.layout.common_divider, null);

        this.iconLoader = new PhotoOnSdcardLoader(context, R.drawable.loading_icon, 0);
        // Thumbnails are loaded at a square size taken from the grid icon dimension.
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.GridviewIconWidthHeight);
        this.iconLoader.setThumbSize(iconSize, iconSize);
    }

    private List sortItems(List items) {
        if (!items.isEmpty()) {
            // Sorts in place with FileNameComparator and returns the same list object.
            Collections.sort(items, new FileNameComparator(this));
        }
        return items;
    }

    private void collectSelectedView(View view) {
        Object tag = view.getTag();
        // Only rows built by FileBrowserAdapter carry a ViewHolder tag; other views, such as the
        // footer, add nothing.
        if ((tag instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) tag;
            this.selectedViews.add(holder.thumbView);
        }
    }

    private void addFileItem(List items, File file) {
        Logger.info("file_browser", "path=" + file.getAbsolutePath());
        GenericPayload item = new GenericPayload();

        item.filePath = file.getAbsolutePath();
        item.resName = file.getName();
        item.createTime = file.lastModified();

        // Directories get kind 1 and their entry count, which is 0 when listing fails. hidden
        // marks the configured root folders so the adapter shows a fixed icon for them.
        if (file.isDirectory()) {
            item.kind = 1;
            String[] files = file.list();
            item.fileCount = (files != null ? files.length : 0);

            item.fileSize = 0L;
            item.hidden = isRootPath(file);
        } else {
            // Files get kind 0 and their byte length, and are never marked hidden.
            item.fileCount = 0;
            item.kind = 0;
            item.fileSize = file.length();
            item.hidden = false;
        }
        items.add(item);
    }

    private boolean isRootPath(File file) {
        boolean found = false;
        try {
            // Matches either storage base followed by the application's root folder. Any exception
            // thrown while reading these paths yields false.
            if ((file != null) && (
                    (file.getAbsolutePath().equals(DranelioApplication.getInstance().externalBase + "/" + DranelioApplication.getInstance().rootFolder)) || (file.getAbsolutePath().equals(DranelioApplication.getInstance().secondaryBase + "/" + DranelioApplication.getInstance().rootFolder)))) {
                found = true;
            }
        } catch (Exception e) {
        }
        return found;
    }

    private void setStackPath(String path) {
        if (this.pathStack != null) {
            // Replaces the whole stack. For example, "/sdcard/DCIM" splits into "", "sdcard" and
            // "DCIM", which getCurrentPath joins back to "/sdcard/DCIM".
            this.pathStack.clear();
            String[] nodes = path.split("/");

            for (int i = 0; i < nodes.length; i++)
                this.pathStack.push(nodes[i]);
        }
    }

    private List listDirectory(String dirPath) {
        try {
            // These field lists are reused and rebuilt on every call, while the returned list is
            // new each time.
            this.folderList.clear();
            this.fileList.clear();

            File[] files = new File(dirPath).listFiles();
            // listFiles returns null for a missing or unreadable directory, and the method then
            // returns null.
            if (files != null) {
                List result = new ArrayList();
                // At the root path, with or without a trailing slash, a synthetic entry for
                // category 0 is added under whichever storage base starts with the root; the
                // external base is checked first.
                if ((!TextUtils.isEmpty(dirPath)) && ((dirPath.equals(this.rootPath)) || (dirPath.equals(this.rootPath + "/")))) {
                    Logger.info("file_browser", "path=" + dirPath + ",mRootPath=" + this.rootPath);
                    String parent = "";
                    if ((!TextUtils.isEmpty(DranelioApplication.getInstance().externalBase)) && (DranelioApplication.getInstance().externalBase.startsWith(dirPath)))
                        parent = DranelioApplication.getInstance().externalBase;
                    else if ((!TextUtils.isEmpty(DranelioApplication.getInstance().secondaryBase)) && (DranelioApplication.getInstance().secondaryBase.startsWith(dirPath))) {
                        parent = DranelioApplication.getInstance().secondaryBase;
                    }

                    if (!TextUtils.isEmpty(parent)) {
                        addFileItem(result, new File(parent, AppUtils.getCategoryName(this.context, 0)));
                    }
                }

                boolean showHiddenFile = AppPrefs.isShowHiddenFile(this.context);

                // Hidden entries are listed only when the show-hidden-files preference is on. An
                // entry that throws is skipped.
                for (File file : files) {
                    try {
                        if ((!file.isHidden()) || (showHiddenFile)) {

                            if (file.isDirectory()) {
                                // A directory named after category 0 directly under the root is
                                // not listed here.
                                if (!file.getPath().equals(this.rootPath + "/" + AppUtils.getCategoryName(this.context, 0)))
                                    addFileItem(this.folderList, file);
                            } else
                                addFileItem(this.fileList, file);
                        }
                    } catch (Exception e) {
                    }
                }
                // Folders come before files, and each group is sorted with the name comparator.
                result.addAll(sortItems(this.folderList));
                result.addAll(sortItems(this.fileList));

                return result;
            }
        } catch (Exception e) {
        }

        return null;
    }

    public long queryMediaId(int type, String path) {
        // Stays 0 when nothing matches, when the type is unknown on older versions, or when the
        // query throws.
        long id = 0L;
        try {
            Cursor cursor;
            // From API 11 the general Files table is searched whatever the type. Older versions
            // pick the images, audio or video table for type 1, 2 or 3, and any other type gives
            // no cursor.
            if (Build.VERSION.SDK_INT >= 11) {
                cursor = this.context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "album_id"}, "_data like ?", new String[]{path}, null);
            } else
                switch (type) {
                    case 1:
                        cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data like ?", new String[]{path}, null);

                        break;

                    case 2:
                        cursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_id"}, "_data like ?", new String[]{path}, null);

                        break;

                    case 3:
                        cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data like ?", new String[]{path}, null);

                        break;

                    default:
                        cursor = null;
                }
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
                // For type 2 the album id from the second column is returned instead of the row
                // id, so a song in album 7 yields 7.
                if (type == 2) {
                    id = cursor.getLong(1);
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                id = 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public String getRootPath() {
        return this.rootPath;
    }

    public String getItemJson(int position, View child) {
        // Clears the views recorded by the previous JSON build.
        if (selectedViews.size() > 0) {
            selectedViews.clear();
        }
        // Positions at or past the item count, such as the footer row, give null.
        if (position >= fileItems.size()) {
            return null;
        }
        GenericPayload item = (GenericPayload) fileItems.get(position);
        if (item == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        item.addToArray(this.context, jsonArray);
        // If addToArray adds nothing for the item, the result is null and no view is recorded.
        if (jsonArray.length() == 0) {
            return null;
        }

        collectSelectedView(child);
        return jsonArray.toString();
    }

    public List browseTo(String dirPath) {
        // A null path returns null and leaves the stack as it was.
        if (dirPath == null) {
            return null;
        }
        // The stack is reset before listing, so it changes even when the listing then returns
        // null.
        setStackPath(dirPath);
        return listDirectory(dirPath);
    }

    public void removeItem(int position) {
        // Removes by index, then refreshes the list, creating the adapter if it does not exist
        // yet.
        this.fileItems.remove(position);
        setAdapter();
    }

    public void putPackageInfo(Context context, String apkPath, JSONObject jsonObject) {
        // If the archive cannot be parsed, jsonObject is left untouched.
        PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packInfo != null)
            try {
                jsonObject.put("package_name", packInfo.packageName);

                jsonObject.put("version", packInfo.versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Builds a one-element JSON array with the file's category, size, icon path and encoded url.
     * The result is also stored in DranelioMainFragment.lastPath. Returns null when the position,
     * item or file is missing.
     */
    public String getFileJson(int position) {
        if (selectedViews.size() > 0) {
            selectedViews.clear();
        }
        if (position >= fileItems.size()) {
            return null;
        }
        GenericPayload item = (GenericPayload) fileItems.get(position);
        if (item == null) {
            return null;
        }

        File file = new File(item.filePath);
        // A missing file yields null, and lastPath keeps its previous value.
        if ((item.filePath != null) && (file.exists())) {

            JSONArray items = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                String filePath = item.filePath;
                String mimeType = FileUtil.getMimeType(this.context, file);

                String icon = "/other/fetch";
                String category = "other";
                // Category and icon follow the MIME type. Packages, images, video and audio get
                // their own fetch path; everything else, including an unknown type, stays "other".
                if (mimeType == null) {
                    category = "other";
                } else if (mimeType.equals("application/vnd.android.package-archive")) {
                    category = "app";
                    putPackageInfo(context, filePath, jsonObject);
                    // If the archive could not be parsed, package_name was never put, so getString
                    // throws, the catch leaves the array empty and null is returned.
                    icon = "/waiter/downloadAppIcon?ic=" + jsonObject.getString("package_name");
                } else if (mimeType.startsWith("image")) {
                    category = "image";
                    // queryMediaId returns 0 when the media store has no matching row, which gives
                    // "id=0".
                    icon = "/images/fetch?id=" + queryMediaId(1, filePath);
                } else if (mimeType.startsWith("video")) {
                    category = "video";
                    icon = "/video/fetch?id=" + queryMediaId(3, filePath);
                } else if (mimeType.startsWith("audio")) {
                    category = "audio";
                    icon = "/audio/fetch?id=" + queryMediaId(2, filePath);
                } else {
                    category = "other";
                }
                jsonObject.put("category", category);
                JSONArray jsons = new JSONArray();
                JSONObject innerObj = new JSONObject();
                innerObj.put("name", item.resName);
                // size holds the human-readable text from Formatter, not the byte count.
                innerObj.put("size", Formatter.formatFileSize(this.context, item.fileSize));
                innerObj.put("icon", icon);
                innerObj.put("url", AppUtils.encodeUrl(filePath));
                jsons.put(innerObj);
                jsonObject.put("items", jsons);
                items.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (items.length() == 0)
                return null;
            DranelioMainFragment.lastPath = items.toString();
            return DranelioMainFragment.lastPath;
        }

        return null;
    }

    public void cancelIconLoading() {
        this.iconLoader.resumeTasks();
    }

    public void pauseIconLoading() {
        this.iconLoader.stopTasks();
    }

    public void resumeIconLoading() {
        this.iconLoader.shutdown();
    }

    public String navigateUp() {
        // Returns "" at the root. Otherwise it drops one segment and returns the parent path, so
        // "/sdcard/DCIM" with root "/sdcard" gives "/sdcard".
        String dirPath = "";
        if (this.pathStack != null) {
            String current = getCurrentPath();
            if (this.rootPath.equals(current))
                dirPath = "";
            else {
                this.pathStack.pop();
                dirPath = getCurrentPath();
            }
        }
        return dirPath;
    }

    public String getCurrentPath() {
        // Starts with "/", appends each non-blank segment plus "/", then drops the last character.
        // An empty stack therefore gives "" rather than "/".
        String dirPath = "/";
        Iterator it = this.pathStack.iterator();
        while (it.hasNext()) {
            String sub = (String) it.next();
            if (!TextUtils.isEmpty(sub.trim())) {
                dirPath = dirPath + sub + "/";
            }
        }
        return dirPath.substring(0, dirPath.length() - 1);
    }

    public void submitSelection() {
        // The JSON is built in the background and sent when the task finishes.
        new FileBrowserSubmitTask(this).execute(new Integer[0]);
    }

    public String buildSelectedJson() {
        if (this.selectedViews.size() > 0) {
            this.selectedViews.clear();
        }
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < fileItems.size(); index++) {
            GenericPayload item = (GenericPayload) fileItems.get(index);
            // Each selected flag is cleared while building, so unchecking the rows afterwards does
            // not lower the adapter's count a second time.
            if ((item != null) && (item.selected)) {
                item.selected = false;
                item.addToArray(this.context, jsonArray);
            }
        }
        if (jsonArray.length() == 0) {
            return null;
        }

        // Iterates a copy of the holders and records the thumbnails of rows that still show a
        // check.
        for (ViewHolder holder : (List<ViewHolder>) adapter.getHolders()) {
            if (holder.checkBox.isChecked()) {
                selectedViews.add(holder.thumbView);
            }
        }

        return jsonArray.toString();
    }

    public int getSelectedCount() {
        // Returns 0 until setAdapter has been called for the first time.
        return adapter == null ? 0 : adapter.selectedCount;
    }

    public void clearSelection() {
        // Flags are cleared before the checkboxes, so each setChecked(false) hits
        // CheckChangeListener's early return. The count is then set to 0 and reported once.
        for (GenericPayload entity : (List<GenericPayload>) fileItems) {
            entity.selected = false;
        }

        for (ViewHolder holder : (List<ViewHolder>) adapter.holders) {
            holder.checkBox.setChecked(false);
        }
        adapter.setSelectedCount(0);
        adapter.notifySelectionChanged(0);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Logger.info("test", "onitemclick position is " + position);
        // The footer row sits at index fileItems.size(), e.g. index 5 when there are five items,
        // and is ignored here.
        if (position >= fileItems.size()) {
            return;
        }
        GenericPayload item = (GenericPayload) fileItems.get(position);
        // Opening a folder only moves the path stack and hands the new path to onItemChosen; the
        // listing is not reloaded here.
        if (item.kind == 1) {
            setStackPath(item.filePath);
            if (this.listener != null) {
                this.listener.onItemChosen(getCurrentPath());
            }
        } else {
            if (this.listener != null) {
                // The file path is built from the current stack, not from item.filePath.
                String path = getCurrentPath() + "/" + item.resName;
                this.listener.onItemAction(path, position, view);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measuring is over once layout starts, so the adapter binds rows again.
        this.layoutMeasuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.layoutMeasuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter() {
        if (adapter == null) {
            // On the first call the footer is added before setAdapter, which older ListView
            // versions require, and the adapter also becomes the scroll and recycler listener.
            this.adapter = new FileBrowserAdapter(this, context, fileItems);
            addFooterView(this.footerView);
            setAdapter(this.adapter);
            setOnScrollListener(adapter);
            setRecyclerListener(adapter);
        } else {
            // Later calls keep the existing adapter and only ask it to redraw.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnFileBrowserListener(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;
    }

    public void setParent(SDCardAllPhoneFragment parent) {
        this.parent = parent;
    }

    public void setPauseWork(boolean pauseWork) {
        this.iconLoader.setPaused(pauseWork);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSelectedViews(List selected) {
        this.selectedViews = selected;
    }

    static class FileBrowserMimeType
    {

        public static class MimeTypeHeader
        {
        }
    }

    /**
     * Caches one row's child views; FileBrowserAdapter stores it as the row view's tag.
     */
    public static final class ViewHolder {

            public ImageView thumbView;

            public ImageView badgeView;

            public TextView nameText;

            public TextView detailText;

            public CheckBox checkBox;

            public LinearLayout container;
            final SharedFileBrowser browser;

            public ViewHolder(SharedFileBrowser fileBrowser) {
                this.browser = fileBrowser;
            }
    }
}

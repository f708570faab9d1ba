/*
 * List adapter for the SD-card category screen. The same class serves the root category list and
 * each per-category file list, and it tells which one it is by comparing itself with the
 * fragment's adapter fields. getView binds verified entries as category headers and other entries
 * as file rows with a checkbox. It keeps the bound holders so selection changes can be mirrored
 * onto the visible checkboxes. Selection, clicks and the action sheet all produce JSON arrays
 * describing files, built by CategoryPayload.addToArray or addItemJson. The fragment sends these
 * arrays, or they are stored for a later hotspot connection.
 */
package com.dranelio.messenger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.model.CategoryPayload;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileTypes;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FileListAdapter extends BaseAdapter implements AbsListView.RecyclerListener, AdapterView.OnItemClickListener
{
    /**
     * Entries shown by this adapter, indexed by list position. ItemActionListener removes deleted
     * entries from this list directly.
     */
    ArrayList items;
    private LayoutInflater inflater;
    /**
     * ViewHolders of rows bound while the list was not busy. Holders are added in getView and
     * removed in onMovedToScrapHeap; clearSelection and buildSelectedShareJson walk this list to
     * reach on-screen checkboxes.
     */
    List holders;
    /**
     * Number of checked entries. stepSelectedCount moves it by one per checkbox change and
     * clearSelection resets it to 0; each new value is reported to the host activity.
     */
    private int selectedCount = 0;
    final SDCardCateFragment fragment;

    /**
     * Appends one JSON object describing a file to jsonarray and returns 1. It returns -1 without
     * touching the array when the file is gone, and -2 when an APK's package info can't be read.
     * The object holds a category (app, image, video, audio or other, chosen from the MIME type)
     * and an items array with one entry: name, formatted size, icon URL and encoded path. For
     * example, an image whose MediaStore id is 42 gets the icon /images/fetch?id=42.
     */
    private int addItemJson(CategoryPayload categoryPayload, JSONArray jsonarray) throws JSONException
    {
        File file = new File(categoryPayload.filePath);
        if(!file.exists())
            return -1;
        JSONObject jsonobject = new JSONObject();
        String filetype = null;
        // Icon path kept for files that are not an app, image, video or audio, and for a null MIME
        // type.
        String iconUrl = "/other/fetch";
        String filemime = FileUtil.getMimeType(fragment.getActivity(), file);

        if(filemime == null) {
            filetype = "other";
        }else if(filemime.equals("application/vnd.android.package-archive")) {
            filetype = "app";
            addPackageInfo(fragment.getActivity(), categoryPayload.filePath, jsonobject);
            // optString gives an empty name if addPackageInfo stored no package name, so an
            // unreadable APK reaches the -2 return below.
            iconUrl = "/waiter/downloadAppIcon?ic=" + jsonobject.optString("package_name");
        } else  if(filemime.startsWith("image")) {
            filetype = "image";
            // The flags 1, 3 and 2 select the images, video and audio tables in queryMediaId below
            // API 11. An id of 0 means no MediaStore row matched.
            long queryMediaId = queryMediaId(1, categoryPayload.filePath);
            iconUrl = (new StringBuilder()).append("/images/fetch?id=").append(queryMediaId).toString();
        } else if(filemime.startsWith("video")) {
            filetype = "video";
            long queryMediaId = queryMediaId(3, categoryPayload.filePath);
            iconUrl = (new StringBuilder()).append("/video/fetch?id=").append(queryMediaId).toString();
        } else if(filemime.startsWith("audio")) {
            filetype = "audio";
            long queryMediaId = queryMediaId(2, categoryPayload.filePath);
            iconUrl = (new StringBuilder()).append("/audio/fetch?id=").append(queryMediaId).toString();
        } else {
            filetype = "other";
        }
        jsonobject.put("category", filetype);
        JSONArray jsonarray1 = new JSONArray();
        JSONObject jsonobject1 = new JSONObject();
        jsonobject1.put("name", categoryPayload.resName);
        jsonobject1.put("size", Formatter.formatFileSize(fragment.getActivity(), categoryPayload.fileSize));
        jsonobject1.put("icon", iconUrl);
        jsonobject1.put("url", AppUtils.encodeUrl(categoryPayload.filePath));
        jsonarray1.put(jsonobject1);
        jsonobject.put("items", jsonarray1);
        // For an APK, addPackageInfo is called a second time here. If it fails, the built object
        // is dropped and -2 is returned, which getItemShareJson turns into a toast.
        if(filetype.equals("app") && !addPackageInfo(fragment.getActivity(), file.getAbsolutePath(), jsonobject))
        {
            return -2;
        } else
        {
            jsonarray.put(jsonobject);
            return 1;
        }
    }

    /**
     * Unchecks every entry in items and every tracked checkbox, then resets the count to 0 and
     * tells the host activity. The flags are cleared first, so the EntryCheckListener calls
     * triggered by setChecked(false) see no change and leave the count alone.
     */
    final void clearSelection()
    {
        CategoryPayload categoryPayload;
        Iterator iterator;
        for(iterator = items.iterator(); iterator.hasNext(); categoryPayload.selected = false)
            categoryPayload = (CategoryPayload)iterator.next();

        iterator = holders.iterator();
        while(iterator.hasNext())
                ((ViewHolder)iterator.next()).checkBox.setChecked(false);
        setSelectedCount(0);
        notifyCategoryChanged(0);
    }

    /**
     * Sends the single entry at index through the fragment. The fragment's selectedItems is
     * replaced with that row's icon. Nothing is sent when index is past the end or when addToArray
     * adds nothing.
     */
    void shareItem(int index, View view)
    {
        CategoryPayload categoryPayload;
        JSONArray jsonarray = new JSONArray();
        ArrayList<CategoryPayload>  arraylist = new ArrayList(items);
        // Guards against an index at or past the end of the list, for example a position held by
        // an action sheet after entries were removed.
        if(arraylist.size()-index>0){
            categoryPayload = arraylist.get(index);
            Logger.info("sdcard_share", "index = " + index);
            categoryPayload.addToArray(fragment.getActivity(), jsonarray);
            if(jsonarray.length() == 0)
            {
                return;
            }
            if(fragment.selectedItems.size() > 0)
            {
                fragment.selectedItems.clear();
            }

            // Only a view whose tag is a ViewHolder contributes an icon; any other view leaves
            // selectedItems empty.
            if(view.getTag() instanceof ViewHolder) {
                ViewHolder viewholder = (ViewHolder)view.getTag();
                fragment.selectedItems.add(viewholder.icon);
            }
            fragment.sendMessage(jsonarray.toString());
        }
    }

    /**
     * Fills a header row for a verified entry by matching its resName against the five category
     * string resources. The matching category supplies the icon, the description (shown in the
     * date view) and the count, which is the size of the fragment's list for that category. Twelve
     * documents give a title like the category name followed by (12). An unmatched name shows
     * count 0 and keeps whatever icon and description the recycled row had.
     */
    private void bindCategoryHeader(ImageView imageview, TextView textview, TextView textview1, CategoryPayload categoryPayload)
    {
        int count = 0;
        if(!categoryPayload.verified)
        {
            return;
        }
        if(fragment.getString(R.string.category_document).equals(categoryPayload.resName))
        {
            imageview.setImageResource(R.drawable.icon_category_document);
            textview1.setText(R.string.category_document_desc);
            count = fragment.docs.size();
        } else
        if(fragment.getString(R.string.category_ebook).equals(categoryPayload.resName))
        {
            imageview.setImageResource(R.drawable.icon_category_ebook);
            textview1.setText(R.string.category_ebook_desc);
            count = fragment.ebooks.size();
        } else
        if(fragment.getString(R.string.category_app).equals(categoryPayload.resName))
        {
            imageview.setImageResource(R.drawable.icon_category_app);
            textview1.setText(R.string.category_app_desc);
            count = fragment.apps.size();
        } else
        if(fragment.getString(R.string.category_archive).equals(categoryPayload.resName))
        {
            imageview.setImageResource(R.drawable.icon_category_archive);
            textview1.setText(R.string.category_archive_desc);
            count = fragment.archives.size();
        } else
        if(fragment.getString(R.string.category_bigfile).equals(categoryPayload.resName))
        {
            imageview.setImageResource(R.drawable.icon_category_bigfile);
            textview1.setText(R.string.category_bigfile_desc);
            count = fragment.bigFiles.size();
        }
        textview.setText((new StringBuilder()).append(categoryPayload.resName).append(" (").append(count).append(")").toString());
    }

    /**
     * Chooses the row icon by which of the fragment's adapters this is. Documents get a name-based
     * icon from FileTypes, and apps are loaded through the fragment's photoLoader from the file
     * path. Ebooks, archives and big files share one generic icon, and any other adapter leaves
     * the icon unchanged.
     */
    private void bindIcon(ImageView imageview, CategoryPayload categoryPayload)
    {
        if(this == fragment.docAdapter){
            imageview.setImageResource(FileTypes.getIconRes(fragment.getActivity(), categoryPayload.resName));}
        else if(this == fragment.ebookAdapter){
            imageview.setImageResource(R.drawable.icon_file_row);}
        else if(this == fragment.appAdapter){
            fragment.photoLoader.loadImage(imageview, categoryPayload.filePath);}
        else if(this == fragment.archiveAdapter){
            imageview.setImageResource(R.drawable.icon_file_row);}
        else if(this == fragment.bigFileAdapter){
            imageview.setImageResource(R.drawable.icon_file_row);}
    }

    /**
     * Moves the count by one for a check or an uncheck and reports the new total. For example,
     * checking a third file takes the count from 2 to 3, and the activity is told 3.
     */
    void stepSelectedCount(boolean isCheck)
    {
        if(isCheck)
        {
            setSelectedCount(selectedCount + 1);
        } else
        {
            setSelectedCount(selectedCount - 1);
        }
        notifyCategoryChanged(selectedCount);
    }

    final int getSelectedCount()
    {
        return selectedCount;
    }

    final void setSelectedCount(int num)
    {
        selectedCount = num;
    }

    /**
     * Builds the JSON for all checked entries and returns it, or returns null when nothing was
     * added. On success, the icons of rows whose checkbox is still checked go into the fragment's
     * selectedItems. Entry flags are cleared here, but the checkboxes and selectedCount are not
     * changed.
     */
    final String buildSelectedShareJson()
    {
        if(fragment.selectedItems.size() > 0)
        {
            fragment.selectedItems.clear();
        }
        JSONArray jsonarray = new JSONArray();
        for(int i = 0; i < items.size(); i++)
        {
            CategoryPayload categoryPayload = (CategoryPayload)items.get(i);
            Logger.info("sdcard_share", "index = " + i);
            try
            {
                if(categoryPayload.selected)
                {
                    categoryPayload.addToArray(fragment.getActivity(), jsonarray);
                }
            } finally
            {
                // The finally block resets each visited entry's flag, even one whose addToArray
                // threw.
                categoryPayload.selected = false;
            }
        }

        if(jsonarray.length() == 0)
        {
            return null;
        }
        Iterator iterator = holders.iterator();
        while(iterator.hasNext())
        {
            ViewHolder viewholder = (ViewHolder)iterator.next();
            if(viewholder.checkBox.isChecked()) {
                fragment.selectedItems.add(viewholder.icon);
            }
        }
        return jsonarray.toString();
    }

    /**
     * Returns install for the app list and open for any other list; it is used as the second
     * caption of the action sheet.
     */
    private int getActionTitleRes()
    {
        int res = this == fragment.appAdapter ? R.string.action_install : R.string.action_open;
        return res;
    }

    /**
     * The cast requires the fragment's activity to be a ConnectMainActivity; the count is reported
     * under the key sdcard_cate.
     */
    private void notifyCategoryChanged(int num)
    {
        ((ConnectMainActivity)fragment.getActivity()).onSelectedCountChanged("sdcard_cate", num);
    }

    /**
     * Returns null for an index past the end, a missing file (with a toast), an empty result or a
     * swallowed JSONException. On success it also stores the result in
     * DranelioMainFragment.lastPath.
     */
    final String getItemShareJson(int index)
    {
        String filecateJson = null;
        // selectedItems is emptied even on the paths that return null.
        if(fragment.selectedItems.size() > 0)
        {
            fragment.selectedItems.clear();
        }
        JSONArray jsonarray = new JSONArray();
        List list = items;
        if(list.size()-index<=0){
            filecateJson = null;
        }else{
            CategoryPayload categoryPayload = (CategoryPayload)list.get(index);
            try
            {
                File file = new File(categoryPayload.filePath);
                if(!file.exists())
                {
                    Toast.makeText(fragment.getActivity(), (new StringBuilder()).append(categoryPayload.resName).append(" ").append(fragment.getString(R.string.item_unavailable)).toString(), Toast.LENGTH_SHORT).show();
                    return null;
                }
                // A -2 result shows a parse-failure toast. The array then stays empty, so null is
                // returned.
                if(addItemJson(categoryPayload, jsonarray) == -2)
                {
                    Toast.makeText(fragment.getActivity(), categoryPayload.resName + " " + fragment.getString(R.string.apk_parse_failed), Toast.LENGTH_SHORT).show();
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            if(jsonarray.length() == 0){
                filecateJson = null;
            }else{
                DranelioMainFragment.lastPath = jsonarray.toString();
                filecateJson = DranelioMainFragment.lastPath;
            }
        }
   return filecateJson;
    }


    /**
     * Finds the MediaStore row for a path and returns its id. It returns 0 when nothing matches,
     * when the query throws, or, below API 11, when flag is not 1, 2 or 3. From API 11, one query
     * over the Files table serves every type, and flag only decides which column is read.
     */
    public long queryMediaId(int flag, String str)
    {
        long mediaId = 0L;
        Cursor cursor = null;

        try{
            if(Build.VERSION.SDK_INT >=11){
                cursor = fragment.getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "album_id"}, "_data like ?", new String[]{str}, null);
            }else{
                switch(flag){
                    case 1:{
                        cursor = fragment.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data like ?", new String[]{str}, null);
                        break;
                    }
                    case 2:{
                        cursor = fragment.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_id"}, "_data like ?", new String[]{str}, null);
                        break;
                    }
                    case 3:{
                        cursor = fragment.getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data like ?", new String[]{str}, null);
                        break;
                    }
                }
            }

            // With several matching rows, only the first is used.
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                mediaId = cursor.getLong(0);
                // audio entries are identified by their album id
                if(flag == 2){
                    mediaId = cursor.getLong(1);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
  return mediaId;
    }

    public CategoryPayload getEntry(int index)
    {
        CategoryPayload categoryPayload = (CategoryPayload)items.get(index);
        return categoryPayload;
    }

    /**
     * Writes the package name and version code of the APK at filePath into jsonobject. It returns
     * false when the archive can't be parsed or a put throws.
     */
    public boolean addPackageInfo(Context context, String filePath, JSONObject jsonobject)
    {
        PackageInfo packageinfo = context.getPackageManager().getPackageArchiveInfo(filePath, 1);
        if(packageinfo != null)
        {
            try{
            jsonobject.put("package_name", packageinfo.packageName);
            jsonobject.put("version", packageinfo.versionCode);
            }
            catch(JSONException e){
                e.printStackTrace();
                return false;
            }
        }else
        {
        return false;
        }
 return true;
    }

    public FileListAdapter(SDCardCateFragment sdCard, ArrayList arrayList)
    {
        super();
        fragment =sdCard;
        // items is the caller's list itself, not a copy, so removals made through adapter.items
        // change that list too.
        items = arrayList;
        inflater= LayoutInflater.from(sdCard.getActivity());
        holders = new ArrayList();
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getEntry(position);
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    /**
     * Reuses the row view and its ViewHolder when one is given, otherwise inflates a row and
     * stores a new holder as its tag. While the fragment's list reports busy, the view is returned
     * without binding, so a reused row keeps its old content.
     */
    @Override
    public View getView(int currentIndex, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder(fragment);
            view = inflater.inflate(R.layout.cata_file_list_item, null);
            holder.container = (LinearLayout)view.findViewById(R.id.cata_file_list_main_item_linear);
            holder.contentLayout = (LinearLayout)view.findViewById(R.id.cata_file_details_linear);
            holder.flagLayout = (FrameLayout)view.findViewById(R.id.cata_send_frame);
            holder.icon = (ImageView)view.findViewById(R.id.cata_file_icon);
            holder.thumb = (ImageView)view.findViewById(R.id.cata_file_badge_new);
            holder.nameView = (TextView)view.findViewById(R.id.cata_file_name);
            holder.sizeView = (TextView)view.findViewById(R.id.cata_file_size);
            holder.dateView = (TextView)view.findViewById(R.id.cata_file_date);
            holder.checkBox = (CheckBox)view.findViewById(R.id.cata_file_check);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
 
        if(!fragment.listView.isBusy()){
          CategoryPayload categoryPayload = getEntry(currentIndex);
            // Verified entries are category headers: the send frame is hidden, and the title and
            // count come from bindCategoryHeader.
            if(categoryPayload.verified){
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.flagLayout.setVisibility(View.GONE);
                bindCategoryHeader(holder.icon, holder.nameView, holder.dateView, categoryPayload);
            }else{
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.flagLayout.setVisibility(View.VISIBLE);
                holder.nameView.setText(categoryPayload.resName);
                holder.sizeView.setText(Formatter.formatFileSize(fragment.getActivity(), categoryPayload.fileSize));
                holder.dateView.setText(AppUtils.formatDateTime(categoryPayload.createTime));
                bindIcon(holder.icon, categoryPayload);
                // The listener is swapped before setChecked, so restoring this entry's state can't
                // change the entry previously bound to this recycled row. EntryCheckListener also
                // ignores the call, because the state matches.
                holder.checkBox.setOnCheckedChangeListener(new EntryCheckListener(this, categoryPayload));
                holder.checkBox.setChecked(categoryPayload.selected);
            }
            // The contains check keeps a reused holder from being listed twice.
            if(!holders.contains(holder)){
                holders.add(holder);
            }
        }
  return view;
    }

    /**
     * On the root adapter, a click opens that category. On a file list, it opens an action sheet
     * with share, open or install, and delete, plus connect phone when not connected. The action
     * positions 0 to 3 map to the cases in ItemActionListener.
     */
    @Override
    public void onItemClick(AdapterView adapterview, View view, int index, long l)
    {
        if(index<items.size()){
            CategoryPayload categoryPayload;
            categoryPayload = getEntry(index);
            if(this == fragment.rootAdapter){
                fragment.showCategory(categoryPayload);
                return;
            }
            int[] caption= {
                    R.string.action_share, getActionTitleRes(), R.string.action_delete
            };
            boolean isApp = this == fragment.appAdapter ? true : false;
            int resId = isApp ? R.drawable.ic_action_install : R.drawable.ic_action_open;
            int icon[] = {
                    R.drawable.ic_action_share, resId, R.drawable.ic_action_delete
            };
            // The fourth action is added only while the connection state is not connected;
            // ItemActionListener handles it as index 3.
            if(ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
                caption = new int[]{R.string.action_share, getActionTitleRes(), R.string.action_delete, R.string.connect_phone};
                icon = new int[]{R.drawable.ic_action_share, resId, R.drawable.ic_action_delete, R.drawable.ic_action_connect};
            }
            (new AndouDialog(fragment.getActivity())).addText(categoryPayload.resName).addActionItems(icon, caption, new ItemActionListener(this, index, view, categoryPayload)).show();
        }
    }

    /**
     * Drops the recycled row's holder so that clearSelection and buildSelectedShareJson stop
     * touching rows that are no longer shown.
     */
    @Override
    public void onMovedToScrapHeap(View view)
    {
        holders.remove(view.getTag());
    }
}

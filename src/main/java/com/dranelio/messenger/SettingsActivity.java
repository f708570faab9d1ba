/*
 * Settings screen. In onCreate, bindViews loads each switch's state from AppPrefs and
 * bindListeners wires rows and switches to their handlers. The screen also hosts the dialogs those
 * handlers open: confirming history clearing, choosing a storage path, and entering an 8-character
 * password. The path chooser fills three parallel arrays, paths, pathLabels and pathChecked, all
 * indexed alike, plus selectedIndex. RadioOptionAdapter shares these arrays, and onActivityResult
 * patches them after the user grants a storage tree. refreshHistory marks every history row,
 * deletes received files on request, and posts a toast on the UI thread.
 */
package com.dranelio.messenger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.image.util.AndroidVersion;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.views.materialdesign.SwitchButton;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SettingsActivity extends BaseActivity {

    private RelativeLayout cacheRow;
    private LinearLayout clearRow;
    private LinearLayout storageRow;
    private LinearLayout dataRow;
    private SwitchButton wifiSwitch;
    private SwitchButton autoSwitch;
    private SwitchButton notifySwitch;
    private SwitchButton animSwitch;
    SwitchButton pwdSwitch;
    private SwitchButton systemAppSwitch;
    private LinearLayout apiRow;
    private View apiDivider;
    private SwitchButton soundSwitch;
    private SwitchButton shakeSwitch;
    private SwitchButton netSwitch;
    private SwitchButton mobileDataSwitch;


    /**
     * True on API 11 (Honeycomb) and later; below that, bindViews hides the storage row and its
     * divider.
     */
    private boolean isApi11() {
        int version = Build.VERSION.SDK_INT;
        boolean u = version >= Build.VERSION_CODES.HONEYCOMB;
        return u;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so that the fade-in and push-right-out pair replaces
        // the default close animation, whatever code path calls finish.
        overridePendingTransition(R.anim.fade_in, R.anim.push_right_out);
    }

    /**
     * 刷新历史记录：删除文件/清空记录
     */
    public synchronized void refreshHistory(boolean deleteRecord) {
        // History rows are read only when deleteRecord is true. Columns are read by position in
        // projection order: encoded path, type, category.
        if (deleteRecord) {
            Cursor cursor = HistoryManager.getInstance().queryRecords(
                    getApplicationContext(), "history",
                    new String[]{"p2_t1", "d3", "c1_g4"},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Paths are stored Base64-encoded, so each is decoded before being used as a
                    // file path.
                    String path = AppUtils.decodeBase64(cursor.getString(0));
                    int type = cursor.getInt(1);
                    String category = cursor.getString(2);
                    // Only received entries (type 0) have their files deleted; sent entries keep
                    // theirs.
                    if (type == 0 && deleteRecord) {
                        deleteMediaFiles(path, category);
                    }
                }
                cursor.close();
            }
        }
        // The where clause is null, so column d1_l8 is set to 1 on every history row, whether or
        // not files were deleted first.
        ContentValues values = new ContentValues();
        values.put("d1_l8", 1);
        HistoryManager.getInstance().updateRecordByWhereArgs(getApplicationContext(), values, null, null);
        // synchronized allows one cleanup per activity at a time; runOnUiThread keeps the toast on
        // the main thread whichever thread calls this method.
        runOnUiThread(new ShowToastTask(this));
    }

    /**
     * Removes one file or folder along with its MediaStore row. It returns -1 for an empty path or
     * a failed folder delete, 1 after a folder delete, and otherwise whatever FileUtil.deleteFile
     * returns for a file.
     */
    private int deleteMediaFiles(String path, String category) {
        int nRet = -1;
        if (!TextUtils.isEmpty(path)) {
            // The media row is matched where its _data column equals the path; categories other
            // than audio, image or video touch no MediaStore table.
            if ("audio".equals(category)) {
                getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{path});
            } else if ("image".equals(category)) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{path});
            } else if ("video".equals(category)) {
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{path});
            }
            File file = new File(path);
            // Folders go through deleteRecursively; an IOException there is swallowed and leaves
            // nRet at -1.
            if (file.isDirectory()) {
                try {
                    FileUtil.deleteRecursively(file);
                    nRet = 1;
                } catch (IOException e) {
                }
            } else {
                nRet = FileUtil.deleteFile(this, file);
            }
        }
        return nRet;
    }

    void showMessage(int resid) {
        // Skipped while the activity is finishing, so that no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .content(resid)
                    .positiveText(R.string.btn_text_i_know)
                    .positiveColorRes(R.color.text_color_blue).build();
            dialog.show();
        }
    }

    //通过创建文件的方式判断目录是否可写
    private boolean canWriteTo(String path) {
        // The timestamp makes a clash with an existing file unlikely; if a file with that name
        // already exists, createNewFile returns false and the directory counts as not writable.
        String tmpFile = "shanchuan_test_" + System.currentTimeMillis() + ".txt";
        File file = new File(path, tmpFile);
        boolean bRet = false;
        try {
            bRet = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }
        // The probe file is deleted whether or not it was created; deleting a missing file just
        // returns false.
        file.delete();
        return bRet;
    }

    /**
     * Each switch is set from its stored preference before bindListeners attaches listeners, so
     * restoring state here does not fire the change handlers.
     */
    private void bindViews() {
        cacheRow = (RelativeLayout) findViewById(R.id.layout_back);
        storageRow = (LinearLayout) findViewById(R.id.settings_storage);
        dataRow = (LinearLayout) findViewById(R.id.settings_data);
        clearRow = (LinearLayout) findViewById(R.id.settings_clear_histories);
        // wifiSwitch, autoSwitch and notifySwitch hold the show-hidden-files, show-.nomedia-files
        // and photo-filter preferences, in that order.
        wifiSwitch = (SwitchButton) findViewById(R.id.cb_file_hidden);
        wifiSwitch.setChecked(AppPrefs.isShowHiddenFile(this));
        autoSwitch = (SwitchButton) findViewById(R.id.cb_file_nomedia);
        autoSwitch.setChecked(AppPrefs.isShowNomediaFile(this));
        notifySwitch = (SwitchButton) findViewById(R.id.cb_show_photos);
        notifySwitch.setChecked(AppPrefs.isHasPhotoFilter(this));
        apiRow = (LinearLayout) findViewById(R.id.settings_storage_api21);
        apiDivider = findViewById(R.id.api21_divider);
        // Below API 11 the storage row and its divider are hidden.
        if (!isApi11()) {
            apiRow.setVisibility(View.GONE);
            apiDivider.setVisibility(View.GONE);
        }
        animSwitch = (SwitchButton) findViewById(R.id.cb_anim);
        animSwitch.setChecked(AppPrefs.isEnableAnim(this));
        // Unlike the other switches, pwdSwitch is package-visible, so other classes in this
        // package can reach it.
        pwdSwitch = (SwitchButton) findViewById(R.id.cb_enable_pwd);
        pwdSwitch.setChecked(AppPrefs.hasPwd(this));
        systemAppSwitch = (SwitchButton) findViewById(R.id.cb_system_app);
        systemAppSwitch.setChecked(AppPrefs.isShowSystemApp(this));
        soundSwitch = (SwitchButton) findViewById(R.id.cb_enable_sound);
        soundSwitch.setChecked(AppPrefs.isNeedSound(this));
        shakeSwitch = (SwitchButton) findViewById(R.id.cb_enable_shake);
        shakeSwitch.setChecked(AppPrefs.isNeedShake(this));
        netSwitch = (SwitchButton) findViewById(R.id.cb_enable_net);
        netSwitch.setChecked(AppPrefs.isNeedNet(this));
        mobileDataSwitch = (SwitchButton) findViewById(R.id.cb_enable_md);
        mobileDataSwitch.setChecked(AppPrefs.isMobileDataConnect(this));
    }

    private void bindListeners() {
        // Each handler is given this activity so it can reach the package-visible dialogs and
        // fields below.
        cacheRow.setOnClickListener(new CloseClickListener(this));
        storageRow.setOnClickListener(new NoOpClickListener(this));
        dataRow.setOnClickListener(new ActionOneClickListener(this));
        clearRow.setOnClickListener(new ActionTwoClickListener(this));
        wifiSwitch.setOnCheckedChangeListener(new SettingOneToggleListener(this));
        autoSwitch.setOnCheckedChangeListener(new SettingTwoToggleListener(this));
        notifySwitch.setOnCheckedChangeListener(new SettingThreeToggleListener(this));
        animSwitch.setOnCheckedChangeListener(new SettingFourToggleListener(this));
        pwdSwitch.setOnCheckedChangeListener(new ModeToggleListener(this));
        systemAppSwitch.setOnCheckedChangeListener(new SettingsSwitchMListener(this));
        soundSwitch.setOnCheckedChangeListener(new SettingsSwitchAListener(this));
        shakeSwitch.setOnCheckedChangeListener(new SettingsSwitchIListener(this));
        netSwitch.setOnCheckedChangeListener(new SettingsSwitchHListener(this));
        mobileDataSwitch.setOnCheckedChangeListener(new SettingsSwitchGListener(this));
    }

    final void showClearCacheDialog() {
        // Confirmation before histories are cleared; ClearCacheCallback receives the OK or cancel
        // choice. Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .content(R.string.dialog_clear_histories_message2)
                    .positiveText(R.string.btn_text_ok)
                    .positiveColorRes(R.color.mdtp_accent_color)
                    .negativeText(R.string.btn_text_cancel)
                    .negativeColorRes(R.color.colorRed)
                    .callback(new ClearCacheCallback(this)).show();
        }
    }

    /**
     * Adapter behind the path dialog; it is kept in a field so that onActivityResult can move its
     * selection after a tree grant.
     */
    RadioOptionAdapter pathAdapter;
    /**
     * Paths offered by the chooser. pathLabels and pathChecked share its indexes, and pathChecked
     * is true where the path can be written without a further grant.
     */
    String[] paths = null;
    /**
     * The row whose path matches the saved location, or 0 when none matches.
     */
    int selectedIndex = 0;
    MaterialDialog pathDialog = null;
    /**
     * Starts as two null slots until showPathChooser fills it.
     */
    String[] pathLabels = new String[2];
    boolean[] pathChecked = null;

    //在onActivityResult中更改路径后置为true
    boolean pathsChanged = false;

    final void showPathChooser() {
        if (!isFinishing()) {
            // Reset on every open; onActivityResult sets it to true once a grant changes a path.
            pathsChanged = false;
            //开始进行相关处理，存储路径和展示路径
            Map<String, Boolean> volumes = AppUtils.getMountedVolumes(this);
            // A null or empty volume map falls to the else branch, which offers only the primary
            // external storage directory.
            if (volumes != null && volumes.size() > 0) {
                switch (volumes.size()) {
                    // With one volume the loop runs once, so the path and label come from that
                    // entry. The row is marked writable without a write probe.
                    case 1:
                        String path = "";
                        for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
                            path = entry.getKey();
                            boolean isExternal = entry.getValue();
                            if (isExternal) {
                                pathLabels = new String[]{getString(R.string.settings_path_sdcard)};
                            } else {
                                pathLabels = new String[]{getString(R.string.settings_path_internal)};
                            }
                        }
                        paths = new String[]{path};
                        pathChecked = new boolean[1];
                        pathChecked[0] = true;
                        break;
                    // With two or more volumes, only the first two in the map's iteration order
                    // are shown. For example, with three volumes, index reaches 2 on the third
                    // entry and the loop stops.
                    default://取内置SD卡和外置SD卡2个存储路径进行展示
                        paths = new String[2];
                        pathLabels = new String[2];
                        pathChecked = new boolean[2];
                        int index = 0;
                        for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
                            if (index > 1) {
                                break;
                            }
                            String path1 = entry.getKey();
                            boolean external = entry.getValue();
                            // Writing a temporary file here decides whether the volume can be used
                            // directly or needs permission first.
                            boolean bRet = canWriteTo(path1);
                            paths[index] = path1;
                            if (external) {
                                pathLabels[index] = getString(R.string.settings_path_sdcard);
                                if (bRet) {//能直接写数据，就不用授权了
                                    pathChecked[index] = true;
                                } else {
                                    // On Lollipop and later, an unwritable card needs a
                                    // storage-tree grant. A saved tree URI replaces the path with
                                    // its resolved folder; otherwise the path becomes the request
                                    // text, which onActivityResult later matches.
                                    if (FileUtils2.isLollipopOrLater()) {
                                        pathChecked[index] = false;
                                        if (AppPrefs.isStorageFlag(this)) {
                                            String uri = AppPrefs.getTreeUri(this);
                                            String result = FileUtils2.getPathFromTreeUri(Uri.parse(uri));
                                            if (!TextUtils.isEmpty(result)) {
                                                paths[index] = result;
                                            }
                                        } else {
                                            paths[index] = getString(R.string.settings_path_request);
                                        }
                                    } else {
                                        // Before Lollipop, the app's own directory on the card is
                                        // offered if it is writable. Otherwise the label gets the
                                        // modify suffix and the row stays unchecked.
                                        if (FileUtils2.canWriteToDir(this, path1)) {
                                            paths[index] = FileUtils2.getExternalDir(this, path1).getAbsolutePath();
                                            pathChecked[index] = true;
                                        } else {
                                            pathLabels[index] = getString(R.string.settings_path_sdcard) + "(" + getString(R.string.settings_path_modify) + ")";
                                            pathChecked[index] = false;
                                        }
                                    }
                                }
                            } else {
                                // An unwritable internal volume gets the modify suffix on its
                                // label and stays unchecked.
                                pathLabels[index] = getString(R.string.settings_path_internal);
                                if (bRet) {//能直接写数据，就不用授权了
                                    pathChecked[index] = true;
                                } else {
                                    pathLabels[index] = getString(R.string.settings_path_internal) + "(" + getString(R.string.settings_path_modify) + ")";
                                    pathChecked[index] = false;
                                }
                            }
                            index++;
                        }
                        break;
                }
            } else {
                paths = new String[1];
                paths[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!AndroidVersion.isSupported()) {
                    pathLabels = new String[]{getString(R.string.settings_path_internal)};
                } else {
                    pathLabels = new String[]{getString(R.string.settings_path_sdcard)};
                }
                pathChecked = new boolean[1];
                pathChecked[0] = true;
            }
            // Preselects the row equal to the saved directory. For example, if paths[1] matches,
            // selectedIndex becomes 1; with no match it stays 0.
            selectedIndex = 0;
            String saveDir = AppPrefs.getSavePosition(this);
            for (int i = 0; i < paths.length; i++) {
                if (saveDir.equals(paths[i])) {
                    selectedIndex = i;
                    break;
                }
            }
            // A one-element array lets the list callback and the button callback share and update
            // the same chosen index, because anonymous classes cannot reassign a captured local.
            final int[] selectedResult = new int[]{selectedIndex};
            pathAdapter = new RadioOptionAdapter(selectedIndex, this, pathLabels,
                    pathChecked, paths);
            // cancelable(false) means the dialog cannot be dismissed by tapping outside it or
            // pressing back; it closes through its OK and cancel buttons.
            pathDialog = new MaterialDialog.Builder(this)
                    .title(R.string.nv_settings_path)
                    .cancelable(false)
                    .adapter(pathAdapter, new StoragePathListCallback(this, selectedResult))
                    .positiveText(R.string.btn_text_ok)
                    .positiveColorRes(R.color.text_color_light_blue)
                    .negativeText(R.string.btn_text_cancel)
                    .negativeColorRes(R.color.colorRed)
                    .callback(new StoragePathCallback(this, selectedResult)).build();
            pathDialog.show();
        }
    }

    View positiveButton;
    EditText pathInput;

    final void showCustomPathDialog() {
        if (!isFinishing()) {
            // Opens a non-cancelable dialog for setting the password, prefilled with the stored
            // one; PinDialogCallback handles its buttons.
            MaterialDialog pinDialog = new MaterialDialog.Builder(this)
                    .title(R.string.set_pwd_msg)
                    .customView(R.layout.dialog_customview_pwd, true)
                    .positiveText(R.string.btn_text_ok)
                    .positiveColorRes(R.color.text_color_light_blue)
                    .negativeText(R.string.btn_text_cancel)
                    .cancelable(false)
                    .negativeColorRes(R.color.colorRed)
                    .callback(new PinDialogCallback(this)).build();
            // The button and input are kept in package-visible fields, so the watcher and callback
            // built with this activity can reach them.
            positiveButton = pinDialog.getActionButton(DialogAction.POSITIVE);
            pathInput = (EditText) pinDialog.getCustomView().findViewById(R.id.et_pwd);
            pathInput.setText(AppPrefs.getPwdContent(this));
            pathInput.addTextChangedListener(new PinTextWatcher(this));
            pathInput.setSelection(pathInput.getText().length());
            // Keeps the soft keyboard open so the user can type at once.
            pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            CheckBox viewPwd = (CheckBox) pinDialog.getCustomView().findViewById(R.id.openPassword);
            viewPwd.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
            pinDialog.show();
            // OK starts enabled only when the trimmed text is exactly 8 characters; 7 or 9
            // characters leave it disabled until an edit changes that.
            positiveButton.setEnabled(pathInput.getText().toString().trim().length() == 8);
        }
    }

    /**
     * Called on the UI thread once the histories are cleared: closes the "clearing" dialog.
     */
    void onCacheCleared() {
        dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // bindViews must run first, because bindListeners dereferences the views it finds.
        bindViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @TargetApi(19)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with a data URI is handled as a storage-tree pick; requestCode is not
        // checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                String filePathFromUri = FileUtils2.getPathFromTreeUri(treeUri);
                // An empty resolved path means the tree could not be mapped to a folder, and then
                // nothing is changed or persisted.
                if (!TextUtils.isEmpty(filePathFromUri)) {
                    String volumeId = FileUtils2.getVolumeIdFromUri(treeUri);
                    String volumePath = FileUtils2.getVolumePathById(volumeId);
                    if (paths != null && pathAdapter != null) {
                        // Finds the row the grant belongs to: the path that equals the picked
                        // folder or its volume root, or the request text compared without regard
                        // to case. With no match, selectedIndex keeps its last value and that row
                        // is overwritten.
                        for (int i = 0; i < paths.length; i++) {
                            String path = paths[i];
                            if (path.equals(filePathFromUri) || path.equals(volumePath) || path.equalsIgnoreCase(getString(R.string.settings_path_request))) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        pathsChanged = true;
                        paths[selectedIndex] = filePathFromUri;
                        pathAdapter.setSelectedIndex(selectedIndex);
                        pathAdapter.notifyDataSetChanged();
                    }
                    // Persist access permissions.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Only the read and write grant bits are kept and persisted, so access to the
                    // tree survives restarts; the saved URI is what showPathChooser resolves on
                    // its next open.
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    AppPrefs.setTreeUri(this, treeUri.toString());
                }
            }
        }
    }
}

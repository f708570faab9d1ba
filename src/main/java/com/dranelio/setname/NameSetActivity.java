/*
 * Runs the screen where the user sets a nickname and an avatar, and shows three pager pages: a
 * monthly message-count pie chart, a storage pie chart and a friend grid. onCreate binds the
 * views, then initViews builds the pager pages, and then both charts are drawn with zero values
 * before a background task is started. An avatar can come from the gallery (request 1), the camera
 * (request 0) or a generated letter image; the first two are written to photoFile, cropped
 * (request 2) and shown. saveName stores the avatar and nickname when changed, and the back key
 * runs it. photoFile is the shared temp image that the camera, gallery, crop and delete steps all
 * act on, and it survives activity recreation through the saved instance state.
 */
package com.dranelio.setname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.messenger.view.RunningTextView;
import com.dranelio.messenger.view.piechart.PieChart;
import com.dranelio.messenger.view.piechart.PieData;
import com.dranelio.messenger.view.piechart.PieDataSet;
import com.dranelio.messenger.view.piechart.PieEntry;
import com.dranelio.messenger.view.piechart.PieUtils;
import com.dranelio.provider.ProfileUris;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.BitmapCodec;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own Handler callback, pager page listener and click listener for the chart tabs.
 */
public class NameSetActivity extends BaseActivity implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Bound to this activity as its Callback, so messages reach handleMessage, and it also runs
     * the posted setup and navigation runnables.
     */
    private Handler  handler= new Handler(this);
    private ImageView  avatarView;
    TextView nameText;
    /**
     * Set to true whenever the avatar view gets a new image; saveName only writes the avatar to
     * the provider while this is set.
     */
    boolean avatarChanged = false;
    /**
     * Avatar bitmap read from preferences in onCreate; onDestroy recycles it.
     */
    Bitmap originalAvatar;
    private RelativeLayout defaultAvatarLayout;

    /**
     * Crop output width and height in pixels, both 110dp as set in onCreate, and passed to the
     * crop screen.
     */
    private int outputX;
    private int outputY;
    HistoryRemoteAvatarLoader avatarLoader;
    /**
     * Temp image file shared by launchCamera, the gallery copy in onActivityResult, cropPhoto and
     * deleteTempPhoto; it is saved and restored under "current_photo_file".
     */
    File photoFile;
    EditText nameEdit;
    /**图表**/
    private ViewPager viewPager;
    private List pageViews;
    private ListPagerAdapter pagerAdapter;
    private PieChart countChart, storageChart;
    private List countValues, storageValues;

    private TextView firstCountText, secondCountText;

    private GridView friendGrid;
    RunningTextView firstValueText, secondValueText, totalValueText;
    TextView pageTitle;
    private CardView cardView;
    LinearLayout fromAlbumLayout, fromCameraLayout;
    List friends;
    Context context;
    NameListAdapter friendAdapter;
    LinearLayout friendContainer;
    TextView emptyText;
    ProfileDivider indicator;

    /**
     * Fills storageValues in a fixed order of five floats, which setStorageChartData pairs with
     * five labels and five colours, so the argument order decides which label each slice gets. The
     * diameter is the pager height less 82dp, and the hole leaves a 24dp ring. For example, with a
     * 500px pager and 82dp equal to 164px (24dp equal to 48px), the diameter is 336 and the hole
     * radius is 168 - 48 = 120. The string s is formatted into the centre text.
     */
    final void drawStorageChart(float exchange,float theme, float sticker, float emot, float profile,String s){
        storageValues = new ArrayList<>();
        storageChart.setHoleColorTransparent(true);
        float mHeight = viewPager.getHeight()-PieUtils.convertDpToPixel(82);

        storageChart.setDiameter(mHeight);
        storageChart.setHoleRadius(mHeight / 2 - PieUtils.convertDpToPixel(24));
        storageChart.setDrawHoleEnabled(true);
        storageChart.setRotationAngle(270);
        storageValues.add(exchange);
        storageValues.add(theme);
        storageValues.add(sticker);
        storageValues.add(emot);
        storageValues.add(profile);
        storageChart.setDrawCenterText(true);
        String text=getString(R.string.profile_allocate_current_size);
        storageChart.setCenterText(String.format(text,s));
        storageChart.setDrawBottomEnable(true);
        setStorageChartData(storageValues);
        storageChart.animateXY(1500, 1500);
    }


    /**
     * Shows the bundled default image and marks the avatar as changed; the type argument is not
     * read.
     */
    private void setDefaultAvatar(int type) {
        avatarView.setImageResource(R.drawable.avatar_default);
        avatarChanged = true;
    }

    /**
     * With a zero total the chart still needs data, so it gets the values [1, 0], which gives one
     * full slice in the first colour with no centre text, and both counters show "0". For
     * drawCountChart(3, 5) the total is 8, the counters show 3 and 5, and 8 is formatted into the
     * centre text. The values are boxed as Integer, which setCountChartData casts them back to.
     */
    final void drawCountChart(int myMsg, int otherMsg) {
        countValues = new ArrayList<>();
        int total=myMsg + otherMsg;
        countChart.setHoleColorTransparent(true);
        countChart.setDiameter(PieUtils.convertDpToPixel(177));
        countChart.setHoleRadius(PieUtils.convertDpToPixel(177) / 2 - PieUtils.convertDpToPixel(33));
        countChart.setDrawHoleEnabled(true);
        countChart.setDrawBottomEnable(false);

        countChart.setRotationAngle(270);
        if (total > 0) {
            secondCountText.setText(otherMsg + "");
            firstCountText.setText(myMsg + "");
            countChart.setDrawCenterText(true);
            String text=getString(R.string.profile_monthly_message_total);
            countChart.setCenterText(String.format(text,total));
            countChart.setCenterTextSize(PieUtils.convertDpToPixel(18));
            countChart.setCenterTextColor(Color.rgb(97, 97, 97));
            countValues.add(myMsg);
            countValues.add(otherMsg);
            setCountChartData(countValues);
        } else {
            secondCountText.setText("0");
            firstCountText.setText("0");
            countChart.setDrawCenterText(false);
            countValues.add(1);
            countValues.add(0);
            setCountChartData(countValues);
        }
        countChart.animateXY(1500, 1500);
    }
    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
     * must close both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer))!= -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Each value must be an Integer because of the cast, and it becomes a PieEntry at its index.
     * The first slice gets the first colour and the second slice the second, so the own count and
     * the other count keep fixed colours.
     */
    private void setCountChartData(List values) {
        ArrayList xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            xVals.add(new PieEntry((Integer) values.get(i),i));
        }
        PieDataSet dataSet = new PieDataSet(xVals);
        dataSet.setSliceSpace(3f);
        colors.add(Color.rgb(32,177,29));
        colors.add(Color.rgb(243, 108, 96));
        dataSet.setColors(colors);
        PieData pd = new PieData(xVals, dataSet);
        countChart.setData(pd);
        countChart.invalidate();
    }
    /**
     * Writes the bitmap as PNG into memory; PNG is lossless, so the quality value of 100 has no
     * effect. A failure while closing is only printed, and the bytes are still returned.
     */
    private byte[] compressToPng(Bitmap bitmap) {
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
        byte[] bytes = out.toByteArray();
        try{
            out.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * Uses the view's drawable, or its background if the drawable is null; either must be a
     * BitmapDrawable for the cast to succeed. It returns null when BitmapCodec.convert gives no
     * bitmap.
     */
    private byte[] getAvatarBytes(ImageView imageView) {
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        if (bd == null) {
            bd = (BitmapDrawable) imageView.getBackground();
        }
        Bitmap bitmap = BitmapCodec.convert(bd.getBitmap());
        if (bitmap != null) {
            return compressToPng(bitmap);
        } else {
            return null;
        }
    }
    /**
     * Asks for any app that can pick an image from the shared external media store.
     */
    public static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
    /**
     * Values must be Floats and the loop over labels reads five of them, so exactly five values
     * are expected, matching the five labels and five colours. storageLabels is given to the chart
     * before it is filled; each entry then becomes a label followed by the chart's formatted value
     * for the same index.
     */
    private void setStorageChartData(List values) {
        int neitralCountIndex = 0;
        ArrayList xVals = new ArrayList<>();
        String [] storageLabels=new String[values.size()];
        String [] labels={getString(R.string.profile_allocate_teletext),getString(R.string.profile_allocate_topic),getString(R.string.profile_allocate_e_movement),getString(R.string.profile_allocate_emotion),getString(R.string.profile_allocate_user_information),};
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            xVals.add(new PieEntry((Float) values.get(i), i));
        }
        storageChart.setScaletext(storageLabels);
        PieDataSet set = new PieDataSet(xVals);
        set.setSliceSpace(3f);
        colors.add(Color.rgb(0, 150, 136));
        colors.add(Color.rgb(37, 155, 36));
        colors.add(Color.rgb(139, 195, 67));
        colors.add(Color.rgb(205, 220, 57));
        colors.add(Color.rgb(255, 193, 7));
        set.setColors(colors);
        PieData data = new PieData(xVals, set);
        storageChart.setData(data);
        for(neitralCountIndex = 0;neitralCountIndex < labels.length;neitralCountIndex++) {
            storageLabels[neitralCountIndex]= labels[neitralCountIndex]+ storageChart.formatValue((Float) values.get(neitralCountIndex));
        }
        storageChart.invalidate();
    }
    /**
     * 初始化控件
     *
     */
    private void initViews() {
        // Pages are added in the order count chart, storage chart, friends, and onClick and
        // onPageSelected rely on indices 0, 1 and 2 matching that order.
        pageViews = new ArrayList<>();
        viewPager =  this.findViewById(R.id.view_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View countView = inflater.inflate(R.layout.profile_layout_countchart, null);
        countChart = countView.findViewById(R.id.count_pie_chart);
        secondCountText = countView.findViewById(R.id.second_count_text);
        firstCountText = countView.findViewById(R.id.first_count_text);
        pageViews.add(countView);
        View storageView = inflater.inflate(R.layout.profile_layout_storage, null);
        storageChart = storageView.findViewById(R.id.storage_pie_chart);
        pageViews.add(storageView);
        View friendView = inflater.inflate(R.layout.profile_layout_friends, null);
        friendContainer = friendView.findViewById(R.id.friends_container);
        friendGrid = friendView.findViewById(R.id.friends_grid);
        emptyText = friendView.findViewById(R.id.friend_empty_text);
        // A tap on the friend container is handled by ClearHistoryClickListener.
        friendContainer.setOnClickListener(new ClearHistoryClickListener(this));
        pageViews.add(friendView);
        pagerAdapter = new ListPagerAdapter(this, pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive, so the chart views are not rebuilt when the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        // indicator must already be bound from the layout; onCreate does that before it calls
        // initViews.
        indicator.setViewPager(viewPager);
        // SetupListenersRunnable runs 500 ms after the pager is set up, not at once.
        handler.postDelayed(new SetupListenersRunnable(this), 500L);
    }

    /**
     * No case is handled and false is returned for every message, so the Handler goes on with its
     * own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
        }
        return false;
    }

    /**
     * Draws a letter avatar at half the profile_avatar_size dimension. The letter is the
     * upper-cased first character of the stored nickname in the default locale, and "X" is used
     * when there is no nickname, so "mike" gives "M". The current drawing-cache bitmap is captured
     * before the cache is switched off and on, and it is recycled only after the new image is set
     * and only if it is not already recycled.
     */
    final void createDefaultAvatar() {
        int size=(int) (getResources().getDimension(R.dimen.profile_avatar_size) / 2f);
        String nickname = AppPrefs.getNickname(this);
        String avatarText = TextUtils.isEmpty(nickname) ? "" : (""+ nickname.charAt(0)).toUpperCase(Locale.getDefault());
        if(TextUtils.isEmpty(avatarText)){
            avatarText="X";
        }
        Bitmap originalAvatar=avatarView.getDrawingCache();

        avatarView.setDrawingCacheEnabled(false);
        AvatarBuilder avatarBuilder=new AvatarBuilder(this);
        Bitmap bitmap=avatarBuilder.buildAvatar(size,avatarText);
        avatarView.setDrawingCacheEnabled(true);
        avatarView.setImageBitmap(bitmap);

        avatarChanged = true;
        if(originalAvatar!=null&&!originalAvatar.isRecycled()){
            originalAvatar.recycle();
        }
    }

    /**
     * Starts StatsLoadTask with an empty argument array.
     */
    private void startAvatarLoad() {
        new StatsLoadTask(this).start(new Object[0]);
    }

    /**
     * Gives the name shown in the nickname dialog. A stored nickname wins; otherwise the device
     * brand is used, except that "unknown" (in any case) maps to deault_name and a brand of 13 or
     * more characters maps to deault_name2. A seven-character brand is returned as is.
     */
    private String getDisplayName() {
        String name = AppPrefs.getNickname(this);
        if (TextUtils.isEmpty(name)) {
            name = DeviceBrand.getBrand();
            if ("unknown".equalsIgnoreCase(name)) {
                name = getResources().getString(R.string.deault_name);
            } else if (name.length() >= 13) {
                name = getResources().getString(R.string.deault_name2);
            }
        }
        return name;
    }

    /**
     * Follows the same rules as getDisplayName, but only a stored nickname is set as the text;
     * every fallback becomes the hint, so the field stays empty until the user types.
     */
    private void showCurrentName() {
        String oldName=AppPrefs.getNickname(context);
        String brand= DeviceBrand.getBrand();
        Logger.info("name_set","---------oldName----"+oldName);
        if (!TextUtils.isEmpty(oldName)) {
            nameText.setText(oldName);
        } else if ("unknown".equalsIgnoreCase(brand)) {
            String name = getResources().getString(R.string.deault_name);
            nameText.setHint(name);
        } else if (brand.length() < 13) {
            nameText.setHint(brand);
        } else {
            String name = getResources().getString(R.string.deault_name2);
            nameText.setHint(name);
        }
    }

    /**
     * 保存用户名 设置头像
     */
    final void saveName() {
        // An empty field falls back to the hint, so the brand or default name from showCurrentName
        // can become the nickname.
        String newNickname=""+nameText.getText();
        if(TextUtils.isEmpty(newNickname)){
            newNickname=""+nameText.getHint();
        }
        String oldNickname=AppPrefs.getNickname(context);

        // The avatar is written before the nickname is checked, so a changed avatar is stored even
        // when the name is then rejected.
        if(avatarChanged){
            saveCustomAvatar();
        }
        // A name made only of whitespace is rejected with a prompt and nothing is stored.
        // Otherwise the preference is written only when the name differs, the toast appears only
        // if something changed, and the next screen is always opened through
        // StartConnectMainRunnable.
        if (!TextUtils.isEmpty(newNickname.trim())) {
            if (!newNickname.equals(oldNickname)) {
                AppPrefs.setNickname(context, newNickname);
            }
            if (avatarChanged||!newNickname.equals(oldNickname)) {
                Toast.makeText(context, R.string.name_set_successly, Toast.LENGTH_SHORT).show();
            }
            handler.post(new StartConnectMainRunnable(this));
        } else {
            Toast.makeText(this, R.string.name_empty_prompt, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Stores the PNG bytes of the current avatar view in the profile provider under the row whose
     * _key is the device id. It inserts a row when the query finds none or returns a null cursor,
     * and updates the row otherwise. Nothing is written when the device id is empty.
     */
    private void saveCustomAvatar(){
        ContentResolver resolver = getContentResolver();
        String deviceId=AppPrefs.getDeviceId(this);
        if(!TextUtils.isEmpty(deviceId)) {
            String[] args = new String[]{deviceId};
            Cursor cursor = resolver.query(ProfileUris.CONTENT_URI, null, "_key=?", args, null);
            ContentValues values = new ContentValues();
            values.put("_value",getAvatarBytes(avatarView));
            if (cursor == null || cursor.getCount() == 0) {
                values.put("_key",deviceId);
                Uri uri = resolver.insert(ProfileUris.CONTENT_URI, values);
                Logger.info("name_set", "-------insertMyCustomAvatar----uri = " + uri);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                int res = resolver.update(ProfileUris.CONTENT_URI, values, "_key=?", args);
                Logger.info("name_set", "-------insertMyCustomAvatar----res = " + res);
                cursor.close();
            }
        }
    }
    /**打开摄像头**/
    final void launchCamera() {
        // The camera is only started when external storage is mounted, because the photo is
        // written to photoFile there.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT tells the camera app to write the full image into photoFile instead of
            // returning a thumbnail; onActivityResult case 0 then crops that same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                // If no app can take photos, the error is only logged and the screen stays as it
                // was.
                Logger.error("name_set","activity not found for capture");
            }
        }
    }
    /**
     * Produces a name made of "IMG_", the current date and time as digits in the default locale,
     * and ".jpg".
     */
    final String createPhotoFileName() {
        Date date=new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat=new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date)+".jpg";
    }
    /**
     *打开图片列表
     */
    final void pickImageFromGallery() {
        // Request code 1 sends the picked image to the gallery branch of onActivityResult, and any
        // exception while starting the picker is caught.
        try {
            Intent intent = createPickIntent();
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }
    /**
     * 删除临时文件
     */
    final void deleteTempPhoto() {
        // First removes media store rows whose file path matches photoFile's absolute path, then
        // deletes the file itself if it still exists.
        if (photoFile != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(uri, MediaStore.Images.Media.DATA
                    + " like '" + photoFile.getAbsolutePath() + "'", null);
            if (photoFile.exists()) {
                FileUtil.deleteFile(this,photoFile);
            }
        }
    }
    /**
     *头像选择
     */
    final void showAvatarOptions() {
        int titleRes=R.string.pick_an_image;
        // Icons and labels are parallel arrays in AvatarSourceListener's order: default, gallery, camera.
        int[] iconRes={R.drawable.btn_dialog_downnload_default,R.drawable.btn_dialog_face_gal_default,R.drawable.btn_dialog_face_cam_default};
        int[] menu={R.string.input_method_download_auto,R.string.input_method_face_gal,R.string.input_method_face_cam};
        // The listener receives the tapped item's position in the order of the two arrays above.
        new AndouDialog(this).addText(titleRes).addActionItems(iconRes,menu,new AvatarSourceListener(this)).show();
    }

    /**
     * The nickname dialog starts with getDisplayName both as text and as hint, with the cursor at
     * the end. NameInputWatcher watches edits, and NameChangeCallback handles the buttons;
     * nameEdit is kept as a field so these can reach the field.
     */
    final void showNameDialog(){
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.input_nick_name)
                .customView(R.layout.profile_nickname_set,true)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.color_5eb9f8)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.color_89898b)
                .callback(new NameChangeCallback(this))
                .build();
        View customView = materialDialog.getCustomView();
        nameEdit = customView.findViewById(R.id.edit);
        nameEdit.setText(getDisplayName());
        nameEdit.setHint(getDisplayName());
        nameEdit.addTextChangedListener(new NameInputWatcher(this));
        nameEdit.setSelection(nameEdit.getText().length());
        materialDialog.show();
    }
    /**
     * 裁剪图片
     */
    protected void cropPhoto(File cropPhotoFile) {
        // Request code 2 routes the crop result to the branch that decodes photoFile; a failure to
        // start the crop screen is logged.
        try{
            Intent intent = createCropIntent(cropPhotoFile);
            Logger.info("name_set","--------intent "+intent);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Logger.error("name_set", "doCropPhoto exception "+e);
        }
    }

    /**
     *裁剪图片
     */
    public Intent createCropIntent(File cropPhotoFile) {
        // Opens the app's own CropImage screen on the file path, with a 1:1 aspect ratio and
        // outputX by outputY pixels.
        Intent cropIntent = new Intent(NameSetActivity.this,com.dranelio.cropimage.CropImage.class);
        cropIntent.putExtra("image-path", cropPhotoFile.getAbsolutePath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX",1);
        cropIntent.putExtra("aspectY",1);
        cropIntent.putExtra("outputX", outputX);
        cropIntent.putExtra("outputY", outputY);
        return cropIntent;
    }
    /**
     * The adapter is created once, over the same friends list, and reused on later calls. An empty
     * or null list hides the grid and container and shows the empty text.
     */
    public void updateFriendGrid() {
        if (friends != null && friends.size() > 0) {
            if (friendAdapter == null) {
                friendAdapter = new NameListAdapter(this, friends);
            }
            friendGrid.setAdapter(friendAdapter);
            friendGrid.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            friendContainer.setVisibility(View.VISIBLE);
        } else {
            friendGrid.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            friendContainer.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("name_set", "onActivityResult requestCode " +  requestCode + ", resultCode " + resultCode + " , system RESULT_OK " + Activity.RESULT_OK);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null ;
        // Cancelled or failed results are ignored, so photoFile and the avatar stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // A picked image is a content Uri, so its bytes are copied into photoFile
                        // to give the crop screen a real file path. Both streams are closed in
                        // finally, even when copying fails.
                        inputStream = getContentResolver().openInputStream(data.getData());
                        fileOutputStream = new FileOutputStream(photoFile);
                        copyStream(inputStream, fileOutputStream);
                        cropPhoto(photoFile);
                    } catch (Exception e) {
                        Logger.error("name_set", "Error while creating temp file " + e);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    break;
                case 0:
                    Logger.debug("gp", "照相机回来了吗");
                    cropPhoto(photoFile);
                    break;
                case 2:
                    // A crop result counts only when it carries "image-path". The image is then
                    // decoded from photoFile, converted and shown, and the bitmap cached before
                    // the switch is recycled last, as in createDefaultAvatar.
                    if (data.getStringExtra("image-path") != null) {
                        Logger.info("name_set","---PICK----"+data);
                        Bitmap originalAvatar= avatarView.getDrawingCache();
                        avatarView.setDrawingCacheEnabled(false);
                        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                        avatarView.setDrawingCacheEnabled(true);
                        avatarView.setImageBitmap(BitmapCodec.convert(bitmap));
                        avatarChanged = true;
                        if(originalAvatar!=null&&!originalAvatar.isRecycled()){
                            originalAvatar.recycle();
                        }
                    }
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Each tab moves the pager to its page and replays the chart animation, or refreshes the
        // friend grid, just as onPageSelected does for swipes.
        int id = v.getId();
        switch (id) {
            case R.id.chart_count_layout:
                viewPager.setCurrentItem(0);
                countChart.animateXY(1500, 1500);
                break;
            case R.id.chart_storage_layout:
                viewPager.setCurrentItem(1);
                storageChart.animateXY(1500, 1500);
                break;
            case R.id.chart_friends_layout:
                viewPager.setCurrentItem(2);
                updateFriendGrid();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_fragment_layout);
        AppUtils.getScreenWidth(this);
        // Crop output is a 110dp square converted to pixels.
        outputX =AppUtils.dpToPx(this, 110);
        outputY =AppUtils.dpToPx(this, 110);
        context = this;

        // PieUtils is given the resources before any chart code calls convertDpToPixel.
        PieUtils.init(getResources());
        friends=new ArrayList<>();
        DranelioApplication application=(DranelioApplication)getApplication();
        nameText =  findViewById(R.id.name_text);
        avatarView = findViewById(R.id.avatar_view);
        cardView = this.findViewById(R.id.name_layout_root);
        fromAlbumLayout =  this.findViewById(R.id.from_album);
        // The from_album view opens the avatar source options.
        fromAlbumLayout.setOnClickListener(new ShowAvatarOptionsClickListener(this));
        fromCameraLayout = this.findViewById(R.id.from_camera);
        // The from_camera view opens the nickname dialog.
        fromCameraLayout.setOnClickListener(new ShowNameDialogClickListener(this));
        defaultAvatarLayout = this.findViewById(R.id.default_avatar);
        // The default_avatar view saves the name and moves on.
        defaultAvatarLayout.setOnClickListener(new SaveNameClickListener(this));
        totalValueText = findViewById(R.id.total_text);
        firstValueText= this.findViewById(R.id.first_text);
        pageTitle = findViewById(R.id.page_title);
        secondValueText = this.findViewById(R.id.second_text);
        // indicator has to be bound here, before initViews, which attaches it to the pager.
        indicator =  this.findViewById(R.id.indicator);
        originalAvatar = AppPrefs.getDeviceAvatar(context);
        if(originalAvatar !=null){
            avatarView.setImageBitmap(originalAvatar);
        }else{
            setDefaultAvatar(0);
        }
        // initViews assigns the chart views, so it must run before the two draw calls that follow;
        // both charts start from zero values.
        initViews();
        drawCountChart(0, 0);
        drawStorageChart(0, 0, 0, 0, 0,0+"MB");
        startAvatarLoad();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("name_set", "------onDestroy-----");
        avatarChanged = false;
        // Recycles the preference avatar only if it is not already recycled, and releases the
        // avatar loader if one was set.
        if (originalAvatar != null && !originalAvatar.isRecycled()) {
            originalAvatar.recycle();
        }
        if (avatarLoader != null) {
            avatarLoader.release();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a prompt while no nickname is stored, so the screen cannot be left
        // without one. Otherwise saveName runs before the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(TextUtils.isEmpty(AppPrefs.getNickname(context))){
        		Toast.makeText(this, R.string.name_empty_prompt, Toast.LENGTH_LONG).show();
        		return true;
        	}
            saveName();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    @Override
    public void onPageSelected(int position) {
        // Re-animates the chart of the selected page, or refreshes the friend grid on page 2.
        viewPager.setCurrentItem(position);
        if (position == 0) {
            countChart.animateXY(1500, 1500);
        } else if (position == 1) {
            storageChart.animateXY(1500, 1500);
        } else if (position == 2) {
            updateFriendGrid();
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the temp photo path, so a camera or crop result that arrives after the activity
        // was recreated still finds photoFile.
        String photoFileName=savedInstanceState.getString("current_photo_file");
        if (photoFileName != null) {
            photoFile = new File(photoFileName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the name each time the screen comes to the front, so a nickname stored
        // elsewhere shows up.
        showCurrentName();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null photoFile is saved, under the key that onRestoreInstanceState reads.
        if(photoFile!=null){
            outState.putString("current_photo_file",photoFile.toString());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.info("name_set","onTrimMemory--------"+level);
    }
}

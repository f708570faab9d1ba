/*
 * Reports space on the device's storage volumes and the model name as JSON. serve takes formatted
 * figures from listStorages, each made by formatSpace, and places them in StorageInfo fields.
 * listStorages also sets removableOnly, which serve reads for a single-volume result, so it must
 * be called before that check. When external storage is not mounted the StorageInfo defaults are
 * sent.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.StorageUtils;

import java.io.File;
import java.util.Map;

public class StorageInfoHandler extends BaseWaiterHandler {

    /**
     * Set by listStorages before serve reads it; true means the single volume found is not
     * removable.
     */
    private boolean removableOnly = false;

    public StorageInfoHandler(Context context) {
        super(context);
    }

    /**
     * Returns two readable sizes joined by ";", usable space first and total second, for example
     * "12.3 GB;32.0 GB".
     */
    private String formatSpace(String path) {
        long totalSpace = 0;
        long usableSpace = 0;
        String totalString = "";
        String usableString = "";
        // Before Gingerbread File has no space queries, so sizes come from StatFs block counts
        // times block size: 1000 available blocks of 4096 bytes give 4096000 bytes.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            usableSpace = stat.getAvailableBlocks() * blockSize;
            totalSpace = blockSize * totalBlocks;
        } else {
            File file = new File(path);
            totalSpace = file.getTotalSpace();
            usableSpace = file.getUsableSpace();
        }
        totalString = Formatter.formatFileSize(context, usableSpace);
        usableString = Formatter.formatFileSize(context, totalSpace);
        return totalString + ";" + usableString;
    }

    /**
     * Returns null when external storage is not mounted, one entry for a single volume, or two
     * entries, fixed volume first and removable second, when several volumes are found.
     */
    private String[] listStorages() {
        String[] paths = null;
        boolean sdcardExist = Environment.getExternalStorageState().equalsIgnoreCase(
                "mounted");
        if (sdcardExist) {
            Map<String, Boolean> volumeList = AppUtils.getMountedVolumes(context);
            if (volumeList != null && volumeList.size() > 0) {
                String phoneCardName = "";
                String sdcardName = "";
                switch (volumeList.size()) {
                    case 1:
                        for (Map.Entry<String, Boolean> volume : volumeList.entrySet()) {
                            phoneCardName = volume.getKey();
                            removableOnly = !volume.getValue();
                        }
                        paths = new String[]{formatSpace(phoneCardName)};

                        break;
                    default:
                        // Only the first two map entries are read; if both share the same
                        // removable flag the later one wins and the other path stays empty.
                        int index = 0;
                        for (Map.Entry<String, Boolean> volume : volumeList.entrySet()) {
                            if (index > 1) {
                                break;
                            }
                            String key = volume.getKey();
                            boolean isRemovable = volume.getValue();
                            if (isRemovable) {
                                sdcardName = key;
                            } else {
                                phoneCardName = key;
                            }
                            index++;
                        }
                        paths = new String[]{formatSpace(phoneCardName),
                                formatSpace(sdcardName)};
                        break;
                }
            } else {
                // Without a volume map the primary external directory is measured, and
                // removableOnly is true when that storage is not removable.
                if (!StorageUtils.isStorageRemovable()) {
                    removableOnly = true;
                } else {
                    removableOnly = false;
                }
                paths = new String[]{formatSpace(Environment.getExternalStorageDirectory().getAbsolutePath())};
            }
        }
        return paths;
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        StorageInfo storageInfo = new StorageInfo(this);
        // Pre-Gingerbread devices report the primary external directory under SDCARD and leave
        // PHONE_CARD at its default.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            removableOnly = false;
            storageInfo.sdcard = formatSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            String[] paths = listStorages();
            // Storage not mounted: keep the default values
            if (paths != null) {
                // One entry goes to PHONE_CARD when its volume is not removable and to SDCARD
                // otherwise; two entries follow listStorages' order, fixed then removable.
                switch (paths.length) {
                    case 1:
                        if (removableOnly) {
                            storageInfo.phoneCard = paths[0];
                        } else {
                            storageInfo.sdcard = paths[0];
                        }
                        break;
                    case 2:
                        storageInfo.phoneCard = paths[0];
                        storageInfo.sdcard = paths[1];
                        break;
                    default:
                        storageInfo.phoneCard = paths[0];
                        storageInfo.sdcard = paths[1];
                        break;
                }
            }

        }
        storageInfo.deviceName = Build.MODEL;
        return new Response2(Status.OK, "text/html;charset=utf-8", storageInfo.toString());
    }
}

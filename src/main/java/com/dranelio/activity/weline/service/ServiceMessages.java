/*
 * Translates between the JSON text exchanged with a browser page and integer-coded ChannelMessage
 * commands. Incoming decoded maps go through parseRequest, which matches the "type" string, and
 * through categoryOf for file-list categories. Outgoing messages are assembled by hand: each
 * builder writes "key":value pairs into a StringBuilder with appendField, adds the separating
 * commas itself, and passes the joined fields to buildMessage, which wraps them in a
 * type/data/datetime envelope. All string escaping goes through jsonQuote. A static rule list
 * filled at class load drives sourceLabelFor.
 */
package com.dranelio.activity.weline.service;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dranelio.R;
import com.dranelio.activity.weline.document.FileInfo;
import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.DateFormatter;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.network.MimeTypes;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Builds the JSON message strings sent to the browser and maps incoming
 * request messages to internal commands.
 *
 * Most outgoing messages have the general shape:
 * <pre>{"type":"&lt;type&gt;","data":...,"datetime":&lt;millis&gt;}</pre>
 * and are built by {@link #buildMessage(String, String, boolean)}.
 */
public class ServiceMessages {

    // ======================================================================
    // Incoming messages
    // ======================================================================

    /**
     * Map an incoming request type to an internal command.
     *
     * @param msg the parsed {@code type}/{@code data} request
     * @return the command to dispatch, or {@code null} for an unknown type
     */
    @SuppressWarnings("unchecked")
    public static ChannelMessage parseRequest(Map msg) {
        // A null map yields null, the same result as an unknown type, so callers need only one
        // null check before dispatching.
        if (msg == null) {
            return null;
        }
        // The cast assumes the "type" value is a String or null; any other object throws
        // ClassCastException here.
        String type = (String) msg.get("type");
        // A missing or empty type returns null before any comparison is made.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        // Each branch compares the type with a fixed literal and wraps a fixed integer code. Types
        // that carry a payload pass the raw "data" object through unchanged; the rest build a
        // code-only message. The literals are all distinct, so branch order does not change the
        // result.
        if ("o".equals(type)) {
            return new ChannelMessage(-1610612736);
        } else if ("browserRefresh".equals(type)) {
            return new ChannelMessage(-1610547195);
        } else if ("requestFileList".equals(type)) {
            // This is the only type whose command depends on the payload: the "data" value chooses
            // the category, and an unknown category makes the whole request return null.
            return categoryOf(msg.get("data"));
        } else if ("requestFile".equals(type)) {
            return new ChannelMessage(-1610481664, msg.get("data"));
        } else if ("requestGalleryList".equals(type)) {
            return new ChannelMessage(-1610481663, msg.get("data"));
        } else if ("requestZipFile".equals(type)) {
            return new ChannelMessage(-1610481662, msg.get("data"));
        } else if ("fileurl".equals(type)) {
            return new ChannelMessage(-1610416128, msg.get("data"));
        } else if ("sendFile".equals(type)) {
            return new ChannelMessage(-1610350592, msg.get("data"));
        } else if ("downloadFile".equals(type)) {
            return new ChannelMessage(-1610416127, msg.get("data"));
        } else if ("requestAPPList".equals(type)) {
            return new ChannelMessage(-1610153984);
        } else if ("installApp".equals(type)) {
            return new ChannelMessage(-1610153983, msg.get("data"));
        } else if ("unInstallApp".equals(type)) {
            return new ChannelMessage(-1610153982, msg.get("data"));
        } else if ("requestFeedback".equals(type)) {
            return new ChannelMessage(-1610088448);
        } else if ("feedback".equals(type)) {
            return new ChannelMessage(-1610088447, msg.get("data"));
        } else if ("getDeviceStorageInfo".equals(type)) {
            return new ChannelMessage(-1610022912);
        } else if ("getStorageList".equals(type)) {
            return new ChannelMessage(-1610022911, msg.get("data"));
        } else if ("browserDisconnected".equals(type)) {
            return new ChannelMessage(-1325400056);
        } else if ("deleteImage".equals(type)) {
            return new ChannelMessage(-1610547194, msg.get("data"));
        } else if ("deleteMusic".equals(type)) {
            return new ChannelMessage(-1610547193, msg.get("data"));
        } else if ("deleteDoc".equals(type)) {
            return new ChannelMessage(-1610547192, msg.get("data"));
        } else if ("deleteVideo".equals(type)) {
            return new ChannelMessage(-1610547191, msg.get("data"));
        } else if ("fileCreate".equals(type)) {
            return new ChannelMessage(-1610022910, msg.get("data"));
        } else if ("fileDelete".equals(type)) {
            return new ChannelMessage(-1610022909, msg.get("data"));
        } else if ("fileRename".equals(type)) {
            return new ChannelMessage(-1610022908, msg.get("data"));
        } else if ("fileCopy".equals(type)) {
            return new ChannelMessage(-1610022907, msg.get("data"));
        } else if ("screenShot".equals(type)) {
            return new ChannelMessage(-1609564157, msg.get("data"));
        } else if ("getZipFileList".equals(type)) {
            return new ChannelMessage(-1609564156);
        } else if ("getBigFileList".equals(type)) {
            return new ChannelMessage(-1609564155);
        } else if ("getAPKFileList".equals(type)) {
            return new ChannelMessage(-1609564154);
        } else if ("getLastedFileList".equals(type)) {
            return new ChannelMessage(-1609564141);
        } else if ("introInfo".equals(type)) {
            return new ChannelMessage(-1610285039, msg.get("data"));
        } else {
            // Matching uses case-sensitive equals, so a type such as "RequestFile" also ends here
            // and returns null.
            return null;
        }
    }

    /** Maps the category of a {@code requestFileList} request to its list command. */
    private static ChannelMessage categoryOf(Object data) {
        // The data must be a String or null. A null category fails every equals check and returns
        // null without throwing.
        String category = (String) data;
        if ("image".equals(category)) {
            return new ChannelMessage(-1610547200);
        } else if ("music".equals(category)) {
            return new ChannelMessage(-1610547199);
        } else if ("document".equals(category)) {
            return new ChannelMessage(-1610547198);
        } else if ("video".equals(category)) {
            return new ChannelMessage(-1610547197);
        } else if ("gallery".equals(category)) {
            return new ChannelMessage(-1610547196);
        }
        // A category such as "Image" or "photos" reaches this point, and the request is dropped as
        // null.
        return null;
    }

    // ======================================================================
    // Outgoing message builders
    // ======================================================================

    // ---- Generic builders -----------------------------------------------

    /**
     * The universal envelope: {@code {"type":"TYPE","data":<field>,"datetime":T}}.
     * {@code objectData} selects whether the data fields are wrapped in
     * braces ({@code {…},}) or appended as they are ({@code …,}).
     */
    public static String buildMessage(String type, String dataFields, boolean objectData) {
        // Example: type "fileurl", fields "\"path\":\"a\"" and objectData true give
        // {"type":"fileurl","data":{"path":"a"},"datetime":<now>}. The timestamp is read on every
        // call, so two otherwise identical messages built at different moments differ.
        StringBuilder s = new StringBuilder();
        s.append("{").append(jsonQuote("type")).append(":").append(jsonQuote(type));
        s.append(",").append(jsonQuote("data"));
        // Passing empty fields with objectData true gives "data":{}, which is how the
        // parameterless messages such as directOK are built.
        if (objectData) {
            s.append(":{").append(dataFields).append("},");
        } else {
            // In this branch the caller must supply a complete JSON value, such as a bare number
            // or a bracketed array, because nothing wraps it.
            s.append(":").append(dataFields).append(",");
        }
        s.append(jsonQuote("datetime")).append(":").append(System.currentTimeMillis());
        s.append("}");
        return s.toString();
    }

    /**
     * Append {@code "key":value} to the builder. Numbers are written as they are;
     * other values are quoted unless {@code raw} is set, and wrapped in
     * {@code [...]} when {@code asArray} is set.
     */
    public static void appendField(String key, Object value, boolean raw, boolean asArray, StringBuilder s) {
        // The key is always quoted. The value's runtime type and the two flags decide how the
        // value is written.
        s.append(jsonQuote(key)).append(":");
        // Number subclasses such as Integer and Long are written unquoted through toString, and
        // raw and asArray are ignored for them. For example, a size of 2048 gives "size":2048.
        if (value instanceof Number) {
            s.append(value);
        } else {
            // An empty string is quoted to "" by jsonQuote. The list builders rely on this to send
            // "files":"" when they have no entries.
            String v = "";
            if (value != null) {
                // Set raw for text that is already JSON, such as arrays or objects produced by the
                // other helpers. Quoting that text would turn it into a JSON string.
                if (raw) {
                    v = value.toString();
                } else {
                    v = jsonQuote(value.toString());
                }
            }
            // asArray wraps the rendered text in brackets. For example, the raw text
            // {"a":1},{"b":2} becomes [{"a":1},{"b":2}].
            if (asArray) {
                s.append("[").append(v).append("]");
            } else {
                s.append(v);
            }
        }
    }

    /** Render the fields of one JSON object from a Map — "k":v,"k":v. */
    public static String mapToJsonFields(Map map) {
        // Keys must be Strings. Output order follows the map's key iteration, which is unspecified
        // for the HashMaps built by plugEntryMap and fileEntryMap.
        StringBuilder s = new StringBuilder();
        if (map == null) {
            return "";
        }
        // A null or empty map gives "", so listToJsonArray emits {} for it.
        Set keys = map.keySet();
        if (keys == null || keys.size() < 1) {
            return "";
        }
        int i = 0;
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            i++;
            appendField(key, map.get(key), false, false, s);
            // i counts the entries written so far, and a comma follows every entry except the
            // last. With three keys, commas come after the first and second.
            if (i < keys.size()) {
                s.append(",");
            }
        }
        return s.toString();
    }

    /** Render a list of Maps as [{...},{...}] JSON array. */
    public static String listToJsonArray(List list) {
        // A null or empty list gives "" rather than "[]". Callers test this with TextUtils.isEmpty
        // to switch to a quoted empty value.
        if (list == null || list.size() < 1) {
            return "";
        }
        StringBuilder s = new StringBuilder("[");
        int i = 0;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            // Every element must be a Map. Each element becomes one {…} object, and commas
            // separate the objects exactly as in mapToJsonFields.
            Map map = (Map) it.next();
            i++;
            s.append("{").append(mapToJsonFields(map)).append("}");
            if (i < list.size()) {
                s.append(",");
            }
        }
        s.append("]");
        return s.toString();
    }

    /** Render a list of file entries as [{…},{…}]. */
    public static String fileInfoArrayJson(List list) {
        if (list == null || list.size() < 1) {
            return "";
        }
        StringBuilder s = new StringBuilder("[");
        int i = 0;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            // Every element must be a FileInfo. A null element renders as {} because fileInfoJson
            // returns "" for null.
            FileInfo f = (FileInfo) it.next();
            i++;
            s.append("{").append(fileInfoJson(f)).append("}");
            if (i < list.size()) {
                s.append(",");
            }
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Builds one entry for listToJsonArray. All three values are Strings, so each is written
     * quoted.
     */
    public static Map plugEntryMap(String name, String path, String isPlug) {
        Map m = new HashMap();
        m.put("name", name);
        m.put("path", path);
        m.put("isPlug", isPlug);
        return m;
    }

    /**
     * The long size is autoboxed to Long and therefore written unquoted. The modification time is
     * sent as the text produced by DateFormatter rather than as milliseconds.
     */
    public static Map fileEntryMap(String name, String path, String isFile, long size, long lastModified) {
        Map m = new HashMap();
        m.put("name", name);
        m.put("path", path);
        m.put("isFile", isFile);
        m.put("size", size);
        m.put("time", DateFormatter.formatDateTime(lastModified));
        return m;
    }

    // ---- Concrete file lists -------------------------------------------

    public static String musicFileListMessage(String filesJson) {
        // The concrete list messages differ only in the message type and the fileType label. All
        // of them share fileListMessage.
        return fileListMessage("fileList", "music", filesJson);
    }

    public static String videoFileListMessage(String filesJson) {
        return fileListMessage("fileList", "video", filesJson);
    }

    public static String documentFileListMessage(String filesJson) {
        return fileListMessage("fileList", "document", filesJson);
    }

    public static String galleryFileListMessage(String filesJson) {
        return fileListMessage("fileList", "gallery", filesJson);
    }

    /**
     * App lists use the message type "appList" instead of "fileList", with the fileType label
     * "app".
     */
    public static String appFileListMessage(String filesJson) {
        return fileListMessage("appList", "app", filesJson);
    }

    /** {@code {"type":<messageType>,"data":{"fileType":…,"files":[…]}}}. */
    private static String fileListMessage(String messageType, String fileType, String filesJson) {
        // filesJson is expected to hold the inside of an array, that is comma-separated objects
        // without brackets, because the non-empty branch adds the brackets through asArray.
        StringBuilder s = new StringBuilder();
        appendField("fileType", fileType, false, false, s);
        s.append(",");
        // Example: an empty list gives "files":"", while {"name":"a"} gives
        // "files":[{"name":"a"}].
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, true, s);
        }
        return buildMessage(messageType, s.toString(), true);
    }

    // ---- Image specials -------------------------------------------------

    /** Image file list; an empty list also reports the DCIM directory. */
    public static String imageFileListMessage(String filesJson) {
        // The message has the same shape as fileListMessage with fileType "image". The empty case
        // adds one extra field.
        StringBuilder s = new StringBuilder();
        appendField("fileType", "image", false, false, s);
        s.append(",");
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
            s.append(",");
            // The public DCIM directory is passed as a File, so appendField quotes its toString
            // form, which is the directory path.
            appendField("filepath",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), false, false, s);
        } else {
            appendField("files", filesJson, true, true, s);
        }
        return buildMessage("fileList", s.toString(), true);
    }

    public static String imageCloseMessage() {
        // Sends "data":{} with a timestamp and no other fields.
        return buildMessage("imageclose", "", true);
    }

    // ---- Gallery specials -----------------------------------------------

    public static String galleryListMessage(String albumName, String filesJson) {
        // The album name is quoted. The files handling matches fileListMessage, so filesJson again
        // must come without brackets.
        StringBuilder s = new StringBuilder();
        appendField("name", albumName, false, false, s);
        s.append(",");
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, true, s);
        }
        return buildMessage("galleryList", s.toString(), true);
    }

    // ---- Storage browser ------------------------------------------------

    public static String storageListMessage(List list, String rootPath) {
        // Unlike fileListMessage, the text from listToJsonArray already has its brackets, so it is
        // inserted raw with asArray off. Entries are typically maps from plugEntryMap or
        // fileEntryMap.
        StringBuilder s = new StringBuilder();
        String filesJson = listToJsonArray(list);
        appendField("path", rootPath, false, false, s);
        s.append(",");
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, false, s);
        }
        return buildMessage("storageList", s.toString(), true);
    }

    // ---- Command-style messages ----------------------------------------

    /** {@code {"type":"directOK","data":{}}}. */
    public static String directOkMessage() {
        // buildMessage still appends a datetime field after the empty data object.
        return buildMessage("directOK", "", true);
    }

    /** {@code {"type":"screenShotIsOpen","data":{"isOpen":…}}}. */
    public static String screenShotStatusMessage(boolean isOpen) {
        StringBuilder s = new StringBuilder();
        // The state is sent as the quoted strings "1" and "-1", not as a number or boolean.
        if (isOpen) {
            appendField("isOpen", "1", false, false, s);
        } else {
            appendField("isOpen", "-1", false, false, s);
        }
        return buildMessage("screenShotIsOpen", s.toString(), true);
    }

    /** {@code {"type":"countInfo","data":<countJson>}}. */
    public static String countInfoMessage(String countJson) {
        // countJson is inserted as-is because objectData is false, so it must already be a
        // complete JSON value.
        return buildMessage("countInfo", countJson, false);
    }

    /** {@code {"type":"introInfo","data":0|1}}. */
    public static String introInfoMessage(boolean flag) {
        // The data is the bare number 1 or 0, not a string.
        return buildMessage("introInfo", flag ? "1" : "0", false);
    }

    /** {@code {"type":"phoneDisconnected","data":{}}}. */
    public static String phoneDisconnectedMessage() {
        return buildMessage("phoneDisconnected", "", true);
    }

    /** {@code {"type":"switchChannel"}} — singular shape, no data/datetime. */
    public static String switchChannelMessage() {
        // This literal bypasses buildMessage, so the message has neither a data field nor a
        // datetime field.
        return "{\"type\":\"switchChannel\"}";
    }

    // ---- Ack / delete / direct URL -------------------------------------

    /**
     * Build the ack message for a history record. Image records also report
     * their parent directory and whether it is a camera directory.
     */
    public static String ackMessage(HistoryRecord hdata, String id) {
        // Fields are written in the order isCamera, directory (only for images), fileType, path,
        // file. Each separating comma is added explicitly.
        StringBuilder s = new StringBuilder();
        String filePath = hdata.srcPath;
        String mimeType = "";
        // The MIME type is looked up from hdata.path only for these two record type codes. For any
        // other type mimeType stays empty, and only the third code checked below can enter the
        // image branch.
        if (hdata.type == -1073217520 || hdata.type == -1073217519) {
            mimeType = MimeTypes.getMimeType(hdata.path);
        }
        if ((!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/"))
                || hdata.type == -1073217536) {
            // The directory name is the text after the parent's last '/'. For example,
            // /sdcard/DCIM/Camera/a.jpg has parent /sdcard/DCIM/Camera and directory "Camera".
            String parent = new File(hdata.path).getParent();
            String parentName = parent.substring(parent.lastIndexOf("/") + 1);
            boolean isCameraDir = false;
            // Each name in StoragePaths.CAMERA_DIR_NAMES is compared ignoring case, and the loop
            // stops at the first match.
            for (String dir : StoragePaths.CAMERA_DIR_NAMES) {
                if (parentName.equalsIgnoreCase(dir)) {
                    isCameraDir = true;
                    break;
                }
            }
            // A Boolean is not a Number, so appendField writes it quoted, as "isCamera":"true" or
            // "isCamera":"false".
            appendField("isCamera", isCameraDir, false, false, s);
            s.append(",");
            appendField("directory", parentName, false, false, s);
            s.append(",");
        }
        // A few fixed remote URL prefixes, or one host fragment, select fixed fileType labels. The
        // first test that matches wins, and any other path falls back to HistoryRecord.typeName.
        if (filePath.startsWith("http://img2.androidesk.com/")) {
            appendField("fileType", "androidesk", false, false, s);
        } else if (filePath.startsWith("http://www.3dbizhi.com/")) {
            appendField("fileType", "3dbizhi", false, false, s);
        } else if (filePath.startsWith("http://player.pc.duomi.com/")) {
            appendField("fileType", "duomi", false, false, s);
        } else if (filePath.contains("open.kugou.com/")) {
            appendField("fileType", "kugou", false, false, s);
        } else {
            appendField("fileType", HistoryRecord.typeName(hdata.type), false, false, s);
        }
        s.append(",");
        appendField("path", filePath, false, false, s);
        s.append(",");
        // An id of "-1" is sent as the quoted string "-1". Any other id is treated as the body of
        // an object, wrapped in braces and inserted unquoted, so it must already be valid
        // "key":value JSON.
        if (id.equalsIgnoreCase("-1")) {
            appendField("file", id, false, false, s);
        } else {
            appendField("file", "{" + id + "}", true, false, s);
        }
        return buildMessage("ack", s.toString(), true);
    }

    /** {@code {"type":"ack","data":{"fileType":…,"path":…,"file":…}}}. */
    public static String ackFileMessage(HistoryRecord hdata, int result) {
        // The int result is boxed to Integer and written as a bare number under "file".
        StringBuilder s = new StringBuilder();
        String filePath = hdata.srcPath;
        appendField("fileType", HistoryRecord.typeName(hdata.type), false, false, s);
        s.append(",");
        appendField("path", filePath, false, false, s);
        s.append(",");
        appendField("file", result, false, false, s);
        return buildMessage("ack", s.toString(), true);
    }

    /**
     * The URL is quoted by jsonQuote, and buildMessage adds the usual datetime.
     */
    public static String directMessage(String path) {
        StringBuilder s = new StringBuilder();
        appendField("url", path, false, false, s);
        return buildMessage("direct", s.toString(), true);
    }

    public static String directChannelMessage(String path) {
        // Built directly with org.json's JSONObject.quote instead of buildMessage, so this message
        // and directUploadMessage carry no datetime field.
        return "{\"type\":\"directChannel\", \"data\":{\"url\":" + JSONObject.quote(path) + "}}";
    }

    public static String directUploadMessage(String path) {
        return "{\"type\":\"directUpload\", \"data\":{\"url\":" + JSONObject.quote(path) + "}}";
    }

    public static String deleteImageMessage(String path) {
        // objectData is false because the data is a ready-made one-element array holding the
        // quoted path.
        return buildMessage("deleteImage", "[" + jsonQuote(path) + "]", false);
    }

    public static boolean isShortLink(String url) {
        // The marker may appear anywhere in the URL. A null url throws NullPointerException.
        return url.contains("/short");
    }

    public static String stripInviteSuffix(String invite) {
        // Without the marker the result is "". Otherwise the text before the first occurrence is
        // returned, so "abc/invite/x" gives "abc".
        if (!invite.contains("/invite")) {
            return "";
        }
        return invite.substring(0, invite.indexOf("/invite"));
    }

    /** {@code {"type":"sendFile","data":{path,fileType:image,effect,file:{id}}}}. */
    public static String sendImageMessage(String path, int effect, String fileId) {
        // fileId is inserted unquoted inside braces, as in ackMessage, so it must be the body of a
        // JSON object. The int effect is written as a bare number.
        StringBuilder s = new StringBuilder();
        appendField("path", path, false, false, s);
        s.append(",");
        appendField("fileType", "image", false, false, s);
        s.append(",");
        appendField("effect", effect, false, false, s);
        s.append(",");
        appendField("file", "{" + fileId + "}", true, false, s);
        return buildMessage("sendFile", s.toString(), true);
    }

    /** {@code {"type":"sendFile","data":{path,fileType:image,effect,oritation,width,height}}}. */
    public static String sendImageSizeMessage(String path, int effect, String orientation, int width, int height) {
        // The orientation key is sent exactly as "oritation", and a receiver reads it under that
        // spelling. Width and height are written as numbers.
        StringBuilder s = new StringBuilder();
        appendField("path", path, false, false, s);
        s.append(",");
        appendField("fileType", "image", false, false, s);
        s.append(",");
        appendField("effect", effect, false, false, s);
        s.append(",");
        appendField("oritation", orientation, false, false, s);
        s.append(",");
        appendField("width", width, false, false, s);
        s.append(",");
        appendField("height", height, false, false, s);
        return buildMessage("sendFile", s.toString(), true);
    }

    // ---- File / URL / device messages ----------------------------------

    public static String fileUrlMessage(String path, String url) {
        // Both the path and the URL are sent quoted under a "fileurl" envelope.
        StringBuilder s = new StringBuilder();
        appendField("path", path, false, false, s);
        s.append(",");
        appendField("url", url, false, false, s);
        return buildMessage("fileurl", s.toString(), true);
    }

    /**
     * The int status is written unquoted. The "type" key here sits inside data and is separate
     * from the envelope's own type.
     */
    public static String fileOperateMessage(int status, String fileType, String path) {
        StringBuilder s = new StringBuilder();
        appendField("status", status, false, false, s);
        s.append(",");
        appendField("path", path, false, false, s);
        s.append(",");
        appendField("type", fileType, false, false, s);
        return buildMessage("fileOperateStatus", s.toString(), true);
    }

    /**
     * The text from listToJsonArray already includes its brackets, so it goes in raw. An empty
     * list is sent as "devices":"".
     */
    public static String deviceStorageInfoMessage(List list) {
        StringBuilder s = new StringBuilder();
        String devicesJson = listToJsonArray(list);
        if (TextUtils.isEmpty(devicesJson)) {
            appendField("devices", devicesJson, false, false, s);
        } else {
            appendField("devices", devicesJson, true, false, s);
        }
        return buildMessage("deviceStorageInfo", s.toString(), true);
    }

    /**
     * This message and the three that follow share one shape. fileInfoArrayJson output already has
     * brackets, so asArray stays off.
     */
    public static String zipFileListMessage(List list) {
        StringBuilder s = new StringBuilder();
        String filesJson = fileInfoArrayJson(list);
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, false, s);
        }
        return buildMessage("zipFileList", s.toString(), true);
    }

    public static String apkFileListMessage(List list) {
        StringBuilder s = new StringBuilder();
        String filesJson = fileInfoArrayJson(list);
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, false, s);
        }
        return buildMessage("apkFileList", s.toString(), true);
    }

    public static String bigFileListMessage(List list) {
        StringBuilder s = new StringBuilder();
        String filesJson = fileInfoArrayJson(list);
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, false, s);
        }
        return buildMessage("bigFileList", s.toString(), true);
    }

    public static String lastedFileListMessage(List list) {
        StringBuilder s = new StringBuilder();
        String filesJson = fileInfoArrayJson(list);
        if (TextUtils.isEmpty(filesJson)) {
            appendField("files", filesJson, false, false, s);
        } else {
            appendField("files", filesJson, true, false, s);
        }
        return buildMessage("lastedFileList", s.toString(), true);
    }

    /**
     * The id is sent under the key "path", not under a key of its own.
     */
    public static String zipFileUrlMessage(String id, String url) {
        StringBuilder s = new StringBuilder();
        appendField("path", id, false, false, s);
        s.append(",");
        appendField("url", url, false, false, s);
        return buildMessage("zipFileurl", s.toString(), true);
    }

    /** {@code {"type":"phoneConnected","data":{channel,uploadpath,language}}}. */
    public static String phoneConnectedMessage(Context ctx) {
        // The upload path comes from StoragePaths.resolveDownloadPath called with two empty
        // strings. The channel comes from AppPrefs.checkChannel for the given context.
        StringBuilder s = new StringBuilder();
        appendField("channel", AppPrefs.checkChannel(ctx), false, false, s);
        s.append(",");
        appendField("uploadpath", StoragePaths.resolveDownloadPath("", ""), false, false, s);
        s.append(",");
        appendField("language", AppUtils.getLocaleString(), false, false, s);
        return buildMessage("phoneConnected", s.toString(), true);
    }

    /** {@code {"type":"phoneInfo","data":{imei,name,type,system,rom,sdcard,connect,channel,language}}}. */
    public static String phoneInfoMessage(String imei, String name, String type, String system, String rom,
            String sdcard, String connect, String channel, String language) {
        // All nine values are written as quoted strings, in the order of the parameters.
        StringBuilder s = new StringBuilder();
        appendField("imei", imei, false, false, s);
        s.append(",");
        appendField("name", name, false, false, s);
        s.append(",");
        appendField("type", type, false, false, s);
        s.append(",");
        appendField("system", system, false, false, s);
        s.append(",");
        appendField("rom", rom, false, false, s);
        s.append(",");
        appendField("sdcard", sdcard, false, false, s);
        s.append(",");
        appendField("connect", connect, false, false, s);
        s.append(",");
        appendField("channel", channel, false, false, s);
        s.append(",");
        appendField("language", language, false, false, s);
        return buildMessage("phoneInfo", s.toString(), true);
    }

    // ---- HTTP response --------------------------------------------------

    /** {@code {status:"404"|"200", responseUrl:...}} serialized with fastjson. */
    public static String httpResponseJson(boolean found) {
        // Serialized by fastjson rather than the hand-written builders. Key order in the HashMap
        // is not fixed. A found page points to /web/index.html, and a miss gives status 404 with
        // an empty URL.
        Map<String, String> map = new HashMap<String, String>();
        if (found) {
            map.put("status", "200");
            map.put("responseUrl", "/web/index.html");
        } else {
            map.put("status", "404");
            map.put("responseUrl", "");
        }
        return JSON.toJSONString(map);
    }

    // ---- Source-label logic --------------------------------------------

    /**
     * Pick the source-label string for a file: the first rule whose pattern
     * prefixes the file name (match mode 1) or occurs in the path decides.
     */
    public static String sourceLabelFor(Context ctx, String path) {
        // Rules are tried in list order and the first match returns. Mode 1 tests whether the file
        // name from FileUtil.getFileName starts with the pattern; any other mode tests whether the
        // full path contains it. Both tests are case-sensitive.
        for (SourceRule rule : rules) {
            if (rule.matchMode == 1) {
                if (FileUtil.getFileName(path).startsWith(rule.pattern)) {
                    return sourceLabel(ctx, rule.labelIndex);
                }
            } else if (path.contains(rule.pattern)) {
                return sourceLabel(ctx, rule.labelIndex);
            }
        }
        // A path that matches no rule gets the empty label.
        return "";
    }

    public static String sourceLabel(Context ctx, int index) {
        // Indices 1 to 5 select string resources, which are the values the static rules use. Any
        // other index gives "".
        switch (index) {
            case 1: return ctx.getString(R.string.photo_source_1);
            case 2: return ctx.getString(R.string.photo_source_2);
            case 3: return ctx.getString(R.string.photo_source_3);
            case 4: return ctx.getString(R.string.photo_source_4);
            case 5: return ctx.getString(R.string.photo_source_5);
            default: return "";
        }
    }

    // ---- Helpers --------------------------------------------------------

    /** Render the fields of one file entry ({@code "k":v,…}). */
    public static String fileInfoJson(FileInfo file) {
        // A null file gives "", so fileInfoArrayJson then emits {}. The extension is sent under
        // "type", and the modification time is sent as formatted text.
        StringBuilder s = new StringBuilder();
        if (file == null) {
            return "";
        }
        appendField("name", file.name, false, false, s);
        s.append(",");
        appendField("size", file.size, false, false, s);
        s.append(",");
        appendField("type", file.extension, false, false, s);
        s.append(",");
        appendField("time", DateFormatter.formatDateTime(file.lastModified), false, false, s);
        s.append(",");
        appendField("path", file.path, false, false, s);
        return s.toString();
    }

    /**
     * Produce a JSON string literal from a Java string, escaping quotes,
     * backslashes, slashes and control characters; null or empty gives {@code ""}.
     */
    public static String jsonQuote(String value) {
        // Both null and the empty string become "" (two quote characters), so callers cannot tell
        // them apart in the output.
        if (value == null || value.length() == 0) {
            return "\"\"";
        }
        char c;
        int i;
        int len = value.length();
        // len + 4 is only an initial capacity; the builder grows as escapes are added.
        StringBuilder out = new StringBuilder(len + 4);
        out.append('"');
        for (i = 0; i < len; i += 1) {
            c = value.charAt(i);
            switch (c) {
                // A backslash or double quote is sent with a leading backslash, so He said "x"
                // becomes He said \"x\".
                case '\\':
                case '"':
                    out.append('\\');
                    out.append(c);
                    break;
                // The forward slash is escaped too, for example "a/b" becomes "a\/b". JSON parsers
                // read that back as a plain slash.
                case '/':
                    out.append('\\');
                    out.append(c);
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                default:
                    if (c < ' ') {
                        String t = "000" + Integer.toHexString(c);
                        out.append("\\u").append(t.substring(t.length() - 4));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
        return out.toString();
    }

    // ---- Source rules --------------------------------------------------

    public static List<SourceRule> rules = new ArrayList<SourceRule>();

    static {
        // Registers five rules at class load. One local variable is reused, but each add gets a
        // new SourceRule instance, so the entries stay distinct.
        SourceRule rule = new SourceRule();
        rule.labelIndex = 1;
        rule.matchMode = 1;
        rule.pattern = "xj2014_";
        rules.add(rule);

        rule = new SourceRule();
        rule.labelIndex = 2;
        rule.matchMode = 1;
        rule.pattern = "MYXJ_";
        rules.add(rule);

        // Mode 2 tests a substring anywhere in the path, including directory names, rather than a
        // file-name prefix.
        rule = new SourceRule();
        rule.labelIndex = 3;
        rule.matchMode = 2;
        rule.pattern = "MomanCamera";
        rules.add(rule);

        rule = new SourceRule();
        rule.labelIndex = 4;
        rule.matchMode = 1;
        rule.pattern = "C360_";
        rules.add(rule);

        // This is the last rule, so a path matching several patterns gets the label of whichever
        // matching rule was registered earlier.
        rule = new SourceRule();
        rule.labelIndex = 5;
        rule.matchMode = 2;
        rule.pattern = "photowonder";
        rules.add(rule);
    }
}

/*
 * Queries the media store for audio files, builds AudioPayload items, sorts them by a pinyin-based
 * key and computes alphabet sections for an index. load() queues an AudioLoadTask on the
 * single-thread executor; that task calls loadAudio and posts the outcome through the handler to
 * the callback set by setCallback. previousCount carries over between calls, so a query whose row
 * count equals the last one returns RESULT_SAME and delivers nothing. updateSections replaces
 * sectionIndices and sectionLetters after a load that keeps at least one item, and the two arrays
 * are filled in parallel.
 */
package com.dranelio.messenger.media2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.messenger.model.AudioPayload;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AudioLoader extends BaseMediaLoader {

    /**
     * loadAudio reads columns by position: 0 id, 1 path, 2 display name, 3 size, 4 modified time,
     * 6 title, 7 album id, 8 duration.
     */
    String[] audioProjection = {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "album_id", "duration"};
    String[] filesProjection = {"_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "album_id", "duration"};
    AudioCallback callback;


    /**
     * Leading character of each section, in the same order as sectionIndices.
     */
    public Character[] sectionLetters;
    /**
     * Position in the sorted list where each section starts; the first entry is 0.
     */
    public int[] sectionIndices;

    public AudioLoader(Context ctx) {
        super(ctx);
    }

    /**
     * Fills items on the calling thread and reports how the row count compares with the previous
     * call; items stays empty for every result except RESULT_SUCCESS.
     */
    AudioResult loadAudio(final List<AudioPayload> items) {
        Cursor cur = null;
        
        // The extra directories are ORed into the first clause. On API 11+ a file under them
        // therefore passes even with size 0. On older APIs it passes regardless of the 102400-byte
        // minimum.
        String extCond = "";
        if (!TextUtils.isEmpty(DranelioApplication.getInstance().externalAudioDir)) {
            extCond = " or _data like '" + DranelioApplication.getInstance().externalAudioDir + "/%'";
        }
        
        String secCond = "";
        if (!TextUtils.isEmpty(DranelioApplication.getInstance().secondaryAudioDir)) {
            secCond = " or _data like '" + DranelioApplication.getInstance().secondaryAudioDir + "/%'";
        }

        // API 11 and later query the generic files table, filter by extension and, unless hidden
        // files are shown, drop paths with a dot-prefixed segment. Earlier versions query the
        // audio table with a 102400-byte (100 KB) minimum, sorted by title_key.
        if (android.os.Build.VERSION.SDK_INT >= 11) {   
            String selection = "(_size>0" + extCond + secCond + ") and (_data like '%.mp3' or _data like '%.wav' or _data like '%.ogg' or _data like '%.mid' or _data like '%.midi' or _data like '%.wma' or _data like '%.aac' or _data like '%.ra' or _data like '%.amr' or _data like '%.aiff' or _data like '%.ogm' or _data like '%.m4a' or _data like '%.f4a' or _data like '%.flac' or _data like '%.ape') "
            + (AppPrefs.isShowHiddenFile(context) ? "" : " and _data not like '%/.%'");
            cur = context == null ? null : context.getContentResolver().query(MediaStore.Files.getContentUri("external"), filesProjection, selection, null, null);
        } else {                       
            cur = context == null ? null : context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioProjection, "_size>=102400" + extCond + secCond + "", null, "title_key");
        }

        // Resetting to -1 means the next query that does return a cursor cannot be reported as
        // unchanged.
        if (cur == null) {
            previousCount = -1;
            return AudioResult.RESULT_NULL;
        }

        // Change detection uses only the row count. For example, 12 rows after a previous 12
        // returns RESULT_SAME even if the files differ. An empty result is reported once as
        // RESULT_0, and a second empty query in a row gives RESULT_SAME.
        final int newCount = cur.getCount();
        if (newCount == 0 && previousCount != newCount) {
            previousCount = 0;
            cur.close();
            return AudioResult.RESULT_0;
        } else if (previousCount == newCount) {
            cur.close();
            return AudioResult.RESULT_SAME;
        }

        // Recorded before filtering, so it counts cursor rows, not the items that survive the
        // existence and directory checks below.
        previousCount = newCount;

        for (int i = 0; i < newCount; i++) {
            cur.moveToPosition(i);
            String path = cur.getString(1);

            // Rows whose file no longer exists are skipped but still count toward previousCount.
            if (path == null || !new File(path).exists()) {
                continue;
            }

            // Files for which AppUtils.isInNoMediaDir is true are dropped unless the path contains
            // this app's package name.
            if (path.contains(context.getPackageName()) || !AppUtils.isInNoMediaDir(path, context)) {
                AudioPayload payload = new AudioPayload();
                payload.mediaId = cur.getLong(0);
                payload.albumId = cur.getLong(7);
                payload.filePath = cur.getString(1);
                payload.resName = cur.getString(2);
                payload.title = cur.getString(6);

                // For example, title "abc" gives the sort key "ABC" and the section letter "A".
                payload.sortKey = pinyinKey(payload.title);
                payload.sectionLetter = sectionKey(payload.sortKey);

                payload.fileSize = cur.getLong(3);
                payload.createTime = cur.getLong(4);
                payload.duration = cur.getLong(8);
                payload.selected = false;
                items.add(payload);
            }
        }

        cur.close();

        // Collator.getInstance uses the default locale. Sorting must come before updateSections,
        // because sections are found by comparing neighbouring items.
        final Collator col = Collator.getInstance();
        Collections.sort(items, new AudioTitleComparator(this, col));

        // The section helpers read items.get(0), so they run only on a non-empty list. After an
        // empty load, sectionIndices and sectionLetters keep their earlier values.
        if (items.size() > 0) {
            updateSections(items);
        }

        return AudioResult.RESULT_SUCCESS;
    }

    /**
     * Builds an uppercase key one character at a time. Characters that pinyin4j transliterates
     * give their first reading without tone, ASCII letters are uppercased, digits are kept, and
     * anything else becomes '#'. A null or empty title gives "?". For example, "ab-1" gives
     * "AB#1".
     */
    private String pinyinKey(String str) {
        String pinyin = "";

        if (TextUtils.isEmpty(str)) {
            pinyin = "?";
        } else {
            HanyuPinyinOutputFormat pf = new HanyuPinyinOutputFormat();
            pf.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            pf.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                String pyi = null;

                try {
                    String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, pf);
                    if (pys == null) {
                        if (c >= 'a' && c <= 'z') {
                            // Subtracting 32 maps ASCII lowercase to uppercase; other letters,
                            // such as accented ones, fall through to '#'.
                            c -= 32;
                        }

                        if ((c >= 'A' && c <= 'Z') || TextUtils.isDigitsOnly("" + c)) {
                            pyi = String.valueOf(c);
                        } else {
                            pyi = "#";
                        }
                    } else if (pys.length > 0 && !TextUtils.isEmpty(pys[0])) {
                        pyi = pys[0];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination ex) {
                    ex.printStackTrace();
                }

                // Reached when pinyin4j returns an empty reading or throws the format exception.
                if (pyi == null) {
                    pyi = "?";
                }

                pinyin += pyi;
            }
        }

        return pinyin;
    }

    /**
     * Records each index where the first character of sectionLetter changes; for example, letters
     * A, A, B, C, C give [0, 2, 3]. It also sets playable to false on the last item of every
     * section except the final one, here items 1 and 2.
     */
    private int[] computeSectionIndices(final List<AudioPayload> items) {
        List<Integer> indices = new ArrayList<Integer>();
        // This needs at least one item and a non-empty section letter on each one. pinyinKey never returns
        // an empty string.
        char prevChar = items.get(0).sectionLetter.charAt(0);
        indices.add(0);
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).sectionLetter.charAt(0) != prevChar) {
                prevChar = items.get(i).sectionLetter.charAt(0);
                indices.add(i);
                items.get(i - 1).playable = false;
            }
        }
        int[] ret = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            ret[i] = indices.get(i);
        }
        return ret;
    }

    /**
     * Reads sectionIndices, so it must run after computeSectionIndices on the same list; for the
     * example above it yields A, B, C.
     */
    private Character[] computeSectionLetters(final List<AudioPayload> items) {
        Character[] ret = new Character[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            int item = sectionIndices[i];
            ret[i] = items.get(item).sectionLetter.charAt(0);
        }
        return ret;
    }

    /**
     * Returns the first character as a one-character string and throws
     * StringIndexOutOfBoundsException on an empty argument.
     */
    public String sectionKey(String fileName) {
        return fileName.charAt(0) + "";

    }

    /**
     * The executor has one worker thread, so overlapping calls run one after another and share
     * previousCount.
     */
    public void load() {
        executor.execute(new AudioLoadTask(this));
    }

    public void setCallback(AudioCallback cb) {
        this.callback = cb;
    }

    /**
     * Order matters: the letters are read at the indices computed on the line before.
     */
    public void updateSections(final List<AudioPayload> audios) {
        sectionIndices = computeSectionIndices(audios);
        sectionLetters = computeSectionLetters(audios);
    }

}

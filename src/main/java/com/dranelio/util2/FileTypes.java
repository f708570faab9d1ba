/*
 * Sorts file names into category codes by their lowercased extension, using a static map that is
 * filled once when the class loads. getExtension pulls out the text after the last dot, without
 * the dot. getCategory returns the raw code, and the two icon methods turn that code into a
 * drawable from two different icon sets. Both icon methods fall back to an "unknown" drawable for
 * an empty name, a missing extension or an extension that is not in the map.
 */
package com.dranelio.util2;

import android.content.Context;
import android.text.TextUtils;

import com.dranelio.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypes {

	/**
	 * Keys are lowercase extensions without the dot, and values are category codes. The "p", "w"
	 * and "x" codes are the ones the icon methods map to the ppt, word and xls drawables. Lookups
	 * must use the same lowercase, dotless form.
	 */
	private static final Map EXTENSION_CATEGORIES = new HashMap();

	static {
		EXTENSION_CATEGORIES.put("pdf", "pdf");

		EXTENSION_CATEGORIES.put("ppt", "p");
		EXTENSION_CATEGORIES.put("pptx", "p");

		EXTENSION_CATEGORIES.put("doc", "w");
		EXTENSION_CATEGORIES.put("docx", "w");
		EXTENSION_CATEGORIES.put("wps", "w");

		EXTENSION_CATEGORIES.put("xls", "x");
		EXTENSION_CATEGORIES.put("xlsx", "x");

		EXTENSION_CATEGORIES.put("mp3", "audio");
		EXTENSION_CATEGORIES.put("wav", "audio");
		EXTENSION_CATEGORIES.put("ogg", "audio");
		EXTENSION_CATEGORIES.put("mid", "audio");
		EXTENSION_CATEGORIES.put("midi", "audio");
		EXTENSION_CATEGORIES.put("wma", "audio");
		EXTENSION_CATEGORIES.put("aac", "audio");
		EXTENSION_CATEGORIES.put("ra", "audio");
		EXTENSION_CATEGORIES.put("amr", "audio");
		EXTENSION_CATEGORIES.put("aiff", "audio");
		EXTENSION_CATEGORIES.put("ogm", "audio");
		EXTENSION_CATEGORIES.put("m4a", "audio");
		EXTENSION_CATEGORIES.put("f4a", "audio");
		EXTENSION_CATEGORIES.put("flac", "audio");
		EXTENSION_CATEGORIES.put("ape", "audio");

		EXTENSION_CATEGORIES.put("avi", "video");
		EXTENSION_CATEGORIES.put("rm", "video");
		EXTENSION_CATEGORIES.put("wmv", "video");
		EXTENSION_CATEGORIES.put("mov", "video");
		EXTENSION_CATEGORIES.put("3gp", "video");
		EXTENSION_CATEGORIES.put("mp4", "video");
		EXTENSION_CATEGORIES.put("m4v", "video");
		EXTENSION_CATEGORIES.put("mkv", "video");
		EXTENSION_CATEGORIES.put("asf", "video");
		EXTENSION_CATEGORIES.put("flv", "video");
		EXTENSION_CATEGORIES.put("rmvb", "video");
		EXTENSION_CATEGORIES.put("mpeg", "video");
		EXTENSION_CATEGORIES.put("divx", "video");
		EXTENSION_CATEGORIES.put("xvid", "video");
		EXTENSION_CATEGORIES.put("vob", "video");
		EXTENSION_CATEGORIES.put("f4v", "video");
		EXTENSION_CATEGORIES.put("webm", "video");
		EXTENSION_CATEGORIES.put("mpg", "video");

		EXTENSION_CATEGORIES.put("png", "image");
		EXTENSION_CATEGORIES.put("gif", "image");
		EXTENSION_CATEGORIES.put("jpg", "image");
		EXTENSION_CATEGORIES.put("jpeg", "image");
		EXTENSION_CATEGORIES.put("bmp", "image");
		EXTENSION_CATEGORIES.put("wbmp", "image");

		EXTENSION_CATEGORIES.put("apk", "apk");

		EXTENSION_CATEGORIES.put("txt", "ebook");
		EXTENSION_CATEGORIES.put("chm", "ebook");
		EXTENSION_CATEGORIES.put("ebk", "ebook");
		EXTENSION_CATEGORIES.put("ebk1", "ebook");
		EXTENSION_CATEGORIES.put("ebk2", "ebook");
		EXTENSION_CATEGORIES.put("epub", "ebook");
		EXTENSION_CATEGORIES.put("umd", "ebook");

		EXTENSION_CATEGORIES.put("zip", "zip");
		EXTENSION_CATEGORIES.put("rar", "zip");
		EXTENSION_CATEGORIES.put("7z", "zip");
		EXTENSION_CATEGORIES.put("iso", "zip");
	}

	/**
	 * Only the pdf, "p", "w" and "x" codes get their own gp_big drawable. Audio, video, image and
	 * every other code fall back to gp_big_unknown. For example, "Slides.PPTX" gives "pptx", then
	 * "p", then gp_big_ppt.
	 */
	public static int getIconRes (final Context context, final String title) {
		if (TextUtils.isEmpty(title)) {
			return R.drawable.gp_big_unknown;
		}
		final String extension = getExtension(title);
		if (TextUtils.isEmpty(extension)) {
			return R.drawable.gp_big_unknown;
		}
		final String type = (String) EXTENSION_CATEGORIES.get(extension);
		return "pdf".equals(type) ? R.drawable.gp_big_pdf
				: "p".equals(type) ? R.drawable.gp_big_ppt
				: "w".equals(type) ? R.drawable.gp_big_word
				: "x".equals(type) ? R.drawable.gp_big_xls
				: R.drawable.gp_big_unknown;
	}

	/**
	 * Returns "" for an empty name or one with no extension, including "file." with a trailing
	 * dot. An extension that is not in the map, such as "notes.xyz", gives null rather than "".
	 */
	public static String getCategory (String title) {
		if (TextUtils.isEmpty(title)) {
			return "";
		}
		final String extension = getExtension(title);
		if (TextUtils.isEmpty(extension)) {
			return "";
		}
		return (String) EXTENSION_CATEGORIES.get(extension);
	}

	/**
	 * Same lookup as getIconRes, but all ten category codes have their own onb_file drawable, so
	 * "song.mp3" gives onb_file_music_48.
	 */
	public static int getIconResForExtension(final String title) {
		if (TextUtils.isEmpty(title)) {
			return R.drawable.onb_file_unknown_48;
		}
		final String extension = getExtension(title);
		if (TextUtils.isEmpty(extension)) {
			return R.drawable.onb_file_unknown_48;
		}
		final String type = (String) EXTENSION_CATEGORIES.get(extension);
		return "pdf".equals(type) ? R.drawable.onb_file_pdf_48
				: "p".equals(type) ? R.drawable.onb_file_ppt_48
				: "w".equals(type) ? R.drawable.onb_file_word_48
				: "x".equals(type) ? R.drawable.onb_file_xls_48
				: "image".equals(type) ? R.drawable.onb_file_image_48
				: "audio".equals(type) ? R.drawable.onb_file_music_48
				: "video".equals(type) ? R.drawable.onb_file_video_48
				: "apk".equals(type) ? R.drawable.onb_file_app_48
				: "ebook".equals(type) ? R.drawable.onb_file_ebook_48
				: "zip".equals(type) ? R.drawable.onb_file_zip_48
				: R.drawable.onb_file_unknown_48;
	}


	/**
	 * Takes everything after the last dot and lowercases it with the default locale, so
	 * "Archive.tar.GZ" gives "gz". The name must not be null, because lastIndexOf would throw
	 * NullPointerException. Unlike FileUtil.getExtension, the result has no leading dot.
	 */
	public static String getExtension(String title) {
		final int dotLocation = title.lastIndexOf(".");
		String extension = "";
		if (dotLocation >= 0 && dotLocation < title.length()) {
			try {
				extension = title.substring(dotLocation + 1).toLowerCase(Locale.getDefault());
			} catch (IndexOutOfBoundsException ignore) {
			}
		}
		return extension;
	}

}

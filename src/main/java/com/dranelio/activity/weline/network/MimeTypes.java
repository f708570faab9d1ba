package com.dranelio.activity.weline.network;

import com.dranelio.util2.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

	public final static Map mimeTypes = new HashMap();

	static {
		mimeTypes.put(".png", "image/png");
		mimeTypes.put(".gif", "image/gif");
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");
		mimeTypes.put(".bmp", "image/bmp");
		mimeTypes.put(".wbmp", "image/wbmp");
		mimeTypes.put(".mp3", "audio/mp3");
		mimeTypes.put(".wav", "audio/wav");
		mimeTypes.put(".ogg", "audio/x-ogg");
		mimeTypes.put(".mid", "audio/mid");
		mimeTypes.put(".midi", "audio/midi");
		mimeTypes.put(".wma", "audio/wma");
		mimeTypes.put(".aac", "audio/aac");
		mimeTypes.put(".ra", "audio/ra"); // Real audio
		mimeTypes.put(".amr", "audio/amr");
		mimeTypes.put(".au", "audio/au");
		mimeTypes.put(".aiff", "audio/aiff");
		mimeTypes.put(".ogg", "audio/ogg");
		mimeTypes.put(".ogm", "audio/ogm"); // Ogg Media file
		mimeTypes.put(".m4a", "audio/m4a");
		mimeTypes.put(".f4a", "audio/f4a");
		mimeTypes.put(".flac", "audio/flac");
		mimeTypes.put(".ape", "audio/x-ape");

		mimeTypes.put(".mpeg", "video/mpeg");
		mimeTypes.put(".rm", "video/rm");
		mimeTypes.put(".rmvb", "video/rmvb");
		mimeTypes.put(".avi", "video/avi");
		mimeTypes.put(".wmv", "video/wmv");
		mimeTypes.put(".mp4", "video/mp4");
		mimeTypes.put(".3gp", "video/3gp");
		mimeTypes.put(".m4v", "video/m4v");
		mimeTypes.put(".flv", "video/flv");
		mimeTypes.put(".fla", "video/fla");
		mimeTypes.put(".f4v", "video/f4v");
		mimeTypes.put(".mov", "video/mov");
		mimeTypes.put(".mpg", "video/mpg");
		mimeTypes.put(".asf", "video/asf");
		mimeTypes.put(".rv", "video/rv");
		mimeTypes.put(".mkv", "video/x-matroska");

		mimeTypes.put(".jar", "application/java-archive");
		mimeTypes.put(".jad", "text/vnd.sun.j2me.app-descriptor");

		mimeTypes.put(".htm", "text/html");
		mimeTypes.put(".html", "text/html");
		mimeTypes.put(".php", "text/php");
		mimeTypes.put(".txt", "text/plain");
		mimeTypes.put(".csv", "text/csv");
		mimeTypes.put(".xml", "text/xml");
		mimeTypes.put(".vcf", "contacts/vcf");
		mimeTypes.put(".apk", "application/vnd.android.package-archive");
		mimeTypes.put(".lca", "application/vnd.android.package-archive");
		mimeTypes.put(".doc", "application/msword");
		mimeTypes.put(".docx", "application/msword");
		mimeTypes.put(".ppt", "application/mspowerpoint");
		mimeTypes.put(".pptx", "application/mspowerpoint");
		mimeTypes.put(".xls", "application/msexcel");
		mimeTypes.put(".xlsx", "application/msexcel");
		mimeTypes.put(".pdf", "application/pdf");
		mimeTypes.put(".epub", "application/epub+zip");
		mimeTypes.put(".zip", "compressor/zip");
		mimeTypes.put(".rar", "compressor/rar");
		mimeTypes.put(".gz", "application/gzip");
		mimeTypes.put(".ics", "ics/calendar");
		mimeTypes.put(".p12", "application/x-pkcs12");
		mimeTypes.put(".cer", "application/x-x509-ca-cert");
		mimeTypes.put(".crt", "application/x-x509-ca-cert");
	}

	public static String getMimeTypeOfFile(File file) {
		String mimeType = null;
		if (file == null) {
			Logger.error("MimeParser", "file is invalid in getMimeTypeOfFile");
		}
		else if (file.isDirectory()) {
			Logger.debug("MimeParser", "can not get mimetype for a folder");
		}
		else {
			mimeType = getMimeType(file.getName().toLowerCase());
		}
		return mimeType;
	}

	public static String getMimeType(String str) {
		String tmpName = FileUtil.getFileExtension(str);
		return mimeTypes.containsKey(tmpName) ? (String) mimeTypes.get(tmpName)
				: "";
	}
}

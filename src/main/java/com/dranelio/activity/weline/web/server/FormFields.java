package com.dranelio.activity.weline.web.server;

/**
 * The form fields that come before the file part of an upload: "filePath" is the key the browser
 * registered the file under with its sendFile message, "fileSize" its length in bytes.
 */
public class FormFields {
	public String filePath;
	private String fileSize;

	public void setField(String name, String value) {
		if ("filePath".equals(name)) {
			filePath = value;
		} else if ("fileSize".equals(name)) {
			fileSize = value;
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSize() {
		return fileSize;
	}
}

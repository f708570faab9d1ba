/*
 * Holds one history entry as public fields and turns it into and out of JSON text with fastjson,
 * which reads and fills those fields by name. The int type field holds one of nine fixed codes.
 * typeName and typeCode translate between those codes and short names. toString prints the name
 * rather than the code.
 */
package com.dranelio.activity.weline.history;

import com.alibaba.fastjson.JSON;

public class HistoryRecord {
	public long date;
	public String name;
	public String url;
	public String srcPath;
	public String path;
	public long size;
	/**
	 * One of the nine codes handled by typeName and typeCode; any other value prints as an empty
	 * name in toString.
	 */
	public int type;
	public int direction;
	public int status;
	public int priority;
	public long isRanges;

	public static HistoryRecord fromJson(String data) {
		return JSON.parseObject(data, HistoryRecord.class);
	}

	/**
	 * Returns an empty string for any code outside the nine listed, including -1, which typeCode
	 * returns for an unknown name.
	 */
	public static String typeName(int _type) {
		String str = "";
		switch (_type) {
		case -1073217536:
			str = "image";
			break;
		case -1073217533:
			str = "video";
			break;
		case -1073217535:
			str = "music";
			break;
		case -1073217534:
			str = "document";
			break;
		case -1073217528:
			str = "app";
			break;
		case -1073217530:
			str = "contactImport";
			break;
		case -1073217529:
			str = "SMSImport";
			break;
		case -1073217520:
			str = "file";
			break;
		case -1073217519:
			str = "home";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Reverses typeName for the same nine names. Matching is case-sensitive, so "Image", null or
	 * any other string yields -1.
	 */
	public static int typeCode(String _type) {
		int code = -1;
		if (("image").equals(_type)) {
			code = -1073217536;
		}else if (("music").equals(_type)) {
			code = -1073217535;
		}else if (("document").equals(_type)) {
			code = -1073217534;
		}else if (("contactImport").equals(_type)) {
			code = -1073217530;
		}else if (("SMSImport").equals(_type)) {
			code = -1073217529;
		}else if (("app").equals(_type)) {
			code = -1073217528;
		}else if (("video").equals(_type)) {
			code = -1073217533;
		}else if (("file").equals(_type)) {
			code = -1073217520;
		}else if (("home").equals(_type)) {
			code = -1073217519;
		}
		return code;
	}

	public String toJson() {
		return JSON.toJSONString(this);
	}

	@Override
	public String toString() {
		// Builds text such as history[name:a.mp3,url:null,...,type:music,...], with the type shown
		// by name and a null string field printed as null.
		StringBuffer vBuffer = new StringBuffer();
		vBuffer.append("history[");
		vBuffer.append("name:");
		vBuffer.append(name);
		vBuffer.append(",");
		vBuffer.append("url:");
		vBuffer.append(url);
		vBuffer.append(",");
		vBuffer.append("srcPath:");
		vBuffer.append(srcPath);
		vBuffer.append(",");
		vBuffer.append("path:");
		vBuffer.append(path);
		vBuffer.append(",");
		vBuffer.append("size:");
		vBuffer.append(size);
		vBuffer.append(",");
		vBuffer.append("type:");
		vBuffer.append(typeName(type));
		vBuffer.append(",");
		vBuffer.append("date:");
		vBuffer.append(date);
		vBuffer.append(",");
		vBuffer.append("direction:");
		vBuffer.append(direction);
		vBuffer.append(",");
		vBuffer.append("status:");
		vBuffer.append(status);
		vBuffer.append(",");
		vBuffer.append("isRanges:");
		vBuffer.append(isRanges);
		vBuffer.append("]");
		return vBuffer.toString();
	}
}

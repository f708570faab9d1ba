/*
 * Holds one dated contact event and writes type, label and date as escaped JSON strings.
 * ContactsImporter does not read the entries stored under a contact's "event" key.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class Event  implements JSONAware {
	public String type = "";
	public String label = "";
	public String date = "";
	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"type\"").append(":").append("\""+JSONObject.escape(type)+"\"").append(",");
		sb.append("\"label\"").append(":").append("\""+JSONObject.escape(label)+"\"").append(",");
		sb.append("\"date\"").append(":").append("\""+JSONObject.escape(date)+"\"").append("");
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}

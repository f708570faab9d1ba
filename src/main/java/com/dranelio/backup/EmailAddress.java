/*
 * Holds one email entry and writes it as a JSON object of type, label and address strings.
 * ContactsImporter reads these keys back into the email data, type and label columns.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class EmailAddress implements JSONAware {
	public String type = "";
	public String label = "";
	public String address = "";
	
	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"type\"").append(":").append("\""+JSONObject.escape(type)+"\"").append(",");
		sb.append("\"label\"").append(":").append("\""+JSONObject.escape(label)+"\"").append(",");
		sb.append("\"address\"").append(":").append("\""+JSONObject.escape(address)+"\"").append("");
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}

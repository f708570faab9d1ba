/*
 * Wraps a list of contacts with a count and writes both as one JSON object, the top-level shape
 * that ContactsImporter parses.
 */
package com.dranelio.backup;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ContactList  implements JSONAware {
	/**
	 * Written as a quoted string. The importer parses it with Integer.parseInt and uses it only as
	 * the progress total, so it must hold digits.
	 */
	public  String count = "-1";
	public List contacts = new ArrayList();

	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"count\"").append(":").append("\""+JSONObject.escape(count)+"\"").append(",");
		sb.append("\"contacts\"").append(":").append(JSONValue.toJSONString(contacts)).append("");
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}

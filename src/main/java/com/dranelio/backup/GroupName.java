/*
 * Wraps one group name and writes it as a JSON object with a single escaped "name" string.
 * toString returns the same text.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class GroupName implements JSONAware {
	public String name = "";
	
	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"name\"").append(":").append("\""+JSONObject.escape(name)+"\"").append("");
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}

/*
 * Holds one call-log row as strings and writes it as a JSON object with short keys (id, ph, dT,
 * dur, tp, nt, nl, nm, iN), each value quoted and escaped. The JSON library calls toJSONString
 * when a list of entries is serialized, and CallLogImporter reads the same keys back, except id.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class CallLogEntry implements JSONAware {

	
	/**
	 * The "-1" and "" defaults remain only for fields the exporter does not overwrite; every value
	 * is emitted as a JSON string, including numeric ones.
	 */
	public String callId = "-1";
	public String number = "-1";
	public String date = "-1";
	public String duration = "-1";
	// call type
	public String type = "-1";
	
	public String numberType = "-1";
	
	public String numberLabel = "-1";
	public String name = "";
	public String isNew = "";

	@Override
	public String toJSONString() {
		StringBuffer rev = new StringBuffer("");
		
		rev.append("{");
		
		rev.append("\"id\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(callId) + "\"");
		rev.append(",");
		
		rev.append("\"ph\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(number) + "\"");
		rev.append(",");
		
		rev.append("\"dT\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(date) + "\"");
		rev.append(",");
		
		rev.append("\"dur\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(duration) + "\"");
		rev.append(",");
		
		rev.append("\"tp\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(type) + "\"");
		rev.append(",");
		
		rev.append("\"nt\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(numberType) + "\"");
		rev.append(",");
		
		rev.append("\"nl\"");
		rev.append(":");
		// Only numberLabel and name are replaced by "" when null; the other fields are passed to
		// escape as they are.
		rev.append("\"" + JSONObject.escape(numberLabel == null ? "" : numberLabel) + "\"");
		rev.append(",");
		
		rev.append("\"nm\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(name == null ? "" : name) + "\"");
		rev.append(",");
		
		rev.append("\"iN\"");
		rev.append(":");
		rev.append("\"" + JSONObject.escape(isNew) + "\"");
		
		rev.append("");
		rev.append("}");

		return rev.toString().trim();
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}

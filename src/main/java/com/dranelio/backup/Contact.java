/*
 * Holds one address-book contact as public fields and writes it as a JSON object by hand through
 * toJSONString, which toString also returns. Scalar fields are escaped and quoted as strings. The
 * name and the lists are handed to JSONValue, so JSONAware elements such as PersonName or
 * PhoneNumber write their own nested JSON. The keys are the ones ContactsImporter reads back, and
 * several are singular where the field is plural.
 */
package com.dranelio.backup;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Contact implements JSONAware {
	 /**
	  * id, star and icon start as "-1". The importer parses star as an integer, so this default
	  * imports as -1, and it Base64-decodes any non-empty icon.
	  */
	 public  String id ="-1";
	 public  String star = "-1";
	 public  String icon ="-1";
	 public  PersonName name = null;
	 public  List phones = new ArrayList();
	 public  List emails = new ArrayList();
	 public  List ims = new ArrayList();
	 public  String company = "";
	 public  String title = "";
     public  String nickname = "";
	 public  String note = "";
	 public  List addresses = new ArrayList();
	 public  List events = new ArrayList();
	 public  List websites = new ArrayList();
	 public  List groups = new ArrayList();
	 
	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"id\"").append(":").append("\""+JSONObject.escape(id)+"\"").append(",");
		sb.append("\"star\"").append(":").append("\""+JSONObject.escape(star)+"\"").append(",");
		sb.append("\"icon\"").append(":").append("\""+JSONObject.escape(icon)+"\"").append(",");
		sb.append("\"nickname\"").append(":").append("\""+JSONObject.escape(nickname)+"\"").append(",");
		
		// JSONValue writes the bare literal null for a missing name rather than a quoted string.
		sb.append("\"name\"").append(":").append(JSONValue.toJSONString(name)).append(",");
		sb.append("\"phone\"").append(":").append(JSONValue.toJSONString(phones)).append(",");
		sb.append("\"email\"").append(":").append(JSONValue.toJSONString(emails)).append(",");
		sb.append("\"event\"").append(":").append(JSONValue.toJSONString(events)).append(",");
		sb.append("\"im\"").append(":").append(JSONValue.toJSONString(ims)).append(",");
		sb.append("\"address\"").append(":").append(JSONValue.toJSONString(addresses)).append(",");
		sb.append("\"company\"").append(":").append("\""+JSONObject.escape(company)+"\"").append(",");
		sb.append("\"title\"").append(":").append("\""+JSONObject.escape(title)+"\"").append(",");
		sb.append("\"note\"").append(":").append("\""+JSONObject.escape(note)+"\"").append(",");
		sb.append("\"website\"").append(":").append(JSONValue.toJSONString(websites)).append(",");
		// The last pair has no trailing comma, so a key added after it must also add a comma to
		// this line.
		sb.append("\"groupname\"").append(":").append(JSONValue.toJSONString(groups)).append("");
		sb.append("}");
		
		
		return sb.toString().trim();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}
}

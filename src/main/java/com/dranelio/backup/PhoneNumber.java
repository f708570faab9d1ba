/*
 * Holds one phone entry and writes type, label and number as escaped JSON strings.
 * ContactsImporter passes these strings unchanged into the phone type, label and number columns.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class PhoneNumber implements JSONAware {
		public String type 	 = "";
		public String label = "";
		public String number 		= "";
		
		@Override
		public String toJSONString() {
			StringBuffer sb = new StringBuffer("");
			sb.append("{");
			sb.append("\"type\"").append(":").append("\""+JSONObject.escape(type)+"\"").append(",");
			sb.append("\"label\"").append(":").append("\""+JSONObject.escape(label)+"\"").append(",");
			sb.append("\"number\"").append(":").append("\""+JSONObject.escape(number)+"\"").append("");
			sb.append("}");
			return sb.toString();
		}
			
		@Override
		public String toString() {
			return toJSONString();
		}
}

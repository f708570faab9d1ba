/*
 * Holds the five parts of a person's name and writes each one as an escaped JSON string, so empty
 * parts appear as "" instead of being left out.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class PersonName implements JSONAware {
		public String givenName 	= "";
		public String middleName 	= "";
		public String familyName	= "";
		public String prefix		= "";
		public String suffix		= "";
		/**
		 * ContactsImporter copies these five keys into the structured-name columns of the same
		 * meaning, so renaming a key here stops that part from being restored.
		 */
		@Override
		public String toJSONString() {
			StringBuffer sb = new StringBuffer("");
			sb.append("{");
			sb.append("\"givenName\"").append(":").append("\""+JSONObject.escape(givenName)+"\"").append(",");
			sb.append("\"middleName\"").append(":").append("\""+JSONObject.escape(middleName)+"\"").append(",");
			sb.append("\"familyName\"").append(":").append("\""+JSONObject.escape(familyName)+"\"").append(",");
			sb.append("\"prefix\"").append(":").append("\""+JSONObject.escape(prefix)+"\"").append(",");
			sb.append("\"suffix\"").append(":").append("\""+JSONObject.escape(suffix)+"\"").append("");
			sb.append("}");
			return sb.toString();
		}
		
		@Override
		public String toString() {
			return toJSONString();
		}
}

/*
 * Holds one postal address and writes it as a JSON object of escaped strings. toString returns the
 * same text.
 */
package com.dranelio.backup;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class PostalAddress implements JSONAware {
	public String street 	= "";
	public String city 		= "";
	public String postalCode= "";
	public String country 	= "";
	public String region		= "";
	public String type		= "";
	public String label 	= "";
	
	/**
	 * Keys come out in the order type, label, street, city, postalCode, country, region, which
	 * differs from the field order. ContactsImporter reads them by name, so only the key spelling
	 * matters. It stores postalCode in the postcode column and region in the region column.
	 */
	@Override
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"type\"").append(":").append("\""+JSONObject.escape(type)+"\"").append(",");
		sb.append("\"label\"").append(":").append("\""+JSONObject.escape(label)+"\"").append(",");
		sb.append("\"street\"").append(":").append("\""+JSONObject.escape(street)+"\"").append(",");
		sb.append("\"city\"").append(":").append("\""+JSONObject.escape(city)+"\"").append(",");
		sb.append("\"postalCode\"").append(":").append("\""+JSONObject.escape(postalCode)+"\"").append(",");
		sb.append("\"country\"").append(":").append("\""+JSONObject.escape(country)+"\"").append(",");
		sb.append("\"region\"").append(":").append("\""+JSONObject.escape(region)+"\"").append("");
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return toJSONString();
	}

}

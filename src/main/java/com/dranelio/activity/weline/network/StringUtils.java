package com.dranelio.activity.weline.network;

public class StringUtils {

	public static boolean isBlank(String str){
		if(str==null||str.trim().equals(""))
			return true;
		return false;
	}
}

package com.dranelio.activity.weline.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	public static String readStream(InputStream in) {
        String responseData = "";
        BufferedReader r = null;
        StringBuilder total = null;
		try {
			r = new BufferedReader(new InputStreamReader(in));
			total = new StringBuilder("");
	        String line = null;
			String lineBreak = System.getProperty("line.separator");
			while ((line = r.readLine()) != null) {
				total.append(line).append(lineBreak);
	        }
			responseData = total.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        	
        return responseData;
    }

}

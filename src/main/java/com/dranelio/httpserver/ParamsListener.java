/*
 * Callback that receives a map of request parameters.
 */
package com.dranelio.httpserver;

import java.util.Map;

public interface ParamsListener
{
	public void onParams(Map<String, String> params);
}

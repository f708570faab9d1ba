/*
 * Holds one private raw HashMap, created empty with each instance.
 */
package com.dranelio.activity.weline;

import java.util.HashMap;

public class WeLineCache {
	private HashMap entries = new HashMap();

}

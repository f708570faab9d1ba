/*
 * Orders the maps built by listAudio by their name value, using the default locale's Collator. A
 * null name sorts before any string and two nulls tie. A non-Map element fails with
 * ClassCastException.
 */
package com.dranelio.activity.weline.media;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

class NameComparator implements Comparator{
	final MediaRepository repository;
	
	NameComparator(MediaRepository mediarepository)
	{
		repository = mediarepository;
	}
	
	public int compareByName(Map map1, Map map2)
	{
		int i;
		String s = (String)map1.get("name");
		String s1 = (String)map2.get("name");
		Collator collator = Collator.getInstance();
		i = ((s==s1) ? 0 : ((s!=null || s1==null) ? ((s==null || s1!=null) ? collator.compare(s, s1) : 1) : -1));
		return i;
	}
	
	@Override
	public int compare(Object param1, Object param2)
	{
		return compareByName((Map)param1, (Map)param2);
	}
}

/*
 * Orders shared-file payloads by resName using a collator for the China locale, so Chinese names
 * sort by that locale's rules. Null payloads and empty names compare as equal (0), as do identical
 * names.
 */
package com.dranelio.messenger.view;

import android.text.TextUtils;

import com.dranelio.messenger.model.GenericPayload;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件命名资源比较器
 * 
 */
class FileNameComparator implements Comparator<GenericPayload>
{
	final SharedFileBrowser browser;

	FileNameComparator(SharedFileBrowser browser)
	{
		this.browser = browser;
	}

	public int compareFiles(GenericPayload entry1, GenericPayload entry2)
	{
		int result = 0;
		if (entry1 == null || entry2 == null
				|| TextUtils.isEmpty(entry1.resName)
				|| TextUtils.isEmpty(entry2.resName))
		{
			return result;
		}

		// 使用中文排序
		Collator cmp = Collator.getInstance(Locale.CHINA);
		String[] tmpArray = new String[]
		{ entry1.resName, entry2.resName };
		// 如果文件名相同则直接返回
		if (tmpArray[0].equals(tmpArray[1]))
		{
			return result;
		}

		// Sorting the two names shows which comes first: -1 when entry1's name sorts first, 1 when
		// entry2's does; names "b" and "a" sort to ["a","b"], giving 1.
		Arrays.sort(tmpArray, cmp);
		if (tmpArray[0].equals(entry1.resName))
		{
			// 第一个最小
			result = -1;
		}
		else if (tmpArray[0].equals(entry2.resName))
		{
			// 第二个最小
			result = 1;
		}

		return result;

	}


	@Override
	public int compare(GenericPayload lhs, GenericPayload rhs)
	{
		return compareFiles(lhs, rhs);
	}
}

/*
 * Mutable record of one listed file, filled by DocumentUtil and sorted by NameComparator.
 */
package com.dranelio.activity.weline.document;

public class FileInfo{
		
		public String name;
		public String path;
		public long size;//Bytes
		public long lastModified;
		public String extension; 				
	}

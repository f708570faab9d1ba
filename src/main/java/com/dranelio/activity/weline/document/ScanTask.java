/*
 * Rebuilds DocumentUtil's shared caches on a background thread. It marks the scan unfinished,
 * clears all five lists, walks the root tree, sets scanned and sorts each list by name. A hidden
 * root skips everything except resetting scanned to false. An exception during the walk is logged
 * and leaves scanned false with partly filled lists.
 */
package com.dranelio.activity.weline.document;

import com.dranelio.util2.Logger;

import java.io.File;

public class ScanTask implements Runnable{
    private File rootFile = null;
    public ScanTask(String rootDir){
    	rootFile = new File(rootDir);
    }
    public void run()
    {
        try
        {
            DocumentUtil.scanned = false;
			if (rootFile != null && !rootFile.isHidden())
			{
				DocumentUtil.clearCaches();
				Logger.info("DocumentUtil", "start="+System.currentTimeMillis());
				DocumentUtil.scanDirectory(rootFile);
				DocumentUtil.scanned = true;
				DocumentUtil.sortByName(DocumentUtil.docList);
				DocumentUtil.sortByName(DocumentUtil.recentList);
				DocumentUtil.sortByName ( DocumentUtil.archiveList );
				DocumentUtil.sortByName ( DocumentUtil.apkList );
				DocumentUtil.sortByName ( DocumentUtil.bigFileList );
				Logger.info("DocumentUtil", "end="+System.currentTimeMillis());
				
			}
        }catch (Exception e)
        {
            Logger.info("DocumentUtil", "scan failed: " + e);
        }
    }
}

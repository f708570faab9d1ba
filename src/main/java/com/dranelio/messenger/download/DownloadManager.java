/*
 * Queues file transfers, downloads files and folders over HTTP from a peer on port 6789 into local
 * storage, and tracks each task's progress on its FileEntry. enqueue puts entries on waitingList
 * and starts a DownloadThread when workerCount is below one. The download methods and
 * updateProgress write progress into reused FileEntry fields: createTime holds the total size,
 * lastModified the bytes done, rating the percentage, scale the speed and speed the end time. Each
 * change is pushed through MessageQueueManager. Tasks added with addRunningTask stay in
 * runningTasks, keyed by note, until updateProgress or cancelAll ends them through onTaskEnded
 * with priority 2 (finished) or 3 (failed). init must run first, because several methods
 * dereference context and the broadcast manager.
 */
package com.dranelio.messenger.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.network.MimeTypes;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileCreator;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;
import com.dranelio.util2.MediaScanHelper;
import com.dranelio.util2.StorageUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
	private static final String TAG = "down_manager";
	/**
	 * Application context set by init; isNotBlocked and addAppDownload cast it to
	 * DranelioApplication.
	 */
	Context context;

	DownloadManager() {
	}

	/**
	 * Returns the instance held by PayloadHolder; call init on it before use.
	 */
	public static DownloadManager getInstance() {
		return PayloadHolder.instance;
	}

	/**
	 * Only the first non-null context is kept, and only its application context, so later calls
	 * cannot replace it; the broadcast manager is fetched again from the stored context on every
	 * call.
	 */
	public DownloadManager init(Context context) {
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
		}
		this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
		return PayloadHolder.instance;
	}
	LocalBroadcastManager localBroadcastManager;
	/**
	 * Sends the message as the type extra of a local broadcast, delivered only inside this app's
	 * process.
	 */
	private void broadcastEvent(ChannelMessage type) {
		Intent intent = new Intent("cn.beancloud.channel.services");
		intent.putExtra("type", type);
		localBroadcastManager.sendBroadcast(intent);
	}
	/**
	 * Counts entries accepted by enqueue since getTransferStats last read and reset it; both
	 * methods change it under this object's lock.
	 */
	public long transferCount = 0;
	/**
	 * Picks one of three formats: under 1000 ms shows 1 second, up to 60000 ms shows whole
	 * seconds, and longer shows minutes and seconds, so 125000 ms gives 2 and 5.
	 */
	public String formatDuration(Context context, long duration) {
		return duration < 1000 ? String.format(context.getString(R.string.beantalk_duration_format_sec),
				1) : (duration <= 60000 ? String.format(
				context.getString(R.string.beantalk_duration_format_sec),
				(duration / 1000)) : String.format(
				context.getString(R.string.beantalk_duration_format_dur), (duration / 1000 / 60),
				(duration / 1000 % 60)));
	}
	/**
	 * Entries waiting for the download worker; enqueue and cancelAll also lock the list itself
	 * while changing it.
	 */
	ArrayList<FileEntry> waitingList = new ArrayList<FileEntry>();
	/**
	 * Checked by enqueue so an entry already here is not queued again.
	 */
	ArrayList<FileEntry> pendingList = new ArrayList<FileEntry>();

	/**
	 * Rejects an entry already in either list, judged by FileEntry equality, so the count and the
	 * worker start happen once per distinct entry.
	 */
	public synchronized void enqueue(FileEntry transfer) {
		if (waitingList.contains(transfer) || pendingList.contains(transfer)) {
			return;//if contains the new transfer, do not add it.
		}
		synchronized (waitingList) {
			waitingList.add(transfer);
		}
		this.transferCount = this.transferCount + 1;
		transfer.priority = 0;
		MessageQueueManager.getInstance().notifyAdded(transfer);

		// workerCount is raised before the thread starts, so while it stays at one or more, later
		// calls only add to the list for the existing worker.
		if (workerCount < 1) {
			workerCount = workerCount + 1;
			new DownloadThread(this).start();
		}
	}

	int workerCount = 0;
 
	/*
	 * call this method to change current transfer status,
	 * status = -1 stat error
	 * status = 2 finish
	 * */
	public synchronized void updateStatus(String fileName, final int status) {        
		// Zero bytes and zero speed are passed, so only the status branches of updateProgress act.
		// Any other status would zero the shown speed and percentage of a plain file task.
		this.updateProgress(fileName, 0, 0, 0, 0, status);
	}
	/**
	 * Tasks in progress keyed by note, as set by addRunningTask; insertion order is kept, so the
	 * all-finished pass and cancelAll end them in the order they were added.
	 */
	private Map< String, FileEntry> runningTasks = new LinkedHashMap<String, FileEntry>();
	/**
	 * call this method when some progress info occured . 
	 * @param pkg_name , task id of transfer that need to change it's info;
	 * @param current_sending , bytes of changes
	 * @param current_progress , current progress(such as 80%)
	 * @param transfer_speed , current download speed
	 * @param status , current transfer status
	 */      
	public synchronized void updateProgress(String pkg_name, 
			long current_sending, final long totalReceive,
			float current_progress, float transfer_speed, int status) {
		// An empty id or the id -1001 closes every running task as finished and sets lastModified
		// to the size in createTime, so the done bytes read as complete.
		if (TextUtils.isEmpty(pkg_name) || "-1001".equals(pkg_name)){
			// means all transfer finished. 
			Set<String> keys = runningTasks.keySet();
			for (String key : keys){
				FileEntry item = runningTasks.get(key);
				item.speed = System.currentTimeMillis();
				item.lastModified = item.createTime;
				item.priority = 2;
				onTaskEnded(item);
			}
			runningTasks.clear();
			return;
		}
		try {
			Logger.info(TAG, "----current_sending--------" + pkg_name+" and list size "+runningTasks.size());
			FileEntry item = runningTasks.get(pkg_name);
			// An id that is not running is ignored.
			if (item != null){
				// A task whose friend has left the list, or any status -1, ends as failed
				// (priority 3) with its end time stored in speed.
				if ( isNotBlocked(item) == false || status == -1) {
					// do something when this file transfer stat error.
					item.speed = System.currentTimeMillis();
					item.priority = 3;
					Logger.info(TAG, "------send_exception------" + item.author);
					runningTasks.remove(pkg_name);
					onTaskEnded(item);
					
				} else if (status == 1 && item.priority != 4) {
					// change task status
					item.totalBytes = System.currentTimeMillis();
					// Status 1 moves a task to priority 4 only once, after its start time has gone
					// into totalBytes; later status 1 calls fall through to the progress branches.
					item.priority = 4;
					MessageQueueManager.getInstance().notifyAdded(item);
					
				} else {
					// Folder tasks receive byte deltas, so bytes are summed here and the
					// percentage is computed against createTime; 512 of 2048 bytes gives
					// 10000*512/2048/100 = 25.0.
					if ("folder".equals(item.mimeType)){
						//if it is a folder send ...
						// change notification progress
						item.scale       = transfer_speed;
						item.lastModified = item.lastModified + current_sending ;
						item.rating = ((10000 * (item.lastModified ))
								/ item.createTime) / 100.0F;
	                    MessageQueueManager.getInstance().notifyRemoved(item);

						// A folder finishes only when status 2 arrives and the summed bytes have
						// reached the full size.
						if (status == 2 && item.rating>=100.00){
							item.speed = System.currentTimeMillis();
							item.priority = 2;
							runningTasks.remove(pkg_name);
							onTaskEnded(item);
							Logger.info(TAG, "---------finish " + item.packageName);							
						}
					} else if (status == 2) {
						// if this is a common file send
						item.speed = System.currentTimeMillis();
						item.priority = 2;
						runningTasks.remove(pkg_name);
						onTaskEnded(item);
						Logger.info(TAG, "---------finish " + item.packageName);							
					} else {
						// Other statuses copy the caller's speed and percentage and add the byte
						// delta.
						item.scale = transfer_speed;
						item.rating = current_progress;
	                    item.lastModified = item.lastModified + current_sending ;
	                    MessageQueueManager.getInstance().notifyRemoved(item);
					}
                }
			}    					
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "handleProgressInfo Exception =" + e);
			// Any exception while handling an update marks that task as failed and drops it from
			// the running map.
			FileEntry item = runningTasks.remove(pkg_name);
			item.speed = System.currentTimeMillis();
			item.priority = 3;
			onTaskEnded(item);
		}

	}
	/**
	 * Marks the entry as ended with flags 1 and hands it to MessageQueueManager to save, whatever
	 * its priority.
	 */
	private void onTaskEnded(FileEntry item){
		item.flags = 1;
		MessageQueueManager.getInstance().saveItem(item);
	}
	/**
	 * Returns false when the item's author (the friend it goes to) is no longer among the connected
	 * friends in the application's items; a null or empty list never blocks. Needs context to be a
	 * DranelioApplication.
	 */
	private boolean isNotBlocked(FileEntry item) {
		DranelioApplication ssoDevice = ((DranelioApplication) context);
		List<TransferInfo> items = ssoDevice.items;
		if (items == null || items.size() == 0) {
			return true;
		}
		for (TransferInfo dev : items) {
			if (item.author.equals(dev.getId())) {
				return true;
			}
		}
		return false;
	}

	final int downloadSharedFile(FileEntry item) {
		String filename = item.packageName;
		String host = item.name;
		if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(host)) {
			return -1;
		}
		String urlStr;
		try {
			urlStr = "http://"
					+ host
					+ ":6789/waiter/downloadSharedFile?"
					+ (TextUtils.isEmpty(item.note) ? "" : ("taskid=" + item.note + "&"))
					+ "fileurl=" + URLEncoder.encode(filename, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "@history UnsupportedEncodingException :" + e);
			return -1;
		}
		return downloadFromUrl(item,urlStr);

	}


	/**
	 * Returns 1 when the whole body was written. It returns -1 on a URL, connection, header, write
	 * or I/O failure, -2 when storage lacks room for Content-Length bytes, and -3 when the output
	 * cannot be opened as a document or is not writable. item.thumbnail must hold the destination
	 * path.
	 */
	int downloadFromUrl(FileEntry item,String urlStr)
	{
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		String thumbnail = item.thumbnail;
		if (TextUtils.isEmpty(thumbnail))
		{
			return -1;
		}

		Logger.info(TAG, "time=" + System.currentTimeMillis() + ",urlStr="
				+ urlStr);
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			Logger.error(TAG, "@history url MalformedURLException :" + e);
			Analytics.onEventStub(context,"@history url MalformedURLException :" + e);
			return -1;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Logger.error(TAG, "@history openConnection IOException :" + e);
			Analytics.onEventStub(context,"@history openConnection IOException :" + e);
			return -1;
		}

		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Connection", "close");
		// A failed connect is only printed; getResponseCode below connects again or throws, so the
		// failure surfaces there.
		try {
			conn.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int responseCode = 0;
		try {
			responseCode = conn.getResponseCode();
		} catch (Exception e) {
			Logger.error(TAG,
					"@history getResponseCode IOException " + e);
			conn.disconnect();
			return -1;
		}

		if (responseCode != HttpURLConnection.HTTP_OK) {
			Logger.error(TAG,
					"@history getResponseCode response code is not 200");
			conn.disconnect();
			return -1;
		}

		int thresh = 4096;
		byte[] buffer = new byte[thresh];
		int readed = 0;
		long total = 0;
		MessageDigest md5 = null;
		int status = -1;
    	long fileSize = 0;
		// Returns inside this block still reach the finally below, which disconnects and closes
		// whichever streams were opened.
		try
		{
          try {
        	  fileSize = Long.valueOf(conn.getHeaderField("Content-Length"));
          } catch (NumberFormatException nfe) {
              // a missing or malformed header leaves the size at 0
          }
          Logger.info(TAG, "fileSize is " + fileSize);
    	  // Without a positive length, neither the space check nor the percentage can work, so the
    	  // transfer is refused.
    	  if (fileSize <= 0)
    	  {
    		  return -1;
    	  }
    	  else
    	  {
    		  if (!StorageUtils2.hasEnoughSpace(context,fileSize))
    		  {
    			  Logger.error(TAG, "sd card no space ");
    			  return -2;
    		  }
    		  else
    		  {
    			  File output;
    			  try {
    				  // With the storage flag set, the exact path is written through a
    				  // DocumentFile and the content resolver. Otherwise
    				  // FileCreator.createUniqueFile chooses the file and a plain stream writes
    				  // it.
    				  if (AppPrefs.isStorageFlag(context)) {
    					  output = new File(thumbnail);
    					  final android.support.v4.provider.DocumentFile file   = FileUtils2.getDocumentFile(output, output.isDirectory(), true);
						  if (file != null) {
							  os =  context.getContentResolver().openOutputStream(file.getUri());
						  } else {
							  return -3;
						  }
    				  } else {
    					  output = FileCreator.createUniqueFile(thumbnail);
    					  os =  new FileOutputStream(output);
    				  }
    				  
					  if (!output.canWrite()) {
						  Logger.error(TAG, "current file can not write!");
						  return -3;
					  }
    			  } catch(FileNotFoundException ex) {
    				  Logger.error(TAG, "@history new FileOutputStream FileNotFoundException :" + ex);
    				  Analytics.onEventStub(context,"@history new FileOutputStream FileNotFoundException :" + ex);
    				  return -1;
    			  } 
            	  // From here the item carries the real size in createTime and the final path in
            	  // thumbnail, which the progress maths and updateProgress rely on.
            	  item.createTime = fileSize;
            	  item.thumbnail = output.getAbsolutePath();
            	  item.priority = 1;  
            	  is = new BufferedInputStream(conn.getInputStream());
            	  
				try {
					md5 = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				
            	  long startTime = System.currentTimeMillis();
            	  
                  long sampleTime = System.currentTimeMillis();
                  // bytes received at the last two-second checkpoint
                  long completed   = 0;
                  status = 1;
                  while ((readed = is.read(buffer)) != -1) {
                	  md5.update(buffer, 0, readed);		
                	  try {
                		  os.write(buffer, 0, readed);
        			  } catch (IOException e) {
        				  Logger.error(TAG, "@history os write IOException :" + e);
        				  Analytics.onEventStub(context,"@history os write IOException :" + e);
        				  status = -1;
        				  break;
        			  }
                	  total += readed;
                	  long now = System.currentTimeMillis();
                      long elapse = now - startTime;
                      
                      long slice = now - sampleTime;
                      // Samples at most every 200 ms and gives KB/s over the bytes since the last
                      // two-second checkpoint: 300 KB over 1500 ms gives 200 KB/s. startTime only
                      // moves together with sampleTime, so elapse is never below slice and the
                      // divisor is at least 0.2 s.
                      if (slice >= 200) {
                    	  double speed = ((total - completed) / 1024d) / (elapse / 1000d);
                    	  Logger.info("speed_test", "-----speed is----" + (int) speed);
                          sampleTime = now;
                          // update progress
                          item.scale = (int) speed;
                          // Percent to hundredths by long division: 1536 of 4096 bytes gives
                          // 15360000/4096 = 3750, then 37.5.
                          item.rating = ((10000 * total) / fileSize) / 100.0F;

                          item.lastModified = total;
                          MessageQueueManager.getInstance().notifyRemoved(item);
                          
                          // Every two seconds the speed window restarts, so the figure follows
                          // recent throughput rather than the whole-transfer average.
                          if (elapse >= 2000) {
                              Logger.info(TAG, "completed " + total + " total " + fileSize + " status 0 item.current_prgress " + item.rating);
                              startTime = now;
                              completed    = total;
                          }
                      }
                  }
                  String md5_caused = null;
  					  if (md5 != null) {
						// Hex from BigInteger drops leading zeros, so the stored digest can be
						// shorter than 32 characters.
						md5_caused = new BigInteger(1, md5.digest()).toString(16);
					}
                  if (md5_caused != null) {
  					item.status = md5_caused;
  				}
      			  // The steps after the loop run both after a full read and after a write failure;
      			  // the returned status tells the two apart.
      			  scanMediaFile(output);
  				  // Only entries of type doc announce the finished file, using the fixed message
  				  // codes.
  				  if (item.mimeType.equals("doc"))
  				  {
  					  broadcastEvent(new ChannelMessage(
  							  -1325400043, -1073217534));
  				  }
  				  item.rating = 100;
  				  item.lastModified = total;
  				  MessageQueueManager.getInstance().notifyRemoved(item);
                  return status;
                  
    		  }
    	  }
		}
		catch (IOException ex)
		{
			  Logger.error(TAG, "@history out IOException is " +ex);
			  Analytics.onEventStub(context,"@history out IOException is " +ex);
			  status = -1;
		}
		finally
		{
            Logger.error(TAG, "finally disconnect start");  
            if (conn != null) {
                conn.disconnect();
            }
            Logger.error(TAG, "finally disconnect end");  
            closeStreams(os,is);  
            Logger.error(TAG, "finally close stream end");  
	  
        }
		return status;
	}
	
	/**
	 ** $(BEGIN) code of folder send.
	 */  
	final int downloadFolder(FileEntry item) {
	    // Fetches each file listed in item.description, a JSON object with keys contain_file_0
	    // onward. Each file is read from packageName plus the entry on the peer and written to
	    // thumbnail plus the entry locally. A failure on one file skips to the next, but -3 aborts
	    // the whole folder. -1 and -2 come only from the checks before the loop; otherwise 1 is
	    // returned even if some files were skipped. Progress is summed over all files against
	    // createTime.
	    String mTargetDir = item.packageName;
	    String host       = item.name;
	    String thumbnail  = item.thumbnail;
		long total        = item.createTime;
		InputStream is  = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		int status = -1;		
		if (TextUtils.isEmpty(mTargetDir) || TextUtils.isEmpty(host) || TextUtils.isEmpty(thumbnail)) {
			return status;
		}
		// createTime holds the total folder size and is checked once here; total is then reset and
		// reused as the running byte count.
		if (!StorageUtils2.hasEnoughSpace(context,total))
		{
			return -2;
		}
		String description = item.description;
		JSONObject jsonCn = null;
		try {
			jsonCn = new JSONObject(description);
		} catch (JSONException ex) {
			Logger.error(TAG,"folder info is not a jsonObject!");
			return -1;
		}
		if (jsonCn == null || jsonCn.length() == 0) {
			return -1;
		}
		long stime   = 0;
		int readed    = 0;
		total       = 0;
		String target = null;
		//start  
		item.priority = 1;
		// Keys are tried by index up to the object's key count, so with entries 0, 1 and 3 the
		// loop checks 0 to 2, skips 2 and never reaches 3.
		for (int i = 0; i < jsonCn.length(); i++) {
			try {
				target = jsonCn.getString("contain_file_" + i);
			} catch (Exception e) {
				continue;
			}
			
			if (TextUtils.isEmpty(target)) 
				continue;
			
			// Skips entries with a .. segment, such as sub/../../x, which joined to thumbnail
			// would point above it.
			if (hasParentSegment(target)) {
				Logger.error(TAG, "folder entry leaves the target folder: " + target);
				continue;
			}
			
			String fileUrl = mTargetDir + target;
			String urlStr1;
			try {
				urlStr1 = "http://"
						+ host
						+ ":6789/waiter/downloadSharedFile?"
						+ (TextUtils.isEmpty(item.note) ? "" : ("taskid=" + item.note + "&"))
						+ "fileurl=" + URLEncoder.encode(fileUrl, "utf-8");
				Logger.info(TAG, "time=" + System.currentTimeMillis() + ",urlStr="
						+ urlStr1);
			} catch (UnsupportedEncodingException e) {
				Logger.error(TAG, "@history UnsupportedEncodingException :" + e);
				continue;
			}
			
			URL url = null;
			try {
				url = new URL(urlStr1);
			} catch (MalformedURLException e) {
				Logger.error(TAG, "@history url MalformedURLException :" + e);
				Analytics.onEventStub(context,"@history url MalformedURLException :" + e);
				continue;
			}

			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				Logger.error(TAG, "@history openConnection IOException :" + e);
				Analytics.onEventStub(context,"@history openConnection IOException :" + e);
				continue;
			}

			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Connection", "close");
			try {
				conn.connect();
			} catch (IOException e1) {
				e1.printStackTrace();
				continue;
			}
			int responseCode = 0;
			try {
				responseCode = conn.getResponseCode();
			} catch (Exception e) {
				Logger.error(TAG,
						"@history getResponseCode IOException " + e);
				conn.disconnect();
				continue;
			}

			if (responseCode != HttpURLConnection.HTTP_OK) {
				Logger.error(TAG,
						"@history getResponseCode response code is not 200");
				conn.disconnect();
				continue;
			}

			int thresh = 4096;
			byte[] buffer = new byte[thresh];
			// Reset for each file so the finally below never closes the previous file's streams a
			// second time.
			os = null;
			is = null;
			
			try
			{
			File output;
			try {
				if (AppPrefs.isStorageFlag(context)) {
					output      = new File(thumbnail + target);
					final android.support.v4.provider.DocumentFile file   = FileUtils2.getDocumentFile(output, output.isDirectory(), true);
					if (file != null) {
						os =  context.getContentResolver().openOutputStream(file.getUri());
					} else {
						// -3 returns from the whole folder, not just this file; the finally still
						// closes this file's connection.
						return -3;
					}
				} else {
					output   = FileCreator.createUniqueFile(thumbnail + target);
					os            = new FileOutputStream(output);
				}
			} catch (FileNotFoundException ex) {
				Logger.error(TAG, "@history new FileOutputStream FileNotFoundException :" + ex);
				Analytics.onEventStub(context,"@history new FileOutputStream FileNotFoundException :" + ex);
				continue;
			}
				if (!output.canWrite()) {
					  Logger.error(TAG, "current file can not write!");
					  return -3;
				}
				is  = new BufferedInputStream(conn.getInputStream());
				stime = System.currentTimeMillis();
				  
				// Speed uses this file's bytes since the last checkpoint (cur minus last), while
				// the percentage uses the total over all files; 200 KB over 1 s gives 200 KB/s.
				long st   = System.currentTimeMillis();
				// bytes of this file received at the last two-second checkpoint
				long last = 0;
				int speed = 0;
				int cur   = 0;
				while ((readed = is.read(buffer)) != -1) {
	                try {
	                    os.write(buffer, 0, readed);
	                    cur += readed;
	                    total += readed;
	                } catch (IOException ex) {
	                    Logger.error(TAG, "@history os write IOException :" + ex);
	                    Analytics.onEventStub(context,"@history os write IOException :" + ex);
	                    break;
	                }
	                long now = System.currentTimeMillis();
	                long elapse = now - stime;
	                
	                long slice = now - st;
	                if (slice >= 200) {
	                      speed = (int) ((((cur - last) / 1024d) / (elapse / 1000d)));
	                      st = now;
	                      item.scale = speed;
	                      item.lastModified = total;
	                      item.rating = ((10000 * total) / item.createTime) / 100.0F;
	                      MessageQueueManager.getInstance().notifyRemoved(item);
	                      
	                    if (elapse >= 2000) {
	                      Logger.info(TAG, "completed " + cur + " total " + item.createTime + " status 0 item.current_prgress " + item.rating );
	                        stime = now;
	                        last = cur;
	                    }
	                }
	            }
				scanMediaFile(output);
				
				// Files whose MIME type starts with application/m or application/pdf trigger the
				// same broadcast that downloadFromUrl sends for doc entries.
				String mimeType = MimeTypes.getMimeTypeOfFile(output);
				if (mimeType.startsWith("application/m") || mimeType.startsWith("application/pdf")) {
					broadcastEvent(new ChannelMessage(
							-1325400043, -1073217534));
				}
			}//(end) try
			catch (IOException ex)
			{  
				  Logger.error(TAG, "@history out IOException is " +ex);
				  Analytics.onEventStub(context,"@history out IOException is " +ex);
				  continue;
			}
			finally
			{
	              closeStreams(os,is);  
	              if (conn != null)
	              {
	            	  conn.disconnect();  
	              }
	  
	          }
		    // Reached for each file that did not hit a continue, so the total over all files is
		    // published after every such file.
		    item.lastModified = total;
		    item.rating = ((10000 * (total))
	                 / item.createTime) / 100.0F;
			MessageQueueManager.getInstance().notifyRemoved(item);
		}//(end) for
		
		return 1;//completed
	}
	/* true if the relative name contains a ".." path segment
	 */
	private static boolean hasParentSegment(String name) {
		// Splits on both forward and back slashes, so a name like a..b is allowed while a/../b is
		// caught.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	/* call media scanner to let the system trigger other thing likes gallery
	 */
    private void scanMediaFile(final File output) {
		// Failures are only logged, so a scan problem never changes a download's result.
		try {
			int result = MediaScanHelper.scanFile(output, context);
			if (result == 1) {
				Logger.info(TAG, "Re-run-media-scanner, File is [" + output.getName() + "]");
			}
		} catch (Exception ex) {
			Logger.error(TAG, "MediaFileScanner.sanning(output, androidContext) , output=" + output);
		}
	}

	/*close the inputstream and outputsteram
     */
	private void closeStreams(final OutputStream os, final InputStream is) {
		// The input is closed before the output is flushed and closed; an IOException is logged,
		// not thrown.
		try {  
            if (is != null) {  
                  is.close();  
              }  
            if (os != null) {  
                os.flush();  
                os.close();  
              }  
          } catch (IOException e) {
              Logger.error(TAG, "@history close stream failure :" + e);
          }  
	}
	/**
	 *** folder send , end
	 */ 
	public void addAppDownload(String title, String thumbnail, String packageName, String icon) {
		// Builds a hidden FileEntry for an app, with the data URI resource as its path and
		// appDir/title as its local file, and puts it both in MessageQueueManager and in this
		// manager's queue. Several fields carry other values: md5 holds the formatted date,
		// downloadedBytes the timestamp, url the file name and version the thumbnail argument. Any
		// exception, including a context that is not a DranelioApplication, is only printed.
		try {
			String url = context.getString(R.string.arc_data_uri);
			String name = title;
			// Line breaks are removed because the title becomes the file name under appDir.
			if (name.contains("\n") || name.contains("\r")) {
				name = name.replace("\n", "").replace("\r", "");
			}
			Logger.info(TAG, "app_name is " + name);
			String category = "recommend";
			Logger.info(TAG, "category is " + "app");
			String localFileUrl = ((DranelioApplication) context).appDir +"/" + name;
			long timeStamp      = System.currentTimeMillis();
			//build a entry
			final FileEntry entry = new FileEntry();
			entry.size            = 0L;
			entry.note       = "";
			entry.md5         = AppUtils.formatDate(timeStamp, AppUtils.dateFormatPattern);
			entry.downloadedBytes  = timeStamp;
			entry.mimeType    = "app";
			entry.packageName  = packageName;
			entry.thumbnail   = localFileUrl;
			entry.type        = 0;
			entry.createTime   = 0;
			entry.url         = name;
			entry.icon        = icon;
			entry.progress    = 0;
			entry.description = "";
			entry.path        = url;
			entry.name        = "";
			entry.version     = thumbnail;
			entry.priority    = 0;
			entry.selected    = false;
			entry.hidden      = true;
			entry.flags       = 0;
			entry.source    = context.getPackageName();
			entry.tag         = category;
			//message
			MessageQueueManager.getInstance().enqueue(entry);
			//queue
			enqueue(entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Fails every waiting and running task with priority 3 and saves it; only running tasks get an
	 * end time in speed. Both collections are emptied, so later updateProgress calls for those ids
	 * find nothing.
	 */
	public synchronized void cancelAll() {
		if (waitingList.size() == 0 && runningTasks.size() == 0) {
			return;
		}
		synchronized(waitingList) {
			if (waitingList.size() > 0) {
				for (FileEntry fileEntry: waitingList) {
					fileEntry.priority = 3;
					onTaskEnded(fileEntry);
				}
				waitingList.clear();
			}
		}
		Set<String> keys = runningTasks.keySet();
		for (String key : keys){
			FileEntry item = runningTasks.get(key);
			item.speed = System.currentTimeMillis();
			item.priority = 3;
			onTaskEnded(item);
		}
		runningTasks.clear();
	}
	
	/**
	 * Keys by note, the id that updateProgress receives as pkg_name; a second add with the same
	 * note is ignored and leaves the first entry untouched.
	 */
	public synchronized void addRunningTask(FileEntry item) {
		if (!runningTasks.containsKey(item.note)) {
			runningTasks.put(item.note, item);
			Logger.error(TAG,  "add one item to send list " + runningTasks.size());
			item.priority = 0;
			MessageQueueManager.getInstance().notifyAdded(item);
		}
	}
	/**
	 * Reads only waitingList and takes no lock, so running tasks do not count.
	 */
	public boolean isQueueEmpty() {
		return waitingList.size() == 0;
	}
	/**
	 * Reads and zeroes transferCount under the lock, so each enqueued transfer counts in one
	 * report only. Returns null when nothing was enqueued since the last call, and otherwise
	 * {count, sizeCount, timeCount}.
	 */
	public long[] getTransferStats() {
		long[] result = null;
		long total;
		synchronized (this) {
			if (this.transferCount == 0) {
				return result;
			}
			total = this.transferCount;
			this.transferCount = 0;
		}
		Logger.info(TAG, "this time transfer files total is " + total);

		// Reads only the newest history rows, as many as transfers were counted, ordered by _id
		// descending.
		Cursor cursor = HistoryManager.getInstance().queryRecords(context, "history",
				new String[]{ "d1_c2", "d3_m2", "t1_s1", "s3_t2" }, null, null, "_id" + " desc " + "limit " + total);
		long sizeCount = 0;
		long timeCount = 0;
		int count = 0;
		if (cursor != null) {
			try {
				long endTime   = 0;
				long transTime = 0;
				while (cursor.moveToNext()) {
					// Only rows whose fourth column is 2 are summed. With three rows of states 2,
					// 3 and 2, count is 2, and the size and the d3_m2 minus d1_c2 span of those
					// two rows are added.
					int state = cursor.getInt(3);
					if (state != 2)
						continue;
					endTime     = cursor.getLong(0);
					transTime   = cursor.getLong(1);
					timeCount += transTime - endTime;
					sizeCount += cursor.getLong(2);
					count++;
				}
			} finally {
				cursor.close();
			}
		}
		// A null cursor still yields {0, 0, 0} rather than null.
		result = new long[]{count, sizeCount, timeCount};
		return result;
	}
}

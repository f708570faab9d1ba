package com.dranelio.activity.weline.network;

import android.content.Context;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;
import com.dranelio.util2.MediaScanHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpHelper{
	static String baiduUrl = "http://www.baidu.com"; 
	 public static boolean isBaiduReachable() {
	        String urlstr = baiduUrl;
	        DefaultHttpClient httpclient = new DefaultHttpClient();
	        HttpGet httpget=new HttpGet(urlstr);
	        try {
	            HttpResponse response = httpclient.execute(httpget);
	        	HttpEntity entity = response.getEntity();
	        	entity.consumeContent();
	            return true;

	        } catch (Throwable e) {
	        	Logger.info("HttpHelper","baidu is not reachable");
	            return false;
	        } finally {
	            httpclient.getConnectionManager().shutdown();
	        }
	    }

	public static boolean download(Context context,HttpContext httpContext, String url,
			String fileName, boolean b,DownloadListener listener) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				"http.protocol.allow-circular-redirects", true);

		InputStream is = null;
		OutputStream os = null;
		RandomAccessFile raf = null;
		FileEntry fileEntry = new FileEntry();
		File targetFile = null;

		try {
			HttpGet httpGet = new HttpGet(url);
			byte[] buf = new byte[1024];

			targetFile = new File(fileName);
			if (targetFile.exists()) {
				long fileLength = targetFile.length();
				if (b) {
					String range = "bytes=" + fileLength + "-";
					httpGet.addHeader("RANGE", range);
					Logger.info("HttpHelper","RANGE, bytes=" + fileLength + "-");
				} else {
					FileUtils2.deleteFile(targetFile, true);
				}
			}

			HttpResponse response = httpClient
					.execute(httpGet, httpContext);

			if (response.containsHeader("Accept-Ranges")) {
				Logger.info("HttpHelper","Accept-Ranges");
				listener.onAcceptRanges(true);
			} 
			else{
				Logger.info("HttpHelper","Not Accept-Ranges");
				listener.onAcceptRanges(false);
			}

					
			int returnCode = response.getStatusLine().getStatusCode();

			if (199 > returnCode || returnCode > 300) { // DownLoad Error

				Logger.info("HttpHelper","Status Code is " + returnCode);
				FileUtils2.deleteFile(targetFile, true);
				listener.onError(new NullPointerException("Status Code is "+returnCode));
				return false;
			} else {//DownLoad Success
				String lenStr = response.containsHeader("Content-Length")
						? response.getFirstHeader("Content-Length").getValue() : null;
	            
	            long timeStart = System.currentTimeMillis();
	            
	            String toolFileName = FileUtil.getFileName(fileName);
	            
	            String fileType = AppUtils.getFileType(fileName);
	    		long fileLength = 0;
	    		if (lenStr != null && TextUtils.isDigitsOnly(lenStr)) {
					fileLength = Long.valueOf(lenStr);
				}
	    		
	    		fileEntry.size = 0L;
	    		fileEntry.md5 = AppUtils.formatDate(timeStart, AppUtils.dateFormatPattern);
	    		fileEntry.mimeType = fileType;
	    		fileEntry.packageName = "";
	    		fileEntry.thumbnail = fileName;
	    		fileEntry.type = 0;
	    		fileEntry.createTime = fileLength;
	    		fileEntry.url = toolFileName;
	    		fileEntry.path = context.getString(R.string.pc_sender_name);
	    		fileEntry.name = "";
	    		fileEntry.version = AppUtils.productId;
	    		fileEntry.priority = 1;
	    		fileEntry.selected = false;
	    		fileEntry.totalBytes = timeStart;
	    		fileEntry.progress = 0;
	    		fileEntry.icon = "";
	    		fileEntry.rating = 0.0F;
	    		fileEntry.flags = 0;
	    		fileEntry.source = context.getPackageName();
	    		fileEntry.tag = "PC";
	    		fileEntry.target = "PC";
	    		fileEntry.remark = "PC";

	    		MessageQueueManager.getInstance().enqueue(fileEntry);

				is = response.getEntity().getContent();

				if (is == null) {
					Logger.info("HttpHelper","InputStream is null");
					FileUtils2.deleteFile(targetFile, true);
					fileEntry.speed = System.currentTimeMillis();
					fileEntry.priority = 3;
					fileEntry.flags = 1;
					MessageQueueManager.getInstance().saveItem(fileEntry);
					listener.onError(new NullPointerException("InputStream is null"));
					return false;
				} else {
					if (FileUtils2.isLollipopOrLater()
							&& FileUtils2.isPathOnVolume(fileName, context)) {
						DocumentFile documentFile = FileUtils2
								.getDocumentFile(targetFile, false, true);
						if (documentFile != null) {
							os = context.getContentResolver()
									.openOutputStream(documentFile.getUri());
						}
					} else {
						if (!targetFile.exists() || !b) {
							targetFile.createNewFile();
						}
						raf = new RandomAccessFile(targetFile, "rw");
					}
					if (raf != null) {
						Logger.error(
								"HttpHelper","targetFile exists="
										+ targetFile.exists() + "-----name="
										+ targetFile.getAbsolutePath()
										+ "-----length="
										+ targetFile.length());
						raf.seek(targetFile.length());
					}

					
					int len = 0;
					long fileSize = targetFile.length();
					long startTime = System.currentTimeMillis();
					long lastSize = 0;
					long startTime2 = System.currentTimeMillis();
					MessageDigest md = null;
					try {
						md = MessageDigest.getInstance("MD5");
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					}
					fileEntry.priority = 1;
					MessageQueueManager.getInstance().notifyAdded(fileEntry);
					while ((len = is.read(buf)) != -1) {

						if (raf != null) {
							raf.write(buf, 0, len);
						}
						if (os != null) {
							os.write(buf, 0, len);
						}
						md.update(buf, 0, len);
						fileSize += len;

						long currentTime = System.currentTimeMillis();
						long rTime = currentTime - startTime;
						// report progress at most every 200 ms
						if(currentTime - startTime2 < 200)
						{
							continue;
						}
						startTime2 = currentTime;
						fileEntry.scale = (int) (((fileSize-lastSize)/1024.0)/(rTime/1000.0));
						float progress = fileLength > 0 ? (float) (fileSize * 10000 / fileLength)/ 100 : 0;
						fileEntry.rating = progress;
						fileEntry.lastModified = fileSize;
						MessageQueueManager.getInstance().notifyRemoved(fileEntry);
						listener.onProgress(fileSize);
						// the speed window is reset every 2 s
						if(rTime < 2000)
						{
							continue;
						}
						Logger.error("HttpHelper", "uploading size:"+fileSize+"--totalSize="+fileLength);
						startTime = currentTime;
						lastSize = fileSize;
						
					}
					if (md != null) {
		    			 BigInteger bi = new BigInteger(1, md.digest());  
		    			String md5 = bi.toString(16);
						fileEntry.status = md5;	
		    		}
					
					MediaScanHelper.scanFile(targetFile, context);
					
					fileEntry.speed = System.currentTimeMillis();
					
					fileEntry.priority = 2;
					fileEntry.flags = 1;
					if (fileType.equalsIgnoreCase("app")) {
						fileEntry.icon = AppUtils.getApkPackageName(
								context, fileName);
						AppUtils.installApp(context,
								fileName, fileEntry.icon,
								null, true);

					}
					
					MessageQueueManager.getInstance().saveItem(fileEntry);
					listener.onComplete();
					return true;
				}
			}

		} catch (Exception e) {
			if (targetFile != null) {
				FileUtils2.deleteFile(targetFile, true);
			}
			Logger.info("HttpHelper","DownLoadError@out IOException :" + e);
			e.printStackTrace();
			fileEntry.speed = System.currentTimeMillis();
			fileEntry.priority = 3;
			if (e.toString().contains("ENOSPC (No space left on device)")) {
				fileEntry.retryCount = 201;
			}
			fileEntry.flags = 1;
			MessageQueueManager.getInstance().saveItem(fileEntry);
			listener.onError(e);
			return false;
		} finally {
			closeStream(is, os, raf);
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static void closeStream(InputStream is, OutputStream os,
			RandomAccessFile raf) {
		try {
			if (raf != null) {
				raf.close();
			}
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			Logger.error(
					"HttpHelper","@closeStream close stream failure :" + e);
		}
	}
}

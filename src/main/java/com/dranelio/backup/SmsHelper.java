/*
 * Restores text messages from comma-separated lines into the SMS content provider through a shared
 * static resolver, which must be set before any call. importSms splits a line, maps its direction
 * to a message type and calls findOrCreateThread to look for an existing sent or received message
 * with the same address. If there is none, findOrCreateThread inserts this message itself and
 * queries again to learn the thread id the provider gave it. Otherwise importSms inserts the
 * message into the thread that was found.
 */
package com.dranelio.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SmsHelper {
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static ContentResolver resolver = null;
	
	public static  ContentResolver getResolver(){
		return resolver;
	}
	
	/**
	 * A thread_id of "-1" leaves that column out of the insert. parseDate turns date into epoch
	 * milliseconds.
	 */
	public static  Uri insertSms(String address,String body,String date,String type,String read,String thread_id){
		ContentValues values = new ContentValues();
		if(!"-1".equalsIgnoreCase(thread_id)){
			values.put("thread_id", thread_id);
		}
		values.put("address",address);
		values.put("body",body);
		values.put("read", read);
		values.put("type", type);
		values.put("date", parseDate(date));
		return getResolver().insert(SMS_URI, values);
	}
	public static void importSms(String line){
		// Expects at least six comma-separated columns: 1 address, 2 body, 3 date, 4 direction, 5
		// sender. A comma inside the body shifts every later column. An empty sender (the last
		// column) is kept as "".
		String[] cols = line.split(",", -1);
		String address = cols[1];
		String body  = cols[2];
		String date = cols[3];
		// "send" gives type "2", "receive" gives "1" and anything else gives "0". The match
		// ignores case.
		String type = "send".equalsIgnoreCase(cols[4]) ? "2" : "receive".equalsIgnoreCase(cols[4]) ? "1" : "0";
		String from = cols[5];
		if ("me".equalsIgnoreCase(from)) {
		}
		// read is passed as "1", so a message inserted while creating a thread is stored as read.
		String[] tid = findOrCreateThread(address,body,"1",type,date);
		// NEW means findOrCreateThread already inserted this message while finding its thread, so
		// it is not inserted again. The initial status "old" also matches "OLD" below, because the
		// comparison ignores case.
		if("NEW".equalsIgnoreCase(tid[1])){
			//do nothing 
		}else if("OLD".equalsIgnoreCase(tid[1])){
			Log.d("messages", "thread_id="+tid[0]+",address="+address+",body="+body+",date="+date+",type="+type);
			Uri u=insertSms(address,body,date,type,"1",tid[0]);
			Log.d("messages", "u="+u);
		}else{
			Log.d("messages", "old but thread is -1");
		}
	}

	/**
	 * @return String[] with two objs ,first is thread_id,second is status{OLD / NEW}
	 */
	public static String[] findOrCreateThread(String address, String body, String read, String type, String date) {
		String[] result = new String[2];
		result[0] = "-1";//assume it's the new thread;
		result[1] = "old";
		String[] projection = new String[] {"thread_id"};
		Uri uri_msg = null;
		// The sort argument "_id limit 0,1" appends a limit, so at most one row is read, the one
		// with the lowest _id. Only sent (2) and received (1) messages are considered.
		Cursor c = getResolver().query(SMS_URI, projection, "address = ? and type in (1,2)", new String[] {address}, "_id limit 0,1");
		Cursor c2 = null;
		if(c!=null&&c.moveToNext()){
			String thread_id=c.getString(0);
			Log.d("messages", "old_thread_id="+thread_id+" on address2="+address);
			result[0] = thread_id;
			result[1]="OLD";
			c.close();
		}else{
			uri_msg = insertSms(address,body,date,type,read,"-1");
			// Querying again after the insert reads back the thread id assigned to the message
			// just written. A null thread id leaves the result at "-1" and "old".
			c2=getResolver().query(SMS_URI, projection, "address = ? and type in (1,2)", new String[] {address}, "_id limit 0,1");
			if(c2.moveToNext()){
			    if(!c2.isNull(0)){
			    	String new_thread_id = c2.getString(0);
			    	Log.d("messages", "new_uri_msg="+uri_msg+",new_thread_id="+new_thread_id+" on address2="+address);
			    	result[0] = new_thread_id;
			    	result[1] = "NEW";
			    }
			}
		}
		if(c!=null){
			c.close();
		}
		if(c2!=null){
			c2.close();
		}
		return result;
	}
	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone. Text that does not parse is logged and
	 * replaced by the current time, so the message is still inserted. A new formatter is made on
	 * each call, so concurrent callers share no formatter state.
	 */
	public static long parseDate(String date){
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long dated;
		try {
			dated = f.parse(date).getTime();
		} catch (ParseException e) {
			Log.e("messages", "dateString="+date+",e"+e);
			dated = System.currentTimeMillis();
		}
		return dated;

	}
}

package com.dranelio.apnet;

import android.content.Context;
import android.os.Environment;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * web服务器处理"读取邀请者json字串"的请求
 */
public class InvitationJsonHandler extends BaseWaiterHandler {

	public InvitationJsonHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Logger.info("waiter", "----WaitingOnInvitation-------" + System.currentTimeMillis());
		String save_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "invite_json.txt";
		
		String mo = "NULL";
		File f = new File(save_path);
		if(!(f.exists())){
			Logger.info("waiter", "no_invite_json,mo=" + mo);
			return new Response2(mo);
		}
		
		Logger.info("waiter", "save_path=" + save_path);
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(save_path);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			mo = baos.toString();
		} catch (FileNotFoundException e) {
			Logger.error("waiter", "FileNotFoundException,e=" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Logger.error("waiter", "IOException,e=" + e);
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		Logger.info("waiter", "here is ok , mo=" + mo);
		if (f.exists()) {
			f.delete();
		}
		return new Response2(mo);
	}

}

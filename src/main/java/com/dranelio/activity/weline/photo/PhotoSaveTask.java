/*
 * Runnable that builds the photo JSON for the request's path, name, size and date through
 * PhotoUtil.buildPhotoJson, then posts it through the service as the acknowledgement of that
 * request.
 */
package com.dranelio.activity.weline.photo;

import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.activity.weline.service.ServiceMessages;

public class PhotoSaveTask implements Runnable{
    final PhotoUtil photoUtil;
    NetworkService service;
    HistoryRecord request;
    String folder;
    public PhotoSaveTask(PhotoUtil photoUtil,NetworkService context,HistoryRecord req,String f){
        this.photoUtil = photoUtil;
        this.service = context;
        this.request = req;
        this.folder=f;
    }
    @Override
    public void run() {
    	service.postMessage(ServiceMessages.ackMessage(request
     				, photoUtil.buildPhotoJson(service, request.path,request.name,request.size,request.date)));
    }

}

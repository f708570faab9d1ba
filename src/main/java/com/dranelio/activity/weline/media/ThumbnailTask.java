/*
 * Runnable that lets listVideo's single-thread executor call createThumbnail for one video id and
 * cache path; the returned path is discarded, so only the written file counts.
 */
package com.dranelio.activity.weline.media;

import android.content.Context;

public class ThumbnailTask implements Runnable {
	final MediaRepository repository;
	private Context context;
	private long videoId;
	private String path;

	public ThumbnailTask(MediaRepository _repository,Context _context, long videoId, String path) {
		repository = _repository;
		context = _context;
		this.videoId = videoId;
		this.path = path;
	}
	
	@Override
	public void run() {
		repository.createThumbnail(context, videoId, path);
	}

}

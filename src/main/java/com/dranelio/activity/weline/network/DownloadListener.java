package com.dranelio.activity.weline.network;

public interface DownloadListener {
	public void onComplete();

	public void onProgress(long progress);

	public void onError(Exception e);

	public void onAcceptRanges(boolean b);
}

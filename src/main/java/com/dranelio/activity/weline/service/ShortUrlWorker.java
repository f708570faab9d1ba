package com.dranelio.activity.weline.service;

import android.text.TextUtils;

/**
 * Resolves the address the scanner read into the cloud site's invite address, whose part before
 * "/invite" is the base of the channel and upload URLs, and tells the handler to start polling it
 * (or that the cloud connection failed).
 */
class ShortUrlWorker implements Runnable {
	private final NetworkService service;
	private final String postUrl;

	ShortUrlWorker(NetworkService service, String postUrl) {
		this.service = service;
		this.postUrl = postUrl;
	}

	@Override
	public void run() {
		String target = service.resolveShortUrl(postUrl);
		String base = TextUtils.isEmpty(target) ? "" : ServiceMessages.stripInviteSuffix(target);
		if (TextUtils.isEmpty(base)) {
			service.eventHub.receiver.send(new ChannelMessage(-1325400064));
			return;
		}
		service.inviteUrl = target;
		service.baseUrl = base;
		service.eventHub.receiver.send(new ChannelMessage(-1325400063, target));
	}
}

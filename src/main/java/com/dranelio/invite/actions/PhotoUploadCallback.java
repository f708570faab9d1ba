/*
 * Receives the result of the asynchronous Graph photo upload and passes the response's graph
 * object and error, with the photo_post label, to the helper's showPostResult alert.
 */
package com.dranelio.invite.actions;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.dranelio.R;

class PhotoUploadCallback implements Callback {
    final FacebookShareHelper owner ;
    PhotoUploadCallback(FacebookShareHelper owner) {
		this.owner = owner;
	}

	@Override
    public void onCompleted(Response response) {
		this.owner.showPostResult(this.owner.activity.getString(R.string.photo_post), response.getGraphObject(), response.getError());
    }
}

/*
 * Base for pager fragments that load their data only once they are first shown to the user.
 * setUserVisibleHint drives everything: becoming visible sets userVisible and calls loadData, and
 * becoming hidden clears it and calls the subclass's onHidden. The needsLoad flag makes the
 * background load thread start at most once per instance. The class also keeps a single reusable
 * progress dialog, and it passes messages to an optional OnResultListener.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.OnResultListener;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

public abstract class BaseFragment extends StatisticsFragment {
	private OnResultListener listener;
	public boolean userVisible = false;
	/**
	 * Marked volatile, so a value written on the main thread by onResume can be seen by other
	 * threads, such as the load thread.
	 */
	public volatile boolean resumed = false;
	/**
	 * Cleared on the first loadData call and never set back in this class, so hiding and
	 * re-showing the fragment does not start a second thread.
	 */
	boolean needsLoad = true;
	protected boolean wideScreen = false;
	MaterialDialog progressDialog;
	Object lock = new Object();

	public abstract void initLoader();

	public void loadData() {
		// Only the first call starts the background thread
		if (needsLoad) {
			needsLoad = false;
			new Thread(new WaitForActivityRunnable(BaseFragment.this)).start();
		}
	}

	public abstract void onHidden();
	
	public void showLoadingDialog(Context context, String message) {
		// The dialog is built lazily once and then reused; later calls only replace its message
		// text. It is not cancelable, so it stays up until hideDialog is called.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(context)
			.customView(R.layout.md_dialog_progress, true)
			.cancelable(false)
			.build();
		}
		TextView tv = (TextView) progressDialog.getCustomView().findViewById(R.id.dialog_message);
		tv.setText(message);
		progressDialog.show();
	}
	
	public void hideDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
    
    public void setListener(OnResultListener listener){
    	this.listener = listener;
    }
    
    public void forwardMessage(String message, boolean toInner){
    	if(listener != null){
    		listener.onResult(message, toInner);
    	}
    }
    
    /**
     * Always forwards with toInner set to false; call forwardMessage directly to choose the flag.
     */
    public void sendMessage(String message){
    	forwardMessage(message, false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        wideScreen = AppPrefs.isShowHiddenFile(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This runs on every visibility change, but loadData only has an effect the first time.
		// onHidden, in contrast, is called on every hide.
		if (isVisibleToUser) {
			userVisible = true;
			loadData();
		} else {
			userVisible = false;
			onHidden();
		}
	}

}

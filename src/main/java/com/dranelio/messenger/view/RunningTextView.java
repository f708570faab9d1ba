/*
 * A TextView that shows a number counting up to a target value. A nonzero setValue resets
 * currentValue to 0 and submits a RunningTextTicker for this view to a two-thread pool; a
 * RunningTextHandler is also bound to this view, and frames and format are kept for them.
 * setValue(0) instead replaces the pool, drops every pending handler message and shows "0".
 * Detaching shuts the pool down and creates a fresh one.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunningTextView extends TextView
{

	private ExecutorService executor;
	
	Handler handler ;
    DecimalFormat format ;
	
	int frames = 25;
	double currentValue =0.0d ;
	public double value ;
	
	public RunningTextView(Context context)
	{
		super(context);
		init() ;
	}
	public RunningTextView(Context context , AttributeSet attrs){
		super(context,attrs);
		init();
	}
	public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		executor = Executors.newFixedThreadPool(2);
		format = new DecimalFormat("0.0");
		handler = new RunningTextHandler(this) ;
	}
	
	public void setValue(double value)
	{
	    if(value == 0.0D)
	    {
	    	this.value = value;
	    	currentValue = 0.0D;
	    	// shutdownNow attempts to stop any running ticker, and the new pool keeps later
	    	// setValue calls usable.
	    	executor.shutdownNow();
	    	executor = Executors.newFixedThreadPool(2);
	    	handler.removeCallbacksAndMessages(null);
	    	this.setText("0");
	    }else
	    {
	    	this.value = value;
	    	currentValue = 0.0D;
	    	// An earlier ticker is not stopped here; each nonzero call submits another one.
	    	executor.execute(new RunningTextTicker(this));
	    }
	   
	}
	
	public void setFormat(String format)
	{
		this.format = new DecimalFormat(format);
	}
	public void setFrames(int frames){
		this.frames = frames;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// shutdown lets a running ticker finish but accepts no new tasks, so a new pool is created
		// for setValue calls after reattaching.
		executor.shutdown();
		executor = Executors.newFixedThreadPool(2);
	}
}

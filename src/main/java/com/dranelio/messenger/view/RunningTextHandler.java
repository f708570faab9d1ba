/*
 * Handler that animates a counting number in a RunningTextView. Each message shows currentValue
 * formatted, adds the step carried in msg.obj, and posts another message with the same step until
 * currentValue reaches value, then shows the final value. Starting from 0 with value 1 and step
 * 0.25, it shows 0, 0.25, 0.5, 0.75, then 1.
 */
package com.dranelio.messenger.view;

import android.os.Handler;
import android.os.Message;

class RunningTextHandler extends Handler
{
	final RunningTextView view;


	RunningTextHandler(RunningTextView view)
	{
		super();
		this.view = view;
	}


	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		view.setText(view.format.format(view.currentValue).toString());
		view.currentValue += Double.parseDouble(msg.obj.toString());
		if (view.currentValue < view.value)
		{
			Message message = view.handler.obtainMessage();
			message.obj = msg.obj;
			view.handler.sendMessage(message);
		}
		else
		{
			view.setText(view.format.format(view.value).toString());
		}
	}
}

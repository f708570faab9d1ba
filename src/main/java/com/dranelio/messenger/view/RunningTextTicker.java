/*
 * Runnable that starts the RunningTextView count by sending one message whose step is value
 * divided by frames.
 */
package com.dranelio.messenger.view;

import android.os.Message;

class RunningTextTicker implements Runnable
{
	final RunningTextView view;


	RunningTextTicker(RunningTextView view)
	{
		this.view = view;
	}


	public void run()
	{
		Message msg = view.handler.obtainMessage();
		double temp = view.value / view.frames;
		// Value 0.5 over 100 frames gives 0.005, which is raised to 0.01.
		if (temp < 0.01)
			temp = 0.01;
		msg.obj = temp;// 保证动画起码动0.01

		view.handler.sendMessage(msg);
	}
}

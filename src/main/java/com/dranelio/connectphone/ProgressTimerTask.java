/*
 * Timer tick that advances a TasksCompletedView's progress by one degree up to maxProgress and
 * redraws each time. At the maximum it stops the timer and posts a ProgressRunnable to the view's
 * handler.
 */
package com.dranelio.connectphone;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final TasksCompletedView view;
	OperationState state;

	public ProgressTimerTask(TasksCompletedView view,
			OperationState state) {
		this.view = view;
		this.state = state;
	}

	@Override
	public void run() {

		if (view.progress < view.maxProgress) {
			view.progress = (view.progress + 1);
		}

		if (view.progress >= view.maxProgress) {
			view.cancelTimer();
			view.handler.post(new ProgressRunnable(this));
		} else {
			// 当旋转180度时，且为STATE_DOING，则慢速
			if (view.progress == 180
					&& state == OperationState.STATE_DOING) {
				// A cancelled Timer cannot take new tasks, so a fresh one is built. This tick
				// still finishes and redraws, and from 181 on the check no longer matches, so this
				// happens once.
				view.cancelTimer();
				view.timer = new Timer();
				view.timer.schedule(
						new ProgressTimerTask(
								view, state), new Date(), 150);
			}

			view.setProgress(view.progress);
		}
	}
}

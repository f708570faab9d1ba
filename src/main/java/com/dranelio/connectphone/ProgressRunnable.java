/*
 * ProgressTimerTask posts this to the view's Handler once the ring is full. It maps the task's
 * final OperationState to a listener call chosen by the view's mode; mode 0 leads to no call.
 */
package com.dranelio.connectphone;

import com.dranelio.R;
import com.dranelio.util2.SoundPlayer;

class ProgressRunnable implements Runnable {
	final ProgressTimerTask task;

	ProgressRunnable(ProgressTimerTask task) {

		this.task = task;
	}

	@Override
	public void run() {
		// Mode 2 comes from startProgress. The disabled sound for DOING plays only when a listener
		// is set, while FAILURE plays it regardless.
		if (this.task.view.mode == 2) {
			switch (this.task.state) {
			case STATE_DOING:
				if (this.task.view.connectListener != null) {
					this.task.view.connectListener.hideProgress();
					SoundPlayer.getInstance().playSound(
							this.task.view.getContext(),
							R.raw.button_disabled);
				}

				break;

			case STATE_SUCCESS:
				if (this.task.view.connectListener != null)
					this.task.view.connectListener.showProgress();
				break;
			case STATE_FAILURE:
				SoundPlayer.getInstance().playSound(
						this.task.view.getContext(),
						R.raw.button_disabled);

				break;
			default:
				break;
			}
		} else if (this.task.view.mode == 1) {
			// Mode 1 comes from showStatus; each state maps to one listener call, skipped when no
			// listener is set.
			switch (this.task.state) {
			case STATE_DOING:
				if (this.task.view.connectListener != null)
					this.task.view.connectListener.dismissDialog();
				break;

			case STATE_SUCCESS:
				if (this.task.view.connectListener != null)
					this.task.view.connectListener.showResult();
				break;
			case STATE_FAILURE:
				if (this.task.view.connectListener != null)
					this.task.view.connectListener.showSettings();
				break;
			default:
				break;
			}

		}
	}
}

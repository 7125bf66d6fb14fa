/*
 * Main-looper Handler that drives periodic redraws of one view. A java.util.Timer thread calls the
 * listener's onRefresh with a computed playback position every period, and the returned code
 * decides whether to post a redraw, do nothing, or pause the timer. The position comes from
 * wall-clock time minus baseTime, optionally scaled by a rate around a pivot. A
 * stopped/paused/running state machine is changed only inside handleMessage under lock, while the
 * clock fields are guarded by the object's own monitor.
 */
package com.bribetro.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bribetro.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drawing helper: responsible for triggering refresh.
 */
public class RenderHandler extends Handler {

	/**
	 * Continue drawing the next frame promptly.
	 */
	public static final int RESULT_REFRESH = 0;

	/**
	 * Continue waiting without drawing yet.
	 */
	public static final int RESULT_WAIT = -1;

	/**
	 * Pause drawing; wait for seek or resume to restart.
	 */
	public static final int RESULT_PAUSE = -2;

	/**
	 * Default draw message: no special logic.
	 */
	public static final int MSG_REFRESH = 0;

	/**
	 * Draw message used when seeking; may start the timer.
	 */
	public static final int MSG_SEEK = 1;

	/**
	 * Start timer message
	 */
	public static final int MSG_START_TIMER = 33;

	/**
	 * Stop timer message
	 */
	public static final int MSG_STOP_TIMER = 34;

	/**
	 * Resume timer message
	 */
	public static final int MSG_RESUME_TIMER = 36;

	private static final int STATE_STOPPED = 0;

	private static final int STATE_PAUSED = 1;

	private static final int STATE_RUNNING = 2;

	private static final int MSG_PAUSE_TIMER = 35;

	private static final int MSG_VISIBLE_LYRIC = 49;

	private static final int MSG_INVISIBLE_LYRIC = 50;

	private static final int MSG_GONE_LYRIC = 51;

	private static final int MSG_ON_MEASURE = 52;

	private final int refreshPeriod;
	public String tag = "RenderHandler20";
	private final View view;
	private final Object lock = new Object();
	// Timer state: stopped, paused or running
	private int state = STATE_STOPPED;
	private Timer timer;
	private TimerTask timerTask;
	private RefreshListener positionListener;
	private long baseTime = System.currentTimeMillis();

	private float rate = 1.0f;
	private long pivotTime = 0;

	private boolean drawEnabled = true;
	private boolean layoutEnabled = true;

	public RenderHandler(View view, String id, RefreshListener usableListener,
							int refreshPeriod) {
		super(Looper.getMainLooper());
		this.tag += "[" + id + "]";
		this.view = view;
		this.positionListener = usableListener;
		// Periods under 50 ms are raised to 50. Example: 30 becomes 50, and 100 stays 100.
		this.refreshPeriod = (refreshPeriod >= 50) ? refreshPeriod : 50;
		// A null view or listener makes construction throw.
		checkValid();
	}

	private void checkValid() {
		if (view == null || (positionListener == null)) {
			throw new RuntimeException("checkValid");
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		synchronized (lock) {
			switch (msg.what) {
				case MSG_REFRESH:
					// drawEnabled suppresses redraws entirely, and layoutEnabled adds a layout
					// pass before invalidating.
					if (drawEnabled) {
						if (layoutEnabled)
							view.requestLayout();
						view.invalidate();
					}
					break;
				case MSG_SEEK:
					// With no timer running, refreshes the data once on the main thread and draws.
					// Removing pending MSG_REFRESH first collapses duplicates into one draw.
					if (state == STATE_STOPPED) {
						Logger.debug(tag, "handleMessage MSG_REFRESH_SEEK(timer stopped, async draw.)");
						positionListener.onRefresh(getCurrentPosition());
						removeMessages(MSG_REFRESH);
						sendEmptyMessage(MSG_REFRESH);
					} else if (state == STATE_PAUSED) {
						Logger.debug(tag, "handleMessage MSG_REFRESH_SEEK(timer paused, start.)");
						sendEmptyMessage(MSG_RESUME_TIMER);
					} else
						Logger.debug(tag, "handleMessage MSG_REFRESH_SEEK(doing nothing.)");
					break;
				case MSG_START_TIMER:
					Logger.debug(tag, "handleMessage MSG_START_TIMER");
					// Starts from stopped or paused. The null check keeps a second Timer from
					// being created.
					if (state < STATE_RUNNING && timer == null) {
						startTimer();
						state = STATE_RUNNING;
					}
					break;
				case MSG_STOP_TIMER:
					Logger.debug(tag, "handleMessage MSG_STOP_TIMER");
					if (state != STATE_STOPPED) {
						stopTimer();
						state = STATE_STOPPED;
					}
					break;
				case MSG_PAUSE_TIMER:
					Logger.debug(tag, "handleMessage MSG_PAUSE_TIMER");
					if (state == STATE_RUNNING) {
						stopTimer();
						state = STATE_PAUSED;
					}
					break;
				case MSG_RESUME_TIMER:
					Logger.debug(tag, "handleMessage MSG_RESUME_TIMER");
					// Only a paused timer resumes, so seeks and visibility changes never restart a
					// stopped one.
					if (state == STATE_PAUSED && timer == null) {
						startTimer();
						state = STATE_RUNNING;
					}
					break;
				case MSG_VISIBLE_LYRIC:
					Logger.debug(tag, "handleMessage MSG_VISIBLE_LYRIC");
					view.setVisibility(View.VISIBLE);
					sendEmptyMessage(MSG_RESUME_TIMER);
					break;
				case MSG_INVISIBLE_LYRIC:
					Logger.debug(tag, "handleMessage MSG_INVISIBLE_LYRIC");
					view.setVisibility(View.INVISIBLE);
					sendEmptyMessage(MSG_PAUSE_TIMER);
					break;
				case MSG_GONE_LYRIC:
					Logger.debug(tag, "handleMessage MSG_GONE_LYRIC");
					view.setVisibility(View.GONE);
					sendEmptyMessage(MSG_PAUSE_TIMER);
					break;
				case MSG_ON_MEASURE:
					Logger.debug(tag, "handleMessage MSG_ON_MEASURE");
					view.requestLayout();
					break;
			}
		}
	}

	private void stopTimer() {
		try {
			// The timer reference is cleared so the start and resume checks allow a new Timer
			// later.
			if (timerTask != null)
				timerTask.cancel();

			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		} catch (Exception e) {
			Logger.error(tag, e);
		}
	}

	private void startTimer() {
		try {
			// Timer creation is retried once after an out-of-memory error. On a second failure a
			// stop message is queued, and it later sets the state back to STOPPED after the caller
			// has marked it running.
			timer = new Timer(tag);
		} catch (OutOfMemoryError e) {
			Logger.error(tag, e);
			try {
				timer = new Timer(tag);
			} catch (Throwable e1) {
				sendEmptyMessage(RenderHandler.MSG_STOP_TIMER);
				Logger.error(tag, e1);
				return;
			}
		}
		if (timer != null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread. sendEmptyMessage moves the redraw or pause onto
					// the main looper, and unknown result codes are ignored.
					switch (positionListener.onRefresh(getCurrentPosition())) {
						case RESULT_REFRESH:
							removeMessages(MSG_REFRESH);
							sendEmptyMessage(MSG_REFRESH);
							break;
						case RESULT_WAIT:
							break;
						case RESULT_PAUSE:
							sendEmptyMessage(MSG_PAUSE_TIMER);
							break;
					}
				}
			};
			// First run comes after one period, then fixed-delay repeats every period.
			timer.schedule(timerTask, refreshPeriod, refreshPeriod);
		}
	}

	public void seek(long currentPosition) {
		Logger.debug(tag, "seek " + String.valueOf(currentPosition));
		synchronized (this) {
			// Anchors the clock so getCurrentPosition returns this position now and advances in
			// real time. Example: now 10000 and position 3000 give baseTime 7000, so 500 ms later
			// the position is 3500.
			baseTime = System.currentTimeMillis() - currentPosition;
		}
		sendEmptyMessage(MSG_SEEK);
	}

	public synchronized long getCurrentPosition() {
		if (rate == 1)
			return System.currentTimeMillis() - baseTime;
		else {
			// Scales time elapsed beyond the pivot. Example: elapsed 5000, pivot 4000 and rate 2
			// give (1000 × 2) + 4000 = 6000.
			long displaceTime = System.currentTimeMillis() - baseTime - pivotTime;
			return (long) (displaceTime * rate + pivotTime);
		}
	}

	public void setDrawEnabled(boolean enable) {
		this.drawEnabled = enable;
	}

	public void setLayoutEnabled(boolean enable) {
		this.layoutEnabled = enable;
	}

	public synchronized void setRate(long scaledProgress, float rate) {
		// A rate of 0 or below leaves both rate and pivot unchanged.
		if (rate > 0) {
			this.rate = rate;
			this.pivotTime = scaledProgress;
		}
	}
}

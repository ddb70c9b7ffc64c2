/*
 * Holds the timer state: elapsed seconds, current step, listeners and a running flag. It maps
 * elapsed seconds to a step by cumulative step durations and persists the run's start time in
 * shared preferences. The counter thread seeds it with start or setCurrentTimeSeconds, then calls
 * increaseCount each second. That call finds step changes, notifies listeners, shows a toast on
 * the main thread, and at stepDone stops counting and resets. Most methods are synchronized
 * because the counter thread and other callers share this state.
 */
package com.aldadex.general.bonesupport.monitor;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

public class Monitor {
	private String TAG = "Monitor";
	private String DATE_TAG = "bonesupport_timer_start_time";

	private long currentTimeSeconds;
	private ArrayList<Listener> listeners;
	private Global appState;
	private STEP currentStep;
	private boolean counterIsRunning;
	private boolean done = false;

	public Monitor(Global appState) {
		this.appState = appState;
		// -1 means not started; it maps to stepUndefined, and getCurrentStepSeconds returns 0 for
		// it.
		currentTimeSeconds = -1;
		listeners = new ArrayList<>();
		currentStep = STEP.stepUndefined;
		counterIsRunning = false;
	}

	/**
	 * Also drops listeners and the stored start date, so the next counter run starts fresh instead
	 * of resuming.
	 */
	public synchronized void reset() {
		LogHelper.debug(TAG, "reset()");
		currentTimeSeconds = -1;
		listeners = new ArrayList<>();
		currentStep = STEP.stepUndefined;
		counterIsRunning = false;
		removeStartDate();
	}

	public synchronized void start() {
		currentTimeSeconds = 0L;
	}

	public synchronized void setCurrentTimeSeconds(long seconds) {
		currentTimeSeconds = seconds;
		currentStep = getCurrentStepFromSeconds(seconds);
	}

	public synchronized void increaseCount() {
		currentTimeSeconds++;

		LogHelper.debug(TAG, "countThread, increaseCount, currentTimeSeconds: " + currentTimeSeconds);
		STEP oldStep = currentStep;
		// Assigns currentStep as well as returning it, which is why oldStep is read first.
		final STEP newStep = updateCurrentState();
		LogHelper.debug(TAG, "countThread, increaseCount, oldStep: " + oldStep + ", newStep: " + newStep + ", currentTimeSeconds: " + currentTimeSeconds);

		if (newStep.id != oldStep.id) {
			for (Listener listener : listeners) {
				listener.onStateChanged(currentStep);
			}

			// increaseCount runs on the counter thread, so the toast is posted to the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appState, "New step: " + newStep.title, Toast.LENGTH_LONG).show();
				}
			});
		}

		long timeSecs = getCurrentStepSeconds();
		for (Listener listener : listeners)
			listener.onCountUpReceived(timeSecs);

		// Stop thread when last step is reached
		if (newStep == STEP.stepDone) {
			// setCounterRunning(false) resets the monitor, setting seconds back to -1, clearing
			// listeners and removing the stored date.
			appState.stopCountThread();
			setCounterRunning(false);
		}
	}

	/**
	 * Seconds left in the current step: end of that step minus elapsed. For example, 7 s elapsed
	 * in stepMixWait (id 1) gives sumList(…, 2) = 10, so 3 is returned.
	 */
	public synchronized long getCurrentStepSeconds() {
		LogHelper.debug(TAG, "getCurrentStepSeconds, currentTimeSeconds: " + currentTimeSeconds + ", sumList: " + sumList(BSHelper.stepList, currentStep.id + 1));
		if (currentTimeSeconds < 0)
			return 0;
		else
			return -(currentTimeSeconds - sumList(BSHelper.stepList, currentStep.id + 1));
	}

	/**
	 * Thresholds are cumulative: with 5 s steps, 0–4 is Mix, 5–9 MixWait, up to 30 and beyond for
	 * Done. Only this path sets the done flag.
	 */
	public synchronized STEP updateCurrentState() {
		LogHelper.debug(TAG, "updateCurrentState, currentTimeSeconds: " + currentTimeSeconds);

		// Handle undefined
		if (currentTimeSeconds < 0)
			return currentStep = STEP.stepUndefined;

		// Handle mix
		if (currentTimeSeconds < sumList(BSHelper.stepList, 1))
			return currentStep = STEP.stepMix;

		// Handle mixWait
		if (currentTimeSeconds < sumList(BSHelper.stepList, 2))
			return currentStep = STEP.stepMixWait;

		// Handle inject
		if (currentTimeSeconds < sumList(BSHelper.stepList, 3))
			return currentStep = STEP.stepInject;

		// Handle injectWait
		if (currentTimeSeconds < sumList(BSHelper.stepList, 4))
			return currentStep = STEP.stepInjectWait;

		// Handle mold
		if (currentTimeSeconds < sumList(BSHelper.stepList, 5))
			return currentStep = STEP.stepMold;

		// Handle moldWait
		if (currentTimeSeconds < sumList(BSHelper.stepList, 6))
			return currentStep = STEP.stepMoldWait;

		// Handle drill
		done = true;
		return currentStep = STEP.stepDone;
	}

	/**
	 * Same thresholds as updateCurrentState but with no side effects on currentStep or done.
	 */
	private synchronized STEP getCurrentStepFromSeconds(long seconds) {
		// Handle undefined
		if (seconds < 0)
			return STEP.stepUndefined;

		// Handle mix
		if (seconds < sumList(BSHelper.stepList, 1))
			return STEP.stepMix;

		// Handle mixWait
		if (seconds < sumList(BSHelper.stepList, 2))
			return STEP.stepMixWait;

		// Handle inject
		if (seconds < sumList(BSHelper.stepList, 3))
			return STEP.stepInject;

		// Handle injectWait
		if (seconds < sumList(BSHelper.stepList, 4))
			return STEP.stepInjectWait;

		// Handle mold
		if (seconds < sumList(BSHelper.stepList, 5))
			return STEP.stepMold;

		// Handle moldWait
		if (seconds < sumList(BSHelper.stepList, 6))
			return STEP.stepMoldWait;

		// Handle drill
		return STEP.stepDone;
	}

	public interface Listener {
		void onCountUpReceived(long secs);
		void onStateChanged(STEP newState);
	}

	/**
	 * Clears existing listeners first, so only one listener is held at a time.
	 */
	public synchronized void registerListener(Listener listener) {
		listeners.clear();
		listeners.add(listener);
	}

	public synchronized void removeListeners() {
		listeners.clear();
	}

	public synchronized void unregisterListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Total duration of the first stopIndex steps; stopIndex above the list size (7) throws from
	 * get.
	 */
	private synchronized int sumList(ArrayList<STEP> stepList, int stopIndex) {
		int sum = 0;
		for (int i = 0; i < stopIndex; i++)
			sum += stepList.get(i).durationInSec;

		return sum;
	}

	/**
	 * stepDone (id 6) has no successor and gives stepUndefined; stepUndefined (id -1) gives
	 * stepMix.
	 */
	public synchronized STEP getNextStateFromStep(STEP step) {
		if (step.id + 1 < BSHelper.stepList.size())
			return BSHelper.stepList.get(step.id + 1);
		else
			return STEP.stepUndefined;
	}

	public synchronized STEP getCurrentState() {
		return currentStep;
	}

	/**
	 * Starting pushes a 0 count to listeners; stopping resets all state.
	 */
	public synchronized void setCounterRunning(boolean isRunning) {
		counterIsRunning = isRunning;
		if (!counterIsRunning) {
			reset();
		} else {
			for (Listener listener : listeners)
				listener.onCountUpReceived(0L);
		}
	}

	public synchronized boolean counterIsRunning() {
		return counterIsRunning;
	}

	/**
	 * Each id equals the step's index in BSHelper.stepList; stepUndefined's -1 marks it as outside
	 * the sequence.
	 */
	public enum STEP {
		stepMix(0, "Mix", 5, -8343441),
		stepMixWait(1, "Wait", 5, -8408724),
		stepInject(2, "Inject", 5, -9065295),
		stepInjectWait(3, "Wait", 5, -12868647),
		stepMold(4, "Mold", 5, -13406029),
		stepMoldWait(5, "Wait", 5, -13350763),
		stepDone(6, "Drilling", 5, -13422453),
		stepUndefined(-1, "Not started", 0, -8343441);

		public STEP currentStep;
		public int id;
		public String title;
		public int durationInSec;
		public int color;

		STEP(int id, String txt, int durationInSec, int color) {
			this.id = id;
			this.title = txt;
			this.durationInSec = durationInSec;
			this.color = color;
		}
	};

	/**
	 * Set true only when updateCurrentState reaches stepDone, and changed otherwise only through
	 * setDone.
	 */
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * Stored as epoch milliseconds; commit writes synchronously before returning.
	 */
	public synchronized void addStartDate(LocalDateTime date) {
		SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
		editor.putLong(DATE_TAG, date.toDate().getTime());
		editor.commit();
	}

	public synchronized LocalDateTime getStartDate() {
		SharedPreferences pref = appState.getSharedPreferences();
		// Missing key defaults to 0, the epoch, which Counter treats as an expired run.
		return new LocalDateTime(pref.getLong(DATE_TAG, 0));
	}

	public synchronized void removeStartDate() {
		SharedPreferences.Editor editor = appState.getSharedPreferences().edit();
		editor.remove(DATE_TAG);
		editor.commit();
	}
}

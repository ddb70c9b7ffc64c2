/*
 * Drives a Monitor one tick per second on its own thread. On start it reads the persisted start
 * date and checks it against the total length of all steps. If that window is still open it
 * resumes from the seconds already elapsed; otherwise it clears the old date and starts from zero.
 * It then stores the start time and loops, sleeping to each whole second after start and calling
 * increaseCount, until stopThread clears the flag.
 */
package com.aldadex.general.bonesupport.counter;

import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import org.joda.time.LocalDateTime;

public class Counter extends Thread {
	private String TAG = "Counter";

	// Data
	private Global appState;
	private long startTime;
	private long counts;
	/**
	 * Volatile because stopThread writes it from another thread while the loop reads it.
	 */
	private volatile boolean run;
	private Monitor monitor;

	public Counter(Monitor monitor) {
		this.monitor = monitor;
		this.appState = appState;
		this.counts = 0;
	}

	public void stopThread() {
		run = false;
	}

    @Override
    public void run() {
    	super.run();
    	run = true;

    	// Read stored start date
    	LocalDateTime startDate = monitor.getStartDate();

		// End of the whole sequence, e.g. 7 steps of 5 s give 35 s; a run stored 20 s ago ends 15
		// s from now and is resumed. With no stored date, getStartDate yields the epoch, so this
		// lies in the past and a new run starts.
		LocalDateTime endDate = startDate.plusSeconds((int) BSHelper.getTotalTimerSeconds());
    	LogHelper.debug(TAG, "countThread, endDate: " + endDate + ", totalSecs: " + BSHelper.getTotalTimerSeconds() + ", startDate: " + startDate + ", currenTime: " + new LocalDateTime() + ", endIsAfter: " + endDate.isAfter(new LocalDateTime()));
    	if (endDate.isAfter(new LocalDateTime())) {
    		startTime = startDate.toDate().getTime();
    		// Whole seconds elapsed since the stored start, truncated; setCurrentTimeSeconds also
    		// derives the matching step.
    		counts = (System.currentTimeMillis() - startTime) / 1000L;
    		monitor.setCurrentTimeSeconds(counts);

    		monitor.setCounterRunning(true);

        	LogHelper.debug(TAG, "countThread, counts: " + counts);
    	} else {
    		monitor.removeStartDate();
    		startTime = System.currentTimeMillis();
        	monitor.start();
    	}

		// Written in both branches so a later restart can find and resume this run.
		monitor.addStartDate(new LocalDateTime(startTime));

		while (run) {
    		// Sleep to an absolute tick boundary so drift does not accumulate, e.g. start 10000,
    		// counts 3, now 13950 → sleep 50 ms. A tick already due (the device slept) sleeps 0 ms.
    		long sleepTime = Math.max(0, startTime + ((counts+1) * 1000) - System.currentTimeMillis());
    		LogHelper.debug(TAG, "run, sleepTime: " + sleepTime);
    		try {
			    Thread.sleep(sleepTime);
		    } catch (InterruptedException e) {
			    e.printStackTrace();
		    }

    		// stopThread does not interrupt the sleep, so this check stops one extra tick being
    		// counted after a stop.
    		if (!run)
    			break;

    		counts++;

            monitor.increaseCount();
    	}
    }
}

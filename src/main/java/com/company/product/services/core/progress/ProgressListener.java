/*
 * Maps a task's progress onto the span from progressStart to progressFinish of an outer scale,
 * writes the result to optional writers, and passes it to a parent listener, so nested spans add
 * up in the root's scale. A task counts in 0 to 100, or 0 to 10000 in high precision. Each child
 * made through withSpan registers itself as a stop callback on its parent, so a parent's stop()
 * reaches its children. isStopped also checks the parent chain and an optional external
 * StopListener. Progress updates and callback-list changes hold a per-instance lock, while
 * callbacks run outside it.
 */
package com.company.product.services.core.progress;

import com.company.product.services.core.annotations.N;

import java.util.ArrayList;
import java.util.List;

public class ProgressListener implements StopListener, StopCallback {
	private ProgressListener parent;
	private StopListener parentStopListener;
	private volatile boolean isStopped;
	private volatile int currentProgress;
	private int taskProgress;
	private boolean skipUnchangedProgress;
	private int lastPersistedProgress = -1;
	private ProgressWriter writer;
	private ProgressWriter writerWithPartialProgress;
	private int progressStart;
	private int progressFinish;
	private double taskPercentWeight;
	private boolean highPrecision;
	private List<StopCallback> stopCallbackList;
	private volatile Object[] stoppedReasons;
	private final Object LOCK = new Object();

	/*
		Factory methods
	 */
	public static ProgressListener create(int progressStart, int progressFinish, @N ProgressWriter writer) {
		return new ProgressListener(progressStart, progressFinish, writer, false);
	}

	public static ProgressListener createHighPrecision(int progressStart, int progressFinish, @N ProgressWriter writer) {
		return new ProgressListener(progressStart, progressFinish, writer, true);
	}

	public static ProgressListener createHighPrecisionWithPartialProgress(int progressStart, int progressFinish, @N ProgressWriter writer,
			@N ProgressWriter writerWithPartialProgress) {
		return new ProgressListener(progressStart, progressFinish, writer, writerWithPartialProgress, true);
	}

	public static ProgressListener create(@N ProgressWriter writer) {
		return new ProgressListener(0, 100, writer, false);
	}

	private ProgressListener(ProgressListener parent, ProgressWriter writer, int progressStart, int progressFinish, boolean highPrecision) {
		this.parent = parent;
		this.highPrecision = highPrecision;
		this.currentProgress = 0;
		this.progressStart = progressStart;
		this.progressFinish = progressFinish;
		// Weight is span size per task unit, e.g. span 20 to 60 at normal precision gives 40 / 100
		// = 0.4, so report(50) maps to 20 + 0.4 * 50 = 40.
		this.taskPercentWeight = (double) (progressFinish - progressStart) / (highPrecision ? 10000 : 100);
		this.writer = writer;
		// Registering on the parent lets the parent's stop() stop this child; if the parent is
		// already stopped, addCallback stops the child at once.
		this.parent.addCallback(this);
	}

	/**
	 * This child has no writer of its own, so its progress is seen only through the parent.
	 */
	private ProgressListener(ProgressListener progressListener, int progressStart, int progressFinish, boolean highPrecision) {
		this.parent = progressListener;
		this.highPrecision = highPrecision;
		this.currentProgress = 0;
		this.progressStart = progressStart;
		this.progressFinish = progressFinish;
		this.taskPercentWeight = (double) (progressFinish - progressStart) / (highPrecision ? 10000 : 100);
		this.parent.addCallback(this);
	}

	/**
	 * Root listener: no parent, so report only writes to the writer and stop reaches only
	 * registered callbacks.
	 */
	private ProgressListener(int progressStart, int progressFinish, ProgressWriter writer, boolean highPrecision) {
		this.isStopped = false;
		this.highPrecision = highPrecision;
		this.progressStart = progressStart;
		this.progressFinish = progressFinish;
		this.taskPercentWeight = (double) (progressFinish - progressStart) / (highPrecision ? 10000 : 100);
		this.writer = writer;
	}

	/**
	 * Root that also writes the span-relative amount to a second writer.
	 */
	private ProgressListener(int progressStart, int progressFinish, ProgressWriter writer, ProgressWriter writerWithPartialProgress, boolean highPrecision) {
		this.isStopped = false;
		this.highPrecision = highPrecision;
		this.progressStart = progressStart;
		this.progressFinish = progressFinish;
		this.taskPercentWeight = (double) (progressFinish - progressStart) / (highPrecision ? 10000 : 100);
		this.writer = writer;
		this.writerWithPartialProgress = writerWithPartialProgress;
	}

	public ProgressListener withSpan(int progressStart, int progressFinish) {
		return new ProgressListener(this, progressStart, progressFinish, isHighPrecision());
	}

	public ProgressListener withSpan(int progressStart, int progressFinish, ProgressWriter writer, boolean highPrecision) {
		return new ProgressListener(this, writer, progressStart, progressFinish, highPrecision);
	}

	public ProgressListener withSpan(int progressStart, int progressFinish, boolean highPrecision) {
		return new ProgressListener(this, progressStart, progressFinish, highPrecision);
	}

	/**
	 * Sets taskProgress as well, so a later bump continues from this value.
	 */
	public void report(int progress) {
		synchronized (LOCK) {
			taskProgress = progress;
			// Rounds up: weight 0.4 and report(3) give ceil(21.2) = 22.
			currentProgress = (int) Math.ceil(progressStart + taskPercentWeight * progress);
			// With skipping on and an unchanged value, nothing is propagated or written.
			if (!claimProgressWrite()) return;
			if (parent != null) propagate(currentProgress);
			if (writer != null) writer.persist(currentProgress);
			// Partial progress leaves out progressStart: weight 0.4 and report(50) write 20, while
			// the main writer gets 40.
			if (writerWithPartialProgress != null) writerWithPartialProgress.persist((int) Math.ceil(taskPercentWeight * progress));
		}
	}

	public void bump(int progressAdd) {
		synchronized (LOCK) {
			// Increments add up in the task's own scale and are mapped onto the span only then. With
			// weight 0.4, ten bump(1) calls add 4, not 10. Partial progress is never written here.
			taskProgress += progressAdd;
			currentProgress = (int) Math.ceil(progressStart + taskPercentWeight * taskProgress);
			if (!claimProgressWrite()) return;
			if (parent != null) propagate(currentProgress);
			if (writer != null) writer.persist(currentProgress);
		}
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	@Override
	public boolean isStopped() {
		// Walks the whole parent chain, so stopping any ancestor counts even if this listener's
		// stop() was never called.
		return isStopped || (parent != null && parent.isStopped()) || (parentStopListener != null && parentStopListener.isStopped());
	}

	@Override
	public void stop(Object... reasons) {
		List<StopCallback> closureList = null;
		// Reasons are stored before the flag is set, so getFirstStoppedReason can already see them
		// when isStopped turns true.
		setStoppedReasons(reasons);
		synchronized (LOCK) {
			isStopped = true;
			if (stopCallbackList != null && !stopCallbackList.isEmpty()) {
				// Callbacks are copied under the lock and called after it is released, so a
				// callback may register more callbacks while the stop runs.
				closureList = new ArrayList<>(stopCallbackList);
			}
		}
		if (closureList != null) {
			for (StopCallback stopCallback : closureList) {
				stopCallback.stop(reasons);
			}
		}
	}

	@Override
	public void addCallback(StopCallback stopCallback) {
		boolean callRightNow = false;
		synchronized (LOCK) {
			if (stopCallbackList == null) {
				stopCallbackList = new ArrayList<>(1);
			}
			stopCallbackList.add(stopCallback);
			// Uses isStopped(), so a callback added under a stopped ancestor is also stopped at
			// once.
			callRightNow = isStopped();
		}
		if (callRightNow) {
			// A late callback is stopped without reasons.
			stopCallback.stop();
		}
	}

	/**
	 * Checks its own flag, then recurses up the parents, then the external listener; returns this
	 * so calls can be chained.
	 */
	public ProgressListener assertNotStopped() throws ExecutionStoppedException {
		if (isStopped) throw new ExecutionStoppedException();
		if (parent != null) parent.assertNotStopped();
		if (parentStopListener != null && parentStopListener.isStopped()) throw new ExecutionStoppedException();
		return this;
	}

	private void propagate(int progress) {
		// Converts between scales: high to normal divides by 100 with integer truncation (4567
		// becomes 45), normal to high multiplies by 100.
		if (isHighPrecision() && !parent.isHighPrecision()) {
			parent.report(progress / 100);
		} else if (!isHighPrecision() && parent.isHighPrecision()) {
			parent.report(progress * 100);
		} else {
			parent.report(progress);
		}
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public ProgressListener setStoppedReasons(Object[] stoppedReasons) {
		this.stoppedReasons = stoppedReasons;
		return this;
	}

	/**
	 * Null when stop was called with no reasons.
	 */
	public Object getFirstStoppedReason() {
		return stoppedReasons != null && stoppedReasons.length > 0 ? stoppedReasons[0] : null;
	}

	/**
	 * Runs under the lock from report or bump; lastPersistedProgress starts at -1, so the first
	 * write always passes.
	 */
	private boolean claimProgressWrite() {
		if (!skipUnchangedProgress) return true;
		if (currentProgress == lastPersistedProgress) return false;
		lastPersistedProgress = currentProgress;
		return true;
	}

	public ProgressListener setSkipUnchangedProgress(boolean skipUnchangedProgress) {
		synchronized (LOCK) {
			this.skipUnchangedProgress = skipUnchangedProgress;
		}
		return this;
	}

	/**
	 * The external listener is only polled by isStopped and assertNotStopped; it sends no stop
	 * callbacks here.
	 */
	public ProgressListener setParentStopListener(StopListener stopListener) {
		this.parentStopListener = stopListener;
		return this;
	}
}

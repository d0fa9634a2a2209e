/*
 * Measures the elapsed time of a named operation and logs START, SLICE and STOP lines under a
 * PERFORMANCE logger. A Chrono moves once from UNSTARTED to RUNNING through start, then to STOPPED
 * through stop. ChronoStatus throws IllegalStateException for calls made out of that order. The
 * logged slice time is the gap since the previous slice or since start. report copies the fields
 * into a ChronoReport, and all readings come from a replaceable TimeSource.
 */
package com.quasara.peb.util.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Chrono {

	private static final String ROOT_LOG = "PERFORMANCE";
	private final Logger log;

	private final String operationName;
	/**
	 * Random for each instance, so log lines from concurrent measurements of the same operation
	 * can be told apart.
	 */
	private final UUID id;

	private ChronoStatus status = ChronoStatus.UNSTARTED;

	private TimeSource timeSource;

	private long startTime = 0;
	private List<ChronoSlice> slices = new ArrayList<>();
	// used to calculate deltas for sliceTime
	private long lastSliceTime = 0;

	private long stopTime = 0;

	public Chrono(String loggerId, String operationName) {
		this.id = UUID.randomUUID();

		if (loggerId != null && loggerId.length() > 0) {
			// For example, loggerId "db.query" gives the logger "PERFORMANCE.db.query", whose
			// level can be tuned within the PERFORMANCE hierarchy.
			this.log = LogManager.getLogger(ROOT_LOG + "." + loggerId);
		} else {
			this.log = LogManager.getLogger(ROOT_LOG);
		}

		this.operationName = operationName;

		// Installs the default wall-clock source; a later call to using can replace it before
		// start.
		using(null);
	}

	public static ChronoBuilder at(Class<?> clazz) {
		return new ChronoBuilder().at(clazz);
	}

	public static ChronoBuilder at(String loggerId) {
		return new ChronoBuilder().at(loggerId);
	}

	public static ChronoBuilder atPath(String path) {
		return new ChronoBuilder().atPath(path);
	}

	public Chrono using(TimeSource timeSource) {
		if (timeSource == null) {
			timeSource = new RealTimeSource();
		}
		this.timeSource = timeSource;

		return this;
	}

	public Logger getLogger() {
		return this.log;
	}

	public Chrono start() {
		this.status.assertUnstarted();
		this.status = ChronoStatus.RUNNING;

		// Logged before the clock is read, so the time spent writing the START line is not
		// counted.
		log("START", null, -1);

		this.startTime = this.timeSource.now();
		this.lastSliceTime = this.startTime;

		return this;
	}

	public Chrono slice(String name) {
		this.status.assertRunning();

		long currentSliceTime = this.timeSource.now();
		this.slices.add(new ChronoSlice(name, currentSliceTime));

		// only log the individual slice, not the total time yet
		log("SLICE", name, currentSliceTime);

		// Updated only after logging, because log measures against the previous slice. For
		// example, previous 1000 and now 1250 logs sliceTime=250.
		this.lastSliceTime = currentSliceTime;

		return this;
	}

	public Chrono stop() {
		return stop(null);
	}

	public Chrono stop(String name) {
		this.status.assertRunning();
		this.status = ChronoStatus.STOPPED;

		this.stopTime = this.timeSource.now();
		// An optional final slice, logged with its own slice time before the STOP line. Start 1000
		// and stop 1600 give totalTime=600.
		if (name != null) {
			this.slices.add(new ChronoSlice(name, this.stopTime));
			log("SLICE", name, this.stopTime);
		}

		log("STOP", null, this.stopTime);

		return this;
	}

	public ChronoReport report() {
		long currentStopTime = this.stopTime;
		// A running chrono is reported up to the current time, and an unstarted one reports 0 for
		// both start and stop. The report receives the same slices list.
		if (this.status == ChronoStatus.RUNNING) {
			currentStopTime = this.timeSource.now();
		}

		return new ChronoReport(this.log, this.id.toString(), this.operationName, this.status, this.startTime,
				this.slices, currentStopTime);
	}

	public ChronoStatus getStatus() {
		return this.status;
	}

	private void log(String action, String slice, long timestamp) {
		if (this.log.isInfoEnabled()) {
			List<Object> parameters = new ArrayList<>();

			// The %-5s pads each action to five characters so "STOP" lines up with "START" and
			// "SLICE".
			String format = "%-5s operation='%s' id='%s'";
			parameters.add(action);
			parameters.add(this.operationName);
			parameters.add(this.id.toString());

			// 'sliceTime' or 'totalTime' preparation for logging
			if (timestamp >= 0) {
				// add 'sliceTime' for the current slice, if provided
				if (slice != null) {
					format += " slice='%s' sliceTime=%d";
					parameters.add(slice);

					long sliceTime = timestamp - this.lastSliceTime;
					parameters.add(sliceTime);

					// for stop(): add 'totalTime'
				} else {
					format += " totalTime=%d";

					long totalTime = timestamp - this.startTime;
					parameters.add(totalTime);
				}
			}

			this.log.info(String.format(format, parameters.toArray()));
		}
	}
}

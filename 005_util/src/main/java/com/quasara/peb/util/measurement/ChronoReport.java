/*
 * Holds the values of one Chrono measurement and can write them to the log as a table of slice
 * durations followed by a total.
 */
package com.quasara.peb.util.measurement;

import java.util.List;

import org.apache.logging.log4j.Logger;

public class ChronoReport {

	private Logger log;

	private String id;
	private String operationName;
	private ChronoStatus status;

	private long startTime;
	private List<ChronoSlice> slices;
	private long stopTime;

	ChronoReport(Logger log, String id, String operationName, ChronoStatus status,
			long startTime, List<ChronoSlice> slices, long stopTime) {

		this.log = log;

		this.id = id;
		this.operationName = operationName;
		this.status = status;
		this.startTime = startTime;
		// This is the list owned by the Chrono, not a copy.
		this.slices = slices;
		this.stopTime = stopTime;
	}

	public String getId() {
		return this.id;
	}

	public String getOperationName() {
		return this.operationName;
	}

	public ChronoStatus getStatus() {
		return this.status;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public List<ChronoSlice> getSlices() {
		return this.slices;
	}

	public long getStopTime() {
		return this.stopTime;
	}

	/**
	 * Writes only when the logger has DEBUG enabled, even though the Chrono's own lines are logged
	 * at INFO.
	 */
	public void summarizeToLog() {
		if (this.log.isDebugEnabled()) {

			StringBuilder sb = new StringBuilder();

			sb.append("Timing Statistics :\n");

			sb.append(this.operationName + " (" + this.id + ") " + this.status + "\n");
			sb.append("---------------------------------------------------------------\n");

			long lastSliceTime = this.startTime;
			for (ChronoSlice slice : this.slices) {
				// Each row is the gap since the previous slice, not since start. Slices at 1250
				// and 1400 after a start at 1000 give 250 and 150.
				long sliceTime = slice.getTimestamp() - lastSliceTime;
				sb.append(String.format("%-50s | %10d\n", slice.getName(), sliceTime));

				lastSliceTime = slice.getTimestamp();
			}

			if (!this.slices.isEmpty()) {
				sb.append("---------------------------------------------------------------\n");
			}

			// The 44 blanks after "TOTAL " fill the 50-character label column, so the total lines
			// up with the slice rows.
			sb.append(String.format("TOTAL %44s | %10d\n", "", (this.stopTime - this.startTime)));

			this.log.debug(sb.toString());
		}
	}
}

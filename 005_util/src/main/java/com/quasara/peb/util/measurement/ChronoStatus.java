/*
 * The states of a Chrono. Each constant holds the message thrown when an assertion finds the
 * chrono in that state.
 */
package com.quasara.peb.util.measurement;

public enum ChronoStatus {

	UNSTARTED("Chrono has not yet started. Please start the chrono first."),
	RUNNING("Chrono is already running."),
	STOPPED("Chrono has already been stopped. Please construct a new one for a new measurement.");

	private String illegalStateMessage;

	ChronoStatus(String illegalStateMessage) {
		this.illegalStateMessage = illegalStateMessage;
	}

	public void assertUnstarted() {
		if (this != UNSTARTED) {
			throw new IllegalStateException(this.illegalStateMessage);
		}
	}

	/**
	 * When thrown from STOPPED, the message tells the caller to build a new Chrono, because a
	 * stopped one cannot restart.
	 */
	public void assertRunning() {
		if (this != RUNNING) {
			throw new IllegalStateException(this.illegalStateMessage);
		}
	}
}

/*
 * Immutable pair of a name and a long timestamp, both fixed at construction and only read
 * afterwards.
 */
package com.quasara.peb.util.measurement;

/**
 * A named point in time recorded by a Chrono, with the timestamp read from its TimeSource.
 */
public class ChronoSlice {

	private final String name;
	private final long timestamp;

	public ChronoSlice(String name, long timestamp) {
		this.name = name;
		this.timestamp = timestamp;
	}

	public String getName() {
		return this.name;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}

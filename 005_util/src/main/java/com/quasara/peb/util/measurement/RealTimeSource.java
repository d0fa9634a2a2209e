/*
 * Default TimeSource, returning wall-clock milliseconds since the epoch.
 */
package com.quasara.peb.util.measurement;

public class RealTimeSource implements TimeSource {

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

}

/*
 * Supplies Chrono's timestamps; a fixed implementation yields predictable durations.
 */
package com.quasara.peb.util.measurement;

public interface TimeSource {

	public long now();
}

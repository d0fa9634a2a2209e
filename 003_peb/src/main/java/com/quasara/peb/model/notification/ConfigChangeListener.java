/*
 * Callback run when a configuration change is announced.
 */
package com.quasara.peb.model.notification;

public interface ConfigChangeListener {

	public void configChanged();
}

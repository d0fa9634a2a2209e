/*
 * Kinds of background thread work reported through ThreadCompletedListener callbacks.
 */
package com.quasara.peb.ui.swing.common;

public enum ThreadType {
	LIBRARY_EXPORT,
	DOWNLOAD_PATCH;
}

/*
 * Callback fired when a worker thread ends, tagged with its kind of work.
 */
package com.quasara.peb.ui.swing.common;

public interface ThreadCompletedListener {
 void notifyOfThreadComplete(Thread thread, ThreadType threadType);
}

/*
 * Runs tasks on the Swing event dispatch thread in three ways: at once and waiting, at once or
 * queued without waiting, or always queued. A last helper tells whether a component sits in a
 * visible dialog.
 */
package com.quasara.peb.util.swing;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helpers to run code on the Swing event dispatch thread.
 */
public class SwingUtil {

	private static final Logger log = LogManager.getLogger(SwingUtil.class);

	private SwingUtil() {
	}

	/**
	 * Runs the task on the event dispatch thread and returns once it has run. On that thread the
	 * task runs at once. A failure inside the task is rethrown unchecked.
	 */
	public static void invokeAndWait(Runnable runnable) {
		// SwingUtilities.invokeAndWait throws an Error when called from the dispatch thread, so
		// the task runs directly here.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the method returns normally, so the caller cannot
			// tell whether the task ran.
			Thread.currentThread().interrupt();
			log.warn("Interrupted while waiting for the event dispatch thread", e);
		} catch (InvocationTargetException e) {
			// The task's own failure is unwrapped: runtime exceptions and errors are rethrown as
			// they are, and any other cause is wrapped in IllegalStateException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException runtimeException) {
				throw runtimeException;
			}
			if (cause instanceof Error error) {
				throw error;
			}
			throw new IllegalStateException(cause);
		}
	}

	/**
	 * Runs the task at once on the event dispatch thread; from any other thread it is queued there
	 * and this method returns without waiting.
	 */
	public static void invokeInDispatchThreadIfNeeded(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Always queues the task on the event dispatch thread, even when called from it, so it runs
	 * after the events already pending.
	 */
	public static void runOnAwtThread(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Tells whether the object is a component placed in a dialog that is currently shown.
	 */
	public static boolean isInsideShowingJDialog(Object object) {
		if (!(object instanceof Component component)) {
			return false;
		}
		// A component not yet in any window has no ancestor, so null fails the instanceof test and
		// gives false.
		Window window = component instanceof Window w ? w : SwingUtilities.getWindowAncestor(component);
		return window instanceof JDialog && window.isShowing();
	}
}

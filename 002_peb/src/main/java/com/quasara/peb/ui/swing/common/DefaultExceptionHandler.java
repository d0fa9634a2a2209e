/*
 * Handles uncaught exceptions: it resets the main frame cursor, drops known harmless failures and
 * otherwise shows a dialog. mustExceptionBeIgnore logs the current event source, then decides from
 * the exception type, the class of the top stack frame and the debug flag; ignored errors are only
 * logged. Other errors go through displayThrowable, which runs showAWTStyleMessage on the event
 * dispatch thread and picks a database-connection message, an optimistic-lock message, a
 * validation warning or a JXErrorPane. The process exits when any stack frame's class name
 * contains the splash marker string.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.SplasherWindow;
import com.quasara.peb.util.validation.ValidationException;

import jakarta.persistence.OptimisticLockException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import org.springframework.transaction.CannotCreateTransactionException;

/**
 * The Default implementation of the UncaughtExceptionHandler interface
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

  private static final Logger log = LogManager.getLogger(DefaultExceptionHandler.class);

	private static DefaultExceptionHandler instance;

	private DefaultExceptionHandler() {
	}

	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static DefaultExceptionHandler getInstance() {
		if (instance == null)
			instance = new DefaultExceptionHandler();
		return instance;
	}

	/**
	 * Display a error dialog to inform user that an unexpected error has
	 * occurred, unless the error is one to be ignored.
	 * 
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread t, final Throwable e) {
		// Runs first, so the cursor is reset for ignored and displayed errors alike.
		GuiContext.instance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (mustExceptionBeIgnore(t, e))
			log.error("exception caught: ", e);
		else {
			displayThrowable(t, e, null);
			// Called after displayThrowable; off the dispatch thread the dialog has only been
			// queued at this point.
			SplasherWindow.disposeSplash();
			if (mustExit(e)) {
				System.exit(-1);
			}
		}

	}

	/**
	 * True when any frame's class name contains the marker; the caller then exits with status -1.
	 */
	private boolean mustExit(Throwable e) {
		log.info("Checking if must stop process ...");
		StackTraceElement[] st = e.getStackTrace();
		for (StackTraceElement stackTraceElement : st) {
			if (stackTraceElement.getClassName().indexOf("be.PEB.main.Splasher") >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Filters out known harmless exceptions raised by Swing/AWT, the docking
	 * library or table cell rendering.
	 */
	private boolean mustExceptionBeIgnore(Thread t, Throwable e) {
		// Logging only; the event source does not affect the decision.
		Object obj = GuiContext.instance().getEventQueue().getCurrentEventSource();
		if (obj != null) {
			log.error("Exception " + e.getClass().getSimpleName() + " occured in object " + obj + " ("
					+ obj.getClass().getSimpleName() + ")");
			if (obj instanceof Component) {
				log.error(" Componnent chain: " + UITools.getParentChain((Component) obj));
			}
		}

		// Out-of-memory errors are never ignored, and this is checked before the stack is
		// inspected.
		if (e instanceof OutOfMemoryError)
			return false;

		StackTraceElement[] stackTrace = e.getStackTrace();
		if (stackTrace == null || stackTrace.length == 0) {
			log.error("stack trace is null or empty for this exception", e);
			return false;
		}
		String className = stackTrace[0].getClassName();
		// AWT and Swing failures are dropped only for the two known message fragments; a null
		// message falls through to the later checks.
		if (className.startsWith("java.awt") || className.startsWith("javax.swing")) {
			String eMessage = e.getMessage();
			if (eMessage != null) {
				if (eMessage.contains("No such child:") || eMessage.contains("child node is null"))
					return true;
			} else {
				log.warn("Exception message is null !");
				if (GlobalValues.isDebugAvailable)
					log.error(e);
			}
		} else if (className.startsWith("org.noos.xing.mydoggy"))
			return true;
		else {
			// A table cell renderer frame anywhere in the trace causes the error to be dropped,
			// but only when debug is off.
			for (StackTraceElement stackTraceElement : stackTrace) {
				if (stackTraceElement.getMethodName().startsWith("getTableCellRendererComponent") && !GlobalValues.isDebugAvailable) {
					log.error("exception occurring when painting table cell", e);
					return true;
				}
			}
		}

		// Reached only when no earlier branch returned; concurrent modification errors are hidden
		// unless debug is on.
		if (e instanceof ConcurrentModificationException) {
			if (!GlobalValues.isDebugAvailable)
				return true;
		}
		return false;
	}

	/**
	 * Logs the error, then makes sure the dialog is built on the dispatch thread; from other
	 * threads it is queued with invokeLater and this method returns at once.
	 */
	public static void displayThrowable(Thread t, final Throwable e, final String mainMsg) {
		log.error(e);
		if (EventQueue.isDispatchThread()) {
			showAWTStyleMessage(e, mainMsg);

		} else {
			Runnable run = () -> showAWTStyleMessage(e, mainMsg);
			SwingUtilities.invokeLater(run);
		}
	}

	private static void showAWTStyleMessage(Throwable e, String mainMsg) {
		if (e instanceof Exception) {
			// A transaction failure gets a local or remote connection message; if
			// connectionProblem returns false while the Library perspective is shown, the view
			// switches to Welcome with no project or to Encoding otherwise, and the generic pane
			// is skipped.
			if (e instanceof CannotCreateTransactionException) {
				String errorMsg;
				if (DatabaseServices.getInstance().isLocalDB())
					errorMsg = Messages.getString("Library.Connection.Error.FallbackLocal");
				else
					errorMsg = Messages.getString("Library.Connection.Error.FallbackRemote");
				UITools.showErrorMsg(null, Messages.getString("Library.Connection.Error.Title"), errorMsg);

				if (!DatabaseServices.getInstance().connectionProblem(e)) {
					MainFrame mf = GuiContext.instance().getMainFrame();
					if (mf.getCurrentPerspective() == PebPerspective.Library) {
						Project proj = ProjectModel.getInstance().getModel().getProject();
						mf.showPerspective(proj == null ? PebPerspective.Welcome : PebPerspective.Encoding);
					}
				}
				return;
			}
			// Unwrapped so the target exception is classified by the checks below.
			if (e instanceof InvocationTargetException) {
				e = ((InvocationTargetException) e).getTargetException();
			}
		}
		// An InternalError is replaced by its cause before the remaining type checks.
		if (e instanceof InternalError)
			e = e.getCause();
		if (e instanceof OptimisticLockException) {
			UITools.showErrorMsg(
					null,
					Messages.getError("jakarta.persistence.OptimisticLockException.title"),
					Messages.getError("jakarta.persistence.OptimisticLockException.msg"));
			return;
		}

		if (e instanceof ValidationException) {
			log.warn(e);
			UITools.showWarnMsg(findActiveFrame(), Messages.getError("validation_error"), (ValidationException) e);
		} else {
			log.error("exception received", e);
			JXErrorPane.setDefaultLocale(Locale.getDefault());
			JXErrorPane ep = new JXErrorPane();
			// The caller's mainMsg wins when given; otherwise the message key depends on whether
			// the error is an OutOfMemoryError.
			ep.setErrorInfo(new ErrorInfo(Messages.getError("application_error"), mainMsg != null ? mainMsg
					: Messages.getError((e instanceof OutOfMemoryError ? "Out.Of.Memory.Error.msg" : "general_message")), null, "Application", e,
					Level.SEVERE, new HashMap<>()));
			JXErrorPane.showDialog(findActiveFrame(), ep);
		}
	}

	/**
	 * Builds one line per frame as class, dot, file name, colon and line number, for example
	 * "a.B.B.java:12 |".
	 */
	public static String getFullStackTrace(Throwable e) {
		StackTraceElement[] stack = e.getStackTrace();
		StringBuilder ret = new StringBuilder();
		for (StackTraceElement se : stack) {
			ret.append(se.getClassName()).append(".").append(se.getFileName()).append(":").append(se.getLineNumber()).append(" |\n");
		}

		return ret.toString();
	}

	/**
	 * Returns the first visible frame in getFrames order, or null, for use as the dialog parent.
	 */
	private static Frame findActiveFrame() {
		Frame[] frames = JFrame.getFrames();
		for (Frame frame : frames) {
			if (frame.isVisible())
				return frame;
		}
		return null;
	}

	/**
	 * Same as the three-argument form with no main message.
	 */
	public static void displayThrowable(Thread thread, Throwable e) {
		displayThrowable(thread, e, null);
	}
}

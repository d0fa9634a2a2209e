/*
 * Opens a filled JasperReports print in a viewer window and delays showing it until the main frame
 * is enabled again, so the viewer ends up above it. viewReport queues the construction on the
 * event dispatch thread, and showAfterWaitScreen then polls through one-shot Swing timers, which
 * also fire on that thread.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.GuiContext;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/**
 * On-screen viewer of a filled report: the JasperReports viewer, with its zoom, save (PDF, xls, ...)
 * and print buttons, titled with the report's name.
 */
@SuppressWarnings("serial")
public class DocumentViewer extends JasperViewer {

	private DocumentViewer(final JasperPrint print, final boolean exitOnClose) {
		super(print, exitOnClose);
		setTitle(print.getName());
	}

	/**
	 * Shows the report in a new window, on the event dispatch thread, once the wait screen is gone.
	 *
	 * @param print       the filled report
	 * @param exitOnClose whether closing the window ends the program
	 */
	public static void viewReport(final JasperPrint print, final boolean exitOnClose) {
		SwingUtilities.invokeLater(() -> showAfterWaitScreen(new DocumentViewer(print, exitOnClose)));
	}

	/**
	 * Shows the viewer once no wait screen disables the main window (checked every 50 ms): the wait
	 * screen's end (BusyWindow.hide, from the worker's done()) brings the main window to the front, over
	 * a viewer shown before.
	 */
	private static void showAfterWaitScreen(final DocumentViewer viewer) {
		final Window main = GuiContext.instance().getMainFrame();
		// With no main frame there is nothing to wait for.
		if (main == null || main.isEnabled()) {
			viewer.setVisible(true);
			return;
		}
		// A one-shot 50 ms timer calls back into this method, so the polling repeats with no limit
		// until the frame is enabled.
		final Timer timer = new Timer(50, e -> showAfterWaitScreen(viewer));
		timer.setRepeats(false);
		timer.start();
	}
}

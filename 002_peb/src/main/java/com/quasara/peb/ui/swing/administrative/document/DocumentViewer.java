package com.quasara.peb.ui.swing.administrative.document;

import javax.swing.SwingUtilities;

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
	 * Shows the report in a new window, on the event dispatch thread.
	 *
	 * @param print       the filled report
	 * @param exitOnClose whether closing the window ends the program
	 */
	public static void viewReport(final JasperPrint print, final boolean exitOnClose) {
		SwingUtilities.invokeLater(() -> new DocumentViewer(print, exitOnClose).setVisible(true));
	}
}

package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PagePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * On-screen viewer of a filled report: the report is rendered to PDF and its pages are shown one
 * at a time, with previous and next buttons.
 */
@SuppressWarnings("serial")
public class DocumentViewer extends JFrame {

	private static final Logger log = LogManager.getLogger(DocumentViewer.class);

	private final transient PDFFile pdfFile;
	private final PagePanel pagePanel = new PagePanel();
	private final JLabel pageLabel = new JLabel();
	private int currentPage = 1;

	private DocumentViewer(final String title, final PDFFile pdfFile, final boolean exitOnClose) {
		super(title);
		this.pdfFile = pdfFile;
		setDefaultCloseOperation(exitOnClose ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
		final JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		final JButton previous = new JButton(ImgRes.getIcon(PEBIcon.ARROW_LEFT));
		previous.addActionListener(e -> showPage(currentPage - 1));
		final JButton next = new JButton(ImgRes.getIcon(PEBIcon.ARROW_RIGHT));
		next.addActionListener(e -> showPage(currentPage + 1));
		toolBar.add(previous);
		toolBar.add(pageLabel);
		toolBar.add(next);
		add(toolBar, BorderLayout.NORTH);
		add(pagePanel, BorderLayout.CENTER);
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(Math.min(900, screen.width), screen.height * 9 / 10);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the report in a new window, on the event dispatch thread.
	 *
	 * @param print       the filled report
	 * @param exitOnClose whether closing the window ends the program
	 */
	public static void viewReport(final JasperPrint print, final boolean exitOnClose) {
		final PDFFile pdf;
		try {
			pdf = new PDFFile(ByteBuffer.wrap(JasperExportManager.exportReportToPdf(print)));
		} catch (final JRException | IOException e) {
			log.error("Cannot render the report " + print.getName(), e);
			UITools.showErrorMsg(Messages.getString("Error"), e.getMessage());
			return;
		}
		SwingUtilities.invokeLater(() -> {
			final DocumentViewer viewer = new DocumentViewer(print.getName(), pdf, exitOnClose);
			viewer.setVisible(true);
			viewer.showPage(1);
		});
	}

	/**
	 * Shows the page of the given number, counted from 1; numbers out of the document are ignored.
	 */
	private void showPage(final int page) {
		if (page >= 1 && page <= pdfFile.getNumPages()) {
			currentPage = page;
			pagePanel.showPage(pdfFile.getPage(page));
			pageLabel.setText(" " + page + " / " + pdfFile.getNumPages() + " ");
		}
	}
}

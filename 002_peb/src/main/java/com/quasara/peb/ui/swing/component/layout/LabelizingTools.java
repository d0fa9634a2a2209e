/*
 * Aligns the label column of forms by measuring label widths and pushing one common width into
 * LabeledAttribute components. Widths are gathered by getLabelPreferredWidth,
 * getPanelsPreferredLabelWidth or the JComponent overload, each limited by
 * MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION. They are then applied by labelizeAttribute to direct
 * children or by deepLabelizeAttribute recursively. Recursion enters nested JPanels but skips
 * JXTaskPane, and an AttachementEditor handles its own labelization. Only components whose
 * isLabelled returns true are read or updated.
 */
package com.quasara.peb.ui.swing.component.layout;

import com.quasara.peb.ui.swing.administrative.document.annexes.AttachementEditor;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class LabelizingTools {

	private static final Logger log = LogManager.getLogger(LabelizingTools.class);
	public static final int MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION = 500;
	public static final int DEFAULT_LABEL_WIDTH = 60;

	/**
	 * Retrieves the the space needed to display the label's text.
	 *
	 * @param lbl
	 *            the label to predict the width
	 * @return the preferred width of the label.
	 */
	public static int getPreferedLabelWidth(final JLabel lbl) {
		int width = 0;
		final Font f = lbl.getFont();
		// A null text falls back to DEFAULT_LABEL_WIDTH, as does any RuntimeException during
		// measuring.
		if (lbl.getText() != null) {
			try {
				final String txt = lbl.getText();
				final FontMetrics fm = lbl.getFontMetrics(f);
				Rectangle2D rect;
				// Since the text starts with "<html>", any "<br>" lies past index 0, so this only
				// tests that one is present.
				if (txt.startsWith("<html>") && txt.indexOf("<br>") > 0) { //$NON-NLS-1$ //$NON-NLS-2$
					rect = null;
					final String[] lines = txt.split("<br>"); //$NON-NLS-1$
					int maxWidth = 0;
					for (final String line : lines) {
						// Each piece is rewrapped in html tags; for example, "<html>Name<br>First
						// name</html>" gives "<html>Name</html>" and "<html>First name</html>",
						// and the widest piece wins.
						String str = line.startsWith("<html>") ? line : "<html>" + line; //$NON-NLS-1$ //$NON-NLS-2$
						str = str.endsWith("</html>") ? str : str + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
						// getStringBounds measures the raw string, so the tags count toward the
						// width.
						rect = fm.getStringBounds(str, null);
						maxWidth = Math.max(maxWidth, (int) rect.getWidth());
					}
					width = maxWidth;

				}
				else {
					// Text without line breaks passes through UITools.clearHTML before it is
					// measured.
					rect = fm.getStringBounds(UITools.clearHTML(txt), null);
					width = (int) rect.getWidth();
				}
			}
			catch (final RuntimeException e) {log.error("Exception caught!", e); //$NON-NLS-1$
				width = DEFAULT_LABEL_WIDTH;
			}
		}
		else {
			width = DEFAULT_LABEL_WIDTH;
		}
		return width;
	}

	/**
	 * Pushes the same width into labelled attributes at any depth of nested panels.
	 */
	public static void deepLabelizeAttribute(final JPanel pnl, final int maxWidth) {
		if (pnl instanceof AttachementEditor) {
			((AttachementEditor)pnl).labelizeAttribute();
		}
		else {

			for (final Component component : pnl.getComponents()) {
				if (component instanceof LabeledAttribute) {
					updatePreferedLabelWidth((LabeledAttribute) component, maxWidth);
				}
				// descend into nested panels, but not into task panes
				else if (isLabelizeTraversalComponent(component)) {
					final JPanel pnlson = (JPanel) component;
					deepLabelizeAttribute(pnlson, maxWidth);
				}
			}
		}
	}

	/**
	 * Align all the labels for a JPanel.
	 *
	 * @param width
	 */
	public static void labelizeAttribute(final JPanel pnl, final int width) {
		// Only direct children are updated; nested panels keep their widths.
		for (final Component component : pnl.getComponents()) {
			if (component instanceof LabeledAttribute) {
				updatePreferedLabelWidth((LabeledAttribute) component, width);
			}
		}
	}

	/**
	 * Compute prefered Label width for a JPanel.
	 *
	 * @param pnl
	 * @return
	 */
	public static int getLabelPreferredWidth(final JPanel pnl) {
		// The result is the widest labelled width plus this panel's right border inset, or 0 if no
		// child is labelled. For example, inset 5 with labels 40 and 70 gives 75.
		final int rigthBorder = pnl.getBorder() != null ? pnl.getBorder().getBorderInsets(pnl).right : 0;
		int width = 0;
		LabeledAttribute labeledAttribute;
		for (final Component component : pnl.getComponents()) {
			if (component instanceof LabeledAttribute) {
				labeledAttribute = (LabeledAttribute) component;
				if (labeledAttribute.isLabelled()) {
					final int preferedLabelWidth = labeledAttribute.getPreferedLabelWidth();
					// The first label at or above the cap ends the scan and returns the cap
					// itself.
					if (preferedLabelWidth >= MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION) {
						return MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION;
					}
					width = Math.max(width, rigthBorder + preferedLabelWidth);
				}
			}
		}
		return width;
	}

	public static int getPanelsPreferredLabelWidth(final JPanel pnl, final int _maxWidth) {
		// The incoming value acts as a floor, and each recursive call threads the running maximum
		// through nested panels.
		int maxWidthToReturn = _maxWidth;
		final int rigthBorder = pnl.getBorder() != null ? pnl.getBorder().getBorderInsets(pnl).right : 0;
		for (final Component component : pnl.getComponents()) {
			if (component instanceof LabeledAttribute) {
				final LabeledAttribute labeledAttribute = (LabeledAttribute) component;
				if (labeledAttribute.isLabelled()) {
					final int preferedLabelWidth = labeledAttribute.getPreferedLabelWidth();
					final int maxWidth_with_border = rigthBorder + preferedLabelWidth;
					// A label at or above the cap sets the running value to exactly the cap, while
					// smaller labels raise it to their width plus this panel's right inset.
					if (preferedLabelWidth < MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION) {
						if (maxWidth_with_border > maxWidthToReturn) {
							maxWidthToReturn = maxWidth_with_border;
						}
					}
					else {
						maxWidthToReturn = MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION;
					}
				}
			}
			else if (isLabelizeTraversalComponent(component)) {
				final JPanel child = (JPanel) component;
				maxWidthToReturn = getPanelsPreferredLabelWidth(child, maxWidthToReturn);
			}
		}
		return maxWidthToReturn;
	}

	/**
	 * Considers c itself and its direct children only, each capped. It returns 0 when none of them
	 * is labelled.
	 */
	public static int getPreferedLabelWidth(final JComponent c) {
		int maxWidthToReturn = 0;
		if (c instanceof LabeledAttribute) {
			maxWidthToReturn = Math.max(maxWidthToReturn, getPreferedLabelWidth((LabeledAttribute) c));
		}
		for (final Component component : c.getComponents()) {
			if (component instanceof LabeledAttribute) {
				maxWidthToReturn = Math.max(maxWidthToReturn, getPreferedLabelWidth((LabeledAttribute) component));
			}
		}
		return maxWidthToReturn;
	}

	private static boolean isLabelizeTraversalComponent(final Component component) {
		// Tested before the JPanel check because JXTaskPane is itself a JPanel subclass.
		if (component instanceof JXTaskPane) {
			return false;
		}
		else {
			return component instanceof JPanel;
		}
	}

	private static void updatePreferedLabelWidth(final LabeledAttribute labeledAttribute, final int preferedWidth) {
		if (labeledAttribute.isLabelled()) {
			labeledAttribute.setPreferedLabelWidth(preferedWidth);
		}
	}

	private static int getPreferedLabelWidth(final LabeledAttribute labeledAttribute) {
		if (labeledAttribute.isLabelled()) {
			final int preferedLabelWidth = labeledAttribute.getPreferedLabelWidth();
			if (preferedLabelWidth < MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION) {
				return preferedLabelWidth;
			}
			else {
				return MAXIMUM_LABEL_WIDTH_FOR_LABELIZATION;
			}
		}
		else {
			// An unlabelled attribute yields -1, so the callers' Math.max ignores it.
			return -1;
		}
	}
}

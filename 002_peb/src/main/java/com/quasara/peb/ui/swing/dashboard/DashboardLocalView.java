/*
 * Shows the error panel for the element most recently passed to display, together with a red "not
 * updated" label and a link back to the main dashboard tab. Each call to display rebuilds the
 * panel from scratch, and refreshDisplay repeats it with the remembered element. A resize
 * recomputes how many characters fit on a line and then rebuilds the panel, so wrapped content
 * follows the new width.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Element whose error panel is shown; null shows only the label and the link.
 */
@SuppressWarnings("serial")
public class DashboardLocalView extends DashboardView {

	private static final Logger log = LogManager.getLogger(DashboardLocalView.class);

	private AbstractElement currentAE;
	protected JLabel infoNotUpdated;
	/**
	 * Zero means the value has not been computed yet; getMaxCharPerLine computes it on demand.
	 */
	private int charMaxPerLine = 0;
	private JLabel linkToMainBoard;
	private JComponent errorPanel;

	public DashboardLocalView(DashboardController dashboardController, DashboardModel dashboardModel) {
		super(dashboardController, dashboardModel);
		initialize();

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateMaxChars();
				refreshDisplay();
			}
		});
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		linkToMainBoard = new JLinkLabel(Messages.getString("MainFrame.ToolTitleDashboard"), //$NON-NLS-1$
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						JumpToUtil.displayDashBoardTab(0);
					}
				});
		linkToMainBoard.setIcon(ImgRes.getIcon(PEBIcon.EYE));

		// this info appears when the display of the graph of results is not yet
		// consistent with the model ( editing in progress, ... )
		infoNotUpdated = new JLabel(Messages.getString("Dashboard.ViewNotUpdated")); //$NON-NLS-1$
		infoNotUpdated.setForeground(PebColor.RED_TEXT.getColor());
		infoNotUpdated.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));

		// Starts with no element, so only the label and link appear once a project exists.
		display(null);
	}

	@Override
	public void refreshDisplay() {
		display(currentAE);
	}

	public void display(AbstractElement element) {
		// The previous error panel is marked freeable before removeAll drops it, so a replaced
		// panel does not stay marked not freeable.
		if (errorPanel != null) {
			Guis.setFreeable(errorPanel);
		}

		long start = System.currentTimeMillis();
		removeAll();
		LocalDashboardPanel localPanel = new LocalDashboardPanel(dashboardModel, dashboardController);

		// With no project the panel stays empty, and currentAE keeps its old value.
		if (projectModel.getModel().getProject() != null) {
			addGui(infoNotUpdated, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

			currentAE = element;
			if (element != null) {
				errorPanel = localPanel.buildErrorPanel(element);
				// The current panel is marked not freeable while it is shown, and released on the
				// next call.
				Guis.setNotFreeable(errorPanel);

				addGui(errorPanel,
						new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			}

			// This weighted box sits in column 0 and takes the extra width, which pushes the link
			// to the right in column 1.
			addGui(Box.createHorizontalBox(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			addGui(linkToMainBoard, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

			addFiller();
			// The enclosing scroll pane is revalidated too, so its scroll range follows the new
			// content height.
			revalidateToScroll();
		}

		if (log.isDebugEnabled()) {
			log.debug("Request display of " + element + " => displayed in " + (System.currentTimeMillis() - start)
					+ " ms");
		}
	}

	private void revalidateToScroll() {
		revalidate();
		JScrollPane scroll = UITools.getParentComponent(this, JScrollPane.class);
		if (scroll != null) {
			scroll.revalidate();
		}
	}

	@Override
	public void setInfoUpToDate(final boolean upToDate) {
		// SwingUtil.invokeInDispatchThreadIfNeeded wraps the visibility change, so the controller
		// can call this from its listeners.
		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
			@Override
			public void run() {
				infoNotUpdated.setVisible(!upToDate);
			}
		});
	}

	public int getMaxCharPerLine() {
		// While the width is still 0, the result stays 0 and is recomputed on every call.
		if (charMaxPerLine == 0) {
			updateMaxChars();
		}
		return charMaxPerLine;
	}

	private void updateMaxChars() {
		int charWidth = getFontMetrics(getFont()).charWidth('a');
		// The count is the width divided by the width of 'a', rounded up; for example, 300 pixels
		// with 6-pixel characters gives 50.
		charMaxPerLine = (int) Math.ceil(getWidth() / ((double) charWidth));
	}
}

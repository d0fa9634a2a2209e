package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * Shows a small busy window over the parent. While it is up, the parent and its owned windows are
 * disabled, and hide() enables them again.
 */
public class BusyWindow {

	private static final Logger log = LogManager.getLogger(BusyWindow.class);
	protected Window parentWindow;
	protected JWindow waitingWindow;
	protected JXBusyLabel busyLabel = new JXBusyLabel();
	protected JPanel panelMessage;
	private List<Window> windows;


	/**
	 * The parent window is the main application frame
	 */
	public BusyWindow() {
		parentWindow = GuiContext.instance().getMainFrame();
		init();
	}
	
	/**
	 * Busy window attached to a specific parent window
	 */
	public BusyWindow(Window parentWindow) {
		this.parentWindow = parentWindow;
		init();
	}

	/**
	 * The list of windows is built only once, here. A parent set later through setParentWindow is
	 * not added to it.
	 */
	protected void init(){
		// Collects the enabled owned windows and the parent window, to disable them while busy
		windows = new ArrayList<Window>();
		// With no parent the list stays empty, so show() and hide() enable and disable nothing.
		if (parentWindow != null) {
			for (Window wdw : parentWindow.getOwnedWindows()) {
				// Only windows enabled now are collected, so hide() does not enable a window that
				// was already disabled before.
				if (wdw.isEnabled()) windows.add(wdw);
			}
			windows.add(parentWindow);
		}
	}

	/**
	 * show the waiting window and give disabling to
	 * parents windows
	 *
	 */
	public void show(String busyFrameMessage) {
		for (Window window : windows) {
			window.setEnabled(false);
		}
		busyLabel.setEnabled(true);
        busyLabel.setBusy(true);

        int horizontalPosition = 0;
		// A new panel is built on every call. horizontalPosition++ puts the message in column 0
		// and the busy label in column 1.
		panelMessage = new JPanel(new GridBagLayout());
		panelMessage.add(new JLabel(busyFrameMessage), new GridBagConstraints(horizontalPosition++, 0, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(10,10,10,10), 0, 0));
		panelMessage.setBackground(PebColor.BACKGROUND_WHITE.getColor());
		panelMessage.add(busyLabel, new GridBagConstraints(horizontalPosition++, 0, 1, 1, 1d, 1d, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(10,10,10,10), 0, 0));
		panelMessage.setBorder(BorderFactory.createLineBorder(PebColor.BLACK.getColor(), 2));

		// Disable paste action while BusyWindow is active
		KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, UITools.MNU_SHORTCUT_KEYMASK, false);
		// The paste shortcut maps to an action that only logs. It uses the panel's focused input
		// map, so it applies only while the panel has focus.
		panelMessage.getInputMap().put(paste, "pasteIgnored");
		panelMessage.getActionMap().put("pasteIgnored", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				log.info("Action 'Paste' while BusyWindow => ignored");
			}
		});

		waitingWindow = new JWindow(parentWindow);
		waitingWindow.getContentPane().setBackground(PebColor.BACKGROUND_WHITE.getColor());
		waitingWindow.setContentPane(panelMessage);
		// Fixed size of 540 x 55 px. A long message is not wrapped.
		waitingWindow.setSize(540, 55);

		waitingWindow.setLocationRelativeTo(parentWindow);
		waitingWindow.setVisible(true);
	}

	/**
	 * show the waiting window and give disabling to
	 * parents windows
	 * 
	 * ATTENTION !! il n'y a pas de titre pour l'instant
	 *
	 */
	public void show(String busyFrameTitle, String busyFrameMessage) {
		// The title is ignored. Only the message is shown.
		show(busyFrameMessage) ;
	}

	/**
	 * close the waiting window and give enabling to
	 * parents windows
	 *
	 */
	public void hide() {
		busyLabel.setEnabled(false);
		busyLabel.setBusy(false);

		// This guard lets hide() run before any show() without failing.
		if (waitingWindow != null) {
			waitingWindow.dispose();
		}

		for (Window wdw : windows){
			wdw.setEnabled(true);
		}
		// Brings the parent back in front of the other windows once they are enabled.
		if (parentWindow != null) parentWindow.toFront();
	}

	/**
	 * @param parentFrame the parentFrame to set
	 */
	public void setParentWindow(Window parentFrame) {
		this.parentWindow = parentFrame;
	}

}

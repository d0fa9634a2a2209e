/*
 * Shows a borderless loading window with a message and an animated busy indicator on a separate
 * thread until disableLoadingMsg is called. showBusyLabel sets the static isLoading flag to true
 * and starts a thread running a BusyRunner. That runner builds and shows the window, then waits on
 * the flag in 500 ms slices until it reads false, then hides and disposes the window. The busy
 * label and its panel are static and built on first use, so every later window reuses them.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.BusyPainter;

public class LoadingMsg {


	private static final Logger log = LogManager.getLogger(LoadingMsg.class);


	/**
	 * All fields but text are static, so one shared label, panel and last window are used by every
	 * runner.
	 */
	static class BusyRunner implements Runnable {
		private static Frame frame = null;
		private static JWindow busyFrame = null;
		private static JXBusyLabel busyLabel = null;
		private String text;
		private static JPanel pnlMsg;
		
		BusyRunner(Frame f,String text) {
			this.text = text;
			frame = f;
		}

		/**
		 * Builds and shows the window under the class lock, then keeps a local reference so that a
		 * newer runner replacing busyFrame does not change which window this one closes.
		 */
		public void run() {
			JWindow window;
			synchronized (BusyRunner.class) {
				setBusyLabel(text);
				window = busyFrame;
			}
			// Polls the loading flag until disableLoadingMsg() clears it
			while (true) {
				// The 500 ms timeout means the flag is read again at least every half second, even
				// when no notify arrives.
				synchronized (isLoading) {
					try {
						isLoading.wait(500);
						if (!isLoading) {
							break;
						}
					} catch (InterruptedException e) {
						log.error("Exception caught!", e);
					}
				}
			}
			window.setVisible(false);
			busyLabel.setBusy(false);
			window.dispose();
			// Clears busyFrame only if it still holds this runner's window, so a window opened by
			// a newer runner is kept.
			synchronized (BusyRunner.class) {
				if (busyFrame == window) {
					busyFrame = null;
				}
			}
		}

		/**
		 * The panel is built on the first call only, so its label keeps the first text and later
		 * texts are ignored.
		 */
		private static void setBusyLabel(String text ) {
			if (busyLabel == null) {
				createBusyLabel(text);
			}
			// A new owner-less window is made each time; the fixed size 350 x 110 replaces the
			// packed size, and it is centered on the frame only when one was given.
			busyFrame = new JWindow();
			busyFrame.setContentPane(pnlMsg);
			busyFrame.setBackground(PebColor.BACKGROUND_WHITE.getColor());
			busyFrame.pack();
			busyFrame.setSize(350, 110);
			if (frame != null){
				busyFrame.setLocationRelativeTo(frame);
			}
			
			busyFrame.setAlwaysOnTop(true);
			busyLabel.setBusy(true);
			busyFrame.setVisible(true);
			busyFrame.repaint();
		}

		private static void createBusyLabel(String text) {
			// The 91 x 91 icon and painter frame size give the animation a fixed square area
			// beside the message.
			busyLabel = new JXBusyLabel(new Dimension(91, 91));
			BusyPainter painter = new BusyPainter(new RoundRectangle2D.Float(
					0, 0, 23, 6.8f, 10, 10), new Ellipse2D.Float(14f, 14f, 63f,
					63f));
			painter.setTrailLength(15);
			painter.setPoints(15);
			painter.setFrame(9);
			busyLabel.setPreferredSize(new Dimension(91, 91));
			busyLabel.setIcon(new EmptyIcon(91, 91));
			busyLabel.setBusyPainter(painter);
			painter.setAntialiasing(true);
			painter.setBaseColor(PebColor.WHITE.getColor());
			painter.setHighlightColor(PebColor.HIGHLIGHT_BUSY_LABEL.getColor());
			busyLabel.setBusy(false);
			painter.setPaintCentered(true);

			pnlMsg = new JPanel(new GridBagLayout());
			pnlMsg.add(new JLabel(text), new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));
			pnlMsg.add(busyLabel, new GridBagConstraints(1, 0, 1, 1, 1d, 1d, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(10,10,10,10), 0, 0));
			pnlMsg.setBackground(PebColor.BACKGROUND_WHITE.getColor());
		}
	}

	private static BusyRunner busyRunner = null;
	private static Boolean isLoading = false;

	public static void showBusyLabel(Frame f) {
		showBusyLabel(f, Messages.getString("LoadingProject"));
	}



	public static void showBusyLabel(Frame f, String text) {
		// Kept only so disableLoadingMsg can tell whether any loading message was ever started.
		busyRunner = new BusyRunner(f, text);
		synchronized (isLoading) {
			isLoading = true;
		}
		Thread thread = new Thread(busyRunner, text);
		thread.start();
	}


	public static void showBusyLabel(String text) {
		showBusyLabel(GuiContext.instance().getMainFrame(), text);
	}

	/**
	 * Does nothing until showBusyLabel has been called once; after that it clears the flag and
	 * notifies any runner that is waiting.
	 */
	static public void disableLoadingMsg() {
		if (busyRunner != null) {
			isLoading = false;
			synchronized (isLoading) {
				isLoading.notify();
			}
		}
	}

}

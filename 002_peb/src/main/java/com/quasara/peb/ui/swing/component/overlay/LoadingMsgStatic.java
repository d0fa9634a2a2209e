/*
 * Shows a small undecorated, always-on-top window holding a message label beside an animated busy
 * indicator, coloured with the application's white background and busy-highlight colours. The
 * label, panel and window live in static fields shared by every caller. Each showBusyLabel call
 * goes through run, which builds the window through setBusyLabel and then hides and disposes it
 * again.
 */
package com.quasara.peb.ui.swing.component.overlay;

import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.BusyPainter;

public class LoadingMsgStatic {

    private static Boolean isLoading = false;
    private static Frame frame = null;
    private static JFrame busyFrame = null;
    private static JXBusyLabel busyLabel = null;
    private static JPanel pnlMsg;
    private static String text;

    /**
     * Builds the busy window through setBusyLabel, then hides it, stops the animation, disposes it
     * and clears busyFrame, so each call leaves no window open and the next call builds a fresh
     * JFrame.
     */
    public static void run() {
        setBusyLabel(text);
        busyFrame.setVisible(false);
        busyLabel.setBusy(false);
        busyFrame.dispose();
        busyFrame = null;
    }

    private static void setBusyLabel(String text) {
        // The label and panel are built only once and then reused, so the message text from the
        // first build stays in the panel for all later calls.
        if (busyLabel == null) {
            createBusyLabel(text);
        }
        synchronized (isLoading) {
            isLoading = true;
        }
        busyFrame = new JFrame();
        busyFrame.setUndecorated(true);
        busyFrame.setContentPane(pnlMsg);
        busyFrame.setTitle("Loading");
        busyFrame.setBackground(com.quasara.peb.ui.PebColor.BACKGROUND_WHITE.getColor());
        // pack lays out the content pane first; setSize then replaces the packed size with a fixed
        // 350 by 110.
        busyFrame.pack();
        busyFrame.setSize(350, 110);
        busyFrame.setLocationRelativeTo(frame);
        busyFrame.setAlwaysOnTop(true);
        busyLabel.setBusy(true);
        busyFrame.setVisible(true);
        busyFrame.repaint();
    }

    private static void createBusyLabel(String text) {
        busyLabel = new JXBusyLabel(new Dimension(91, 91));
        // The ellipse of diameter 63 at offset 14 leaves 14 pixels on each side of the 91 by 91
        // label (14 + 63 + 14 = 91), so the 15 rounded bars circle its centre.
        BusyPainter painter = new BusyPainter(new RoundRectangle2D.Float(0, 0, 23,
                6.8f, 10, 10), new Ellipse2D.Float(14, 14, 63, 63));
        painter.setTrailLength(15);
        painter.setPoints(15);
        painter.setFrame(9);
        busyLabel.setPreferredSize(new Dimension(91, 91));
        busyLabel.setIcon(new EmptyIcon(91, 91));
        busyLabel.setBusyPainter(painter);
        painter.setAntialiasing(true);
        painter.setBaseColor(com.quasara.peb.ui.PebColor.BACKGROUND_WHITE.getColor());
        painter.setHighlightColor(com.quasara.peb.ui.PebColor.HIGHLIGHT_BUSY_LABEL.getColor());
        busyLabel.setBusy(false);
        painter.setPaintCentered(true);

        pnlMsg = new JPanel(new GridBagLayout());
        pnlMsg.add(new JLabel(text), new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        pnlMsg.add(busyLabel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        pnlMsg.setBackground(com.quasara.peb.ui.PebColor.BACKGROUND_WHITE.getColor());
    }

    public static void showBusyLabel(Frame f) {
        // The text used is the localized LoadingProject message.
        showBusyLabel(f, Messages.getString("LoadingProject"));
    }

    public static void showBusyLabel(Frame f, String text) {
        run();
    }
}

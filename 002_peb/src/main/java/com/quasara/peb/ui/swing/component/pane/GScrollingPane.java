package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.ui.swing.component.layout.XYConstraints;
import com.quasara.peb.ui.swing.component.layout.XYLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Scrolls one component through the panel, wrapping around, driven by a Swing timer.
 */
public class GScrollingPane extends javax.swing.JPanel {

    private boolean downDirection = false;
    private int stepPixel = 1;
    private int refreshTimer = 20;
    private Insets insets = new Insets(10, 20, 10, 10);
    private int leftInsets = 20;
    private JComponent co;
    private javax.swing.Timer timing;
    private int initialYPos = 400;
    private boolean started = true;

    /**
     * Keeps the default start position of 400 and started set to true.
     */
    public GScrollingPane(String text) {
        co = new JLabel(text);
        co.setSize(co.getPreferredSize());
        init();
    }

    public GScrollingPane(JComponent c) {
        this(c, true, 0);
    }

    /**
     * Creates new GScrollingPane
     * 
     * @param c
     *            the component to scroll
     * @param started
     *            initial value of the started flag
     * @param initialYPosition
     *            initial vertical position of the component
     */
    public GScrollingPane(JComponent c, boolean started, int initialYPosition) {
        co = c;
        initialYPos = initialYPosition;
        this.started = started;
        init();
    }

    private void init() {
        setLayout(new XYLayout());
        Dimension d = co.getPreferredSize();
        co.setVisible(false);
        // Added hidden; the first timer tick makes it visible before any move.
        add(co, new XYConstraints(leftInsets, initialYPos, d.width, d.height));
        setDoubleBuffered(true);

        this.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // A resize while started restarts from the new height, so the scroll begins at the
                // bottom edge again.
                if (started) {
                    restart();
                }
            }
        });
    }

    public void restart() {
        initialYPos = this.getHeight();
        this.remove(co);
        Dimension d = co.getPreferredSize();
        this.add(co, new XYConstraints(leftInsets, initialYPos, d.width, d.height));
        // Stops the old timer before replacing it, so only one timer moves the component.
        if (timing != null) {
            timing.stop();
        }
        // A new AutoScroller starts with no position. refreshTimer changes take effect only here,
        // while stepPixel is read on every tick. With 1 px per 20 ms the component moves 50 px per
        // second.
        timing = new javax.swing.Timer(refreshTimer, new AutoScroller(co));
        timing.start();
        started = true;
    }

    /**
     * Test if direction Top to Bot is used or not.
     * 
     * @return true if Top to bot, false otherwise
     */
    public boolean isDownDirection() {
        return downDirection;
    }

    /**
     * Set the direction Top to Bot or Bot to Top. By default it is false (ie :
     * Bot to Top).
     * 
     * @param downDirection
     *            true if Top to Bot direction is needed.
     * 
     */
    public void setDownDirection(boolean downDirection) {
        this.downDirection = downDirection;
    }

    @Override
    public Insets getInsets() {
        return insets;
    }

    /**
     * Set the margin of the inscribed Component.
     * 
     * @param insets
     *            the panel's insets, could be null
     * @see JComponent#getInsets
     */
    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    /**
     * Defines in pixels how much is scrolled
     * 
     * @return the number of pixel per timer
     */
    public int getStepPixel() {
        return stepPixel;
    }

    /**
     * Set the step size of each refresh
     * 
     * @param stepPixel
     *            number of pixels to move per timer loop.
     */
    public void setStepPixel(int stepPixel) {
        this.stepPixel = stepPixel;
    }

    /**
     * Get the "waiting" time between each refresh
     * 
     * @return in millisecond
     */
    public int getRefreshTimer() {
        return refreshTimer;
    }

    /**
     * Set the time between 2 step refresh
     * 
     * @param refreshTimer
     *            time to wait in milliseconds
     */
    public void setRefreshTimer(int refreshTimer) {
        this.refreshTimer = refreshTimer;
    }

    /**
     * Hides the component. A later restart shows it again on its first tick.
     */
    public void stop() {
        if (timing != null) {
            timing.stop();
        }
        co.setVisible(false);
        started = false;
    }

    private class AutoScroller implements ActionListener {

        private JComponent m_toScroll;
        private Point curLoc = null;

        private AutoScroller(JComponent toScroll) {
            m_toScroll = toScroll;
        }

        public void actionPerformed(ActionEvent e) {
            int pHeight = co.getPreferredSize().height;
            if (curLoc == null) {
                curLoc = new Point(0, 0);
                // The first position is 5 px below the bottom edge, at the left inset.
                curLoc.y += GScrollingPane.this.getHeight() + 5;
                curLoc.x = leftInsets;
            }
            if (!m_toScroll.isVisible()) {
                m_toScroll.setVisible(true);
            } else {
                if (downDirection) {
                    curLoc.y += stepPixel;
                    // Downward scrolling wraps to just above the top edge once y passes the
                    // panel's height.
                    if (curLoc.y > GScrollingPane.this.getHeight()) {
                        curLoc.y = -pHeight;
                    }
                } else {
                    curLoc.y -= stepPixel;
                    // Upward scrolling wraps only after the bottom edge has passed the top, e.g. a
                    // 100 px component wraps at y = -100.
                    if (curLoc.y + pHeight <= 0) {
                        curLoc.y = GScrollingPane.this.getHeight();
                    }
                }
                m_toScroll.setLocation(curLoc);
            }
            GScrollingPane.this.repaint();
        }
    }

    @Override
    public void removeNotify() {
        // Stops the timer when the panel leaves its container, so it no longer fires. restart
        // creates a new one.
        if (timing != null) {
            timing.stop();
        }
        timing = null;
        super.removeNotify();
    }
}

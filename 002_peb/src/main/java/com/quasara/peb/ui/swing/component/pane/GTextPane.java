/*
 * A text pane that wraps lines to the viewport width and scrolls vertically in fixed steps taken
 * from GlobalValues. Ctrl+Left and Ctrl+Right jump by word. Tab and Shift+Tab move the focus
 * instead of typing a tab character.
 */
package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.util.GlobalValues;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.text.DefaultEditorKit;

public class GTextPane extends JTextPane implements Scrollable {

    public GTextPane() {
        super();

        setAutoscrolls(true);

        // to jump word when using ctrl + <- and ctrl + ->
        InputMap inputMap = getInputMap();
        // Maps the Ctrl+arrow keystrokes to the editor kit's word-movement actions in the pane's
        // focused input map.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, java.awt.Event.CTRL_MASK);
        inputMap.put(key, DefaultEditorKit.nextWordAction);
        key = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, java.awt.Event.CTRL_MASK);
        inputMap.put(key, DefaultEditorKit.previousWordAction);

        // Replacing the traversal key sets with plain Tab and Shift+Tab makes those keys move the
        // focus, and the previous traversal keys no longer do.
        Set<KeyStroke> strokes = new HashSet<KeyStroke>(Arrays.asList(KeyStroke.getKeyStroke("pressed TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, strokes);
        strokes = new HashSet<KeyStroke>(Arrays.asList(KeyStroke.getKeyStroke("shift pressed TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, strokes);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Reports the full preferred size, so a surrounding scroll pane sizes its viewport to the
        // whole content.
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return GlobalValues.ScrollBarUnitIncrement;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block step is twice the unit step; with a unit of 16 pixels, a page-style scroll moves
        // 32.
        return GlobalValues.ScrollBarUnitIncrement * 2;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width makes long lines wrap instead of producing a horizontal
        // scrollbar.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Not tracking the height lets the text grow taller than the viewport, so a vertical
        // scrollbar appears.
        return false;
    }

}

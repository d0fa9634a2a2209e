/*
 * Shows a string in a one-line field, cutting it to a prefix plus "..." when its pixel width is
 * wider than the field, while keeping the full string. setText stores the full text and shows the
 * shortened form. getText returns the stored full text. A resize listener reruns the shortening
 * from the stored text, so the display follows the width.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.StringTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

/**
 * A Textfield with automatic content truncation if too big
 */
public class ResizeTextField extends JTextField {

    /** The text completly */
    private String completeText;

    /**
     * Constructs a new <code>ResizeTextField</code>. A default model is created and the number of columns is 0.
     */
    public ResizeTextField() {
        super();
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Works from the stored full text, because the displayed text may already be cut.
                updateTextForWidth(completeText);
            }
        });
        this.setPreferredSize(new Dimension(60, 22));
        this.setMinimumSize(new Dimension(20, 22));
    }

    @Override
    public void setText(String t) {
        // The display is computed before completeText is assigned, so the stored value is always
        // the uncut input.
        updateTextForWidth(t);
        completeText = t;
    }

    private void updateTextForWidth(String t) {
        // Null or empty text clears the displayed text and returns early, leaving the tooltip as it was.
        if (t == null || !StringTools.notEmpty(t)) {
            super.setText(t);
            return;
        }
        final int availableWidth = getWidth();
        Font font = getFont();
        FontMetrics metrics = getFontMetrics(font);
        int textWidth = stringWidth(metrics, t);
        if (availableWidth > 0) {
            if (textWidth > availableWidth) {
                int charWidth = getFontMetrics(font).charWidth('a');
                // Example: a 100 px field with 'a' 7 px wide gives ceil(14.3) = 15, minus 4, so 11
                // characters per line.
                int charMaxPerLine = (int) Math.ceil((double) availableWidth / charWidth) - 4;
                String[] parts = UITools.splitWordsAfterMaxChars(t, charMaxPerLine);
                setToolTipText(t);
                if (parts.length > 0) {
                    super.setText(parts[0] + "...");
                } else {
                    super.setText(t.substring(0, charMaxPerLine) + "...");
                }
            } else {
                super.setText(t);
            }
        } else {
            // Before layout the width is 0, so a fixed cut applies. A 20-character text shows its
            // first 15 characters plus "...". Texts of 16 characters or fewer are shown whole.
            if (t.length() > 16) {
                super.setText(t.substring(0, 15) + "...");
            } else {
                super.setText(t);
            }
        }
    }

    private int stringWidth(FontMetrics metrics, String string) {
        if (string != null && !string.equals("")) {
            return metrics.stringWidth(string);
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText() {
        return completeText;
    }
}

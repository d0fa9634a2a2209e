/*
 * Provides a wrapping, word-breaking text area that uses the panel background and the text field
 * font.
 */
package com.quasara.peb.ui.swing.component.form;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class GTextArea extends JTextArea {

    public GTextArea(String text) {
        super(text);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBackground(UIManager.getColor("Panel.background"));       
        setFont(UIManager.getFont("TextField.font"));
    }
}

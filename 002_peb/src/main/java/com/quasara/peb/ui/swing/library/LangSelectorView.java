/*
 * Builds a one-row strip of flag toggle buttons, one per language code given to the constructor,
 * and reports the code of the clicked button to the LanguageChangeListener. A shared ButtonGroup
 * keeps at most one button selected. Buttons are also kept in a map by code so setSelectedLang can
 * mark one from outside without firing the listener.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.LanguageChangeListener;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * Panel which allows to select the language
 * 
 */
public class LangSelectorView extends JPanel {

    private LanguageChangeListener languageListener;
    private String[] langs;
    /**
     * Maps each language code to its button; a repeated code in langs overwrites the earlier
     * entry.
     */
    private HashMap<String, JToggleButton> lstLang = new HashMap<>();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private static final Insets MARGIN = new Insets(2, 4, 2, 4);

    /**
     * Constructor
     * 
     * @param langs  List of languages codes
     * @param langListener Language Listener
     * 
     */
    public LangSelectorView(String[] langs, LanguageChangeListener langListener) {
        this.langs = langs;
        languageListener = langListener;
        init();
    }/*End Constructor*/

    private void init() {
        // One row with as many columns as there are codes, so each button gets an equal share of
        // the width.
        GridLayout mgr = new GridLayout(1, langs.length);
        mgr.setHgap(4);

        setLayout(mgr);

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The action command is set to the language code below, so this passes the raw
                // code, such as "fr", on to the listener.
                languageListener.languageChanged(e.getActionCommand());
            }
        };

        for (String lang : langs) {
            JToggleButton cmd = new JToggleButton();
            // For code "fr" the icon loaded is "fr.svg" and the tooltip uses the message key
            // "lang-fr".
            cmd.setIcon(ImgRes.getIcon(lang + ".svg"));
            cmd.setMargin(MARGIN);
            cmd.addActionListener(listener);
            cmd.setActionCommand(lang);
            cmd.setToolTipText(Messages.getString("lang-" + lang));
            cmd.setBorder(new EmptyBorder(6, 10, 6, 10));
            cmd.setFocusable(false);

            // Add the button to the button group
            this.buttonGroup.add(cmd);
            lstLang.put(lang, cmd);

            // Add the button to the panel
            add(cmd);
        }
    }/*End init()*/

    /**
     * Codes with no button are ignored; setSelected does not fire an action event, so the listener
     * is not notified.
     */
    public void setSelectedLang(String lg) {
        JToggleButton lgCmd = lstLang.get(lg);
        if (lgCmd != null) {
            lgCmd.setSelected(true);
            lgCmd.setBackground(PebColor.DARK_GRAY.getColor());
        }
    }
}

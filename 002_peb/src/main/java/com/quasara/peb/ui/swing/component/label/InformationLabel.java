/*
 * Bordered info banner whose HTML text pane sits in a fixed-height, vertically scrolling area,
 * with an optional row of command buttons laid over its right side. Each constructor calls init
 * first to build the pane, the scroll pane and the layered layout, then setText to load the text,
 * then setCommands, whose checkVisible decides visibility. The text comes from a message key or a
 * literal and can grow through appendText and appendLink. Buttons map by index to Command objects
 * and are kept in cmdList so setEnabled can reach them.
 */
package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.pane.GTextPane;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InformationLabel extends JLayeredPane implements Scrollable {
    private static final Logger log = LogManager.getLogger(InformationLabel.class);
    /**
     * Text handler
     */
    private JTextPane label = new JTextPane() {
        /*
         * (non-Javadoc)
         *
         * @see javax.swing.JComponent#getScrollableTracksViewportWidth()
         */
        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }
    };

    private String messageKey;

    /**
     * Background color property
     */
    private Color bgColor = PebColor.BACKGROUND_INFORMATION_LABEL.getColor();
    /**
     * Default font
     */
    private Font font;

    /**
     * Keys and actions are parallel arrays paired by index; setCommands rejects arrays of
     * different length.
     */
    private String[] commandKeys;
    
    private Command[] commandActions;

    private JPanel pnlCmds = new JPanel(new GridBagLayout());

    private Insets margin = new Insets(1, 8, 1, 8);

    private JScrollPane scroll;

    /**
     * Buttons built by the latest setCommands, kept so setEnabled can reach them; null when no
     * commands were given.
     */
    private JButton[] cmdList;

    /**
     * Constructor
     *
     * @param messageKey
     *            to set
     */
    public InformationLabel(String messageKey) {
        // init must run first, because setText writes into the pane it creates and setCommands
        // ends in checkVisible.
        init();
        setText(messageKey);
        setCommands(null, null);
    }

    /**
     * Constructor
     *
     * @param messageKey to set
     * @param isKey sets identification if messageKey is a key or a text
     */
    public InformationLabel(String messageKey, boolean isKey) {
        init();
        setText(messageKey, isKey);
        setCommands(null, null);
    }

    /**
     * Constructor
     *
     * @param messageKey
     *            to set
     * @param cmdKeys
     *            to set
     * @param cmdActions
     *            to set
     */
    public InformationLabel(String messageKey, String[] cmdKeys, Command[] cmdActions)
    {
        init();
        setText(messageKey);
        setCommands(cmdKeys, cmdActions);
    }

    private void checkVisible()
    {
        // The command panel shows only for a non-empty key array.
        pnlCmds.setVisible(commandKeys != null && commandKeys.length > 0);
        // The component shows only if this application property parses as true; a missing or other
        // value hides it, because Boolean.parseBoolean returns false for those.
        String isVisible = PropertiesHandler.getApplicationProperties().getProperty(PebProperty.ui_integrated_info_visible);
        setVisible(Boolean.parseBoolean(isVisible));
    }

    /**
     * De fixe l'ensemble des commandes
     *
     * @param cmdKeys            to set
     * @param cmdActions
     *            to set
     */
    public void setCommands(String[] cmdKeys, Command[] cmdActions) {
        commandKeys = cmdKeys;
        commandActions = cmdActions;
        cmdList = null;
        // If either array is null, no buttons are built and cmdList stays null, though the fields
        // keep what was passed.
        if (commandKeys != null && commandActions != null) {

            if (commandKeys.length != commandActions.length) {
                throw new ArrayIndexOutOfBoundsException("Commands : Identifier count is diffenrent than Command count");
            }
            cmdList = new JButton[commandActions.length];
            for (int i = 0; i < cmdKeys.length; i++) {
                final int idx = i;
                final String cmdKey = cmdKeys[i];
                JButton cmd = new JButton(Messages.getString(cmdKey));
                cmd.setToolTipText(Messages.getStringTip(cmdKey));
                cmd.setActionCommand(cmdKey);
                cmd.setMargin(margin);
                cmd.setIcon(ImgRes.getIcon(PEBIcon.ARROW_GRAY_RIGHT_BLACK));
                cmd.setOpaque(false);
                cmd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Reads the commandActions field at click time, so a null entry makes the
                        // button do nothing.
                        if (commandActions[idx] != null) {
                            commandActions[idx].execute();
                        }
                    }
                });
                // Buttons fill row 0 starting at column 1, so three commands land in columns 1, 2
                // and 3.
                pnlCmds.add(cmd, new GridBagConstraints(idx + 1, 0, 1, 1, 0D, 0D, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
                cmdList[i] = cmd;
            }
        }
        checkVisible();
    }

    /**
     * de fixe le messageKey
     *
     * @param messageKey
     *            to set
     */
    public void setText(String messageKey) {
        setText(messageKey, true);
    }

    /**
     * de fixe le messageKey
     *
     * @param messageKey
     *            to set
     * @param isKey
     *            messageKey is identifier it it's true. Otherwise text value is the key
     */
    public void setText(String messageKey, boolean isKey) {
        this.messageKey = messageKey;
        // When isKey is false the text is used as is, so it must not be null here, since
        // toLowerCase is called on it.
        String s = isKey ? Messages.getString(messageKey) : messageKey;
        // Wraps plain text for the HTML pane unless it already starts with <html> in any case:
        // "Done" becomes "<html>Done</html>".
        label.setText(s.toLowerCase().startsWith("<html>") ? s : "<html>" + s + "</html>");
        // Moves the caret to the start so the scroll pane shows the top of the text.
        label.setCaretPosition(0);
    }

    /**
     * append a text to label pane
     *
     * @param messageKey
     *            to set
     * @param isKey
     *            to set
     */
    public void appendText(String messageKey, boolean isKey) {
        // messageKey accumulates the raw argument, not the resolved text.
        this.messageKey = new StringBuffer(this.messageKey).append(messageKey).toString();
        String s = isKey ? Messages.getString(messageKey) : messageKey;
        Document doc = label.getDocument();
        try {
            // Inserted at the end with no attributes, so any markup in s is stored as literal
            // characters rather than parsed.
            doc.insertString(doc.getLength(), s, null);
        } catch (BadLocationException e) {
            log.warn("Exception caught : ", e);
        }
    }

    /**
     * append a {@link JLinkLabel} to label pane
     *
     * @param link
     *            to insert to label pane
     */
    public void appendLink(JLinkLabel link) {
        this.messageKey = new StringBuffer(this.messageKey).append(label.getText()).toString();
        StyledDocument doc = (StyledDocument) label.getDocument();
        Style style = doc.addStyle("LinkStyle", null);
        // Alignment 0.85 places 85 percent of the link's height above the alignment point it
        // shares with the surrounding text.
        link.setAlignmentY(0.85f);
        link.setBackground(bgColor);
        link.setFont(font);
        // The style carries the link as its component attribute; the inserted string only gives
        // that style a place in the document.
        StyleConstants.setComponent(style, link);
        try {
            doc.insertString(doc.getLength(), "ignored", style);
        } catch (BadLocationException e) {
            log.warn("Exception caught : ", e);
        }
    }

    /**
     * Inits widget
     */
    private void init() {
        setName("InformationLabel:" + messageKey);
        setLayout(new GridBagLayout());

        // The pane actually used is this GTextPane, which replaces the field's initial instance.
        label = new GTextPane();
        label.setContentType("text/html");
        font = UIManager.getFont("Label.font");
        label.setFont(font);
        label.setContentType("text/html");
        // HTML rendering takes its font from the stylesheet, so this rule copies the Label.font
        // family and size; a 12 point font gives font-size: 12pt.
        String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";

        ((HTMLDocument) label.getDocument()).getStyleSheet().addRule(bodyRule);
        label.setBackground(bgColor);
        label.setForeground(PebColor.DARK_GRAY.getColor());
        label.setEditable(false);

        // Height is fixed at 44 for minimum, preferred and maximum, and horizontal scrolling is
        // off, so long text wraps and scrolls vertically.
        final JScrollPane scroll = new JScrollPane(label);
        scroll.setMinimumSize(new Dimension(100, 44));
        scroll.setPreferredSize(new Dimension(300, 44));
        scroll.setMaximumSize(new Dimension(1000, 44));
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // Scrolling the viewport repaints the command panel and this pane, since the buttons are
        // drawn over the scrolled text.
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            public void run() {
                scroll.getViewport().addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        pnlCmds.repaint();
                        repaint();
                    }
                });
            }
        });

        setBorder(BorderFactory.createLineBorder(PebColor.BLACK.getColor()));
        // Both children go in the default layer, and the last argument is their position within
        // it; pnlCmds at position 0 is painted above the scroll pane where they overlap in column
        // 1.
        add(scroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0), 1);
        add(pnlCmds, new GridBagConstraints(1, 0, 1, 2, 0D, 0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 16), 0, 0), 0);
        setMaximumSize(new Dimension(1000, 56));
        setPreferredSize(new Dimension(100, 56));
        // The same background goes on every visible part, including under the overlapping button
        // panel, so the banner reads as one surface.
        setBackground(bgColor);
        label.setBackground(bgColor);
        scroll.setBackground(bgColor);
        scroll.getViewport().setBackground(bgColor);
        scroll.getVerticalScrollBar().setBackground(bgColor);
        scroll.getHorizontalScrollBar().setBackground(bgColor);
        pnlCmds.setOpaque(true);
        pnlCmds.setBackground(bgColor);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return GlobalValues.ScrollBarUnitIncrement;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves twice as far as a unit scroll.
        return GlobalValues.ScrollBarUnitIncrement * 2;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width keeps this component from scrolling sideways inside a scroll
        // pane, while its height stays at its preferred size.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pnlCmds.setEnabled(enabled);
        label.setEnabled(enabled);
        // cmdList is null when no commands were set, so only buttons that were built are touched.
        if (cmdList != null) {
            for (JButton  cmd:cmdList) {
                cmd.setEnabled(enabled);
            }
        }
    }
}

package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.BrowserLauncher;
import com.quasara.peb.ui.swing.component.theme.GFont;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXLabel;

/**
 * Composant label incluant un lien à cliquer
 */
public class JLinkLabel extends JXLabel implements MouseListener
{
    /*** Is link enabled? */
    private boolean isEnabled = true;
    /** Is text underlined ? */
    private boolean isUnderlined = false;
    /** Offset des soulignement */
    private static final int OFFSET_UNDERLINE = 2;
    /** Texte complementaires */
    private String[] texts;
    /** Font for multiline texts */
    private GFont[] fonts;
    /** Action identifier */
    private static final int EID = 959716958;
    /** Reference to listener */
    private ActionListener listener = null;
    /** url for opening in browser */
    private Object url = null;
    /** enables browse in system browser */
    private boolean useURL = false;
    /** Inform that an URL as String is used */
    private boolean useURLString = false;
    /** Text associated to the label, in case it contains custom formatings */
    private String text = null;
    /** Reference to cursor type displayed when hovering link */
    private int cursorType = Cursor.HAND_CURSOR;
    /** Optionnal action command to link to the listener */
    private String actionCmd = null;
    /** Action associée au lien */
    private Action action = null;
    /** Context menu */
    private JPopupMenu ctxtMenu;

//-----
    /**
     * Constructor
     */
    public JLinkLabel()
    {
        super("");
        this.text = "";
        initialize();
    }

//-----
    /**
     * Constructor
     *
     * @param text
     * @param actionListener
     */
    public JLinkLabel(String text, ActionListener actionListener)
    {
        super(text);
        // Called after super(text) because the field initializers run only once the superclass
        // constructor returns. Calling it here sets text, texts and fonts after those
        // initializers.
        setTextValue(text);
        this.listener = actionListener;
        initialize();
    }

//-----
    /**
     * Constructor
     *
     * @param text
     * @param action
     */
    public JLinkLabel(String text, Action action)
    {
        super(text);
        setTextValue(text);
        this.action = action;
        initialize();
    }

//-----
    /**
     * Constructor
     *
     * @param text
     * @param actionListener
     * @param actionCommand
     */
    public JLinkLabel(String text, ActionListener actionListener, String actionCommand)
    {
        super(text);
        setTextValue(text);
        this.listener = actionListener;
        this.actionCmd = actionCommand;
        initialize();
    }

//-----
    /**
     * Constructor
     *
     * @param text
     * @param url
     *            adress to open system browser
     */
    public JLinkLabel(String text, java.net.URL url)
    {
        super(text);
        setTextValue(text);
        this.url = url;
        this.useURL = true;
        initialize();
    }

//-----
    /**
     * Constructor
     *
     * @param text
     * @param url
     *            adress to open system browser
     */
    public JLinkLabel(String text, String url)
    {
        super(text);
        setTextValue(text);
        this.url = url;
        this.useURL = true;
        this.useURLString = true;
        initialize();
    }

//-----
    /**
     * Initializes widget
     */
    private void initialize()
    {
        // Adds the copy menu and the link behaviour to every instance, whatever constructor was
        // used.
        Insets ins = getInsets();
        ins.bottom = 5;
        if (this.isEnabled)
        {
            setForeground(PebColor.BLUE_TEXT.getColor());
        }
        ctxtMenu = new JPopupMenu();
        JMenuItem mnuCopier = new JMenuItem();
        mnuCopier.setText(Messages.getString("ActionCopy"));
        mnuCopier.setToolTipText(Messages.getStringTip("ActionCopy"));
        // Copies the text current at click time.
        mnuCopier.addActionListener(e -> TextTransferable.setClipboardContents(getText()));
        ctxtMenu.add(mnuCopier);
        addMouseListener(new PopupListener());
        // The label listens to itself for hover underlining and for left-click activation.
        addMouseListener(this);
    }

//-----
    /**
     * Permet de se definir une nouvelle adresse (ne pas utiliser avec ActionListener)
     *
     * @param url
     */
    public void setUrl(java.net.URL url)
    {
        // Leaves useURL and useURLString unchanged. The value must have the type the constructor
        // chose: URL unless built with a String, String otherwise. The cast in mousePressed
        // depends on that.
        this.url = url;
    }

//-----
    /**
     * Permet de se definir une nouvelle adresse (ne pas utiliser avec ActionListener)
     *
     * @param url
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e)
    {
        // Hover underline and cursor change only while the link is enabled.
        if (isEnabled())
        {
            this.isUnderlined = true;
            setCursor(Cursor.getPredefinedCursor(cursorType));
            repaint();
        }
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e)
    {
        // Called with null after a click; then only the repaint runs, and the underline flag and
        // cursor stay as they are.
        if (e != null)
        {
            this.isUnderlined = false;
            setCursor(Cursor.getDefaultCursor());
        }
        repaint();
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e)
    {
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {
        // Only the left button activates the link; other buttons are left to the popup listener.
        if (isEnabled() && e.getButton() == MouseEvent.BUTTON1)
        {
            // Priority order: URL first, then Action, then ActionListener. Only one runs per
            // click.
            if (this.useURL)
            {
                mouseExited(null);
                if (this.useURLString)
                {
                    BrowserLauncher.showDocument((String) this.url);
                }
                else
                {
                    // The cast requires a java.net.URL whenever useURLString is false.
                    BrowserLauncher.showDocument((URL) this.url);
                }
            }
            else
            {
                if (this.action != null)
                {
                    String cmd = (String) action.getValue(Action.ACTION_COMMAND_KEY);
                    if (cmd == null)
                    {
                        // Fallback command string, used when the Action defines no
                        // ACTION_COMMAND_KEY.
                        cmd = "JLinkLabel.ClickPerformed:" + this.text;
                    }
                    final String cmd2 = cmd;
                    SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable()
                    {
                        public void run()
                        {
                            action.actionPerformed(new ActionEvent(JLinkLabel.this, JLinkLabel.EID, cmd2));
                        }
                    });
                    mouseExited(null);
                }
                else if (this.listener != null)
                {
                    String cmd = this.actionCmd != null ? this.actionCmd : "JLinkLabel.ClickPerformed:" + this.text;
                    final ActionEvent e2 = new ActionEvent(this, EID, cmd);
                    SwingUtil.invokeInDispatchThreadIfNeeded(() -> listener.actionPerformed(e2));
                    mouseExited(null);
                }
            }
        }
    }

//-----
    /**
     * Ajoute une action associee à un menu du composant
     *
     * @param label
     * @param action
     */
    public void addMenuAction(String label, Command action)
    {
        JMenuItem menu = new JMenuItem(label);
        // A null action still adds the menu item, which then does nothing when chosen.
        if (action != null)
        {
            menu.addActionListener(e -> {
                action.execute();
            });
        }
        ctxtMenu.add(menu);

    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see org.jdesktop.swingx.JXLabel#setText(java.lang.String)
     */
    @Override
    public void setText(String text)
    {
        // The tooltip always mirrors the full text, so cut-off text can still be read.
        setToolTipText(text);
        super.setText(text);
        this.text = text;
    }

//-----
    /**
     * dispatch multi fonts text
     *
     * @see {@link GFont}
     * @param text
     */
    public void setTextValue(String text)
    {
        // Only HTML text, with the prefix matched ignoring case, is split into font runs.
        if (text.toLowerCase().startsWith("<html>"))
        {
            Object[][] tmp = GFont.getMultiFonts(text, getFont());
            // If the split does not yield exactly two arrays, texts and fonts keep whatever they
            // held before.
            if (tmp.length == 2)
            {
                texts = (String[]) tmp[0];
                fonts = (GFont[]) tmp[1];
            }
        }
        else
        {
            texts = null;
            fonts = null;
        }
        setText(text);
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Set before super.setEnabled, so property listeners calling isEnabled() already see the
        // new value.
        this.isEnabled = enabled;
        super.setEnabled(enabled);
        if (this.isEnabled)
        {
            setForeground(PebColor.BLUE_TEXT.getColor());
        }
        else
        {
            setForeground(PebColor.BLACK_TEXT.getColor());
        }
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        return this.isEnabled;
    }

//-----
    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D graphics2D = (Graphics2D) g;
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Standard painting is used only for a line-wrapped label that is not hovered. Every other
        // case is drawn by hand below.
        if ((!isUnderlined) && isLineWrap())
        {
            super.paintComponent(g);
        }
        else
        {
            Insets insets = getInsets();
            int xpos = insets.right;
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());

            // draw icon

            Icon ico = getIcon();
            if ((ico != null)
                    && ((getHorizontalTextPosition() == SwingConstants.TRAILING) || (getHorizontalTextPosition() == SwingConstants.RIGHT)))
            {
                // centering v-aligment of the icon
                int vIconPos = (getHeight() - insets.top - insets.bottom - ico.getIconHeight()) / 2;
                ico.paintIcon(this, g, xpos, vIconPos);
                // Text starts after the icon and the icon-text gap when the icon is on the leading
                // side.
                xpos += ico.getIconWidth() + getIconTextGap();
            }

            g.setColor(PebColor.BLUE_TEXT.getColor());
            if (texts == null)
            {
                g.setFont(getFont());
                super.paintComponent(g);
                // Measures the plain text field, which must be non-null when this branch draws the
                // underline.
                FontMetrics fm = g.getFontMetrics(g.getFont());
                Rectangle2D rect = fm.getStringBounds(this.text, null);
                if (isUnderlined)
                {
                    // single, underlined text

                    g.drawLine(xpos, fm.getAscent() + OFFSET_UNDERLINE, (int) rect.getWidth()
                            + ((ico != null) ? ico.getIconWidth() + getIconTextGap() : 0), fm.getAscent() + OFFSET_UNDERLINE);
                }

                // draw icon

                if ((ico != null)
                        && ((getHorizontalTextPosition() == SwingConstants.LEADING) || (getHorizontalTextPosition() == SwingConstants.LEFT)))
                {
                    // centering v-aligment of the icon
                    int vIconPos = (getHeight() - insets.top - insets.bottom - ico.getIconHeight()) / 2;
                    ico.paintIcon(this, g, xpos, vIconPos);
                }

            }
            else
            {
                // multi fonts, icon and underline

                int baseLine = GFont.getBaseLineForMultiFonts(g, fonts);
                // texts and fonts are read in parallel; fonts must be at least as long as texts.
                for (int i = 0; i < texts.length; i++)
                {
                    g.setFont(fonts[i]);
                    FontMetrics fm = g.getFontMetrics(fonts[i]);
                    Rectangle2D rect = fm.getStringBounds(texts[i], null);
                    // centrer verticalement la sous-chaine
                    // Paint text at baseLine
                    int vOffset = (getHeight() - insets.top - insets.bottom - (int) rect.getHeight()) / 2;
                    g.drawString(texts[i], xpos, insets.top + vOffset + baseLine);

                    // A run is underlined on hover, or always when its own font says so.
                    if (isUnderlined || fonts[i].isUnderlined())
                    {
                        g.drawLine(xpos, baseLine + 2, xpos + (int) rect.getWidth(), baseLine + 2);
                    }

                    // Runs are laid end to end with no gap.
                    xpos += (int) rect.getWidth();
                }

                if ((ico != null)
                        && ((getHorizontalTextPosition() == SwingConstants.LEADING) || (getHorizontalTextPosition() == SwingConstants.LEFT)))
                {
                    // centering v-aligment of the icon
                    int vIconPos = (getHeight() - insets.top - insets.bottom - ico.getIconHeight()) / 2;
                    ico.paintIcon(this, g, xpos, vIconPos);
                }
            }
        }
    }

//-----
    /**
     * Sets multi fonts texts
     *
     * @param texts
     * @param fonts
     */
    public void setTexts(String[] texts, GFont[] fonts)
    {
        // Sets the runs directly; the plain text and tooltip are not touched.
        this.texts = texts;
        this.fonts = fonts;
    }

//-----
    /**
     * Set actionListener
     *
     * @param listener
     */
    public void setListener(ActionListener listener)
    {
        this.listener = listener;
    }

//-----
    /**
     * Get actionListener
     *
     * @return ActionListener
     */
    public ActionListener getListener()
    {
        return this.listener;
    }

//-----
    /**
     * Get Url associated to the control
     *
     * @return Object
     */
    public Object getUrl()
    {
        return this.url;
    }

//-----
    /**
     * Positionne le type de curseur du lien
     * @param cursorType A parmi java.awt.Cursor
     * @see Cursor#NE_RESIZE_CURSOR
     * @see Cursor#NW_RESIZE_CURSOR
     * @see Cursor#SE_RESIZE_CURSOR
     * @see Cursor#SW_RESIZE_CURSOR
     * @see Cursor#CROSSHAIR_CURSOR
     * @see Cursor#DEFAULT_CURSOR
     * @see Cursor#HAND_CURSOR
     * @see Cursor#MOVE_CURSOR
     * @see Cursor#TEXT_CURSOR
     * @see Cursor#WAIT_CURSOR
     * @see Cursor#CUSTOM_CURSOR
     */
    public void setCursorType(int cursorType)
    {
        this.cursorType = cursorType;
    }

//-----
    /**
     * Donne le type de curseur du link
     * @return int
     * @see #setCursorType(int)
     */
    public int getCursorType()
    {
        return this.cursorType;
    }

    /**
     * handle the clipboard copy
     */
    class PopupListener extends MouseAdapter
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            // Checked on both press and release because the popup trigger fires on press on some
            // platforms and on release on others.
            if (e.isPopupTrigger())
            {
                ctxtMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

}

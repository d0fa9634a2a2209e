package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.component.layout.LabeledAttribute;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**This class is a direct extension of JLabel.
 * <ul>
 * <li>option to enable label copy to clipboard if allowed by {@link #setCopyAllowed(boolean)}.</li>
 * <li>{@link #setPreferedLabelWidth(int)} and {@link #getPreferedLabelWidth()}</li>
 * <li>{@link #setLabelizationEnabled(boolean)} and {@link #isLabelled()}</li>
 * </ul>
 */
public class GLabel extends JLabel implements LabeledAttribute
{
    /**
     * The copy menu is built once in initialize() from this flag. Changing it later through
     * setCopyAllowed does not add or remove the menu.
     */
    private static final Logger log = LogManager.getLogger(GLabel.class);
    private boolean copyAllowed = false;
    private boolean labelizationEnabled = true;
    private JPopupMenu ctxtMenu;
//-----
    /**
     * {@inheritDoc}
     */
    public GLabel()
    {
        super();
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    public GLabel(String text)
    {
        super(text);
        initialize();
    }

    /**
     * set if copy to the clipboard is allowed
     * {@inheritDoc}
     */
    public GLabel(boolean copyAllowed)
    {
        super();
        this.copyAllowed = copyAllowed;
        initialize();
    }

    /**
     * constructor with text, set if copy to the clipboard is allowed
     * {@inheritDoc}
     */
    public GLabel(String text, boolean copyAllowed)
    {
        super(text);
        this.copyAllowed = copyAllowed;
        initialize();
    }
//-----
    private void initialize()
    {
        // Only labels built with copyAllowed=true get the popup menu and its listener. Otherwise
        // ctxtMenu stays null and PopupListener is never attached.
        if (copyAllowed) {
            ctxtMenu = new JPopupMenu();
            JMenuItem mnuCopier = new JMenuItem();
            mnuCopier.setText(Messages.getString("ActionCopy"));
            mnuCopier.setToolTipText(Messages.getStringTip("ActionCopy"));
            mnuCopier.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Copies the text current at click time, not the text set at construction.
                    TextTransferable.setClipboardContents(getText());
                }
            });
            ctxtMenu.add(mnuCopier);
            addMouseListener(new PopupListener());
        }
    }
  //-----
  /**
   *  handle the clipboard copy
   */
  class PopupListener extends MouseAdapter
  {
      /**
       * {@inheritDoc}
       */
      @Override
      public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }

      /**
       * Checked on both press and release because the popup trigger fires on press on some
       * platforms and on release on others.
       */
      private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          ctxtMenu.show(e.getComponent(),
                     e.getX(), e.getY());
        }
      }
  }
//-----
  /**
   * @return if copy to the clipboard is allowed
   */
  public boolean isCopyAllowed() {
    // Reports the flag only; it does not tell whether the copy menu was actually installed.
    return copyAllowed;
  }
//-----
  /**
   * set if copy to the clipboard is allowed
   *
   * @param copyAllowed
   */
  public void setCopyAllowed(boolean copyAllowed) {
    // Has no effect on the context menu, which exists only if the flag was true when the
    // constructor ran.
    this.copyAllowed = copyAllowed;
  }
//-----
/* (non-Javadoc)
 * @see com.quasara.peb.ui.swing.component.layout.LabeledAttribute#getPreferedLabelWidth()
 */

  @Override
  public int getPreferedLabelWidth()
  {
    // Fallback width, returned when the text is null or measuring throws.
    int ret = DEFAULT_WIDTH;

    if (getText() != null) {
      try {
        String txt = getText();
        Font f = getFont();
        FontMetrics fm = getFontMetrics(f);
        // Multi-line HTML is measured line by line, and the widest line wins. The indexOf > 0 test
        // cannot match a leading <br> because the text starts with <html>.
        if (txt.startsWith("<html>") && (txt.indexOf("<br>") > 0)) {
          Rectangle2D rect = null;
          int width;
          String[] lines = txt.split("<br>");
          width = 0;

          for (String line : lines) {
            // Each fragment is rewrapped in <html>...</html>, so every line is measured the same
            // way. For example, "<html>ab<br>cdef</html>" gives "<html>ab</html>" and
            // "<html>cdef</html>". FontMetrics measures raw characters, so tag characters count
            // toward the width.
            String str = line.startsWith("<html>") ? line : ("<html>" + line);
            rect = fm.getStringBounds(str.endsWith("</html>") ? str : (str + "</html>"), null);
            width = Math.max(width, (int) rect.getWidth());
          }

          ret = width;
        } else {
          Rectangle2D rect = fm.getStringBounds(txt, null);
          ret = (int) rect.getWidth();
        }
      } catch (RuntimeException e) {
        log.error("Exception caught!", e);
      }
    }

    return ret;
  }
//-----
/* (non-Javadoc)
 * @see com.quasara.peb.ui.swing.component.layout.LabeledAttribute#setPreferedLabelWidth(int)
 */

  @Override
  public void setPreferedLabelWidth(int lblWidth)
  {
    // Height is fixed at 25 px; only the width follows the argument.
    Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
    setMinimumSize(dim);
    setPreferredSize(dim);
  }
//-----
  /**
   * Set to "false" if label should not be displayed
   * @param labelizationEnabled
   */
  @Override
  public void setLabelizationEnabled(boolean labelizationEnabled)
  {
    this.labelizationEnabled = labelizationEnabled;
  }
//-----
  // checks if labelization is enabled, default=true
  /* (non-Javadoc)
 * @see com.quasara.peb.ui.swing.component.layout.LabeledAttribute#isLabelled()
 */

  @Override
  public boolean isLabelled()
  {
    return labelizationEnabled;
  }
}

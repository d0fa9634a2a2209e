/*
 * Shows one localized warning on a wizard page inside a form panel. The constructor looks up the
 * message for the given key, wraps it in html tags and adds one component for it. If the text
 * contains a link tag, the component is a read-only html editor pane whose activated links open in
 * the desktop browser; otherwise it is an info label. The panel is marked not freeable while the
 * page uses it, and makeFreable hands it back to Guis afterwards.
 */
package com.quasara.peb.ui.swing.wizard.conversion;

import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.WizardPage;

/**
 * The Class MessagePage.
 */
class MessagePage extends WizardPage implements IWizardPage {

  /**
   * Used only to log failures when a clicked link cannot be opened.
   */
  private static final Logger log = LogManager.getLogger(MessagePage.class);

  /** The Constant nullInsets. */
  public final static Insets nullInsets = new Insets(4, 4, 4, 4);

  /**
   * Case-sensitive marker: only messages containing this exact lowercase text get a clickable
   * editor pane.
   */
  private final static String HREF_HTML_ELEMENT = "<a href";

  private BasicForm panel;

  /**
   * Instantiates a new message page.
   *
   * @param warning
   *          the message key of the warning
   */
  MessagePage(String warning) {
    // The page title comes from the fixed "wizard.warning" key, whatever warning key is passed.
    super(Messages.getString("wizard.warning"));
    setLayout(new GridLayout());

    panel = new BasicForm("wizard.warning");
    Guis.setNotFreeable(panel);

    // The html wrapper makes both the label and the editor pane render markup in the message, so a
    // key whose text holds "<a href=...>" yields a working link.
    String message = "<html>" + Messages.getString(warning) + "</html>";
    addGuiMessageElement(message);

    // push everything to top of panel
    panel.addFiller();

    // add it to the panel
    add(panel);
  }

  private void addGuiMessageElement(String message) {
    // For example, "Read <a href=...>this</a>" becomes an editor pane, while "Check the inputs"
    // becomes an InfoLabel.
    JComponent messageJComponent = message.contains(HREF_HTML_ELEMENT) ? makeJEditorPane(message)
        : new InfoLabel(message);
    // Fixed preferred size of 960 by 50 pixels, so longer messages are not given more height.
    messageJComponent.setPreferredSize(new Dimension(960, 50));
    panel.addGui(messageJComponent);
  }

  private JEditorPane makeJEditorPane(String message) {
    JEditorPane editorPane = new JEditorPane("text/html", message);
    editorPane.setEditable(false);
    // Not opaque, so the page background shows through the pane and it looks like a label.
    editorPane.setOpaque(false);
    editorPane.addHyperlinkListener(MessagePage::executeHyperLinkEventAction);
    return editorPane;
  }

  private static void executeHyperLinkEventAction(HyperlinkEvent hyperlinkEvent) {
    // Only clicks act here; hover enter and exit events are ignored.
    if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try {
        // Any failure, such as a URL that is not a valid URI or a desktop without browse support,
        // is caught and logged so a click never breaks the wizard.
        Desktop.getDesktop().browse(new URI(hyperlinkEvent.getURL().toString()));
      } catch (Exception exception) {
        log.error(exception.getMessage(), exception);
      }
    }
  }

  @Override
  public void makeFreable() {
    // Guards against being called before the panel was built.
    if (panel != null) {
      Guis.setFreeable(panel);
    }
  }
}

/*
 * Builds a multi-line, word-wrapping text area for a string attribute, placed in a GridBag row of
 * label, vertically scrolling pane, validation icon and navigation panel. Typed text reaches the
 * model only when the area loses focus: doTextChange compares it with the model value and calls
 * saveValue when they differ. Constructors run initialize before setUIForObject and repaintObject,
 * because those work on the uiComponent that initialize creates. The panel is also Scrollable, so
 * an enclosing scroll pane fits it to the viewport width and scrolls it vertically.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.util.GlobalValues;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SwingGuiMultiLineTextAttribute
    extends SwingGuiLimitedCharAttribute
    implements Scrollable {

  private static final Logger log = LogManager.getLogger(SwingGuiMultiLineTextAttribute.class);

  private boolean labelizationEnabled = true;

  private JTextArea txtPane;

  public SwingGuiMultiLineTextAttribute(Object obj, String param, boolean noUndo) {
    super(obj, param, noUndo);
    initialize();
    setUIForObject();
    // To set user formatting when we initialize UI
    repaintObject();
  }

  public SwingGuiMultiLineTextAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
    super(obj, attr, noUndo);
    initialize();
    setUIForObject();
    // To set user formatting
    repaintObject();
  }

  public void initialize() {
    // Clears any earlier children, so a repeated call rebuilds the row instead of adding a second
    // copy.
    removeAll();
    ((JLabel) attributeLabel).setText("?");

    txtPane = new JTextArea() {
      {
        // Ctrl+Right and Ctrl+Left move the caret by word through the standard editor-kit actions.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
        getInputMap().put(key, "caret-next-word");
        key = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK);
        getInputMap().put(key, "caret-previous-word");

        // With only Tab and Shift+Tab as traversal keys, those keys move focus out of the area
        // instead of typing a tab character.
        Set<KeyStroke> strokes = new HashSet<>(Arrays.asList(KeyStroke.getKeyStroke("pressed TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, strokes);
        strokes = new HashSet<>(Arrays.asList(KeyStroke.getKeyStroke("shift pressed TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, strokes);

      }
    };
    txtPane.setWrapStyleWord(true);
    txtPane.setLineWrap(true);
    // Uses the look-and-feel font of formatted text fields.
    txtPane.setFont(UIManager.getFont("FormattedTextField.font"));
    txtPane.addFocusListener(
        new FocusListener() {
          @Override
          public void focusGained(FocusEvent e) {
          }

          @Override
          public void focusLost(FocusEvent e) {
            // Focus loss is the only point where this class commits typed text.
            doTextChange();
          }

        });

    // Must be assigned before the scroll pane and the mouse listener below, which both use
    // uiComponent.
    uiComponent = txtPane;
    setLayout(new GridBagLayout());
    // The label sits in column 0, anchored top-left so it stays level with the first line when the
    // area is taller.
    add(attributeLabel, new GridBagConstraints(0,
        0,
        1,
        1,
        0,
        0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        labelInsets,
        0,
        0
    ));

    JScrollPane scroll = new JScrollPane(uiComponent);
    // Height is fixed at 48 px, and horizontal scrolling is off because lines wrap to the width.
    scroll.setMinimumSize(new Dimension(100, 48));
    scroll.setPreferredSize(new Dimension(200, 48));
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroll.getHorizontalScrollBar().setMaximumSize(new Dimension(2000, 15));
    scroll.getHorizontalScrollBar().setPreferredSize(new Dimension(2000, 15));
    scroll.getVerticalScrollBar().setMaximumSize(new Dimension(15, 1000));
    scroll.getVerticalScrollBar().setPreferredSize(new Dimension(15, 1000));
    // Column 1 takes all extra width (weightx 1); column 2 stays empty, so the icon and nav panel
    // follow at columns 3 and 4.
    add(scroll, new GridBagConstraints(1, // gridx
        0, // gridy
        1, // gridwidth
        1, // gridheight
        1, // weightx
        0, // weighty
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,
            0,
            0,
            4
        ),
        0, // ipadx
        0 // ipady
    ));

    add(icoValLabel, new GridBagConstraints(3,
        0,
        1,
        1,
        0,
        0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        nullInsets,
        0,
        0
    ));

    add(pnlNavCmd,
        new GridBagConstraints(4,
            0, // gridx,y
            1,
            1,
            0,
            0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            nullInsets,
            0,
            0
        )
    );
    // attributeLabel was added to this panel, so its parent is this attribute, which is reported
    // to AttributeFocusHandler on hover.
    uiComponent.addMouseListener(new MouseAdapter() {

      public void mouseEntered(MouseEvent e) {
        AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>) attributeLabel.getParent());
      }
    });

  }

  @Override
  public void setUnset() {
    // Clears the model value first, then the shown text.
    setAttributeValueToNull();
    showUnset();
  }

  @Override
  public void showUnset() {
    ((JTextComponent) uiComponent).setText(null);
  }

  @Override
  public int getPreferedLabelWidth() {
    return LabelizingTools.getPreferedLabelWidth(attributeLabel);
  }

  @Override
  public void setPreferedLabelWidth(int lblWidth) {
    // Height stays DEFAULT_HEIGHT; only the width follows the shared label width.
    Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
    attributeLabel.setMinimumSize(dim);
    attributeLabel.setPreferredSize(dim);
  }

  @Override
  public void showUnsetAndNeeded() {
    attributeLabel.setForeground(unsetNeededColor);

    ((JTextComponent) this.uiComponent).setText("");
  }

  @Override
  protected void showValueIsReferenceValue() {
    this.uiComponent.setForeground(referenceValueColor);
  }

  @Override
  protected void showValueIsUserValue() {
    this.uiComponent.setForeground(userValueColor);
  }

  /**
   * when text change property is modify in corresponding objectattribute it save it
   */
  public void doTextChange() {
    log.info("do Text Change");
    // test if value has changed
    String oldVal = getModelValue();
    String newVal = getValue();

    // Saves when exactly one side is null or the strings differ: model "abc" with field "abd"
    // saves, while equal strings do nothing. The text colour goes back to black before saveValue,
    // which passes the length check because this class leaves maxLength at 0.
    if (((newVal != null || oldVal != null) && (newVal == null || oldVal == null)) || (!newVal.equals(oldVal))) {
      this.uiComponent.setForeground(PebColor.BLACK_TEXT.getColor());
      saveValue(newVal);
    }
  }

  @Override
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    // Only the read-only case repaints the background here.
    if (!editable) txtPane.setBackground(UIManager.getColor("Panel.background"));
  }

  // implements labelizable interface
  public void setLabelizationEnabled(boolean labelizationEnabled) {
    // Read back through isLabelled.
    this.labelizationEnabled = labelizationEnabled;
  }

  public boolean isLabelled() {
    return labelizationEnabled;
  }

  public Dimension getPreferredScrollableViewportSize() {
    // The viewport asks for the whole panel's preferred size.
    return this.getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return GlobalValues.ScrollBarUnitIncrement;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Block scrolling moves twice the unit step, e.g. 32 px for a unit of 16.
    return GlobalValues.ScrollBarUnitIncrement * 2;
  }

  /**
   * Tracking width but not height makes an enclosing viewport fit the panel to its width and
   * scroll it vertically.
   */
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  /**
   * not needed because textarea always view attribute value but if it's need, we force updating here
   */
  public void updateValue() {
    // Reloads the display from the model.
    setUIForObject();
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabled areas take the panel background; enabled ones get the text-pane background back.
    if (!enabled) { uiComponent.setBackground(UIManager.getColor("Panel.background")); } else {
      uiComponent.
          setBackground(UIManager.getColor("TextPane.background"));
    }
  }

}

/*
 * Edits a named object's name in a single-line formatted field and renames the object through
 * CoreServices when an edit is committed. Commits come from focus loss, deferred with invokeLater,
 * or from Enter, which is added as a focus-forward key. Each committed change fires a "value"
 * property change that propertyChange routes into saveValue and on to setAttributeValue. A refused
 * rename triggers a Yes/No dialog that can force it. Each constructor calls initialize and
 * setUIForObject before adding the listener, so values shown while building are not taken as
 * edits.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.Constants;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Normalizer;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.JTextComponent;

public class SwingGuiNameAttribute extends SwingGuiLimitedCharAttribute implements PropertyChangeListener {

  // attributeFieldName
  private static final String NAME_FIELDNAME = "name";
  /**
   * Set while propertyChange is saving, so a "value" change fired by setValue during the rename is
   * ignored instead of saving again.
   */
  private boolean isSaving = false;

  public SwingGuiNameAttribute(NamedObject obj, boolean noUndo) {
    super(obj, NAME_FIELDNAME, noUndo);
    initialize();
    setUIForObject();
    uiComponent.addPropertyChangeListener("value", this);
  }

  public SwingGuiNameAttribute(NamedObject obj, String labelKey, boolean noUndo) {
    super(obj, NAME_FIELDNAME, noUndo);

    // Assigned before initialize and setUIForObject so both see the given key.
    this.labelKey = labelKey;
    initialize();
    setUIForObject();
    uiComponent.addPropertyChangeListener("value", this);
  }

  public SwingGuiNameAttribute(Object obj, String param, boolean noUndo) {
    super(obj, param, noUndo);
    initialize();
    setUIForObject();
    uiComponent.addPropertyChangeListener("value", this);
  }

  @Override
  public void setAttributeValue(Object obj2val) {
    // The argument must be a NamedObject; the new name is read from the field, not from the
    // argument.
    NamedObject ae = (NamedObject) obj2val;
    String title = ((JTextComponent) this.uiComponent).getText();
    String compareTitle = title;
    // The NFKD form is used only for the blank check below; the raw title is what gets compared
    // and saved.
    compareTitle = Normalizer.normalize(compareTitle, Normalizer.Form.NFKD);

    // A field holding only spaces or control characters, e.g. "  ", puts the current name back.
    if (compareTitle.trim().length() == 0) {
      // name contain only not wanted chars
      setValue(ae.getName());
    } else if ((ae.getName() != null) && (title.compareTo(ae.getName()) == 0)) {
      // quit => nothing to do
    } else if (!CoreServices.renameElement(ae, title, false)) {
      // name already exist in the parent
      int val = JOptionPane.showOptionDialog(context.getMainFrame(),
          Messages.getError("name_already_exist_want_to_continue", new Object[] { ae, title }),
          Messages.getString("RenameObject"),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          UITools.YES_NO_OPTIONS,
          UITools.YES_OPTION
      );
      // Yes forces the rename and shows the title; No or closing the dialog leaves the model
      // unchanged and the typed text in the field.
      switch (val) {
        case JOptionPane.YES_OPTION:
          if (title != null) {
            CoreServices.renameElement(ae, title, true);
            // Fires a "value" change that isSaving turns away when reached from propertyChange.
            setValue(title);
          } else {
            setValue(ae.getName());
          }
          break;
        case JOptionPane.NO_OPTION:
          break;
        default:
          break;
      }
    }
  }

  /**
   * Name is needed. So we just clear value.
   */
  @Override
  public void setUnset() {
    setAttributeValueToNull();
    showUnset();
  }

  /**
   * Name is needed. So we just clear value.
   */
  @Override
  public void showUnset() {
    ((JFormattedTextField) this.uiComponent).setText(null);
  }

  public SwingGuiNameAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
    super(obj, attr, noUndo);
    initialize();
    setUIForObject();
    uiComponent.addPropertyChangeListener("value", this);
  }

  public SwingGuiNameAttribute(Object obj, String param, String labelKey, boolean noUndo) {
    super(obj, param, noUndo);
    this.labelKey = labelKey;
    initialize();
    setUIForObject();
    uiComponent.addPropertyChangeListener("value", this);
  }

  private void initialize() {
    // With this cap, setValue and showValue ignore longer strings and saveValue puts back the
    // model value.
    this.maxLength = Constants.MAX_LENGTH_TEXT; // add limite length in case of long string
    GridBagConstraints gbcIcoValLbl = new GridBagConstraints();
    gbcIcoValLbl.gridx = 2;
    gbcIcoValLbl.gridy = 0;

    ((JLabel) attributeLabel).setText("?");
    attributeLabel.setMinimumSize(new Dimension(30, 16));
    final DefaultFormatter formatter = new DefaultFormatter();
    // Typing inserts characters instead of overwriting those after the caret.
    formatter.setOverwriteMode(false);
    JFormattedTextField tmp = new JFormattedTextField(formatter);
    // PERSIST makes the field neither commit nor revert on focus loss, leaving the commit to the
    // listener below.
    tmp.setFocusLostBehavior(JFormattedTextField.PERSIST);
    tmp.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Deferred until the current focus event is handled; a ParseException leaves the edit
        // uncommitted and nothing is saved.
        SwingUtilities.invokeLater(() -> {
          try {
            tmp.commitEdit();
          }
          catch (ParseException e1) {
          }
        });

      }

    });
    uiComponent = tmp;
    // The preferred width is small; the HORIZONTAL fill below stretches the field over the free
    // space.
    uiComponent.setPreferredSize(new Dimension(20, 22));

    setLayout(new GridBagLayout());
    setSize(new Dimension(248, 30));

    // Row layout: label at 0, field at 1 with all extra width, unit at 2, default-value label from
    // defValconstraints, icon at 4, nav panel at 5.
    add(attributeLabel, new GridBagConstraints(0,
        0,
        1,
        1,
        0,
        0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        labelInsets,
        0,
        0
    ));

    add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 1, 0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

    add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));

    add(defValEmptyLabel, defValconstraints);

    add(icoValLabel, new GridBagConstraints(4,
        0,
        1,
        1,
        0,
        0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        nullInsets,
        0,
        0
    ));

    add(pnlNavCmd,
        new GridBagConstraints(5,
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
    // ENTER also moves the focus to the next attribute, like TAB
    Set keys = uiComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // Copied because the returned set is unmodifiable; Enter then moves focus, and the resulting
    // focus loss commits the edit.
    Set newKeys = new HashSet(keys);
    newKeys.add(KeyStroke.getKeyStroke("ENTER"));
    uiComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
    uiComponent.addMouseListener(new MouseAdapter() {

      public void mouseEntered(MouseEvent e) {
        // The field's parent is this panel, which is reported to AttributeFocusHandler on hover.
        AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>) uiComponent.getParent());
      }
    });
  }

  @Override
  public int getPreferedLabelWidth() {
    return LabelizingTools.getPreferedLabelWidth(attributeLabel);
  }

  @Override
  public void setPreferedLabelWidth(int lblWidth) {
    Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
    attributeLabel.setMinimumSize(dim);
    attributeLabel.setPreferredSize(dim);
  }

  @Override
  public void showUnsetAndNeeded() {
    attributeLabel.setForeground(unsetNeededColor);

    ((JFormattedTextField) this.uiComponent).setText("");
  }

  @Override
  protected void showValueIsReferenceValue() {
    this.uiComponent.setForeground(referenceValueColor);
  }

  @Override
  protected void showValueIsUserValue() {
    this.uiComponent.setForeground(userValueColor);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Only events from this field count, and a change from null to null is skipped; e.g. a commit
    // from "Pump" to "Valve" saves "Valve".
    if (evt.getSource() == uiComponent) {
      if ((evt.getOldValue() != null) || (evt.getNewValue() != null)) {
        if (isSaving) {
          return;
        }

        // finally clears the flag even if saveValue throws, so later edits are not ignored.
        isSaving = true;
        try {
          this.saveValue((String) evt.getNewValue());
        }
        finally {
          isSaving = false;
        }

      }
    }
  }

  public void setIconValidationVisible(boolean val) {
    // Shows or hides the icon, the default-value label and the unit together.
    icoValLabel.setVisible(val);
    defValEmptyLabel.setVisible(val);
    lblUnit.setVisible(val);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Enabled fields get the text-field background back; disabled ones get the panel color.
    if (!enabled) { uiComponent.setBackground(UIManager.getColor("Panel.background")); } else {
      uiComponent.
          setBackground(UIManager.getColor("TextField.background"));
    }
  }

}

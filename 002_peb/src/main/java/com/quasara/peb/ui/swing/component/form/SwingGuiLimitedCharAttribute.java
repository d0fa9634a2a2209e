/*
 * Base for string attributes whose Swing text field has an optional length cap. Values that fail
 * the check are ignored when displayed, and are reverted to the model value when saved.
 * uiComponent must already hold a JTextComponent.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.NamedObject;

import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

public abstract class SwingGuiLimitedCharAttribute extends GuiAttribute<String> {
  /**
   * 0 means no limit.
   */
  protected int maxLength = 0;

  public SwingGuiLimitedCharAttribute(NamedObject obj, String NAME_FIELDNAME, boolean noUndo) {
    super(obj, NAME_FIELDNAME, noUndo);
  }

  public SwingGuiLimitedCharAttribute(Object obj, String param, boolean noUndo) {
    super(obj, param, noUndo);
  }

  public SwingGuiLimitedCharAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
    super(obj, attr, noUndo);
  }

  @Override
  public void setValue(String o) {
    if (isLengthValid(o)) {
      // A formatted field goes through its formatter and fires a "value" property change;
      // showValue only sets the text.
      if (uiComponent instanceof JFormattedTextField)
        ((JFormattedTextField) uiComponent).setValue(o);
      else
        ((JTextComponent) uiComponent).setText(o);
    }
  }

  @Override
  public void showValue(String s) {
    if (isLengthValid(s)) {
      if (uiComponent instanceof JFormattedTextField)
        ((JFormattedTextField) uiComponent).setText(s);
      else
        ((JTextComponent) uiComponent).setText(s);
    }
  }

  @Override
  public String getValue() {
    if (uiComponent instanceof JFormattedTextField)
      return ((JFormattedTextField) uiComponent).getText();
    else
      return ((JTextComponent) uiComponent).getText();
  }

  protected void saveValue(String newValue) {
    // A string that is too long is not saved; the field is reset to the model value instead.
    if (isLengthValid(newValue))
      setAttributeValue(object);
    else
      setValue(getModelValue());
  }

  private boolean isLengthValid(String s) {
    // With maxLength 5, "abcde" passes and "abcdef" fails; null fails unless maxLength is 0.
    return maxLength == 0 || (s != null && s.length() <= maxLength);
  }

}

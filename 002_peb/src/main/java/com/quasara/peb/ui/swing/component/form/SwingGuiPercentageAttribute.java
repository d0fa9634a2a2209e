/*
 * Shows a fraction-valued double as a percentage by scaling by 100 around the
 * SwingGuiDoubleAttribute field, e.g. a model value of 0.25 is shown as 25 and a typed 12.5 is
 * read back as 0.125.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;

import javax.swing.UIManager;

public class SwingGuiPercentageAttribute extends SwingGuiDoubleAttribute {

  public SwingGuiPercentageAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
    super(obj, attr, noUndo);
  }

  public SwingGuiPercentageAttribute(Object obj, String field, boolean noUndo) {
    super(obj, field, noUndo);
  }

  public SwingGuiPercentageAttribute(Object obj, String param, boolean noUndo, int minFractionDigit, int maxFractionDigit) {
    super(obj, param, noUndo, minFractionDigit, maxFractionDigit);
  }

  public SwingGuiPercentageAttribute(Object obj, IElementAttributes attr, boolean noUndo, int minFractionDigit,
      int maxFractionDigit) {
    super(obj, attr, noUndo, minFractionDigit, maxFractionDigit);
  }

  public void showValue(Double val) {
    // A null value is ignored, leaving the field unchanged.
    if (val != null) { super.showValue(val * 100); }
  }

  public Double getValue() {
    // Null from the parent stays null rather than being divided.
    if (super.getValue() != null) { return super.getValue() / 100; }
    return null;
  }

  @Override
  public void setValue(Double val) {
    if (val != null) { super.setValue(val * 100); }
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The field background appears only when the field is both enabled and editable; otherwise it
    // gets the panel color.
    if (enabled && this.isEditable()) uiComponent.setBackground(UIManager.getColor("TextField.background"));
    else uiComponent.setBackground(UIManager.getColor("Panel.background"));
  }

}

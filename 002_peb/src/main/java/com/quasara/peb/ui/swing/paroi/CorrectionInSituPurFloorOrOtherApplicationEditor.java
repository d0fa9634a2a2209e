/*
 * Edits the PUR_APPLIED_ON_TOP attribute of a layer and checks it with a dedicated validator. The
 * constructor installs the validator, builds the form, then runs commonValidation. Two paths
 * refresh the displayed attributes: model notifications for PUR_APPLIED_ON_TOP, and key input in a
 * field.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.validation.energeticmodel.CorrectionInSituPurFloorOrOtherApplicationValidator;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editor for checkbox of surface concerned by corrector of in situ pur in floor or other
 * application.
 */
public class CorrectionInSituPurFloorOrOtherApplicationEditor extends AttributeEditor<Layer>
    implements
    AttributeChangeListener {

  public CorrectionInSituPurFloorOrOtherApplicationEditor(Layer entity, EditorContext... context) {
    super(entity, context);
    setNameVisible(false);
    // The validator is set before initialize and commonValidation so that the first validation
    // uses it.
    validator = new CorrectionInSituPurFloorOrOtherApplicationValidator();
    initialize();
    commonValidation();
  }

  @Override
  protected void initialize() {
    addGuiAttribute(ElementAttributesExtend.PUR_APPLIED_ON_TOP);
    updateVisibility();
    labelizeAttribute();
    addFiller();
  }

  /**
   * Refreshes the displayed attributes.
   */
  private void updateVisibility() {
    refreshAttributes();
  }

  @Override
  protected void generalKeyType(GuiAttribute source) {
    super.generalKeyType(source);
    // Refreshing after the superclass has handled the key keeps the displayed values in line with
    // the entity.
    refreshAttributes();
  }

  @Override
  public void attributeChanged(Object object, Object attribute) {
    updateVisibility();
  }

  @Override
  public void addNotify() {
    // Only changes to PUR_APPLIED_ON_TOP reach attributeChanged.
    AttributeChangeHandler.instance().registerAttributeChangeListener(this,
        ElementAttributesExtend.PUR_APPLIED_ON_TOP);
    super.addNotify();
  }
}

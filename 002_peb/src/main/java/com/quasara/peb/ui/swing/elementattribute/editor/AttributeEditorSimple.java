/*
 * Shows an entity's attributes as one GuiAttributeGroup inside a titled panel, and can switch to
 * another entity later. Both constructors and updateObject go through the same steps: build the
 * group from the entity, add it only when it has children, then size and label the attributes in
 * that order.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.component.form.GuiAttributeGroup;

import javax.swing.BorderFactory;

public class AttributeEditorSimple<T> extends AttributeEditor<T> {

  protected GuiAttributeGroup ag;

  public AttributeEditorSimple() {
    super(null, (EditorContext[]) null);
    initialize();
  }

  public AttributeEditorSimple(T entity, Class<T> clazz, EditorContext ... context) {
    super(entity, context);
    initialize();
  }

  @Override
  protected void initialize() {
    setBorder(BorderFactory.createTitledBorder("Simple AttributeEditor"));

    // With the no-argument constructor the entity is null, so only the border is set until
    // updateObject supplies an element.
    if (entity != null) {
      ag = new GuiAttributeGroup(entity, noUndo);
      if (ag.getChildCount() > 0) {
        addGui(ag, nullInsets, CENTER, BOTH, 1.0);
      }
      getLabelPreferredSize(this);
      labelizeAttribute(this);
    }
  }

  private void setElem(T element) {
    if (entity != element) {
      entity = element;
    }
    // Clearing first keeps the previous group from staying on the panel beside the newly built
    // one.
    removeAll();
    ag = new GuiAttributeGroup(element, noUndo);
    log.debug("Size of elem :" + ag.getChildCount());
    if (ag.getChildCount() > 0) {
      addGui(ag, nullInsets, CENTER, BOTH, 1.0);
    }
    getLabelPreferredSize(this);
    labelizeAttribute(this);
  }

  /**
   * Method called by other classes that want attributeEditor to display object.
   */
  public void updateObject(T element) {
    log.debug("updateObject");
    setElem(element);
  }

}

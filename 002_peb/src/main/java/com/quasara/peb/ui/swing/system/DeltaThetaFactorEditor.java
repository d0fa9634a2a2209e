/*
 * Editor panel for a generator's three delta-theta attributes: whether the conditions are known,
 * the design value and the test value. The entity name is hidden. When the panel is attached to a
 * container, it registers itself as a change listener for three attributes.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editor to set the generator deltaTheta attributes
 */
public class DeltaThetaFactorEditor extends AttributeEditor<IGenerator> implements AttributeChangeListener {

  public DeltaThetaFactorEditor(final IGenerator heatPump, final EditorContext... context) {
    super(heatPump, context);

    setNameVisible(false);
    initialize();
  }

  @Override
  protected void initialize() {

    // Each attribute is bound to the given generator, passing the inherited noUndo flag.
    addGuiAttribute(entity, ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, noUndo);
    addGuiAttribute(entity, ElementAttributes.GENERATOR_DELTA_THETA_DESIGN, noUndo);
    addGuiAttribute(entity, ElementAttributes.GENERATOR_DELTA_THETA_TEST, noUndo);

  }

  @Override
  public void attributeChanged(final Object object, final Object attribute) {
    // to override

  }

  @Override
  public void addNotify() {
    // Registration happens when the component is added to its parent, and it runs before the
    // superclass addNotify.
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.EMISSION_HEAT_MODE);
    super.addNotify();
  }

}

package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editor for break in risk. The widgets displayed are conditioned by several other fields:
 * <ul>
 * <li>hasBreakInRisk : when false, the risk level is displayed</li>
 * <li>levelrisk : break in risk level</li>
 * <li>surfaceOscillo : displayed in case of LOW_RISK</li>
 * <li>surfaceBattant : displayed in case of NO_RISK</li>
 * <li>surfaceOnlyOscillo : displayed in case of NO_RISK</li>
 * <li>surfaceOpeningRatio : read-only ratio, displayed in case of NO_RISK or LOW_RISK</li>
 * </ul>
 */
public class BreakInRiskAttributeEditor extends AttributeEditor<Paroi> implements AttributeChangeListener {

  /**
   * Fields shown or hidden by updateVisibily(). HAS_BREAK_IN_RISK has no field here because it is
   * always visible.
   */
  GuiAttribute levelrisk;
  GuiAttribute surfaceOscillo;
  GuiAttribute surfaceBattant;
  GuiAttribute surfaceOnlyOscillo;
  GuiAttribute surfaceOpeningRatio;

  public BreakInRiskAttributeEditor(Paroi entity, EditorContext... context) {
    super(entity, context);
    setNameVisible(false);
    initialize();
  }

  /*
   * (non-Javadoc)
   * @see com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor#initialize()
   */
  @Override
  protected void initialize() {
    addGuiAttribute(entity, ElementAttributes.HAS_BREAK_IN_RISK, noUndo);

    levelrisk = addGuiAttribute(entity, ElementAttributes.LEVEL_BREAK_IN_RISK, noUndo);

    surfaceOscillo = addGuiAttribute(entity, ElementAttributes.SURFACE_OSCILLO_OPENING, noUndo);
    surfaceBattant = addGuiAttribute(entity, ElementAttributes.SURFACE_BATTANT_OPENING, noUndo);
    surfaceOnlyOscillo =
        addGuiAttribute(entity, ElementAttributes.SURFACE_ONLY_OSCILLO_OPENING, noUndo);
    surfaceOpeningRatio = addGuiAttribute(entity, ElementAttributes.SURFACE_OPENING_RATIO, noUndo);
    // The ratio is read-only; it is shown but never edited here.
    surfaceOpeningRatio.setEnabled(false);
    // Needs all the fields above, since hideFields() dereferences each one.
    updateVisibily();
    addFiller();
    labelizeAttribute();
  }

  /**
   * Hide all fields.
   */
  private void hideFields() {
    levelrisk.visible(false);
    surfaceOscillo.visible(false);
    surfaceBattant.visible(false);
    surfaceOnlyOscillo.visible(false);
    surfaceOpeningRatio.visible(false);
  }

  /**
   * Activate appropriate widgets in order show only those which have to be filled.
   */
  public void updateVisibily() {
    // Everything is hidden first, so each call sets visibility only from the current values.
    hideFields();
    Boolean hasBreakInRisk = entity.getAttributeValue(ElementAttributes.HAS_BREAK_IN_RISK, Boolean.class);

    // Unset (null) behaves like true: only the yes/no question stays visible. The null check comes
    // first, so the unboxing cannot fail.
    if (hasBreakInRisk != null && hasBreakInRisk == false) {
      levelrisk.visible(true);
      ElementAttributes riskLevel =
          entity.getAttributeValue(ElementAttributes.LEVEL_BREAK_IN_RISK, ElementAttributes.class);
      if (riskLevel != null) {
        // Any level other than NO_RISK or LOW_RISK shows only the level field.
        switch (riskLevel) {
          case NO_RISK:
            surfaceBattant.visible(true);
            surfaceOnlyOscillo.visible(true);
            surfaceOpeningRatio.visible(true);
            break;
          case LOW_RISK:
            surfaceOscillo.visible(true);
            surfaceOpeningRatio.visible(true);
            break;
          default:
            break;
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.quasara.peb.model.notification.AttributeChangeListener#attributeChanged(java.lang.Object,
   * java.lang.Object)
   */
  @Override
  public void attributeChanged(Object object, Object attribute) {
    // Recomputes on any notification, whatever the object or attribute.
    updateVisibily();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.JComponent#addNotify()
   */
  @Override
  public void addNotify() {
    // These are the two attributes that drive visibility in updateVisibily().
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_BREAK_IN_RISK);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LEVEL_BREAK_IN_RISK);
    super.addNotify();
  }

  /**
   * Validated when no direct attribute is unset and there is no direct validation error.
   */
  @Override
  public boolean hasBeenValidated() {
    return getDirectUnsetAttributesCount() == 0 && getDirectValidationErrors() == 0;
  }

}

/*
 * Builds the Swing form for editing a beam's thermal attributes, including an optional U
 * correction block made of a default delta U checkbox, two warning labels, the delta U field and a
 * U calculation panel. Toggling U_CORRECTION calls checkValues, which shows or hides that whole
 * block. Toggling DELTA_U_DEFAULT calls checkValuesDefault, which either fills delta U with its
 * reference value and locks it, or clears it for manual entry. Both listeners then rerun
 * commonValidation. Once the editor is displayed, it listens for TRAVERSE_TYPE changes and cleans
 * the beam's links when that value changes.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.LinkServices;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.curtainwall.UmtCalculationPanel;

import java.util.List;

import javax.swing.JLabel;

/**
 * Editor of a beam.
 */
public class BeamAttributeEditor extends AttributeEditor<Beam> implements AttributeChangeListener {

  /** deltaU field */
  private GuiAttribute deltaU;

  /** DELTA_U_DEFAULT's component */
  private GuiAttribute<Boolean> deltaUDefault;

  /**
   * First condition for default DELTA_U_DEFAULT.
   */
  private JLabel lblWarningCond1;


  /**
   * Second condition for default DELTA_U_DEFAULT.
   */
  private JLabel lblWarningCond2;

  /**
   * U calculation panel.
   */
  private BasicForm uPanel;

  public BeamAttributeEditor(Beam entity, EditorContext... context) {
    super(entity, context);
    setNameVisible(false);
    initialize();
  }

  @Override
  protected void initialize() {
    addGuiAttribute(entity, ElementAttributes.At, noUndo);
    addGuiAttribute(entity, ElementAttributes.Um0, noUndo);
    // The justification document editor is tied to Um0 and is added only for beams that are not
    // VL.
    if (!entity.isVL()) {
      addGui(new JustificationDocumentEditor(entity,
          new IElementAttributes[] {ElementAttributes.Um0}, context));
    }

    // The listener passes the new checkbox value to checkValues, so the block follows the widget
    // at once instead of re-reading the entity.
    addGuiAttribute(entity, ElementAttributes.U_CORRECTION, noUndo)
        .addListener(new ValueChangeListener() {

          @Override
          public void somethingChange(GuiAttribute attribute) {
            checkValues((Boolean) attribute.getValue());
            commonValidation();
          }

        });
    // deltaU is created here but added later, so the form shows the checkbox, the two warnings,
    // the field and then the panel.
    deltaU = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.beamDeltaU, noUndo);

    // deltaUDefault initialization
    deltaUDefault =
        GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.DELTA_U_DEFAULT, noUndo);

    // cond1 label initialization
    lblWarningCond1 = new InfoLabel(ElementAttributes.DELTA_U_DEFAULT_COND1);
    // The labels start hidden, and checkValues(null) below then sets their real state.
    lblWarningCond1.setVisible(false);

    // cond2 label initialization
    lblWarningCond2 = new InfoLabel(ElementAttributes.DELTA_U_DEFAULT_COND2);
    lblWarningCond2.setVisible(false);

    // initialize listener for deltaUDefault component
    deltaUDefault.addListener(new ValueChangeListener() {

      @Override
      public void somethingChange(GuiAttribute attribute) {
        checkValuesDefault((Boolean) attribute.getValue());
        commonValidation();
      }

    });

    // uPanel must exist before checkValues runs, because checkValues calls uPanel.visible.
    uPanel = new UmtCalculationPanel(entity);

    addGui(deltaUDefault);
    addGui(lblWarningCond1, InfoLabel.insets);
    addGui(lblWarningCond2, InfoLabel.insets);
    addGui(deltaU);
    addGui(uPanel);
    // Passing null makes checkValues read U_CORRECTION from the entity; when that attribute is
    // unset, the block is shown.
    checkValues(null);

    addGuiAttribute(ElementAttributes.TRAVERSE_TYPE);

    // Validation runs only after every field has been added, so it covers all of them.
    commonValidation();
    getLabelPreferredSize(this);

    labelizeAttribute(this);
    addFiller();

    // This runs last so that the group enable/disable rule reaches every component added above.
    UI_SERVICE.enableDisableParoiContentForGroups(entity.getParoi(), this);
  }

  /**
   * Shows or hides the delta U fields depending on U_CORRECTION, and enables delta U only when
   * DELTA_U_DEFAULT is not set.
   * 
   * @param valb value.
   */
  private void checkValues(Boolean valb) {
    if (valb == null) {
      valb = entity.getAttributeValue(ElementAttributes.U_CORRECTION, Boolean.class);
    }
    // Example: with a null argument and U_CORRECTION unset on the entity, valb ends as true and
    // the whole block is shown.
    if (valb == null) {
      valb = true;
    }
    deltaUDefault.visible(valb);
    deltaU.visible(valb);
    uPanel.visible(valb);
    lblWarningCond1.setVisible(valb);
    // Here the warnings follow U_CORRECTION only, whatever DELTA_U_DEFAULT holds.
    lblWarningCond2.setVisible(valb);
    Boolean isDefaultValueDeltaU = entity.getAttributeValue(ElementAttributes.DELTA_U_DEFAULT, Boolean.class);
    // When DELTA_U_DEFAULT is unset, the field's enabled state is left as it was.
    if (isDefaultValueDeltaU != null) {
      deltaU.setEnabled(!isDefaultValueDeltaU);
    }
  }

  /**
   * This method will update the delta U according to its default reference value.
   * 
   * @param valb {@link Boolean}
   */
  private void checkValuesDefault(Boolean valb) {
    if (valb == null) {
      valb = entity.getAttributeValue(ElementAttributes.DELTA_U_DEFAULT, Boolean.class);
    }
    // by default we consider that DELTA_U_DEFAULT is selected and we set deltaU to its reference
    // value.
    if (valb == null) {
      valb = true;
    }

    // When the default is chosen, delta U takes the reference value and is read-only, and the two
    // conditions for using that default are shown.
    if (valb) {
      deltaU.setValue(ReferenceValueService.getReferenceValue(entity, ElementAttributes.DELTA_U_DEFAULT));
      deltaU.setEnabled(false);
      lblWarningCond1.setVisible(true);
      lblWarningCond2.setVisible(true);
    }
    else {
      // When the default is not chosen, the value is cleared so the user must type their own.
      deltaU.setUnset();
      deltaU.setEnabled(true);
      lblWarningCond1.setVisible(false);
      lblWarningCond2.setVisible(false);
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
    // The attribute is matched by identity against the constant, so only TRAVERSE_TYPE changes on
    // a Beam trigger link cleaning.
    if (object instanceof Beam && attribute == ElementAttributes.TRAVERSE_TYPE) {
      for (Link link : LinkServices.getLinks((Beam) object)) {
        LinkServices.linkCleaning(link);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.JComponent#addNotify()
   */
  @Override
  public void addNotify() {
    // Registration happens when the component joins a displayed hierarchy, before the superclass
    // handling.
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.TRAVERSE_TYPE);
    super.addNotify();
  }
}

/*
 * Builds the Swing form for a solar panel, choosing its fields from where the panel is being
 * edited: a library definition, a photovoltaic system or a solar energy system. The constructor
 * runs initialize, which adds the attribute rows, one inner editor for the efficiency and
 * coefficient pairs, the tilt, orientation and shading inputs and, for photovoltaic panels when
 * isTextPERPEN2018 holds, a read-only RF_PV field. addNotify subscribes the editor to three
 * photovoltaic attributes and to SolarPanel changes, and attributeChanged then re-evaluates the
 * RF_PV formula into that field. getSolarPanelPlaceOptions supplies the choices for the panel
 * place field.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.calculation.residential.FormulaRFpv_i;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.border.TitledBorder;

public class SolarPanelEditor extends AttributeEditor<SolarPanel> implements AttributeChangeListener {

    /**
     * Set only for a photovoltaic panel outside a library definition when isTextPERPEN2018 holds;
     * in every other case it stays null, which makes attributeChanged do nothing.
     */
    private GuiAttribute<Double> guiCalculationAttribute;

    public SolarPanelEditor(SolarPanel solarPanel, EditorContext... contexts) {
        super(solarPanel, contexts);
        initialize();
    }

    @Override
    protected void initialize() {

        // Either lookup can return null, and the null checks below use these two results to decide
        // which fields are added.
        PhotovoltaicSystem contextPhotovoltaicSystem = context.getContextParent(PhotovoltaicSystem.class);
        SolarEnergySystem contextSolarEnergySystem = context.getContextParent(SolarEnergySystem.class);

        // Panel place is offered only for a VL entity inside a photovoltaic system outside a
        // library definition; the returned attribute is cast so that its choices can be limited to
        // the list built by getSolarPanelPlaceOptions.
        if (!context.isLibraryDefinition() && entity.isVL() && contextPhotovoltaicSystem != null) {
            GuiAttribute panel_place = addGuiAttribute(entity, ElementAttributes.PANEL_PLACE, this, noUndo);
            ((IGuiChoiceAttribute) panel_place).setPossibleValues(getSolarPanelPlaceOptions());

        }
        addGuiAttribute(ElementAttributesExtend.COLLECTOR_TYPE);

        // The known flags and their values are grouped into one inner editor over the same entity
        // and context, then added to this form as a single block.
        AttributeEditor<SolarPanel> panelPropertiesEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributesExtend.PANEL_RENDEMENT_KNOWN)
                .withAttribute(ElementAttributesExtend.PANEL_RENDEMENT)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_A1_KNOWN)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_A1)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_A2_KNOWN)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_A2)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_IAM_KNOWN)
                .withAttribute(ElementAttributesExtend.PANEL_COEFFICIENT_IAM)
                .getInnerEditor();

        addGui(panelPropertiesEditor);

  
        // Area appears in library definitions or under a solar energy system; under a photovoltaic
        // system the label key becomes the attribute name plus "_PV", so a different label text is
        // looked up.
        if (context.isLibraryDefinition() || contextSolarEnergySystem != null) {
            GuiAttribute panelArea = addGuiAttribute(entity, ElementAttributesExtend.PANEL_AREA, this, noUndo);
            if (contextPhotovoltaicSystem != null) {
                panelArea.setLabelKey(ElementAttributesExtend.PANEL_AREA.getName() + "_PV");
            }
        }

        if (!context.isLibraryDefinition()) {

            if (contextPhotovoltaicSystem != null) {
                // The technology, building-integration and inverter inputs, plus the RF_PV field
                // that depends on them, exist only under this text version.
                if (VersionDependantValues.getInstance().isTextPERPEN2018()) {

                    addGuiAttribute(entity, ElementAttributesExtend.PV_TECHNOLOGY, this, noUndo);
                    addGuiAttribute(entity, ElementAttributesExtend.PANEL_INTEGRATED_IN_BUILDING, this, noUndo);
                    addGuiAttribute(entity, ElementAttributesExtend.ONDULEUR_WITH_TRANSFO, this, noUndo);
                    guiCalculationAttribute = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.RF_PV);
                    addGui(guiCalculationAttribute);
                    // Read-only because the shown value is computed by updateCalculateRFPV, not
                    // typed by the user.
                    guiCalculationAttribute.setEditable(false);

                }
                addGuiAttribute(entity, ElementAttributes.GENERATOR_PEAK_POWER, this, noUndo);
            }


            addGuiAttribute(entity, ElementAttributes.THETA, this, noUndo);
            addGuiAttribute(GuiAttributeFactory.createGuiOrientationAttribute(entity, ElementAttributes.PHI, noUndo));

            ShadyAngleAttributeEditor shadyAnglePanel = new ShadyAngleAttributeEditor(entity, context);
            shadyAnglePanel.setBorder(new TitledBorder(Messages.getString("ombrage")));
            addGui(shadyAnglePanel);
        }

        // initial computation of the displayed RF_PV value
        attributeChanged(entity, null);

        // Called after every field has been added, so labelling and validation see the full form.
        labelizeAttribute();
        commonValidation();
    }

    @Override
    public void addNotify() {

        // Registration happens before super.addNotify; these three attributes are the inputs of
        // the RF_PV field, and the SolarPanel class registration covers other changes to the
        // panel.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PV_TECHNOLOGY);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PANEL_INTEGRATED_IN_BUILDING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ONDULEUR_WITH_TRANSFO);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, SolarPanel.class);

        super.addNotify();

    }

    /**
     * Both arguments are ignored: any notification recomputes RF_PV when the field exists, which
     * is why initialize can call this with a null attribute.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {

        if (guiCalculationAttribute != null) {
            updateCalculateRFPV();
        }
    }

    /**
     * Starts from the value already shown, so if building or evaluating the formula tree throws,
     * the exception is only logged at debug level and the previous value stays on screen.
     */
    private void updateCalculateRFPV() {
        Double val = guiCalculationAttribute.getValue();
        try {
            val = FormulaRFpv_i.getTree(entity).eval();
        } catch (Exception e) {
            log.debug(e);
        }
        guiCalculationAttribute.showValue(val);
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<IElementAttributes> getSolarPanelPlaceOptions() {
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and add
        // would throw UnsupportedOperationException; the result holds two options, or three from
        // the 2019 regulation on.
        List<IElementAttributes> attributes = new ArrayList<>(Arrays.asList(ElementAttributes.BUILDING_DEPENDENT, ElementAttributes.PROPERTY_DEPENDENT));
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
            attributes.add(ElementAttributes.SITE_DEPENDENT);
        }
        return attributes;
    }

}

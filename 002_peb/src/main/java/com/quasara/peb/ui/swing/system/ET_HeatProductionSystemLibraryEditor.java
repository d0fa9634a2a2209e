/*
 * Lays out the library-definition form for a heat production system by overriding the parent
 * editor's initialize. It places generator, fuel, eco-design, efficiency, temperature and
 * heat-pump fields in a fixed order, followed by the meter editors. The inherited fields
 * generatorType, fuelType, generatorN30 and electricalHeatPumpEditor are assigned here and read
 * later. showHide therefore relies on initialize having run first, and on each pass it applies the
 * shared visibility rules and then toggles the heat-pump sub-editor.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;

public class ET_HeatProductionSystemLibraryEditor extends ET_HeatProductionSystemEditor {

    public ET_HeatProductionSystemLibraryEditor(ET_HeatProductionSystem entity, EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected void initialize() {
        // Both results are stored in inherited fields rather than locals, and the cast throws
        // ClassCastException if the component returned is not a choice attribute.
        generatorType = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributesExtend.ET_GENERATOR_TYPE);
        fuelType = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.GENERATOR_FUEL_TYPE);
        setEcodesignInfo();
        addSpacer();

        generatorN30 = addGuiAttribute(ElementAttributes.GENERATOR_N30);
        // The label key becomes the attribute name with ".ET" appended, so this form resolves its
        // own caption instead of the default one.
        generatorN30.setLabelKey(ElementAttributes.GENERATOR_N30.getName()+".ET");

        addGui(getEcoDesignEditor());

        addGuiAttribute(ElementAttributesExtend.GENERATOR_DESCRIPTION);
        addGuiAttribute(ElementAttributesExtend.SIZING_NOTE_PRESENT);
        addGuiAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        addGuiAttribute(ElementAttributesExtend.WITH_CONDENSATION);
        addGuiAttribute(ElementAttributes.GENERATOR_POWER);
        addGuiAttribute(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET);
        addGuiAttribute(ElementAttributesExtend.BURNER_TO_COOL);
        addGuiAttribute(ElementAttributesExtend.CONTROL_NORMAL_REGIME);
        addGuiAttribute(ElementAttributesExtend.HYDRAULIC_BALANCE);
        addGuiAttribute(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE);
        addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);

        addGuiAttribute(ElementAttributesExtend.GENERATOR_POWER_KNOWN);
        addGuiAttribute(ElementAttributesExtend.BOILER_TYPE);
        // Reuses the N30 attribute built above, so its ET label key carries over at this position
        // in the layout.
        addGuiAttribute(generatorN30);
        addGuiAttribute(ElementAttributes.GENERATOR_THETA_30);
        addGuiAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT);
        addGuiAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN);

        // The entity is cast to IGenerator for the sub-editor and shares this form's context; the
        // cast fails at runtime if the entity does not implement it.
        electricalHeatPumpEditor = new ElectricalHeatPumpEditor((IGenerator) entity, context);
        addGui(electricalHeatPumpEditor);

        addMeterEditors();

        addGuiAttribute(ElementAttributesExtend.GENERATOR_POWER_OUT);
        addGuiAttribute(ElementAttributesExtend.DESCRIPTION_FUEL_SOLID);

        // Visibility is applied only once every component exists, because showHide dereferences
        // electricalHeatPumpEditor.
        showHide();
        labelizeAttribute();
        addFiller();
    }

    @Override
    protected void showHide() {
        commonShowHide();
        showHideElectricalHeatPumpEditor();
    }

    @Override
    protected void showHideElectricalHeatPumpEditor() {
        // Resetting to hidden on each pass means that switching away from an electrical heat pump
        // hides the sub-editor again.
        electricalHeatPumpEditor.visible(false);
        if (entity.isElectricalHeatPump()) {
            electricalHeatPumpEditor.visible(true);
        }
    }
}

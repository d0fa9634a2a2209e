/*
 * Edits the electrical heat pump parameters of an IGenerator. initialize builds optional
 * heat-source and emission-mode choices, the power and SCOP/COP attributes, and five titled factor
 * panels. showHide hides all five panels, refreshes the choice lists, and then reveals each panel
 * according to the generator and heat-pump service checks. Listeners registered in addNotify for
 * mixed, plain and ET heat production systems and for the pumping-power-known attribute rerun
 * showHide, and clearReferences unregisters the listeners and clears those on the choice fields.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.GeneratorService;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class ElectricalHeatPumpEditor extends AttributeEditor<IGenerator> implements AttributeChangeListener {

    /**
     * All five factor panels are created unconditionally in initialize, which lets hideAll iterate
     * over them without null checks.
     */
    private AttributeEditor facteurTheta;
    private AttributeEditor facteurDeltaTheta;
    private AttributeEditor facteurPumps;
    private AttributeEditor facteurAHU;
    /**
     * These two choice fields stay null unless the condition in initialize holds, and the same
     * condition guards each use.
     */
    private IGuiChoiceAttribute source_chaleur;
    private IGuiChoiceAttribute emission_heat_mode;
    private AttributeEditor facteurThetaSource;
    /**
     * Evaluated once in initialize, so a change of context holder afterwards does not update it.
     */
    private boolean isLibraryUnderMPS;
    private HeatPumpService heatPumpService;

    public ElectricalHeatPumpEditor(IGenerator entity, EditorContext... context) {
        super(entity, context);

        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        // This service carries the context's service options, whereas the AHU and evaporator-pump
        // checks in showHide build a HeatPumpService without those options.
        heatPumpService = new HeatPumpService(entity, entity.getServiceOptions(context));
        // This is true only when editing a library definition and the entity has a
        // MixedProductionSystem context holder.
        isLibraryUnderMPS = context.isLibraryDefinition() && entity.getOneContextHolder(MixedProductionSystem.class) != null;
        if (!isLibraryUnderMPS && !VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
            source_chaleur = guiChoiceAttributeBuilder(entity, ElementAttributes.SOURCE_CHALLEUR)
                .noUndo(noUndo)
                .build();
            addGui(source_chaleur);
            emission_heat_mode = guiChoiceAttributeBuilder(entity, ElementAttributes.EMISSION_HEAT_MODE)
                .noUndo(noUndo)
                .build();
            addGui(emission_heat_mode);
        }
        addGuiAttribute(ElementAttributesExtend.POWER_OFF);
        addGuiAttribute(ElementAttributesExtend.POWER_TO);
        addGuiAttribute(ElementAttributesExtend.POWER_SB);
        addGuiAttribute(ElementAttributesExtend.POWER_CCH);
        addGuiAttribute(ElementAttributesExtend.ACTIVE_COOLING);
        addGuiAttribute(ElementAttributesExtend.TEMPERATURE_RANGE);
        addGuiAttribute(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT);
        addGuiAttribute(ElementAttributesExtend.SCOP_ON_ENCODING);
        addGuiAttribute(ElementAttributesExtend.SCOP_ON_35C);
        addGuiAttribute(ElementAttributesExtend.ETA_S_35C);
        addGuiAttribute(ElementAttributesExtend.SCOP_ON_55C);
        addGuiAttribute(ElementAttributesExtend.ETA_S_55C);
        addGuiAttribute(ElementAttributesExtend.SCOP_ON);
        addGuiAttribute(ElementAttributesExtend.SCOP);
        addGuiAttribute(ElementAttributes.PUMPING_SYSTEM_COP_TEST);
        addGuiAttribute(ElementAttributesExtend.COP_NOM);

        facteurTheta = new ThetaFactorEditor(entity, context);
        facteurTheta.setBorder(BorderFactory.createTitledBorder(Messages.getString("HeatPump.FactorTheta")));
        addGui(facteurTheta);

        // A titled inner editor that holds only the test heat-source attribute.
        facteurThetaSource = InnerEditorBuilder.createEditorBuilder(entity, context)
            .withTitle(Messages.getString("HeatPump.FactorThetaSource"))
            .withAttribute(ElementAttributesExtend.SOURCE_CHALEUR_TEST)
            .getInnerEditor();
        addGui(facteurThetaSource);

        facteurDeltaTheta = new DeltaThetaFactorEditor(entity,context);
        facteurDeltaTheta.setBorder(BorderFactory.createTitledBorder(Messages.getString("HeatPump.FactorDeltaTheta")));
        addGui(facteurDeltaTheta);

        facteurPumps = InnerEditorBuilder.createEditorBuilder(entity, context)
            .withTitle(Messages.getString("HeatPump.FactorPumps"))
            .withAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN)
            .withAttribute(ElementAttributes.PUMPING_SYSTEM_POWER)
            .withAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_PHP)
            .getInnerEditor();
        addGui(facteurPumps);

        facteurAHU = new AHUFactorEditor(entity,context);
        facteurAHU.setBorder(BorderFactory.createTitledBorder(Messages.getString("HeatPump.FactorAHU")));
        addGui(facteurAHU);

        // Visibility is set once every panel exists, and labels are applied last.
        showHide();
        labelizeAttribute(this);
    }

    private void showHide() {
        // hideAll resets every factor panel. Each one stays hidden unless
        // heatpumpThetaFactorsVisible() is true and its own check passes.
        hideAll();
        // This must match the condition in initialize, because source_chaleur and
        // emission_heat_mode are null otherwise.
        if (!isLibraryUnderMPS &&!VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
            // The allowed values are recomputed from the service on each change, so the choices
            // follow the other attributes.
            source_chaleur.setPossibleValues(heatPumpService.getListSourceChaleur());
            emission_heat_mode.setPossibleValues(heatPumpService.getEmissionMode());
        }
        // When heat-pump theta factors are not visible, every panel keeps the hidden state set by
        // hideAll.
        if (entity.getService().heatpumpThetaFactorsVisible()) {
            GeneratorService<?> generatorService = entity.getService();
            facteurTheta.visible(generatorService.isFacteurThetaVisible());
            facteurThetaSource.visible(heatPumpService.isFacteurThetaSourceVisible());
            facteurDeltaTheta.visible(generatorService.isFacteurDeltaThetaVisible());
            facteurAHU.visible(new HeatPumpService(entity).isFacteurAHUVisible());
            // This is the only place facteurPumps is shown, and it appears only when a pump moving
            // heat towards the evaporator is present.
            if (new HeatPumpService(entity).isPumpForHeatTowardsEvaporatorPresent()) {
                facteurPumps.visible(true);
            }
        }
    }

    private void hideAll() {
        BasicForm[] allGuiAttr = {facteurTheta, facteurThetaSource, facteurDeltaTheta, facteurPumps, facteurAHU};
        for (BasicForm guiAttr : allGuiAttr) {
            guiAttr.visible(false);
        }
    }

    @Override
    public void attributeChanged(Object source, Object attribute) {
        showHide();
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, MixedProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_HeatProductionSystem.class);
        // Changes to pumping-power-known also rerun showHide, alongside changes on the three
        // system classes.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN);

        super.addNotify();
    }

    @Override
    public void clearReferences() {
        // The null checks are needed because the two choice fields exist only when the initialize
        // condition held.
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        if (source_chaleur != null) {
            source_chaleur.clearListeners();
        }
        if (emission_heat_mode != null) {
            emission_heat_mode.clearListeners();
        }
    }
}

/*
 * Builds the attribute form for a gas absorption heat pump generator: two optional choice fields,
 * a fixed list of performance attributes, and five titled sub-editors for correction factors.
 * showHide decides which sub-editors are shown, using HeatPumpService and the entity's own
 * GeneratorService. It runs once at the end of initialize and again on every attribute change from
 * the three production-system classes registered in addNotify. The two choice fields are created
 * only when initialize's condition holds, and showHide repeats that test before it uses them.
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

public class GasAbsorptionHeatPumpEditor extends AttributeEditor<IGenerator> implements AttributeChangeListener {

	private AttributeEditor facteurDeltaTheta;
	private AttributeEditor facteurPumps;
	private AttributeEditor facteurAHU;
	private IGuiChoiceAttribute source_chaleur;
	private IGuiChoiceAttribute emission_heat_mode;
	private AttributeEditor facteurThetaSource;
	private AttributeEditor facteurTheta;
	/**
	 * Set once in initialize; together with the eco-design check, it decides whether the two
	 * choice fields are built.
	 */
	private boolean isLibraryUnderMPS;
	
	/**
	 * Field initialisers run after the superclass constructor returns, so this service receives
	 * the entity set there, and it exists before the constructor body calls initialize().
	 */
	private final HeatPumpService heatPumpService = new HeatPumpService(entity);

	public GasAbsorptionHeatPumpEditor(IGenerator element, EditorContext... contexts) {
		super(element, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// True only when a library definition is being edited and the entity has a
		// MixedProductionSystem among its context holders.
		isLibraryUnderMPS = context.isLibraryDefinition() && entity.getOneContextHolder(MixedProductionSystem.class) != null;
		// When this test fails, source_chaleur and emission_heat_mode stay null, which is why
		// showHide repeats the test and clearReference checks for null.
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
		addGuiAttribute(ElementAttributesExtend.ACTIVE_COOLING);
		addGuiAttribute(ElementAttributesExtend.TEMPERATURE_RANGE);
		addGuiAttribute(ElementAttributesExtend.SGUE_HEAT_ENCODING);
		addGuiAttribute(ElementAttributesExtend.SGUE_HEAT_35C);
		addGuiAttribute(ElementAttributesExtend.SGUE_HEAT_55C);
		addGuiAttribute(ElementAttributesExtend.ETA_S_35C);
		addGuiAttribute(ElementAttributesExtend.ETA_S_55C);
		addGuiAttribute(ElementAttributesExtend.PER_D_MINUS_7_35C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_2_35C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_7_35C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_12_35C);
		addGuiAttribute(ElementAttributesExtend.PER_D_MINUS_7_55C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_2_55C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_7_55C);
		addGuiAttribute(ElementAttributesExtend.PER_D_PLUS_12_55C);

		facteurTheta = new ThetaFactorEditor(entity, context);
		facteurTheta.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("HeatPump.FactorTheta")));
		addGui(facteurTheta);

		facteurThetaSource = InnerEditorBuilder.createEditorBuilder(entity, context)
				.withTitle(Messages.getString("HeatPump.FactorThetaSource"))
				.withAttribute(ElementAttributesExtend.SOURCE_CHALEUR_TEST)
				.getInnerEditor();
		addGui(facteurThetaSource);

		facteurDeltaTheta = new DeltaThetaFactorEditor(entity, context);
		facteurDeltaTheta.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("HeatPump.FactorDeltaTheta")));
		addGui(facteurDeltaTheta);

		facteurPumps = InnerEditorBuilder.createEditorBuilder(entity, context)
				.withTitle(Messages.getString("HeatPump.FactorPumps"))
				.withAttribute(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN)
				.withAttribute(ElementAttributes.PUMPING_SYSTEM_POWER)
				.getInnerEditor();
		addGui(facteurPumps);

		facteurAHU = new AHUFactorEditor(entity, context);
		facteurAHU.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("HeatPump.FactorAHU")));
		addGui(facteurAHU);

		// Must come after all five sub-editors are created, because hideAll dereferences each of
		// them.
		showHide();
		labelizeAttribute(this);
	}

	private void showHide() {
		// Everything is hidden first, so each visible() call below decides the final state on its
		// own. The outcome does not depend on what the previous refresh showed.
		hideAll();
		if (!isLibraryUnderMPS && !VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
			// The allowed values are fetched again on every refresh, so they follow the current
			// state of the entity.
			source_chaleur.setPossibleValues(heatPumpService.getListSourceChaleur());
			emission_heat_mode.setPossibleValues(heatPumpService.getEmissionMode());
		}
		// The theta and delta-theta rules come from the entity's generic generator service; the
		// other rules come from the heat-pump service.
		GeneratorService<?> generatorService = entity.getService();
		facteurTheta.visible(generatorService.isFacteurThetaVisible());
		facteurThetaSource.visible(heatPumpService.isFacteurThetaSourceVisible());
		facteurDeltaTheta.visible(generatorService.isFacteurDeltaThetaVisible());
		
		facteurAHU.visible(heatPumpService.isFacteurAHUVisible());
		facteurPumps.visible(heatPumpService.isPumpForHeatTowardsEvaporatorPresent());
	}

	private void hideAll() {
		// The choice fields and the plain attributes are not in this list, so hideAll only affects
		// the five sub-editors.
		final BasicForm[] allGuiAttr = { 
				facteurThetaSource, facteurDeltaTheta, 
				facteurAHU, facteurTheta, facteurPumps };
		for (BasicForm guiAttr : allGuiAttr) {
			guiAttr.visible(false);
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		showHide();
	}
	
	@Override
	public void addNotify() {
        // register attributeChangeListener to parent production systems
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, MixedProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_HeatProductionSystem.class);
        super.addNotify();
	}

	@Override
	public void clearReferences() {
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
	}

    /**
     * Detaches listeners from the two choice fields; the null checks cover the case where
     * initialize never created them.
     */
    public void clearReference() {
        if (source_chaleur != null) {
            source_chaleur.clearListeners();
        }
        if (emission_heat_mode != null) {
            emission_heat_mode.clearListeners();
        }
    } 


}

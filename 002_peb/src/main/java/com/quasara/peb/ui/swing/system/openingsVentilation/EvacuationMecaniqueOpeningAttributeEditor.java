/*
 * Builds the attribute form for a mechanical extraction opening: the extraction flow, the measured
 * flow, and an info label tied to whether the opening's service meets isPenC1OrC2QualityAirMC2022.
 * The manufacturer fields are hidden only after initialize() has built the form.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

public class EvacuationMecaniqueOpeningAttributeEditor extends OpeningVentilationEditor<EvacuationMecaniqueOpening> {

	public EvacuationMecaniqueOpeningAttributeEditor(EvacuationMecaniqueOpening evacuationMecaniqueOpening, EditorContext... ed) {
		super(evacuationMecaniqueOpening, ed);
		initialize();
		setManufacturerIdentifierVisible(false);
		setManufacturerVisible(false);
	}

	@Override
	protected void initialize() {
		InnerEditorBuilder<EvacuationMecaniqueOpening> builder = InnerEditorBuilder.createEditorBuilder(entity, context);
		GuiAttribute evacuationMecanique = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.DEBIT_EVACUATION_MECANIQUE, noUndo);
		// The alternative label key and section title apply only to residential entities under RBC
		// regulation from 2015 onward and before MC2019. In every other case the attribute keeps
		// its default label and no title is added.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019() && entity.isResidential()) {
			evacuationMecanique.setLabelKey("DEBIT_EVACUATION_MECANIQUE.PER.RB.05");
			builder.withTitle(ElementAttributes.DEBIT_EVACUATION_MECANIQUE);
		}
		
		builder.withAttribute(evacuationMecanique);
		builder.withAttribute(ElementAttributes.DEBIT_EVACUATION_MECANIQUE_MEASURED);
		// The predicate receives the opening and checks its service, so the label's condition
		// follows the service attached to the opening rather than the opening's own fields.
		builder.withLabel(new InfoLabel("infolabel.change.ventilation_air_quality"), opening -> opening.getService().isPenC1OrC2QualityAirMC2022());
		
		
		addGui(builder.getInnerEditor());
	}
}

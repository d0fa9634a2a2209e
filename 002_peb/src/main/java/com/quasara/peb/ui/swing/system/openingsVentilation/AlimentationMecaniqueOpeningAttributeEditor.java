/*
 * Builds the editor for a mechanical supply opening as a single inner editor. It holds the
 * mechanical supply flow, an info label gated by a check on the opening's service, and the
 * measured flow. The manufacturer fields are hidden after initialize.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import static com.quasara.peb.model.attr.ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE;
import static com.quasara.peb.model.attr.ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED;
import static com.quasara.peb.ui.swing.component.util.GuiAttributeFactory.createGuiAttribute;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

public class AlimentationMecaniqueOpeningAttributeEditor
		extends
	OpeningVentilationEditor<AlimentationMecaniqueOpening> {
	
	public AlimentationMecaniqueOpeningAttributeEditor(final AlimentationMecaniqueOpening alimentationMecaniqueOpening, final EditorContext... ed) {
		super(alimentationMecaniqueOpening, ed);
		initialize();
		setManufacturerIdentifierVisible(false);
		setManufacturerVisible(false);
	}

	@Override
	protected void initialize() {
		InnerEditorBuilder<AlimentationMecaniqueOpening> builder = InnerEditorBuilder.createEditorBuilder(entity, context);
		GuiAttribute alimentationMecanique = GuiAttributeFactory.createGuiAttribute(entity, DEBIT_ALIMENTATION_MECANIQUE, noUndo);
		// Only from RBC 2015 and before MC2019, and only for residential openings, does the flow
		// get its own label key and the panel a title.
		if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
			if(entity.isResidential()){
				alimentationMecanique.setLabelKey("DEBIT_ALIMENTATION_MECANIQUE.PER.RB.05");
				builder.withTitle(DEBIT_ALIMENTATION_MECANIQUE);
			}
		}
		
		 builder.withAttribute(alimentationMecanique);
		 
		 // The predicate runs against the opening's service to decide whether the air-quality info
		 // label is shown.
		 builder.withLabel(new InfoLabel("infolabel.change.ventilation_air_quality"), op -> op.getService().isPenC1OrC2QualityAirMC2022());
		 
		 builder.withAttribute(DEBIT_ALIMENTATION_MECANIQUE_MEASURED);
		 addGui(builder.getInnerEditor());
	}

}

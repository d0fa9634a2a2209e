/*
 * Builds the attribute form for a standard radiator on top of the shared radiator editor. It adds
 * a wall link, then a reflecting-screen flag, then applies labels and validation.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;

public class RadiatorStandardAttributeEditor extends RadiatorAttributeEditor<RadiatorStandard> {

	public RadiatorStandardAttributeEditor(final RadiatorStandard radiator, final EditorContext... contexts) {
		super(radiator, contexts);

		localInitialize();
	}

	protected void localInitialize() {
		// Only walls with the SIDE position are offered, and the choice is kept in paroiLink.
		paroiLink = guiChoiceAttributeBuilder(entity, "Paroi").labelKey("associatedExtParoi").noUndo(noUndo)
				.values(getPossibleParois(ParoiRole.Position.SIDE)).build();
		addGui(paroiLink);

		addGuiAttribute(entity, ElementAttributes.EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN, this, noUndo);

		labelizeAttribute(this);
		commonValidation();
	}
}

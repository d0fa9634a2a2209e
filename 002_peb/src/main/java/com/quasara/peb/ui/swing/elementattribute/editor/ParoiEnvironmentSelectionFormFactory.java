/*
 * Creates the selection form for a node, passing the fixed key
 * "EnergeticSectorOrFunctionalPartSelectionForm.Title" as its name. Constructing the form already
 * disables auto calculation.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;

public class ParoiEnvironmentSelectionFormFactory {

	public static ParoiEnvironmentSelectionForm create(ConstructiveNodesV2 entity, AbstractConstructiveNode abstractConstructiveNode) {

		return new ParoiEnvironmentSelectionForm(entity, abstractConstructiveNode, "EnergeticSectorOrFunctionalPartSelectionForm.Title");
	}

}

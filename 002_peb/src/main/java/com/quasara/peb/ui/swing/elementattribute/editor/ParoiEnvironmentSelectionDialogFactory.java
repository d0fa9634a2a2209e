/*
 * Builds a ParoiEnvironmentSelectionDialog in two steps: the form factory creates the form for the
 * node, then the dialog wraps it. The caller still has to call showForm. Creating the form already
 * disables auto calculation.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;

public class ParoiEnvironmentSelectionDialogFactory {

	public static ParoiEnvironmentSelectionDialog create(ConstructiveNodesV2 entity, AbstractConstructiveNode abstractConstructiveNode) {

		ParoiEnvironmentSelectionForm paroiEnvironmentSelectionForm = ParoiEnvironmentSelectionFormFactory.create(entity, abstractConstructiveNode);
		return new ParoiEnvironmentSelectionDialog(paroiEnvironmentSelectionForm);
	}

}

/*
 * Builds the form for an AdminParoiInfo: name and type are shown but disabled, followed by the
 * impact attributes, a wall environment choice narrowed to two values, and a multi-line
 * justification field, after which the rows are labelled.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.Arrays;

public class AdminParoiInfoAttributeEditor extends AttributeEditor<AdminParoiInfo> {

	/**
	 * Constructor
	 * 
	 * @param t
	 * @param contexts
	 */
	public AdminParoiInfoAttributeEditor(AdminParoiInfo t, EditorContext... contexts) {
		super(t, contexts);
		setNameVisible(false);
		initialize();
	}

	/**
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor#initialize()
	 */
	@Override
	protected void initialize() {
		// informations
			addGuiAttribute("name").setEnabled(false);
			addGuiAttribute("type").setEnabled(false);

			addGuiAttribute(ElementAttributesExtend.IMPACT_ON_SURFACE);
			addGuiAttribute(ElementAttributesExtend.IMPACT_ON_ENVIRONNEMENT);
			// The cast assumes the component returned for PAROI_ENVIRONMENT is a choice attribute;
			// setPossibleValues then limits it to exterior environment or unheated adjacent space.
			IGuiChoiceAttribute envAttribute = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.PAROI_ENVIRONMENT);
			envAttribute.setPossibleValues(Arrays.asList(ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
			    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE));

			addGuiAttribute(ElementAttributesExtend.IMPACT_ON_COMPOSITION);

			addGuiMultiLineTextAttribute(ElementAttributesExtend.JUSTIFICATION_ADMIN_PAROI);

		// Runs after every attribute row has been added, then labels all the rows.
		addFiller();
		labelizeAttribute();

	}

}

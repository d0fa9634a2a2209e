/*
 * Shows the combilus loop form, with the constant-departure-temperature regulation question, a
 * boiler question and an embedded editor for the loop's pipe network. Each question's value
 * listener re-evaluates which fields are shown.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class CombilusLoopEditor extends AttributeEditor<CombilusInstallation> {

	private GuiAttribute regulationAttribute;
	private GuiAttribute chaudiereAttribute;

	/**
	 * Unlike the installation editor, the name is hidden, and labels, filler and validation are
	 * applied here after initialize.
	 */
	public CombilusLoopEditor(final CombilusInstallation combilusInstallation, final EditorContext... contexts) {
		super(combilusInstallation, contexts);
		setNameVisible(false);
		initialize();
		labelizeAttribute(this);
		addFiller();
		commonValidation();
	}

	@Override
	protected void initialize() {
		this.regulationAttribute = addGuiAttribute(entity, ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, this, noUndo);
		this.regulationAttribute.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateAttrVisibility();
			}
		});
		this.chaudiereAttribute = addGuiAttribute(entity, ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES, this, noUndo);
		this.chaudiereAttribute.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateAttrVisibility();
			}
		});

		addGui(new PipeNetworkAttributeEditor(this.entity.getLoopCombilusPipeNetwork(), this.context));
		updateAttrVisibility();
		labelizeAttribute();
	}

	private void updateAttrVisibility() {
		this.chaudiereAttribute.visible(false);
		// The boiler question appears only when the regulation value is present and true, and the
		// presence check keeps an absent value from being unboxed.
		if (entity.isValuePresent(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE)) {
			if (entity.getAttributeValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class)) {
				this.chaudiereAttribute.visible(true);
			}
		}
	}
}

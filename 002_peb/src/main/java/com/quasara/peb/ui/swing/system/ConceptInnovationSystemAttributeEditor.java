/*
 * Shows a freeze check box and the list of concept innovations held by a concept innovation
 * system, preceded by a warning label for RB systems. The list is editable only while the
 * CI_IS_FREEZE attribute is true. setCIFreeze applies that rule at the end of initialization and
 * again on each change of the check box.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Specialized attribute editor for a {@link ConceptInnovationSystem}. Displays
 * the concept innovations of the conceptInnovationSystem in a list.
 * 
 */
public class ConceptInnovationSystemAttributeEditor extends AttributeEditor<ConceptInnovationSystem> {
	private GuiAttribute ci_is_freeze;
	private GuiAttribute ciTableView;

	public ConceptInnovationSystemAttributeEditor(ConceptInnovationSystem conceptInnovationSystem,
			EditorContext... contexts) {
		super(conceptInnovationSystem, contexts);
		this.setNameVisible(false);
		this.initialize();
	}

	@Override
	protected void initialize() {
		if (this.entity.isRB()) {
			this.addGui(new InformationLabel("ConceptInnovation.RBC.warning"));
		}

		this.ci_is_freeze = this.addGuiAttribute(this.entity, ElementAttributes.CI_IS_FREEZE, this, this.noUndo);
		this.ci_is_freeze.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				ConceptInnovationSystemAttributeEditor.this.setCIFreeze();
			}
		});
		this.ciTableView = createGuiListAttribute(this.entity, ConceptInnovation.class, this.context);
		this.addGui(this.ciTableView, nullInsets);

		this.addFiller();

		this.labelizeAttribute();
		this.commonValidation();

		// Runs last so the list starts in the editable state the stored attribute dictates.
		this.setCIFreeze();
	}

	private void setCIFreeze() {
		// Reads the value stored on the entity rather than the widget, so the list follows
		// whatever the entity holds after the change.
		Boolean isActivated = (Boolean) this.entity.getAttributeValue(ElementAttributes.CI_IS_FREEZE);
		this.ciTableView.setEditable(isActivated);
	}
}

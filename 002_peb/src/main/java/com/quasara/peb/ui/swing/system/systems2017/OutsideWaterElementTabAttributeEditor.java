/*
 * Edits the outside water elements of a Distributor through its pipe network. When the distributor
 * is a CombilusDistributor connected outside with E, a titled sub-form for the heating part comes
 * first. It is followed by an info label, then an editable list of WaterElements bound to the pipe
 * network's "outsideWaterElement" field, and finally a filler. The private sub-editor adds only
 * three unit attributes of the same distributor.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class OutsideWaterElementTabAttributeEditor extends AttributeEditor<Distributor> {

	public OutsideWaterElementTabAttributeEditor(Distributor distributor, EditorContext... contexts) {
		super(distributor, contexts);
		// initialize runs before the name is set and before the name is hidden.
		initialize();
		setName("OutsidePEBNode");
		setNameVisible(false);

	}

	@Override
	protected void initialize() {
		// heating of non elec element part
		if (entity instanceof CombilusDistributor && ((CombilusDistributor) entity).isConnectedToUnitOutsideWithE()) {
			// The sub-form is only added when both checks pass. A plain Distributor, or a combilus
			// without that connection, skips it.
			BasicForm basicForm = new HeatingPartAttributeEditor(entity, context);
			basicForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("outside.combilus.heating.border.title")));
			addGui(basicForm);
		}

		// Attributes are refreshed after the optional heating form is in place and before the list
		// is added.
		refreshAttributes();
		InfoLabel infoLabelTable = new InfoLabel("message.info.outside");
		addGui(infoLabelTable);
		// The list targets the distributor's pipe network rather than the distributor itself, and
		// it allows adding, removing and single-click editing.
		GuiListAttribute<PipeNetwork, WaterElement> outsideWaterElement = GuiListAttribute.<PipeNetwork, WaterElement>builder().object(entity.getPipeNetwork())
				.elementClass(WaterElement.class).fieldName("outsideWaterElement").maxElement(-1).simpleClickEdit(true).additionAllowed(true).editorDisplayed(true)
				.removeAllowed(true).contexts(context).build();
		addGui(outsideWaterElement);
		addFiller();
		// Labels are applied last, after every component and the filler are added.
		labelizeAttribute();
	}

	private class HeatingPartAttributeEditor extends AttributeEditor<Distributor> {

		public HeatingPartAttributeEditor(Distributor distributor, EditorContext... contexts) {
			super(distributor, contexts);
			initialize();
			setNameVisible(false);
		}

		@Override
		protected void initialize() {
			// heating part
			addGuiAttribute(entity, ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING);
			// The known-area flag is placed before the area value it governs.
			addGuiAttribute(entity, ElementAttributesExtend.UNITS_AREA_KNOWN);
			addGuiAttribute(entity, ElementAttributesExtend.UNITS_AREA);
		}

	}

}

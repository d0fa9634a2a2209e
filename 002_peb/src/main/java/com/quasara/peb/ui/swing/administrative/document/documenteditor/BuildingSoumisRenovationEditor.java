/*
 * Builds the building envelope renovation panel. It shows four building flags, then an inner
 * editor grouping surface and AT values with a computed BUILDING_AT field, and then the
 * installation-tech flag. Edits inside the inner editor rerun this editor's commonValidation. Key
 * typing runs the inherited handling and then refreshes attributes. SURFACE_ENCODING_METHOD change
 * notifications also refresh attributes, once addNotify has registered the listener.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiDoubleElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiPercentageElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class BuildingSoumisRenovationEditor extends AttributeEditor<Building> implements AttributeChangeListener {

	public BuildingSoumisRenovationEditor(Building building, EditorContext... context) {
		super(building, context);
		initialize();
	}

	@Override
	protected void initialize() {
		// Clears the panel first, so a repeated initialize does not stack fields.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.Building.Renovation.Envelope.title")));
		addGuiAttribute(entity, ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION, noUndo);
		addGuiAttribute(entity, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250, noUndo);
		addGuiAttribute(entity, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI, noUndo);
		addGuiAttribute(entity, ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, noUndo);

		// The computed BUILDING_AT value is shown under the label key BUILDING_DOCUMENT_AT.
		GuiAttribute<Double> atCalculation = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.BUILDING_AT);
		atCalculation.setLabelKey("BUILDING_DOCUMENT_AT");

		// The inner editor shows its attributes in the order added. The last four fields are fixed
		// to exactly two decimals by equal minFraction and maxFraction.
		AttributeEditor<Building> ATEditor =
				InnerEditorBuilder.createEditorBuilder(entity, context)
							.withAttribute(ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV)
							.withAttribute(ElementAttributesExtend.SURFACE_ENCODING_METHOD)
							.withAttribute(ElementAttributesExtend.BUILDING_DOCUMENT_AT_SANS_TRAVAUX)
							.withAttribute(ElementAttributes.BUILDING_DOCUMENT_AT)
							.withAttribute(atCalculation)
							.withAttribute(GuiDoubleElementAttributeBuilder.elementAttributeBuilder(entity, ElementAttributes.BUILDING_DOCUMENT_AT_RECONST, noUndo)
									.minFraction(2).maxFraction(2).build())
							.withAttribute(GuiDoubleElementAttributeBuilder.elementAttributeBuilder(entity, ElementAttributes.BUILDING_DOCUMENT_AT_RENOV, noUndo)
									.minFraction(2).maxFraction(2).build())
							.withAttribute(GuiPercentageElementAttributeBuilder.elementAttributeBuilder(entity, ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, noUndo)
									.minFraction(2).maxFraction(2).build())
							.withAttribute(GuiPercentageElementAttributeBuilder.elementAttributeBuilder(entity, ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT, noUndo)
									.minFraction(2).maxFraction(2).build())
							.getInnerEditor();
		
		// Hooks the inner editor's change callback so that changes there rerun validation of this
		// outer form.
		ATEditor.setOnChangeCommand(new ClickCommand() {
			@Override
			public void execute() {
				commonValidation();
			}
		});
		addGui(ATEditor);

		addGuiAttribute(entity, ElementAttributes.BUILDING_DOCUMENT_IS_INSTALLATION_TECH, noUndo);

		addFiller();
		// Unlike the other editors here, this passes itself to labelizeAttribute.
		labelizeAttribute(this);
		commonValidation();
	}

	@Override
	protected void generalKeyType(GuiAttribute<?> gui) {
		// The inherited key handling runs first, and the refresh then shows any values it changed.
		super.generalKeyType(gui);
		refreshAttributes();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Both arguments are ignored; every notification refreshes all attributes.
		refreshAttributes();
	}

	@Override
	public void addNotify() {
		// The listener is registered before super.addNotify, the reverse of the order in
		// DerogationAttributeEditor.
		AttributeChangeHandler.instance().registerAttributeChangeListener(BuildingSoumisRenovationEditor.this, ElementAttributesExtend.SURFACE_ENCODING_METHOD);
		super.addNotify();
	}
}

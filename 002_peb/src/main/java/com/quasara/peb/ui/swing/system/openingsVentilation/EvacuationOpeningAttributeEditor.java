/*
 * Shows an extraction-type chooser for an extraction opening and swaps in a sub-editor that
 * matches the chosen type. V_OER maps to the adjustable-opening editor and V_OT to the
 * transfer-opening editor. V_EXTRACT_MECHANICAL maps to the recycling or the mechanical editor,
 * depending on the entity's runtime class. Each change goes through the chooser's listener into
 * setExtractType, which removes the previous sub-editor before adding the new one and then
 * refreshes the attribute screen.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class EvacuationOpeningAttributeEditor extends AttributeEditor<Opening> {

	private GuiAttribute extractTypeGui;
	/**
	 * The sub-editor currently shown, kept so it can be removed on the next switch. It stays null
	 * until a matching type is handled.
	 */
	private AttributeEditor extractTypeEditor = null;

	public EvacuationOpeningAttributeEditor(Opening evacuationOpening, EditorContext... ed) {
		super(evacuationOpening, ed);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// Ajout du choix de type d'extraction
		extractTypeGui = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.V_EXTRACT_TYPE).noUndo(noUndo).build();
		extractTypeGui.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				IElementAttributes extractType = (IElementAttributes) gui.getValue();
				setExtractType(extractType);
			}
		});
		addGui(extractTypeGui);
		// Passing null makes setExtractType read the stored value, so the first sub-editor matches
		// the saved type.
		setExtractType(null);
	}

	private void setExtractType(IElementAttributes extractType) {
		if (extractType == null) {
			// Used both at startup and when the chooser reports no value.
			extractType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.V_EXTRACT_TYPE, ElementAttributes.class);
		}
		if (extractType == ElementAttributes.V_OER) {
			// Affichage des attribut propre à OER
			if (extractTypeEditor != null) {
				remove(extractTypeEditor);
			}
			// The cast requires the entity to be an EvacuationReglableOpening whenever V_OER is
			// chosen. Otherwise it throws ClassCastException.
			extractTypeEditor = new EvacuationReglableOpeningAttributeEditor((EvacuationReglableOpening) entity, context);
			addPanel(extractTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);

		} else if (extractType == ElementAttributes.V_OT) {
			// Affichage des attribut propre à OT
			if (extractTypeEditor != null) {
				remove(extractTypeEditor);
			}
			// The same requirement applies here: the entity must be a TransferOpening whenever
			// V_OT is chosen.
			extractTypeEditor = new TransferOpeningAttributeEditor((TransferOpening) entity, context);
			addPanel(extractTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);

		} else if (extractType == ElementAttributes.V_EXTRACT_MECHANICAL) {
			// Affichage des attribut propre à l'extraction mécanique
			if (extractTypeEditor != null) {
				remove(extractTypeEditor);
			}

			// The recycling case is checked first and also hides the type chooser, so a recycling
			// opening cannot be switched to another type.
			if (entity instanceof EvacuationRecyclingOpening) {
				extractTypeEditor = new EvacuationRecyclingOpeningAttributeEditor((EvacuationRecyclingOpening) entity, context);
				extractTypeGui.visible(false);
			} else if (entity instanceof EvacuationMecaniqueOpening) {
				extractTypeEditor = new EvacuationMecaniqueOpeningAttributeEditor((EvacuationMecaniqueOpening) entity, context);
			}

			addPanel(extractTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);
		}
	}
}

/*
 * Builds the editor for a supply opening: a supply-type choice and a sub-editor picked from that
 * type. setSupplyType swaps in the adjustable, transfer, or recycling/mechanical sub-editor,
 * removes the previous one and asks GuiContext to refresh the attribute screen. The choice
 * listener passes each new value to setSupplyType, and initialize passes null so the stored
 * V_SUPPLY_TYPE decides. The entity's runtime class must match the type chosen, since each branch
 * casts it; for example, V_OAR needs an AlimentationReglableOpening.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import static com.quasara.peb.model.attr.ElementAttributes.V_OAR;
import static com.quasara.peb.model.attr.ElementAttributes.V_OT;
import static com.quasara.peb.model.attr.ElementAttributes.V_SUPPLY_MECHANICAL;
import static com.quasara.peb.model.attr.ElementAttributes.V_SUPPLY_TYPE;
import static com.quasara.peb.ui.swing.component.layout.LabelizingTools.deepLabelizeAttribute;
import static com.quasara.peb.ui.swing.component.layout.LabelizingTools.getPanelsPreferredLabelWidth;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class AlimentationOpeningAttributeEditor extends AttributeEditor<Opening> {

	/**
	 * Supply-type choice; hidden for good once a recycling opening gets its mechanical sub-editor.
	 */
	private IGuiChoiceAttribute supplyTypeGui;
	/**
	 * Current sub-editor, kept so the next type change can remove it before adding the new one.
	 */
	private AttributeEditor supplyTypeEditor = null;

	public AlimentationOpeningAttributeEditor(final Opening opening,
			final EditorContext... ed) {
		super(opening, ed);
		
		setNameVisible(false);

		initialize();
	}

	@Override
	protected void initialize() {
		supplyTypeGui = guiChoiceAttributeBuilder(entity, V_SUPPLY_TYPE).noUndo(noUndo).build();
		supplyTypeGui.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				IElementAttributes supplyType = (IElementAttributes) gui.getValue();
				setSupplyType(supplyType);
			}
		});
		addGui(supplyTypeGui);
		
		// Labels are aligned before any sub-editor is added, so the sub-editors do not count in
		// this width.
		final int curmaxWidth = getPanelsPreferredLabelWidth(this, maxWidth);
		deepLabelizeAttribute(this, curmaxWidth);

		// Null makes setSupplyType read the stored supply type.
		setSupplyType(null);
	}
	
	private void setSupplyType(IElementAttributes supplyType) {
		// A null value, whether from initialize or the listener, falls back to the value stored on
		// the entity.
		if(supplyType == null) {
			supplyType = (IElementAttributes) entity.getAttributeValue(V_SUPPLY_TYPE, ElementAttributes.class);
		}
		
		// Any other type, including a stored null, leaves the current sub-editor in place.
		if (supplyType == V_OAR) {
			if (supplyTypeEditor != null)
				remove(supplyTypeEditor);
			supplyTypeEditor = new AlimentationReglableOpeningAttributeEditor((AlimentationReglableOpening) entity,
					context);
			addPanel(supplyTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);
		} else if (supplyType == V_OT) {
			if (supplyTypeEditor != null)
				remove(supplyTypeEditor);
			supplyTypeEditor = new TransferOpeningAttributeEditor((TransferOpening) entity, context);
			addPanel(supplyTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);
		} else if (supplyType == V_SUPPLY_MECHANICAL) {
			if (supplyTypeEditor != null)
				remove(supplyTypeEditor);
			// A recycling opening also hides the supply-type choice, and nothing here shows it
			// again.
			if (entity instanceof AlimentationRecyclingOpening) {
				supplyTypeEditor = new AlimentationRecyclingOpeningAttributeEditor(
						(AlimentationRecyclingOpening) entity,context);
				supplyTypeGui.visible(false);
			} else if (entity instanceof AlimentationMecaniqueOpening) {
				supplyTypeEditor = new AlimentationMecaniqueOpeningAttributeEditor(
						(AlimentationMecaniqueOpening) entity,context);
			}
			addPanel(supplyTypeEditor);
			GuiContext.instance().refreshAttributeScreen(context);
		}
	}

}

/*
 * Builds the form for a Paroi's natural ventilation settings and decides which fields to show. The
 * visible fields depend on the wall's break-in risk flag and on the day and night flags of its
 * owning functional part. initialize adds the fields and then calls updateVisibily once, and
 * attributeChanged repeats that call for each change delivered through the registration made in
 * addNotify.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class VentilationNaturalAttributeEditor
        extends AttributeEditor<Paroi>
        implements AttributeChangeListener
{
	GuiAttribute	openingType;

	GuiAttribute	surfaceDay;

	GuiAttribute	surfaceNight;

	public VentilationNaturalAttributeEditor(Paroi paroi, EditorContext... contexts)
	{
		super(paroi, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize()
	{
		// The break-in risk field is not kept in a field because it always stays visible; only the
		// fields below depend on its value.
		addGuiAttribute(entity, ElementAttributes.HAS_BREAK_IN_RISK, noUndo);

		// Built through the choice builder, so the opening type is edited as a list of choices.
		openingType = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributesExtend.WINDOW_OPENING_TYPE).noUndo(noUndo).build();
		addGui(openingType);

		surfaceDay = addGuiAttribute(entity, ElementAttributesExtend.WINDOW_OPENING_SURFACE_ADD_NATURAL_DAY, noUndo);
		surfaceNight = addGuiAttribute(entity, ElementAttributesExtend.WINDOW_OPENING_SURFACE_ADD_NATURAL_NIGHT, noUndo);

		// Run once here so the first display already matches the entity's current values.
		updateVisibily();

		addFiller();
		labelizeAttribute();

	}

	private void hideFields()
	{
		openingType.visible(false);
		surfaceDay.visible(false);
		surfaceNight.visible(false);
	}

	public void updateVisibily()
	{
		// Every dependent field is hidden first, so each call starts from the same state and a
		// field is shown again only when its condition still holds.
		hideFields();
		Boolean hasBreakInRisk = entity.getAttributeValue(ElementAttributes.HAS_BREAK_IN_RISK, Boolean.class);
		// A null flag counts as unset: the fields appear only when break-in risk is explicitly
		// false.
		if (hasBreakInRisk != null && !hasBreakInRisk) {
			openingType.visible(true);

			// The surface fields follow the owning functional part's flags; with no part, or an
			// invisible one, both stay hidden.
			FunctionalPart functionalPart = entity.getOneContextHolder(FunctionalPart.class);
			if (functionalPart != null && !functionalPart.isInvisible()) {
				// Boolean.TRUE.equals treats a null flag the same as false.
				if (Boolean.TRUE.equals(functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, Boolean.class)))
					surfaceDay.visible(true);
				if (Boolean.TRUE.equals(functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class)))
					surfaceNight.visible(true);
			}
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute)
	{
		updateVisibily();
	}

	@Override
	public void addNotify()
	{
		// The registration covers only HAS_BREAK_IN_RISK, so changes to the functional part's day
		// and night flags do not reach attributeChanged through it.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_BREAK_IN_RISK);
		super.addNotify();

	}

}

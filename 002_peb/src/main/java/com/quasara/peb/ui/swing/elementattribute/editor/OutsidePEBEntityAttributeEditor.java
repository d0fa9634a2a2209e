/*
 * Builds the form for one OutsidePEBEntity: a reason choice, a multi-line description, an area
 * field and a justification-document editor tied to the reason. showHide narrows the reason
 * choices according to the active regulation version and shows the justification editor only for
 * two reasons. It runs once when the form is built and again on every attributeChanged call, which
 * fires for OPEB_REASON once addNotify has registered the editor. While the editor is displayed,
 * auto calculation stays disabled: addNotify sets the flag, the inner listener sets it again after
 * each finished calculation, and removeNotify calls setAutoCalcDisabled(false, false).
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;

import java.util.List;

public class OutsidePEBEntityAttributeEditor extends AttributeEditor<OutsidePEBEntity> implements AttributeChangeListener {

	/**
	 * One listener instance is kept in a field, so the object unregistered in removeNotify is the
	 * same one registered in addNotify.
	 */
	private CalculEventListener calculEventListener = new MyCalculEventListener();

	private JustificationDocumentEditor attachementOpebReason;
	private IGuiChoiceAttribute opebReason;
	private GuiAttribute opebArea;

	public OutsidePEBEntityAttributeEditor(OutsidePEBEntity entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(true);
		initialize();
	}

	@Override
	protected void initialize() {
		opebReason = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.OPEB_REASON).noUndo(noUndo).build();
		addGui(opebReason);
		addGui(GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "description", noUndo));

		opebArea = addGuiAttribute(entity, ElementAttributesExtend.OPEB_AREA, noUndo);
		// The document editor is bound to OPEB_REASON, so the attached justification follows the
		// chosen reason.
		attachementOpebReason = new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributesExtend.OPEB_REASON },
				context);
		addGui(attachementOpebReason);
		labelizeAttribute(this);
		addFiller();
		// showHide dereferences opebReason, opebArea and attachementOpebReason, so it must run
		// after all three are created.
		showHide();
	}

	private void showHide() {

		// Everything is hidden first, so the justification editor stays hidden unless the reason
		// check below shows it again.
		opebReason.visible(false);
		opebArea.visible(false);
		attachementOpebReason.visible(false);
		List<IElementAttributes> possibleValues = ElementAttributesExtend.OPEB_REASON.getOptions(IElementAttributes.class);
		// The removals below narrow the list that is passed to setPossibleValues. This value is
		// removed in every case, whatever the version.
		possibleValues.remove(ElementAttributesExtend.OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE_2019);

		// Worked case: if the project is not AM2016 and the regulation is RBC 2019 or later,
		// OPEB_LOCAUX_DEPOT_ENTREPOSAGE is removed twice. The second List.remove finds nothing and
		// only returns false.
		if (!VersionDependantValues.getInstance().isAM2016()) {
			possibleValues.remove(ElementAttributesExtend.OPEB_LOCAUX_DEPOT_ENTREPOSAGE);
		}

		// Exactly one branch runs, so the four older values and the single newer combined value
		// are never offered together.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
			// The old values of RBC result of attribute must not be choosable by the user
			possibleValues.remove(ElementAttributesExtend.OPEB_LOCAUX_INDUSTRIE_ARTISANAT);
			possibleValues.remove(ElementAttributesExtend.OPEB_ATELIERS_LOCAUX_AGRICOLES);
			possibleValues.remove(ElementAttributesExtend.OPEB_LOCAUX_DEPOT_ENTREPOSAGE);
			possibleValues.remove(ElementAttributesExtend.OPEB_CENTRES_FUNERAIRES);

		} else {
			// The new value of RBC result of attribute must not be choosable by the user
			possibleValues.remove(ElementAttributesExtend.OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT);
		}
		opebReason.setPossibleValues(possibleValues);

		// Reason and area always end up visible. The hide at the top only matters for the
		// justification editor.
		opebReason.visible(true);
		opebArea.visible(true);
		// A null reason matches neither constant, so the justification editor stays hidden.
		IElementAttributes oPebReason = entity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, IElementAttributes.class);

		if (oPebReason == ElementAttributesExtend.OPEB_CONSTRUCTIONS_PROVISOIRES_DEUX_ANS_OU_MOINS
				|| oPebReason == ElementAttributesExtend.OPEB_BATIMENTS_RESIDENTIELS_UTILISES_MOINS_DE_QUATRE_MOIS_PAR_AN) {
			attachementOpebReason.visible(true);

		}

	}

	@Override
	public void addNotify() {
		super.addNotify();
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		CalculEventHandler.instance().registerCalculEventListener(calculEventListener);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.OPEB_REASON);
	}

	@Override
	public void removeNotify() {
		// use first the inherited removeNotify, then removeCalculEventListener
		super.removeNotify();
		// The call runs after super.removeNotify, as the comment above requires.
		GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
		CalculEventHandler.instance().unregisterCalculEventListener(calculEventListener);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Recomputes the offered choices and the justification visibility before refreshAttributes
		// redraws the fields.
		showHide();
		refreshAttributes();
	}

	private class MyCalculEventListener implements CalculEventListener {

		@Override
		public void notifyEvent(int evt) {
			// Other event codes are ignored. The flag is set again after each finished calculation
			// so that it stays set while the editor is shown.
			if (evt == CALCUL_ENDED) {
				GuiContext.instance().getResultController().setAutoCalcDisabled(true);
			}
		}

	}
}

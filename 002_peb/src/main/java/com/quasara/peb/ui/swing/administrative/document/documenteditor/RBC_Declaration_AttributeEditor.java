/*
 * Edits an RBC declaration's end-of-work and reception dates plus two extra fields whose
 * visibility depends on the regulation version and on fines. All visibility goes through showHide,
 * which runs at the end of initialize, after each form change through the on-change command, and
 * on handler notifications for either extra attribute, registered in addNotify. Under the pre-2015
 * check a visibility validator is installed; otherwise a blue hint label from the message bundle
 * is added and shown only while both dates are empty.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.administrative.services.ExigenceFinesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

public class RBC_Declaration_AttributeEditor extends AttributeEditor<DocumentElements> implements AttributeChangeListener {

	/**
	 * Created only in the non-pre-2015 branch of initialize; showHide toggles it in its
	 * 2015-or-later branch.
	 */
	private JLabel infoDateLabelForGuiValidation;
	private GuiAttribute fineProffNeeded;
	private GuiAttribute divisionChangeSincePU;

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RBC_Declaration_AttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity);
		this.noUndo = true;
		setNameVisible(false);
		initialize();
	}

	/***********************************************************
	 * Initialisation
	 ***********************************************************/
	@Override
	protected void initialize() {

		// Any field change in this editor re-runs showHide.
		setOnChangeCommand(new ClickCommand() {
			@Override
			public void execute() {
				showHide();
			}
		});

		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			validator = getVisibilityValidator(this);
		} else {
			this.infoDateLabelForGuiValidation = new JLabel(
					Messages.getError("validation.error.missing.atLeastOneDate"));
			this.infoDateLabelForGuiValidation.setForeground(PebColor.BLUE_TEXT.getColor());
			addGui(infoDateLabelForGuiValidation);
		}

		addGuiAttribute(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE);
		addGuiAttribute(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE);
		this.fineProffNeeded = addGuiAttribute(ElementAttributesExtend.DOC_ELEM_RBC_FINE_PROOF_NEEDED);
		this.divisionChangeSincePU = addGuiAttribute(ElementAttributesExtend.DOC_ELEM_RBC_DIVISION_CHANGE_SINCE_PU);

		addFiller();

		labelizeAttribute();
		commonValidation();
		// Sets the starting visibility once both extra field handles, which showHide uses, are
		// assigned.
		showHide();
	}

	/**
	 * Hides both extra fields, then under the 2015-or-later regulation shows the hint label only
	 * when both dates are null, shows the fine-proof field if any functional zone of the
	 * declaration has a fines total above zero, and shows the division-change field. Example: zone
	 * totals 0 then 12.5 reveal the fine-proof field at the second zone.
	 */
	private void showHide() {

		this.fineProffNeeded.visible(false);
		this.divisionChangeSincePU.visible(false);
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			Date startWorkDate = entity.getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE, Date.class);
			Date receptionDate = entity.getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE, Date.class);

			this.infoDateLabelForGuiValidation.setVisible(receptionDate == null && startWorkDate == null);

			List<FunctionalZone> functionalZones = AnnexesServices.getInstance().
					getFunctionalZonesInDeclarationRBCAfterOrEqual2015(entity);
			for(FunctionalZone fz : functionalZones) {
				// One zone with fines is enough, so the loop stops there.
				if(ExigenceFinesService.getInstance().getFinesTotalAllExigences(fz) > 0) {
					this.fineProffNeeded.visible(true);
					break;
				}
			}

			this.divisionChangeSincePU.visible(true);
		}
	}

	@Override
	public void addNotify() {
		// Registered before the component joins its parent, so changes to either extra attribute
		// reach attributeChanged and re-run showHide.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_RBC_FINE_PROOF_NEEDED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_RBC_DIVISION_CHANGE_SINCE_PU);
		super.addNotify();
	}

	/***********************************************************
	 * Listener events
	 ***********************************************************/
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// The changed object and attribute are ignored; any notification recomputes all
		// visibility.
		this.showHide();
	}
}

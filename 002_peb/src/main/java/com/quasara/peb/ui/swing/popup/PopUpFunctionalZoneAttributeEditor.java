/*
 * Form panel for a functional zone's destination class, RB construction type, building type and
 * public-organization fields, showing only those that suit the zone's region. initialize builds
 * the fields and calls showHide. addNotify registers the panel for region, class-type, permit-date
 * and construction-type changes. attributeChanged first picks the public-organization label and
 * then reruns showHide. Destination choices come from the zone's FunctionalZoneServices, which
 * also supplies building types for agricultural VL zones.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.BorderFactory;

class PopUpFunctionalZoneAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {

	public IGuiChoiceAttribute selectionRW;
	public IGuiChoiceAttribute selectionRB;
	private IGuiChoiceAttribute selectionVL;

	public GuiAttribute fzConstructionTypeRB;
	private IGuiChoiceAttribute buildingType;
	public GuiAttribute publicOrganization;

	PopUpFunctionalZoneAttributeEditor(FunctionalZone element, EditorContext... contexts) {
		super(element, contexts);
		// Set before initialize so the building-type and public-organization fields are created
		// with undo off.
		noUndo = true;
		setBorder(BorderFactory.createTitledBorder(Messages.getString("FunctionalZone")));
		initialize();
	}

	@Override
	protected void initialize() {
		fzConstructionTypeRB = addGuiAttribute(entity, ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);
		selectionRW = guiChoiceAttributeBuilder(entity, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW).build();
		selectionRB = guiChoiceAttributeBuilder(entity, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB).build();
		selectionVL = guiChoiceAttributeBuilder(entity, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL).build();

		super.addGuiAttribute(selectionRW);
		super.addGuiAttribute(selectionRB);
		super.addGuiAttribute(selectionVL);

		// Only buildingType and publicOrganization receive the panel's noUndo flag explicitly; the
		// three selectors are built without it.
		buildingType = guiChoiceAttributeBuilder(entity, ElementAttributes.BUILDING_TYPE).noUndo(noUndo).build();
		super.addGuiAttribute(buildingType);

		publicOrganization = addGuiAttribute(entity, ElementAttributes.PUBLIC_ORGANIZATION, noUndo);

		// Runs after all fields are added, since it touches each of them.
		showHide();

		getLabelPreferredSize(this);
		labelizeAttribute(this);
		addFiller();
	}

	private void showHide() {
		// These two are hidden on every pass and shown again only in the region branches below.
		buildingType.visible(false);
		publicOrganization.visible(false);
		// Without a protected volume, only buildingType and publicOrganization are hidden; the
		// selectors and fzConstructionTypeRB keep their previous visibility.
		if (entity.getProtectedVolume() != null) {
			selectionRW.visible(false);
			selectionVL.visible(false);
			selectionRB.visible(false);
			fzConstructionTypeRB.visible(false);
			// The service is requested with an empty options array.
			FunctionalZoneServices functionalZoneServices = entity.getService(new ServiceOptions[] {});
			List<IElementAttributes> possibleDestinationValues;
			// A zone with a BIM id takes its destination list from a separate service call.
			if (entity.getBimId() != null) {
				possibleDestinationValues = functionalZoneServices.getPossibleDestinationValuesForBim();
			} else {
				possibleDestinationValues = functionalZoneServices.getPossibleDestinationValues();
			}

			// The region branches are exclusive, so only the matching selector is shown and given
			// the destination list.
			if (entity.isVL()) {
				selectionVL.visible(true);
				selectionVL.setPossibleValues(possibleDestinationValues);
				// Building type is offered only for agricultural zones in VL.
				if (entity.isAgriculture()) {
					buildingType.visible(true);
					buildingType.setPossibleValues(functionalZoneServices.getApplicableBuildingTypeAttributes());
				}
			} else if (entity.isRW()) {
				selectionRW.visible(true);
				selectionRW.setPossibleValues(possibleDestinationValues);
			} else if (entity.isRB()) {
				selectionRB.visible(true);
				selectionRB.setPossibleValues(possibleDestinationValues);
				// This is the reverse of the building panel: the zone-level RB construction type
				// is shown only when the version settings do not report the pre-2015 RBC
				// regulation.
				if (!VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					fzConstructionTypeRB.visible(true);
				}
				selectionRB.visible(true);
				// The public-organization field is shown only in the RB branch.
				publicOrganization.visible(true);
			}
		}

	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.REGION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.CONSTRUCTION_TYPE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.CONSTRUCTION_TYPE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.FZ_CONSTRUCTION_TYPE_RB);

		// The VL request date is the only key registered by string; the panel does not listen for
		// the other VL dates.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "requestDateVL");
		super.addNotify();
	}

	@Override
	public void attributeChanged(Object source, Object attribute) {
		// The label key is set before showHide, so the field is relabelled for non-residential RBC
		// big renovations after 2023 and switches back to the plain label on the next change that
		// no longer matches.
		if (entity.isRBCBigRenovationAfter2023() && entity.isNonResidential()) {
			publicOrganization.setLabelKey("PUBLIC_ORGANIZATION.RB.URLNR2023");
		} else {
			publicOrganization.setLabelKey("PUBLIC_ORGANIZATION");
		}
		showHide();
	}

}

/*
 * Form panel for a building's construction type and area fields, showing only the fields that
 * apply to its region. initialize adds every field and then calls showHide to set visibility.
 * addNotify registers the panel with the shared change handler for region, construction-type,
 * permit-date and VL date attributes. Any such change calls attributeChanged, which recomputes
 * visibility through showHide. Undo is turned off for this panel.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

class PopUpBuildingAttributeEditor extends AttributeEditor<Building> implements AttributeChangeListener {

	public GuiAttribute constructionRW;
	public GuiAttribute constructionRB;
	private IGuiChoiceAttribute constructionVL;
	public GuiAttribute surfaceRB_BN;
	public GuiAttribute surfaceRB_RL;
	public GuiAttribute surfaceRB_RS;

	PopUpBuildingAttributeEditor(Building element, EditorContext... contexts) {
		super(element, contexts);
		// Set before initialize runs, so it is already in force while the fields are created.
		noUndo = true;
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Building")));
		initialize();
	}

	@Override
	protected void initialize() {
		// construction type RW : Liste
		constructionRW = addGuiAttribute(entity, ElementAttributes.CONSTRUCTION_TYPE_RW);

		// construction type RB : Liste
		constructionRB = addGuiAttribute(entity, ElementAttributes.CONSTRUCTION_TYPE_RB);

		// construction type VL : Liste
		constructionVL = guiChoiceAttributeBuilder(entity, ElementAttributes.CONSTRUCTION_TYPE_VL).build();
		super.addGui(constructionVL);

		// surface RB
		surfaceRB_BN = addGuiAttribute(entity, ElementAttributes.BUILDING_AREA_RB_BN);
		// The three surface fields hide their validation indicators.
		surfaceRB_BN.setValidationVisible(false);
		surfaceRB_RL = addGuiAttribute(entity, ElementAttributes.BUILDING_AREA_RB_RLU);
		surfaceRB_RL.setValidationVisible(false);
		surfaceRB_RS = addGuiAttribute(entity, ElementAttributes.BUILDING_AREA_RB_RS);
		surfaceRB_RS.setValidationVisible(false);

		// Must run after every field exists, since showHide touches each of them.
		showHide();

		getLabelPreferredSize(this);
		labelizeAttribute(this);
		addFiller();
	}

	private void showHide() {
		// The RW and VL type fields follow the region directly. The RB type and the three RB
		// surfaces start hidden on every pass and are revealed below only when their rules hold.
		constructionRW.visible(entity.isRW());
		constructionVL.visible(entity.isVL());

		constructionRB.visible(false);
		surfaceRB_BN.visible(false);
		surfaceRB_RL.visible(false);
		surfaceRB_RS.visible(false);

		if (entity.isVL()) {
			// The VL choices are reloaded from the building each time, because a registered
			// attribute change can alter them.
			constructionVL.setPossibleValues(entity.getPossibleConstructionTypeValues());
		}

		// RB fields appear only for RB buildings when the version settings report the RBC
		// regulation before 2015.
		if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			constructionRB.visible(true);
			// The null test is needed because switching on a null enum throws a
			// NullPointerException; with no RB construction type chosen, the RS surface is shown.
			if (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class) == null) {
				surfaceRB_RS.visible(true);
			} else {
				switch (entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,
						ElementAttributes.class)) {
				// Exactly one surface field ends up visible. New or assimilated buildings show BN,
				// big renovation shows RL, and any other type shows RS.
				case BUILDING_NEW_RB:
				case BUILDING_ASSIMILATED_RB:
					surfaceRB_BN.visible(true);
					break;
				case BUILDING_RENOVATION_BIG_RB:
					surfaceRB_RL.visible(true);
					break;
				default:
					surfaceRB_RS.visible(true);
					break;
				}
			}
		}
	}

	@Override
	public void addNotify() {
		// Listeners are registered before super.addNotify. The three VL dates are registered by
		// string key rather than by attribute constant.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.REGION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_RB);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECT_TYPE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.REGULARIZATION_QUESTION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "requestDateVL");
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "workStartDateVL");
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, "notificationDateVL");

		super.addNotify();
	}

	@Override
	public void attributeChanged(Object source, Object attribute) {
		// Source and attribute are ignored: any registered change recomputes all field visibility.
		showHide();
	}

}

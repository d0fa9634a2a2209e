/*
 * Edits the administrative side of a functional zone. It shows a read-only certificate number,
 * visible only for new residential buildings, and a tab pane with the zone administration editor
 * and a DP tab. The DP tab is enabled only when the zone's building is RW type BN or RI. The field
 * visibility and the tab state are computed once in initialize and again on each
 * CONSTRUCTION_TYPE_RW change, for which the editor registers in addNotify.
 */
package com.quasara.peb.ui.swing.administrative.document.rw;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.administrative.FunctionalZoneAdministrationEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.popup.ImageLayoutPosition;
import com.quasara.peb.ui.swing.popup.ImagePopupFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

public class AdminFunctionalZoneAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {

	private GTabbedPane tbtChilds;
	private AdminFunctionalZoneDPAttributeEditor DPPanel;
	private GuiAttribute certifNumber;

	public AdminFunctionalZoneAttributeEditor(final FunctionalZone functionalZone, final EditorContext... context) {
		super(functionalZone, context);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		// Ajouter le numéro de certificat
		certifNumber = addGuiAttribute(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER);
		// The field is display-only; the number cannot be edited here.
		certifNumber.setEnabled(false);

		if (entity.isNewBuilding()) {
			BasicForm form = new BasicForm("");
			form.addGui(certifNumber);
			BasicForm finalForm = new BasicForm("");
			// For new buildings the certificate field is placed in its own form with an inline
			// image component beside it.
			ImagePopupFactory.addImageComponent(finalForm, form, entity, ImageLayoutPosition.INLINE);
			addGui(finalForm);
		}

		// Gestion des tabs
		tbtChilds = new GTabbedPane(entity);

		// Ajout onglet RW Administratif
		tbtChilds.addTab("MainFrame.ToolTitleAdministrativeData",
				ImgRes.getIcon(PEBIcon.ADMIN_DATA), new FunctionalZoneAdministrationEditor(entity, context));

		// Ajout onglet DP
		DPPanel = new AdminFunctionalZoneDPAttributeEditor(entity, context);
		tbtChilds.addTab("MainFrame.ToolTitleDP", ImgRes.getIcon(PEBIcon.DOCUMENT), DPPanel);

		addGui(tbtChilds, nullInsets, CENTER, BOTH, 1);

		// Both checks run after tbtChilds and DPPanel exist, since updateTabDisplay reads them.
		showHide();
		updateTabDisplay();
		labelizeAttribute(this);
		addFiller();
	}

	private void showHide() {
		// Hide certif number
		certifNumber.visible(false);
		// The field is hidden first, so a zone that stops being new or residential loses it on the
		// next change.
		if (entity.isNewBuilding() && entity.isResidential()) {
			certifNumber.visible(true);
		}
	}

	/**
	 * Active l'onglet DP si le bâtiment est de type BN ou RI
	 */
	private void updateTabDisplay() {
		// For example, a BN building enables the tab, and a building that is neither BN nor RI
		// disables it.
		tbtChilds.setEnabled(
				DPPanel,
				(AbstractElementInfoCheckService.getInstance().isRWBuildingBN(entity.getBuilding()) || AbstractElementInfoCheckService
						.getInstance().isRWBuildingRI(entity.getBuilding())));
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		showHide();
		updateTabDisplay();
	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_RW);
		super.addNotify();
	}

}

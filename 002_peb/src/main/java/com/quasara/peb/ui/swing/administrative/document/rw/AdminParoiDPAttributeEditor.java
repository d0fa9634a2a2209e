/*
 * Lets the user set one paroi state for a whole functional zone or, while that state is in
 * progress, pick a paroi from a table and edit its own state below. A confirmation popup appears
 * when the zone-wide state moves away from in progress while some paroi belongs to several
 * functional zones. showHide controls what is shown: it enables the table and swaps the editor
 * panel at grid row 4. It runs on start, on each single click in the table and on each change of
 * either state attribute, for which the editor registers in addNotify.
 */
package com.quasara.peb.ui.swing.administrative.document.rw;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AdminParoiInfoService;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.adapter.AdminParoiInfoTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class AdminParoiDPAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {

	private AbstractElementListTable<FunctionalZone> adminParoiList;
	private AdminParoiInfo paroiInfo;
	private JPanel attrEd = new JPanel();
	private int selectedIndex = 0;

	public AdminParoiDPAttributeEditor(final FunctionalZone functionalZone, final EditorContext... context) {
		super(functionalZone, context);
		setNameVisible(false);
		initialize();
	}
	
	@Override
	protected void initialize() {
		// Si une ou plusieurs paroi ont un état dans le menu global, alors on propose la liste -> Définition du mode EDITION
		addGuiAttribute(ElementAttributesExtend.ALL_UNIT_PAROI_STATE).setPopupOption(
				new PopupOption(Messages.getString("globalAdminParoiInfoParoiInMultipleFZ"), Messages.getAttribLabel("PAROI_STATE", new String[]{}), PopupOption.PopupIconType.CONFIRMATION, null, null,
						UITools.YES_OPTION) {
					@Override
					public boolean shouldShowPopup(Object newValue) {

						// The popup is shown only when the new value is anything other than
						// PAROI_STATE_IN_PROGRESS and at least one paroi of the zone is in more
						// than one functional zone; otherwise the change applies without
						// confirmation.
						if (newValue != ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
							// Teste si une des paroi est dans plus d'une zone fonctionnelle
							if (entity.getAdminParoiInfos().stream().anyMatch(adminParoiInfo ->
							{
								AdminParoiInfoService service = new AdminParoiInfoService(adminParoiInfo);
								return service.isParoiInMultipleFz();
							})) {
								return true;
							}
						}
						return false;
					}
				});

		// Liste des paroi
		adminParoiList = (AbstractElementListTable<FunctionalZone>) AbstractElementListTable
				.builder()
				.element(entity)
				.childClass(AdminParoiInfo.class)
				.adapter(new AdminParoiInfoTableAdapter())
				.context(context)
				.titleVisible(true)
				.insideScrollPane(true)
				.preferredScrollpaneSize(150)
				.doubleClickCommand(new ClickCommand() {
					@Override
					public void execute() {
					}
				}).simpleClickCommand(new TableClickCommand() {
					@Override
					public void execute(final Object selectedObject) {
						// Clicking a row makes that paroi the current one and rebuilds the editor
						// below the table.
						if (selectedObject instanceof AdminParoiInfo) {
							paroiInfo = (AdminParoiInfo) selectedObject;
							showHide();
						}
					}
				}).build();
		adminParoiList.setSelectedIndex(selectedIndex);
		addGui(adminParoiList, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Affiche ou cache l'éditeur de la paroi sélectionnée
		showHide();
	}

	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.ALL_UNIT_PAROI_STATE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_STATE);
		super.addNotify();
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		// A PAROI_STATE change coming from a paroi makes that paroi current, so the editor follows
		// it; zone-wide changes keep the current paroi and only redraw.
		if (attribute == ElementAttributesExtend.PAROI_STATE && object instanceof AdminParoiInfo) {
			paroiInfo = (AdminParoiInfo) object;
		}
		showHide();
	}

	private void showHide() {
		if (attrEd != null) {
			// The previous editor is removed before the new one goes to row 4, so only one editor
			// is laid out there at a time.
			remove(attrEd);
		}
		adminParoiList.setEnabled(false);
		// The table is disabled first and enabled only when the zone-wide state reads as
		// PAROI_STATE_IN_PROGRESS. Only then can a paroi editor appear, and only for a paroi whose
		// own state is also in progress.
		if(entity.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE , Boolean.class) != null 
				&& entity.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE , IElementAttributes.class)
					== ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {

				adminParoiList.setEnabled(true);
				if (paroiInfo == null) {
					attrEd = new JPanel();
				} else {
					if (paroiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE) == ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
						attrEd = EditorFactory.getEditor(paroiInfo, context);
					} else {
						attrEd = new JPanel();
					}
				}
				// Selects the current paroi's row again after the redraw.
				adminParoiList.getTableView().setSelectedIndex(getIndexOfAdminParoiInfo());
			} else {
				attrEd = new JPanel();
			}
		addGui(attrEd, new GridBagConstraints(0, 4, 2, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		adminParoiList.refreshAttributes();
		revalidate();
		labelizeAttribute();
	}
	
	/**
	 * Find the selectedindex that matches the adminparoiInfo
	 * 
	 * @return the index of the selected paroi, 0 if not found
	 */
	private int getIndexOfAdminParoiInfo() {
		// Rows are matched by identity. For example, with three rows and paroiInfo at row 2 the
		// result is 2; if paroiInfo is null or no longer listed, the first row, 0, is selected.
		for (int i = 0; i < adminParoiList.getTableView().getEntityCount(); i++) {
			if (adminParoiList.getTableView().getEntityAt(i) == paroiInfo) {
				return i;
			}
		}
		return 0;
	}
}

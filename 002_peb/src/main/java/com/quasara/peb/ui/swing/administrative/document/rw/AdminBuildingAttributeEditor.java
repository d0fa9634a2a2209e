/*
 * Edits the administrative data of a building. It adds three inner editors: the licence date,
 * paired with the project's RW permit attribute, the work start date and the work end date. Below
 * them a tab pane holds the administrative data editor and a DF tab for the building's
 * ENGAGEMENT_PEB_RSCA document. The DF tab is enabled only while that document passes the document
 * filter and the version is not in the RW recast initial stage. The check runs once after the tabs
 * are built and again on each CONSTRUCTION_TYPE_RW change, for which the editor registers in
 * addNotify.
 */
package com.quasara.peb.ui.swing.administrative.document.rw;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentListFilterService;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.administrative.BuildingAdministrationEditor;
import com.quasara.peb.ui.swing.administrative.document.DFAttributeEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

public class AdminBuildingAttributeEditor extends AttributeEditor<Building> implements AttributeChangeListener {

	private GTabbedPane tbtChilds;
	private DFAttributeEditor DFPanel;
	
	private GuiAttribute workEndDate;
		
	public AdminBuildingAttributeEditor(final Building building, final EditorContext... context) {
		super(building, context);
		setNameVisible(false);
		initialize();
	}
	
	protected void initialize()
	{
		
		addGui(InnerEditorBuilder.createEditorBuilder(entity, context).withField(entity.getProject().getProjectInformation(), "licenceDate").withAttribute(entity.getProject().getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_RW).getInnerEditor());
		addGui(InnerEditorBuilder.createEditorBuilder(entity, context).withField("workStartDateRW").getInnerEditor());
		addGui(InnerEditorBuilder.createEditorBuilder(entity, context).withField("workEndDateRW").getInnerEditor());
		
		
	    //Gestion des tabs
		tbtChilds = new GTabbedPane(entity);
		
		//Ajout onglet RW Administratif
		tbtChilds.addTab("MainFrame.ToolTitleAdministrativeData",
				 ImgRes.getIcon(PEBIcon.ADMIN_DATA), new BuildingAdministrationEditor(entity,context));
		
		
		// The DF panel edits the document found under this key in the building; updateTabDisplay
		// later filters on that same document through DFPanel.getEntity().
		DocumentElements df = DocumentService.getInstance().getDocumentElementsFromContainerByKey(entity, "ENGAGEMENT_PEB_RSCA");
		DFPanel = new DFAttributeEditor( df, context);
		//Ajout onglet DF
		tbtChilds.addTab("MainFrame.ToolTitleDF",
				 ImgRes.getIcon(PEBIcon.DOCUMENT), DFPanel);
		addGui(tbtChilds, nullInsets, CENTER, BOTH, 1);
		// Must come after tbtChilds and DFPanel are created, since the check reads both.
		updateTabDisplay();		
			
		labelizeAttribute(this);
	    addFiller();
	    
	}
	
	/**
	 * Active l'onglet DF selon le filtre des documents et l'étape de version
	 */
	private void updateTabDisplay() {
		tbtChilds.setEnabled(DFPanel, (DocumentListFilterService.getInstance().isFilteredDocument(entity, DFPanel.getEntity()) && !VersionDependantValues.getInstance().isRWRecastInitialStage() ));
	}
	
	@Override
	public void attributeChanged(Object object, Object attribute) {
		updateTabDisplay();
		
	}
	
	public void addNotify() {
		// Registering when attached routes each CONSTRUCTION_TYPE_RW change to attributeChanged,
		// which re-runs the DF tab check.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_RW);		
		super.addNotify();	
	}
	
}

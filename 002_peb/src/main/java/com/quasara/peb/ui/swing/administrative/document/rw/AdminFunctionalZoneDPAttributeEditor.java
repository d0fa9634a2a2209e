/*
 * Builds the DP tab of a functional zone as three sub-tabs: the zone's paroi list, its system list
 * and the DECLARATION_PROVISOIRE document editor.
 */
package com.quasara.peb.ui.swing.administrative.document.rw;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.ui.swing.administrative.document.DPAttributeEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.AdminSystemDPAttributeEditor;

public class AdminFunctionalZoneDPAttributeEditor extends AttributeEditor<FunctionalZone> {

	private GTabbedPane tbtChilds;

	public AdminFunctionalZoneDPAttributeEditor(final FunctionalZone functionalZone, final EditorContext... context) {
		
		super(functionalZone, context);
		setNameVisible(false);
		initialize();
	}
	
	@Override
	protected void initialize() {
		//Gestion des tabs
		tbtChilds = new GTabbedPane(entity);
		
		// Add zones paroi list
		tbtChilds.addTab("tab.declaration.provisoire.adminParoiList", new AdminParoiDPAttributeEditor(entity, context));
		
		//Add zone systems list
		tbtChilds.addTab( "tab.declaration.provisoire.adminSystemList", new AdminSystemDPAttributeEditor(entity, context));

		// The loop does not stop at a match, so if several documents carry the key, the last one
		// is used; with no match, dp stays null and DPAttributeEditor receives null.
		DocumentElements dp = null;
		for (final DocumentElements documentElements : entity.getDocumentElementsList()) {
			// Keys are compared with equals on the document side, so each document in the list
			// must have a non-null key.
			if (documentElements.getKey().equals("DECLARATION_PROVISOIRE")) {
				dp = documentElements;
			}
		}
		
		//Ajout onglet DP - Visualisation des avancées
		tbtChilds.addTab( "tab.declaration.provisoire.document",
							new DPAttributeEditor(dp, context));
		
		// The tab pane fills the form in both directions.
		addGui(tbtChilds, nullInsets, CENTER, BOTH, 1);		
		labelizeAttribute(this);
	    addFiller();
		
	}

}

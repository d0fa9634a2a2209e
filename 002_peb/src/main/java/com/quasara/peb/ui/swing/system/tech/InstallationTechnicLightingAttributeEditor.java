/*
 * Shows one table that fills the editor and lists the ET_Space children of the lighting
 * installation returned by getEt_installationLighting. The table has a title and add and remove
 * commands, and rows are displayed through NameTableAdapter.
 */
package com.quasara.peb.ui.swing.system.tech;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.NameTableAdapter;

/**
 * Panel listing the {@link ET_Space} elements of the {@link ET_InstallationLighting}
 * 
 *
 */
public class InstallationTechnicLightingAttributeEditor extends AttributeEditor<InstallationTechnicLighting> {
	
	/**
	 * Default constructor
	 * @param installationTechnicLighting
	 * @param contexts
	 */
	public InstallationTechnicLightingAttributeEditor(InstallationTechnicLighting installationTechnicLighting, EditorContext... contexts) {
		super(installationTechnicLighting, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// The table is bound to the inner ET_InstallationLighting, not to this editor's entity,
		// and childClass restricts its rows to ET_Space children.
		AbstractElementListTable<ET_InstallationLighting> table = AbstractElementListTable.<ET_InstallationLighting>builder()
				.element(entity.getEt_installationLighting()).childClass(ET_Space.class)
				.adapter(new NameTableAdapter()).context(context).commandRemoveAvailable(true)
				.commandAddAvailable(true).titleVisible(true).build();
		addGui(table, nullInsets, CENTER, BOTH, 1);
		
		labelizeAttribute(this);
		addFiller();
		// Runs after the table and filler are in place, so validation sees the completed layout.
		commonValidation();
	}
}

package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.util.Messages;

import javax.swing.JComboBox;

/**
 * Combobox for exporting an element or an element library to the project or global library
 *
 */
public class DBComboBox extends JComboBox{
	
	public DBComboBox(){
		super(new String[]{Messages.getString("Export.to.project"),Messages.getString("Export.to.global")});
	}

	/**
	 *
	 * @param projectLibOnly set true if export to global library is not possible
	 */
	public DBComboBox(boolean projectLibOnly){
		super(projectLibOnly ? new String[]{Messages.getString("Export.to.project")} 
									: new String[]{Messages.getString("Export.to.project"),Messages.getString("Export.to.global")});
	}
	
	public boolean isProjectLibrarySelected(){
		// Index 0 is the project library entry in both constructors; with projectLibOnly it is the
		// only entry.
		return getSelectedIndex()==0;
	}
}

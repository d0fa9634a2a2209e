/*
 * Lists Party records using columns defined in a static table. Each row holds a header label, a
 * getter name or a two-getter chain, and a flag. getColumnValue looks up the row for the index and
 * invokes the named getters by reflection. Adding a column therefore only needs a new row whose
 * method names exist on Party, and on the returned address object for chains. Any reflective
 * failure is logged as a warning and gives a null cell.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.participant.Party;
import com.quasara.peb.util.Messages;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PartyTableAdapter extends AbstractTableAdapter<Party>{
	private static final Logger log = LogManager.getLogger(PartyTableAdapter.class);

	public PartyTableAdapter(){
		
	}
	
	public PartyTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	/** Columns definition
	 * 1. Line title
	 * 2. Name of the method to execute, or names of the chained methods for an embedded value
	 * 3. Column flag
	 */
	private static final Object[] tableColumns = 
			new Object[] {
			new Object[] {Messages.getString("id"),"getId",true},
			new Object[] {Messages.getString("name"),"getName",true},
			new Object[] {Messages.getString("e-mail"),"getEmail",true},
			new Object[] {Messages.getString("phone"),"getPhone",true},
			new Object[] {Messages.getString("fax"),"getFax",false},
			new Object[] {Messages.getAttribLabel("street"), new String[]{"getPartyAddress","getStreet"},false},
			new Object[] {Messages.getAttribLabel("number"), new String[]{"getPartyAddress","getNumber"},false},
			new Object[] {Messages.getAttribLabel("box"), new String[]{"getPartyAddress","getBox"},false},
			new Object[] {Messages.getAttribLabel("postalCode"), new String[]{"getPartyAddress","getPostalCode"},false},
			new Object[] {Messages.getAttribLabel("town"), new String[]{"getPartyAddress","getTown"},false},
			new Object[] {Messages.getAttribLabel("country"), new String[]{"getPartyAddress","getCountry"},false}
	};


	@Override
	protected Object[] getTableColumns() {
		// getColumnValue reads the definition through this method, so a subclass override changes
		// both the definition and the lookup.
		return tableColumns;
	}
	
	@Override
	public Object getColumnValue(Party e, int columnIndex) {

		try{
			// read data from table columns definition
			Object[] field = (Object[]) getTableColumns()[columnIndex];
			// [1] -> method to be executed
			if(field[1] instanceof String){
				// A single name must be a public getter on Party that takes no parameters, such as
				// "getName".
				Method m = Party.class.getMethod((String) field[1]);
				return m.invoke(e);
			}else if(field[1] instanceof String[]){
				Method m = Party.class.getMethod(((String[]) field[1])[0]);
				Object obj = m.invoke(e);
				// For a chain such as getPartyAddress then getStreet, the second getter is looked
				// up on the runtime class of the first result. A null address throws, and the
				// catch turns that into a null cell.
				Method m2 = obj.getClass().getMethod(((String[]) field[1])[1]);
				return m2.invoke(obj);
			}
		}catch(Exception ex){
			// Also covers an index beyond the definition array.
			log.warn(ex);
		}
		// Also reached when the definition entry is neither a String nor a String array.
		return null;
	}
	
	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		if (columnIndex == 0)
			return 30;
		return super.getColumnPreferredWidth(columnIndex);
	}
	

}

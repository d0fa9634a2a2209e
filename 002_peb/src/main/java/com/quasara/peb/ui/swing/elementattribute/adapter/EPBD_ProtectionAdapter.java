/*
 * Lists EPBD protection components with their validity date, manufacturer and reference name.
 * Column 0 wraps each component in a new ValidityDateEPBDElement on every read. getColumnClass
 * declares that same class for column 0, so the type reported for the column matches the values it
 * holds.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapteur permettant d'afficher la liste des composants de protection EPBD
 */
@SuppressWarnings("javadoc")
public class EPBD_ProtectionAdapter extends AbstractTableAdapter<ProtectionComponentEPBD> {

	private static final Logger log = LogManager.getLogger(EPBD_ProtectionAdapter.class);
	
	public EPBD_ProtectionAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getAttribLabel("validityDateEPBD")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("manufacturer")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("manufacturerIdentifier")); //$NON-NLS-1$
	}

	@Override
	public Object getColumnValue(ProtectionComponentEPBD entity, int index) {
		if(index == 0) {
			return new ValidityDateEPBDElement(entity);
		}
		if(index == 1) {
			return entity.getManufacturer();
		}
		if(index == 2) {
			// The column headed manufacturerIdentifier shows the component's reference name.
			return entity.getReferenceName();
		}
		return null;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if(index == 0) {
			// Column 0 is set to 150 for both preferred and minimum width; other columns use the
			// base adapter's widths.
			return 150;
		}
		return super.getColumnPreferredWidth(index);
	}
	
	@Override
	public int getColumnMinimumWidth(int index) {
		if(index == 0) {
			return 150;
		}
		return super.getColumnMinimumWidth(index);
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex == 0) {
			return ValidityDateEPBDElement.class;
		}
		return super.getColumnClass(columnIndex);
	}
	
}

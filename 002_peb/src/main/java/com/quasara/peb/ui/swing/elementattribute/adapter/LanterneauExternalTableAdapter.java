/*
 * Lists lanterneau library elements in a table: id, reference name, description, U value to two
 * decimals, and a Utp column. init adds the Utp header only in a project library context when
 * p.isVL() is true. getColumnValue fills column 4 only in a project library context when
 * PAROI_TRANSLUCIDE_NON_VITRAGES has a non-null getUtpMax(); otherwise that cell is null. Both
 * methods read global singletons when called, so the columns follow that state at the time of the
 * call.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.Messages;

public class LanterneauExternalTableAdapter extends AbstractTableAdapter<Lanterneau> {

	public LanterneauExternalTableAdapter() {
		super();
	}

	public LanterneauExternalTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(Lanterneau entity, int index) {
		if (index == 0) {
			return entity.getId();
		} else if (index == 1) {
			return entity.getReferenceName();
		} else if (index == 2) {
			// A null description becomes an empty string so the cell shows blank.
			return entity.getDescription() != null ? entity.getDescription() : "";
		} else if (index == 3) {
			return formatDouble(entity.getUValue(), 2);
		} else if (index == 4
				&& DatabaseServices.getInstance().isProjectLibraryContext()
				&& ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES.getUtpMax() != null) {
			return entity.getAttributeValue(ElementAttributes.Utp);
		}

		return null;
	}

	@Override
	public void init() {
		boolean projectLib = DatabaseServices.getInstance().isProjectLibraryContext();
		Project p = EnergyStructureModel.getInstance().getProject();

		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("description"));
		columns.add(Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]");

		if (projectLib && p.isVL()) {
			columns.add(Messages.getString("Utp") + " [" + Messages.getAttribUnit("Utp") + "]");
		}
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == 0) {
			// The id column gets a narrow fixed width; every other column uses the base width.
			return 30;
		}
		return super.getColumnPreferredWidth(index);
	}

}

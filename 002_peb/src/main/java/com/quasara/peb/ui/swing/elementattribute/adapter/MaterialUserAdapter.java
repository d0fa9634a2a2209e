/*
 * Lists user materials in eight columns, like the base adapter but without a thickness column and
 * with volumic mass read directly as an attribute. It uses literal indexes 0 to 7 rather than the
 * inherited COLUMN_ fields, so init, getColumnValue, getColumnToolTip and the width methods must
 * change together. preFilter is inherited unchanged.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.util.Messages;

public class MaterialUserAdapter extends MaterialAdapter {

	public MaterialUserAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		// super.init is not called; these eight adds set header positions 0 to 7.
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("LibraryMaterial.Group"));
		columns.add(Messages.getString("LibraryMaterial.Type"));
		columns.add(Messages.getString("LibraryMaterial.LamdaUi") + " [" + Messages.getAttribUnit("LAMBDA_Ui") + "]");
		columns.add(Messages.getString("LibraryMaterial.LamdaUe") + " [" + Messages.getAttribUnit("LAMBDA_Ui") + "]");
		columns.add(Messages.getString("LibraryMaterial.Rui") + " [" + Messages.getAttribUnit("Rui") + "]");
		columns.add(Messages.getString("LibraryMaterial.VolumicMass") + " ["
				+ Messages.getAttribUnit("MATERIAL_MASSE_VOLUMIQUE") + "]");
		columns.add(Messages.getString("LibraryMaterial.MassicHeat") + " [" + Messages.getAttribUnit("MATERIAL_MASSIC_HEAT") + "]");
	}

	@Override
	public Object getColumnValue(Material entity, int index) {
		if (index == 0) {
			// The name column shows the reference name.
			return entity.getReferenceName();
		} else if (index == 1) {
			// The attribute's text form is used as the label key for both group and type.
			return Messages.getAttribLabel(entity.getAttributeValue(ElementAttributes.MATERIAL_GRP).toString());
		} else if (index == 2) {
			return Messages.getAttribLabel(entity.getAttributeValue(ElementAttributes.MATERIAL_TYPE).toString());
		} else if (index == 3) {
			// Uses the two-argument getDisplayValue overload, which takes no value type.
			return getDisplayValue(entity, ElementAttributes.LAMBDA_Ui);
		} else if (index == 4) {
			return getDisplayValue(entity, ElementAttributes.LAMBDA_Ue);
		} else if (index == 5) {
			return getDisplayValue(entity, ElementAttributes.Rui);
		} else if (index == 6) {
			// Volumic mass comes from the attribute itself rather than from the service label the
			// base adapter uses.
			return getDisplayValue(entity, ElementAttributes.MATERIAL_MASSE_VOLUMIQUE);
		} else if (index == 7) {
			return getDisplayValue(entity, ElementAttributes.MATERIAL_MASSIC_HEAT);
		}
		return null;
	}

	@Override
	public String getColumnToolTip(int index) {
		// Index 0 has no branch, so the name column has no tooltip.
		if (index == 1) {
			return Messages.getString("LibraryMaterial.Group");
		} else if (index == 2) {
			return Messages.getString("LibraryMaterial.Type");
		} else if (index == 3) {
			return Messages.getStringTip("LibraryMaterial.LamdaUi");
		} else if (index == 4) {
			return Messages.getStringTip("LibraryMaterial.LamdaUe");
		} else if (index == 5) {
			return Messages.getStringTip("LibraryMaterial.Rui");
		} else if (index == 6) {
			return Messages.getStringTip("LibraryMaterial.VolumicMass");
		} else if (index == 7) {
			return Messages.getStringTip("LibraryMaterial.MassicHeat");
		}
		return null;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// Numeric columns 3 to 7 are capped at 80, and the others return -1.
		if (index == 3 || index == 4 || index == 5 || index == 6 || index == 7) {
			return 80;
		}
		return -1;
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == 0) {
			return 70;
		}
		if (index == 1) {
			return 80;
		}
		if (index == 3 || index == 4 || index == 5 || index == 6 || index == 7) {
			return 35;
		}
		return -1;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// The group column gets the widest preferred width, while name and type return -1.
		if (index == 1) {
			return 350;
		}
		if (index == 3 || index == 4 || index == 5 || index == 6 || index == 7) {
			return 60;
		}
		return -1;
	}
}

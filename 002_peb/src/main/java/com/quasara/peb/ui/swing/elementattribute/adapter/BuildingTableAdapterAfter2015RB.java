package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellRenderer;

/**
 * Adaptateur permettant d'afficher les surfaces des zones fonctionnelles postérieures à 2015 selon leur type de construction
 */
public class BuildingTableAdapterAfter2015RB extends AbstractTableAdapter<FunctionalZone> {

	public BuildingTableAdapterAfter2015RB() {}

	/**
	 * Column order must match the index checks in getColumnValue. Column 0 is the name, then
	 * columns 1 to 4 hold one construction type each, in the same order.
	 */
	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("FZ_CONSTRUCTION_TYPE_NEW_RB") + "[" + Messages.getAttribUnit("AREA") + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add(Messages.getAttribLabel("FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB") + "[" + Messages.getAttribUnit("AREA") + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add(Messages.getAttribLabel("FZ_CONSTRUCTION_TYPE_BIG_RENO_RB") + "[" + Messages.getAttribUnit("AREA") + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		columns.add(Messages.getAttribLabel("FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB") + "[" + Messages.getAttribUnit("AREA") + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Each zone shows its area in just one of columns 1 to 4, the one that matches its
	 * construction type. The other type columns show "-". A zone with no construction type shows
	 * "?" in every type column. For example, a simple-renovation zone of 120 shows "-", "-", "-",
	 * 120.
	 */
	@Override
	public Object getColumnValue(FunctionalZone entity, int index) {
		//	On recupere la valeur de l'attribut FZ_CONSTRUCTION_TYPE_RB de la zone fonctionnelle
		final ElementAttributes fzConstructionTypeRB = entity.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
		//	Pour la 1ere colonne de la Table, on retourne le nom du Building suivi du nom de la zone fonctionnelle
		if (index == 0) {
			return entity.getBuilding().getName() + " - " +  entity.getName(); //$NON-NLS-1$
		} else if (fzConstructionTypeRB == null) {
			return "?"; //$NON-NLS-1$
		} else {
			//	La surface n'est affichee que dans la colonne correspondant au type de construction ou de renovation
			if (index == 1 && fzConstructionTypeRB == ElementAttributes.FZ_CONSTRUCTION_TYPE_NEW_RB) {
				final Double area = entity.getAttributeValue(entity.getFunctionalZoneArea(), Double.class);
				// If the area attribute is unset, the matching column shows "-" instead of an
				// empty cell.
				return area != null ? area : "-"; //$NON-NLS-1$
			} else if (index == 2 && fzConstructionTypeRB == ElementAttributes.FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB) {
				final Double area = entity.getAttributeValue(entity.getFunctionalZoneArea(), Double.class);
				return area != null ? area : "-"; //$NON-NLS-1$
			} else if (index == 3 && fzConstructionTypeRB == ElementAttributes.FZ_CONSTRUCTION_TYPE_BIG_RENO_RB) {
				final Double area = entity.getAttributeValue(entity.getFunctionalZoneArea(), Double.class);
				return area != null ? area : "-"; //$NON-NLS-1$
			} else if (index == 4 && fzConstructionTypeRB == ElementAttributes.FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB) {
				final Double area = entity.getAttributeValue(entity.getFunctionalZoneArea(), Double.class);
				return area != null ? area : "-"; //$NON-NLS-1$
			} else {
				return "-"; //$NON-NLS-1$
			}
		}
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Every column, including the name column, gets a new centered renderer on each call.
		return new CenteredTableCellRenderer();
	}
}

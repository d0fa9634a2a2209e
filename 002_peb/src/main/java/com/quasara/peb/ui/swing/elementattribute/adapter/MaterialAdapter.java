/*
 * Provides a Swing table adapter that lists library materials in nine columns. init builds the
 * headers from message keys and attribute units. getColumnValue, getColumnToolTip and the two
 * width methods look up the same column-index fields to return cell values, tooltips and widths.
 * The index fields are protected and not final, so a subclass constructor can renumber them, but
 * init must add headers in matching order. preFilter removes, in place, each material whose group
 * and type are not both authorised by a MaterialFilterService built for the material kind inferred
 * from the list.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.paroi.material.MaterialFilterService;
import com.quasara.peb.util.Messages;

import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MaterialAdapter extends AbstractTableAdapter<Material> {

	private static final Logger log = LogManager.getLogger(MaterialAdapter.class);
	/**
	 * Taken from the service facade singleton when the adapter is built; it supplies the volumic
	 * mass and thickness labels.
	 */
	private MaterialServices matSrv = ServicesFacade.getInstance().getMaterialServices();

	/**
	 * Column positions are instance fields rather than constants, so a subclass can shift them
	 * after super() returns; each value must equal the position of its header in init.
	 */
	protected int COLUMN_NAME = 0;
	protected int COLUMN_MATERIAL_GRP = 1;
	protected int COLUMN_MATERIAL_TYPE = 2;
	protected int COLUMN_LAMBDA_UI = 3;
	protected int COLUMN_LAMBDA_UE = 4;
	protected int COLUMN_RUI = 5;
	protected int COLUMN_VOLUMIC_MASS = 6;
	protected int COLUMN_THICKNESS = 7;
	protected int COLUMN_MATERIAL_MASSIC_HEAT = 8;

	public MaterialAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		// The order of these adds sets header positions 0 to 8, which the COLUMN_ fields must
		// match.
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("LibraryMaterial.Group"));
		columns.add(Messages.getString("LibraryMaterial.Type"));
		columns.add(Messages.getString("LibraryMaterial.LamdaUi") + " [" + Messages.getAttribUnit("LAMBDA_Ui") + "]");
		columns.add(Messages.getString("LibraryMaterial.LamdaUe") + " [" + Messages.getAttribUnit("LAMBDA_Ui") + "]");
		columns.add(Messages.getString("LibraryMaterial.Rui") + " [" + Messages.getAttribUnit("Rui") + "]");
		columns.add(Messages.getString("LibraryMaterial.VolumicMass") + " ["
				+ Messages.getAttribUnit("MATERIAL_MASSE_VOLUMIQUE") + "]");
		columns.add(Messages.getString("LibraryMaterial.Thickness") + " [" + Messages.getAttribUnit("EPAISSEUR") + "]");
		columns.add(Messages.getString("LibraryMaterial.MassicHeat") + " ["
				+ Messages.getAttribUnit("MATERIAL_MASSIC_HEAT") + "]");
	}

	@Override
	public Object getColumnValue(Material entity, int index) {
		Boolean homogoneous = entity.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,
				Boolean.class);
		if (homogoneous == null) {
			homogoneous = true;
		}
		// An if/else chain is used rather than a switch because case labels must be constants, and
		// these index fields can be reassigned by subclasses.
		if (index == COLUMN_NAME) {
			return entity.getName();
		} else if (index == COLUMN_MATERIAL_GRP) {
			return getDisplayValue(entity, ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		} else if (index == COLUMN_MATERIAL_TYPE) {
			return getDisplayValue(entity, ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		} else if (index == COLUMN_LAMBDA_UI) {
			return getDisplayValue(entity, ElementAttributes.LAMBDA_Ui, Double.class);
		} else if (index == COLUMN_LAMBDA_UE) {
			return getDisplayValue(entity, ElementAttributes.LAMBDA_Ue, Double.class);
		} else if (index == COLUMN_RUI) {
			return getDisplayValue(entity, ElementAttributes.Rui, Double.class);
		} else if (index == COLUMN_VOLUMIC_MASS) {
			// Volumic mass and thickness come from the material services as ready-made labels, and
			// a null label becomes an empty string.
			String val = matSrv.getVolumicMassLabel(entity);
			return val != null ? val : "";
		} else if (index == COLUMN_THICKNESS) {
			String val = matSrv.getThicknessLabel(entity);
			return val != null ? val : "";
		} else if (index == COLUMN_MATERIAL_MASSIC_HEAT) {
			return getDisplayValue(entity, ElementAttributes.MATERIAL_MASSIC_HEAT, Double.class);
		}

		// Any index that matches no column field gives an empty cell.
		return "";
	}

	@Override
	public String getColumnToolTip(int index) {
		// The name column has no branch, so its tooltip is null; group and type reuse their header
		// strings, and the other columns use the tip variant of their key.
		if (index == COLUMN_MATERIAL_GRP) {
			return Messages.getString("LibraryMaterial.Group");
		} else if (index == COLUMN_MATERIAL_TYPE) {
			return Messages.getString("LibraryMaterial.Type");
		} else if (index == COLUMN_LAMBDA_UI) {
			return Messages.getStringTip("LibraryMaterial.LamdaUi");
		} else if (index == COLUMN_LAMBDA_UE) {
			return Messages.getStringTip("LibraryMaterial.LamdaUe");
		} else if (index == COLUMN_RUI) {
			return Messages.getStringTip("LibraryMaterial.Rui");
		} else if (index == COLUMN_VOLUMIC_MASS) {
			return Messages.getStringTip("LibraryMaterial.VolumicMass");
		} else if (index == COLUMN_THICKNESS) {
			return Messages.getStringTip("LibraryMaterial.Thickness");
		} else if (index == COLUMN_MATERIAL_MASSIC_HEAT) {
			return Messages.getStringTip("LibraryMaterial.MassicHeat");
		}
		return null;
	}

	@Override
	public void preFilter(List<Material> materials) {
		// The filter service is built once per call, from the class inferred from the first
		// element; for example, a material whose group is authorised but whose type is not gets
		// removed.
		MaterialFilterService filterService = new MaterialFilterService(getMaterialClass(materials));
		// An explicit iterator is used so removal goes through Iterator.remove, since calling
		// List.remove inside a for-each loop would throw ConcurrentModificationException.
		for (Iterator<Material> iterator = materials.iterator(); iterator.hasNext();) {
			Material m = iterator.next();
			IElementAttributes t = m.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			IElementAttributes g = m.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
			if (!(filterService.getAuthorizedMaterialGroup().contains(g)
					&& filterService.getAuthorizedMaterials().contains(t))) {
				iterator.remove();
			}
		}
		// Logs the size that remains after filtering.
		log.debug("Material list size :" + materials.size());
	}

	/**
	 * Only the first element is examined, so a mixed list is treated as that element's kind.
	 * isEPBD() is checked before the instanceof tests, so a material flagged EPBD maps to
	 * MaterialEPBD whatever its runtime class. A null or empty list yields Material.class.
	 */
	private Class<? extends Material> getMaterialClass(List<Material> materials) {
		if (materials != null && !materials.isEmpty()) {
			Material material = materials.get(0);
			if (material.isEPBD()) {
				return MaterialEPBD.class;
			}
			if (material instanceof MaterialUser) {
				return MaterialUser.class;
			} else if (material instanceof MaterialDRT) {
				return MaterialDRT.class;
			} else if (material instanceof MaterialEPBD) {
				return MaterialEPBD.class;
			}
		}
		return Material.class;
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		// Indexes not listed return -1.
		if (index == COLUMN_NAME) {
			return 20;
		} else if (index == COLUMN_MATERIAL_GRP) {
			return 40;
		} else if (index == COLUMN_MATERIAL_TYPE) {
			return 50;
		} else if (index == COLUMN_LAMBDA_UI || index == COLUMN_LAMBDA_UE || index == COLUMN_VOLUMIC_MASS) {
			return 30;
		} else if (index == COLUMN_RUI) {
			return 50;
		} else if (index == COLUMN_THICKNESS) {
			return 20;
		} else if (index == COLUMN_MATERIAL_MASSIC_HEAT) {
			return 20;
		}
		return -1;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// The type column has no preferred width here and falls through to -1.
		if (index == COLUMN_NAME) {
			return 30;
		}
		if (index == COLUMN_MATERIAL_GRP) {
			return 150;
		}
		if (index == COLUMN_LAMBDA_UI || index == COLUMN_LAMBDA_UE || index == COLUMN_VOLUMIC_MASS) {
			return 70;
		}
		if (index == COLUMN_RUI) {
			return 100;
		}
		if (index == COLUMN_THICKNESS) {
			return 70;
		}
		if (index == COLUMN_MATERIAL_MASSIC_HEAT) {
			return 45;
		}
		return -1;
	}

}

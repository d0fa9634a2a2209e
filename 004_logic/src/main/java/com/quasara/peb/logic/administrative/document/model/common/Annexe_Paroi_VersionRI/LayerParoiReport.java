/*
 * Collects report data for one wall, which may be a ParoiTypeGroup of several walls. The
 * constructor builds TableListParoi rows for the wall or its group members once. All other queries
 * read paroi.getType() on each call: the LayerDetails of its layers, the wall image and the flags
 * the report template uses to pick a table layout and a U or R display mode.
 */
package com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.Messages;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LayerParoiReport {
	private Paroi paroi;
	private List<TableListParoi> tableListParoi;

	/**
	 * A group gets one row per member wall; any other wall gets a single row for itself.
	 */
	public LayerParoiReport(Paroi paroi) {
		this.paroi = paroi;
		tableListParoi = new ArrayList<>();
		if (paroi instanceof ParoiTypeGroup pc) {
			for (Paroi p : pc.getParois()) {
				tableListParoi.add(new TableListParoi(p));
			}
		} else {
			tableListParoi.add(new TableListParoi(paroi));
		}
	}

	/**
	 * Zone-filtered variant: group members are kept only if their functional zone is this one
	 * (compared by identity) and they have a requirement. A single wall is kept on zone alone, and
	 * the row list can end up empty.
	 */
	public LayerParoiReport(Paroi paroi, FunctionalZone functionalZone) {
		this.paroi = paroi;
		tableListParoi = new ArrayList<>();
		if (paroi instanceof ParoiTypeGroup pc) {
			for (Paroi p : pc.getParois()) {
				if (p.getFunctionalZone() == functionalZone && p.hasExigence()) {
					tableListParoi.add(new TableListParoi(p));
				}
			}
		} else if (paroi.getFunctionalZone() == functionalZone) {
			tableListParoi.add(new TableListParoi(paroi));
		}
	}

	// returns an empty list if the wall type has no layers
	public List<LayerDetails> getLayerReports() {
		List<LayerDetails> layerReports = new ArrayList<>();
		if (paroi.getType() instanceof AbstractWall) {
			// Layers come from the wall's own type, so a group reports the layers of the group's
			// type.
			for (Layer layer : ((AbstractWall) paroi.getType()).getLayers()) {
				layerReports.add(new LayerDetails(layer));
			}
		}
		return layerReports;
	}

	public boolean isLayerElement() {
		if (paroi.getType() instanceof AbstractWall) {
			// Layered walls count as layer elements only when their U is not given directly.
			Boolean test = paroi.getType().getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
			if (test) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public List<TableListParoi> getTableListParoi() {
		return tableListParoi;
	}

	public InputStream getParoiImg() {
		return DocumentToolsUtil.getParoiImg(getParoiType());
	}

	// ================================================================================================================
	// ELEMENT WALL
	// ================================================================================================================
	public ParoiType getParoiType() {
		return paroi.getType();
	}

	public String getSmartParoiType() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW && ParoiClassifier.isParoiHorizontal(paroi)) {
			return Messages.getString("WindowRoof");
		}
		return paroi.getTypeOf().toString();
	}

	public boolean isTypeGlassBrick() {
		return paroi.getType() instanceof GlassBrick;
	}

	/**
	 * Wraps this report in a one-element list so a template can iterate it like a list of reports.
	 */
	public List<LayerParoiReport> getReports() {
		List<LayerParoiReport> fake = new ArrayList<>();
		fake.add(this);
		return fake;
	}

	public boolean isTypeWindow() {
		return paroi.getType() instanceof Window;
	}

	public boolean isTypeDoor() {
		return paroi.getType() instanceof Door;
	}

	public boolean isTypeAbstractWall() {
		return paroi.getType() instanceof AbstractWall;
	}

	public boolean isTypeCurtainWall() {
		return paroi.getType() instanceof CurtainWall;
	}

	public boolean isU_direct() {
		// U direct does not apply to ground, cave and crawl-space environments
		if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
			return false;
		} else {
			return getParoiType().getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
		}
	}

	public boolean isR_direct() {
		// R direct only applies to ground, cave and crawl-space environments
		if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
			return getParoiType().getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
		} else {
			return false;
		}
	}

	/**
	 * Each of the two flags already depends on whether the environment is ground, cave or crawl
	 * space, so at most one of them can be true.
	 */
	public boolean isU_or_r_direct() {
		return (isU_direct() || isR_direct());
	}

	public boolean isWindowSimple() {
		return testWindowType(ElementAttributes.WINDOW_FENETRE_SIMPLE);
	}

	public boolean isWindowVantauxDedouble() {
		return testWindowType(ElementAttributes.WINDOW_VANTAUX_DEDOUBLES);
	}

	public boolean isWindowDouble() {
		return testWindowType(ElementAttributes.WINDOW_DOUBLES_FENETRES);
	}

	/**
	 * Non-window types always give false; otherwise WINDOW_TYPE is compared by identity with the
	 * requested constant, and a missing type gives false.
	 */
	private boolean testWindowType(IElementAttributes type) {
		if (!isTypeWindow()) {
			return false;
		}
		IElementAttributes find = (IElementAttributes) paroi.getType().getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);
		return find != null && find == type;
	}

	/**
	 * These three flags split wall categories by table layout: WALL, FLOOR_CEILING and ROOF use U
	 * and R; WINDOW and CURTAIN_WALL use U, Ug and PHI; TROMBEWALL, GLASS_BRICK and DOOR use U and
	 * PHI. Other categories get false from all three.
	 */
	public boolean isList_U_R() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.WALL) {
			return true;
		}
		if (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
			return true;
		}
		if (paroi.getTypeOf() == ParoiType.TypeOf.ROOF) {
			return true;
		}
		return false;
	}

	public boolean isList_U_Ug_PHI() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW) {
			return true;
		}
		if (paroi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
			return true;
		}
		return false;
	}

	public boolean isList_U_PHI() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.TROMBEWALL) {
			return true;
		}
		if (paroi.getTypeOf() == ParoiType.TypeOf.GLASS_BRICK) {
			return true;
		}
		if (paroi.getTypeOf() == ParoiType.TypeOf.DOOR) {
			return true;
		}
		return false;
	}

}

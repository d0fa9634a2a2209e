/*
 * Supplies template data for one wall's technical detail. It answers questions about the wall's
 * element type (window, door, layered wall, lanterneau, glass brick), its U/R input mode and the
 * value list to show. For a wall group the constructor expands it into one IncludedParoiReport per
 * member wall within the given functional zones; any other wall gives a single entry. Most
 * predicates check paroi.getType() with instanceof or read its attributes. Several list getters
 * wrap a single object in a list so that the template can iterate over it.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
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

public class ParoiTechnoReport {

	private Paroi paroi;

	/**
	 * Filled once in the constructor and returned as is by getIncludedParoiReports.
	 */
	private List<IncludedParoiReport> includedParoiReports;

	public ParoiTechnoReport(Paroi paroi, List<FunctionalZone> functionalZoneList) {
		this.paroi = paroi;

		includedParoiReports = new ArrayList<>();
		if (paroi instanceof ParoiTypeGroup) {
			ParoiTypeGroup pc = (ParoiTypeGroup) paroi;
			// Only walls of the group that lie within the zones passed to the constructor are
			// included.
			for (Paroi p : pc.getParoisWithin(functionalZoneList)) {
				includedParoiReports.add(new IncludedParoiReport(p));
			}
		} else {
			includedParoiReports.add(new IncludedParoiReport(paroi));
		}
	}
	
	/**
	 * For Layer
	 */
	public List<LayerReport> getLayerReports() {
		List<LayerReport> layerReports = new ArrayList<>();
		// Empty when the type is not an AbstractWall; otherwise one LayerReport per layer, in the
		// wall's layer order.
		if (paroi.getType() instanceof AbstractWall) {

			for (Layer layer : ((AbstractWall) paroi.getType()).getLayers()) {
				layerReports.add(new LayerReport(layer));
			}
		}
		return layerReports;
	}
	
	/**
	 * Affiche le tableau des couches d'un élément composite seulement si c'est un composite et que U n'est pas pris directement
	 */
	public boolean isLayerElement() {
		if (paroi.getType() instanceof AbstractWall) {
			// A layered wall shows its layer table only when U is not entered directly: U_DIRECT
			// true gives false, anything else gives true.
			Boolean test = (Boolean) paroi.getType().getAttribute(ElementAttributes.U_DIRECT, Boolean.class);
			if (test) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public boolean isDisplayG() {
		// For windows, g is displayed only when the classifier says E attributes are needed; every
		// non-window type displays it.
		if (paroi.getType() instanceof Window) {
			return ParoiClassifier.isEAttributesNeeded(paroi);
		}
		return true;
	}

	/**
	 * Pour le détail d'un groupe de paroi uniquement
	 * sinon on met une liste à 1
	 */
	public List<IncludedParoiReport> getIncludedParoiReports() {
		return includedParoiReports;
	}

	public InputStream getParoiImg() {
		return DocumentToolsUtil.getParoiImg(getParoiType());
	}

	public ParoiType getParoiType() {
		return paroi.getType();
	}
	
	public String getSmartParoiType() {
		// A window that the classifier sees as horizontal is labelled as a roof window; every
		// other wall uses its TypeOf's toString.
		if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW && ParoiClassifier.isParoiHorizontal(paroi)) {
			return Messages.getString("WindowRoof");
		}
		return paroi.getTypeOf().toString();
	}
	
	public boolean isTypeGlassBrick() {
		return paroi.getType() instanceof GlassBrick;
	}
	
	/**
	 * For ParoiDoorWindow detail
	 */
	public List<ParoiDoorWindowReport> getParoiDoorWindowReports() {
		// Single-element list so the door/window detail section can be bound as a collection.
		List<ParoiDoorWindowReport> fake = new ArrayList<>();
		fake.add(new ParoiDoorWindowReport(paroi));
		return fake;
	}
	
	public List<ParoiTechnoReport> getReports() {
		List<ParoiTechnoReport> fake = new ArrayList<>();
		fake.add(this);
		return fake;
	}
	
	/**
	 * Pour décider de l'affichage des ug et autres paramètres vitrés
	 */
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
	
	/**
	 * For display "probleme urls"
	 */
	public boolean isUrlDisplay() {
		// Fully qualified because the imported ParoiClassifier is the util class of the same
		// simple name; this one comes from the exigences package.
		com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
		if (paroiClassifier.getParoiClassification().isUrl()) {
			return true;
		}
		return false;
	}
	
	public boolean isU_direct() {
		// Ground, cave and VS walls never report direct U; isR_direct reads R_DIRECT only for
		// those walls. isU_or_r_direct therefore checks U_DIRECT for other walls and R_DIRECT for
		// these.
		if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
			return false;
		}
		return (boolean) getParoiType()
				.getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
	}

	public boolean isR_direct() {
		if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
			return (boolean) getParoiType()
					.getAttributeValue(ElementAttributes.R_DIRECT, Boolean.class);
		}
		return false;
	}
	
	public boolean isU_or_r_direct() {
		return isU_direct() || isR_direct();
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
	
	public boolean isLanterneau() {
		return paroi.getTypeOf() == ParoiType.TypeOf.LANTERNEAU;
	}
	
	public boolean isWithCostiere() {
		// A missing AVEC_COSTIERE attribute counts as "without costière".
		Boolean avec_costiere = (Boolean) paroi
				.getType().getAttributeValue(ElementAttributesExtend.AVEC_COSTIERE, Boolean.class);
		if (avec_costiere != null) {
			 return avec_costiere;
		}
		return false;
	}

	public String getLanterneauValueU() {
		// With costière the U_RC value is shown, otherwise U_R, both with two decimals and "?"
		// when the value is missing. An unset AVEC_COSTIERE gives an empty string.
		Boolean avec_costiere = (Boolean) paroi
				.getType().getAttributeValue(ElementAttributesExtend.AVEC_COSTIERE, Boolean.class);
		if (avec_costiere != null) {
			if (avec_costiere) {
				return Utils.formatDouble((Double) paroi
						.getType().getAttributeValue(ElementAttributesExtend.U_RC, Double.class), 2, "?");
				}
			return Utils.formatDouble((Double) paroi
					.getType().getAttributeValue(ElementAttributesExtend.U_R, Double.class), 2, "?");
		}
		return "";
	}

	private boolean testWindowType(IElementAttributes type) {
		if (!isTypeWindow()) {
			return false;
		}
		
		// Non-windows are never of a window subtype; for windows the WINDOW_TYPE attribute must be
		// the very constant asked for.
		IElementAttributes find = (IElementAttributes) paroi.getType().getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);

		return find != null && find == type;
	}
	
	/**
	 * u_r
	 */
	public boolean isList_U_R() {
		// Chooses the U/R value list for walls, floors/ceilings and roofs. Windows and curtain
		// walls use the U/Ug/phi list, while Trombe walls, glass bricks, doors and lanterneaux use
		// the U/phi list. Any other TypeOf matches none of the three.
		if (paroi.getTypeOf() == ParoiType.TypeOf.WALL) {
			return true;
		} else if (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
			return true;
		} else if (paroi.getTypeOf() == ParoiType.TypeOf.ROOF) {
			return true;
		}
		return false;
	}
	
	/**
	 * u ug phi
	 */
	public boolean isList_U_Ug_PHI() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW) {
			return true;
		} else if (paroi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
			return true;
		} 
		return false;
	}
	
	/**
	 * u phi
	 */
	public boolean isList_U_PHI() {
		if (paroi.getTypeOf() == ParoiType.TypeOf.TROMBEWALL) {
			return true;
		} else if (paroi.getTypeOf() == ParoiType.TypeOf.GLASS_BRICK) {
			return true;
		} else if (paroi.getTypeOf() == ParoiType.TypeOf.DOOR) {
			return true;
		}  else if (paroi.getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
			return true;
		}  
		return false;
	}
}

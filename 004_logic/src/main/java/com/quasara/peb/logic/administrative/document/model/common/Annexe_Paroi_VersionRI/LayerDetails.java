/*
 * Turns one Layer into the display strings of a wall report row: its position, thickness, material
 * description, thermal resistance R and surface-resistance label. Every getter reads attributes on
 * demand from the layer, its main or joint material or its material fractions, so results follow
 * later model changes. getR also looks at sibling walls when the layer's paroi is a
 * ParoiTypeGroup. getRs looks at the layer's whole wall and at the environment ParoiClassifier
 * reports for it. Numbers are formatted through Utils.formatDouble with "?" as the fallback text.
 */
package com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class LayerDetails {
	private Layer layer;


	public LayerDetails(Layer layer) {
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	public String getIndex() {
		// LAYER_INDEX is zero-based, so one is added before formatting with no decimals; a stored
		// 0.0 prints as "1".
		Double Idx = layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
		return Utils.formatDouble(Idx + 1, 0, "?");
	}

	public String getThickness() {
		IElementAttributes layerType;
		layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		// Combined-material layers skip all material checks and go straight to the layer's own
		// LAYER_D; the enum constants are compared by identity.
		if (layerType != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
			Material material = layer.getMainMaterial();
			if (material == null) {
				return "?";
			}

			// A heterogeneous material shows its allowed thickness range instead of the layer's
			// thickness. The bounds are appended as plain Double text, not through formatDouble.
			Boolean hetero = !material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,
							Boolean.class);
			if (hetero) {
				Double epMin = material.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
				Double epMax = material.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);

				StringBuilder str = new StringBuilder();
				// Worked cases: no bounds gives "-"; min 0.05 only gives "> 0.05"; max 0.2 only
				// gives "≤ 0.2"; min and max both 0.1 gives "0.1"; min 0.1 and max 0.2 gives "0.1
				// ≤ d ≤ 0.2".
				if (epMin == null && epMax == null) {
					str.append("-");
				} else if (epMax == null) {
					str.append("> ").append(epMin);
				} else if (epMin == null) {
					str.append("\u2264 ").append(epMax);
				} else if (epMin.doubleValue() == epMax.doubleValue()) {
					str.append(epMin);
				} else {
					str.append(epMin).append(" \u2264 d \u2264 ").append(epMax);
				}

				return str.toString();
			}

			// isValuePresent is checked first, so a material without MATERIAL_R_DIRECT counts as
			// false instead of unboxing a missing value.
			Boolean rdirect = material.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT)
							&& material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);
			// Materials with a directly given R, and strongly ventilated air, show "-" instead of
			// a thickness.
			if (rdirect ||
							material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) {
				return "-";
			}
		}

		// Reached for combined layers and for homogeneous materials that are neither R-direct nor
		// strongly ventilated air; shows the thickness with three decimals.
		final Double layerD = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
		return Utils.formatDouble(layerD, 3, "?");
	}

	public String getMaterialName() {
		ElementAttributes layerType;
		layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		// Each layer type builds its text from different materials, and each material goes through
		// the private getMaterialName(Material).
		switch (layerType) {
			case LAYER_TYPE_SIMPLE:
			{
				Material material = layer.getMainMaterial();
				return getMaterialName(material);
			}
			// Masonry shows two lines: the main material, then the localized "Joint" label and the
			// joint material.
			case LAYER_TYPE_MASONRY:
			{
				Material mainMat = layer.getMainMaterial();
				Material jointMat = layer.getJointMaterial();
				StringBuffer sb = new StringBuffer();
				sb.append(getMaterialName(mainMat));
				sb.append("\n");
				sb.append(Messages.getString("Joint")).append(": ").append(getMaterialName(jointMat));
				return sb.toString();
			}
			case LAYER_TYPE_COMBINED_MATERIALS:
			{
				StringBuffer sb = new StringBuffer();
				// One line per fraction, each ending in a newline, the last one included; the
				// fraction is scaled to a percentage before formatting, so 0.25 is passed as 25.0.
				for (MaterialFraction materialFraction : layer.getMaterialFractions()) {
					Material mat = materialFraction.getMaterial();
					sb.append(Messages.getString("LayerListCellRenderer.PercOf",materialFraction.getFraction() * 100));
					sb.append(" ").append(getMaterialName(mat)).append("\n");
				}
				return sb.toString();
			}
			default:
				return "ceci est un nom de matériau assez grand (même trop grand)" + "-  - \u03BBU: 0.4";
		}
	}

	public String getR() {
		// For a wall-type group, the layer at the same index is read from each member's layered
		// element. Distinct R texts are collected and at most two are shown.
		if(layer.getParoi() !=null && layer.getParoi() instanceof ParoiTypeGroup){
			final Double index_layer=layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
			List<String> values=new ArrayList<>();
			for ( Paroi p : ((ParoiTypeGroup) layer.getParoi()).getParois()){
				AbstractLayeredElement layeredElement=null;
				if (p.getType() instanceof AbstractLayeredElement){
					layeredElement= (AbstractLayeredElement) p.getType();
				}else if(layer.getContexts().get(0).getParentContext() instanceof AbstractLayeredElement){
					layeredElement=((AbstractLayeredElement)(layer.getContexts().get(0)).getParentContext());
				}else{
					throw new RuntimeException("AbstractLayeredElement not found for entity : "+layer);
				}
				// The member must have a layer at this position, or List.get throws.
				Layer l=layeredElement.getLayers().get(index_layer.intValue());
				final Double result=l.getAttributeValue(ElementAttributes.R, Double.class);
				// Members without R are skipped, but any NaN R ends the search at once with the
				// localized "na".
				if(result==null){
					continue;
				}
				if (Double.isNaN(result)) {
					return Messages.getString("na");
				}
				String vs= Utils.formatDouble(result, 3, "?");
				// Duplicates are compared after formatting, so 0.1204 and 0.1199 both become
				// "0.120" and count once.
				if(!values.contains(vs)){
					values.add(vs);
				}

			}
			if(!values.isEmpty()){
				if(values.size()==1){
					return values.get(0);
				}else{
					// Only the first two distinct values are joined with a carriage return, so R
					// values 0.120, 0.250 and 0.300 print as "0.120\r0.250".
					return values.get(0)+'\r'+values.get(1);
				}
			}
		}
		// Reached for non-group walls, and for groups where no member had an R; the layer's own R
		// is then used.
		final Double result = layer.getAttributeValue(ElementAttributes.R, Double.class);
		if (result != null && Double.isNaN(result)) {
			return Messages.getString("na");
		}
		return Utils.formatDouble(result, 3, "?");
	}

	public String getRs() {
		StringBuffer sb = new StringBuffer();
		// External contact is tested first, and only when the wall has no strongly ventilated or
		// thick air layer. With neither Rse nor Rsi chosen, the result is just a space and the
		// unit.
		if (isInContactWithExt() && !containsLayerAirFortementVentile()) {
			sb.append(Messages.getString("LayersEditor.Rse")).append(" "); 
			sb.append(Messages.getString("LayersEditor.RseShort")); 
		} else if (isInContactWithGround()) {
			sb.append(Messages.getString("LayersEditor.Rsi")).append(" "); 
			sb.append(Messages.getString("LayersEditor.RsiShort")); 
		}
		sb.append(" ").append(Messages.getString("LayersEditor.RT.unit"));
		return sb.toString();
	}

	private String getMaterialName(Material material) {
		// A missing material shows the localized "no material" text instead of failing.
		if (material == null) {
			return Messages.getString("LayerListCellRenderer.no_material"); 
		}

		MaterialServices matSrv = ServicesFacade.getInstance().getMaterialServices();
		ElementAttributes group = material.getAttributeValue(ElementAttributes.MATERIAL_GRP,
						ElementAttributes.class);
		ElementAttributes type = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
						ElementAttributes.class);
		String addDesc = matSrv.getMaterialAdditionalDescription(material);

		Double Rui = material.getAttributeValue(ElementAttributes.Rui, Double.class);
		Double landaU = material.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);

		StringBuffer sb = new StringBuffer();
		// User-defined and EPBD materials show their own name. Library materials show the
		// localized label of their type, then their group in parentheses.
		if ((material instanceof MaterialUser) || (material.isEPBD())) {
			sb.append(material.getName());
		} else {
			if (type == null) {
				// A library material without a type returns an empty string at once, so λU and the
				// extra description are skipped too.
				return "";
			}
			sb.append(Messages.getAttribLabel(type.name()));
			if (group != null) {
				sb.append(" (").append(Messages.getAttribLabel(group.name())).append(")"); 
			}
		}

		// λU is shown only when the material has no Rui, has a λU, and its R is not given
		// directly; MATERIAL_R_DIRECT is read only when present.
		if (Rui == null && landaU != null && ((!material.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT)) || (material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class) == false))) {
			sb.append(" - \u03BBU: ").append(landaU);
		}

		// The extra description comes from MaterialServices and is added after " - " when it is
		// not null.
		if (addDesc != null) {
			sb.append(" - ").append(addDesc);
		}
		return sb.toString();
	}

	/**
	 * Verifies if the wall of the layer contains a strongly ventilated air layer
	 * or an air layer thicker than 0.3
	 * @return boolean with condition result
	 */
	protected boolean containsLayerAirFortementVentile() {
		AbstractWall wall = layer.getAbstractWall();
		// The loop variable hides the field, so every layer of the wall is checked, not only the
		// wrapped one.
		for (Layer layer : wall.getLayers()) {
			IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE,
							ElementAttributes.class);
			// Only simple layers are checked; masonry and combined layers never count, and simple
			// layers without a material are skipped.
			if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE) {
				Material mat = layer.getMainMaterial();
				if (mat == null) {
					continue;
				}
				IElementAttributes materialGroup = (IElementAttributes) mat.getAttributeValue(
								ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
				IElementAttributes materialType = (IElementAttributes) mat.getAttributeValue(
								ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
				if (materialGroup == ElementAttributes.MATERIAL_GRP_AIR) {
					if (materialType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) {
						return true;
					} else {
						Double d = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
						// The limit is strict: an air layer with LAYER_D 0.35 counts, one with
						// exactly 0.3 does not.
						if (d != null && d > 0.3) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Verifies if wall is contact with external environment
	 * @return boolean
	 */
	private boolean isInContactWithExt() {
		return ParoiClassifier.isExternalEnvironment(layer.getAbstractWall().getParoi());
	}

	/**
	 * Verifies if wall is contact with ground
	 * 
	 * @return boolean
	 */
	private boolean isInContactWithGround() {
		return ParoiClassifier.isGroundEnvironment(layer.getAbstractWall().getParoi());
	}

}

/*
 * Provides per-material services around a Material: it classifies the material as isolation,
 * in-situ, coated, XPS or sprayed polyurethane from its group and type attributes, looks up
 * reference materials in the homogeneous and non-homogeneous record singletons, and copies their
 * values onto a material with Source.ANNEX. It also picks the lambda U value for the material from
 * the kind of holder it sits in. Instance methods act on the material given to the constructor and
 * pass this service's options on to attribute reads and derived services, while static helpers
 * take the material as an argument. For perforated bricks, getLambdaU estimates a density, finds
 * the reference entry whose density range contains it, and copies that entry's lambdas back onto
 * the material.
 */
package com.quasara.peb.model.services;

import static com.quasara.peb.model.attr.ElementAttributes.*;

import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.MaterialHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.libraries.elements.MaterialSourceLink;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.ref.HomogeneousMaterial;
import com.quasara.peb.model.ref.HomogeneousMaterialReferenceRecords;
import com.quasara.peb.model.ref.IRefMaterialRecords;
import com.quasara.peb.model.ref.NonHomogeneousMaterial;
import com.quasara.peb.model.ref.NonHomogeneousMaterialReferenceRecords;
import com.quasara.peb.model.ref.RefMaterial;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MaterialServices extends AbstractService {

	/**
	 * Static so that the static helpers below can log as well as the instance methods.
	 */
	private static Logger log = LogManager.getLogger(MaterialServices.class);
	/**
	 * Material that every instance method works on; the no-argument constructor leaves it null, so
	 * with that constructor only the static helpers and the methods that test for null are usable.
	 */
	private Material material;
	

	public MaterialServices() {
	}
	
	/**
	 * The options are stored through addServiceOptions and later passed on by getServiceOptions
	 * and serviceOptions to attribute reads and to the services this one creates.
	 */
	public MaterialServices(Material material, ServiceOptions ...serviceOptions) {
		this.material = material;
		addServiceOptions(serviceOptions);

	}
	
	/**
	 * True only when the group is set, the material counts as isolation under isIsolationMaterial,
	 * and the type is one of the two sprayed or injected polyurethane types; both attributes are
	 * read before any other check.
	 */
	public boolean isSprayedPUR() {
		IElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		return (materialGroup != null)
				&& (material != null)
				&& (material.getService(getServiceOptions()).isIsolationMaterial())
				&& (materialType == ElementAttributes.MATERIAL_POLYURETHANE_PROJETE
						|| materialType == ElementAttributes.MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU);

	}
	
	
	/**
	 * Outside the VL mode, membership in the five groups of getIsolationGroups decides; for
	 * example a material in MATERIAL_GRP_EPBD_NON_HOMOGENE counts as isolation, and a material
	 * with no group does not.
	 */
	public boolean isIsolationMaterial() {
		
		/**
		 * In the Virtual Layer mode, a material shall not be considered as an isolation material.
		 * A algorithm is implemented to define if the user composition is good enough to consider the layer as
		 * an isolation layer.
		 * @see LayerServices#isIsolationLayerWithVirtualLambdaVL()
		 */
		if(material.isVL()) {
			return isIsolationMaterialVL();
		}
		
		IElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		return materialGroup != null && getIsolationGroups().contains(materialGroup);
	}
	
	/**
	 * Check if the material can have the behavior of an isolation material.
	 * The following method lets the user the possibility to initialize specific materials group/type in order to enable this method / button.
	 */
	public boolean isPossibleIsolationVL() {
		// Acts as a filter for isIsolationMaterialVL: non-VL materials and air are rejected,
		// plaster is accepted only as the light-aggregate type, and the listed membrane, rubber,
		// textile, flooring and board types are rejected; when group or type is missing, the
		// material is still accepted.
		if(material.isVL()) {
			ElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
			ElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			
			// no isolation material behavior for air layer
			if(isMaterialAirGroup()) {
				return false;
			}
			if(materialGroup !=null && materialType !=null) {
				
				// Group and type both UNKNOW means nothing has been chosen yet, so there is
				// nothing to judge.
				if(materialGroup == ElementAttributes.UNKNOW && materialType == ElementAttributes.UNKNOW)
					return false;
				
				switch (materialGroup) {
				case MATERIAL_GRP_PLATRE:
					if(materialType != ElementAttributes.MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER)
						return false;
					break;
				default:
					break;
				}
	
				switch (materialType) {
				case MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS:
				case MATERIAL_MEMBRANE_BITUMEUSE:
				case MATERIAL_CAOUTCHOUC:
				case MATERIAL_TAPIS_TEXTILE:
				case MATERIAL_LINOLEUM_CARREAUX_PVC:
					return false;
				default:
					break;
				}

			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Performs a calculation of lambda U without checking the material group
	 * then checks the value of lambda U to determine is the material is an isolation material.
	 */
	public boolean isIsolationMaterialVL() {
		// Lambda U is computed with adjusted options and compared against the threshold in
		// LayerServices.isLambdaIsolation. A UserChoiceNeededException is answered by the layer's
		// own virtual-lambda test, but only for a simple-type Layer holder; for any other holder,
		// or when the first check fails, the result is false.
		if(isPossibleIsolationVL()) {
			MaterialHolder materialHolder = getMaterialHolder();
			try {
				// Copying keeps this service's own option list unchanged while the options are
				// adjusted for the evaluation.
				List<ServiceOptions> lambdaEvaluationOptions = new ArrayList<ServiceOptions>(serviceOptions);
				/**
				 * The SOURCE_CALCULATION option must be removed in order to have lambda U appropriately computed
				 */
				lambdaEvaluationOptions.remove(ServiceOptions.SOURCE_CALCULATION);
				/**
				 * Check that an exception is thrown when the lambda u 
				 * attribute is not set.
				 */
				lambdaEvaluationOptions.add(ServiceOptions.UNSET_ATTRIBUTE_CHECK);
				// A separate service built from the adjusted options computes lambda U against the
				// same holder, so this service keeps its original options.
				MaterialServices materialService = material.getService(lambdaEvaluationOptions.toArray(new ServiceOptions[0]));
				Double lambdaU = materialService.getLambdaU(materialHolder);
				return LayerServices.isLambdaIsolation(lambdaU);
			} catch (UserChoiceNeededException userChoiceNeededException) {
				/*Exception handles the case when the lambda U selected is LAMBDA_Ui/LAMBDA_E */
				if(materialHolder instanceof Layer

						&&
						materialHolder.getAttributeValue(ElementAttributes.LAYER_TYPE) == ElementAttributes.LAYER_TYPE_SIMPLE) {
					// Used when lambda U cannot be chosen without the user (for example LAMBDA_Ui
					// versus LAMBDA_E), so the isolation decision moves to the layer.
					return ((Layer)materialHolder).getService(getServiceOptions()).isIsolationLayerWithVirtualLambdaVL();
				}

			}
		}
		return false;

	}

	/**
	 * Return a reference material by getting the sourceLink
	 * @param in The source link to retreive the material.
	 * @return the material or null if not found.
	 */
	public RefMaterial getRefMaterial(MaterialSourceLink in) {
		// The link's origin picks the record set; an origin with no record set gives null, while a
		// missing id is left to the record set's getMaterialById.
		IRefMaterialRecords reference = getReferenceRecords(in.getOrigin());
		if (reference != null) {
			return reference.getMaterialById(in.getId());
		}
		return null;
	}

	/*
	 * Multiple values can be associated to a same couple (mat_grp, mat_type, epaisseur)! Or? is
	 * that possible?
	 */
	/**
	 * Retrieve the Reference materials corresponding to the group and type.
	 * @param materialOrigin the Material Origin (Non homogenous material, Homogenous material)
	 * @param group the attribute corresponding to the Material group
	 * @param in the attribute corresponding to the Material type
	 * @return List. the corresponding reference material.
	 */
	public List<RefMaterial> getRefMaterial(MaterialOrigin materialOrigin,
											IElementAttributes group, IElementAttributes in) {
		// Returns null when the origin has no record set, unlike getGroups and getType, which
		// return an empty list in that case.
		IRefMaterialRecords reference = getReferenceRecords(materialOrigin);
		if (reference != null) {
			return reference.getRefMaterials(group, in);
		}
		return null;

	}

	/**
	 * Static form of the id lookup, usable without a material instance.
	 */
	public static RefMaterial getRefMaterialById(MaterialOrigin materialOrigin, Long Id) {
		IRefMaterialRecords reference = getReferenceRecords(materialOrigin);
		if (reference != null) {
			return reference.getMaterialById(Id);
		}
		return null;
	}

	/**
	 * Both arguments must be non-null. Origin, group and type are compared by reference;
	 * homogeneous entries must also have exactly equal exterior and interior lambdas. Ids and any
	 * other fields are not compared, so two distinct entries with the same group, type and lambdas
	 * count as the same.
	 */
	public static boolean isSameRefMaterial(RefMaterial first, RefMaterial second) {
		if (first.getOrigin() != second.getOrigin()) {
			return false;
		}
		if (first.getGroup() != second.getGroup()) {
			return false;
		}
		if (first.getType() != second.getType()) {
			return false;
		}
		if (first.getOrigin() == MaterialOrigin.HOMOGENEOUS_MATERIAL) {
			double firstLambda_u_e = ((HomogeneousMaterial) first).getLambda_u_e();
			double secondLambda_u_e = ((HomogeneousMaterial) second).getLambda_u_e();
			double firstLambda_u_i = ((HomogeneousMaterial) first).getLambda_u_i();
			double secondLambda_u_i = ((HomogeneousMaterial) second).getLambda_u_i();
			if (firstLambda_u_e != secondLambda_u_e || firstLambda_u_i != secondLambda_u_i) {
				return false;
			} 
		}
		return true;
	}

	/**
	 * Retrieve the material for wich rho is included in ]massic_volume_min, massic_volume_max].
	 * @param materialOrigin the Material Origin (Non homogenous material, Homogenous material)
	 * @param group the attribute corresponding to the Material group
	 * @param in the attribute corresponding to the Material type
	 * @param rho_avg the massice volume
	 * @return the corresponding reference material or null if no reference records exist for the origin.
	 */
	public static RefMaterial getRefMaterialByMasseVolumique(MaterialOrigin materialOrigin,
															 IElementAttributes group, ElementAttributes in, Double rho_avg) {
		// Only homogeneous entries are considered, and the first whose range ]min, max] contains
		// rho is returned. Example: with entries ]400,600] and ]600,900], rho 600 gives the first,
		// rho 700 the second, and rho 300 matches none and falls back to the entry with the lowest
		// min. An empty list returns null. The argument in is dereferenced by the debug message,
		// so it must not be null.
		IRefMaterialRecords reference = getReferenceRecords(materialOrigin);
		log.debug("Entering get RefMaterial By Masse Volumique : " + in.name() + " - " + rho_avg);

		if (reference != null) {
			List<RefMaterial> list = reference.getRefMaterials(group, in);
	
			// Starting at MAX_VALUE lets the first homogeneous entry become inf.
			double min = Double.MAX_VALUE;
			double max = Double.MIN_VALUE;
			RefMaterial inf = null;
			RefMaterial sup = null;
			for (RefMaterial mat : list) {
				if (mat instanceof HomogeneousMaterial) {
					HomogeneousMaterial hmat = (HomogeneousMaterial) mat;
					double massic_volume_min = hmat.getMassic_volume_min();
					double massic_volume_max = hmat.getMassic_volume_max();
					max = max > massic_volume_max ? massic_volume_max : max;
					if (massic_volume_min < min) {
						min = massic_volume_min;
						inf = mat;
					}
					if (massic_volume_max > max) {
						max = massic_volume_max;
						sup = mat;
					}
					// The range is open below and closed above, so a density equal to a shared
					// boundary belongs to the lower entry.
					if (rho_avg > massic_volume_min && rho_avg <= massic_volume_max) {
						return mat;
					}
				}
			}

			// When no range matched, a density at or below the smallest lower bound is given the
			// entry with that bound.
			if (rho_avg <= min) {
				return inf;
			}
			if (rho_avg >= max) {
				return sup;
			}

			// Reached only when no range matched and neither fallback applied.
			throw new ArrayIndexOutOfBoundsException(
					"The range cannot be found for " + materialOrigin + " " + group + " " + in + " Rho=" + rho_avg);

		}
		// Null here means the origin has no record set.
		return null;
	}

	/**
	 * An origin without a record set yields an empty list, so callers can iterate without a null
	 * check.
	 */
	public List<IElementAttributes> getGroups(MaterialOrigin materialOrigin) {
		IRefMaterialRecords reference = getReferenceRecords(materialOrigin);
		if (reference != null) {
			return reference.getGroups();
		}
		return new ArrayList<IElementAttributes>();
	}

	/**
	 * provides the group, type and thickness
	 */
	public String getMaterialAdditionalDescription(Material m) {
		// A non-homogeneous EPBD material shows only its minimum thickness, or a single space when
		// that is missing; MATERIAL_IS_HOMOGENEOUS must be set on EPBD materials because it is
		// unboxed. Other materials take the record description through their source link, or null
		// without one.
		if (m.isEPBD() && !m.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)) {
			Double ep = m.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
			return (ep == null) ? " " : ep + " ";
		} else {
			MaterialSourceLink ms = m.getMaterialSourceLink();
			if (ms == null) {
				return null;
			}
			IRefMaterialRecords reference = getReferenceRecords(ms.getOrigin());
			return reference.getMaterialAdditionalDescription(ms.getId());
		}
	}

	/**
	 * EPBD materials show "min - max" when both bounds are set (for example "0.1 - 0.2"),
	 * otherwise the single thickness or a space. DRT materials show the record description only
	 * for non-homogeneous links. Every other case returns null.
	 */
	public String getThicknessLabel(Material m) {
		if (m.isEPBD()) {
			Double epMin = m.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
			Double epMax = m.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);
			if (epMin == null || epMax == null) {
				epMin = m.getAttributeValue(ElementAttributes.EPAISSEUR, Double.class);
				return (epMin == null) ? " " : epMin + " ";
			} else {
				return epMin + " - " + epMax;
			}
		} else if (m instanceof MaterialDRT) {
			MaterialSourceLink ms = m.getMaterialSourceLink();
			if (ms == null) {
				return null;
			}
			if (ms.getOrigin().equals(MaterialOrigin.NONHOMOGENEOUS_MATERIAL)) {
				IRefMaterialRecords reference = getReferenceRecords(ms.getOrigin());
				return reference.getMaterialAdditionalDescription(ms.getId());
			}
		}
		return null;
	}

	/**
	 * Mirrors getThicknessLabel: for DRT materials the record description is the volumic mass
	 * label only when the link is homogeneous, while EPBD materials read VOLUMIC_MASS directly as
	 * a String.
	 */
	public String getVolumicMassLabel(Material m) {
		if (m.isEPBD()) {
			return m.getAttributeValue(ElementAttributes.VOLUMIC_MASS, String.class);

		} else if (m instanceof MaterialDRT) {
			MaterialSourceLink ms = m.getMaterialSourceLink();
			if (ms == null) {
				return null;
			}
			if (ms.getOrigin().equals(MaterialOrigin.HOMOGENEOUS_MATERIAL)) {
				IRefMaterialRecords reference = getReferenceRecords(ms.getOrigin());
				return reference.getMaterialAdditionalDescription(ms.getId());
			}
		}
		return null;
	}

	public List<IElementAttributes> getType(MaterialOrigin materialOrigin, IElementAttributes group) {
		IRefMaterialRecords reference = getReferenceRecords(materialOrigin);
		if (reference != null) {
			return reference.getTypes(group);
		}
		return new ArrayList<IElementAttributes>();
	}

	/**
	 * A null reference is ignored, so an unknown source link leaves the material unchanged.
	 */
	public void setMaterialAttributes(Material m, RefMaterial reference) {
		if (reference != null) {
			copyAttributes(m, reference);
		}
	}


	/**
	 * Set the values to a given material, extracted from the Material Lib.
	 * @param m1 The material of interest.
	 * @param ms The source Link of the material in the Ref Lib. 
	 */
	public void copyAttributes(Material m1 , MaterialSourceLink ms) {
		// Resolves the link through getRefMaterial and applies it through setMaterialAttributes,
		// so an unresolved link changes nothing.
		RefMaterial reference = getRefMaterial(ms);
		setMaterialAttributes(m1, reference);
	}
	

	/**
	 * Only the link is removed; attribute values copied earlier stay on the material.
	 */
	public Material resetMaterial(Material m) {
		m.setSourceLink(null);
		return m;
	}
	
	/**
	 * Copies the attributes of the reference material onto the given material (source ANNEX)
	 * and links the material to the reference.
	 * @param <T>
	 * @param material
	 * @param reference
	 */
	public static <T extends RefMaterial> void copyAttributes(Material material, T reference) {
		// Every attribute that either reference kind writes is cleared first, so switching from a
		// non-homogeneous to a homogeneous reference drops the old thickness bounds and Rui
		// instead of keeping them beside the new lambdas.
		material.clearAttributeValue(ElementAttributes.MATERIAL_MASSIC_HEAT);
		material.clearAttributeValue(ElementAttributes.EpaisseurMin);
		material.clearAttributeValue(ElementAttributes.EpaisseurMax);
		material.clearAttributeValue(ElementAttributes.Rui);
		material.clearAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN);
		material.clearAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX);
		material.clearAttributeValue(ElementAttributes.LAMBDA_Ue);
		material.clearAttributeValue(ElementAttributes.LAMBDA_Ui);
		material.clearAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX);
		material.clearAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN);

		material.setAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, reference.isHomogeneous(),
				Source.ANNEX);
		// The link is built from the reference's origin and id here but is only assigned at the
		// end, after all values have been written.
		MaterialSourceLink sourceLink = new MaterialSourceLink(reference.getOrigin(), reference.getId());
		material.setAttributeValue(ElementAttributes.MATERIAL_TYPE, reference.getType(), Source.ANNEX);
		material.setAttributeValue(ElementAttributes.MATERIAL_GRP, reference.getGroup(), Source.ANNEX);

		// Non-homogeneous references carry thickness bounds, Rui and an optional massic heat. The
		// massic heat is written only when present, so the cleared value otherwise stays absent.
		if (reference instanceof NonHomogeneousMaterial) {
			NonHomogeneousMaterial ref = (NonHomogeneousMaterial) reference;
			if(ref.getMassic_heat() != null) {
				material.setAttributeValue(ElementAttributes.MATERIAL_MASSIC_HEAT, ref.getMassic_heat(), Source.ANNEX);
			}
			
			material.setAttributeValue(ElementAttributes.EpaisseurMin, ref.getEpaisseurMin(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.EpaisseurMax, ref.getEpaisseurMax(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.Rui, ref.getRui(), Source.ANNEX);
		} else if (reference instanceof HomogeneousMaterial) {
			// Homogeneous references carry the density range, both lambdas, the massic heat and
			// the strictness flags for the range bounds.
			HomogeneousMaterial href = (HomogeneousMaterial) reference;
			material.setAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN, href.getMassic_volume_min(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX, href.getMassic_volume_max(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.LAMBDA_Ue, href.getLambda_u_e(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.LAMBDA_Ui, href.getLambda_u_i(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.MATERIAL_MASSIC_HEAT, href.getMassic_heat(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX, href.getMassic_volume_max(), Source.ANNEX);
			material.setAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN, href.getMassic_volume_min(), Source.ANNEX);
			
			// Copy "is strictly less and min/max" attributes
			material.setIsStrictlyLessMin(((HomogeneousMaterial)reference).getIsStrictlyLessMin());
			material.setIsStrictlyLessMax(((HomogeneousMaterial)reference).getIsStrictlyLessMax());
			
		}
		// Assigning the link last leaves the material tied to the reference whose values it now
		// holds.
		material.setSourceLink(sourceLink);
	}
	
	/**
	 * Copies the attributes of src into material.
	 * @param material
	 * @param src
	 */
	public static void copyAttributes(Material material, Material src) {
		// Delegates the copy to CoreServices.executeCopy, with Material.class selecting which
		// attributes are copied.
		CoreServices.executeCopy(material, src, Material.class);
	}
	
	/**
	 * Same delegation, limited to the attributes of MaterialFraction.
	 */
	public static void copyAttributes(MaterialFraction materialFraction, MaterialFraction src) {
		CoreServices.executeCopy(materialFraction, src, MaterialFraction.class);
	}

	/**
	 * Maps an origin to its record singleton; any other origin gives null, and a null origin
	 * throws NullPointerException because Java cannot switch on a null enum.
	 */
	private static IRefMaterialRecords getReferenceRecords(MaterialOrigin origin) {
		IRefMaterialRecords instance = null;
		switch (origin) {
		case HOMOGENEOUS_MATERIAL:
			instance = HomogeneousMaterialReferenceRecords.getInstance();
			break;
		case NONHOMOGENEOUS_MATERIAL:
			instance = NonHomogeneousMaterialReferenceRecords.getInstance();
			break;
		default:
			break;
		}
		return instance;
	}

	/**
	 * The records are used without a null check, so the origin must be homogeneous or
	 * non-homogeneous.
	 */
	public static List<RefMaterial> getDefaultRefMaterials(MaterialOrigin origin, IElementAttributes elem) {
		IRefMaterialRecords records = getReferenceRecords(origin);
		return records.getDefaultRefMaterials(elem);
	}

	/**
	 * Estimates the brick density either from the perforation share or from the measured mass and
	 * volume, then finds lambda through getLamndaUBrique. Example: range 1000–1400 with
	 * perforation 0.3 gives 1200 × 0.7 = 840; mass 1.8 over volume 0.002 gives 900. The plain
	 * density bounds are unboxed before the percentage is checked, so they must be set.
	 */
	private static Double getLamndaUBriquePerforee(Layer layer) {
		log.debug("update LamndaU - Brique Perforee");

		Double rho = null;

		Material material = layer.getMainMaterial();

		if (layer.getAttributeValue(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL,
				ElementAttributes.class) == ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_PERFORATION_PERCENTAGE_BASED) {
			Double perforation_percentage = layer.getAttributeValue(ElementAttributes.LAYER_PERFORATION_PERCENTAGE,
					Double.class);
			double rho_plain_min = material.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN,
					Double.class);
			double rho_plain_max = material.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX,
					Double.class);
			if (perforation_percentage == null) {
				return null;
			}
			rho = ((rho_plain_max + rho_plain_min) / 2.0) * (1.0 - perforation_percentage);

		} else {
			Double volume_mat = layer.getAttributeValue(ElementAttributes.MATERIAL_VOLUME, Double.class);
			Double mass_mat = layer.getAttributeValue(ElementAttributes.MATERIAL_MASS, Double.class);
			if (volume_mat == null || mass_mat == null) {
				return null;
			}
			rho = mass_mat / volume_mat;
		}
		log.debug("Estimated massic volume of material " + layer.getMainMaterial().getName() + " : " + rho);
		return getLamndaUBrique(material, rho);
	}

	/**
	 * Finds the homogeneous reference whose density range contains rho and writes both of its
	 * lambdas onto the material with Source.ANNEX. It returns LAMBDA_Ue when the material's layer
	 * has index 0 and LAMBDA_Ui otherwise, or null when no reference exists. The material needs a
	 * layer with LAYER_INDEX set.
	 */
	public static Double getLamndaUBrique(Material material, double rho) {

		// A scratch material receives the full copy, so the clearing and overwriting done by
		// copyAttributes never touch the real material; only the two lambdas are carried over.
		Material materialTmp = new Material();
		IElementAttributes matGrp = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		ElementAttributes matType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		RefMaterial ref = getRefMaterialByMasseVolumique(MaterialOrigin.HOMOGENEOUS_MATERIAL, matGrp, matType, rho);
		if (ref != null) {
			log.debug("Ref Material found {} {} {} {}", ref.getId(), ref.getGroup(), ref.getType(), ref.getOrigin());
			MaterialSourceLink msl = material.getSourceLink();
			copyAttributes(materialTmp, ref);
			
			material.setAttributeValue(LAMBDA_Ui, materialTmp.getAttributeValue(LAMBDA_Ui), Source.ANNEX);
			material.setAttributeValue(LAMBDA_Ue, materialTmp.getAttributeValue(LAMBDA_Ue), Source.ANNEX);
			material.setSourceLink(msl);
			Layer layer = material.getLayer();
			if (layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class) != 0) {
				return materialTmp.getAttributeValue(LAMBDA_Ui, Double.class);
			} else {
				return materialTmp.getAttributeValue(LAMBDA_Ue, Double.class);
			} 
		} else {
			log.error("Reference Material could not be found for material '{}' with rho={}", material, rho);
		}
		return null;

	}

	/**
	 * Uses the holder found by getMaterialHolder, which can be null for a dangling material; that
	 * case falls into the last branch of getLambdaU.
	 */
	public Double getLambdaU() {
		return getLambdaU(getMaterialHolder());
	}

	/**
	 * Special Case for materials used in a EPBD Layer with Virtual Lambda well defined.
	 * This method allows to get the lambdaU of the EPBD material without impacting the material directly
	 * but only by getting the virtual lambda of the layer composed of this EPBD material.
	 * @param holder
	 */
	public Double getLambdaU(MaterialHolder holder) {
		// For a Layer, perforated bricks use a density estimate; a VL material with direct R
		// outside a combined layer uses the layer's virtual lambda; a wall that is not an outside
		// construction uses LAMBDA_Ui; otherwise the layer's position picks LAMBDA_Ue or
		// LAMBDA_Ui. Fixations, glass bricks and shutters use LAMBDA_Ue; an IER wall or a null
		// holder uses LAMBDA_Ue when present, else LAMBDA_Ui. Any other holder returns null.
		Double val = null;
		if (holder instanceof Layer) {
			Layer layer = (Layer) holder;

			if (LayerServices.displayPerforationQuestion(layer)
					&& layer.getAttributeValue(ElementAttributes.BRIQUES_ARE_PERFORATED, Boolean.class)) {
				val = getLamndaUBriquePerforee(layer);
			} else {
				
				// The wall is taken from the material's own layer rather than from the holder
				// argument.
				Layer l = material.getLayer();
				Paroi p = null;
							
				if(l != null && l.getParoiType() != null) {
					p= l.getParoiType().getParoi();
				}	
				// isValuePresent is checked first because the Boolean is unboxed.
				boolean rdirect = material.isValuePresent(ElementAttributes.MATERIAL_R_DIRECT) && material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class);
				if(rdirect && material.isVL() && layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
					val = layer.getService(getServiceOptions()).getVirtualLambda();
				}
				else if((p!=null) && (!ParoiClassifier.isOutsideConstruction(p))) {
					val =  material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class);
				}else {
					// With the poorly-ventilated-air-layer option, only the external position
					// counts as outside; otherwise the layer service decides, which may also treat
					// other layers as outside.
					final boolean firstOrConnectedToStronglyVentilatedLayer;
					if (serviceOptions != null
							&& serviceOptions.contains(ServiceOptions.POORLY_VENTILATED_AIR_LAYER_CALCULATION)) {
						firstOrConnectedToStronglyVentilatedLayer = layer.getAttributeValue(ElementAttributes.LAYER_POSITION,
								ElementAttributes.class) == ElementAttributes.EXTERNAL_LAYER;
					} else {
						firstOrConnectedToStronglyVentilatedLayer = layer.getService()
								.isLayerOutsideOrConsideredAsOutside();
					}
					
					/**
					 * If at least one construction is with CERTIFICATE TEMPORARY, LAMBDA_Ue is used only when it is set
					 */
					if (CertificateTemporaryServices.getInstance().isCalculated()) {
						
						// With a temporary certificate calculated, an outside layer uses LAMBDA_Ue
						// only when it is set; otherwise it falls back to LAMBDA_Ui.
						if(firstOrConnectedToStronglyVentilatedLayer 
								&& material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class) != null) {
							val = material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class);
						}else {
							val = material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class, serviceOptions);
						}
					} else {						
						// Without a temporary certificate, the position alone picks the value, and
						// both reads carry this service's options.
						val = firstOrConnectedToStronglyVentilatedLayer
								? material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class, serviceOptions)
										: material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class, serviceOptions);
					}
				}
			}

		} else if (holder instanceof Fixation) {
			val = material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class);
		} else if (holder instanceof GlassBrick) {
			val = material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class);
		} else if (holder instanceof Shutter) {
			val = material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class);
		} else if (holder instanceof Paroi && ((Paroi) holder).isIER() || holder == null) {
			log.error("MaterialHolder is null! Impossible to determine LAMBDA_U => will use LAMBDA_Ue or LAMBDA_Ui");
			val = material.isValuePresent(ElementAttributes.LAMBDA_Ue)
					? material.getAttributeValue(ElementAttributes.LAMBDA_Ue, Double.class)
							: material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class);
		}
		return val;
	}

	public MaterialHolder getMaterialHolder() {
		// Returns the first MaterialHolder among the material's context holders and logs an error
		// when there is none; callers get null in that case.
		MaterialHolder materialHolder = material.getOneContextHolder(MaterialHolder.class);
		/*
		 * !!!!! This case is possible whenever we encounter a dangling material! 
		 * FoldedCorner creates a dangling material with a source link 
		 */
		if (materialHolder == null) {
			log.error("Cannot find the MaterialHolder for the Material '%s'".formatted(material));
		}
		return materialHolder;
	}

	/**
	 * A null material counts as empty; otherwise group and type must both be UNKNOW and neither
	 * lambda may be set.
	 */
	public static boolean isEmpty(Material mat) {
		if (mat == null) {
			return true;
		}
		IElementAttributes grp = mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		IElementAttributes type = mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		return grp == ElementAttributes.UNKNOW && type == ElementAttributes.UNKNOW
				&& mat.getAttributeValue(LAMBDA_Ue, Double.class) == null
				&& mat.getAttributeValue(LAMBDA_Ui, Double.class) == null;
	}

	/**
	 * A user material with direct R and an R value is valid. Otherwise air and non-homogeneous
	 * groups are valid without a lambda, a set LAMBDA_U is valid, and so is the case flagged by
	 * isEmptyLambdaUAndValidationNeeded. A null material is invalid.
	 */
	public static boolean isValid(Material mat) {
		if (mat == null) {
			return false;
		}
		
		if((mat instanceof MaterialUser) && mat.getAttribute(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class)
				&& mat.getAttributeValue(ElementAttributes.R, Double.class) != null){
			return true;
		}
		
		IElementAttributes grp = mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
		return grp == ElementAttributes.MATERIAL_GRP_AIR
				|| grp == ElementAttributes.MATERIAL_GRP_NON_HOMOGENE
				|| mat.getAttributeValue(LAMBDA_U, Double.class) !=null
				|| mat.getService().isEmptyLambdaUAndValidationNeeded();
	}
	
	/**
	 * A new list is built on each call, so callers may change it without affecting other callers.
	 */
	public static List<IElementAttributes> getIsolationGroups() {
		List<IElementAttributes> isolationGroups = new ArrayList<IElementAttributes>();
		isolationGroups.add(ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE);
		isolationGroups.add(ElementAttributes.MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE);
		isolationGroups.add(ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03);
		isolationGroups.add(ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION);
		isolationGroups.add(ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE);
		return isolationGroups;
	}

	/**
	 * Matches the two extruded polystyrene types; a missing type gives false.
	 */
	public static boolean isXPS(Material material) {
		ElementAttributes matType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		if(matType != null) {
			switch (matType) {
			case MATERIAL_POLYSTYRENE_EXTRUDE_PANNEAUX:
			case MATERIAL_POLYSTYRENE_EXTRUDE:
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * True only for autoclaved cellular concrete blocks in a layer flagged with joints narrower
	 * than 3 mm.
	 */
	public static boolean isMaterialGluedCellulaireBeton(Material material, Layer layer) {
		IElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
				ElementAttributes.class);
		return materialType == MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE
				&& layer.getAttributeBooleanValue(LAYER_JOINT_WIDTH_LOWER_THAN_3_MM);
		
	}

	/**
	 * Only the first Layer among the context holders is checked; a material with no Layer holder
	 * gives false.
	 */
	public static boolean isSimplifiedJointMethod(Material material) {
		return !material.getContextHolders(Layer.class).isEmpty()
				&& material.getContextHolders(Layer.class).get(0)
				.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD) == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL;
	}
	
	/**
	 * For a user material, clears the homogeneous flag and the minimum and maximum thickness.
	 */
	public void cleanAttributesForUserMaterial() {
		if(material != null && material instanceof MaterialUser) {
			material.clearAttributeValue(MATERIAL_IS_HOMOGENEOUS);
			material.clearAttributeValue(EpaisseurMin);
			material.clearAttributeValue(EpaisseurMax);
		}
	}

	/**
	 * In-situ handling is skipped for EPBD materials whose version source is after the cutoff in
	 * isEPBDWithVersionSourceAfter24March2021; for all other materials the type check decides.
	 */
	public boolean isInSituMaterialToBeTakenIntoAccount() {

		if (!isEPBDWithVersionSourceAfter24March2021()) {
			return isInSituMaterialType();
		}
		return false;
	}
	

	
	/**
	 * The group must be one of the four listed groups and the type must be in
	 * getInSituMaterialTypes. Example: group MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE with
	 * MATERIAL_POLYURETHANE_PROJETE gives true, while the same type in any other group gives
	 * false.
	 */
	public boolean isInSituMaterialType() {

		IElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP,
				ElementAttributes.class);
		ElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE,
				ElementAttributes.class);
		if (materialGroup != ElementAttributes.MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE
				&& materialGroup != ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION
				&& materialGroup != ElementAttributes.MATERIAL_GRP_ELEMENT_CONSTRUCTION
				&& materialGroup != ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE
				|| !getInSituMaterialTypes().contains(materialType)) {

			return false;
		}
		return true;
	}



/**
 * A value passed in isLibrary overrides the library detection. Attributes are hidden before MC2021
 * outside a library, for user materials with direct R, and for materials synchronised as DRT;
 * otherwise the in-situ rule decides.
 */
public boolean inSituAttributesVisible(boolean... isLibrary) {
	// !!!IMPORTANT => necessary to check the context of the library, in particular, search if the parent is equal to a library
	boolean isLibraryDefinition = isLibraryDefinition();

	if (isLibrary.length > 0) {
		isLibraryDefinition = isLibrary[0];
	}
	if ((!VersionDependantValues.getInstance().isEqualOrAfterMC2021() && !isLibraryDefinition)
			|| (material instanceof MaterialUser
					&& material.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class))
			|| isSynchronizedAsDRTMaterial()) {
		return false;
	}
	return material.getService().isInSituMaterialToBeTakenIntoAccount();
}


	private boolean isSynchronizedAsDRTMaterial() {
		return isSynchronizedAsMaterial(MaterialDRT.class);
	}

	private boolean isSynchronizedAsEPBDMaterial() {
		return isSynchronizedAsMaterial(MaterialEPBD.class);
	}

	/**
	 * Requires a reference that belongs to a synchronised project and whose class equals clazz
	 * exactly, so a subclass does not match.
	 */
	private boolean isSynchronizedAsMaterial(Class clazz) {
		return (material.getReference() != null && material.getReference().isSynchronisedProject()
				&& material.getReference().getClazz().equals(clazz));
	}

	/**
	 * @return true if the Thickness attribute shall not be shown: the material is not homogeneous
	 * and is either not a user material or is synchronized as a DRT or EPBD material.
	 */
	public boolean isThicknessNotToBeEncoded() {
		
		// A missing homogeneous flag counts as homogeneous, so the thickness is then shown.
		if(material != null) {
			Boolean homo = material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);
			boolean isMaterialUser = material instanceof MaterialUser;
			return (homo != null && !homo) &&
					(!isMaterialUser || isSynchronizedAsDRTMaterial() || isSynchronizedAsEPBDMaterial());
		}
		return false;
	}


	/**
	 * The material's own layer wins; the editor context's Layer parent is used only when the
	 * material has none, and null is returned when there is neither.
	 */
	public Layer getLayerContext(EditorContext context) {
		Layer layer = material.getLayer();
		if (layer!=null) {
			return layer;
		}
		if (context!=null) {
			return context.getContextParent(Layer.class);
		}
		return null;
	}

	/**
	 * Check if the material is an Air layer.
	 * @return true if the material group is MATERIAL_GRP_AIR.
	 */
	
	public boolean isMaterialAirGroup() { 
		return material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR;
	}
	
	/**
	 * UNKNOW and MATERIAL_AUTRE_IN_SITU are added, so a material in a qualifying group with no
	 * chosen type still counts as in-situ.
	 */
	private List<IElementAttributes> getInSituMaterialTypes() {
		List<IElementAttributes> materials = new ArrayList<IElementAttributes>();
		materials.addAll(getInSituMaterialTypes(true));
		materials.addAll(getInSituMaterialTypes(false));
		materials.add(ElementAttributes.UNKNOW);
		materials.add(ElementAttributes.MATERIAL_AUTRE_IN_SITU);
		return materials;
	}


	/**
	 * The true argument gives the ten blown, injected, sprayed or granular types, and false gives
	 * the five block, foam and lightweight concrete types; each call builds a new mutable list.
	 */
	public List<IElementAttributes> getInSituMaterialTypes(boolean formationOnlyDimensions) {
		List<IElementAttributes> materials = new ArrayList<IElementAttributes>();
		if (formationOnlyDimensions) {
			materials = new ArrayList<IElementAttributes>(
					Arrays.asList(MATERIAL_LAINE_MINERALE_INSUFFLEE, MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE,
							MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU, MATERIAL_POLYURETHANE_INJECTE,
							MATERIAL_POLYURETHANE_PROJETE, MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES,
							MATERIAL_GRANULES_VERMICULITE_EXPANSEES, MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU,
							MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE,
							MATERIAL_GRANULES_ARGILE_EXPANSEE));
		} else {
			materials = new ArrayList<IElementAttributes>(Arrays.asList(MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER,
					MATERIAL_MOUSSE_PHENOLIQUE_INJECTE, MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU,
					MATERIAL_MOUSSE_UREE_FORMOL, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE));
		}
		return materials;
	}

	/**
	 * The F in-situ value is computed before listeners are notified, so they read the new value;
	 * nothing happens when in-situ does not apply.
	 */
	public void triggerFInSituCalculation() {
		if (material.getService().isInSituMaterialToBeTakenIntoAccount()) {
			FormulaCalculatorService.getInstance().getFinsitu().calculate(material);
			AttributeChangeHandler.instance().notifyAttributeChangeListener(material, ElementAttributesExtend.F_IN_SITU);
		}
	}

	 /**
	  * In-situ fields are shown for a simple layer with a non-EPBD material, for a
	  * combined-materials layer, or in a library definition, and then only if
	  * inSituAttributesVisible agrees.
	  */
	 public boolean isInSituToBeShownInUserMaterialEditor(EditorContext context) {
		Layer layer = material.getService().getLayerContext(context);
		// show only for portion or Layer with one material only when material is not EPBD
		if (layer != null && ((layer.getAttributeValue(ElementAttributes.LAYER_TYPE,
				ElementAttributes.class) == ElementAttributes.LAYER_TYPE_SIMPLE && !material.isEPBD())
				||
				// or Layer of combined Materials type
				layer.getAttributeValue(ElementAttributes.LAYER_TYPE,
						ElementAttributes.class) == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS)
				|| (context != null && context.isLibraryDefinition())) {
			return inSituAttributesVisible(context != null && context.isLibraryDefinition());
		}
		return false;
	}
	 
	 
	 /**
	  * Builds "wall - name"; when the name is null, empty or a single space, the translated group
	  * and type labels are appended, joined by " - " when both exist. Example: wall "North" and
	  * name "Brick" give "North - Brick". The material's wall must not be null.
	  */
	 public static String getMaterialLabelName(Material material) {
			String materialName= material.getName();
			String paroiName  = material.getParoi().getName();
			String label  = paroiName+ " - "+ materialName;  
			if (materialName == null || materialName.equals("") || materialName.equals(" ")) {
				Object groupValue = material.getAttributeValue(ElementAttributes.MATERIAL_GRP);
				String materialGroup = groupValue != null ? groupValue.toString() : null;
				Object typeValue = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE);
				String materialType = typeValue != null ? typeValue.toString() : null;
				if (materialGroup != null) {
					label += Messages.getAttribLabel(materialGroup);

				}
				if (materialType != null) {
					if (materialGroup != null)
						label += " - ";

					label += Messages.getAttribLabel(materialType);

				}
			}
			return label;
		}
	 
	 /**
	  * Only EPBD materials with a version source can qualify, and the source must be strictly
	  * after the fixed cutoff.
	  */
	 private boolean isEPBDWithVersionSourceAfter24March2021() {
			if(material.isEPBD() && material.getEpbdVersionSource()!=null) {

				Date dateEPBD= new GregorianCalendar(2021, 2, 24).getTime();
				return material.getEpbdVersionSource().after(dateEPBD);
			}
			return false;
		}

	 /*
	  * True when lambda U is not set for a material of a defined group other than air or non homogeneous,
	  * placed in a layer that is outside or considered as outside.
	  */

	public boolean isEmptyLambdaUAndValidationNeeded() {
		// A material with no layer is never flagged. EPBD non-homogeneous and UNKNOW groups are
		// excluded as well as air and non-homogeneous, so only a chosen group that needs a lambda
		// triggers validation.
		Layer layer = material.getLayer();
		ElementAttributes materialGroup = material.getAttributeValue(ElementAttributes.MATERIAL_GRP,
				ElementAttributes.class);

		return material.getAttributeValue(ElementAttributes.LAMBDA_U) == null
				&& materialGroup != ElementAttributes.MATERIAL_GRP_AIR
				&& materialGroup != ElementAttributes.MATERIAL_GRP_NON_HOMOGENE
				&& materialGroup != ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE
				&& materialGroup != UNKNOW
				&& layer!=null
				&& layer.getService().isLayerOutsideOrConsideredAsOutside();
	}
	 
		/**
		 * Matches the two coated phenolic foam types and coated polyurethane; a missing type gives
		 * false.
		 */
		public boolean isCoated() {
			ElementAttributes materialType = material.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			if(materialType != null) {
				switch (materialType) {
				case MATERIAL_MOUSSE_PHENOLIQUE_REVETU:
				case MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM:
				case MATERIAL_POLYURETHANE_REVETU:
					return true;
				default:
					break;
				}
			}
			return false;
		}
		

		/**
		 * A set LAMBDA_Ui is returned as is; otherwise the layer service derives it from Rui, and
		 * the result stays null without Rui or without a layer.
		 */
		public Double getLambdaUi() {
			Double lambdaUiValue = material.getAttributeValue(ElementAttributes.LAMBDA_Ui,
					Double.class);

			// compute Lambda_U_i from Rui using the inverse formula when Lambda_U_i is null
			if(lambdaUiValue == null) {
				Double rUi =  material.getAttributeValue(ElementAttributes.Rui, Double.class);			
				if(rUi!=null) {
					Layer layer = material.getLayer();
					if(layer!=null) {
						lambdaUiValue = layer.getService().calculateLambda(rUi);
					}
				}
			}
			return lambdaUiValue;
		}
}

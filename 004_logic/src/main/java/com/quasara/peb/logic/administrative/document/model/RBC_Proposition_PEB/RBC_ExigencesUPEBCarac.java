package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.calculation.residential.Formula_gg_i;
import com.quasara.peb.logic.exigences.ExigenceOverheatingParoiNonOpac;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class wraps specific tests on parameters, that can be done while
 * displaying RBC documents. It is tailored for UnitePEB
 */
public class RBC_ExigencesUPEBCarac {

	private static final Logger log = LogManager.getLogger(RBC_ExigencesUPEBCarac.class);
	/**
	 * All checks and values in this class are computed on this zone. It is set once at
	 * construction.
	 */
	private FunctionalZone functionalZone;

	public RBC_ExigencesUPEBCarac(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	public FunctionalZone getFunctionalZone() {
		return functionalZone;
	}

	/**
	 * Use this method to know if an attribute for this element have a certain
	 * value Ex: SPACE, SPACE_VOLUME_CONTROLLED_BY_CO2, true
	 *
	 * @throws ClassNotFoundException
	 */
	public boolean getCheckAttribute(String input) throws ClassNotFoundException {

		// The input is exactly "class, attribute, value", split on commas and trimmed. Any other
		// number of parts throws IllegalArgumentException, so a value that itself contains a comma
		// cannot be expressed.
		String[] parts = input.split(",");
		if (parts.length == 3)
			return checkAttributeValue(parts[0].trim(), parts[1].trim(), parts[2].trim());

		throw new IllegalArgumentException("String " + input + " is incorrect, should contain 3 arguments");
	}

	/**
	 * Same use as getCheckAttribute return a yes/no value instead
	 *
	 * @throws ClassNotFoundException
	 */
	public String getCheckAttributeBooleanString(String input) throws ClassNotFoundException {

		// Try many attributes separated by a ":"
		String[] parts = input.split(":");
		// Several checks can be joined with ":", for example "a,b,true : c,d,false". The answer is
		// yes as soon as one check is true (logical OR), and the remaining checks are not
		// evaluated.
		if (parts.length > 1) {
			for (int i = 0; i < parts.length; i++) {
				if (getCheckAttribute(parts[i].trim())) {
					return Messages.getString("yes");
				}
			}
		} else if (getCheckAttribute(input)) {
			return Messages.getString("yes");
		}

		// No checked attribute gave Yes
		return Messages.getString("no");
	}

	public String getCheckVentilationType(String ventilationLetter) throws ClassNotFoundException {

		boolean toReturn = false;
		String className = "com.quasara.peb.model.core.systems.VentilationSystem";
		String attrib = "VENTILATION_TYPE";

		// Type A
		if (ventilationLetter.equals("A")) {
			// Each letter accepts both the plain type and its _PEN variant. Any letter other than
			// A to D gives "no" without checking anything.
			toReturn = checkAttributeValue(className, attrib, "VENTILATION_NATURAL")
					|| checkAttributeValue(className, attrib, "VENTILATION_NATURAL_PEN");
		} else if (ventilationLetter.equals("B")) {
			toReturn = checkAttributeValue(className, attrib, "VENTILATION_SIMPLE_INSUFLATION")
					|| checkAttributeValue(className, attrib, "VENTILATION_SIMPLE_INSUFLATION_PEN");
		} else if (ventilationLetter.equals("C")) {
			toReturn = checkAttributeValue(className, attrib, "VENTILATION_SIMPLE_EXTRACTION")
					|| checkAttributeValue(className, attrib, "VENTILATION_SIMPLE_EXTRACTION_PEN");
		} else if (ventilationLetter.equals("D")) {
			toReturn = checkAttributeValue(className, attrib, "VENTILATION_DOUBLE")
					|| checkAttributeValue(className, attrib, "VENTILATION_DOUBLE_PEN");
		}

		if (toReturn)
			return Messages.getString("yes");
		else
			return Messages.getString("no");
	}

	/**
	 * Specific tests which can't be done only with an element containing an
	 * attribute It also return Yes or No instead of boolean
	 * 
	 */
	public String getSpecificCheckBooleanString(String check) {

		boolean checkB = false;

		// An unknown check name leaves checkB false, so the answer is "no" and no exception is
		// raised.
		if (check.equals("hasEcsCentral")) {
			checkB = hasEcsCentral();
		}

		if (check.equals("hasEcsDecentral")) {
			// Decentral is simply "not central", so a zone with no ECS installation, or with
			// several, counts as decentral.
			checkB = !(hasEcsCentral());
		}

		if (check.equals("hasEcsAccumulation")) {
			checkB = hasEcsAccumulation();
		}

		if (check.equals("hasECSInstantanee")) {
			checkB = hasECSInstantanee();
		}

		if (check.equals("hasLightingNothingSpecific")) {
			checkB = hasLightingNothingSpecific();
		}

		if (check.equals("hasLightingModulationNaturalArea")) {
			checkB = hasLightingModulationNaturalArea();
		}

		if (check.equals("hasActiveCooling")) {
			checkB = hasActiveCooling();
		}

		if (check.equals("hasCogen")) {
			checkB = hasCogen();
		}

		if (check.equals("hasHeatPump")) {
			checkB = hasHeatPump();
		}

		if (check.equals("hasSolarProtection")) {
			checkB = hasSolarProtection();
		}

		if (checkB)
			return Messages.getString("yes");
		else
			return Messages.getString("no");
	}

	/**
	 * Use to retrieve the label associated with an attribute
	 */
	public String getAttributeLabel(String key) {

		return Messages.getAttribLabel(key);
	}

	/**
	 * Use this method to know if a system is present, using Yes/No
	 * 
	 * @throws ClassNotFoundException
	 */
	public String getCheckSystemPresentBooleanString(String clazz) throws ClassNotFoundException {
		if (getCheckSystemPresent(clazz))
			return Messages.getString("yes");
		else
			return Messages.getString("no");
	}

	/**
	 * Use to know if an element class contain an attribute with the same value
	 * 
	 * @throws ClassNotFoundException
	 */
	public boolean checkAttributeValue(String clazz, String attr, String value) throws ClassNotFoundException {
		// The class name must be fully qualified for Class.forName, or ClassNotFoundException is
		// thrown. The attribute name must be an ElementAttributes constant name.
		Class myClass = Class.forName(clazz);
		IElementAttributes attribute = ElementAttributes.valueOf(attr);
		return checkAttributeValue(myClass, attribute, value);
	}

	/**
	 * Same test as checkAttributeValue with names but using real objects
	 */
	public boolean checkAttributeValue(Class clazz, IElementAttributes attr, String value) {

		OperationCheckAttributeValue<?> opCheck;

		// "true"/"false" in any letter case is compared as a Boolean. Any other text must be the
		// name of an ElementAttributes constant, or valueOf throws.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			opCheck = new OperationCheckAttributeValue<Boolean>(clazz, attr, Boolean.parseBoolean(value));
		} else {
			IElementAttributes attrValue = ElementAttributes.valueOf(value);
			opCheck = new OperationCheckAttributeValue<IElementAttributes>(clazz, attr, attrValue);
		}

		functionalZone.doOperation(opCheck);
		return opCheck.isValueOk();
	}

	/**
	 * Use this method to check if an element is present somewhere in the
	 * functional zone
	 * 
	 * @throws ClassNotFoundException
	 */
	public boolean getCheckSystemPresent(String clazz) throws ClassNotFoundException {
		Class myClass = Class.forName(clazz);
		return checkSystemPresent(myClass);
	}

	/**
	 * Same test as getCheckSystemPresent but using real object
	 */
	public boolean checkSystemPresent(final Class clazz) {

		// Solar energy systems are checked through the zone's connections
		if (clazz == SolarEnergySystem.class)
			return AbstractElementUtil.isConnectedToSolarEnergySystems(functionalZone);

		// A one-element array lets the anonymous operation set the flag, since captured locals
		// must be effectively final. The match is on the exact class, so subclasses are not found.
		final Boolean[] found = { false };
		functionalZone.doOperation(new OperationUnique() {
			@Override
			public Object executeOnce(IContextHolder element, Object... params) {

				if (!found[0] && element.getClass() == clazz)
					found[0] = true;

				return null;
			}
		});

		return found[0];

	}

	/**
	 * Check if an element has a central ECS production
	 */
	public boolean hasEcsCentral() {
		// Central means exactly one ECS installation. A zone with zero or with several
		// installations is not central.
		return functionalZone.getInstallationECS().size() == 1;
	}

	/**
	 * Check if a project has ECS production with heat storage
	 */
	public boolean hasEcsAccumulation() {

		// Loop on every system
		for (InstallationECS ecs : functionalZone.getInstallationECS()) {
			for (HeatProductionSystem system : ecs.getHeatProductionSystems()) {
				Boolean accum = system.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE,
						Boolean.class);
				// A generator whose storage attribute is null counts neither as accumulation nor
				// as instantaneous. A zone mixing both kinds of generator answers true to both
				// checks.
				if (accum != null && accum)
					return true;
			}
		}

		return false;
	}

	/**
	 * Check if a project has ECS production without heat storage
	 */
	public boolean hasECSInstantanee() {

		// Loop on every system
		for (InstallationECS ecs : functionalZone.getInstallationECS()) {
			for (HeatProductionSystem system : ecs.getHeatProductionSystems()) {
				Boolean accum = system.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE,
						Boolean.class);
				if (accum != null && !accum)
					return true;
			}
		}

		return false;
	}

	/**
	 * Check if project uses zones with lighting (no specific luminosity change)
	 */
	public boolean hasLightingNothingSpecific() {

		// No controller
		if (AbstractElementUtil.getAllElement(functionalZone, Controller.class).isEmpty()) {
			// True only when the zone has no Controller at all and no space uses natural-area
			// modulation.
			if (!hasLightingModulationNaturalArea()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Check if a project uses modulation with only natural area
	 */
	public boolean hasLightingModulationNaturalArea() {

		for (SpaceLighting space : AbstractElementUtil.getAllElement(functionalZone, SpaceLighting.class)) {

			// Natural modulation
			if (space.getAttributeValue(ElementAttributes.MODULATION_NAT_TYPE) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION) {

				// Zone with value over 0
				Double natArea = space.getAttributeValue(ElementAttributes.MODULATION_NAT_AREA, Double.class);
				// Only spaces with MODULATION_TYPE_ALL_REDUCTION and a strictly positive natural
				// area count. A null or zero area is skipped.
				if (natArea != null && natArea > 0)
					return true;
			}
		}

		return false;
	}

	/**
	 * Check if a refroidissement is active
	 */
	public boolean hasActiveCooling() {

		// Residential zones read the flag on EnergeticSector, while non-residential zones look for
		// an InstallationCooling element. A zone that is neither answers false.
		if (functionalZone.isResidential())
			return checkAttributeValue(EnergeticSector.class,
					ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, "true");
		else if (functionalZone.isNonResidential())
			return checkSystemPresent(InstallationCooling.class);

		return false;
	}

	/**
	 * Calculate total solar panel surface
	 */
	public String getSolarEnergySystemSurface() {

		// One residential panel without an area, or any non-residential system, turns the whole
		// result into "?". Systems that are neither kind are skipped. With no connected systems,
		// the sum 0.0 is formatted.
		Double sumSurface = 0.0;

		for (SolarEnergySystem solar : AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone)) {

			if (solar.isResidential()) {
				for (SolarPanel panel : solar.getSolarPanels()) {
					Double area = panel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
					if (area != null)
						sumSurface += area;
					else
						return "?";
				}
			}
			// Non résidentiel
			else if (solar.isNonResidential()) {
				return "?";
			}

		}

		return Utils.formatDouble(sumSurface, 2, "?");
	}

	/**
	 * Calculate surface of only one photovoltaic system
	 */
	public String getPhotovoltaicSystemSurface() {

		if (!functionalZone.getPhotovoltaicSystems().isEmpty()) {

			// Only the first photovoltaic system of the zone is measured, and any others are
			// ignored. With no system, or a panel without an area, the result is "?".
			PhotovoltaicSystem pv = functionalZone.getPhotovoltaicSystems().get(0);
			Double sum = 0.0;

			for (SolarPanel panel : pv.getSolarPanels()) {
				Double area = panel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
				if (area != null)
					sum += area;
				else
					return "?";
			}

			return Utils.formatDouble(sum, 2, "?");

		} else {
			return "?";
		}
	}

	/**
	 * Check if there is any cogen installed
	 */
	public boolean hasCogen() {

		// HeatProduction
		for (HeatProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone,
				HeatProductionSystem.class)) {
			// Only visible production systems are inspected here. Heat and cold producers are both
			// checked, and the first cogenerator found ends the search.
			if (system.isCogenerator()) {
				return true;
			}
		}

		// Coldproduction
		for (ColdProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone,
				ColdProductionSystem.class)) {
			if (system.isCogenerator()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if there is any heatpump installed
	 */
	public boolean hasHeatPump() {

		// HeatProduction
		for (HeatProductionSystem system : AbstractElementUtil.getAllVisibleElement(functionalZone,
				HeatProductionSystem.class)) {
			if (system.isElectricalHeatPump()) {
				return true;
			}
		}

		// Coldproduction
		for (ColdProductionSystem system : AbstractElementUtil.getAllElement(functionalZone,
				ColdProductionSystem.class)) {
			// For cold production, any heat pump counts, not only electrical ones as on the heat
			// side.
			if (system.isHeatPump()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retourne la valeur Uw max des parois (texte formaté)
	 */

	public String getUwMax(String type) {

		Double UwMax = getUwMaxValue(type);
		// A null maximum (unknown type) is shown as "?". Otherwise the value is formatted with two
		// decimals.
		return (UwMax != null) ? formatDouble(UwMax) : "?";
	}

	/**
	 * Retourne la valeur Uw max des parois (numerique)
	 */

	public Double getUwMaxValue(String type) {
		Double max;

		if (ParoiClassification.valueOf(type) != null) {
			ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
			// Transparent walls are not measured wall by wall. The value is the current value of
			// the zone's U_WINDOW requirement.
			if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT) {
				U_WINDOW uWindow = (U_WINDOW) functionalZone.getExigence(Exigence.U_WINDOW);
				max = uWindow.getCurrentValue();
			} else {

				max = Double.MIN_VALUE;
				for (Paroi paroi : functionalZone.getParois()) {
					ParoiClassification classification = new ParoiClassifier(paroi).getParoiClassification();
					// Only walls whose classifier result matches the requested type take part.
					// Walls with no UVALUE result are ignored rather than failing the whole
					// maximum.
					if (paroiClassification == classification) {
						Double d = getCalculationDoubleResult(Calculation.UVALUE, paroi);
						if (d != null) {
							if (d > max)
								max = d;
						}
					}
				}
			}
		} else {
			return null;
		}

		return (max != null && max == Double.MIN_VALUE) ? null : max;
	}

	/**
	 * Retourne la valeur Ug max des parois (texte formaté)
	 */

	public String getUgMax(String type) {

		Double UgMax = getUgMaxValue(type);
		return (UgMax != null) ? formatDouble(UgMax) : "?";
	}

	/**
	 * Retourne la valeur Ug max des parois (numerique)
	 */

	public Double getUgMaxValue(String type) {
		Double max;

		if (ParoiClassification.valueOf(type) != null) {
			ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
			max = Double.MIN_VALUE;
			for (Paroi paroi : functionalZone.getParois()) {
				ParoiClassification classification = new ParoiClassifier(paroi).getParoiClassification();
				if (paroiClassification == classification) {
					Double d = getCalculationDoubleResult(Calculation.UG_VALUE, paroi);
					if (d != null) {
						if (d > max)
							max = d;
					}
				}
			}
		} else {
			return null;
		}

		return (max == Double.MIN_VALUE) ? null : max;
	}

	/**
	 * Retourne la valeur U max des parois (texte formaté)
	 */

	public String getUMax(String type) {
		Double UMax = getUMaxValue(type);
		return (UMax != null) ? formatDouble(UMax) : "?";
	}

	/**
	 * Retourne la valeur U max des parois (numerique)
	 */

	public Double getUMaxValue(String type) {
		Double max;
		if (ParoiClassification.valueOf(type) != null) {
			ParoiClassification paroiClassification = ParoiClassification.valueOf(type);

			max = Double.MIN_VALUE;

			for (Paroi paroi : functionalZone.getParois()) {
				ParoiClassification classification = new ParoiClassifier(paroi).getParoiClassification();
				IElementAttributes env = (IElementAttributes) paroi
						.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

				// Walls with no PAROI_ENVIRONMENT are skipped entirely, since no formula can be
				// chosen for them.
				if (paroiClassification == classification && env != null) {
					Double d = null;
					// Selon la valeur de l'environnement on choisit la bonne
					// formule
					switch (env.getElementAttributes()) {

					case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR:
					case PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE:
					case PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL:
					case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
						d = getCalculationDoubleResult(Calculation.UVALUE, paroi);
						break;
					case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
					case PAROI_ENV_CAVE:
					case PAROI_ENV_VIDE_SANITAIRE:
						d = getCalculationDoubleResult(Calculation.B_UEQ_VALUE, paroi);
						break;
					case PAROI_ENV_SOL:
						d = getCalculationDoubleResult(Calculation.A_UEQ_VALUE, paroi);
						break;

					default:
						break;
					}

					if (d != null) {
						if (d > max)
							max = d;
					}
				}
			}
		} else {
			return null;
		}

		return (max == Double.MIN_VALUE) ? null : max;
	}

	/**
	 * Retourne la valeur R min des parois (texte formaté)
	 */

	public String getRMin(String type) {

		Double Rmin = getRMinValue(type);
		return (Rmin != null) ? formatDouble(Rmin) : "?";
	}

	/**
	 * Retourne la valeur R min des parois (numerique)
	 */

	public Double getRMinValue(String type) {
		Double min;
		if (ParoiClassification.valueOf(type) != null) {
			ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
			// Starting from Double.MAX_VALUE lets the first available R result replace it.
			min = Double.MAX_VALUE;
			for (Paroi paroi : functionalZone.getParois()) {
				ParoiClassification classification = new ParoiClassifier(paroi).getParoiClassification();
				if (paroiClassification == classification) {
					Double d = getCalculationDoubleResult(Calculation.R_VALUE, paroi);
					if (d != null) {
						if (d < min)
							min = d;
					}
				}
			}
		} else {
			return null;
		}

		return (min == Double.MAX_VALUE) ? null : min;
	}

	/**
	 * Retourne la valeur Uw max dans les spécifications techniques
	 */

	public String getRefUwMax(String type) {

		Double RefUwMax = getRefUwMaxValue(type);
		// The label is kept even when the reference is missing, for example "Uw,max = ?".
		return (RefUwMax != null) ? "Uw,max = " + formatDouble(RefUwMax) : "Uw,max = ?";
	}

	/**
	 * Retourne la valeur Uw max dans les spécifications techniques (numerique)
	 */

	public Double getRefUwMaxValue(String type) {
		ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
		// The reference comes from the classification itself, not from the zone, so it is the same
		// for every functional zone.
		return (paroiClassification != null) ? paroiClassification.getUwMax() : null;
	}

	/**
	 * Retourne la valeur Ug max dans les spécifications techniques
	 */

	public String getRefUgMax(String type) {

		Double RefUgMax = getRefUgMaxValue(type);
		return (RefUgMax != null) ? "Ug,max = " + formatDouble(RefUgMax) : "Ug,max = ?";
	}

	/**
	 * Retourne la valeur Ug max dans les spécifications techniques (numerique)
	 */

	public Double getRefUgMaxValue(String type) {
		ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
		return (paroiClassification != null) ? paroiClassification.getUgMax() : null;
	}

	/**
	 * Retourne la valeur U max dans les spécifications techniques
	 */

	public String getRefUMax(String type) {

		Double RefUMax = getRefUMaxValue(type);
		return (RefUMax != null) ? "Umax = " + formatDouble(RefUMax) : "Umax = ?";
	}

	/**
	 * Retourne la valeur U max dans les spécifications techniques (numerique)
	 */

	public Double getRefUMaxValue(String type) {
		ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
		return (paroiClassification != null) ? paroiClassification.getUMax() : null;
	}

	/**
	 * Retourne la valeur R min dans les spécifications techniques
	 */

	public String getRefRMin(String type) {

		Double RefRMin = getRefRMinValue(type);
		return (RefRMin != null) ? "Rmin = " + formatDouble(RefRMin) : "Rmin = ?";
	}

	/**
	 * Retourne la valeur R min dans les spécifications techniques (numerique)
	 */

	public Double getRefRMinValue(String type) {
		ParoiClassification paroiClassification = ParoiClassification.valueOf(type);
		return (paroiClassification != null) ? paroiClassification.getR() : null;
	}

	/**
	 * Renvoie l'image OK si la valeur Uw max des parois est plus basse que celle
	 * des spécifications techniques
	 */

	public Object getExigUwMax(String type) {
		Double ref = getRefUwMaxValue(type);
		Double value = getUwMaxValue(type);

		// OK when the worst (highest) measured Uw does not exceed the reference.
		return getLowerOrEqualResultImg(value, ref);
	}

	/**
	 * Renvoie l'image OK si la valeur U max des parois est plus basse que celle
	 * des spécifications techniques
	 */

	public Object getExigUMax(String type) {
		Double ref = getRefUMaxValue(type);
		Double value = getUMaxValue(type);

		return getLowerOrEqualResultImg(value, ref);
	}

	/**
	 * Renvoie l'image OK si la valeur R min des parois est plus haute que celle
	 * des spécifications techniques
	 */

	public Object getExigRMin(String type) {
		Double ref = getRefRMinValue(type);
		Double value = getRMinValue(type);

		// The arguments are in the opposite order from the U checks, because R is a minimum: the
		// result is OK when the reference is at most the weakest (lowest) measured R.
		return getLowerOrEqualResultImg(ref, value);
	}

	/**
	 * Renvoie l'image OK si la valeur Ug max des parois est plus basse que celle
	 * des spécifications techniques
	 */

	public Object getExigUgMax(String type) {
		Double ref = getRefUgMaxValue(type);
		Double value = getUgMaxValue(type);

		return getLowerOrEqualResultImg(value, ref);
	}

	/**
	 * Returns a result image rather than a boolean: OK when value1 <= value2 (equal counts as OK),
	 * NOK when it is greater, CANNOT_CALCULATE when either side is null. Callers put the measured
	 * value or the reference first, depending on which direction the requirement runs.
	 */
	private Object getLowerOrEqualResultImg(Double value1, Double value2) {
		if (formatDouble(value1) == "" || formatDouble(value2) == "") {
			return null;
		} else {
			if (value1 != null && value2 != null) {
				if (value1 <= value2) {
					return DocumentToolsUtil.getExigenceResultImg(ExigenceResult.RESULT.OK);

				} else {
					return DocumentToolsUtil.getExigenceResultImg(ExigenceResult.RESULT.NOK);

				}
			} else {
				return DocumentToolsUtil.getExigenceResultImg(ExigenceResult.RESULT.CANNOT_CALCULATE);
			}
		}
	}

	public String getHasSpaceWithAirClass(String airClass) {

		// airClass must be a decimal integer, otherwise Integer.valueOf throws
		// NumberFormatException. The answer is yes if any space's service has that air category.
		int airClassInt = Integer.valueOf(airClass);

		for (Space space : AbstractElementUtil.getAllElement(functionalZone, Space.class)) {
			if (space.getService().getAirCategory() == airClassInt) {
				return Messages.getString("yes");
			}
		}

		return Messages.getString("no");
	}

	public boolean hasSolarProtection() {

		final Boolean[] found = { false };

		functionalZone.doOperation(new OperationUnique() {

			public Object executeOnce(IContextHolder element, Object... params) {

				if (!found[0] && element instanceof TranslucidElement) {
					TranslucidElement tran = (TranslucidElement) element;
					// Only translucent elements are inspected. One element with at least one
					// protection is enough, and the flag stops further checks.
					if (!tran.getProtections().isEmpty()) {
						found[0] = true;
					}
				}

				return null;
			}
		});

		return found[0];

	}

	public List<Protection> getSolarProtectionList() {

		final List<Protection> protections = new ArrayList<Protection>();

		functionalZone.doOperation(new OperationUnique() {
			public Object executeOnce(IContextHolder element, Object... params) {

				if (element instanceof TranslucidElement) {
					TranslucidElement tran = (TranslucidElement) element;
					// Protections are collected from every translucent element in traversal order.
					// The list is newly built on each call.
					protections.addAll(tran.getProtections());
				}

				return null;
			}
		});

		return protections;

	}

	/**
	 * Retourne le plus haut g factor de toutes les paroi de cette fz
	 */
	public String getWorstGFactor() {

		final Double[] max = { Double.MIN_VALUE };

		functionalZone.doOperation(new OperationUnique() {
			@Override
			public Object executeOnce(IContextHolder element, Object... params) {

				if (element instanceof Paroi) {
					Paroi p = (Paroi) element;

					// A wall whose g formula throws is logged and skipped, so one faulty wall does
					// not abort the document. Null results are also ignored.
					try {
						Double res = Formula_gg_i.getTree(p).eval();

						// Update max
						if (res != null && res > max[0])
							max[0] = res;

					} catch (Exception e) {
						log.warn(e);
					}
				}

				return null;
			}
		});

		return formatDouble(max[0]);

	}

	/**
	 * Retourne la proportion de vitrage dans les parois non-opaques
	 */
	public String getGlassAreaPercentage() {

		ExigenceOverheatingParoiNonOpac exigence = new ExigenceOverheatingParoiNonOpac(functionalZone);
		// getRecords() must run before the area getters are read. Its return value is not used
		// here.
		exigence.getRecords();

		// The percentage is only shown when both areas exist and the exterior area is positive, so
		// the ratio never has a zero or missing denominator.
		if (exigence.getAreaGlass() != null && exigence.getAreaExterior() != null && exigence.getAreaExterior() > 0) {
			return formatDouble(exigence.getPercentageOfGlass()) + "%";
		} else {
			return "?";
		}
	}

	/**
	 * Liste les générateurs
	 */
	public List<HeatProductionSystemWithConde> getGenerators() {
		List<HeatProductionSystemWithConde> heatProductionSystemWithCondes = new ArrayList<HeatProductionSystemWithConde>();

		for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone,
				HeatProductionSystem.class)) {
			// Each visible heat producer is wrapped in the same order as returned by
			// getAllVisibleElement. Hidden producers are not listed.
			heatProductionSystemWithCondes.add(new HeatProductionSystemWithConde(heatProductionSystem));
		}

		return heatProductionSystemWithCondes;
	}

	/**
	 * Checks whether an element of the given class has the attribute set to the
	 * given value. Hence we don't need to know the class for checkValue and the
	 * type for 'value'
	 */
	private class OperationCheckAttributeValue<T> extends OperationUnique {

		private Class clazz;
		private IElementAttributes attr;
		private T value;

		private Boolean valueOk = false;

		public OperationCheckAttributeValue(Class clazz, IElementAttributes attr, T value) {
			super();
			this.clazz = clazz;
			this.attr = attr;
			this.value = value;
		}

		@Override
		public Object executeOnce(IContextHolder element, Object... params) {

			// The flag latches: once one element of exactly this class matches, later elements are
			// not inspected. Subclasses of clazz never match, because the check compares
			// getClass().
			if (!valueOk && element.getClass() == clazz) {

				AbstractElement ae = (AbstractElement) element;
				if (ae.getAttributeValue(attr, value.getClass()) == value)
					valueOk = true;
			}

			return null;
		}

		public Boolean isValueOk() {
			return valueOk;
		}
	}

	/**
	 * Read the result value for a specific calculation
	 * (require a CalculationResultStructure value)
	 */
	private Double getCalculationDoubleResult(Calculation calculation, AbstractElement entity) {
		Double resultValue = null;

		// Results come from the project held by the EnergyStructureModel singleton, not from the
		// functional zone. With no project or no result structure, this returns null, which the
		// callers treat as a missing result.
		Project proj = EnergyStructureModel.getInstance().getProject();
		if (proj != null) {
			CalculationResultStructure calc = proj.getCalculationResultStructure();

			if (calc != null) {
				resultValue = proj.getCalculationResultStructure().getResultDouble(calculation, entity);
			}
		}
		
		return resultValue;
	}

	private String formatDouble(Double d) {
		// A null value formats as the empty string, not "?". The text getters add their own "?"
		// for null.
		return RoundingService.formatDouble(d, 2, "");
	}
	
	/**
	 * Return true if the affectation change question is needed for this
	 * functional zone.
	 */
	public boolean isAffectationChangeQuestionNeeded() {
		return AbstractElementUtil.isAffectationChangeQuestionNeeded(functionalZone);
	}
}

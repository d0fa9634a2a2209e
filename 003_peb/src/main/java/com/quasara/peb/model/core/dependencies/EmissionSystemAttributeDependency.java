/*
 * Works out the visibility of an emission system's heating questions and design temperature fields
 * from its own answers and from the heating installation that holds it. initialize caches the
 * needed flags once, and each per-attribute getter combines them into a rule. The design
 * temperature getters share one rule in getTHETA_DESIGN_Visibility, which takes a supplier for the
 * visibility to return when the field is shown. Some getters call others, so the
 * constant-inlet-temperature and post-mixing answers can re-open a design temperature field that
 * the base rule hides. No field-level rules are produced.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class EmissionSystemAttributeDependency extends AttributeDependency<EmissionSystem> {

	/**
	 * These values are filled by initialize and read by the visibility getters instead of
	 * re-reading the attributes on each call.
	 */
	private EmissionSystemService emissionSystemService;
	private InstallationHeating installationHeating;
	private boolean isDefaultValue;
	private boolean detailedEmission;
	private boolean detailedPipenetwork;
	private boolean isConstTempIn;
	private boolean isPostMixing;
	private boolean isConnectedToCombilus;
	private boolean isWizardContext;


	public EmissionSystemAttributeDependency(EmissionSystem entity,EditorContext... context) {
		super(entity, context);
	}
	
	/**
	 * An InstallationHeating context holder is required, because installationHeating is
	 * dereferenced without a null check here and in most getters.
	 */
	@Override
	protected void initialize(EmissionSystem emissionSystem) {
		this.emissionSystemService = new EmissionSystemService(emissionSystem);
		this.installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
		this.isDefaultValue = entity.getAttributeBooleanValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
		this.detailedEmission = entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL;
		// Under the 2017 systems rules the first pipe network in the list decides, and an empty
		// list gives false; otherwise the single pipe network decides.
		this.detailedPipenetwork = VersionDependantValues.getInstance().isSystems2017() ? 
				!installationHeating.getPipeNetworks().isEmpty() && (installationHeating.getPipeNetworks().get(0).getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) 
				: 
				installationHeating.getPipeNetwork().getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL;
		this.isConstTempIn = entity.getAttributeBooleanValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE);
		this.isPostMixing = entity.getAttributeBooleanValue(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES);
		this.isConnectedToCombilus = installationHeating.isConnectedToCombilus();
		// A null context is treated as outside the conversion wizard.
		this.isWizardContext = getContext() != null && getContext().isConversionWizard();
	}
	
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(EmissionSystem emissionSystem) {

		// hideAll seeds the same eight keys that the lines below then overwrite, so every key in
		// the result ends up with a computed value.
		HashMap<IElementAttributes, Visibility> visibilityMap = hideAll();

		//Visibilities
		visibilityMap.put(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, getGENERATOR_SURFACE_HEATING_TYPE_Visibility());
		visibilityMap.put(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, getHEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE_Visibility());
		visibilityMap.put(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES, getHEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES_Visibility());
		visibilityMap.put(ElementAttributes.HEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE, getHEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE_Visibility());
		visibilityMap.put(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL, getTEMPERATURE_COMMAND_PER_LOCAL_Visibility());
		visibilityMap.put(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, getTHETA_DESIGN_DEFAULT_VALUE_Visibility());
		visibilityMap.put(ElementAttributes.THETA_DESIGN_SUPPLY, getTHETA_DESIGN_SUPPLY_Visibility());
		visibilityMap.put(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, getTHETA_DESIGN_SUPPLY_RETURN_Visibility());

		return visibilityMap;
	}


	/**
	 * Shown only when the constant inlet temperature is set, and then either for a residential
	 * system outside cold production with a detailed emission or pipe network calculation, or for
	 * any system connected to a combilus.
	 */
	private Visibility getHEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES_Visibility() {
		if (isConstTempIn) {
			if (entity.isResidential() && !installationHeating.isInsideColdProductionSystem() && (detailedEmission || detailedPipenetwork)) {
				return Visibility.VISIBLE;
			} else if (isConnectedToCombilus){
				return Visibility.VISIBLE;
			}
		}
		return Visibility.NOT_VISIBLE;
	}

	/**
	 * The base rule returns VISIBLE when it applies; the constant-temperature and post-mixing
	 * answers can then only turn NOT_VISIBLE into VISIBLE.
	 */
	private Visibility getTHETA_DESIGN_DEFAULT_VALUE_Visibility() {
		Visibility toReturn = getTHETA_DESIGN_Visibility(() -> Visibility.VISIBLE);

		toReturn = updateVisibilityBasedOn_ConstTempIn_AND_PostMixing(toReturn);

		return toReturn;
	}

	/**
	 * Makes the field visible when the constant inlet temperature is not set, or when it is set
	 * and the post-mixing 3-way valve question is shown and answered no.
	 */
	private Visibility updateVisibilityBasedOn_ConstTempIn_AND_PostMixing(Visibility toReturn) {
		// A null answer to either question leaves the passed visibility unchanged, and this method
		// never hides a field. Example: constant temperature yes, post-mixing question shown and
		// answered no gives VISIBLE, while a post-mixing answer of yes keeps the incoming value.
		if (getHEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE_Visibility().isToBeShown()) {
			Boolean heatingRegulationTemp = entity.getAttributeValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class);
			if (heatingRegulationTemp != null) {
				if (heatingRegulationTemp) {
					Boolean heatingVanne3Voies = entity.getAttributeValue(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES, Boolean.class);
					if (getHEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES_Visibility().isToBeShown()
							&& heatingVanne3Voies != null && !heatingVanne3Voies) {
						toReturn = Visibility.VISIBLE;
					}
				} else {
					toReturn = Visibility.VISIBLE;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Uses the shared rule, but becomes read-only when the default design value is in use.
	 */
	private Visibility getTHETA_DESIGN_SUPPLY_RETURN_Visibility() {
		return getTHETA_DESIGN_Visibility(() -> visibleWithDefaultValueCheck());	
	}

	/**
	 * Common visibility rule for the design temperature fields.
	 * @param visibilitySupplier visibility to use when the field is shown
	 */
	private Visibility getTHETA_DESIGN_Visibility(Supplier<Visibility> visibilitySupplier) {


		// The supplier is evaluated only on a matching branch. The first branch covers residential
		// systems outside cold production that pass the wizard check and are not air-based or are
		// shared, or installations with a heating type and a condensing boiler under the 2017
		// rules or with the emission tab enabled.
		if ((entity.isResidential() && !installationHeating.isInsideColdProductionSystem() && (!isWizardContext || isVisibleThetaForWizard())  && (!new EmissionSystemService(entity).isEmissionSystemAir() || entity.isShared()))
				|| (!installationHeating.isHeatingTypeNone() && SystemServices.hasChaudiereCondensation(installationHeating)
						&& (VersionDependantValues.getInstance().isSystems2017() || SystemServices.isEmisssionSystemTabEnabled(installationHeating)))) {
			return visibilitySupplier.get();
		} 
		else if (isConnectedToCombilus && (!isConstTempIn || !isPostMixing)) {
			return visibilitySupplier.get();
		}
		else if (entity.isNonResidential() && SystemServices.isEmisssionSystemTabEnabled(installationHeating) && !emissionSystemService.isEmissionSystemAir()) {
			return visibilitySupplier.get();
		}
		return Visibility.NOT_VISIBLE;
	}


	/**
	 * getTHETA_DESIGN_DEFAULT_VALUE_Visibility passes a fixed VISIBLE supplier, so calling it from
	 * here does not loop back into this method.
	 */
	private Visibility visibleWithDefaultValueCheck() {
		if (getTHETA_DESIGN_DEFAULT_VALUE_Visibility().isToBeShown() && isDefaultValue) {
			return Visibility.VISIBLE_NOT_EDITABLE;
		}
		return Visibility.VISIBLE;
	}


	/**
	 * This field is never hidden; outside the enabled emission tab, or for air emission, it is
	 * shown read-only.
	 */
	private Visibility getGENERATOR_SURFACE_HEATING_TYPE_Visibility() {

		if(SystemServices.isEmisssionSystemTabEnabled(installationHeating) && !emissionSystemService.isEmissionSystemAir()) {
			return Visibility.VISIBLE;
		}
		return Visibility.VISIBLE_NOT_EDITABLE;
	}

	private Visibility getTEMPERATURE_COMMAND_PER_LOCAL_Visibility() {
		if (entity.isResidential() && !installationHeating.isInsideColdProductionSystem()) {
			return Visibility.VISIBLE;
		}
		return Visibility.NOT_VISIBLE;
	}

	private Visibility getHEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE_Visibility() {
		if (!installationHeating.isInsideColdProductionSystem() && !detailedEmission) {
			return Visibility.VISIBLE;
		}
		return Visibility.NOT_VISIBLE;
	}

	/**
	 * Visible for residential systems outside cold production, for non-residential systems whose
	 * installation needs the temperature info, or for any combilus connection.
	 */
	private Visibility getHEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE_Visibility() {
		if ((entity.isResidential() && !installationHeating.isInsideColdProductionSystem()) ) {
			return Visibility.VISIBLE;
		} else if (entity.isNonResidential() && SystemServices.isTheatInfoNeeded(installationHeating)) {
			return Visibility.VISIBLE;
		}else if(isConnectedToCombilus) {
			return Visibility.VISIBLE;
		}

		return Visibility.NOT_VISIBLE;
	}

	private Visibility getTHETA_DESIGN_SUPPLY_Visibility() {
		Visibility toReturn = Visibility.NOT_VISIBLE;
		// In the conversion wizard, the wizard check hides the field before any other rule is
		// tried.
		if(isWizardContext && !isVisibleThetaForWizard()) {
			return toReturn;
		}

		if (emissionSystemService.isThetaSupplyDesignNeeded()) {
			if ((entity.isResidential() && !installationHeating.isInsideColdProductionSystem() && (!new EmissionSystemService(entity).isEmissionSystemAir() || entity.isShared()))) {
				return visibleWithDefaultValueCheck();	
			}
			else if (entity.isNonResidential()) {
				return visibleWithDefaultValueCheck();
			}
			else if (isConnectedToCombilus) {
				return visibleWithDefaultValueCheck();	
			}
			// Reached when a supply design temperature is needed but none of the cases above
			// applies, so only the constant-temperature and post-mixing answers can make the field
			// visible.
			toReturn = updateVisibilityBasedOn_ConstTempIn_AND_PostMixing(toReturn);

		}

		return toReturn;
	}

	/**
	 * Under the 2017 systems rules only central heating qualifies; otherwise the emission tab
	 * setting decides.
	 */
	private boolean isVisibleThetaForWizard() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			if (installationHeating!=null && installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {
				return true;
			}
		} else if (SystemServices.isEmisssionSystemTabEnabled(installationHeating)) {
			return true;
		}
		return false;
	}

	/**
	 * Emission systems have no field-level visibility rules, so an empty map is returned.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(EmissionSystem element) {
		return new HashMap<String,Visibility>();
	}

	/**
	 * Lists the eight attributes this class controls and hands them to hideAllKeys as the starting
	 * map.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		List<IElementAttributes> allAttributes = new ArrayList<>(Arrays.asList(
				ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE,
				ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE,
				ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES,
				ElementAttributes.HEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE,
				ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL,
				ElementAttributes.THETA_DESIGN_DEFAULT_VALUE,
				ElementAttributes.THETA_DESIGN_SUPPLY,
				ElementAttributes.THETA_DESIGN_SUPPLY_RETURN
				));
		return hideAllKeys(new HashMap<IElementAttributes, Visibility>(), allAttributes );
	}
}

/*
 * Builds the ordered lists of Calculation keys that a functional zone's results reports show: the
 * summary, detailed and condensed views, plus the table panels above and below them. Each
 * get_*_Calculations builder assembles one result group by branching on the category from
 * getResultCategory, on flags of the wrapped entity, and on regulation and version switches read
 * from the VersionDependantValues singleton. Most builders return null when the category is
 * neither schools/offices nor residential. getDetailedResultsReportCategories picks the detailed
 * groups, getCalculations(DetailedResultsReportCategory) maps each group to a Calculation key, and
 * getDetailedCalculations routes that key to its builder. The only state is the entity, and every
 * call builds a fresh list.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Report adapter for a FunctionalZone; the zone is handed to the superclass and read back as
 * entity in every method below, so each list depends on the zone's current flags and attributes at
 * call time.
 */
public class FunctionalZoneReport extends AbstractElementReport<FunctionalZone> {

	public FunctionalZoneReport(FunctionalZone entity) {
		super(entity);
	}

	/**
	 * Level E (energy requirement) results calculations
	 */
	protected List<Calculation> get_LEVEL_E_Calculations() {

		// The category is recomputed from the entity on every call, so a zone whose category
		// changes gets a different list on the next call.
		FunctionalCategory type = getResultCategory();

		// Any other category falls through to the null return at the end, and getCalculations()
		// and getCalculations(SummaryResultsReportCategory) pass that null on to their callers.
		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {

			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();

			// Total E level
			if (this.entity.isRB()) {
				// RB zones take one of two shapes: before the 2015 RBC regulation they list
				// LEVEL_E with its reference and the RB surface value; from then on they list the
				// CEP block only when that requirement applies, and otherwise the list starts
				// directly at HEAT_PRIMARY_NEEDS.
				if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					calculList.add(Calculation.LEVEL_E);
					calculList.add(Calculation.E_CHAR);
					calculList.add(Calculation.E_CHAR_REF);
					calculList.add(Calculation.E_CHAR_SURFACE_RB);
				} else {
					// only when the CEP requirement applies
					if (entity.getExigence(Exigence.CEP).isApplicable()) {
						// Unlike the pre-2015 branch, this CEP block has no LEVEL_E and no
						// E_CHAR_REF; it adds the zone AT, density, Um and the three HT breakdown
						// values instead.
						calculList.add(Calculation.E_CHAR);
						calculList.add(Calculation.E_CHAR_SURFACE_RB);
						calculList.add(Calculation.FZ_AT);
						calculList.add(Calculation.DENSITY_FZ);
						calculList.add(Calculation.LEVEL_VALEUR_Um_FZ);
						calculList.add(Calculation.HT_CONSTRUCTION_FZ);
						calculList.add(Calculation.HT_JUNCTION_FZ);
						calculList.add(Calculation.HT_SECI_FZ);
					}
				}
			} else {
				// add the E level calculations
				calculList.add(Calculation.LEVEL_E);
				// Non-RB zones always begin with the level, its characteristic value and the
				// reference value, in that order.
				calculList.add(Calculation.E_CHAR);
				calculList.add(Calculation.E_CHAR_REF);

				// annex calculations for the PERPEN 2018 text
				if (VersionDependantValues.getInstance().isTextPERPEN2018()){
					// For non-RB zones the three HT breakdown values appear only under the PERPEN
					// 2018 text; RB zones get them only through the CEP branch above.
					calculList.add(Calculation.HT_CONSTRUCTION_FZ);
					calculList.add(Calculation.HT_JUNCTION_FZ);
					calculList.add(Calculation.HT_SECI_FZ);
				}
			}

			calculList.add(Calculation.HEAT_PRIMARY_NEEDS);
			calculList.add(Calculation.COOL_PRIMARY_NEEDS);
			// Residential zones always get water needs; non-residential zones get them only under
			// PEN2017.
			if (this.entity.isResidential() || VersionDependantValues.getInstance().isPEN2017()){
				calculList.add(Calculation.WATER_PRIMARY_NEEDS);
			}
			// Residential RW zones add E_CHAR_SURFACE, schools/offices add lighting, and
			// residential zones that are not RW add neither.
			if (this.entity.isResidential()) {
				if (this.entity.isRW()) {
					calculList.add(Calculation.E_CHAR_SURFACE);
				}
			} else if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
				calculList.add(Calculation.LIGHT_PRIMARY_NEEDS);
			}
			calculList.add(Calculation.PV_PRIMARY_NEEDS);
			calculList.add(Calculation.AUX_PRIMARY_NEEDS);
			calculList.add(Calculation.COGEN_PRIMARY_NEEDS);

			// The monthly characteristic value differs by use: E_CHAR_M for residential,
			// E_CHAR_M_PEN otherwise, with its reference added only under PEN2017.
			if (this.entity.isResidential()) {
				calculList.add(Calculation.E_CHAR_M);
			} else {
				calculList.add(Calculation.E_CHAR_M_PEN);
				if (VersionDependantValues.getInstance().isPEN2017()) {
					calculList.add(Calculation.E_CHAR_M_PEN_REF);
				}
			}

			if (this.entity.isRW()) {
				calculList.add(Calculation.FZ_AT);
			}

			// Worked example: a residential RW zone that is not RB, with the PERPEN 2018 text off,
			// yields 12 keys: LEVEL_E, E_CHAR, E_CHAR_REF, heat, cool and water needs,
			// E_CHAR_SURFACE, PV, AUX, COGEN, E_CHAR_M, FZ_AT.
			return calculList;

		}

		return null;
	}

	/**
	 * Water primary needs results calculations
	 */
	protected List<Calculation> get_WATER_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		// Because && binds tighter than ||, residential zones always qualify, while
		// schools/offices qualify only when the zone has at least one ECS installation; every
		// other case returns null.
		if (type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR ||
			type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && !entity.getInstallationECS().isEmpty()) {

			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();


			// Water needs (net, gross, by solar, final, primary)
			calculList.add(Calculation.WATER_NET_NEEDS);
			calculList.add(Calculation.WATER_GROSS_NEEDS);
			calculList.add(Calculation.WATER_GROSS_SOLAR);
			calculList.add(Calculation.WATER_GROSS_NOSOLAR);
			final FunctionalZoneServices functionalZoneServices = this.entity.getService();
			// By De Morgan, the preferential/non-preferential split is omitted only when the
			// version is MC2021 or later and the zone's services report isConnectedToCombilus; in
			// every other case both entries are listed.
			if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || !functionalZoneServices.isConnectedToCombilus()) {
				calculList.add(Calculation.WATER_FINAL_NEEDS_PREF);
				calculList.add(Calculation.WATER_FINAL_NEEDS_NPREF);
			}
			calculList.add(Calculation.WATER_FINAL_NEEDS);
			calculList.add(Calculation.WATER_PRIMARY_NEEDS);

			// Add analysis against the reference
			if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
				// Only schools/offices compare water needs against the reference; residential
				// zones end at WATER_PRIMARY_NEEDS.
				calculList.add(Calculation.WATER_PRIMARY_NEEDS_REF);
			}

			return calculList;
		}
		
		return null;
	}

	/**
	 * Heat primary needs results calculations
	 */
	protected List<Calculation> get_HEAT_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();
			
			// Heat needs (net, by solar, brut...)
			if (this.entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()) {
				// The loss and benefit breakdown is dropped only for non-residential zones under
				// PEN2017; residential zones always keep these four entries.
				calculList.add(Calculation.HEAT_TRANSMISSION_LOSS_FZ);		
				calculList.add(Calculation.HEAT_VENTILATION_LOSS_FZ);

				calculList.add(Calculation.HEAT_INTERNAL_BENEFITS_FZ);		
				calculList.add(Calculation.HEAT_SOLAR_BENEFITS_FZ);		
			}
			
			// Net, gross, solar-thermal and gross-production entries are listed for both
			// categories, whatever the version.
			calculList.add(Calculation.HEAT_NET_NEEDS_FZ);		
			calculList.add(Calculation.HEAT_GROSS_NEEDS_FZ);
			
			calculList.add(Calculation.HEAT_PRODUCTION_SOLAR_THERM_FZ);

			calculList.add(Calculation.HEAT_PRODUCTION_BRUT_FZ);
			final FunctionalZoneServices functionalZoneServices = this.entity.getService();
			// Same rule as the water builder: the final-needs split disappears only for MC2021 or
			// later combined with a connection reported by isConnectedToCombilus.
			if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || !functionalZoneServices.isConnectedToCombilus()) {
				calculList.add(Calculation.HEAT_FINAL_PREF_NEEDS_FZ);
				calculList.add(Calculation.HEAT_FINAL_NPREF_NEEDS_FZ);
			}
			calculList.add(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ);
			calculList.add(Calculation.HEAT_PRIMARY_NEEDS);

			// Add analysis against the reference
			if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && VersionDependantValues.getInstance().isPEN2017()) {
				// The heating reference comparison needs both schools/offices and PEN2017.
				calculList.add(Calculation.HEAT_PRIMARY_NEEDS_REF);
			}

			return calculList;
		}
		
		return null;
	}

	/**
	 * Humidification results exist only for schools/offices; other categories get null. This
	 * builder is reached only from getCalculations(DetailedResultsReportCategory) and never
	 * through getDetailedCalculations.
	 */
	protected List<Calculation> get_HUMIDIFICATION_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type ==  FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();

			calculList.add(Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ);
			calculList.add(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_FZ);
			calculList.add(Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ);
			calculList.add(Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ);
			calculList.add(Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ);

			return calculList;
		}

		return null;
	}

	/**
	 * Light primary needs results calculations
	 */
	protected List<Calculation> get_LIGHT_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {

            // the calculations list
            List<Calculation> calculList = new ArrayList<Calculation>();

            // Residential zones get only the final lighting needs; schools/offices add the primary
            // needs and, under PEN2017, the reference.
            calculList.add(Calculation.LIGHT_FINAL_NEEDS);
            if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
                calculList.add(Calculation.LIGHT_PRIMARY_NEEDS);
            }

            // Add analysis against the reference
            if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && VersionDependantValues.getInstance().isPEN2017()) {
                calculList.add(Calculation.LIGHT_PRIMARY_NEEDS_REF);
            }

            return calculList;

		}
		
		return null;
	}

	/**
	 * Cooling primary needs results calculations
	 */
	protected List<Calculation> get_COOL_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();
			
			// Cooling needs
			if (this.entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()) {
				// As with heating, the cooling loss and benefit breakdown is omitted only for
				// non-residential zones under PEN2017.
				calculList.add(Calculation.COOL_TRANSMISSION_LOSS_FZ);		
				calculList.add(Calculation.COOL_VENTILATION_LOSS_FZ);

				calculList.add(Calculation.COOL_INTERNAL_BENEFITS_FZ);		
				calculList.add(Calculation.COOL_SOLAR_BENEFITS_FZ);		
			}

			calculList.add(Calculation.COOL_NET_NEEDS_FZ);
            // Schools/offices list gross needs and the preferential/non-preferential final split;
            // residential zones list a single final value instead. Both then end with the primary
            // needs.
            if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
                calculList.add(Calculation.COOL_GROSS_NEEDS_FZ);
                calculList.add(Calculation.COOL_FINAL_PREF_NEEDS_FZ);
                calculList.add(Calculation.COOL_FINAL_NPREF_NEEDS_FZ);
            }

            if (type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
                calculList.add(Calculation.COOL_FINAL_NEEDS_FZ);
            }
            calculList.add(Calculation.COOL_PRIMARY_NEEDS);

			// Add analysis against the reference
			if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && VersionDependantValues.getInstance().isPEN2017()) {
				// The cooling reference comparison needs both schools/offices and PEN2017.
				calculList.add(Calculation.COOL_PRIMARY_NEEDS_REF);
			}

			return calculList;
		}
		
		return null;
	}

	/**
	 * PV primary needs results calculations
	 */
	protected List<Calculation> get_PV_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();
		// The flag is kept in a local because both the category gate and the self-consumption test
		// below use it.
		final boolean isSchoolsOfficesAndSimilar = type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR;

		if (isSchoolsOfficesAndSimilar || type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {

				// the calculations list
				List<Calculation> calculList = new ArrayList<Calculation>();

				// PV final energy, self-consumption (VL non-residential new or IER from 2027) and primary needs
				calculList.add(Calculation.PV_FINAL_ENERGY);
				// The three self-consumption entries need schools/offices and the version
				// predicate, which takes the zone itself, so two zones can differ under the same
				// version.
				if (isSchoolsOfficesAndSimilar && VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(this.entity)) {
					calculList.add(Calculation.PV_SELF_CONSUMPTION);
					calculList.add(Calculation.PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE);
					calculList.add(Calculation.PV_SELF_CONSUMPTION_RATIO);
				}
				calculList.add(Calculation.PV_PRIMARY_NEEDS);
				return calculList;

		}

		return null;
	}

	/**
	 * Auxiliary primary needs results calculations
	 */
	protected List<Calculation> get_AUX_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();

			// The pilot, pump and circulation auxiliaries are listed only outside PEN2017: pilot
			// for both categories, pumps only for residential, circulation only for
			// schools/offices.
			if (!VersionDependantValues.getInstance().isPEN2017()) {
				// AUX pilot
				calculList.add(Calculation.AUX_PILOT);

				// AUX others (pumps, hot water circulation,...)
				if (type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
					calculList.add(Calculation.AUX_PUMP);
				}

				if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
					calculList.add(Calculation.AUX_CIRC);
				}
			}
			calculList.add(Calculation.AUX_FANS);

			// afterOrEqual compares calculation versions, so V3 and every later version add the
			// distribution and generation auxiliaries.
			if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
				calculList.add(Calculation.AUX_DIS);
				calculList.add(Calculation.AUX_GEN);
			}

			// annex calculations for the PERPEN 2018 text
			if (VersionDependantValues.getInstance().isTextPERPEN2018()){
				calculList.add(Calculation.AUX_PUMP_SOLAR);
			}

			// free chilling for cooling performance (only for residential)
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
				// Free chilling for cooling performance requires both MC2019 or later and a
				// residential zone.
				calculList.add(Calculation.AUX_FREECHILLING_PER);
			}

			// From V2 on, precooling is listed for both categories, and cooling and free-chilling
			// auxiliaries only for schools/offices.
			if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
				if(type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
					calculList.add(Calculation.AUX_COOLING);
					calculList.add(Calculation.AUX_FREECHILLING);
				}

				calculList.add(Calculation.AUX_PRECOOLING);
			}

			// Aux Total
			calculList.add(Calculation.AUX_PRIMARY_NEEDS);

			// Add analysis against the reference
			if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && VersionDependantValues.getInstance().isPEN2017()) {
				calculList.add(Calculation.AUX_PRIMARY_NEEDS_REF);
			}

			// Worked example: a schools/offices zone outside PEN2017, at V3, with the PERPEN 2018
			// text off, yields AUX_PILOT, AUX_CIRC, AUX_FANS, AUX_DIS, AUX_GEN, AUX_COOLING,
			// AUX_FREECHILLING, AUX_PRECOOLING and AUX_PRIMARY_NEEDS.
			return calculList;
	}

		return null;
	}

	/**
	 * Cogeneration primary needs results calculations
	 */
	protected List<Calculation> get_COGEN_PRIMARY_NEEDS_Calculations() {

		FunctionalCategory type = getResultCategory();

		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();

			// Cogen primary energy, then the cogen primary needs
			calculList.add(Calculation.COGEN_PRIMARY_ENERGY);
			// The cogeneration list is fixed for both categories: the primary energy first, then
			// the primary needs total.
			calculList.add(Calculation.COGEN_PRIMARY_NEEDS);
			
			return calculList;
			
		}
		
		return null;
	}

	/**
	 * Heat loss results calculations for residential zones
	 */
	protected List<Calculation> get_HEAT_LOSS_DATA_Calculations() {
		FunctionalCategory type = getResultCategory();
		
		// Only residential zones qualify, so a schools/offices zone asking getDetailedCalculations
		// for HEAT_LOSS_DATA receives null even though that method's own category check passes.
		if (FunctionalCategory.RESIDENTIALS_AND_SIMILAR == type) {
			
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();

			// Transmission losses
			calculList.add(Calculation.TRANSMISSION_LOSSES);
			
			// Ventilation losses
			calculList.add(Calculation.VENTILATION_LOSSES);
			
			// inflitration losses
			calculList.add(Calculation.INFILTRATION_LOSSES);
			
			// Powers
			calculList.add(Calculation.REQUIRED_SPACE_HEATING_POWER);
			
			return calculList;

		}

		return null;
	}

	/**
	 * Primary needs CO2 emissions results calculations
	 */
	protected List<Calculation> get_CO2_EMISSIONS_Calculations() {
		
		FunctionalCategory type = getResultCategory();
		
		if (type == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| type == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
						
			// the calculations list
			List<Calculation> calculList = new ArrayList<Calculation>();
			
			// Heating emissions
			calculList.add(Calculation.CO2_CHAUFFAGE);

			// DHW emissions: residential, or RB on or after MC2023
			if (type ==	FunctionalCategory.RESIDENTIALS_AND_SIMILAR || (this.entity.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2023())) {
				// DHW emissions are listed for residential zones, and for RB zones only on MC2023
				// or later; other schools/offices zones skip them.
				calculList.add(Calculation.CO2_WATER);
			}
			
			// Cooling emissions
			calculList.add(Calculation.CO2_REFROIDISSEMENT);
			
			// Auxiliary emissions
			calculList.add(Calculation.CO2_AUX);
			
			// PV emissions
			calculList.add(Calculation.CO2_PV);

			// Cogeneration emissions
			calculList.add(Calculation.CO2_COGENERATION);
			
			// The total stays last in every case, so the per-use emissions always come before it.
			if (type ==	FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
				// Lighting emissions, only for schools, offices and similar
				calculList.add(Calculation.CO2_ECLAIRAGE);
			}

			// Total emission
			calculList.add(Calculation.CO2_TOTAL);
			
			return calculList;
			
		}

		return null;
	}

	/**
	 * AT values results calculations
	 */
	protected List<Calculation> get_AT_Calculations() {
		
		// the calculations list
		List<Calculation> calculList = new ArrayList<Calculation>();

		// The AT list has no category or version check and never returns null; both the FZ_AT
		// detailed key and the FZ_AT report group end here.
		calculList.add(Calculation.FZ_AT);
		
		calculList.add(Calculation.FZ_AT_RECONST);

		calculList.add(Calculation.FZ_AT_RENOV);
		
		return calculList;		
	}
	
	@Override
	public List<Calculation> getCalculations() {
		// The default list can be null for an unhandled category; that value goes unchanged into
		// the inherited filterCalculationListToDisplay.
		return filterCalculationListToDisplay(get_FZ_DEFAULT_Calculations());
	}
	
	/**
	 * Default results calculations
	 */
	protected List<Calculation> get_FZ_DEFAULT_Calculations() {
		// The default summary group is exactly the level E list, so any change to
		// get_LEVEL_E_Calculations also changes getCalculations() and the FZ_DEFAULT summary.
		return get_LEVEL_E_Calculations();
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Delegates to FunctionalCategory.getFunctionalCategory with the zone; every builder in
		// this class gates on this result.
		return FunctionalCategory.getFunctionalCategory(entity);
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation elementCat) {

		// A null key, or a category other than schools/offices or residential, returns null
		// without building anything.
		if (elementCat != null) {

			FunctionalCategory category = getResultCategory();
			
			if (category == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
					|| category == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {

				List<Calculation> calculList = new ArrayList<Calculation>();

				// Keys with no case below fall to default and return the freshly built empty list,
				// not null, once the category check above has passed.
				switch (elementCat) {
				case LEVEL_S:
					// The S level breakdown is a fixed sequence that depends on no version switch
					// or entity flag.
					calculList.add(Calculation.LEVEL_S);
					calculList.add(Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH);
					calculList.add(Calculation.A_BOL);
					calculList.add(Calculation.FZ_AT);
					calculList.add(Calculation.FORM_EFFICIENCY_FZ);
					calculList.add(Calculation.TRANSPARENT_AREA_FZ);
					calculList.add(Calculation.GROSS_AREA_FZ_VL);
					calculList.add(Calculation.TRANSPARENT_GROSS_AREA_RATIO_FZ);
					calculList.add(Calculation.LEVEL_K_FZ);
					calculList.add(Calculation.HEAT_NET_NEEDS_BY_SURFACE); // the average needs for S value calculation
					calculList.add(Calculation.HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ);
					calculList.add(Calculation.HEAT_VENTILATION_LOSS_S_LEVEL_FZ);
					calculList.add(Calculation.HEAT_SOLAR_BENEFITS_FZ);
					calculList.add(Calculation.HEAT_NET_NEEDS_S_LEVEL_FZ);
					calculList.add(Calculation.COOL_TRANSMISSION_LOSS_S_LEVEL_FZ);
					calculList.add(Calculation.COOL_VENTILATION_LOSS_S_LEVEL_FZ);
					calculList.add(Calculation.COOL_SOLAR_BENEFITS_FZ);
					calculList.add(Calculation.COOL_NET_NEEDS_S_LEVEL_FZ);
					calculList.add(Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_M);
					break;
					
				case LEVEL_E:
					calculList.add(Calculation.E_CHAR);
					calculList.add(Calculation.E_CHAR_REF);
					break;
					
				case E_CHAR:
					// The E_CHAR breakdown lists water only for residential zones and lighting
					// only for schools/offices; the remaining five entries are shared.
					if (category == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
						calculList.add(Calculation.WATER_PRIMARY_NEEDS);
					}
					calculList.add(Calculation.HEAT_PRIMARY_NEEDS);
					if (category == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
						calculList.add(Calculation.LIGHT_PRIMARY_NEEDS);
					}
					calculList.add(Calculation.COOL_PRIMARY_NEEDS);
					calculList.add(Calculation.PV_PRIMARY_NEEDS);
					calculList.add(Calculation.AUX_PRIMARY_NEEDS);
					calculList.add(Calculation.COGEN_PRIMARY_NEEDS);
					break;
									
				case WATER_PRIMARY_NEEDS:
					// Delegating cases replace the empty list with the builder's own result, which
					// re-checks the category and may be null.
					calculList = get_WATER_PRIMARY_NEEDS_Calculations();
					break;
									
				case HEAT_PRIMARY_NEEDS:
					calculList = get_HEAT_PRIMARY_NEEDS_Calculations();
					break;

				case LIGHT_PRIMARY_NEEDS:
					calculList = get_LIGHT_PRIMARY_NEEDS_Calculations();
					break;
									
				case COOL_PRIMARY_NEEDS:
					calculList = get_COOL_PRIMARY_NEEDS_Calculations();
					break;
									
				case PV_PRIMARY_NEEDS:
					calculList = get_PV_PRIMARY_NEEDS_Calculations();
					break;
									
				case AUX_PRIMARY_NEEDS:
					calculList = get_AUX_PRIMARY_NEEDS_Calculations();
					break;
									
				case COGEN_PRIMARY_NEEDS:
					calculList = get_COGEN_PRIMARY_NEEDS_Calculations();
					break;
									
				case HEAT_LOSS_DATA:
					calculList = get_HEAT_LOSS_DATA_Calculations();
					break;
									
				case CO2_EMISSION:
					calculList = get_CO2_EMISSIONS_Calculations();
					break;
									
				case FZ_AT:
					calculList = get_AT_Calculations();
					break;
									
				default:
					break;
				}
				
				return calculList;
			}

		}
		
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {

		// The summary report always has the single FZ_DEFAULT category, which
		// getCalculations(SummaryResultsReportCategory) resolves to the level E list.
		List<SummaryResultsReportCategory> calcCatList = new ArrayList<SummaryResultsReportCategory>();
		
		calcCatList.add(SummaryResultsReportCategory.FZ_DEFAULT);
		
		return calcCatList;
	}
	
	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {

		List<DetailedResultsReportCategory> calcCatList = new ArrayList<DetailedResultsReportCategory>();
		
		// FZ category
		FunctionalCategory category = getResultCategory();

		// The S level group appears only when that requirement applies to the zone.
		if (entity.isExigenceApplicable(Exigence.S_LEVEL)) {
			calcCatList.add(DetailedResultsReportCategory.LEVEL_S_GROUP);
		}
		
		calcCatList.add(DetailedResultsReportCategory.HEAT_PRIMARY_NEEDS);
		calcCatList.add(DetailedResultsReportCategory.COOL_PRIMARY_NEEDS);
		// Water is listed for every zone here, but for a schools/offices zone with no ECS
		// installation the matching builder returns null for this group.
		calcCatList.add(DetailedResultsReportCategory.WATER_PRIMARY_NEEDS);
		if (category == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR) {
			calcCatList.add(DetailedResultsReportCategory.LIGHT_PRIMARY_NEEDS);
		}
		calcCatList.add(DetailedResultsReportCategory.AUX_PRIMARY_NEEDS);
		calcCatList.add(DetailedResultsReportCategory.PV_PRIMARY_NEEDS);
		calcCatList.add(DetailedResultsReportCategory.COGEN_PRIMARY_NEEDS);
		
		// Humidification is listed for every zone; its builder returns null unless the category is
		// schools/offices.
		calcCatList.add(DetailedResultsReportCategory.ES_HEATING_HUMIDIFICATION);
		
		// Heat loss data is listed only for the VL residential-single case tested below; its
		// builder also requires a residential category.
		if (isVLResidentialBuildingNewOrBigRenovation()) {
			calcCatList.add(DetailedResultsReportCategory.HEAT_LOSS_DATA);
		}
		
		calcCatList.add(DetailedResultsReportCategory.CO2_EMISSION);
		
		// The AT group needs both the 2015-or-later RBC regulation and an RBC big-renovation
		// construction type.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() 
				&& ConstructionTypeService.isRBCConstructionOfType(this.entity, ConstructionType.BIG_RENOVATION)) {
			calcCatList.add(DetailedResultsReportCategory.FZ_AT);
		}

		return calcCatList;
		
	}

	/**
	 * All three conditions must hold: the zone is VL; its building is new or has the big VL
	 * renovation construction value; and its class attribute equals the VL residential-single
	 * value.
	 */
	private boolean isVLResidentialBuildingNewOrBigRenovation() {
		return this.entity.isVL()
				&& (this.entity.getBuilding().isNewBuilding() || ElementAttributes.BUILDING_RENOVATION_BIG_VL == AbstractElementUtil.getConstructionTypeValue(this.entity.getBuilding()))
				&& ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL == this.entity.getAttributeValue(this.entity.getFunctionalZoneClassTypeAttribute(), IElementAttributes.class);
	}

	// Summary report
	
	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory calcCat) {

		// Only FZ_DEFAULT yields a list; every other category, and null, returns null.
		if ((calcCat != null) && (calcCat == SummaryResultsReportCategory.FZ_DEFAULT)) {
			return get_FZ_DEFAULT_Calculations();
		}

		return null;
	}

	// Detailed report
	
	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory calcCat) {

		// Each group maps to the Calculation key of the same meaning; LEVEL_S_GROUP maps to
		// LEVEL_S, and LEVEL_E and E_CHAR can still be requested even though
		// getDetailedResultsReportCategories never lists them.
		if (calcCat != null) {

			switch (calcCat) {
			case LEVEL_S_GROUP:
				return getDetailedCalculations(Calculation.LEVEL_S);
			case LEVEL_E:
				return getDetailedCalculations(Calculation.LEVEL_E);
			case E_CHAR:
				return getDetailedCalculations(Calculation.E_CHAR);
			case WATER_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.WATER_PRIMARY_NEEDS);
			case HEAT_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.HEAT_PRIMARY_NEEDS);
			case LIGHT_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.LIGHT_PRIMARY_NEEDS);
			case COOL_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.COOL_PRIMARY_NEEDS);
			case PV_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.PV_PRIMARY_NEEDS);
			case AUX_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.AUX_PRIMARY_NEEDS);
			case COGEN_PRIMARY_NEEDS:
				return getDetailedCalculations(Calculation.COGEN_PRIMARY_NEEDS);
			case HEAT_LOSS_DATA:
				return getDetailedCalculations(Calculation.HEAT_LOSS_DATA);
			case CO2_EMISSION:
				return getDetailedCalculations(Calculation.CO2_EMISSION);
			case ES_HEATING_HUMIDIFICATION:
				// Humidification and AT skip getDetailedCalculations and call their builders
				// directly, so AT is returned here for any category.
				return get_HUMIDIFICATION_Calculations();
			case FZ_AT:
				return get_AT_Calculations();
			default:
				break;
			}

		}

		return null;
	}
	
	// Condensed report
	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		
		// The condensed view gives one line per use, followed by the characteristic value;
		// unhandled categories return null.
		FunctionalCategory category = getResultCategory();
		
		if (category == FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR
				|| category == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			
			List<Calculation> calcCatList = new ArrayList<Calculation>();

			calcCatList.add(Calculation.HEAT_PRIMARY_NEEDS);
			calcCatList.add(Calculation.COOL_PRIMARY_NEEDS);
			if (category == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
				calcCatList.add(Calculation.WATER_PRIMARY_NEEDS);
			} else {
				// Schools/offices show water only when the zone has at least one ECS installation,
				// matching the condition in get_WATER_PRIMARY_NEEDS_Calculations.
				if (!getEntity().getInstallationECS().isEmpty()) {
					calcCatList.add(Calculation.WATER_PRIMARY_NEEDS);
				}
				calcCatList.add(Calculation.LIGHT_PRIMARY_NEEDS);
			}
			calcCatList.add(Calculation.PV_PRIMARY_NEEDS);
			calcCatList.add(Calculation.AUX_PRIMARY_NEEDS);
			calcCatList.add(Calculation.COGEN_PRIMARY_NEEDS);
			
			calcCatList.add(Calculation.E_CHAR);
			// This regulation switch takes no zone, so before the 2015 RBC regulation the
			// reference value is shown for every zone, not only RB ones.
			if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				calcCatList.add(Calculation.E_CHAR_REF);
			}

			return calcCatList;
		}
		
		return null;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		// The top panel always gets a list, never null, and its items depend on the zone's flags;
		// the RB, VL and RW branches at the end are tested in that order, so only the first flag
		// that matches adds its items.
		final List<Calculation> calcCatList = new ArrayList<>();
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_PAROIS);
		// The S and form-efficiency tables appear for every zone that is not RB, while the BNC,
		// BNR, CEP and EA tables below appear only for RB zones.
		if (!this.entity.isRB()) {
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_S);
			calcCatList.add(Calculation.TABLEVIEW_FORM_EFFICIENCY);
		}
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_K);
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_E);
		if (this.entity.isRB()) {
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_BNC);
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_BNR);
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_CEP);
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_EA);
		}
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_ESPEC);
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_PERCENTAGE_RE);
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_HEAT_NET_NEEDS_BY_SURFACE);
		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_INSTALLATIONTECH);
		calcCatList.add(Calculation.TABLEVIEW_VENTILATION_ZONE);

		calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_OVERHEATING);
		if (this.entity.isRB()) {
			calcCatList.add(Calculation.TABLEVIEW_ENERGETIC_CLASS_RB);
		} else if (this.entity.isVL()) {
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH);
			// Example: a VL zone that is a serre gets E_ETECH, HE, the VL energetic class and the
			// serre table, but no VL fines overview; common areas likewise skip that overview.
			if(!this.entity.isCommonAreas() && !this.entity.isSerre()){
				calcCatList.add(Calculation.TABLEVIEW_FINES_OVERVIEW_VL);
			}
			calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_HE);
			calcCatList.add(Calculation.TABLEVIEW_ENERGETIC_CLASS_VL);
			if (this.entity.isSerre()) {
				calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_SERRE);
			}
		} else if (this.entity.isRW()) {
			// RW zones get the system requirement table only from the 2026 RW regulation on, and
			// always get the RW fines overview.
			if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()) {
				calcCatList.add(Calculation.TABLEVIEW_EXIGENCE_SYSTEM);
			}
			calcCatList.add(Calculation.TABLEVIEW_FINES_OVERVIEW_RW);
		}
		return calcCatList;
	}

	@Override
	public Calculation getCalculationForExigence() {
		// Serre zones have no requirement calculation; every other zone uses the inherited choice.
		if (entity.isSerre()) {
			return null;
		}
		return super.getCalculationForExigence();
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelBottom() {
		// The bottom panel is an empty list for serre zones and holds the zone info table
		// otherwise; it is never null.
		List<Calculation> calcCatList = new ArrayList<>();
		if (!this.entity.isSerre()) {
			calcCatList.add(Calculation.TABLEVIEW_INFO_FZ);
		}
		return calcCatList;
	}
	
}

/*
 * Turns the functional zones of a project into delimited text tables: a certification table with
 * one 64-column row per zone, and a summary table with one 26-column row per zone of a new
 * building, each preceded by a header row. The public getCertificationData overloads and
 * getSummaryData first add the header from buildFirstLineCertificationData or
 * buildFirstLineSummaryData. They then call the row builders, which append cells to a list in a
 * fixed order matching that header and pass the list to RBCProjectFileExportHelper for joining.
 * Cell values come from zone attributes, exigence results, the shared CalculationResultStructure
 * and small per-column formatting helpers. The separator follows the isForExcel field, which only
 * the two-argument getCertificationData sets and which stays set for later calls on the same
 * instance.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.rw.model.RbcHeatingReception;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.administrative.PostalCode_Bruxelles_RefData;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds per-instance state: the separator flag, the language flag and the result structure are
 * fields, so values captured at construction stay fixed for the life of the instance.
 */
public class RbcDataBuilderClipBoardContentsService {

	/**
	 * Placed by getStringBuilder between labels; it has a trailing space but no leading one, so
	 * labels X and Y come out as "X/ Y", unlike the " / " used by getColdGeneratorType and the
	 * functional-part columns.
	 */
	private static final String SEPARATOR_SLASH = "/ ";
	/**
	 * Written into the second reception cell when the reception code is not one of the three
	 * handled cases.
	 */
	private static final String SKIP_STRING = "";

	/**
	 * Written into the first reception cell for every code other than conform, not conform and not
	 * present, which covers both the not-applicable and the several-installations codes.
	 */
	private static final String NOT_APPLICABLE_WHOLE_TEXTE = "Pas d'application";
	/**
	 * Makes getSeparator return ";" instead of a tab for header and data rows alike; only
	 * getCertificationData(Project, boolean) changes it, and the value also affects a later
	 * getSummaryData call.
	 */
	boolean isForExcel = false;
	/**
	 * Read once when the service is created. A later language change is not seen by
	 * buildCertificationData, although buildSummaryData reads the language again.
	 */
	boolean isLgNL = Messages.isLangNL();
	/**
	 * Taken from the singleton's current project when the service is created; every calculation
	 * cell reads it, and when it is null those cells show "?" whatever other fallback is given.
	 */
	CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
			.getCalculationResultStructure();

	/**
	 * Joins rows, formats values and performs several exigence lookups shared by both tables.
	 */
	private RBCProjectFileExportHelper rbcProjectFileExportHelper = new RBCProjectFileExportHelper();

	/**
	 * Converts an exigence result (functional zone) as a string ("oui", "non"), or "-" if
	 * it is not applicable
	 *
	 * @param functionalZone
	 * @param exigence
	 * @return
	 */
	private String convertExigenceResultAsString(FunctionalZone functionalZone, Exigence exigence) {
		ExigenceResult.RESULT result = functionalZone.getExigenceResultResume(exigence);
		// OK and RISK both count as met and give "oui"; NOT_APPLICABLE gives "-", and any other
		// result, including null, gives "non".
		if (result != ExigenceResult.RESULT.OK && result != ExigenceResult.RESULT.RISK) {
			if (result == ExigenceResult.RESULT.NOT_APPLICABLE) {
				return "-";
			} else {
				return "non";
			}
		} else {
			return "oui";
		}
	}

	/**
	 * Lists one HEATING_TYPE label per energetic sector, reaching the sectors through the zone's
	 * ventilation zones. A zone with two sectors, where the second has no heating installation or
	 * no attribute, yields "L1/ -". A zone without sectors yields an empty string, not "-".
	 */
	private String convertHeatingToString(FunctionalZone functionalZone) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		String heatingTypeLabel;
		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				InstallationHeating installationHeating = energeticSector.getInstallationHeating();

				if (installationHeating != null) {
					ElementAttributes heatingType = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE,
							ElementAttributes.class);
					if (heatingType != null) {
						heatingTypeLabel = heatingType.getAttribLabel();
					} else {
						heatingTypeLabel = "-";
					}
				} else {
					heatingTypeLabel = "-";
				}
				// first is cleared after the first append, so only later labels get the separator
				// prefix.
				sb = getStringBuilder(sb, first, heatingTypeLabel);
				first = false;

			}
		}
		return sb.toString();
	}

	/**
	 * Gives, for each energetic sector, the GENERATOR_TYPE label of the first production system
	 * that PreferentialSystemServices marks as preferential, joined with "/ ". A sector without a
	 * heating installation adds "-". A sector whose installation has no preferential system adds
	 * nothing, so there can be fewer entries than sectors.
	 */
	private String getGeneratorType(FunctionalZone functionalZone) {
		String generatorTypeLabel;
		StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				if (energeticSector.getInstallationHeating() != null) {
					for (HeatProductionSystem heatProductionSystem : energeticSector.getInstallationHeating()
							.getHeatProductionSystems()) {
						if (PreferentialSystemServices.isPreferential(energeticSector.getInstallationHeating(),
								heatProductionSystem, false)) {
							ElementAttributes generatorType = heatProductionSystem
									.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
							if (generatorType != null) {
								generatorTypeLabel = generatorType.getAttribLabel();
							} else {
								generatorTypeLabel = "-";
							}
							sb = getStringBuilder(sb, first, generatorTypeLabel);
							first = false;
							// Stops at the first preferential system, so each sector contributes
							// at most one label.
							break;
						}
					}
				} else {
					generatorTypeLabel = "-";
					sb = getStringBuilder(sb, first, generatorTypeLabel);
					first = false;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the label to sb, prefixed by SEPARATOR_SLASH unless first is true. It returns the
	 * same builder, which append has already changed in place, so reassigning it in the callers
	 * changes nothing.
	 */
	private StringBuilder getStringBuilder(StringBuilder sb, boolean first, String generatorTypeLabel) {
		String separator;
		separator = first ? "" : SEPARATOR_SLASH;
		sb = sb.append(separator).append(generatorTypeLabel);
		return sb;
	}

	/**
	 * Follows the getGeneratorType pattern over the zone's ECS installations, one label from each
	 * installation's first preferential production system. With a null or empty ECS list the
	 * result is "-". Installations without a preferential system add no entry, which can leave an
	 * empty string.
	 */
	private String getECSGeneratorType(FunctionalZone functionalZone) {
		String generatorTypeLabel;
		StringBuilder sb = new StringBuilder();
		boolean first = true;

		if (functionalZone.getInstallationECS() != null && !functionalZone.getInstallationECS().isEmpty()) {
			for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
				for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
					if (PreferentialSystemServices.isPreferential(installationECS, heatProductionSystem, false)) {
						if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
								ElementAttributes.class) != null) {
							generatorTypeLabel = heatProductionSystem
									.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class)
									.getAttribLabel();
						} else {
							generatorTypeLabel = "-";
						}

						sb = getStringBuilder(sb, first, generatorTypeLabel);
						first = false;
						break;
					}
				}
			}
		} else {
			generatorTypeLabel = "-";
			sb = sb.append(generatorTypeLabel);
		}
		return sb.toString();
	}

	/**
	 * Returns the type of cold generator, extract from energetic sectors and systems
	 * MIXED_PRODUCTION or COLD_PRODUCTION
	 *
	 * @param functionalZone - functional zone to handle
	 * @return String listing types of cold generator, separate by " / " if several
	 * detected. Return "-" if none is detected.
	 */
	private String getColdGeneratorType(FunctionalZone functionalZone) {
		List<String> generatorTypeLabels = new ArrayList<>();
		String generatorTypeLabel;

		// From the MC2019 version on, cold producers are read as mixed production systems carrying
		// THERMAL_PRODUCER_TYPE; before it, as cold production systems carrying
		// COLD_GENERATOR_TYPE. Sectors come straight from the zone, and systems lacking the
		// attribute are skipped rather than shown as "-".
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
				if (energeticSector.getInstallationCooling() != null) {
					for (MixedProductionSystem mixedProductionSystem : energeticSector.getInstallationCooling()
							.getMixedProductionSystems()) {
						if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
								ElementAttributesExtend.class) != null) {
							generatorTypeLabel = mixedProductionSystem
									.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
											ElementAttributesExtend.class)
									.getAttribLabel();
							generatorTypeLabels.add(generatorTypeLabel);
						}
					}
				}
			}
		} else {
			for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
				if (energeticSector.getInstallationCooling() != null) {
					for (ColdProductionSystem coldProductionSystem : energeticSector.getInstallationCooling()
							.getColdProductionSystems()) {
						if (coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE,
								ElementAttributes.class) != null) {
							generatorTypeLabel = coldProductionSystem
									.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class)
									.getAttribLabel();
							generatorTypeLabels.add(generatorTypeLabel);
						}
					}
				}
			}
		}
		if (generatorTypeLabels.isEmpty()) {
			return "-";
		} else {
			// Unlike the heating cells, labels here are joined with " / ", with spaces on both
			// sides; two producers give "L1 / L2".
			return String.join(" / ", generatorTypeLabels);
		}
	}

	/**
	 * Joins one ECS_TYPE label per ECS installation with "/ ", or gives "-" when the zone has
	 * none.
	 */
	private String getECSType(FunctionalZone functionalZone) {

		String ecsTypeLabel;
		StringBuilder sb = new StringBuilder();
		boolean first = true;

		if (functionalZone.getInstallationECS() != null && !functionalZone.getInstallationECS().isEmpty()) {
			for (InstallationECS installationECS : functionalZone.getInstallationECS()) {

				ecsTypeLabel = installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class)
						.getAttribLabel();

				sb = getStringBuilder(sb, first, ecsTypeLabel);
				first = false;

			}
		} else {
			ecsTypeLabel = "-";
			sb = sb.append(ecsTypeLabel);
		}
		return sb.toString();

	}

	/**
	 * Searches for presence of solar panels
	 *
	 * @param functionalZone
	 * @return "oui" if presence of solar panels, else "non"
	 */
	private String solarPanelsPresent(FunctionalZone functionalZone) {
		String solarPanelsPresent = "non";
		// Returns "oui" as soon as one connected solar energy system has at least one panel. Null
		// entries and systems without panels are ignored, so a zone whose systems are all empty
		// stays "non".
		for (SolarEnergySystem connectedSolarSystem : AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone)) {
			if ((connectedSolarSystem != null) && (connectedSolarSystem.getSolarPanels().isEmpty() == false)) {
				solarPanelsPresent = "oui";
				break;
			}
		}
		return solarPanelsPresent;
	}

	/**
	 * Searches for presence of photovoltaic panels
	 *
	 * @param functionalZone
	 * @return "oui" if presence of photovoltaic panels, else "non"
	 */
	private String photovoltaicPanelsPresent(FunctionalZone functionalZone) {
		String solarPanelsPresent = "non";
		// Applies the same rule to the zone's own photovoltaic systems instead of connected solar
		// systems.
		for (PhotovoltaicSystem photovoltaicSystem : functionalZone.getPhotovoltaicSystems()) {
			if ((photovoltaicSystem != null) && (photovoltaicSystem.getSolarPanels().isEmpty() == false)) {
				solarPanelsPresent = "oui";
				break;
			}
		}
		return solarPanelsPresent;
	}

	/**
	 * Scans every visible HeatProductionSystem of the zone and answers "oui" if any of them is an
	 * electrical heat pump; the loop does not stop early, but the answer is the same.
	 */
	private String isPACPresent(FunctionalZone functionalZone) {

		String isPACPresent = "non";
		for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone,
				HeatProductionSystem.class)) {
			if (heatProductionSystem.isElectricalHeatPump()) {
				isPACPresent = "oui";
			}
		}
		return isPACPresent;
	}

	/**
	 * Runs the same scan as isPACPresent, testing isCogenerator instead.
	 */
	private String isCogeneratorPresent(FunctionalZone functionalZone) {

		String isCogeneratorPresent = "non";
		for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone,
				HeatProductionSystem.class)) {
			if (heatProductionSystem.isCogenerator()) {
				isCogeneratorPresent = "oui";
			}
		}
		return isCogeneratorPresent;
	}

	/**
	 * Convert overheating in % as string
	 *
	 * @param fz
	 * @param exigence
	 * @return
	 */
	private String getOverheatingPercentageAsString(FunctionalZone fz, Exigence exigence) {
		String ret = "-";

		// Only OVERHEATING can yield a value; any other exigence returns "-".
		if (exigence == Exigence.OVERHEATING) {
			ExigenceResult.RESULT result = fz.getExigenceResultResume(exigence);

			if (result == ExigenceResult.RESULT.NOT_APPLICABLE) {
				ret = "-";
			} else {
				// Percentages exist only from calculation version V2 on. The current value is
				// multiplied by 100, so 0.05 is passed on as 5.0 to getValueAsString, and a null
				// value gives "?".
				if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
					Double v = fz.getExigence(exigence).getCurrentValue();
					if (v != null) {
						ret = getValueAsString(v * 100);
					} else {
						ret = "?";
					}
				} else {
					ret = "-";
				}
			}
		}

		return ret;
	}

	/**
	 * Return the address number and BoiteRef
	 *
	 */
	private String getAddressNumberAndBoite(FunctionalZone fz) {
		String res = "";

		Address ad = fz.getAddress();
		String boiteRef = ad != null ? ad.getBox() : null;
		res += ((ad != null) && (ad.getNumber() != null)) ? ad.getNumber() : "";
		// The box is appended after "/" only when it is non-empty. Number "12" with box "3" gives
		// "12/3", with box "" gives "12", and a null number with box "3" gives "/3"; a null
		// address gives "".
		res += ((boiteRef != null) && (!boiteRef.isEmpty())) ? "/" + boiteRef : "";

		return res;
	}

	/**
	 * Return the address number
	 *
	 */
	private String getAddressNumber(FunctionalZone fz) {
		String res = "";

		Address ad = fz.getAddress();
		// A null address or a null number gives "".
		res += ((ad != null) && (ad.getNumber() != null)) ? ad.getNumber() : "";

		return res;
	}

	/**
	 * Sets the separator flag before delegating; the field is never reset, so a later one-argument
	 * call on the same instance keeps this separator.
	 */
	public String getCertificationData(Project project, boolean isforexcel) {
		// Set to true if for excel file generation
		this.isForExcel = isforexcel;
		return getCertificationData(project);
	}

	/**
	 * Builds the header row, then one row for each functional zone of every building, keeping only
	 * zones that are BN_RBC, BAN_RBC or RL_RBC with CEP; the Building and FunctionalZone overloads
	 * below apply no such filter.
	 */
	public String getCertificationData(Project project) {
		StringBuilder sb = new StringBuilder();

		sb.append(buildFirstLineCertificationData());

		// Build data for all functional zones
		for (Building building : project.getBuildings()) {
			for (FunctionalZone fz : building.getFunctionalZones()) {
				// Ensure that it a RBC functional zone
				if (fz.isBN_RBC() || fz.isBAN_RBC() || fz.isRL_RBCWithCEP()) {
					sb.append(buildCertificationData(fz));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Works like the project variant for a single building, but without the zone-type filter, so
	 * every zone of the building gets a row.
	 */
	public String getCertificationData(Building building) {
		StringBuilder sb = new StringBuilder();

		sb.append(buildFirstLineCertificationData());

		// Build data for all functional zones
		for (FunctionalZone fz : building.getFunctionalZones()) {
			sb.append(buildCertificationData(fz));
		}
		return sb.toString();
	}

	/**
	 * Returns the header plus the single zone's row, also without the zone-type filter.
	 */
	public String getCertificationData(FunctionalZone fz) {
		return buildFirstLineCertificationData() + buildCertificationData(fz);
	}

	/**
	 * Build the certification data (with attestations on second tab)
	 *
	 * @param fz : Functional zone to handle
	 * @return Certification data for the specified functional zone
	 */
	private String buildCertificationData(FunctionalZone fz) {
		// Each add appends exactly one cell, and the cells must follow the 64-column order of
		// buildFirstLineCertificationData; addHeatingReceptionValues adds two cells at its
		// position in that order.
		List<String> stringList = new ArrayList<>();

		if (fz.getProject().getProjectInformation()
				.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC) != null) {
			// The attribute is cast to Date and printed as two-digit day, two-digit month and
			// four-digit year separated by slashes; an absent date gives "-".
			Date date_oldformat = (Date) fz.getProject().getProjectInformation()
					.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC);
			SimpleDateFormat mdyFormat = new SimpleDateFormat("dd/MM/yyyy");
			String datenewformat = mdyFormat.format(date_oldformat);
			stringList.add(datenewformat);
		} else {
			stringList.add("-");
		}
		// Only the first participant holding the CONSEILLER_PEB role at project level is used,
		// through its getParticipantNumberOfAgrement value; an empty or null result gives "-".
		List<Participant> conseillerPeb = RolesService.getInstance()
				.getParticipantsByRolesKeyFromProjectLevel("CONSEILLER_PEB");
		if (conseillerPeb != null && !conseillerPeb.isEmpty()) {
			stringList.add(conseillerPeb.get(0).getParticipantNumberOfAgrement());
		} else {
			stringList.add("-");
		}

		// The Nova cell is always written empty.
		String novaNumber = "";

		stringList.add(novaNumber);
		stringList.add(fz.getBuilding().getBuildingID());
		stringList.add(fz.getFunctionalZoneID());
		stringList.add(rbcProjectFileExportHelper.getConstructionTypeValue(fz));
		stringList.add(rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(fz));
		// The street goes into only one of the two address cells: in French mode the first cell
		// gets it and the second stays empty, and in Dutch mode the reverse. The unit-name cells
		// below follow the same rule.
		stringList.add(getAddressStreet(fz, !isLgNL));
		stringList.add(getAddressStreet(fz, isLgNL));
		stringList.add(getAddressNumber(fz));
		stringList.add(getValueAsString(fz.getAddress().getBox()));
		stringList.add(getValueAsString(fz.getAddress().getPostalCode()));
		stringList.add(getValueAsString(fz.getAttributeValue(ElementAttributesExtend.LEVELFLOOR)));
		stringList.add(getValueAsString(isLgNL ? "" : fz.getName()));
		stringList.add(getValueAsString(!isLgNL ? "" : fz.getName()));
		stringList.add(getValueAsString(fz.getAttributeValue(fz.getFunctionalZoneArea())));
		stringList.add(getValueAsString(fz.getAttributeValue(fz.getVolumeSumAttribute())));

		// Function and surface of a functional part
		class FunctionSurface {
			Double surface;
			String surfaceAsString;
			String function;
		}

		// Concatenate the functions and surfaces of the functional parts, sorted by decreasing surface, separated by " / "
		List<FunctionSurface> functionSurfaces = new ArrayList<>();
		// Residential zones, and zones without a parts list, get "-" in both the function cell and
		// the surface cell.
		if ((fz.getFunctionalParts() == null) || (!fz.isNonResidential())) {
			stringList.add("-");
			stringList.add("-");

		} else {
			for (FunctionalPart fp : fz.getFunctionalParts()) {
				FunctionSurface functionSurface = new FunctionSurface();
				functionSurfaces.add(functionSurface);
				// Parts without FP_FUNCTION show "?" as their function.
				String function = "?";
				if (fp.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) != null) {
					function = fp.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)
							.getAttribLabel();
				}
				functionSurface.function = function;
				if (fp.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, ElementAttributesExtend.class)!=null) {
					functionSurface.surface = fp.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class);
					functionSurface.surfaceAsString = fp.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class).toString();
				} else {
					// A missing gross surface sorts as 0 and shows "?", so such parts come after
					// every part with a positive surface.
					functionSurface.surface = 0D;
					functionSurface.surfaceAsString = "?";

				}
			}
			
			// Negating Double.compare sorts by decreasing surface, and List.sort is stable, so
			// equal surfaces keep their list order. For example, surfaces 40, 120 and a missing
			// one produce "120.0 / 40.0 / ?", with the functions listed in the same order.
			functionSurfaces.sort((fs0, fs1) -> 
				- Double.compare(fs0.surface,fs1.surface)
			);
		
			// Both cells are built from the same sorted list, so the n-th function lines up with
			// the n-th surface.
			stringList.add(functionSurfaces.stream()
						.map(fs -> fs.function)
						.collect(Collectors.joining(" / ")));
			
			stringList.add(functionSurfaces.stream()
						.map(fs -> fs.surfaceAsString)
						.collect(Collectors.joining(" / ")));
		}

		// The energy class label is shown only in the long structure view mode; in any other mode
		// the cell is "-".
		stringList.add(getValueAsString(
				fz.getStructureViewMode().isLong() ? fz.getEnergeticClass().getLabel() : "-"));

		// E Charact Surface Brut [kWhEP/m²/an]
		stringList.add(getCalculationAsString(fz, Calculation.E_CHAR_SURFACE_RB));

		// E Charact [kWhEP/an]
		stringList.add(getCalculationAsString(fz, Calculation.E_CHAR_KWH));

		// Ep MJ
		stringList.add(getCalculationAsString(fz, Calculation.E_CHAR));

		// Ep MJ référence
		stringList.add(getCalculationAsString(fz, Calculation.E_CHAR_REF));

		// Heating primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.HEAT_PRIMARY_NEEDS));

		// Cool primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.COOL_PRIMARY_NEEDS));

		// Water primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.WATER_PRIMARY_NEEDS));

		// Light primary calculation
		if (fz.isResidential()) {
			// Residential zones get "-" for lighting instead of a calculation result.
			stringList.add("-");
		} else {
			stringList.add(getCalculationAsString(fz, Calculation.LIGHT_PRIMARY_NEEDS));
		}

		// Auxiliary primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.AUX_PRIMARY_NEEDS));

		// Photovoltaic primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.PV_PRIMARY_NEEDS));

		// Cogenerator primary calculation
		stringList.add(getCalculationAsString(fz, Calculation.COGEN_PRIMARY_NEEDS));

		// E Seuil Référence [kWhEP/m²/an]
		stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.E_LEVEL, false));

		// E Seuil Calculé [kWhEP/m²/an]
		stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.E_LEVEL, true));

		// facteur k réf
		stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.K_LEVEL, false));

		// facteur k calculé
		stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.K_LEVEL, true));

		// If any of the four BNC and CEP lookups throws NullPointerException, no row is produced:
		// the method returns null and the cells collected so far are discarded.
		try {
			// BNC reference
			stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.BNC, false));
			// BNC Calculé
			stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.BNC, true));

			// CEP Reference
			stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.CEP, false));
			// CEP Calculé
			stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.CEP, true));
		} catch (NullPointerException ex) {
			return null;
		}

		// The U/R cell shows whether the U_R_VALUE exigence is met: "oui", "non" or "-".
		stringList.add(convertExigenceResultAsString(fz, Exigence.U_R_VALUE));
		// U Average value
		stringList.add(getCalculationAsString(fz, Calculation.U_AVERAGE_RBC,"?"));
		// U Average windows value
		U_WINDOW u_window=(U_WINDOW)fz.getExigence(Exigence.U_WINDOW);
		// The window exigence is cast to U_WINDOW, and its current value is printed through the
		// helper.
		stringList.add(getValueAsString(u_window.getCurrentValue()));

		// Etanchéité à l'air value
		stringList.add(getEA(fz));

		// Surchauffe (Kh)
		stringList.add(rbcProjectFileExportHelper.getOverheatingValueAsString(fz, Exigence.OVERHEATING));
		// Surchauffe (%)
		stringList.add(getOverheatingPercentageAsString(fz, Exigence.OVERHEATING));

		// The IT and Ventilation cells show whether the TECHNICAL_SYSTEMS and VENTILATION
		// exigences are met.
		stringList.add(convertExigenceResultAsString(fz, Exigence.TECHNICAL_SYSTEMS));
		stringList.add(convertExigenceResultAsString(fz, Exigence.VENTILATION));
		stringList.add(getVentilationTypes(fz));

		// Heating Reception
		addHeatingReceptionValues(fz, stringList);

		// Type de Chauffage
		stringList.add(convertHeatingToString(fz));

		// Générateur
		stringList.add(getGeneratorType(fz));

		// Type d'ECS
		stringList.add(getECSType(fz));

		// Generateur ECS
		stringList.add(getECSGeneratorType(fz));

		// Générateur Froid
		stringList.add(getColdGeneratorType(fz));

		// CO2 en Kg
		stringList.add(getCalculationAsString(fz, Calculation.CO2_TOTAL));

		// Solar panels present
		stringList.add(solarPanelsPresent(fz));

		// Photovoltaic panels present
		stringList.add(photovoltaicPanelsPresent(fz));

		// Heat pump present
		stringList.add(isPACPresent(fz));

		// Cogenerator present
		stringList.add(isCogeneratorPresent(fz));

		// public ou non (TRUE OU FALSE)
		stringList.add(getValueAsString(fz.isPublicOrganisationKnown()));

		// Remarque FR
		stringList.add("");

		// Remarque NL
		stringList.add("");

		//
		// ************** Functional Zone Type *****************
		//

		if (fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB,
				ElementAttributes.class) == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB) {

			// RL Residential => build type
			ElementAttributes buildingTypeElementAttribute = fz.getAttributeValue(ElementAttributes.BUILDING_TYPE, ElementAttributes.class);

			// This branch is tested before the regulation-version branches, so single residential
			// zones are classified the same way under every version; a missing BUILDING_TYPE gives
			// OTHER.
			if (buildingTypeElementAttribute == null) {
				stringList.add(RbcDataBuilderFunctionalZoneType.OTHER.toString());
			} else {
				// House types give M, the apartment-like types give A, and any other building type
				// gives OTHER.
				switch (buildingTypeElementAttribute) {

					case FAMILY_HOUSE:
					case COTTAGE_RBC:
						// Designer les cas maison = COTTAGE_RBC / maison = FAMILY_HOUSE"
						stringList.add(RbcDataBuilderFunctionalZoneType.M.toString());
						break;
					case APARTMENT:
					case LOFT:
					case STUDIO:
					case APPART_HOTEL:
						// Designer les cas appartement = APARTMENT / Loft = LOFT / Kot = STUDIO / Hotel = APPART_HOTEL
						stringList.add(RbcDataBuilderFunctionalZoneType.A.toString());
						break;
					default:
						// Type d'unité par defaut
						stringList.add(RbcDataBuilderFunctionalZoneType.OTHER.toString());
				}
			}
		} else if (VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
			// Other RL
			ElementAttributes fzClassTypeRB_attr = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);

			// Code = "B" --> Bureau et Services
			// Code = "E" --> Enseignement (ecole)
			if (fzClassTypeRB_attr == null) {
				stringList.add(RbcDataBuilderFunctionalZoneType.NO_VALUE.toString());
			} else {
				// Under the pre-July-2017 regulation only FUNCTIONALZONE_CLASS_SCHOOL_RB (E) and
				// FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB (B) are coded; every other class
				// gives NO_VALUE.
				switch (fzClassTypeRB_attr) {
					case FUNCTIONALZONE_CLASS_SCHOOL_RB:
						stringList.add(RbcDataBuilderFunctionalZoneType.E.toString());
						break;
					case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:
						stringList.add(RbcDataBuilderFunctionalZoneType.B.toString());
						break;
					default:
						stringList.add(RbcDataBuilderFunctionalZoneType.NO_VALUE.toString());
				}
			}
		} else if (VersionDependantValues.getInstance().isPEN2017()) {
			// Other RL
			ElementAttributes fzClassTypeRB_attr = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);

			// NON_RESIDENTIAL --> Non résidentiel
			// COMMON_PARTS --> Partie commune
			// OTHER --> Autre
			if (fzClassTypeRB_attr == null) {
				stringList.add(RbcDataBuilderFunctionalZoneType.NO_VALUE.toString());
			} else {
				// Under PEN2017 the non-residential, common-part and other classes get their own
				// codes; every other class gives NO_VALUE.
				switch (fzClassTypeRB_attr) {
					case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
						stringList.add(RbcDataBuilderFunctionalZoneType.NON_RESIDENTIAL.toString());
						break;
					case FUNCTIONALZONE_CLASS_COMMON_PART_RB:
						stringList.add(RbcDataBuilderFunctionalZoneType.COMMON_PARTS.toString());
						break;
					case FUNCTIONALZONE_CLASS_OTHER_RB:
						stringList.add(RbcDataBuilderFunctionalZoneType.OTHER.toString());
						break;
					default:
						stringList.add(RbcDataBuilderFunctionalZoneType.NO_VALUE.toString());
						break;
				}
			}
		} else {
			// Any other regulation gives NO_VALUE, so this cell is always present and the row
			// keeps 64 cells.
			stringList.add(RbcDataBuilderFunctionalZoneType.NO_VALUE.toString());
		}

		// The helper joins the cells using the separator chosen by isForExcel.
		return rbcProjectFileExportHelper.concatenateRowDataWithSeparator(stringList, getSeparator());
	}

	/**
	 * Returns a tab unless isForExcel has been set.
	 */
	private String getSeparator() {
		return (isForExcel ? ";" : "\t");
	}

	/**
	 * Convert a calculation result as a Double or '?'
	 *
	 * @param functionalZone
	 * @param calculation
	 * @return
	 */
	private String getCalculationAsString(FunctionalZone functionalZone, Calculation calculation) {
		// Returns "?" when there is no result structure; otherwise the helper formats the result,
		// including however it prints a null result.
		if (resultStructure != null) {
			return getValueAsString(resultStructure.getResultDouble(calculation, functionalZone));
		} else {
			return "?";
		}
	}

	/**
	 * nullValue applies only when the structure exists but the result is null; a missing structure
	 * still gives "?".
	 */
	private String getCalculationAsString(FunctionalZone functionalZone, Calculation calculation, String nullValue) {
		if (resultStructure != null) {
			return getValueAsString(resultStructure.getResultDouble(calculation, functionalZone),nullValue);
		} else {
			return "?";
		}
	}

	/**
	 * Get the address street
	 *
	 * @param functionalZone
	 * @param print
	 * @return "" if print is false or the street as a string
	 */
	private String getAddressStreet(FunctionalZone functionalZone, boolean print) {
		// Prints only the street; the number and the box have their own cells.
		if (print) {
			return getValueAsString(functionalZone.getAddress().getStreet());
		} else {
			return "";
		}
	}

	/**
	 * Return the EA (v50 test) value if the living unit is long.
	 *
	 * @param fz
	 * @return
	 */
	private String getEA(FunctionalZone fz) {
		// Only zones in long view mode report a value: the V_50_TEST measure when
		// MESURE_DEBIT_FUITE_PRESENT is true, otherwise the localized rbc.export.default.value
		// message. Other modes give "-".
		if (fz.getStructureViewMode().isLong()) {
			if (fz.getAttributeValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class)) {
				return getValueAsString(fz.getAttributeValue(ElementAttributes.V_50_TEST, Double.class));
			} else {
				return com.quasara.peb.util.Messages.getString("rbc.export.default.value");
			}

		} else {
			return "-";
		}
	}

	private String buildFirstLineCertificationData() {
		// Header of the certification table. Its order fixes the order in which
		// buildCertificationData must add cells, one entry per cell.
		String[] columns = {
				"Date PU", // correspond à la date demande PU
				"N° PEB",
				"N° Nova", // non rempli pour le moment
				"N° Bat",
				"N° Unité",
				"Nature des travaux",
				"Affectation",
				"Adresse FR",
				"Adresse NL",
				"N° de rue",
				"Boîte",
				"Code postal",
				"Etage",
				"Nom de l'unité FR",
				"Nom de l'unité NL",
				"Superficie",
				"Volume",
				"Partie fonctionnelle",
				"Superficie PF",
				"Label",
				"kWh/m².an",
				"kWh/an",
				"Ep MJ",
				"Ep MJ référence",
				"Consommation EP Chauffage",
				"Consommation EP Refroidissement",
				"Consommation EP ECS",
				"Consommation EP Eclairage",
				"Consommation EP Auxiliaire",
				"Consommation EP par PV",
				"Consommation EP par cogen",
				"Niveau E",
				"Seuil Niveau E",
				"Niveau K",
				"Seuil Niveau K",
				"BNC",
				"Seuil BNC",
				"CEP",
				"Seuil CEP",
				"U/R",
				"Umoyenpar", // moyenne des U approximativement.
				"Umoyenfen",
				"Etanchéité à l'air",
				"Surchauffe(K.h)",
				"Surchauffe(%)",
				"IT",
				"Ventilation",
				"Type de ventilation",
				"Attestation Chauffage",
				"Conforme",
				"Type de chauffage",
				"Système de chauffage",
				"Type d'ECS",
				"Système ECS",
				"Type de générateur",
				"CO2 en kg",
				"Solaire thermique",
				"PV",
				"PAC",
				"Cogénération",
				"Public",
				"Remarque FR",
				"Remarque NL",
				"Type d'unité"
		};

		return rbcProjectFileExportHelper.concatenateRowDataWithSeparator(Arrays.asList(columns), getSeparator());
	}

	/**
	 * Add the reception values to the list
	 *
	 * @param fz
	 * @param stringList
	 */
	private void addHeatingReceptionValues(FunctionalZone fz, List<String> stringList) {
		// Always adds exactly two cells, reception present and conform. CONFORM gives "oui" and
		// "oui", NOT_CONFORM gives "oui" and "non", and NOT_PRESENT gives "non" and "".
		// NOT_APPLICABLE and SEVERAL both reach the last branch.
		RbcHeatingReception code = getHeatingReceptionCode(fz);
		if (code == RbcHeatingReception.HEATING_RECEPTION_CONFORM) {
			stringList.add("oui");
			stringList.add("oui");
		} else if (code == RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM) {
			stringList.add("oui");
			stringList.add("non");
		} else if (code == RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT) {
			stringList.add("non");
			stringList.add("");
		} else {
			stringList.add(NOT_APPLICABLE_WHOLE_TEXTE);
			stringList.add(SKIP_STRING);
		}
	}

	/**
	 * @param fz : functional zone to handle
	 * @return the reception code for the certificate of conformity. Different case are minimized in the return.
	 */
	public RbcHeatingReception getHeatingReceptionCode(FunctionalZone fz) {
		// Certificat à joindre ?
		// Code = HEATING_RECEPTION_NOT_APPLICABLE Si pas de certificat à joindre.
		// Code = HEATING_RECEPTION_SEVERAL Si un certificat à joindre pour plusieurs installations chauffage/ECS.
		// Code = HEATING_RECEPTION_CONFORM Si un certificat à joindre pour une installation chauffage OU ECS unique et que la case conforme est cochée.
		// Code = HEATING_RECEPTION_NOT_CONFORM Si un certificat à joindre pour une installation chauffage OU ECS unique et que la case conforme n'est pas cochée.
		// Code = HEATING_RECEPTION_NOT_PRESENT Si un certificat à joindre pour une installation chauffage OU ECS unique et qu'aucune case n'est cochée
		if (!(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())) {
			/* === Réglementation antérieure à 2015 ===
				Si l'exigence HEATING_RECEPTION est applicable et EX_TECH_HEATING_RECEPTION_NEEDED=true,
				alors on vérifie la présence de la réception puis sa conformité. */
			if (fz.isExigenceApplicable(Exigence.HEATING_RECEPTION)) {
				ExigenceElement exigenceElement = fz.getExigenceElement();
				if (exigenceElement != null) {
					Boolean isReceptionNeeded = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED);
					Boolean reception = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT);
					Boolean conform = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME);
					if (isReceptionNeeded) {
						if (reception) {
							if (conform) {
								return RbcHeatingReception.HEATING_RECEPTION_CONFORM;
							} else {
								return RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
							}
						} else {
							return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
						}
					}
				}
			}
		} else {
			/* === Réglementation 2015 et suivantes === */
			HashSet<AbstractSystem> abstractSystemReceptionSet = new HashSet<>();

			List<InstallationECS> installationECSes = fz.getInstallationECS();
			// Ajout des ECS à la liste des installations
			for (InstallationECS installationECS : installationECSes) {
				if (TechnicalExigenceService.displayReceptionInfo(installationECS)) {
					if (installationECS.hasReplicator()) {
						// Récupération des installations reliées à une partie non répliquée.
						abstractSystemReceptionSet.add(installationECS.getReplicator().getReference());
					} else {
						abstractSystemReceptionSet.add(installationECS);
					}
				}
			}
			// If more than one EcsInstallation or Combilus then HEATING_RECEPTION_SEVERAL

			if (abstractSystemReceptionSet.size() > 1) {
				return RbcHeatingReception.HEATING_RECEPTION_SEVERAL;
			}

			// Les InstallationHeating sont répliquées sur les différents energeticSectors
			for (EnergeticSector energeticSector : fz.getEnergeticSectors()) {
				InstallationHeating installationHeating = energeticSector.getInstallationHeating();
				if (installationHeating != null && TechnicalExigenceService.displayReceptionInfo(installationHeating)) {
					if (installationHeating.hasReplicator()) {
						// Récupération des installations reliées à une partie non répliquée.
						abstractSystemReceptionSet.add(installationHeating.getReplicator().getReference());
					} else {
						abstractSystemReceptionSet.add(installationHeating);
					}
				}
			}
			if (abstractSystemReceptionSet.size() > 1) {
				return RbcHeatingReception.HEATING_RECEPTION_SEVERAL;
			}
			// With exactly one system, its own attributes decide the code. The present flag comes
			// from a type-specific attribute, while conformity always reads RECEPTION_CONFORM. The
			// instanceof checks run in the order shown, and a single system of none of these types
			// ends in NOT_APPLICABLE, as an empty set does.
			if (abstractSystemReceptionSet.size() == 1) {
				AbstractSystem abstractSystem = abstractSystemReceptionSet.iterator().next();
				if (abstractSystem instanceof InstallationECS) {
					InstallationECS installationECS= ((InstallationECS)abstractSystem);
					if (installationECS.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_ECS)) {
						return installationECS.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM) ? RbcHeatingReception.HEATING_RECEPTION_CONFORM
								: RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
					} else {
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				} else if (abstractSystem instanceof  CombilusInstallation) {
					CombilusInstallation installationCombilus=(CombilusInstallation)abstractSystem;
					if (installationCombilus.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS)) {
						return installationCombilus.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM) ? RbcHeatingReception.HEATING_RECEPTION_CONFORM
								: RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;					
					} else {
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				} else if (abstractSystem instanceof InstallationHeating) {
					InstallationHeating installationHeating= ((InstallationHeating)abstractSystem);

					if (installationHeating.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT)) {
						return installationHeating.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM) ? RbcHeatingReception.HEATING_RECEPTION_CONFORM
								: RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
					} else {
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				} 				
			}
		}

		return RbcHeatingReception.HEATING_RECEPTION_NOT_APPLICABLE;
	}

	/**
	 * Returns the header row followed by the rows from buildSummaryData.
	 */
	public String getSummaryData(Project project) {
		return buildFirstLineSummaryData() + buildSummaryData(project);
	}

	/**
	 * Build summary data (second tab of attestation file)
	 *
	 * @param project
	 * @return
	 */
	private String buildSummaryData(Project project) {
		boolean isLgNL = Messages.isLangNL();
		StringBuilder sb = new StringBuilder();

		// Build data for all functional zones of new buildings
		for (Building building : project.getBuildings()) {
			// Only new buildings produce rows, and no zone-type filter is applied.
			if (building.isNewBuilding()) {
				for (FunctionalZone fz : building.getFunctionalZones()) {
					List<String> stringList = new ArrayList<>();

					stringList.add(""); // Nature des travaux
					stringList.add(""); // Année d'émission
					stringList.add(""); // Dossier
					stringList.add(""); // Gestionnaire

					Address ad = fz.getAddress();
					stringList.add(getValueAsString(ad != null ? ad.getStreet() : null)); // Rue
					stringList.add(getAddressNumberAndBoite(fz)); // N° police
					stringList.add(getValueAsString(ad != null ? ad.getPostalCode() : null)); // Code postal
					// The commune is looked up by postal code in PostalCode_Bruxelles_RefData; a
					// null address or a null postal code gives the helper's rendering of null.
					stringList.add(getValueAsString(ad != null && ad.getPostalCode() != null
							? PostalCode_Bruxelles_RefData.getInstance().getCityNameFrByPostalCode(ad.getPostalCode())
							: null)); // commune
					stringList.add(rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(fz)); // Affectation

					// Type => type du batiment
					stringList.add(Messages.getAttribLabelFr(
							getValueAsString(AbstractElementUtil.isBuildingTypeVisible(fz)
									? fz.getAttributeValue(ElementAttributes.BUILDING_TYPE)
									: "-", "?")));

					stringList.add(getValueAsString(isLgNL ? "" : fz.getName())); // Nom de l'unité FR
					stringList.add(getValueAsString(!isLgNL ? "" : fz.getName())); // Nom de l'unité NL
					stringList.add(getValueAsString(fz.getAttributeValue(fz.getFunctionalZoneArea()))); // Superficie

					// Récupérer la partie "MJ" attestation
					if (fz.getExigence(Exigence.E_LEVEL).isApplicable()) {
						stringList.add(getValueAsString(
								(resultStructure != null ? resultStructure.getResultDouble(Calculation.E_CHAR, fz) : null), "?"));
					} else {
						stringList.add("-");
					}

					// Récupérer la partie "kWh/m²/an" attestation
					if (fz.getExigence(Exigence.E_LEVEL).isApplicable()) {
						stringList.add(getValueAsString(
								(resultStructure != null ? resultStructure.getResultDouble(Calculation.E_CHAR_SURFACE_RB, fz) : null), "?"));
					} else {
						stringList.add("-");
					}

					// Récupérer la partie "Indice" attestation
					if (fz.getExigence(Exigence.E_LEVEL).isApplicable()) {
						stringList.add(fz.getEnergeticClass().getLabel());
					} else {
						stringList.add("-");
					}

					// The Niveau E and Niveau K cells use the helper's reference values (false),
					// not the calculated ones.
					stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz,  Exigence.E_LEVEL, false)); // Niveau E

					stringList.add(rbcProjectFileExportHelper.getExigenceValueAsString(fz, Exigence.K_LEVEL, false));

					// Traitement du type de façade (code)
					stringList.add(getConstructionFormNumber(fz));

					stringList.add(getVentilationTypes(fz)); // Ventilation
					stringList.add(rbcProjectFileExportHelper.getOverheatingValueAsString(fz, Exigence.OVERHEATING)); // surchauffe (Kh)

					stringList.add(""); // BATEX
					stringList.add(""); // Certifié PASSIF PMP
					stringList.add(""); // Non respect

					stringList.add(getFZAmends(fz)); // Montant Amende (FZ Amends)
					stringList.add(""); // Type de déclarant

					// Each zone's 26 cells, matching the summary header, are joined into one row
					// with the current separator.
					sb.append(rbcProjectFileExportHelper.concatenateRowDataWithSeparator(stringList, getSeparator()));
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Convert the FZ Amend into an string value
	 *
	 * @param functionalZone
	 * @return
	 */
	public String getFZAmends(FunctionalZone functionalZone) {
		// Starts from 0 and adds the helper's sum of amends for U_R_VALUE, K_LEVEL, E_LEVEL,
		// VENTILATION and OVERHEATING, then formats the total through formatDouble with 2 and "?"
		// as its arguments.
		Double fine = 0D;

		// Add the fine value for the functionalZone
		fine += rbcProjectFileExportHelper.getSumFzAmends(functionalZone,
													Exigence.U_R_VALUE,
													Exigence.K_LEVEL,
													Exigence.E_LEVEL,
													Exigence.VENTILATION,
													Exigence.OVERHEATING);

		return rbcProjectFileExportHelper.formatDouble(fine, 2, "?");
	}

	/**
	 * @return Build the first line of the Summary output file.
	 */
	private String buildFirstLineSummaryData() {
		// Header of the summary table, with 26 entries in the order buildSummaryData adds cells;
		// the trailing comma after the last entry is allowed in Java and adds no column.
		String[] columns = {
				"Nature des travaux",
				"Ann?e d'?mission",
				"Dossier",
				"Gestionnaire",
				"Rue",
				"N? de police",
				"Code postal",
				"Commune",
				"Affectation",
				"Type",
				"Nom de l'unit? FR",
				"Nom de l'unit? NL",
				"Superficie",
				"MJ",
				"kWh/m?./an",
				"Indice",
				"Niveau E",
				"Niveau K",
				"Fa?ade",
				"Ventilation",
				"Surchauffe (K.h)",
				"BATEX",
				"Certifi? PASSIF PMP",
				"Non respect",
				"Montant amende",
				"Type de d?clarant",
		};

		return rbcProjectFileExportHelper.concatenateRowDataWithSeparator(Arrays.asList(columns), getSeparator());
	}

	/**
	 * Return type 2 to 4 depending of the construction form
	 *
	 * @param fz
	 * @return
	 */
	private String getConstructionFormNumber(FunctionalZone fz) {
		// Returns "-" when the construction form is not visible for this zone. Otherwise terraced,
		// semi-detached and detached map to "2", "3" and "4", and any other or missing value maps
		// to "?".
		if (!AbstractElementUtil.isConstructionFormVisible(fz)) {
			return "-";
		}
		ElementAttributes constrForm = fz.getAttributeValue(ElementAttributes.CONSTRUCTIONFORM, ElementAttributes.class);
		if (constrForm == ElementAttributes.BUILDING_TERRACED) {
			return "2";
		} else if (constrForm == ElementAttributes.BUILDING_SEMIDETACHED) {
			return "3";
		} else if (constrForm == ElementAttributes.BUILDING_DETACHED) {
			return "4";
		} else {
			return "?";
		}
	}

	/**
	 * Convert the ventilation types in A,B,C,D and in the following form.
	 * Ex : "A/B/C"
	 *
	 * @param fz
	 * @return
	 */
	private String getVentilationTypes(FunctionalZone fz) {
		List<String> vTypesList = new ArrayList<String>();

		for (VentilationZone vZone : fz.getVentilationZones()) {
			for (VentilationSystem vSystem : vZone.getSystems(VentilationSystem.class)) {
				ElementAttributes vType = vSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
						ElementAttributes.class);

				// For zones that are RL_RBC with CEP, every system shows "-" whatever its type.
				// Each system adds one entry, so a natural system plus a VENTILATION_DOUBLE system
				// gives "A/D", and a zone without systems gives an empty string.
				if (fz.isRL_RBCWithCEP()) {
					vTypesList.add("-");
				} else if (vType == ElementAttributes.VENTILATION_NONE) {
					vTypesList.add("-");
				} else if (vType == ElementAttributes.VENTILATION_NATURAL || vType == ElementAttributes.VENTILATION_NATURAL_PEN) {
					vTypesList.add("A");
				} else if (vType == ElementAttributes.VENTILATION_SIMPLE_INSUFLATION || vType == ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN) {
					vTypesList.add("B");
				} else if (vType == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION || vType == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN) {
					vTypesList.add("C");
				} else if (vType == ElementAttributes.VENTILATION_DOUBLE || vType == ElementAttributes.VENTILATION_DOUBLE_PEN) {
					vTypesList.add("D");
				} else {
					vTypesList.add("?");
				}
			}
		}
		return StringUtils.join(vTypesList.toArray(), "/");
	}

	/**
	 * Overload resolution picks this variant for primitive booleans such as
	 * isPublicOrganisationKnown; it delegates to the helper.
	 */
	public String getValueAsString(boolean value) {
		return rbcProjectFileExportHelper.getValueAsString(value);
	}

	public String getValueAsString(Object value) {
		return rbcProjectFileExportHelper.getValueAsString(value);
	}
	
	/**
	 * Returns nullValue for null and otherwise delegates, so callers can choose a placeholder such
	 * as "?" instead of the helper's rendering of null.
	 */
	public String getValueAsString(Object value, String nullValue) {
		if (value==null) {
			return nullValue;
		}
		return getValueAsString(value);
	}

}

/*
 * Builds the flat list of fine rows for an RBC project file export, one row per exigence that
 * failed (result NOK) for a functional zone, a paroi or a space. The public entry point walks each
 * building and then each functional zone. For every zone it collects, in a fixed order, average
 * window U rows, per-paroi U/R rows, per-space ventilation rows, and then single unit-level rows
 * for overheating, BNC and CEP. Per-element results come from the project's
 * ExigenceResultStructure, and unit-level results come from the zone itself. All text formatting,
 * label lookups and fine sums go through one shared RBCProjectFileExportHelper instance.
 */
package com.quasara.peb.projectfileexport.rbc.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.VentilationExigenceResultError;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine_SO;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps no per-call state; the only instance field is the helper, so one mapper can be reused
 * across projects.
 */
public class FinesDataRowMapper {

	private static final Logger log = LogManager.getLogger(FinesDataRowMapper.class);

	/**
	 * Shared by every row builder below to turn numbers into strings, resolve message and French
	 * attribute labels, and sum a zone's amends for an exigence.
	 */
	private RBCProjectFileExportHelper rbcProjectFileExportHelper = new RBCProjectFileExportHelper();

	/**
	 * Rows come out grouped by building, then by functional zone, in the iteration order of the
	 * model lists. A project with no buildings or no zones yields an empty list.
	 */
	public List<FinesDataRow> mapDataRows(final Project project) {
		log.debug("mapping datarows for project : [{}]", project);

		// Read once per project and copied into every row. The cast requires the attribute value
		// to be a String or null, otherwise a ClassCastException is thrown.
		final String permisUrbanismeReference = (String) project.getProjectInformation()
				.getIElementAttributeValue(ElementAttributes.PROJECTINFO_PU);

		// Looked up once and passed down, because paroi and space results are keyed in this
		// structure rather than stored on the zone.
		final ExigenceResultStructure exigenceResultStructure = project.getExigenceResultStructure();

		final List<FinesDataRow> result = new ArrayList<>();

		for (final Building building : project.getBuildings()) {
			final String buildingName = building.getName();
			for (final FunctionalZone functionalZone : building.getFunctionalZones()) {
				result.addAll(mapDataRows(permisUrbanismeReference, buildingName, functionalZone,
						exigenceResultStructure));
			}
		}

		return result;
	}

	/**
	 * Fixes the row order inside one zone: U exigences, then ventilation, then overheating, BNC
	 * and CEP. Each of the last three adds at most one row.
	 */
	private List<FinesDataRow> mapDataRows(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final ExigenceResultStructure exigenceResultStructure) {
		final List<FinesDataRow> result = new ArrayList<>();

		result.addAll(mapDataRowsUExigence(permisUrbanismeReference, buildingName, functionalZone,
				exigenceResultStructure));

		result.addAll(mapDataRowsVentilationExigence(permisUrbanismeReference, buildingName, functionalZone,
				exigenceResultStructure));

		mapDataRowsOverheatingExigence(permisUrbanismeReference, buildingName, functionalZone)
				.ifPresent(result::add);

		mapDataRowsBNCExigence(permisUrbanismeReference, buildingName, functionalZone)
				.ifPresent(result::add);

		mapDataRowsCEPExigence(permisUrbanismeReference, buildingName, functionalZone)
				.ifPresent(result::add);

		return result;
	}

	/**
	 * Produces up to two zone-level average window rows (U_WINDOW, then U_WINDOW_RL), followed by
	 * rows for each failing paroi in the order returned by getAllElement.
	 */
	private List<FinesDataRow> mapDataRowsUExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final ExigenceResultStructure exigenceResultStructure) {
		final List<FinesDataRow> dataRows = new ArrayList<>();

		mapAverageUWindowExigence(permisUrbanismeReference, buildingName, functionalZone, Exigence.U_WINDOW)
				.ifPresent(dataRows::add);

		mapAverageUWindowExigence(permisUrbanismeReference, buildingName, functionalZone, Exigence.U_WINDOW_RL)
				.ifPresent(dataRows::add);

		// Collects every Paroi found under the zone. Only the ones for which U_R_VALUE is
		// applicable are kept, so inapplicable walls are never looked up in the result structure.
		final List<Paroi> parois = AbstractElementUtil.getAllElement(functionalZone, Paroi.class);
		// filter for applicable only
		final List<Paroi> applicableParois = parois.stream().filter(paroi -> paroi.isExigenceApplicable(Exigence.U_R_VALUE)).toList();

		for (final Paroi paroi : applicableParois) {
			final ExigenceResult exigenceResult = exigenceResultStructure.getExigenceResult(paroi);
			// A paroi is exported only when all three checks hold: a result exists, its exigence
			// is a U_R_VALUE (the pattern binding gives typed access to value1/value2), and the
			// result is NOK. Anything else is only logged.
			if (exigenceResult != null && exigenceResult.getExigence() instanceof final U_R_VALUE u_r_exigence
					&& ExigenceResult.RESULT.NOK.equals(exigenceResult.getResult())) {
				// export all particular cases (double rows) NOK
				log.debug("adding paroi : [{}] to the data rows", paroi);
				dataRows.addAll(mapDataRowsUExigenceApplicableNotOk(permisUrbanismeReference, buildingName, functionalZone,
						paroi, u_r_exigence, exigenceResult));
			} else {
				// The ternary keeps the log call from dereferencing a missing result.
				log.debug("not adding paroi : [{}], exigenceResult.result : [{}]", paroi,
						exigenceResult == null ? null : exigenceResult.getResult());
			}
		}

		return dataRows;
	}

	/**
	 * ParoiClassifier picks the branch. The branches are tested in order U, UR, R, Ug, Url, UgUcw,
	 * and the first match wins. A classification matching none of them gives an empty list even
	 * though the paroi is NOK. Every branch except UgUcw yields exactly one row.
	 */
	private List<FinesDataRow> mapDataRowsUExigenceApplicableNotOk(final String permisUrbanismeReference,
			final String buildingName, final FunctionalZone functionalZone, final Paroi paroi,
			final U_R_VALUE u_r_exigence, final ExigenceResult exigenceResult) {
		final List<FinesDataRow> dataRows = new ArrayList<>();

		// The same fine amount applies to the whole paroi, whichever classification branch builds
		// the row.
		final Double fine = exigenceResult.getExigence().getFine().getValue();

		final ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
		final ParoiClassification paroiClassification = paroiClassifier.getParoiClassification();
		// Plain U walls compare the UVALUE reference with value1.
		if (paroiClassification.isU()) {
			final Double exigenceReferenceValue = u_r_exigence.getReferenceValue(Calculation.UVALUE);
			final Double exigenceCurrentValue = u_r_exigence.getValue1();
			final String exigenceName = "U";

			final FinesDataRow dataRow = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceName, exigenceReferenceValue, exigenceCurrentValue, fine);

			dataRows.add(dataRow);

		} else if (paroiClassification.isUR()) {

			// For a UR paroi, the row reports the R side: the reference is taken from R_VALUE and
			// the current value from value2. A plain R paroi below reads value1 instead.
			final Double exigenceReferenceValue = u_r_exigence.getReferenceValue(Calculation.R_VALUE);
			final Double exigenceCurrentValue = u_r_exigence.getValue2();

			final String exigenceName = "R";

			final FinesDataRow dataRow = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceName, exigenceReferenceValue, exigenceCurrentValue, fine);

			dataRows.add(dataRow);
		} else if (paroiClassification.isR()) {
			final Double exigenceReferenceValue = u_r_exigence.getReferenceValue(Calculation.R_VALUE);
			final Double exigenceCurrentValue = u_r_exigence.getValue1();

			final String exigenceName = "R";

			final FinesDataRow dataRow = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceName, exigenceReferenceValue, exigenceCurrentValue, fine);

			dataRows.add(dataRow);

		} else if (paroiClassification.isUg()) {
			// Glazing-only classification: the UG_VALUE reference is compared with value1.
			final Double exigenceReferenceValue = u_r_exigence.getReferenceValue(Calculation.UG_VALUE);
			final Double exigenceCurrentValue = u_r_exigence.getValue1();

			final String exigenceName = "Ug";

			final FinesDataRow dataRow = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceName, exigenceReferenceValue, exigenceCurrentValue, fine);

			dataRows.add(dataRow);
		} else if (paroiClassification.isUrl()) {
			// The Url classification is reported as "Utp", with the Utp_VALUE reference and value2
			// as the current value.
			final Double exigenceReferenceValue = u_r_exigence.getReferenceValue(Calculation.Utp_VALUE);
			final Double exigenceCurrentValue = u_r_exigence.getValue2();

			final String exigenceName = "Utp";

			final FinesDataRow dataRow = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceName, exigenceReferenceValue, exigenceCurrentValue, fine);

			dataRows.add(dataRow);
		} else if (paroiClassification.isUgUcw()) {
			// UgUcw yields two rows. The Ug row uses value2 and a zero fine, and the Uw row uses
			// value1 and carries the paroi fine, so summing the column counts the fine once.
			// Example: with a fine of 120.0, the Ug row gets 0.0 and the Uw row gets 120.0, for a
			// total of 120.0.
			final Double exigenceReferenceValueUG = u_r_exigence.getReferenceValue(Calculation.UG_VALUE);
			final Double exigenceCurrentValueUG = u_r_exigence.getValue2();

			final String exigenceNameUG = "Ug";

			final Double fineUg = 0.0;
			final FinesDataRow dataRowUG = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceNameUG, exigenceReferenceValueUG, exigenceCurrentValueUG, fineUg);

			dataRows.add(dataRowUG);

			final Double exigenceReferenceValueU = u_r_exigence.getReferenceValue(Calculation.UVALUE);
			final Double exigenceCurrentValueU = u_r_exigence.getValue1();

			final String exigenceNameU = "Uw";

			final FinesDataRow dataRowU = buildDataRowUExigence(permisUrbanismeReference, buildingName, functionalZone, paroi,
					exigenceNameU, exigenceReferenceValueU, exigenceCurrentValueU, fine);

			dataRows.add(dataRowU);
		}

		return dataRows;
	}

	/**
	 * Fills a paroi-level row. The surface comes from the paroi AREA attribute, and the type label
	 * comes from the French label of the paroi type's enum name. The unit key is the UVALUE unit
	 * for every exigence name passed in, R and Ug included.
	 */
	private FinesDataRow buildDataRowUExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final Paroi paroi, final String exigenceName,
			final Double exigenceReferenceValue, final Double exigenceCurrentValue, final Double fine) {
		// The cast requires AREA to hold a Double or null.
		final Double surface = (Double) paroi.getIElementAttributeValue(ElementAttributes.AREA);

		// Every numeric column goes through getValueAsString with the same flag, so surface,
		// reference and current values are formatted alike.
		final String surfaceAsString = rbcProjectFileExportHelper.getValueAsString(surface, true);
		final String exigenceReferenceValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceReferenceValue,
				true);
		final String exigenceCurrentValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceCurrentValue, true);

		return FinesDataRow.builder()
				.permisUrbanismeReference(permisUrbanismeReference)
				.unitIdentifier(functionalZone.getPebIdentifer().toString())
				.encodingDate("")
				.buildingName(buildingName)
				.unitName(functionalZone.getName())
				.constructionType(getConstructionTypeValue(functionalZone))

				.functionalZoneClassTypeLabel(rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))

				.exigenceName(exigenceName)
				.spaceOrParoisName(paroi.getName())
				.spaceOrParoisType(
						rbcProjectFileExportHelper.getAttribLabelFr(paroi.getType().getTypeOf().name()))
				.surface(surfaceAsString)
				.exigenceReferenceValue(exigenceReferenceValueAsString)
				.exigenceCurrentValue(exigenceCurrentValueAsString)
				.exigenceUnitSI(
						rbcProjectFileExportHelper.getMessageString("AbstractElementResultView.UVALUE.UnitSI"))
				.fine(fine)
				.build();
	}

	/**
	 * Zone-level row for an average window exigence. It is emitted only when that exigence is
	 * applicable to the zone and its summary result is NOK. The paroi name is left blank, and the
	 * type column shows the message for "Exigences." plus the enum name, e.g.
	 * "Exigences.U_WINDOW_RL".
	 */
	private Optional<FinesDataRow> mapAverageUWindowExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final Exigence averageWindowExigence) {

		if (shouldExportExigence(functionalZone, averageWindowExigence)) {
			// The fine here is the zone's summed amends for this exigence, not a per-paroi fine.
			final Double fine = rbcProjectFileExportHelper.getSumFzAmends(functionalZone, averageWindowExigence);

			// The cast requires the zone's exigence object to be a U_WINDOW for both U_WINDOW and
			// U_WINDOW_RL. The surface is that object's summed window area.
			final Double surface = ((U_WINDOW) functionalZone.getExigence(averageWindowExigence)).getSumAw();

			final FinesDataRow averageUValueWindowsDataRow = FinesDataRow.builder()
					.permisUrbanismeReference(permisUrbanismeReference)
					.unitIdentifier(functionalZone.getPebIdentifer().toString())
					.encodingDate("")
					.buildingName(buildingName)
					.unitName(functionalZone.getName())
					.constructionType(getConstructionTypeValue(functionalZone))

					.functionalZoneClassTypeLabel(rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))

					.exigenceName("U")
					.spaceOrParoisName("")
					.spaceOrParoisType(rbcProjectFileExportHelper
							.getMessageString("Exigences." + averageWindowExigence.name()))
					.surface(rbcProjectFileExportHelper.getValueAsString(surface, true))
					.exigenceReferenceValue(rbcProjectFileExportHelper.getValueAsString(
							functionalZone.getExigence(averageWindowExigence).getReferenceValue(), true))
					.exigenceCurrentValue(rbcProjectFileExportHelper.getValueAsString(
							functionalZone.getExigence(averageWindowExigence).getCurrentValue(), true))
					.fine(fine)
					.exigenceUnitSI(rbcProjectFileExportHelper.getMessageString("AbstractElementResultView.UVALUE.UnitSI"))
					.build();

			return Optional.of(averageUValueWindowsDataRow);
		}

		return Optional.empty();
	}

	/**
	 * Only spaces with an applicable VENTILATION exigence are considered. The shape of the result
	 * decides the rows: a VentilationExigenceResult gives up to three rows (supply, extract,
	 * transfer), a VentilationSOExigenceResult gives up to two (supply, extract), and any other
	 * type is logged and skipped.
	 */
	private List<FinesDataRow> mapDataRowsVentilationExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final ExigenceResultStructure exigenceResultStructure) {
		final List<FinesDataRow> dataRows = new ArrayList<>();

		final List<Space> spaces = AbstractElementUtil.getAllElement(functionalZone, Space.class);
		// filter for applicable only
		final List<Space> applicableSpaces = spaces.stream().filter(space -> space.isExigenceApplicable(Exigence.VENTILATION)).toList();

		for (final Space space : applicableSpaces) {
			final ExigenceResult exigenceResult = exigenceResultStructure.getExigenceResult(space);

			if (exigenceResult != null) {
				if (exigenceResult instanceof final VentilationExigenceResult residentialExigenceResult) {
					log.debug("space : [{}] is residentiel", space);

					// The residential fine object holds separate amounts for supply, extract and
					// transfer, and each flow row receives only its own amount.
					final VENTILATION_fine fine = (VENTILATION_fine) exigenceResult.getExigence().getFine();

					// Only the supply reference depends on the error direction. Extract and
					// transfer always compare against their fixed minimum calculations.
					final Calculation referenceCalculationSupply = determineReferenceCalculationSupply(residentialExigenceResult);

					// Each of the three calls checks its own RESULT, so for example a space
					// failing only on extract adds a single row.
					mapDataRowForSpaceVentilationResidential(residentialExigenceResult,
							residentialExigenceResult.getResultSupply(),
							Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
							referenceCalculationSupply,
							fine.getFineSupply(),
							permisUrbanismeReference, buildingName, functionalZone, space,
							"Alimentation")
									.ifPresent(dataRows::add);

					mapDataRowForSpaceVentilationResidential(residentialExigenceResult,
							residentialExigenceResult.getResultExtract(),
							Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE,
							Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
							fine.getFineExtract(),
							permisUrbanismeReference, buildingName, functionalZone, space,
							"AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_SPACE.RB.09")
									.ifPresent(dataRows::add);

					mapDataRowForSpaceVentilationResidential(residentialExigenceResult,
							residentialExigenceResult.getResultTransfer(),
							Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE,
							Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
							fine.getFineTransfer(),
							permisUrbanismeReference, buildingName, functionalZone, space,
							"AbstractElementResultView.HYGIENIC_VENTILATION_TRANSFER_SPACE")
									.ifPresent(dataRows::add);
								} else if (exigenceResult instanceof final VentilationSOExigenceResult nonResidentialExigenceResult) {
									// The non-residential path reads its fines, values and results
									// itself instead of through the residential helper.
									dataRows.addAll(mapDataRowsForSpaceVentilationNonResidential(nonResidentialExigenceResult,
											permisUrbanismeReference,
											buildingName,
											functionalZone, space));
								} else {
									// Reached for any ExigenceResult subtype other than the two
									// ventilation types. Such spaces are skipped with a warning.
									log.warn("exigenceresult of space : [{}] was of type : [{}], not taking it into account", space,
											exigenceResult.getClass());
								}
			} else {
				log.debug("exigenceResult was null for space : [{}], ignoring it", space);
			}
		}

		return dataRows;
	}

	/**
	 * Maps the supply error to the calculation whose value is shown as the reference:
	 * BELOW_MINIMUM gives the MIN calculation and ABOVE_MAXIMUM gives the MAX calculation. A null
	 * error, or any other error value, leaves the result null.
	 */
	private Calculation determineReferenceCalculationSupply(final VentilationExigenceResult residentialExigenceResult) {
		Calculation referenceCalculationSupply = null;
		// determine reference value
		if (residentialExigenceResult.getSupplyError() != null) {
			if (residentialExigenceResult.getSupplyError() == VentilationExigenceResultError.BELOW_MINIMUM) {
				referenceCalculationSupply = Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE;
			} else if (residentialExigenceResult.getSupplyError() == VentilationExigenceResultError.ABOVE_MAXIMUM) {
				referenceCalculationSupply = Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE;
			}
		}
		return referenceCalculationSupply;
	}

	/**
	 * Emits a supply row and an extract row independently, each only when its own "New" result is
	 * NOK. Both rows use the same DEBIT_MIN_CONCEPTION reference calculation. Their current values
	 * are the realized supply and realized extraction of the VENTILATION exigence.
	 */
	private List<FinesDataRow> mapDataRowsForSpaceVentilationNonResidential(
			final VentilationSOExigenceResult nonResidentialExigenceResult, final String permisUrbanismeReference,
			final String buildingName, final FunctionalZone functionalZone, final Space space) {

		final List<FinesDataRow> result = new ArrayList<>();

		if (shouldExportExigenceResult(nonResidentialExigenceResult.getResultSupplyNew())) {

			// The fine object must be a VENTILATION_fine_SO here, unlike the VENTILATION_fine cast
			// used on the residential path.
			final Double fine = ((VENTILATION_fine_SO) nonResidentialExigenceResult.getExigence().getFine()).getFineSupply();

			final Double exigenceReferenceValue = nonResidentialExigenceResult.getExigence()
					.getReferenceValue(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
			final String exigenceReferenceValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceReferenceValue,
					true);

			// The cast requires the result's exigence to be a VENTILATION instance.
			final Double exigenceCurrentValue = ((VENTILATION) nonResidentialExigenceResult.getExigence()).getRealizedSupply();
			final String exigenceCurrentValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceCurrentValue,
					true);

			// Ventilation rows report the space's usage surface, not the AREA attribute used for
			// parois.
			final Double surface = (Double) space.getIElementAttributeValue(ElementAttributes.USAGE_SURFACE);
			final String surfaceAsString = rbcProjectFileExportHelper.getValueAsString(surface, true);

			final FinesDataRow dataRow = FinesDataRow.builder()
					.permisUrbanismeReference(permisUrbanismeReference)
					.unitIdentifier(functionalZone.getPebIdentifer().toString())
					.encodingDate("")
					.buildingName(buildingName)
					.unitName(functionalZone.getName())
					.constructionType(getConstructionTypeValue(functionalZone))
					.functionalZoneClassTypeLabel(
							rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))
					.exigenceName(rbcProjectFileExportHelper.getMessageString("Exigences.VENTILATION"))
					.spaceOrParoisName(space.getName())
					.spaceOrParoisType(rbcProjectFileExportHelper.getMessageString("Alimentation"))
					.surface(surfaceAsString)
					.exigenceReferenceValue(exigenceReferenceValueAsString)
					.exigenceCurrentValue(exigenceCurrentValueAsString)
					.fine(fine)
					.exigenceUnitSI(rbcProjectFileExportHelper
							.getMessageString("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT.UnitSI"))
					.build();
			result.add(dataRow);

		}

		// Checked separately from supply, so a space can yield zero, one or two rows.
		if (shouldExportExigenceResult(nonResidentialExigenceResult.getResultExtractNew())) {

			final Double fine = ((VENTILATION_fine_SO) nonResidentialExigenceResult.getExigence().getFine()).getFineExtract();

			final Double exigenceReferenceValue = nonResidentialExigenceResult.getExigence()
					.getReferenceValue(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
			final String exigenceReferenceValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceReferenceValue,
					true);

			final Double exigenceCurrentValue = ((VENTILATION) nonResidentialExigenceResult.getExigence())
					.getRealizedExtraction();

			final String exigenceCurrentValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceCurrentValue,
					true);

			final Double surface = (Double) space.getIElementAttributeValue(ElementAttributes.USAGE_SURFACE);
			final String surfaceAsString = rbcProjectFileExportHelper.getValueAsString(surface, true);

			final FinesDataRow dataRow = FinesDataRow.builder()
					.permisUrbanismeReference(permisUrbanismeReference)
					.unitIdentifier(functionalZone.getPebIdentifer().toString())
					.encodingDate("")
					.buildingName(buildingName)
					.unitName(functionalZone.getName())
					.constructionType(getConstructionTypeValue(functionalZone))
					.functionalZoneClassTypeLabel(
							rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))
					.exigenceName(rbcProjectFileExportHelper.getMessageString("Exigences.VENTILATION"))
					.spaceOrParoisName(space.getName())
					.spaceOrParoisType(rbcProjectFileExportHelper
							.getMessageString("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_SPACE.RB.09"))
					.surface(surfaceAsString)
					.exigenceReferenceValue(exigenceReferenceValueAsString)
					.exigenceCurrentValue(exigenceCurrentValueAsString)
					.fine(fine)
					.exigenceUnitSI(rbcProjectFileExportHelper
							.getMessageString("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT.UnitSI"))
					.build();
			result.add(dataRow);

		}

		return result;
	}

	/**
	 * Builds one residential ventilation row for a single flow. The caller passes the flow's
	 * RESULT, the two calculations, the flow-specific fine and the message key for the type
	 * column. Nothing is emitted unless that RESULT is NOK.
	 */
	private Optional<FinesDataRow> mapDataRowForSpaceVentilationResidential(
			final VentilationExigenceResult exigenceResult, final ExigenceResult.RESULT exigenceResultEnum,
			final Calculation currentValueCalculation, final Calculation referenceValueCalculation,

			final Double fine, final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone, final Space space, final String spaceTypeKey) {

		if (shouldExportExigenceResult(exigenceResultEnum)) {
			log.debug("exporting data for space : [{}]", space);

			// The reference and the current value are both read with getReferenceValue; only the
			// Calculation passed in tells them apart.
			final Double exigenceReferenceValue = exigenceResult.getExigence().getReferenceValue(referenceValueCalculation);

			final String exigenceReferenceValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceReferenceValue,
					true);

			final Double exigenceCurrentValue = exigenceResult.getExigence().getReferenceValue(currentValueCalculation);

			final String exigenceCurrentValueAsString = rbcProjectFileExportHelper.getValueAsString(exigenceCurrentValue,
					true);

			// The cast requires USAGE_SURFACE to hold a Double or null.
			final Double surface = (Double) space.getIElementAttributeValue(ElementAttributes.USAGE_SURFACE);
			final String surfaceAsString = rbcProjectFileExportHelper.getValueAsString(surface, true);

			final FinesDataRow dataRow = FinesDataRow.builder()
					.permisUrbanismeReference(permisUrbanismeReference)
					.unitIdentifier(functionalZone.getPebIdentifer().toString())
					.encodingDate("")
					.buildingName(buildingName)
					.unitName(functionalZone.getName())
					.constructionType(getConstructionTypeValue(functionalZone))
					.functionalZoneClassTypeLabel(
							rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))
					.exigenceName(rbcProjectFileExportHelper.getMessageString("Exigences.VENTILATION"))
					.spaceOrParoisName(space.getName())
					.spaceOrParoisType(rbcProjectFileExportHelper.getMessageString(spaceTypeKey))
					.surface(surfaceAsString)
					.exigenceReferenceValue(exigenceReferenceValueAsString)
					.exigenceCurrentValue(exigenceCurrentValueAsString)
					.fine(fine)
					.exigenceUnitSI(rbcProjectFileExportHelper
							.getMessageString("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT.UnitSI"))
					.build();

			return Optional.of(dataRow);
		}
		log.debug("space : [{}] is not exported, exigenceResult.RESULT is : [{}]", space, exigenceResultEnum);

		return Optional.empty();
	}

	// exigence oververhitting
	private Optional<FinesDataRow> mapDataRowsOverheatingExigence(final String permisUrbanismeReference,
			final String buildingName, final FunctionalZone functionalZone) {

		// values are exported as a percentage
		final IExigence overheatingExigence = functionalZone.getExigence(Exigence.OVERHEATING);
		// Fractions are scaled to percentages, e.g. 0.06 becomes 6.0. A null is kept as null,
		// because multiplying a null Double would throw on unboxing.
		final Double referenceValue = overheatingExigence.getReferenceValue() == null ? null
				: overheatingExigence.getReferenceValue() * 100;
		final Double currentValue = overheatingExigence.getCurrentValue() == null ? null
				: overheatingExigence.getCurrentValue() * 100;

		// Strings are built before the export check, so they are computed even when no row
		// results.
		final String referenceValueAsString = rbcProjectFileExportHelper.getValueAsString(referenceValue, true);
		final String currentValueAsString = rbcProjectFileExportHelper.getValueAsString(currentValue, true);

		// The unit-level builder decides whether a row is emitted at all.
		return mapDataRowForFinesConsideredAtUnitLevel(permisUrbanismeReference, buildingName, functionalZone,
				Exigence.OVERHEATING,
				referenceValueAsString,
				currentValueAsString,
				"AbstractElementResultView.OVERHEAT_TIME_FRACTION.UnitSI");
	}

	// exigence BNC
	private Optional<FinesDataRow> mapDataRowsBNCExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone) {

		// The boolean chooses which value the helper formats: here true feeds the reference column
		// and false feeds the current column.
		final String referenceValueAsString = rbcProjectFileExportHelper.getExigenceValueAsString(functionalZone, Exigence.BNC,
				true);
		final String currentValueAsString = rbcProjectFileExportHelper.getExigenceValueAsString(functionalZone, Exigence.BNC,
				false);

		return mapDataRowForFinesConsideredAtUnitLevel(permisUrbanismeReference, buildingName, functionalZone,
				Exigence.BNC,
				referenceValueAsString,
				currentValueAsString,
				"AbstractElementResultView.BNC.UnitSI");
	}

	// exigence CEP
	private Optional<FinesDataRow> mapDataRowsCEPExigence(final String permisUrbanismeReference, final String buildingName,
			final FunctionalZone functionalZone) {

		// Same pattern as BNC, with the CEP exigence and its own unit key.
		final String referenceValueAsString = rbcProjectFileExportHelper.getExigenceValueAsString(functionalZone, Exigence.CEP,
				true);
		final String currentValueAsString = rbcProjectFileExportHelper.getExigenceValueAsString(functionalZone, Exigence.CEP,
				false);

		return mapDataRowForFinesConsideredAtUnitLevel(permisUrbanismeReference, buildingName, functionalZone,
				Exigence.CEP,
				referenceValueAsString,
				currentValueAsString,
				"AbstractElementResultView.CEP.UnitSI");
	}

	/**
	 * Dataclaim table for fines which are not on a certain paroi or space specificaly
	 */
	private Optional<FinesDataRow> mapDataRowForFinesConsideredAtUnitLevel(final String permisUrbanismeReference,
			final String buildingName, final FunctionalZone functionalZone, final Exigence exigence,
			final String referenceValueAsString, final String currentValueAsString, final String exigenceUnitSI) {

		// Unit-level rows leave the space/paroi name, type and surface blank. The exigence name is
		// the French label of the enum name.
		final FinesDataRow dataRow;

		if (shouldExportExigence(functionalZone, exigence)) {
			log.debug("exigence : [{}] is exported for functionalzone : [{}]", exigence, functionalZone);

			// As with the average window rows, the fine is the sum of the zone's amends for this
			// exigence.
			final Double fine = rbcProjectFileExportHelper.getSumFzAmends(functionalZone, exigence);

			dataRow = FinesDataRow.builder()
					.permisUrbanismeReference(permisUrbanismeReference)
					.unitIdentifier(functionalZone.getPebIdentifer().toString())
					.encodingDate("")
					.buildingName(buildingName)
					.unitName(functionalZone.getName())
					.constructionType(getConstructionTypeValue(functionalZone))

					.functionalZoneClassTypeLabel(rbcProjectFileExportHelper.getFunctionalZoneClassTypeLabel(functionalZone))

					.exigenceName(
							rbcProjectFileExportHelper.getAttribLabelFr(exigence.name()))
					.spaceOrParoisName("")
					.spaceOrParoisType("")
					.surface("")
					.exigenceReferenceValue(referenceValueAsString)
					.exigenceCurrentValue(currentValueAsString)
					.fine(fine)
					.exigenceUnitSI(rbcProjectFileExportHelper.getMessageString(exigenceUnitSI))
					.build();

			return Optional.of(dataRow);
		}
		log.debug("not exporting exigence : [{}] for functionalzone : [{}]", exigence, functionalZone);

		return Optional.empty();
	}

	/**
	 * Returns true only when the zone's exigence is applicable and its summary result is NOK. For
	 * an inapplicable exigence, the summary result is never read.
	 */
	private boolean shouldExportExigence(final FunctionalZone functionalZone, final Exigence exigence) {

		if (functionalZone.getExigence(exigence).isApplicable()) {
			final ExigenceResult.RESULT exigenceResult = functionalZone.getExigenceResultResume(exigence);
			log.debug("Exigence : [{}] is applicatie and exigenceResult is : [{}]", exigence, exigenceResult);
			return shouldExportExigenceResult(exigenceResult);
		}
		log.debug("Exigence : [{}] is not applicable for functional zone : [{}] thus not exporting", exigence,
				functionalZone);
		return false;
	}

	/**
	 * Calling equals on the constant makes a null result count as "do not export" instead of
	 * throwing.
	 */
	private boolean shouldExportExigenceResult(final ExigenceResult.RESULT exigenceResult) {
		return ExigenceResult.RESULT.NOK.equals(exigenceResult);
	}

	/**
	 * Resolves the zone's construction type to a short label. If no construction type attribute is
	 * found, it falls back to "-".
	 */
	private String getConstructionTypeValue(final FunctionalZone fz) {

		final IElementAttributes constructionTypeValue = AbstractElementUtil.getConstructionTypeValue(fz);

		final String constructionTypeString;
		if (constructionTypeValue != null) {
			// The message key is the attribute name with ".short" appended, e.g. a name "X" gives
			// the key "X.short".
			constructionTypeString = rbcProjectFileExportHelper.getMessageString(constructionTypeValue.getName() + ".short");
		} else {
			constructionTypeString = "-";
		}
		return constructionTypeString;
	}
}

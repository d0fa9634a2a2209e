/*
 * Decides which calculations are shown for an envelope element (Paroi), whether wall, floor or
 * ceiling, door, window, lanterneau or curtain wall. getCalculationsForCondensedView builds the
 * list from the element's environment attribute, its TypeOf kind, its exigences classification and
 * the library type it points to. getCalculations() and the PAROI_DEFAULT summary category both
 * reuse that list. There are no detailed categories or detailed calculations, and the static
 * getAllCalculations gives a fixed list that does not depend on any element.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

public class ParoiReport extends AbstractElementReport<Paroi> {

	/**
	 * @param entity entity to be linked
	 */
	public ParoiReport(final Paroi entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		// Gives the condensed-view list, so it is null in the same cases.
		return getCalculationsForCondensedView();
	}

	@Override
	public FunctionalCategory getResultCategory() {
		return FunctionalCategory.UNDEFINED;
	}

	@Override
	public List<Calculation> getDetailedCalculations(final  Calculation calculation) {
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();

		summaryResultsReportCategories.add(SummaryResultsReportCategory.PAROI_DEFAULT);

		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;// No exist
	}

	@Override
	public List<Calculation> getCalculations(final SummaryResultsReportCategory resultsReportCategory) {
		// Only PAROI_DEFAULT, the single category offered above, maps to calculations; a null or
		// any other category gives null.
		if (resultsReportCategory == null) {
			return null;
		} else if (resultsReportCategory == SummaryResultsReportCategory.PAROI_DEFAULT) {
			return getCalculationsForCondensedView();
		} else {
			return null;
		}

	}

	public static List<Calculation> getAllCalculations() {
		// A new list on each call that does not depend on any element, so a caller may change it
		// freely.
		List<Calculation> calculationList = new ArrayList<>();
		calculationList.add(Calculation.UVALUE);
		calculationList.add(Calculation.A_UEQ_VALUE);
		calculationList.add(Calculation.B_UEQ_VALUE);
		calculationList.add(Calculation.UG_VALUE);
		calculationList.add(Calculation.Utp_VALUE);
		calculationList.add(Calculation.R_VALUE);
		return calculationList;
	}

	@Override
	public List<Calculation> getCalculations(final DetailedResultsReportCategory detailedResultsReportCategory) {
		if (detailedResultsReportCategory == null) {
			return null;
		} else // No calculation
			return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// Returns null, not an empty list, when there is no entity or when the util
		// ParoiClassifier reports that the element needs no calculation. It also returns null
		// further down when the environment attribute is missing.
		if (entity == null || !ParoiClassifier.hasParoiToBeCalculated(entity))
			return null;
		List<Calculation> calculationList;
		calculationList = new ArrayList<>();
		// This classification comes from the exigences ParoiClassifier, not the util one used
		// above; its getUtpMax decides later whether Utp_VALUE is shown for windows and
		// lanterneaux.
		ParoiClassification classification = new com.quasara.peb.model.exigences.ParoiClassifier(entity.getParoi())
				.getParoiClassification();
		IElementAttributes paroiEnv = entity
				.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		if (paroiEnv == null)
			return null;

		// U Value
		calculationList.add(Calculation.UVALUE);
		// UVALUE goes in first as the default. The ground and unheated-space rules below replace
		// it, removing it with List.remove(Object), which takes out one occurrence.
		ParoiType.TypeOf paroiType = entity.getTypeOf();

		// A_ueq Sol
		if (ParoiClassifier.isGroundEnvironment(entity) && (paroiType == ParoiType.TypeOf.FLOOR_CEILING
				|| paroiType == ParoiType.TypeOf.WALL)) {
			// Example: a WALL in contact with the ground starts as [UVALUE], becomes [UVALUE,
			// A_UEQ_VALUE], and ends as [A_UEQ_VALUE] after the removal.
			calculationList.add(Calculation.A_UEQ_VALUE);
			calculationList.remove(Calculation.UVALUE);
		}
		// B_ueq Cave Vide sanitaire
		if ((paroiEnv == ElementAttributes.PAROI_ENV_CAVE || paroiEnv == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE
				|| paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
				&& (paroiType == ParoiType.TypeOf.FLOOR_CEILING || paroiType == ParoiType.TypeOf.WALL
						|| paroiType == ParoiType.TypeOf.DOOR)) {
			// Cellar, crawl-space and unheated-adjacent environments swap U for B_ueq on floors or
			// ceilings, walls and doors; other kinds keep UVALUE at this step.
			calculationList.add(Calculation.B_UEQ_VALUE);
			calculationList.remove(Calculation.UVALUE);
		}
		// B_ueq Espaces adjacents non chauffés
		if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
			// For an unheated adjacent space this rule ignores TypeOf, so even a window or
			// lanterneau in such a space loses UVALUE in favour of B_UEQ_VALUE.
			calculationList.add(Calculation.B_UEQ_VALUE);
			calculationList.remove(Calculation.UVALUE);
		}
		// R Value
		if (ParoiClassifier.isEnvGroundCaveVs(entity) && paroiType != ParoiType.TypeOf.DOOR)
			calculationList.add(Calculation.R_VALUE);
		// Shutter U_wScr_Parois
		if (entity.getService().hasShutter())
			calculationList.add(Calculation.UWINDOW_VALUE);
		// Paroi good for U_g
		if (paroiType == ParoiType.TypeOf.WINDOW) {
			// The cast relies on a WINDOW-kind element pointing to a Window type; any other type
			// here throws ClassCastException.
			Window w = (Window) entity.getType();
			// Windows with translucent parts other than glass show Utp only when the
			// classification sets a Utp maximum. Plain glazing shows Ug instead.
			if (w.hasTranslucideElementOtherThanGlass()) {
				// Paroi only : what about Window class Translucide to be displayed ??
				if (classification.getUtpMax() != null) {
					calculationList.add(Calculation.Utp_VALUE);
				}
			} else {
				calculationList.add(Calculation.UG_VALUE);
			}

		}
		if (paroiType == ParoiType.TypeOf.LANTERNEAU && classification.getUtpMax() != null) {
			calculationList.add(Calculation.Utp_VALUE);
		}
		if (paroiType == ParoiType.TypeOf.CURTAIN_WALL) {
			calculationList.add(Calculation.UG_VALUE);
		}

		// The fixation and runoff corrections depend on the library type being an AbstractWall,
		// including Roof, not on TypeOf.
		if (entity.getType() instanceof AbstractWall) {
			AbstractWall abstractwall = (AbstractWall) entity.getType();
			// The else-if adds WALL_DELTA_U_FIXATION at most once, even when both fixation lists
			// are non-empty.
			if (!abstractwall.getFixationsForFixationAllowed().isEmpty()) {
				calculationList.add(Calculation.WALL_DELTA_U_FIXATION);
			} else if (!abstractwall.getMechanicalFixationsForMechanicalFixationAllowed().isEmpty()) {
				calculationList.add(Calculation.WALL_DELTA_U_FIXATION);
			}

			// The runoff correction applies only to Roof types whose service reports it.
			if ((abstractwall instanceof Roof) && abstractwall.getService().hasCorrectionEcoulementU()) {
				calculationList.add(Calculation.WALL_DELTA_U_ECOULEMENT);
			}
		}

		return calculationList;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		// This element adds nothing to the top panel, and the result is an empty list rather than
		// null.
		return new ArrayList<>();
	}

}

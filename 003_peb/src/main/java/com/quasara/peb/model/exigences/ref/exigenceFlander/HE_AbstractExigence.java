package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

/**
 * Base for the HE_* renewable-system requirements. Applicability hangs on HE_LEVEL, and the
 * display getters can show the NVT text or "-" instead of a subclass value.
 */
public abstract class HE_AbstractExigence extends AbstractExigence {

	protected HE_AbstractExigence() {
		super();
	}

	/**
	 * pour la cloneFz
	 */
	public HE_AbstractExigence(final AbstractExigence origin) {
		super(origin);
	}

	@Override
	public boolean isApplicable() {
		// A null zone makes the requirement not applicable on both branches.
		final FunctionalZone functionalZone = this.getFunctionalZone();
		/*
		 * Si la zone fonctionnelle relève des énergies renouvelables VL 2023, l'exigence est applicable dès que
		 * l'exigence HE_LEVEL l'est.
		 * 
		 * <br/>
		 * <br/>
		 * Else, l'exigence est applicable si l'exigence HE_LEVEL l'est && si le système renouvelable
		 * est présent dans la zone fonctionelle && que la qualitative_requirement est respectée
		 */
		if ((functionalZone != null) && functionalZone.isVLRenewableEnergy2023()) {
			// Under VL 2023, system presence and the qualitative result are not checked.
			return functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable();
		}
		else {
			return (functionalZone != null) && functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable()
					&& this.isPresentRenewableSystem() && this.isQualitativeRequirementRespected();
		}

	}

	/**
	 * recuperer juste le nom du systeme sans le terme "systeme"
	 */
	public abstract String getNameOFRenewableSystem();

	public abstract boolean isPresentRenewableSystem();

	/**
	 * recupere le resultat par rapport a l'exiegence qualitativ en interpretant le
	 * resultat d'exigence qualitative pour le retour si c'est OK ou NOK
	 */
	public boolean isQualitativeRequirementRespected(final ServiceOptions... serviceOptions) {
		// Only OK counts; NOK and CANNOT_CALCULATE both give false.
		return this.getQualitativeRequirementResult(serviceOptions) == ExigenceResult.RESULT.OK;
	}

	public abstract ExigenceResult.RESULT getQualitativeRequirementResult(final ServiceOptions... serviceOptions);

	/**
	 * recuperer le montant d'energie renouvelable pour chuque exigence
	 */
	public abstract Double getQrePart();

	/**
	 * recuperer le montant d'energie renouvelable par surface pour chaque exigence
	 */
	public Double getQrePartBySurface() {
		Double qreBysurface = null;
		// Null when the qualitative result cannot be calculated, even if a part exists.
		if (this.getQualitativeRequirementResult() != ExigenceResult.RESULT.CANNOT_CALCULATE) {

			final Double qrePart = this.getQrePart();
			final Double surface = this.getFunctionalZone().getAttributeValue(
					this.getFunctionalZone().getFunctionalZoneArea(), Double.class);

			// Null if either value is missing. Example: a part of 1200 over 150 gives 8.0. A zero
			// surface gives Infinity or NaN, not null.
			if ((qrePart != null) && (surface != null)) {
				qreBysurface = qrePart / surface;
			}
		}
		return qreBysurface;
	}

	/**
	 * recuperer le resultat du currentValue et k/f/ndepand de l'exigence
	 */
	public abstract String getValueAndUnit();

	/**
	 * recuperer le resultat du referenceValue et k/f/ndepand de l'exigence
	 */
	public abstract String getLevelAndUnit();

	/**
	 * recuperer le resultat du currentValue et k/f/ndepand du reuslte du currentValue note ( NVT si c est pertinent et des
	 * condition appliqué pour current value).
	 */
	public String getDisplayValueAndUnit() {

		// The value column checks the March 2017 regulation flag, while the level column checks
		// isPEN2017.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()
				|| this.getFunctionalZone().isNonResidential()) {
			return Messages.getString("HE.exigence.table.adapter.nvt");
		}

		// A qualitative result other than OK shows "-" instead of the value.
		if (!this.isQualitativeRequirementRespected()) {
			return "-";
		}
		return this.getValueAndUnit();

	}

	/**
	 * recuperer le resultat du referenceValue et k/f/ndepand du renferenceValue note ( NVT si c est pertinent et des
	 * condition appliqué pour current value).
	 */
	public String getDisplayLevelAndUnit() {

		if (VersionDependantValues.getInstance().isPEN2017() || this.getFunctionalZone().isNonResidential()) {
			return Messages.getString("HE.exigence.table.adapter.nvt");
		}

		if (!this.isQualitativeRequirementRespected()) {
			return "-";
		}
		return this.getLevelAndUnit();
	}

	/**
	 * recuperer le resultat du qre part par surface
	 */
	public String getDisplayQrePartBySurface() {
		// Two decimals, with "?" passed for a missing value, so every null from
		// getQrePartBySurface shows "?".
		return RoundingService.formatDouble(this.getQrePartBySurface(), 2, "?");
	}

	/**
	 * recuperer le resultat du qre part
	 */
	public String getDisplayQrePart() {

		// Totals and subtotals show their part whatever the qualitative result; other rows need it
		// OK.
		if (this.isTotalSubtotal() || this.isQualitativeRequirementRespected()) {
			return RoundingService.formatDouble(this.getQrePart(), 2, "?");
		}
		return "-";
	}

	/**
	 * False here, so by default the qualitative check in getDisplayQrePart always applies.
	 */
	public boolean isTotalSubtotal() {
		return false;
	}

	public boolean isTotal() {
		return false;
	}

	@Override
	public boolean isDisplayedInDashBoard() {
		return false;
	}

}

/*
 * Checks the circulation pipe segments of domestic hot water installations in the E-TECH node
 * against a minimum value. The inherited engineExecute takes the segments from
 * getETECH_SubSystems, which keeps only those passing isApplicable(Segment), and calls
 * subEngineExecute for each one. Each segment gets its own exigence copy that holds the segment,
 * so its calculated value is compared with the minimum calculated for that same segment. Each
 * segment's result is stored against the segment and merged into the inherited global result and
 * fine. When no segment qualifies, the global result stays NOT_APPLICABLE, because this class is
 * exempt from the NOT_DONE rule for an empty subsystem list.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_CIRC_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class E_ETECH_CIRC extends E_ETECH_AbstractExigence<Segment> {

	/**
	 * Set by the three-argument constructor or by setSegment; getReferenceValue looks up the
	 * minimum for this segment.
	 */
	private Segment segment;

	public E_ETECH_CIRC() {
		super();
		// Registers the segment value and its minimum as the calculations this exigence uses;
		// every constructor adds both records, but only this one sets the type here.
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J, Segment.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J_MIN, Segment.class));
		this.type = Exigence.E_ETECH_CIRC;
	}

	public E_ETECH_CIRC(AbstractExigence origin) {
		super(origin);
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J, Segment.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J_MIN, Segment.class));
	}

	public E_ETECH_CIRC(AbstractExigence origin, Segment segment) {
		super(origin);
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J, Segment.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_CIRC_SEGMENT_R_J_MIN, Segment.class));
		this.segment = segment;
	}

	/**
	 * The E-TECH_CIRC is applicable if the E-TECH node is active and a
	 * domestic hot water installation is present
	 * 
	 */
	@Override
	public boolean isApplicable() {

		// Zone-level check: the parent E_ETECH exigence must be applicable and the ET node
		// displayed, and then at least one InstallationTechnicECS must exist.
		FunctionalZoneServices functionalZoneService = getFunctionalZone().getService();

		//Check if the parent ETECH node is activated
		if (getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable() && functionalZoneService.isETNodeDisplayed()) {
			//At least one domestic hot water installation must be present
			return getFunctionalZone().getInstallationsTechnic().getInstallationTech(InstallationTechnicECS.class) != null;
		}

		return false;
	}

	public Boolean isApplicable(Segment segment) {
		ET_InstallationECS et_installationECS = segment.getOneContextHolder(ET_InstallationECS.class);
		if (et_installationECS != null) {
			Boolean circulationPresent = et_installationECS.getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class);
			Boolean meetInsulation = et_installationECS.getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class);
			// Compared by identity with the environment-3 constant, so a missing location counts
			// as not environment 3.
			Boolean isEnv3 = segment.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3;
			// All three conditions must hold, and a null answer for either attribute counts as
			// false, so the segment is left out rather than reported as missing.
			if (circulationPresent != null && circulationPresent && meetInsulation != null && meetInsulation && !isEnv3) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void subEngineExecute(Segment segment) {
		// A copy carrying this segment, so its getReferenceValue and its fine refer to this
		// segment and not to the parent's segment field.
		E_ETECH_CIRC e_etech_circ = new E_ETECH_CIRC(this, segment);
		ExigenceResult exigenceResult = new ExigenceResult(e_etech_circ, RESULT.NOT_DONE);

		RESULT result = RESULT.NOT_APPLICABLE;
		if (isApplicable(segment) == null) {
			result = RESULT.CANNOT_CALCULATE;
		} else if (isApplicable(segment)) {
			Double value = null;
			//We look for the value from the calculation and compare it to the reference value
			CalculationResultStructure resultStructure = getResultStructure();
			if (resultStructure != null) {
				Result resultValue = resultStructure.getResult(Calculation.E_ETECH_CIRC_SEGMENT_R_J, segment);
				if (resultValue != null) {
					value = getRoundedValue(((ValueResult) resultValue).getValue());
				}
			}

			//Get reference value and compare amounts
			Double refValue = e_etech_circ.getReferenceValue();
			// Reset so that a missing value or reference leaves CANNOT_CALCULATE. For example, a
			// value of 1.25 against a reference of 1.0 gives OK, 0.9 gives NOK, and equal values
			// give OK.
			result = RESULT.CANNOT_CALCULATE;
			if (value != null && refValue != null) {
				e_etech_circ.setCurrentValue(value);
				result = value >= refValue ? RESULT.OK : RESULT.NOK;

			}
		}

		exigenceResult.setResult(result);
		// Merged through getResultCombination into the parent's global result, which engineExecute
		// set to NOT_APPLICABLE before its loop.
		setGlobalResult(getResultCombination(getGlobalResult(), result));
		AbstractFine fine = e_etech_circ.getNewFine();
		fine.setResult(exigenceResult);
		e_etech_circ.setFine(fine);
		// Fine values are summed into the global fine, and a null fine value leaves the total
		// unchanged.
		addFineValueToGlobalFine(fine);
		// Keyed by the segment, while engineExecute stores the combined result keyed by the
		// functional zone.
		getExigenceResultStructure().addEntry(segment, exigenceResult);
	}

	//Return the applicable segments of the domestic hot water installations
	@Override
	public List<Segment> getETECH_SubSystems() {

		List<Segment> segments = new ArrayList<>();

		// Walks every ET_InstallationECS in the zone and every segment under it, so
		// subEngineExecute only receives segments that already pass isApplicable.
		for (ET_InstallationECS et_installationECS : AbstractElementUtil.getAllElement(getFunctionalZone(), ET_InstallationECS.class)) {
			for (Segment segment : AbstractElementUtil.getAllElement(et_installationECS, Segment.class)) {
				if (isApplicable(segment)) {
					segments.add(segment);
				}
			}
		}

		return segments;
	}

	@Override
	public Double getReferenceValue() {
		Double refValue = null;
		//We get the reference value from the calculation
		CalculationResultStructure resultStructure = getResultStructure();
		if (resultStructure != null) {
			Result resultValue = resultStructure.getResult(Calculation.E_ETECH_CIRC_SEGMENT_R_J_MIN, segment);
			if (resultValue != null) {
				// Rounded with getRoundedValue like the measured value, so both sides of the
				// comparison use the same rounding.
				refValue = getRoundedValue(((ValueResult) resultValue).getValue());
			}
		}
		return refValue;
	}

	@Override
	public AbstractFine getNewFine() {
		return new E_ETECH_CIRC_fine();
	}

	public Segment getSegment() {
		return segment;
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
	}

}

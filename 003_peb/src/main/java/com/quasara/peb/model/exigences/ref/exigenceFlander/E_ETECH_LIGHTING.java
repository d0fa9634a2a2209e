/*
 * Checks, for one lighting space at a time, that its computed equivalent lighting power stays at
 * or below a maximum looked up for that space in Table_ET_Space_Lighting. subEngineExecute makes a
 * copy of this exigence that holds the space, so the copy can supply the reference value and the
 * fine. It reads the E_ETECH_W_EQUIV result, rounds it and compares it with that maximum. It then
 * stores a fine and a result entry for the space and folds the outcome into the global result.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ETECH_LIGHTING_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.ref.Table_ET_Space_Lighting;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.List;

public class E_ETECH_LIGHTING extends E_ETECH_AbstractExigence<ET_Space> {

	/**
	 * The space this exigence judges. It is set only on the copies made in subEngineExecute, and
	 * getReferenceValue returns null while it is null.
	 */
	private ET_Space et_space;



	public E_ETECH_LIGHTING() {

		super();

		// Declares E_ETECH_W_EQUIV on ET_Space as a calculation record of this exigence; each
		// constructor adds it again.
		this.getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_W_EQUIV, ET_Space.class));

		this.type = Exigence.E_ETECH_LIGHTING;
	}


	/**
	 * Unlike the no-argument constructor, this does not set type itself.
	 */
	public E_ETECH_LIGHTING(AbstractExigence origin) {

		super(origin);

		this.getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_W_EQUIV, ET_Space.class));
	}


	/**
	 * Builds the per-space copy that subEngineExecute uses for the reference value and the fine.
	 */
	public E_ETECH_LIGHTING(AbstractExigence origin, ET_Space et_space) {
		super(origin);
		this.getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_W_EQUIV, ET_Space.class));
		this.et_space = et_space;
	}


	@Override
	public boolean isApplicable() {
		FunctionalZoneServices functionalZoneService = this.getFunctionalZone().getService();
		// Non-residential zones only, and only where the parent E_ETECH exigence applies and the
		// ET node is displayed. Even then a lighting installation must exist, otherwise the result
		// is false.
		if (!this.getFunctionalZone().isResidential() && this.getFunctionalZone().getExigence(Exigence.E_ETECH).isApplicable()
				&& functionalZoneService.isETNodeDisplayed())
				return this.getFunctionalZone().getInstallationsTechnic()
				.getInstallationTech(InstallationTechnicLighting.class) != null;
		return false;
	}


	/**
	 * Always true, so the null (CANNOT_CALCULATE) and false (NOT_APPLICABLE) branches of
	 * subEngineExecute are never taken for lighting.
	 */
	public Boolean isApplicable(ET_Space et_space) {
		return true;
	}

	@Override
	public void subEngineExecute(ET_Space et_space) {
		E_ETECH_LIGHTING e_etech_lighting = new E_ETECH_LIGHTING(this, et_space);
		ExigenceResult exigenceResult =	new ExigenceResult(e_etech_lighting, ExigenceResult.RESULT.NOT_DONE);

		ExigenceResult.RESULT result = ExigenceResult.RESULT.NOT_APPLICABLE;

		if (this.isApplicable(et_space) == null)
			result = ExigenceResult.RESULT.CANNOT_CALCULATE;

		else if(this.isApplicable(et_space)) {

			Double value = null;

			// If the result structure or the W_EQUIV result is missing, value stays null and the
			// space ends up CANNOT_CALCULATE.
			CalculationResultStructure resultStructure = this.getResultStructure();

			if (resultStructure != null) {
				Result resultValue = resultStructure.getResult(Calculation.E_ETECH_W_EQUIV, et_space);
				if (resultValue != null)
					value = getRoundedValue(((ValueResult) resultValue).getValue());
			}
			/**get the reference value**/
			Double refValue = e_etech_lighting.getReferenceValue();

			// Remains CANNOT_CALCULATE unless both the rounded value and the table maximum are
			// known.
			result = ExigenceResult.RESULT.CANNOT_CALCULATE;

			if (value != null && refValue != null) {
				e_etech_lighting.setCurrentValue(value);
				// The limit is inclusive: a rounded value equal to the table maximum counts as OK.
				result = (value <= refValue) ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK;
			}
		}

		exigenceResult.setResult(result);
		// Merges this space's outcome into the result accumulated over the spaces handled so far.
		this.setGlobalResult(getResultCombination(this.getGlobalResult(), result));

		// The fine comes from the copy and carries this space's result; its value is also added to
		// this exigence's global fine.
		AbstractFine fine = e_etech_lighting.getNewFine();
		fine.setResult(exigenceResult);
		e_etech_lighting.setFine(fine);
		this.addFineValueToGlobalFine(fine);

		/**add the result in the structure**/
		this.getExigenceResultStructure().addEntry(et_space, exigenceResult);
	}

	@Override
	public List<ET_Space> getETECH_SubSystems() {
		return AbstractElementUtil.getAllElement(this.getFunctionalZone(), ET_Space.class);
	}


	@Override
	public Double getReferenceValue() {
		// Only the per-space copies hold a space, which is why subEngineExecute asks the copy and
		// not this instance.
		if(this.et_space!=null)
			return Table_ET_Space_Lighting.getW_equiv_max(et_space);
		return null;
	}

	@Override
	public AbstractFine getNewFine() {
		return new E_ETECH_LIGHTING_fine();
	}


	public ET_Space getEt_space() {
		return et_space;
	}

	public void setEt_space(ET_Space et_space) {
		this.et_space = et_space;
	}

}

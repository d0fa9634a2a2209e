package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.IExigence;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Abstract class to initialize a new ETNode sub exigence
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public abstract class E_ETECH_AbstractExigence<T extends AbstractElement> extends AbstractExigence {

	private ExigenceResult.RESULT globalResult;
	private AbstractFine globalFine;
	private boolean subExigence;
	private T resultHolder;

	protected E_ETECH_AbstractExigence() {
		super();
	}

	public E_ETECH_AbstractExigence(AbstractExigence origin) {
		super(origin);
	}

	public E_ETECH_AbstractExigence(AbstractExigence origin, T resultHolder) {
		super(origin);
		this.resultHolder = resultHolder;
	}

	/**
	 * Result and fine are stored on the zone's exigence of the same type, not on this instance.
	 * globalFine and globalResult are reset on each run, and subEngineExecute combines into them
	 * starting from NOT_APPLICABLE.
	 */
	@Override
	public void engineExecute() {
		IExigence fzExigence = getFunctionalZone().getExigence(this.type);
		ExigenceResult exigenceResult = new ExigenceResult(fzExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);
		this.globalFine = getNewFine();
		this.globalResult = RESULT.NOT_APPLICABLE;

		//If there are no subsystems to be calculated, yet the current exigence isn't one of these who can not take subsystems (as answered by the user), we must say that there are no instalatlions defined here
		if (getETECH_SubSystems()
				.isEmpty() && !(this instanceof E_ETECH_LOW_TEMP_WATER) && !(this instanceof E_ETECH_METER) && !(this instanceof E_ETECH_CIRC)) {
			this.globalResult = RESULT.NOT_DONE;
		} else {
			// The subsystem list is built again here. For low-temperature water, meter and
			// circulation, an empty list leaves NOT_APPLICABLE.
			for (T t : getETECH_SubSystems()) {
				subEngineExecute(t);
			}
		}

		exigenceResult.setResult(this.globalResult);
		fzExigence.setFine(globalFine);
		getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
	}

	/**
	 * Needs globalFine set by engineExecute. A null total counts as zero; a fine without a value
	 * leaves the total untouched, so it can stay null. Example: total null plus 12.5 gives 12.5,
	 * then plus 7.5 gives 20.0.
	 */
	public void addFineValueToGlobalFine(AbstractFine fine) {
		Double value = 0.0;
		if (getGlobalFine().getValue() != null) {
			value = getGlobalFine().getValue();
		}
		if (fine.getValue() != null) {
			getGlobalFine().setFineValue(value + fine.getValue());
		}
	}

	//Get vertical or horizontal pipes, or heat generator systems
	//Must be overridden
	public abstract List<T> getETECH_SubSystems();

	public abstract void subEngineExecute(T subSystem);

	/**
	 * By default no subsystem is applicable.
	 */
	public boolean isSubSystemApplicable(T subSystem) {
		return false;
	}

	@Override
	public boolean isDisplayedInDashBoard() {
		// E-TECH sub exigences are never listed in the dashboard.
		return false;
	}

	/**
	 * Check if the results exists (CALCULATION) and is applicable
	 * 
	 * @return
	 */
	@Override
	public boolean isExigenceApplicableAndExigenceResultApplicable() {
		// Null means not calculated yet, which counts as not applicable.
		RESULT result = getExigenceResultStructure().getExigenceResult(this);
		return result != null && result != RESULT.NOT_APPLICABLE;
	}
}

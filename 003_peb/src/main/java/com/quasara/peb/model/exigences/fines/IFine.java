package com.quasara.peb.model.exigences.fines;

/**
 * In the fines shown, OK results give 0.0 and uncomputable ones null, so callers must keep null
 * and zero apart.
 */
public interface IFine {
	
	/**
	 * gives the fine that was attributed to this exigence
	 * can be null if the fine can't be computed
	 * @return
	 */
	public Double getValue();
	/**
	 * This should NOT be used directly !
	 * A call to its corresponding {@link AbstractExigence} should be made instead
	 * @param newfineValue
	 */
	public void setFineValue(Double newfineValue);
	
	/**
	 * returns the fine and the additional fine
	 * @return
	 */
	public Double getValuePlusAdditionalFine();
}

/*
 * Shared base for requirements that compare a value against a minimum or maximum reference,
 * turning the comparison into a RESULT that becomes NOK_WITH_DEROGATION instead of NOK for RS_RBC
 * zones with a recorded derogation. It also holds two DeltaU records tied back to this
 * requirement, plus a free-area figure defaulting to zero. Subclasses decide whether the 2 percent
 * fine applies.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.AbstractExigence;

public abstract class U_R_Abstract extends AbstractExigence {

	private DeltaU deltaU1;
	private DeltaU deltaU2;
	private double freeArea = .0;
	
	protected U_R_Abstract() {
		super();
	}

	public U_R_Abstract(final AbstractExigence abstractExigence) {
		super(abstractExigence);
	}
	
	
	/**
	 * A null input gives CANNOT_CALCULATE; otherwise at or above ref is OK. For example, in 0.5
	 * against ref 0.6 fails and becomes NOK, or NOK_WITH_DEROGATION when isSpecialRBC_892 holds.
	 */
	protected RESULT checkMinValue( Double in, Double ref ){
    	if( in == null ) { return RESULT.CANNOT_CALCULATE; }
    	return in >= ref ?  RESULT.OK : (isSpecialRBC_892() ? RESULT.NOK_WITH_DEROGATION : RESULT.NOK);
    }
    
    /**
     * Mirror of checkMinValue: at or below ref passes, so in 0.30 against ref 0.24 fails.
     */
    protected RESULT checkMaxValue( Double in, Double ref ){
    	if( in == null ) { return RESULT.CANNOT_CALCULATE; }
    	return in <= ref ?  RESULT.OK : (isSpecialRBC_892() ? RESULT.NOK_WITH_DEROGATION : RESULT.NOK);
    }
    
    /**
     * True only for an RS_RBC zone whose requirement-met attribute is explicitly false and whose
     * derogation attribute is explicitly true; an unset attribute or a missing zone gives false.
     */
    private boolean isSpecialRBC_892(){
    	FunctionalZone fz = this.getFunctionalZone();
    	if( fz != null && fz.isRS_RBC() ){
    		Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, Boolean.class );
    		Boolean derog = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU, Boolean.class );
    		return exOk != null && derog != null && !exOk && derog;
    	}
    	else{
    		return false;
    	}
    }

	@Override
	public String toString() {
		return super.toString();
	}
	

	/**
	 * Lazily creates the first delta.
	 * @return the first DeltaU, never null
	 */
	public DeltaU getDeltaU1() {
		if(this.deltaU1 == null){
			this.deltaU1 = new DeltaU(this);
		}
		return this.deltaU1;
	}

	public void setDeltaU1(DeltaU deltaU1) {
		this.deltaU1 = deltaU1;
	}

	/**
	 * Lazily creates the second delta.
	 * @return the second DeltaU, never null
	 */
	public DeltaU getDeltaU2() {
		if(this.deltaU2 == null){
			this.deltaU2 = new DeltaU(this);
		}
		return this.deltaU2;
	}

	public void setDeltaU2(DeltaU deltaU2) {
		this.deltaU2 = deltaU2;
	}

	public boolean isConcernedBy2Exigences(){
		return false;
	}
	
	protected abstract boolean isApplicableFor2percentFine();

	public void setFreeArea(double freeArea) {
		this.freeArea = freeArea; 
	}
	
	public double getFreeArea(){
		return this.freeArea;
	}

	public class DeltaU implements Comparable<DeltaU>{

		private Double deltaValue = .0;

		private boolean linkU1 = false;

		private boolean linkU2 = false;

		private U_R_Abstract u_r_abstract;

		public DeltaU(U_R_Abstract u_r_abstract) {
			super();
			this.u_r_abstract = u_r_abstract;
		}

		public U_R_Abstract getU_r_abstract() {
			return this.u_r_abstract;
		}

		public void setU_r_abstract(U_R_Abstract u_r_abstract) {
			this.u_r_abstract = u_r_abstract;
		}

		public Double getDeltaValue() {
			return this.deltaValue;
		}

		/**
		 * Sets the value and both link flags together, so each call replaces any flags set
		 * earlier.
		 */
		public void setDeltaValue(Double deltaValue, boolean linkU1, boolean linkU2) {
			this.deltaValue = deltaValue;
			this.linkU1 = linkU1;
			this.linkU2 = linkU2;
		}

		public boolean isLinkU1() {
			return this.linkU1;
		}

		public void setLinkU1(boolean linkU1) {
			this.linkU1 = linkU1;
		}

		public boolean isLinkU2() {
			return this.linkU2;
		}

		public void setLinkU2(boolean linkU2) {
			this.linkU2 = linkU2;
		}

		// Orders by descending delta value
		@Override
		public int compareTo(DeltaU deltaU) {
			Double delta1 = deltaU.getDeltaValue();
			Double delta2 = this.getDeltaValue();

			if(delta1 > delta2) return 1;
			else if(delta1.equals(delta2)) return 0;
			return -1;
		}

	}
	
}

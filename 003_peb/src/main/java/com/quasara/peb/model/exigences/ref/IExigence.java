/*
 * Defines what a requirement object exposes: its type and texts, the calculations and classes it
 * applies to, applicability flags, the functional zone it is bound to, its current and reference
 * values with display strings, a fine, nested sub-requirements and execution hooks.
 */
package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.fines.IFine;
import com.quasara.peb.model.result.Calculation;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is needed because the reference-record table copies each stored template through
 * serialization before handing it out.
 */
public interface IExigence extends Serializable {

    public String getName();

    public String getDescription();

    public Exigence getType();

    public List<Calculation> getApplicableCalculations();

    public List<Class> getApplicableClasses();

    public void engineExecute();

    public void postEngineExecute();

    public void localExecute();

    public boolean isApplicable();

    public boolean isBenapplicable();

    public boolean isCalculationWithRequirement(Calculation calculation);

    public void setBenapplicable(boolean applicable);

    public void setApplicable(boolean applicable);

    public void setFunctionalZone(FunctionalZone zone);

    public FunctionalZone getFunctionalZone();

    public void setCurrentValue(Double val);

    public Double getReferenceValue();
    
    public Double getBenreferenceValue();
    
    public Double getReferenceValue(Calculation calcul);

    public List<CalculationRecord> getApplicableRecords();

    public Double getCurrentValue();

    public IFine getFine();

    public void setFine(IFine fine);

    public String getBorderValuesTitle();
    
    public String getCurrentValueDisplay();
    
    public String getReferenceValueDisplay();
    
    public List<IExigence> getSubExigences();
    
    /**
     * Defaults to true, so an exigence appears on the dashboard unless its class overrides this.
     */
    public default boolean isDisplayedInDashBoard() { return true;}
    
    /**
     * Tells whether the applicability of this exigence can be determined.
     * @return true by default
     */
    public default boolean canDetermineApplicability() {
    	return true;    	
    }
    
    /**
     * There is no usable default here. Any implementation whose callers reach this method must
     * override it, or the call throws UnsupportedOperationException.
     */
    public default boolean isExigenceApplicableAndExigenceResultApplicable() {
    	throw new UnsupportedOperationException("Not supported yet. Please provide an implementation for this method in the exigence class.");
    }
}

/*
 * Exposes separate fine amounts for extract and supply ventilation.
 */
package com.quasara.peb.model.exigences.fines;

public interface IVentilationFine{
    public double getFineExtract();
    
    public double getFineSupply();
    	
}

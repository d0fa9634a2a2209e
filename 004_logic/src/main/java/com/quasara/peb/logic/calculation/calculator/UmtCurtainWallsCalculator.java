package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Beam;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class UmtCurtainWallsCalculator.<br>
 * Calculator for the dimensioning Curtain Walls U value. CurtainWall U = Um0 + deltaU
 */
public class UmtCurtainWallsCalculator extends FormulasCalculatorFactory<Beam> {

    private static final Logger log = LogManager.getLogger(UmtCurtainWallsCalculator.class);

    private static UmtCurtainWallsCalculator instance = new UmtCurtainWallsCalculator();

    public static FormulasCalculatorFactory instance() {
        return instance;
    }

    /**
     * Calculate the Result for the dimnensioning Uc. It returns
     * <code>0.0</code> if Um0 or deltaU is missing.
     *
     * @param beam
     *            the Curtain wall
     * @return the calculated Uc, or <code>0.0</code>, if a value is missing.
     */
    @Override
    public Double calculate(Beam beam) {
        // Both casts assume the attributes hold Double values or null.
        final Double u = (Double) beam.getAttributeValue(ElementAttributes.Um0);
        final Double deltaU = (Double) beam.getAttributeValue(ElementAttributes.beamDeltaU);
        // Callers get 0.0 both when Um0 or deltaU is missing and when the sum is zero. Example:
        // Um0 1.2 and deltaU 0.3 give 1.5.
        Double res = 0d;
        if (u != null && deltaU != null) {
            res = u + deltaU;
        }
        log.debug("Valeur U corrigee de la traverse = " + res);
        return res;
    }

}

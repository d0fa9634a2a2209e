/*
 * Maps an amount, read against axis points 0.0 to 0.7, to a factor from 0.0 to 1.0 by way of
 * LinearInterpolation. The singleton's constructor fills both static arrays.
 */
package com.quasara.peb.model.ref;

public class FinstHeatPref
{

    /**
     * It comes before the arrays, which have no initializers, so the constructor's values remain.
     */
    private static final FinstHeatPref instance = new FinstHeatPref();

    private static double[] finstHeatPref;
    private static double[] amountOfPrefGenInTotalInstalledPower;

    private FinstHeatPref()
    {
        amountOfPrefGenInTotalInstalledPower = new double[] {0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7};
        finstHeatPref = new double[] {0.0, 0.3, 0.55, 0.75, 0.85, 0.95, 0.98, 1.0};
    }

    public Double getFinstHeatPref(double fprefAmount)
    {
        // Amounts above 0.7 skip interpolation and return the last value, so 0.9 gives 1.0.
        if (fprefAmount > amountOfPrefGenInTotalInstalledPower[amountOfPrefGenInTotalInstalledPower.length - 1]) {
            return finstHeatPref[amountOfPrefGenInTotalInstalledPower.length - 1];
        }
        LinearInterpolation linearInterpolation = new LinearInterpolation(amountOfPrefGenInTotalInstalledPower, finstHeatPref);
        return linearInterpolation.interpolate(fprefAmount);
    }

    public static FinstHeatPref getInstance()
    {
        return instance;
    }

}

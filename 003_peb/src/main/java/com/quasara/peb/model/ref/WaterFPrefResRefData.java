/*
 * Maps xm to a factor: linear interpolation over a fixed table up to xm 1.0, then a power-law
 * curve beyond it.
 */
package com.quasara.peb.model.ref;

public class WaterFPrefResRefData extends FactorCRecords {
    private static double[] xmValues;
    private static double[] fWaterPrefRes;

    public WaterFPrefResRefData() {
        this.xmValues =  new double[]{0, 0.05, 0.15, 0.25, 0.35, 0.45, 0.55, 0.65, 0.75, 0.85, 0.95, 1.0, 1.0};

        this.fWaterPrefRes = new double[]{1.0, 1.0, 0.99, 0.98, 0.96, 0.93, 0.93, 0.9, 0.69, 0.56, 0.51, 0.48, 0.4765};


    }


    /**
     * Above 1.0 the result is 0.4765 × xm^-0.998, which equals 0.4765 at xm 1.0. For example, xm 2
     * gives about 0.2386.
     */
    public Double getFHeatOther(double xm) {

        if (xm > xmValues[xmValues.length - 1]) {
            return fWaterPrefRes[xmValues.length - 1] * Math.pow(xm, -0.998);
        } else {
            LinearInterpolation linearInterpolation = new LinearInterpolation(xmValues, fWaterPrefRes);
            return linearInterpolation.interpolate(xm);
        }
    }
}

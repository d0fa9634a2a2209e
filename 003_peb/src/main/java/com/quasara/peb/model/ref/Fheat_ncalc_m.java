/*
 * Returns a fixed fraction for month 1 to 12, for example 0.16 for month 1 and 0.03 for month 7.
 */
package com.quasara.peb.model.ref;

public class Fheat_ncalc_m
{
    private static double[] fheat_ncalc_m = {0.16d, 0.13d, 0.1d, 0.07d, 0.05d, 0.04d, 0.03d, 0.03d, 0.04d, 0.07d, 0.12d, 0.16d};

    public static double getValue(int month)
    {
        return fheat_ncalc_m[month-1];
    }
}

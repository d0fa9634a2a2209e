/*
 * Builds the C0 factor tables at construction time rather than listing them: one sky share per
 * inclination column is computed numerically, copied into every orientation row, and the same
 * table is assigned to all twelve months.
 */
package com.quasara.peb.model.ref;

/**
 * Monthly tables of the C0 factor: the share of the solar radiation a surface still receives
 * behind an obstruction of 60 degrees all around the horizon (Fs_m_j_env_obst at 60 degrees,
 * which FormulaFs_m_j_env_obst scales to the actual horizon angle). Same axes as the other factor
 * tables: orientation rows (0 to 360) and inclination columns (0 horizontal to 90 vertical).
 * <p>
 * The values are the isotropic sky model: the direct beam is blocked (the sun stays below 60
 * degrees almost all year), and the surface keeps the diffuse sky radiation coming from above
 * 60 degrees of elevation, relative to the radiation of its whole visible sky. Under an
 * all-around obstruction this share depends on the inclination only, so every row and every month
 * holds the same values (0.25 for a horizontal surface, about 0.06 for a vertical one).
 */
public class FactorC0Records extends FactorCRecords
{

    private static final double OBSTRUCTION_ELEVATION = 60;

    public FactorC0Records()
    {
        rowValues = new double[] { 0, 30, 45, 60, 90, 120, 135, 150, 180, 210, 225, 240, 270, 300, 315, 330, 360 };
        columnValues = new double[] { 0, 30, 45, 60, 90 };

        double[] shares = new double[columnValues.length];
        for (int c = 0; c < columnValues.length; c++) {
            shares[c] = skyShareAbove(OBSTRUCTION_ELEVATION, columnValues[c]);
        }
        double[][] table = new double[rowValues.length][];
        for (int r = 0; r < rowValues.length; r++) {
            // Each row gets its own copy of the shares, but all months below point to this one
            // table, so writing into one month's table changes every month.
            table[r] = shares.clone();
        }
        januaryDataRecords = table;
        februaryDataRecords = table;
        marchDataRecords = table;
        aprilDataRecords = table;
        mayDataRecords = table;
        juneDataRecords = table;
        julyDataRecords = table;
        augustDataRecords = table;
        septemberDataRecords = table;
        octoberDataRecords = table;
        novemberDataRecords = table;
        decemberDataRecords = table;
    }

    /**
     * Share of the isotropic sky irradiance of a surface tilted by the inclination that comes from
     * elevations above the given one (numerical integration over the sky dome, 0.25 degree steps).
     */
    private static double skyShareAbove(double elevation, double inclination)
    {
        // Midpoint grid over the half sky: elevation from 0.125 to 89.875 degrees and azimuth
        // around the full circle, each cell 0.25 degrees wide, about 518400 cells per call.
        double tilt = Math.toRadians(inclination);
        double step = Math.toRadians(0.25);
        double above = 0;
        double total = 0;
        for (double e = step / 2; e < Math.PI / 2; e += step) {
            for (double a = step / 2; a < 2 * Math.PI; a += step) {
                // Cosine of the angle between the sky direction and the surface normal, with the
                // surface facing azimuth 0; cells behind the surface give zero or less and are
                // skipped.
                double incidence = Math.sin(tilt) * Math.cos(e) * Math.cos(a) + Math.cos(tilt) * Math.sin(e);
                if (incidence > 0) {
                    // The cos(e) factor weights each cell by its solid angle, which shrinks toward
                    // the zenith.
                    double weight = incidence * Math.cos(e);
                    total += weight;
                    if (e >= Math.toRadians(elevation)) {
                        above += weight;
                    }
                }
            }
        }
        // Rounded to two decimals; for a horizontal surface the weight is sin e cos e, whose
        // integral is 0.125 above 60 degrees and 0.5 over the whole sky, so the share is 0.25.
        return Math.round(above / total * 100) / 100.0;
    }
}

/*
 * Interpolates a monthly factor at a given orientation and inclination from one of four record
 * sets. The private constructor runs once for the singleton and fills static fields, which the
 * nested enum reads when a caller picks a factor. getInterpolateValue normalises the angles, takes
 * that factor's axis values and month table, and hands them to a new BilinearInterpolation.
 */
package com.quasara.peb.model.ref;

public class FactorCService
{
    private static FactorC0Records          FactorsC0;
    private static FactorC1Records          FactorsC1;
    private static FactorC2PERRecords       FactorsC2PER;
    private static FactorC3PENRecords       FactorsC3PEN;
    /**
     * This is declared after the four record fields, which have no initializers, so the values the
     * constructor assigns are not overwritten during class initialization.
     */
    private static FactorCService           instance = new FactorCService();

    public static FactorCService getInstance()
    {
        return instance;
    }

    private FactorCService()
    {
        FactorsC0 = new FactorC0Records();
        FactorsC1 = new FactorC1Records();
        FactorsC2PER = new FactorC2PERRecords();
        FactorsC3PEN = new FactorC3PENRecords();
    }

    public enum Factor
    {
        C0, C1, C2PER, C3PEN;

        public FactorCRecords getRecords()
        {
            switch (this) {
            case C0:
                return FactorCService.FactorsC0;
            case C1:
                return FactorCService.FactorsC1;
            case C2PER:
                return FactorCService.FactorsC2PER;
            case C3PEN:
                return FactorCService.FactorsC3PEN;
            }
            // This is never reached for the four constants; it is only needed because the switch
            // has no default branch.
            return null;
        }
    }

    /**
     * For example, an orientation of -90 becomes 270 and 450 becomes 90. Inclination is only
     * capped above, and a month outside 1 to 12 makes getDataRecords throw.
     */
    public double getInterpolateValue(double orientation, double inclinaison, int month, Factor factor)
    {
        // Normalise orientation to be between 0 and 360
        orientation = (orientation + 360) % 360;

        // Caps the inclination at 90 degrees
        if (inclinaison > 90) {
            inclinaison = 90;
        }
        FactorCRecords records = factor.getRecords();
        BilinearInterpolation interpolation = new BilinearInterpolation(records.getRowValues(), records.getColumnValues(), records
                .getDataRecords(month));
        return interpolation.interpolate(orientation, inclinaison);
    }
}

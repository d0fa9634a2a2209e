/*
 * Holds twelve monthly reference rows (joursCaracteristique, longueurMois, tempExtMoyenne,
 * Is_tot_hor_m, Is_dif_hor_m) keyed by the nested Month enum. Each getter comes in two forms: the
 * Month form scans the rows for the first one with that month. The int form converts a 1-based
 * index with getMonth and then calls the Month form. Indices outside 1..12 throw from getMonth
 * before any lookup. A null Month matches no row and throws IllegalArgumentException after the
 * scan.
 */
package com.quasara.peb.model.ref;

public enum MonthRefData {
    V1(Month.Janvier, 15, 2.6784, 3.2, 71.4, 51.3),
    V2(Month.Fevrier, 46, 2.4192, 3.9, 127.0, 82.7),
    V3(Month.Mars, 74, 2.6784, 5.9, 245.5, 155.1),
    V4(Month.Avril, 105, 2.592, 9.2, 371.5, 219.2),
    V5(Month.Mai, 135, 2.6784, 13.3, 510.0, 293.5),
    V6(Month.Juin, 166, 2.592, 16.2, 532.4, 298.1),
    V7(Month.Juilet, 196, 2.6784, 17.6, 517.8, 305.8),
    V8(Month.Aout, 227, 2.6784, 17.6, 456.4, 266.7),
    V9(Month.Septembre, 258, 2.592, 15.2, 326.2, 183.6),
    V10(Month.Octobre, 288, 2.6784, 11.2, 194.2, 118.3),
    V11(Month.Novembre, 319, 2.592, 6.3, 89.6, 60.5),
    V12(Month.Decembre, 349, 2.6784, 3.5, 54.7, 40.2);

    /**
     * Each row above names one of these constants exactly once, which is what lets every lookup by
     * a non-null Month find a row.
     */
    public enum Month {
        Janvier,
        Fevrier,
        Mars,
        Avril,
        Mai,
        Juin,
        Juilet,
        Aout,
        Septembre,
        Octobre,
        Novembre,
        Decembre
    };

    private Month month;
    private int joursCaracteristique;
    private double longueurMois;
    private double tempExtMoyenne;
    private double Is_tot_hor_m;
    private double Is_dif_hor_m;

    private MonthRefData(Month month, int joursCaracteristique, double longueurMois, double tempExtMoyenne, double Is_tot_hor_m, double Is_dif_hor_m) {
        this.month = month;
        this.joursCaracteristique = joursCaracteristique;
        this.longueurMois = longueurMois;
        this.tempExtMoyenne = tempExtMoyenne;
        this.Is_tot_hor_m = Is_tot_hor_m;
        this.Is_dif_hor_m = Is_dif_hor_m;
    }

    /**
     * The switch ties each index to a constant by name, so the result does not depend on
     * declaration order; e.g. 7 gives Juilet and 12 gives Decembre.
     */
    public static Month getMonth(int idx) {
        switch(idx) {
            case 1:
                return Month.Janvier;
            case 2:
                return Month.Fevrier;
            case 3:
                return Month.Mars;
            case 4:
                return Month.Avril;
            case 5:
                return Month.Mai;
            case 6:
                return Month.Juin;
            case 7:
                return Month.Juilet;
            case 8:
                return Month.Aout;
            case 9:
                return Month.Septembre;
            case 10:
                return Month.Octobre;
            case 11:
                return Month.Novembre;
            case 12:
                return Month.Decembre;
            default:
                throw new IllegalArgumentException("Month index should be in range [1-12]");
        }
    }

    /**
     * Scans all twelve rows; e.g. Fevrier returns 2.4192 and every 31-day month row holds 2.6784.
     */
    public static double getLongueurMois(Month m) {
        for (MonthRefData sampleArray : MonthRefData.values()) {

            if (sampleArray.month == m)
                return sampleArray.longueurMois;
        }
        throw new IllegalArgumentException();
    }

    public static double getLongueurMois(int idx) {
        return getLongueurMois(getMonth(idx));
    }

    /**
     * The int field is widened to double on return, e.g. Avril gives 105.0.
     */
    public static double getJoursCaracteristique(Month m) {
        for (MonthRefData sampleArray : MonthRefData.values()) {

            if (sampleArray.month == m)
                return sampleArray.joursCaracteristique;
        }
        throw new IllegalArgumentException();
    }

    public static double getJoursCaracteristique(int idx) {
        return getJoursCaracteristique(getMonth(idx));
    }

    /**
     * e.g. getTempExtMoyenne(7) goes through getMonth to Juilet and returns 17.6, the same value
     * Aout holds.
     */
    public static double getTempExtMoyenne(Month m) {
        for (MonthRefData sampleArray : MonthRefData.values()) {

            if (sampleArray.month == m)
                return sampleArray.tempExtMoyenne;
        }
        throw new IllegalArgumentException();
    }

    public static double getTempExtMoyenne(int idx) {
        return getTempExtMoyenne(getMonth(idx));
    }

    /**
     * e.g. Juin returns 532.4, the largest of the twelve rows.
     */
    public static double getIs_tot_hor_m(Month m) {
        for (MonthRefData sampleArray : MonthRefData.values()) {

            if (sampleArray.month == m)
                return sampleArray.Is_tot_hor_m;
        }
        throw new IllegalArgumentException();
    }

    public static double getIs_tot_hor_m(int idx) {
        return getIs_tot_hor_m(getMonth(idx));
    }

    /**
     * e.g. Decembre returns 40.2 and Janvier 51.3.
     */
    public static double getIs_dif_hor_m(Month m) {
        for (MonthRefData sampleArray : MonthRefData.values()) {

            if (sampleArray.month == m)
                return sampleArray.Is_dif_hor_m;
        }
        throw new IllegalArgumentException();
    }

    public static double getIs_dif_hor_m(int idx) {
        return getIs_dif_hor_m(getMonth(idx));
    }
}

/*
 * Static unit conversions: millimetres to metres by dividing by 1000, and megajoules to
 * kilowatt-hours by dividing by 3.6.
 */
package com.quasara.peb.model.services;

public class UnitConverterServices {

    public static double convertmmTOm(double valueInmm) {
        return valueInmm/1000;
    }

    private final static double DIVISOR_MJ_TO_KWH = 3.6;

    public static Double convertMJTOkWh(final Double value){
        // A null input returns null instead of failing.
        if((value) == null) return null;
        return value / DIVISOR_MJ_TO_KWH;
    }
}

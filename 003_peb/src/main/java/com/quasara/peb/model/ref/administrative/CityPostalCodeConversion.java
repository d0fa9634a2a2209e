/*
 * One postal code row holding current and former city name and NIS code, used by the conversion
 * lookup.
 */
package com.quasara.peb.model.ref.administrative;

public class CityPostalCodeConversion {
    String cityName;
    String postalCode;
    String nisCode;
    String oldCityName;
    String oldNisCode;

    /**
     * Indexes 3 and 4 hold the old city name and old NIS code, so rows need five entries.
     */
    public CityPostalCodeConversion(Object[] data) {
        this.postalCode = (String) data[0];
        this.cityName = (String) data[1];
        this.nisCode = (String) data[2];
        this.oldCityName = (String) data[3];
        this.oldNisCode = (String) data[4];
    }

    /**
     * Leaves the old fields null; suited to building a lookup key from a postal code.
     */
    public CityPostalCodeConversion(String Code, String town, String nis) {
        this.postalCode = Code;
        this.cityName = town;
        this.nisCode = nis;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getOldCityName() {
        return oldCityName;
    }

    public String getNisCode() {
        return nisCode;
    }

    public String getOldNisCode() {
        return oldNisCode;
    }

    /**
     * Omits the old name and old NIS code.
     */
    @Override
    public String toString() {
        return "postalCode: " + postalCode + " cityName: " + cityName + " nisCode: " + nisCode;
    }

}

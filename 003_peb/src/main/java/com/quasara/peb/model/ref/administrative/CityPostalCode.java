/*
 * A read-only view of one records row: postal code, city name and NIS code.
 */
package com.quasara.peb.model.ref.administrative;

public class CityPostalCode {
    String cityName;
    String postalCode;
    String nisCode;

    /**
     * Row layout is postal code, city name, NIS code; a non-String entry throws
     * ClassCastException.
     */
    public CityPostalCode(Object[] data) {
        this.postalCode = (String) data[0];
        this.cityName = (String) data[1];
        this.nisCode = (String) data[2];
    }

    @Override
    public String toString() {
        return "postalCode: " + postalCode + " cityName: " + cityName + " nisCode: " + nisCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getNisCode() {
        return nisCode;
    }


}

/*
 * Turns a positional records table, supplied through the package-visible field, into postal code
 * objects. It offers them either sorted as CityPostalCode or unsorted as CityPostalCodeConversion.
 * The conversion lookup matches on postal code and reports whether a replacement record exists.
 */
package com.quasara.peb.model.ref.administrative;

import java.util.ArrayList;
import java.util.List;

public class AbstractPostalCodeRefData implements IPostalCodeRef {

    /**
     * Must be set before any getter runs; iterating a null array throws NullPointerException.
     */
    Object[][] records;

    /**
     * Builds a fresh list on each call, so sorting it never reorders the shared array.
     */
    @Override
    public List<CityPostalCode> getRecords() {
        List<CityPostalCode> cityPostalCodes = new ArrayList<CityPostalCode>();

        for (Object[] dataRecord : records) {
            cityPostalCodes.add(new CityPostalCode(dataRecord));
        }
        PostalCodeService postalCodeService = new PostalCodeService();
        postalCodeService.orderByPostalCode(cityPostalCodes);

        return cityPostalCodes;

    }
    public List<CityPostalCodeConversion> getConversionRecords() {
        List<CityPostalCodeConversion> cityPostalCodes = new ArrayList<CityPostalCodeConversion>();

        for (Object[] dataRecord : records) {
            cityPostalCodes.add(new CityPostalCodeConversion(dataRecord));
        }
        return cityPostalCodes;

    }

    /**
     * Rebuilds the list on each call and returns the first row whose postal code matches; with no
     * match it returns the argument itself.
     */
    public CityPostalCodeConversion conversion(CityPostalCodeConversion cityPostalCode) {
        for (CityPostalCodeConversion cityPost : getConversionRecords()) {
            if (cityPostalCode.getPostalCode().equals(cityPost.getPostalCode()) )
            {
                return cityPost;
            }
        }
        return cityPostalCode;
    }

    /**
     * CityPostalCodeConversion does not override equals, so this compares identity: it is true
     * exactly when conversion found a matching row.
     */
    public boolean isConversionNeeded(CityPostalCodeConversion cityPostalCode)
    {
        CityPostalCodeConversion cityPostalCodeConversion = conversion(cityPostalCode);
        if(!cityPostalCode.equals(cityPostalCodeConversion)){
            return true;
        }
        return false;
    }


}

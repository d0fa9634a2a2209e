/*
 * Exposes a region's city and postal code rows as a list.
 */
package com.quasara.peb.model.ref.administrative;

import java.util.List;

public interface IPostalCodeRef {
    List<CityPostalCode> getRecords();
}

/*
 * Looks up a fixed value for a whole temperature in a 26-row table that covers -10 to 15. One
 * shared instance is created eagerly and returned by getInstance, and getHj does the lookup.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class Heatpump_Ton_TemperatureRef {

    double[][] table = {
            {-10, 1},
            {-9, 25},
            {-8, 23},
            {-7, 24},
            {-6, 27},
            {-5, 68},
            {-4, 91},
            {-3, 89},
            {-2, 165},
            {-1, 173},
            {0, 240},
            {1, 280},
            {2, 320},
            {3, 357},
            {4, 356},
            {5, 303},
            {6, 330},
            {7, 326},
            {8, 348},
            {9, 335},
            {10, 315},
            {11, 215},
            {12, 169},
            {13, 151},
            {14, 105},
            {15, 74}
    };

    public static final Heatpump_Ton_TemperatureRef instance = new Heatpump_Ton_TemperatureRef();

    public static Heatpump_Ton_TemperatureRef getInstance () {
        return instance;
    }
    /**
     * Scans the rows in order and returns the second column of the row whose first column equals
     * tj. An int outside -10..15, such as 16, matches no row and raises a ValidationException that
     * names the temperature.
     */
    double getHj(int tj) {
        for (double[] value : table) {
            if (value[0] == tj) {
                return value[1];
            }
        }
        throw new ValidationException(new ValidationError("undefined temperature " + tj));
    }

}

/*
 * Returns a fixed value for a 1-based month index; the twelve values equal joursCaracteristique in
 * MonthRefData.
 */
package com.quasara.peb.model.ref;

public class MonthRefD {
    private static double [] refSData = {15, 46, 74, 105, 135, 166, 196, 227, 258, 288, 319, 349};

    public static double getMonthValue(int idx) {
        // The array is 0-based, so idx 1 reads element 0 (15); 0, 13 or negatives throw.
        if (idx > 0 && idx <= 12)
            return refSData[idx-1];
        throw new IllegalArgumentException("Month index should be in range [1-12]");
    }
}

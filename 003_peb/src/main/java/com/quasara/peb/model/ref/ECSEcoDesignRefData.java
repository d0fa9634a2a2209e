/*
 * Looks up a default nwh value from an energy class and a load profile. The two attributes are
 * mapped to a row and a column of a fixed table, and the chosen cell is divided by 100.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;

public class ECSEcoDesignRefData implements RefData {

    /**
     * Has nine rows, for classes A+++ down to F, and eight columns, for profiles XXXS up to XXL.
     * Entries are stored scaled by 100.
     */
    double[][] nwh = {
            {62, 62, 69, 90, 163, 188, 200, 213},
            {53, 53, 61, 72, 130, 150, 160, 170},
            {44, 44, 53, 55, 100, 115, 123, 131},
            {35, 35, 38, 38, 65, 75, 80, 85},
            {32, 32, 35, 35, 45, 50, 55, 60},
            {29, 29, 32, 32, 36, 37, 38, 40},
            {26, 26, 29, 29, 33, 34, 35, 36},
            {22, 23, 26, 26, 30, 30, 30, 32},
            {19, 20, 23, 23, 27, 27, 27, 28}
    };

    public static final ECSEcoDesignRefData instance = new ECSEcoDesignRefData();

    public static ECSEcoDesignRefData getInstance() {
        return instance;
    }

    /**
     * Reads the shared instance's table whichever object it is called on. For example, CLASS_A
     * with PROFILE_M picks row 3, column 4, giving 65/100 = 0.65.
     */
    public double getDefaultNwh(IElementAttributes energeticClass, IElementAttributes profile) {
        return instance.nwh[ECSEcoDesignRefData.getRow(energeticClass)][ECSEcoDesignRefData.getColumn(profile)]/100;
    }

    /**
     * Receives the profile despite its parameter name. PROFILE_SMALLER_XXXS shares column 0 with
     * XXXS, and unlisted values throw IllegalArgumentException.
     */
    private static int getColumn(IElementAttributes energeticClass) {
        switch (energeticClass.getElementAttributesExtend()) {
            case PROFILE_SMALLER_XXXS:
            case PROFILE_XXXS:
                return 0;
            case PROFILE_XXS:
                return 1;
            case PROFILE_XS:
                return 2;
            case PROFILE_S:
                return 3;
            case PROFILE_M:
                return 4;
            case PROFILE_L:
                return 5;
            case PROFILE_XL:
                return 6;
            case PROFILE_XXL:
                return 7;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Receives the energy class despite its parameter name; unlisted classes throw
     * IllegalArgumentException.
     */
    private static int getRow(IElementAttributes profile) {
        switch (profile.getElementAttributesExtend()) {
            case CLASS_A_3PLUS:
                return 0;
            case CLASS_A_2PLUS:
                return 1;
            case CLASS_A_PLUS:
                return 2;
            case CLASS_A:
                return 3;
            case CLASS_B:
                return 4;
            case CLASS_C:
                return 5;
            case CLASS_D:
                return 6;
            case CLASS_E:
                return 7;
            case CLASS_F:
                return 8;
            default:
                throw new IllegalArgumentException();
        }
    }

}

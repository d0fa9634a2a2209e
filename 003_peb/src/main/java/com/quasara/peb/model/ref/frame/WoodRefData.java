/*
 * Computes a wood frame's Uf from its wood type and frame thickness by matching a row in one of
 * two fixed tables. Both the table and the attribute holding the thickness are chosen from
 * VersionDependantValues on each call, so the version flags are read at lookup time, not at
 * construction. getUf returns null when the type or thickness is missing or no row matches, and it
 * also logs an error in the last case. getUf0 ignores the frame and returns 0.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WoodRefData implements IFrameRef {
    private static final Logger log = LogManager.getLogger(WoodRefData.class);
    private static WoodRefData instance = new WoodRefData();

    /**
     * Column indexes into each row: index 0 is a row number not read here, then come the wood
     * type, the thickness as a Double, and Uf.
     */
    public static final int COLUMN_PROFILE_ENCADREMENT_TYPE = 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_EPAISSEUR = COLUMN_PROFILE_ENCADREMENT_TYPE + 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_UF = COLUMN_PROFILE_ENCADREMENT_EPAISSEUR + 1;

    /**
     * Table used when the DRT2017 flag is off: two wood types, each with thicknesses from 50 to
     * 150 in steps of 10.
     */
    Object[][] recordsBeforeDRT2017 = new Object[][]{
            {1l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS ,50d,2.36},
            {2l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,60d,2.2},
            {3l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,70d,2.08},
            {4l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,80d,1.96},
            {5l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,90d,1.86},
            {6l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,100d,1.75},
            {7l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,110d,1.68},
            {8l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,120d,1.58},
            {9l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,130d,1.5},
            {10l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,140d,1.4},
            {11l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS,150d,1.34},

            {12l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,50d,2.},
            {13l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,60d,1.93},
            {14l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,70d,1.78},
            {15l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,80d,1.67},
            {16l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,90d,1.58},
            {17l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,100d,1.48},
            {18l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,110d,1.4},
            {19l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,120d,1.32},
            {20l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,130d,1.25},
            {21l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,140d,1.18},
            {22l,ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX,150d,1.12},

    };

    /**
     * Table used when the DRT2017 flag is on: three wood types over the same thicknesses. TYPE_1
     * repeats the first group of the older table and TYPE_3 repeats its second group, while the
     * TYPE_2 values lie between them.
     */
    Object[][] recordsAfterDRT2017 = new Object[][]{
            {1l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 50d, 2.36},
            {2l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 60d, 2.2},
            {3l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 70d, 2.08},
            {4l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 80d, 1.96},
            {5l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 90d, 1.86},
            {6l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 100d, 1.75},
            {7l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 110d, 1.68},
            {8l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 120d, 1.58},
            {9l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 130d, 1.5},
            {10l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 140d, 1.4},
            {11l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, 150d, 1.34},

            {12l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 50d, 2.22},
            {13l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 60d, 2.1},
            {14l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 70d, 1.96},
            {15l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 80d, 1.85},
            {16l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 90d, 1.75},
            {17l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 100d, 1.65},
            {18l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 110d, 1.57},
            {19l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 120d, 1.48},
            {20l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 130d, 1.4},
            {21l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 140d, 1.32},
            {22l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2, 150d, 1.26},

            {23l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 50d, 2.},
            {24l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 60d, 1.93},
            {25l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 70d, 1.78},
            {26l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 80d, 1.67},
            {27l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 90d, 1.58},
            {28l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 100d, 1.48},
            {29l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 110d, 1.4},
            {30l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 120d, 1.32},
            {31l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 130d, 1.25},
            {32l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 140d, 1.18},
            {33l, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, 150d, 1.12},

    };

    /**
     * The type is matched by identity and the thickness with Double.equals, so only exact values
     * from the table hit. Under DRT2017, 60.0 with TYPE_1 gives 2.2, but 65.0, or a type that only
     * the other table uses, finds nothing, logs an error and returns null.
     */
    private Double getWindowUfWood(IElementAttributes type, Double epaisseur) {
        Object[][] records = recordsBeforeDRT2017;
        // The older table is the default, and the flag swaps in the newer one for this call only.
        if (VersionDependantValues.getInstance().isDRT2017()) {
            records = recordsAfterDRT2017;
        }
        for (Object[] dataRecord : records) {
            if ((dataRecord[COLUMN_PROFILE_ENCADREMENT_TYPE] == type) &&
                    (dataRecord[COLUMN_PROFILE_ENCADREMENT_EPAISSEUR].equals(epaisseur))) {
                return (Double) dataRecord[COLUMN_PROFILE_ENCADREMENT_UF];
            }
        }
        log.error("cannot find the element with type: {} and epaisseur: {}", type, epaisseur);
        return null;
    }

    public Double getUf(Frame frame) {
        // The constant that FrameRefFactory matches as a group value is used here as the attribute
        // key for the wood type. A null type stops before any table is searched.
        IElementAttributes type = frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS,ElementAttributes.class);

        if (type == null) {
            return null;
        }

        // From MC2022 on, the thickness comes from an Integer attribute and is widened to a Double
        // so it can equal the table's values, so 80 becomes 80.0. Earlier versions read a Double
        // attribute directly.
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
            // The cast expects an Integer, and a missing value falls through to the final null.
            Integer thickness = (Integer)frame.getIElementAttributeValue(ElementAttributesExtend.THICKNESS_FRAME_WOOD);
            if (thickness!=null)
                return getWindowUfWood(type, thickness.doubleValue());

        } else {
            Double epaisseur = (Double) frame.getIElementAttributeValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD);
            if (epaisseur!=null)
                return getWindowUfWood(type, epaisseur);
        }

        // Reached when the thickness attribute for the active version is absent.
        return null;
    }

    public Double getUf0(Frame frame) {
        return 0.;
    }

    public static WoodRefData getInstance() {
        return instance;
    }
}

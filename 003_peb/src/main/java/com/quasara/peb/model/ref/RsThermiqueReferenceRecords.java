/*
 * Holds a fixed table of thermal resistance records keyed by coating type and thickness, shared
 * through one eagerly created instance. getRs scans the rows for an exact match on both keys and
 * returns the resistance column. getEmissibityValue maps each one-side-coated type to its
 * emissivity number. The COLUMN_ constants give the position of each field within a row.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;

/**
 * Reference data for thermal resistance of individual planes
 */
public class RsThermiqueReferenceRecords {

    /**
     * Created when the class initializes; with the private constructor, every caller reads the
     * same records array through instance().
     */
    private static RsThermiqueReferenceRecords instance = new RsThermiqueReferenceRecords();

    public static RsThermiqueReferenceRecords instance() {
        return instance;
    }
    
    
    
    

    /**
     * Each row is {Long id, coating type, Double thickness, Double resistance}; getRs relies on
     * the thickness being a boxed Double and on the resistance being castable to Double. Each
     * coating has rows for thicknesses 6, 9, 12, 15, 50, 100 and 300, and no other thickness
     * matches.
     */
    private Object[][] records = {

     // ID,    Coating type,                                        Thickness [mm], Value [{k.m2}/W]

        {1L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01,  6d, 0.211},
        {2L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01,  9d, 0.298},
        {3L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01,  12d, 0.376},
        {4L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01,  15d, 0.446},
        {5L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01,  50d, 0.406},
        {6L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01, 100d, 0.376},
        {7L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01, 300d, 0.333},

        {8L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02,  6d, 0.19},
        {9L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02,  9d, 0.259},
        {10L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02,  12d, 0.316},
        {11L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02,  15d, 0.363},
        {12L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02,  50d, 0.335},
        {13L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02, 100d, 0.315},
        {14L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02, 300d, 0.284},

        {15L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04,  6d, 0.163},
        {16L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04,  9d, 0.211},
        {17L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04,  12d, 0.247},
        {18L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04,  15d, 0.276},
        {19L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04,  50d, 0.26},
        {20L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04, 100d, 0.247},
        {21L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04, 300d, 0.228},

        {22L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08,  6d, 0.132},
        {23L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08,  9d, 0.162},
        {24L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08,  12d, 0.182},
        {25L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08,  15d, 0.197},
        {26L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08,  50d, 0.189},
        {27L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08, 100d, 0.182},
        {28L, ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08, 300d, 0.171},

        {29L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED,  6d, 0.127},
        {30L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED,  9d, 0.154},
        {31L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED,  12d, 0.173},
        {32L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED,  15d, 0.186},
        {33L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED,  50d, 0.179},
        {34L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED, 100d, 0.173},
        {35L, ElementAttributes.RS_EMISSIVITY_BOTH_SIDE_UNCOATED, 300d, 0.163}

    };


    /**
     * Indexes into each record row; these must stay in step with the column order of records.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_COATING_TYPE = 1;
    public static final int COLUMN_THICKNESS = 2;
    public static final int COLUMN_THERMAL_RESISTANCE = 3;

    private RsThermiqueReferenceRecords() {
    }
    
    
    /**
     * @return Rs, or null when no record matches
     */
    public Double getRs( final Double rsThickness, final  IElementAttributes rsEmissivity) {
        
       

        // Matching uses equals, so there is no interpolation between thicknesses: getRs(12.0,
        // RS_EMISSIVITY_ONE_SIDE_COATED_02) returns 0.316, while 12.5 or a null thickness returns
        // null. Each coating and thickness pair appears once, so the first match is the only one.
        for (Object[] record : records) {
            if (record[COLUMN_THICKNESS].equals(rsThickness) && record[COLUMN_COATING_TYPE].equals(rsEmissivity)) {
                return (Double) record[COLUMN_THERMAL_RESISTANCE];
            }
        }
        
        return null;
    }

    

    /**
     * Compares by identity; RS_EMISSIVITY_BOTH_SIDE_UNCOATED and any other value give null, so
     * callers must handle a null result before unboxing.
     */
    public static Double getEmissibityValue(final IElementAttributes rsEmissivity) {

        if (rsEmissivity == ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_01) return 0.1d;
        if (rsEmissivity == ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_02) return 0.2d;
        if (rsEmissivity == ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_04) return 0.4d;
        if (rsEmissivity == ElementAttributes.RS_EMISSIVITY_ONE_SIDE_COATED_08) return 0.8d;

        return null;
    }
    


}

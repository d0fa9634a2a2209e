/*
 * Looks up frame U values in a fixed table keyed by the frame's FRAME_DISTANCE_BETWEEN_FRAME
 * attribute. getUf and getUf0 share one private lookup and each reads a different column of the
 * matched row. Both return null when there is no match.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;

public class MetalCoupureThermiqueRefData implements IFrameRef {

    private static MetalCoupureThermiqueRefData instance = new MetalCoupureThermiqueRefData();

    /**
     * Column indexes into each records row: index 0 holds a row number that no shown method reads,
     * then come the distance constant, Uf and Uf0.
     */
    public static final int COLUMN_DIST = 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_UF = COLUMN_DIST + 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_UF0 = COLUMN_PROFILE_ENCADREMENT_UF + 1;

    // n;EatMarkerDistanceLGB;Uf;U0f
    Object[][] records = new Object[][]{
            {23l, ElementAttributes.D_08_10, 4.51, 3.56},
            {24l, ElementAttributes.D_10_12, 4.19, 3.36},
            {25l, ElementAttributes.D_12_14, 3.91, 3.18},
            {26l, ElementAttributes.D_14_16, 3.76, 3.08},
            {27l, ElementAttributes.D_16_18, 3.59, 2.96},
            {28l, ElementAttributes.D_18_20, 3.43, 2.85},
            {29l, ElementAttributes.D_20_22, 3.28, 2.75},
            {30l, ElementAttributes.D_22_24, 3.21, 2.7},
            {31l, ElementAttributes.D_24_26, 3.07, 2.6},
            {32l, ElementAttributes.D_26_28, 3.04, 2.58},
            {33l, ElementAttributes.D_28_30, 3.0, 2.55},
            {34l, ElementAttributes.D_30_32, 2.97, 2.53},
            {35l, ElementAttributes.D_32_34, 2.96, 2.52},
            {36l, ElementAttributes.D_34_36, 2.95, 2.51},
            {37l, ElementAttributes.D_36, 2.93, 2.5},
    };

    public Double getUf(Frame frame){
        Object[] dataRefRecord = getRefData(frame);
        if (dataRefRecord == null){
            return null;
        }
        // The cast relies on every row holding a Double in this column. For D_16_18 it gives 3.59,
        // while getUf0 reads the next column and gives 2.96.
        return (Double)dataRefRecord[COLUMN_PROFILE_ENCADREMENT_UF];
    }

    public Double getUf0(Frame frame){
        Object[] dataRefRecord = getRefData(frame);
        if (dataRefRecord == null){
            return null;
        }
        return (Double)dataRefRecord[COLUMN_PROFILE_ENCADREMENT_UF0];
    }

    /**
     * Linear scan that returns the first row whose distance constant is the same object as the
     * frame's value. A missing attribute, or any constant not listed in records, yields null.
     */
    private Object[] getRefData(Frame frame){
        IElementAttributes dist = frame.getAttributeValue(ElementAttributes.FRAME_DISTANCE_BETWEEN_FRAME, ElementAttributes.class);

        if (dist == null){
            return null;
        }
        for(Object[] dataRefRecord : records) {
            if (dataRefRecord[COLUMN_DIST] == dist) {
                return dataRefRecord;
            }
        }
        return null;
    }

    public static MetalCoupureThermiqueRefData getInstance(){
        return instance;
    }
}

package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

/**
 * Data of external shading components to take into account for energy needs.
 */
public class FcRefData implements RefData
{
    /**
     * @param protectionType enum defining the protection type
     * @return the corresponding protection shading factor, or <code>null</code> if not recognised.
     */
    public static Double getFc(ElementAttributes protectionType)
    {
        // A null attribute, or any attribute other than the four window protections, yields null,
        // so callers must handle a missing factor.
        Double res = null;
        if (protectionType != null) {
            switch (protectionType) {
            case WINDOW_EXTERNAL_PROTECTION:
                res = 0.5d;
                break;
            case WINDOW_INTEGRATED_PROTECTION:
                res = 0.6d;
                break;
            case WINDOW_INTERNAL_PROTECTION:
                res = 0.9d;
                break;
            case WINDOW_OTHER_PROTECTION:
                res = 1.0d;
                break;
            default:
                break;
            }
        }
        return res;
    }
}

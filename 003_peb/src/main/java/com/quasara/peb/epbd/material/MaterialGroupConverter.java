/*
 * Sorts a subtype code into a material group: after trimming, codes starting with 1.2.4 or 1.2.5
 * give the non-homogeneous group, any other 1.2 code gives the homogeneous group, and every other
 * code throws IllegalArgumentException.
 */
package com.quasara.peb.epbd.material;

import com.quasara.peb.model.attr.ElementAttributes;

public class MaterialGroupConverter {

    public static ElementAttributes getGroupFromString(String subTypeValue) {
        subTypeValue = subTypeValue.trim();
        if (!subTypeValue.startsWith("1.2")) {
            throw new IllegalArgumentException("subtype should start with 1.2 to differentiate the homogene and non-homogene materials");
        }

        if (subTypeValue.startsWith("1.2.4") || subTypeValue.startsWith("1.2.5")) {
            return ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE;
        }

        return ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE;

    }
}

/*
 * A linear constructive node whose getName override only adds the size rule: at most 50 characters
 * for VL, up to regulation period 23.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.validation.framework.Size;

public class ConformLinearConstructiveNode extends LinearConstructiveNode {

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 50, validUntilRegulationPeriod = ElementAttributes.VL_REGULATION_PERIODE_23)
    public String getName() {
        return super.getName();
    }

}

/*
 * Lists the uses a heat production system can serve. Each constant holds a serialised code, a
 * message key for its display label and an ElementAttributesExtend value. Jackson writes the code
 * through getCode and reads it back through fromCode.
 */
package com.quasara.peb.model.ref.heatnetwork;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.util.Messages;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum HeatUsage {
    HEATING("HEATING", "InstallationHeating", ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING),
    ECS("ECS", "InstallationsECS", ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS), //$NON-NLS-2$
    HUMIDIFICATION("HUMIDIFICATION", "HumidificationSystem", ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION), //$NON-NLS-2$
    COOLING("COOLING", "CoolingProjectSystem", ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);//$NON-NLS-2$

    private final String code;

    private final String messageKey;

    private final ElementAttributesExtend attribute;

    private HeatUsage(String pCode, String pMessageKey, ElementAttributesExtend pAttribute) {
        this.code = pCode;
        this.messageKey = pMessageKey;
        this.attribute = pAttribute;
    }

    @JsonValue
    public String getCode() {
        return this.code;
    }

    public String getLabel() {
        // The label is looked up in Messages by key. The code is used only when the key is null,
        // which no constant here passes.
        return this.messageKey == null ? this.code : Messages.getString(this.messageKey);
    }

    @JsonCreator
    public static HeatUsage fromCode(String pCode) {
        if (pCode == null) {
            return null;
        }
        for (final HeatUsage heatUsageValue : values()) {
            if (heatUsageValue.code.equals(pCode)) {
                return heatUsageValue;
            }
        }
        // Unlike FuelType.fromCode, an unknown code gives null here rather than a fallback value.
        // Callers therefore get null both for null input and for unrecognised codes.
        return null;
    }

    public ElementAttributesExtend getAttribute() {
        return this.attribute;
    }
}

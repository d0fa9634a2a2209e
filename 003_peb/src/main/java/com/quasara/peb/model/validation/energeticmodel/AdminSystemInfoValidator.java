/*
 * Requires the system state field on a system info entry when its functional zone marks its unit
 * systems as not all completed and the zone's service lists this entry. The rejection is tagged
 * administrative and RW initial stage.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class AdminSystemInfoValidator extends AbstractValidator<AdminSystemInfo> {
    @Override
    public void validate(AdminSystemInfo adminSystemInfo, IErrors errors) {
        FunctionalZone fz = adminSystemInfo.getOneContextHolder(FunctionalZone.class);
        // The completion flag must be present and false; null, true or a missing zone skips the
        // check.
        if (fz != null && fz.getAttributeValue(
                ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED,
                Boolean.class
        ) != null
                && !fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)) {
            FunctionalZoneServices functionalZoneServices = fz.getService();
            if (functionalZoneServices.getAdminSystemInfos().contains(adminSystemInfo)) {
                ExtendedValidationUtils.rejectIfEmpty(
                        errors,
                        "SYSTEM_STATE",
                        "empty",
                        Messages.getError("validation.error.null_value"),
                        adminSystemInfo,
                        ErrorType.ADMINISTRATIVE,
                        ErrorType.RW_INITIAL_STAGE
                );
            }
        }
    }
}

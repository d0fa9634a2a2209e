/*
 * Requires administrative wall-state fields on a wall info entry, but only at the RW recast
 * initial stage. The entry must also be listed by its functional zone while that zone's walls are
 * not all done. In that case the state field is always required, and when the state is in progress
 * four impact and justification fields are required as well. Every rejection is tagged
 * administrative and RW initial stage.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class AdminParoiInfoValidator extends AbstractValidator<AdminParoiInfo> {
    @Override
    public void validate(AdminParoiInfo adminParoiInfo, IErrors errors) {
        if(adminParoiInfo.isRWRecastInitialStage()) {
            FunctionalZone fz = adminParoiInfo.getOneContextHolder(FunctionalZone.class);
            // An entry with no functional zone in its context is not checked.
            if (fz != null) {
                FunctionalZoneServices functionalZoneService = fz.getService();
                // A null ALL_UNIT_PAROI_STATE skips the check. When it is set, the done status
                // itself comes from the zone's service, not from that attribute's value. Entries
                // the zone does not list are ignored.
                if (fz.getAttributeValue(
                        ElementAttributesExtend.ALL_UNIT_PAROI_STATE, Boolean.class
                ) != null
                        && !functionalZoneService.isAllUnitParoiStateDone()
                        && functionalZoneService.getAdminParoiInfos().contains(adminParoiInfo)) {
                    ExtendedValidationUtils.rejectIfEmpty(
                            errors,
                            "PAROI_STATE",
                            "empty",
                            Messages.getError("validation.error.null_value"),
                            adminParoiInfo,
                            ErrorType.ADMINISTRATIVE,
                            ErrorType.RW_INITIAL_STAGE
                    );

                    // Compared by identity with the in-progress constant; any other or missing
                    // state leaves the four fields unchecked.
                    if (adminParoiInfo.getAttributeValue(
                            ElementAttributesExtend.PAROI_STATE,
                            ElementAttributesExtend.class
                    )
                            == ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
                        ExtendedValidationUtils.rejectIfEmpty(
                                errors,
                                "IMPACT_ON_SURFACE",
                                "empty",
                                Messages.getError("validation.error.null_value"),
                                adminParoiInfo,
                                ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE
                        );
                        ExtendedValidationUtils.rejectIfEmpty(
                                errors,
                                "IMPACT_ON_ENVIRONNEMENT",
                                "empty",
                                Messages.getError("validation.error.null_value"),
                                adminParoiInfo,
                                ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE
                        );
                        ExtendedValidationUtils.rejectIfEmpty(
                                errors,
                                "IMPACT_ON_COMPOSITION",
                                "empty",
                                Messages.getError("validation.error.null_value"),
                                adminParoiInfo,
                                ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE
                        );
                        ExtendedValidationUtils.rejectIfEmpty(
                                errors,
                                "JUSTIFICATION_ADMIN_PAROI",
                                "empty",
                                Messages.getError("validation.error.null_value"),
                                adminParoiInfo,
                                ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE
                        );
                    }
                }
            }
        }
    }
}

/*
 * Variant of the hot water validator that changes only how a missing sink or bath is reported;
 * every other rule is inherited.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Reports a missing sink or bath only as a blocking error; the building precisions
 * that would get a non-blocking error are skipped.
 */
public class InstallationsECSWithExceptionsValidator extends  InstallationsECSValidator{

    public InstallationsECSWithExceptionsValidator() {
    }


    /**
     * Unlike the parent, the two protected-volume precisions produce no error at all. Every other
     * precision, null included, gets the blocking message, which is passed an empty argument
     * array.
     */
    @Override
    public void validateMissingWaterElement(InstallationsECS installationsECS, IErrors errors, IElementAttributes constrBuildPrecision) {

        String ecsErrorKey = "validation.error.ecs.waterElement.missing.sinkOrBath.empty.blocking";

        if (constrBuildPrecision != ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL &&
                constrBuildPrecision != ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL) {
            errors.extendedRejectValue("installationECSs","missing",Messages.getError(ecsErrorKey, new Object[0]), installationsECS);
        }


    }
}

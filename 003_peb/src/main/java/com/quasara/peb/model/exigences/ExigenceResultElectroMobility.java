/*
 * Exigence result that also records the declaration type it was computed for, in addition to the
 * base result data.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.exigences.ref.IExigence;

public class ExigenceResultElectroMobility extends ExigenceResult {

    private DeclarationType declarationType;

    public ExigenceResultElectroMobility(IExigence exigence, RESULT result, DeclarationType declarationType) {
        super(exigence, result);
        this.declarationType = declarationType;
    }

    public DeclarationType getDeclarationType() {
        return declarationType;
    }
}

/*
 * A Material subtype for user-entered materials that adds a justification name and lists the
 * fields that take attachments.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to distiguish regular isolation materials from materials introduced by
 * users.
 *
 */
public class MaterialUser extends Material implements AttachmentHolder {

    private String justificationName;

    public MaterialUser() {
        super();
    }

    @Override
    @Size(region = Region.VL, fieldName = "referenceName", max = 128, reason = "EPBS/EPBA IsolerendeLagenType - Materiaal - naam ")
    public String getReferenceName() {
        return super.getReferenceName();
    }

    @Override
    public List<String> getAttachmentFields() {
        if (!isVL()) {
            return List.of("referenceName");
        }
        return new ArrayList<>();
    }

    @Override
    public String getJustificationName() {
        return justificationName;
    }

    @Override
    public void setJustificationName(String justificationName) {
        this.justificationName = justificationName;
    }

}

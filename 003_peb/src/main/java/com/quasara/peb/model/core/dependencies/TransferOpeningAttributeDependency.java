/*
 * Chooses which attributes of a transfer opening the editor shows. The vent-or-split choice is
 * always visible. The 10 Pa design question appears in library definitions or when the opening's
 * service allows a 10 Pa opening. The chosen kind then reveals one value: the 10 Pa flow for a
 * vent designed for 10 Pa, the 2 Pa flow for other vents, or the section for a split.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

import java.util.HashMap;
import java.util.Map;

public class TransferOpeningAttributeDependency<U extends TransferOpening> extends AttributeDependency<U> {

    public TransferOpeningAttributeDependency(U entity,
            EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(U transerOpening) {
        Map<IElementAttributes, Visibility> res = new HashMap<IElementAttributes, Visibility>();

        // All five keys start hidden, so the branches below only switch entries on.
        this.hideAllKeys(res, ElementAttributesExtend.VENT_OR_SPLIT,
                ElementAttributes.OPENING_DESIGNED_10PA,
                ElementAttributes.V_D2pa,
                ElementAttributes.V_D10pa,
                ElementAttributes.SECTION_OT);

        // The vent or split question is always shown
        res.put(ElementAttributesExtend.VENT_OR_SPLIT, convertBooleanToVisible(true));

        // In a library definition the 10 Pa question is offered without consulting the service.
        if (isLibraryDefinition() || transerOpening.getService().isPossible10PaOpening()) {
            TransferOpening remoteOpening = transerOpening.getRemoteOpening();
            // With no remote opening the question stays editable. A linked remote that cannot take
            // 10 Pa locks it.
            res.put(ElementAttributes.OPENING_DESIGNED_10PA, convertBooleanToVisibleAndMandatory_Editable(true, (remoteOpening == null || remoteOpening.getService().isPossible10PaOpening())));
        }

        ElementAttributesExtend value = transerOpening.getAttributeValue(ElementAttributesExtend.VENT_OR_SPLIT, ElementAttributesExtend.class);
        // The 10 Pa test must come before the plain vent branch, which would otherwise catch every
        // vent. When no choice is stored (null), none of the three values is shown.
        if (value == ElementAttributesExtend.OPENING_VENT && transerOpening.getAttributeBooleanValue(ElementAttributes.OPENING_DESIGNED_10PA)) {
            res.put(ElementAttributes.V_D10pa, convertBooleanToVisible(true));
        } else if (value == ElementAttributesExtend.OPENING_VENT) {
            res.put(ElementAttributes.V_D2pa, convertBooleanToVisible(true));
        } else if (value == ElementAttributesExtend.OPENING_SPLIT) {
            res.put(ElementAttributes.SECTION_OT, convertBooleanToVisible(true));
        }
        return res;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(U transferOpening) {
        Map<String, Visibility> res = new HashMap<String, Visibility>();

        return res;
    }

}

/*
 * Decides the visibility of administrative system information. JUSTIFICATION_ADMIN_SYSTEM is the
 * only attribute that gets an entry, and it is shown when SYSTEM_STATE equals
 * SYSTEM_STATE_IN_PROGRESS. No named field gets any entry.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EditorContext;

import java.util.HashMap;
import java.util.Map;

public class AdminSystemInfoAttributeDependency<U extends AdminSystemInfo> extends AttributeDependency<AdminSystemInfo> {

    protected AdminSystemInfoAttributeDependency(final AdminSystemInfo element, final EditorContext... contexts) {
        super(element, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final AdminSystemInfo element) {
        final HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();

        // The comparison is by identity, so any other state, including null, gives the not-visible
        // result of convertBooleanToVisible.
        final boolean isInProgress = element.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class) == ElementAttributesExtend.SYSTEM_STATE_IN_PROGRESS;
        visibilityHashMap.put(ElementAttributesExtend.JUSTIFICATION_ADMIN_SYSTEM, convertBooleanToVisible(isInProgress));
        return visibilityHashMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final AdminSystemInfo element) {
        return new HashMap<>();
    }
}

/*
 * Computes which administrative wall-information attributes are shown. This depends on whether the
 * wall state is PAROI_STATE_IN_PROGRESS and, for PAROI_ENVIRONMENT, also on the environment value
 * read from the wall itself. Field-level visibility is left empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.EditorContext;

import java.util.HashMap;
import java.util.Map;

public class AdminParoiInfoAttributeDependency<U extends AdminParoiInfo> extends AttributeDependency<AdminParoiInfo> {

    protected AdminParoiInfoAttributeDependency(final AdminParoiInfo element, final EditorContext... contexts) {
        super(element, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final AdminParoiInfo element) {
        final HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();

        // The four impact and justification attributes share this one flag, converted through
        // convertBooleanToVisible, so they are always shown or hidden together.
        final boolean isInProgress = element.getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) == ElementAttributesExtend.PAROI_STATE_IN_PROGRESS;
        visibilityHashMap.put(ElementAttributesExtend.IMPACT_ON_SURFACE, convertBooleanToVisible(isInProgress));
        visibilityHashMap.put(ElementAttributesExtend.IMPACT_ON_ENVIRONNEMENT, convertBooleanToVisible(isInProgress));
        visibilityHashMap.put(ElementAttributesExtend.IMPACT_ON_COMPOSITION, convertBooleanToVisible(isInProgress));
        visibilityHashMap.put(ElementAttributesExtend.JUSTIFICATION_ADMIN_PAROI, convertBooleanToVisible(isInProgress));

        //Administrator for paroi : Attribute PAROI_ENVIRONMENT
        ElementAttributes paroiEnvironnement = element.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        // PAROI_ENVIRONMENT is shown only when the wall's environment is set, the state is in
        // progress, IMPACT_ON_ENVIRONNEMENT is true, and the environment is one of the three
        // adjacent-space values. The null test on IMPACT_ON_ENVIRONNEMENT comes before its
        // unboxing, which avoids a NullPointerException when the value is null. Example: in
        // progress, impact true and environment PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE gives
        // visible; the same inputs with impact false give not visible.
        final boolean showParoi = (paroiEnvironnement != null)
                && (isInProgress
                && (element.getAttributeValue(ElementAttributesExtend.IMPACT_ON_ENVIRONNEMENT, Boolean.class) != null) && (element.getAttributeValue(ElementAttributesExtend.IMPACT_ON_ENVIRONNEMENT, Boolean.class))
                && ((paroiEnvironnement == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
                || (paroiEnvironnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB)
                || (paroiEnvironnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)));
        visibilityHashMap.put(ElementAttributes.PAROI_ENVIRONMENT, convertBooleanToVisible(showParoi));
        return visibilityHashMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final AdminParoiInfo element) {
        return new HashMap<>();
    }
}

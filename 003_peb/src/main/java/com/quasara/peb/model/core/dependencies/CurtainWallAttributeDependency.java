/*
 * Decides which curtain-wall attributes are shown and whether they are required. The parent's
 * visibility map is taken first and the five Ucw-related attributes are then hidden. Only when the
 * Ucw method is direct does it show Ucw, Ag and Ug as visible and mandatory, and GG_I only in a
 * library definition or when the wall's paroi needs E attributes. Operational Ug is shown when
 * TranslucidElementService reports it applicable, editable as that service decides; otherwise
 * these attributes stay hidden.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applicability rules for all attributes of a translucid system (TRW)
 */
public class CurtainWallAttributeDependency extends ParoiTypeAttributeDependency<CurtainWall> {

    protected CurtainWallAttributeDependency(CurtainWall curtainWall, EditorContext... contexts) {
        super(curtainWall, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(CurtainWall curtainWall) {
        // Starting from the parent map keeps its entries; the puts below override only the keys
        // they name.
        Map<IElementAttributes, Visibility> iElementAttributesVisibilityMap = super.constructVisibilityMapKeys(curtainWall);

        //initialization -> hide the Ucw related attributes
        iElementAttributesVisibilityMap.putAll(hideAll());

        // Any method other than UCW_U_DIRECT, including a null value, leaves the five attributes
        // hidden.
        ElementAttributes methodUcw = entity.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW,ElementAttributes.class);

        //si méthode Ucw = directe, on affiche les champs Ucw, Ag et Ug
        if (methodUcw == ElementAttributes.UCW_U_DIRECT) {
            iElementAttributesVisibilityMap.put(ElementAttributes.Ucw, convertBooleanToVisibleAndMandatory(true));
            iElementAttributesVisibilityMap.put(ElementAttributes.Ag, convertBooleanToVisibleAndMandatory(true));
            iElementAttributesVisibilityMap.put(ElementAttributes.Ug, convertBooleanToVisibleAndMandatory(true));
            // GG_I is kept hidden when neither condition holds, even for the direct method.
            if(isLibraryDefinition() || ParoiClassifier.isEAttributesNeeded(entity.getParoi()))
                iElementAttributesVisibilityMap.put(ElementAttributes.GG_I, convertBooleanToVisibleAndMandatory(true));

            // gérer la case UG Fonctionnel
            TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
            boolean operationalUgApplicable = translucidElementService.isOperationalUgApplicable(entity);
            // When not applicable, Ug_OPERATIONAL keeps the hidden entry from hideAll.
            if (operationalUgApplicable) {
	            boolean ugOperationalEditable = translucidElementService.isUgOperationalEditable(entity);
	            // Editability comes from the service, so the field can be shown and mandatory yet
	            // read-only.
	            iElementAttributesVisibilityMap.put(ElementAttributesExtend.Ug_OPERATIONAL, convertBooleanToVisibleAndMandatory_Editable(true, ugOperationalEditable));
            }
        }
        return iElementAttributesVisibilityMap;
    }
    
    /**
     * Builds the hidden entries for the same five keys that the direct-method branch may later
     * reveal.
     */
    private HashMap<IElementAttributes, Visibility> hideAll() {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

        List<IElementAttributes> allAttributes = new ArrayList<>();
        allAttributes.add(ElementAttributes.Ucw);
        allAttributes.add(ElementAttributes.Ag);
        allAttributes.add(ElementAttributes.Ug);
        allAttributes.add(ElementAttributesExtend.Ug_OPERATIONAL);
        allAttributes.add(ElementAttributes.GG_I);

        return hideAllKeys(visibilityMap, allAttributes);
    }
}

/*
 * Sets visibility for an airtightness measure component. The four airtightness attributes first
 * pass through hideAll and are then made visible and mandatory in one of two cases: inside a
 * library definition, or outside one when the functional zone is in long view mode, the
 * leakage-flow measurement is present and the component is VL. The reference name field becomes
 * visible and mandatory only inside a library definition.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;

import java.util.HashMap;
import java.util.Map;

public class AirtightnessMeasureAttributeDependency extends AttributeDependency<AirtightnessMeasureComponent> {

    /**
     * This field key is shared by hideAllFields and constructVisibilityMapFields, so both stay on
     * the same name.
     */
    private static final String REFERENCE_NAME = "referenceName";

    public AirtightnessMeasureAttributeDependency(final AirtightnessMeasureComponent airtightnessMeasureComponent, final EditorContext... contexts) {
        super(airtightnessMeasureComponent, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(final AirtightnessMeasureComponent element) {

        Map<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
        // Every branch that does not reach putAirtightnessFields returns whatever hideAll produced
        // for the four keys.
        visibilityMap = hideAll(visibilityMap);

        // If we are in a library definition, we put all fields visible and mandatory
        if (isLibraryDefinition()) {
            putAirtightnessFields(visibilityMap);
        } else {

            final FunctionalZone functionalZone = element.getFunctionalZone();

            //Airtightness is visible for VL only

            // LONG case : needs the leakage flow measurement to be present

            final boolean isLong = functionalZone.getStructureViewMode().isLong();
            // Example: a long-mode zone with MESURE_DEBIT_FUITE_PRESENT true and a VL component
            // shows all four fields, while a short-mode zone or a missing measurement leaves them
            // as hideAll set them.
            if (isLong) {
                final boolean isDebitFuiteMesure = functionalZone.getAttributeBooleanValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
                if (isDebitFuiteMesure && element.isVL()) {
                    putAirtightnessFields(visibilityMap);
                }
            }
        }

        return visibilityMap;
    }

    private void putAirtightnessFields(Map<IElementAttributes, Visibility> visibilityMap) {
        visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE, Visibility.VISIBLE_AND_MANDATORY);
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(final AirtightnessMeasureComponent element) {
        Map<String, Visibility> visibilityMap = hideAllFields(new HashMap<>());

        // If we are in a library definition, the reference name is visible and mandatory
        final boolean isLibraryDefinition = (getContext() != null) && getContext().isLibraryDefinition();
        visibilityMap.put(REFERENCE_NAME, convertBooleanToVisibleAndMandatory(isLibraryDefinition));

        return visibilityMap;
    }

    public Map<String, Visibility> hideAllFields(final Map<String, Visibility> visibilityMap) {
        final String[] allAttr = {REFERENCE_NAME};
        return super.hideAllFields(visibilityMap, allAttr);
    }

    /**
     * The array lists exactly the keys that putAirtightnessFields sets, so an attribute added
     * there needs adding here too.
     */
    public Map<IElementAttributes, Visibility> hideAll(final Map<IElementAttributes, Visibility> visibilityMap) {
        final IElementAttributes[] allAttr = new IElementAttributes[]{
                ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE,
                ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION,
                ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE,
                ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE
        };
        return super.hideAllKeys(visibilityMap, allAttr);
    }
}

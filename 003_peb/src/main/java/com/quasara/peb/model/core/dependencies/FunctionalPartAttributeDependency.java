/*
 * Computes which functional-part attributes the editor shows, driven by the first ventilation
 * system of the ventilation zone of the part's energetic sector. The four additional-ventilation
 * flags are visible only when that zone has a system. They are editable only for office or school
 * parts, and each day or night mechanical flag depends on its natural counterpart and the reverse.
 * The field map shows the linked functional part only when the function is the common one.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionalPartAttributeDependency<U extends FunctionalPart> extends AttributeDependency<FunctionalPart> {

    public FunctionalPartAttributeDependency(FunctionalPart functionalPart) {
        super(functionalPart);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(FunctionalPart functionalPart) {

        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

        // Only the first system in the zone is consulted. An empty list gives null, which makes
        // getVentilationType return null and turns off every editable condition below.
        List<VentilationSystem> ventilationSystems = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems();
        boolean ventilationSystemPresent = ventilationSystems.size() > 0;

        VentilationSystem ventilationSystem = (ventilationSystemPresent) ? ventilationSystems.get(0) : null;

        // VOLUME is always hidden.
        visibilityMap.put(ElementAttributes.VOLUME, convertBooleanToVisible(false));

        // The type null check comes before isNoneOrNatural, so short-circuiting never calls it on
        // a null system. Mechanical day is editable only for an office or school part whose
        // ventilation type is neither none nor natural, and only when the natural day flag does
        // not read as true.
        visibilityMap.put(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY,
                convertBooleanToVisibleAndMandatory_Editable(ventilationSystemPresent,
                        functionalPart.isOfficeOrSchool()
                                && (getVentilationType(ventilationSystem) != null && !ventilationSystem.isNoneOrNatural())
                                && !getBooleanValueNullAsTrue(functionalPart, ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY)));

        visibilityMap.put(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT,
                convertBooleanToVisibleAndMandatory_Editable(ventilationSystemPresent,
                        functionalPart.isOfficeOrSchool()
                                && (getVentilationType(ventilationSystem) != null && !ventilationSystem.isNoneOrNatural())
                                && !getBooleanValueNullAsTrue(functionalPart, ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT)));

        // Natural day rejects only a none type, so a natural system still allows it; it is
        // editable only when the mechanical day flag does not read as true.
        visibilityMap.put(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, convertBooleanToVisibleAndMandatory_Editable(ventilationSystemPresent,
                functionalPart.isOfficeOrSchool() && getVentilationType(ventilationSystem) != null
                        && (!SystemServices.isNone(getVentilationType(ventilationSystem)))
                        && !getBooleanValueNullAsTrue(functionalPart, ElementAttributesExtend.VENTILATION_ADD_MECA_DAY)));

        // Natural night only needs a ventilation type to exist, plus the mechanical night flag not
        // reading as true.
        visibilityMap.put(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, convertBooleanToVisibleAndMandatory_Editable(ventilationSystemPresent,
                functionalPart.isOfficeOrSchool() && getVentilationType(ventilationSystem) != null
                        && !getBooleanValueNullAsTrue(functionalPart, ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT)));

        visibilityMap.put(ElementAttributesExtend.FP_FUNCTION, convertBooleanToVisibleAndMandatory(true));
        visibilityMap.put(ElementAttributesExtend.FP_SURFACE_GROSS, convertBooleanToVisibleAndMandatory(true));

        return visibilityMap;
    }

    /**
     * Null system gives null; otherwise it gives the system's VENTILATION_TYPE value.
     */
    private ElementAttributes getVentilationType(VentilationSystem ventilationSystem) {
        return ventilationSystem != null ? ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) : null;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(FunctionalPart functionalPart) {
        HashMap<String, Visibility> visibilityMap = new HashMap<String, Visibility>();

        // Compared with ==, so only the FP_FUNCTION_COMMON constant matches; any other function,
        // or none, hides the linked part.
        boolean fpLinked = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, IElementAttributes.class) == ElementAttributesExtend.FP_FUNCTION_COMMON;
        visibilityMap.put("linkedFunctionalPart", convertBooleanToVisibleAndMandatory(fpLinked));

        return visibilityMap;
    }
}

/*
 * Producer service for photovoltaic systems, with no popups and nothing to initialize. The
 * single-connection rule depends on the producer's isVL and isRB flags and its
 * PV_CONNECTED_TO_COMMON_COUNTER attribute. Connection to a functional zone depends on the zone's
 * region and construction type, and the BRUXELLES rule also depends on the regulation version.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.function.BiPredicate;

public class PhotovoltaicSystemProducerService extends AbstractProducerService<PhotovoltaicSystem> {

    public PhotovoltaicSystemProducerService(PhotovoltaicSystem producer, ServiceOptions... serviceOptions) {
        super(producer, serviceOptions);
    }

    /**
     * Intentionally empty; it runs from the base constructor, before this class's own
     * initialization.
     */
    @Override
    void initialize() {

    }

    @Override
    public boolean shouldShowPopup(Object newValue, IElementAttributes attributeToCheck) {
        return false;
    }

    @Override
    public BiPredicate<Producer, Boolean> onlyOneConnectionAllowed() {
        // The lambda ignores newValue. It returns true whenever isVL holds. Under isRB, it returns
        // true unless PV_CONNECTED_TO_COMMON_COUNTER is explicitly true, and a null value counts
        // as not connected. In every other case it returns false. The null test comes before the
        // negation so a null Boolean is never unboxed.
        return (producer, newValue) -> {
            if (producer.isVL()) {
                return true;
            }
            else {
                return producer.isRB() &&
                        (producer.getAttributeValue(ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER,Boolean.class) == null
                        ||
                        !producer.getAttributeValue(ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER,Boolean.class));


            }
        };
    }

    @Override
    public boolean areConnectable(IConnectable out, boolean usedForDBImport) {
        // Any target that is not a functional zone is connectable.
        if (out instanceof FunctionalZone) {
            FunctionalZone functionalZone = (FunctionalZone) out;
            boolean connectable;
            ElementAttributes region = functionalZone.getRegion();
            switch (region) {
                case WALLONIE:
                    // In WALLONIE, both simple and big renovation block the connection.
                    connectable = !ConstructionTypeService.isRWSimpleOrBigRenovation(functionalZone);
                    break;
                case VLAANDEREN:
                    // In VLAANDEREN, only simple renovation blocks the connection.
                    connectable = !ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION);
                    break;
                case BRUXELLES:
                    connectable = isPVConnectableForRBC(functionalZone);
                    break;
                default:
                    // Any region not listed above is connectable.
                    connectable = true;
            }
            return connectable;
        }
        return true;
    }

    private boolean isPVConnectableForRBC(FunctionalZone functionalZone) {
        // While isRegulationRBCBefore2023 holds, both simple and big renovation block the
        // connection; otherwise only simple renovation does.
        if (VersionDependantValues.getInstance().isRegulationRBCBefore2023())
            return !ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION);
        else
            return !ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION);
    }


}

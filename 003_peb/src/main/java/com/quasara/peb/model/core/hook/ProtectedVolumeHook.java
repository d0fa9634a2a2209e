/*
 * Overrides whether constructive nodes apply to a protected volume and pushes calculation type
 * changes down to them. When the applicability flag is read, a VL volume in a CA building reports
 * false. Otherwise, a version where constructive nodes are mandatory reports true, and anything
 * else comes from the base hook. After the calculation type is set, the volume's service
 * propagates it before the base afterSet runs.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Protected Volume hook.
 */
public class ProtectedVolumeHook extends Hook<ProtectedVolume> {

    private static Logger log = LogManager.getLogger(ProtectedVolumeHook.class);

    @Override
    public <V> V getAttribute(ProtectedVolume element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributes()) {
            case CN_IS_APPLICABLE:
                // Connaissant le parent CA, CN not applicable
                if (element.isVL() && element.isCABuilding()) {
                    return type.cast(false);
                }
                // When neither override applies, control falls through the default to the base
                // hook.
                if (VersionDependantValues.getInstance().isConstructiveNodeMandatory()) {
                    return type.cast(true);
                }
            default:
                break;
        }
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(ProtectedVolume element, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case CN_CALCULATION_TYPE:
                // Propage le type de calcul aux noeuds constructifs
                element.getService().propagateConstructiveNodeCalculationType((IElementAttributes) value);
                break;
            default:
                break;
        }

        // The base hook runs after propagation, for every key.
        super.afterSet(element, key, value, source);
    }

}

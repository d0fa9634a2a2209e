/*
 * Overrides attribute reads for an EnergeticSector and forwards its writes. getAttribute first
 * matches the key's base attribute, then its extended attribute, and returns a computed or forced
 * value when a case applies. Any key that no case answers goes to the base Hook's getAttribute.
 * afterSet adds no logic of its own and only passes the change to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class EnergeticSectorHook extends Hook<EnergeticSector> {

    @Override
    public <V> V getAttribute(EnergeticSector element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributes()) {

            
            case VOLUME:
            	// The volume is derived only when the service reports a new or rebuilt protected
            	// volume; otherwise the stored volume comes from the base hook. A missing part
            	// counts as zero: new 300.0 and rebuilt null give 300.0.
            	if(element.getService().isNewOrRebuiltProtectedVolumeVl()) {
                    Double newProtectedVolume = element.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME, Double.class);
                    Double rebuiltProtectedVolume = element.getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, Double.class);

                    newProtectedVolume = newProtectedVolume == null ? 0d : newProtectedVolume;
                    rebuiltProtectedVolume = rebuiltProtectedVolume == null ? 0d : rebuiltProtectedVolume;

                    Double total = newProtectedVolume + rebuiltProtectedVolume;
                    return (V) total;
                }
                break;
            case VNIGHT:
                // Un secteur considéré comme RW n'a pas de ventilation de nuit
                if(element.isRW()) {
                    return (V) Boolean.FALSE;
                }
                break;
             default:
        }

        // This switch is reached for every key not already answered above, so a key is examined
        // under both its base and its extended identity.
        switch(key.getElementAttributesExtend()) {
            case TOTAL_WINDOWS_AREA:
                return (V) new EnergeticSectorServices(element).calculateTotalWindowArea();
            case HAS_PER_FREE_CHILLING:
                EnergeticSectorServices energeticSectorServices = new EnergeticSectorServices(element);
                // Per-free-chilling is forced false only after the isEqualOrAfterMC2019 check, and
                // only for residential sectors that isConnectedToPACSolWaterOrWaterWater rejects;
                // any other case falls back to the stored value.
                if(VersionDependantValues.getInstance().isEqualOrAfterMC2019() && element.isResidential() && !energeticSectorServices.isConnectedToPACSolWaterOrWaterWater()){
                    return (V) Boolean.FALSE;
                }
                break;
             default:
        }


        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(EnergeticSector element, IElementAttributes key, Object value, Source source) {

        notifyChildHandler(element, key, value, source);

    }

    private void updateVolume(EnergeticSector energeticSector) {

    }
}

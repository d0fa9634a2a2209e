/*
 * Answers questions about one protected volume and updates its functional zones and constructive
 * nodes. It checks whether the PEN2017 regulation applies while at least one zone is
 * non-residential, and it copies a calculation type onto every zone. It also checks whether any
 * constructive node concerns a given zone. Finally, it resolves the calculation type that actually
 * applies to a zone, where per-UPEB mode defers to the zone's own setting.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class ProtectedVolumeService
{

    private ProtectedVolume protectedVolume;

    public boolean hasOneFunctionalZonePEN2017()
    {
        boolean hasOneFzPEN2017 = false;
        for( FunctionalZone functionalZone : protectedVolume.getFunctionalZones() )
        {
            // The regulation check gives the same answer on every iteration. When PEN2017 does not
            // apply, or the volume has no zones, the result is false.
            if( VersionDependantValues.getInstance().isPEN2017() )
            {
                if( functionalZone.isNonResidential() )
                {
                    hasOneFzPEN2017 = true;
                    break;
                }
            }
        }
        return hasOneFzPEN2017;
    }

    public void propagateConstructiveNodeCalculationType( IElementAttributes type )
    {
        // Only these three types are copied onto the zones. Any other value, including per-UPEB,
        // leaves each zone's own type unchanged.
        if( type == ElementAttributes.CN_CALCULATION_DETAILED || type == ElementAttributes.CN_CALCULATION_CONFORM_NODES
                || type == ElementAttributes.CN_CALCULATION_FORFAIT )
        {
            for( FunctionalZone functionalZone : protectedVolume.getFunctionalZones() )
            {
                functionalZone.setAttributeValue( ElementAttributes.CN_CALCULATION_TYPE, type );
            }
        }
    }

    public boolean hasConstructiveNodeConnectedToFunctionalZone( FunctionalZone functionalZone )
    {
        for( AbstractConstructiveNode node : protectedVolume.getConstructiveNodes( AbstractConstructiveNode.class ) )
        {
            if( node.concerns( functionalZone ) )
            {
                return true;
            }
        }
        return false;
    }

    public ElementAttributes resolveEffectiveCalculationType( ElementAttributes pvCalcType, FunctionalZone fz )
    {
        // Under per-UPEB mode, a zone with its own type uses that type, for example
        // CN_CALCULATION_FORFAIT. A zone with no type of its own falls back to
        // CN_CALCULATION_PER_UPEB.
        if( pvCalcType == ElementAttributes.CN_CALCULATION_PER_UPEB )
        {
            ElementAttributes fzCalcType = fz.getAttributeValue( ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class );
            if( fzCalcType != null )
            {
                return fzCalcType;
            }
        }
        return pvCalcType;
    }

    public ProtectedVolumeService( ProtectedVolume protectedVolume )
    {
        this.protectedVolume = protectedVolume;
    }

}

/*
 * Reacts to changes of a HumidificationSystem's HUMIDIFICATION_TYPE and THETA_DESIGN_DEFAULT_VALUE
 * attributes, adjusting replication, solar connections and design values before notifying child
 * observers. getAttribute computes the several-generator flag from project connections under the
 * 2017 systems model.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Hook of the <code>HumidificationSystem</code> element.
 * 
 *
 */
public class HumidificationSystemHook extends Hook<HumidificationSystem>
{
	@Override
	public void afterSet(HumidificationSystem humidificationSystem, IElementAttributes key, Object value, Source source)
	{
		// The three checks are independent and compare key and value by identity, so only these
		// exact constants trigger them. A central system drops its replicator only when it is not
		// shared; a shared one keeps it.
		if (key == ElementAttributes.HUMIDIFICATION_TYPE && value == ElementAttributes.HUMIDIFICATION_TYPE_CENTRAL && !humidificationSystem.isShared())
		{
			humidificationSystem.setReplicator(null);
		}

		if (key == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)
		{
			// Any write to this key, whatever its value, asks the system services to update the
			// design value.
			ServicesFacade.getInstance().getSystemServices().updateThetaDesign(humidificationSystem);
		}

		if (key == ElementAttributes.HUMIDIFICATION_TYPE &&
				value == ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF &&
				!humidificationSystem.isShared())
		{
			// Switching a non-shared system to collective first detaches it from every connected
			// solar energy system. It then installs the non-residential humidification node's null
			// replicator through a SharedSystemsService built on the element's replica container.
			for (SolarEnergySystem system : AbstractElementUtil.getConnectedSolarEnergySystems(humidificationSystem))
			{
				system.remove(humidificationSystem);
			}
			SharedSystemsService<HumidificationSystem> sharedSystemsService;
			sharedSystemsService = new SharedSystemsService<HumidificationSystem>
					(humidificationSystem,
							humidificationSystem.getReplicaElementContainer());
			sharedSystemsService.setReplicator(SharedHumidificationNonResidentialNode.getNullReplicator());
		}

		notifyChildHandler(humidificationSystem, key, value, source);
	}

	@Override
	public <V> V getAttribute(HumidificationSystem element, IElementAttributes key, Class<V> type, Source source)
	{
		switch (key.getElementAttributes())
		{
		case INSTALLATION_HAS_SEVERAL_GENERATOR:
				if(VersionDependantValues.getInstance().isSystems2017())
				{
					// Under the 2017 systems model the value comes from project connections and
					// the stored attribute is not read. Otherwise the break falls through to the
					// stored value in the base class.
					return (V) Boolean.valueOf(element.getProjectConnectionsService().hasSeveralGenerators());
				}
			break;
		default:
			break;
		}
		return super.getAttribute(element, key, type, source);
	}
}

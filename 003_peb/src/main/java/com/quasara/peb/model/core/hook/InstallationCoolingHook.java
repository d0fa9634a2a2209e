/*
 * Reacts to changes of an InstallationCooling's COOLING_TYPE by resetting production systems,
 * project connections and replication to fit the new type, then notifies child observers. Local
 * resets the most: connections, cold production systems, the several-generator flag, the
 * replicator and the editor context. Central clears only connections and a non-shared replicator.
 * Collective gives a non-shared installation a null replicator. getAttribute computes the
 * several-generator flag from project connections under the 2017 systems model.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Hook of the <code>InstallationCooling</code> element.
 * 
 *
 */
public class InstallationCoolingHook extends Hook<InstallationCooling>
{

	@Override
	public void afterSet(InstallationCooling installationCooling,
			IElementAttributes key, Object value, Source source)
	{

		if (key == ElementAttributes.COOLING_TYPE && value == ElementAttributes.COOLING_TYPE_LOCAL)
		{
			if(VersionDependantValues.getInstance().isSystems2017())
			{
				ProjectConnectionsService projectConnectionsService = installationCooling.getProjectConnectionsService();
				// In the 2017 model, clears the connections held for the MixedProductionSystem and
				// Distributor classes before the production list is rebuilt.
				projectConnectionsService.clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
			}
			// Discards the existing production systems and adds a new ColdProductionSystem, which
			// then sits at index 0 and is marked non-mixed below.
			installationCooling.getColdProductionSystems().clear();
			installationCooling.addColdProductionSystem(new ColdProductionSystem());
			if (installationCooling.getColdProductionSystems() != null && !installationCooling.getColdProductionSystems().isEmpty())
			{
				installationCooling.getColdProductionSystems().get(0).setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_NON_MIXED);

			}
			// Stored as false. Under the 2017 model, getAttribute below ignores this stored value
			// and computes the flag from connections.
			installationCooling.setAttribute(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, false);
			if (!installationCooling.isShared())
			{
				installationCooling.setReplicator(null);
			}

			// The editor context is refreshed only in the local case, after all the structural
			// changes above.
			EditorContextHandler.refreshContext();
		}

		if (key == ElementAttributes.COOLING_TYPE && value == ElementAttributes.COOLING_TYPE_CENTRAL)
		{
			if(VersionDependantValues.getInstance().isSystems2017())
			{
				ProjectConnectionsService projectConnectionsService = installationCooling.getProjectConnectionsService();
				projectConnectionsService.clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
			}
			// Central keeps the existing cold production systems; only connections and a
			// non-shared replicator are dropped.
			if (!installationCooling.isShared())
			{
				installationCooling.setReplicator(null);
			}
		}

		// Unlike the humidification and ECS hooks, the collective case here does not detach solar
		// energy systems. It only installs the non-residential cooling node's null replicator.
		if (key == ElementAttributes.COOLING_TYPE
				&& value == ElementAttributes.COOLING_TYPE_COLLECTIF &&
				!installationCooling.isShared())
		{
			SharedSystemsService<InstallationCooling> sharedSystemsService;
			sharedSystemsService = new SharedSystemsService<InstallationCooling>
					(installationCooling,
							installationCooling.getReplicaElementContainer());
			sharedSystemsService.setReplicator(SharedInstallationCoolingNonResidentialNode.getNullReplicator());
		}

		notifyChildHandler(installationCooling, key, value, source);
	}

	@Override
	public <V> V getAttribute(InstallationCooling element, IElementAttributes key, Class<V> type, Source source)
	{
		switch(key.getElementAttributes())
		{
			case INSTALLATION_HAS_SEVERAL_GENERATOR:
				if(VersionDependantValues.getInstance().isSystems2017())
				{
						// In the 2017 model the flag is derived from project connections.
						// Otherwise the base class returns the stored attribute, such as the false
						// written for the local type.
						return (V) Boolean.valueOf(element.getProjectConnectionsService().hasSeveralGenerators());
				}
				break;
			default:
				break;
		}
		return super.getAttribute(element, key, type, source);
	}
}

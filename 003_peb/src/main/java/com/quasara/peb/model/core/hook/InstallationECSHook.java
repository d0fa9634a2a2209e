/*
 * Reacts to ECS_TYPE changes on an InstallationECS by adjusting its replication, solar connections
 * and pipe networks, then notifies child observers. getAttribute computes the several-generator
 * flag from project connections under the 2017 systems model.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationCleanPipeNetwork;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Hook of the <code>InstallationECS</code> element.
 * 
 *
 */
public class InstallationECSHook extends Hook<InstallationECS>
{

	@Override
	public void afterSet(InstallationECS installationECS, IElementAttributes key, Object value, Source source)
	{
		switch(key.getElementAttributes())
		{
			case ECS_TYPE:
				// A local, non-shared installation drops its replicator. Of the other ECS_TYPE
				// values, only collective is acted on below.
				if (value == ElementAttributes.ECS_TYPE_LOCAL && !installationECS.isShared())
				{
					installationECS.setReplicator(null);
				}
				if (value == ElementAttributes.ECS_TYPE_COLLECTIF)
				{
					// Only a non-shared installation is detached from its solar energy systems and
					// given the residential ECS node's null replicator through a
					// SharedSystemsService.
					if (!installationECS.isShared())
					{
						for (SolarEnergySystem system : AbstractElementUtil.getConnectedSolarEnergySystems(installationECS))
						{
							system.remove(installationECS);
						}
						SharedSystemsService<InstallationECS> sharedSystemsService;
						sharedSystemsService = new SharedSystemsService<InstallationECS>
								(installationECS,
										installationECS.getReplicaElementContainer());
						sharedSystemsService.setReplicator(SharedInstallationECSResidentialNode.getNullReplicator());
					}
					// Runs for shared installations too: each pipe network is cleaned by an
					// OperationCleanPipeNetwork executed through the installation's doOperation.
					for (PipeNetwork pipeNetwork : installationECS.getPipeNetworks())
					{
						OperationCleanPipeNetwork op = new OperationCleanPipeNetwork(pipeNetwork);
						installationECS.doOperation(op);
					}
				}
				break;
			default:
				break;
		}

		notifyChildHandler(installationECS, key, value, source);
	}

	@Override
	public <V> V getAttribute(InstallationECS element, IElementAttributes key, Class<V> type, Source source)
	{
		switch(key.getElementAttributes())
		{
		case INSTALLATION_HAS_SEVERAL_GENERATOR:
			if(VersionDependantValues.getInstance().isSystems2017())
			{
				// Under the 2017 model the flag comes from project connections instead of the
				// stored attribute, which is read only when this branch is skipped.
				return (V) Boolean.valueOf(element.getProjectConnectionsService().hasSeveralGenerators());
			}
			break;
		default:
			break;
		}
		return super.getAttribute(element, key, type, source);
	}
}

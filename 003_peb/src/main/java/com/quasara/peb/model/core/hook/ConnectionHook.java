/*
 * Changes reads and reacts to writes on a connection whose output is a distributor. From MC2021
 * on, reads of the first-generator-in-series flag are forced in two cases. A read of the
 * preference type reports preferential when the output side sees exactly one mixed production
 * system. Setting a connection as first generator marks the connection of every other producer on
 * the same distributor as not first.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

/**
 * hook de la class Connection
 *
 */
public class ConnectionHook extends Hook<Connection> {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.model.core.hook.Hook#getAttribute(com.quasara.peb.model.
	 * core.Element, com.quasara.peb.model.attr.IElementAttributes, java.lang.Class,
	 * com.quasara.peb.model.attr.Source)
	 */
	@Override
	public <V> V getAttribute(Connection connection, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributesExtend()) {

			case FIRST_GENERATOR_IN_SERIES:
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {

					SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
					// A connection to a secondary producer is never first, and this check takes
					// precedence over the distributor check below.
					if (systemServices.isConnectionToSecundaryProducer(connection)) {
						return (V) ElementAttributesExtend.NOT_FIRST_CONNECTED_GENERATOR;
					}

					// When the distributor hides the series column, the connection counts as
					// first; otherwise, and before MC2021, the stored or default value from the
					// parent applies.
					if (connection.getOut() instanceof Distributor) {
						Distributor distributor = (Distributor) connection.getOut();
						if (!distributor.getService().isGeneratorSerieConnected_Column_Visible()) {
							return (V) ElementAttributesExtend.FIRST_CONNECTED_GENERATOR;
						}
					}
				}

				break;
			default:
				break;
		}

		switch (key.getElementAttributes()) {
			case GENERATOR_PREFERENCE_TYPE:
				if (VersionDependantValues.getInstance().isSystems2017()) {
					// Example: an output linked to one mixed production system reports
					// preferential; with zero or two such producers, or with no output, the parent
					// answers.
					IConnectable out = connection.getOut();
					if (out != null) {
						List<MixedProductionSystem> mixedProductionSystems = out.getProjectConnectionsService()
								.getProducers(MixedProductionSystem.class);
						if (mixedProductionSystems.size() == 1) { // La connection se fait du Distributeur vers le seul
							// Producteur associé
								return (V) ElementAttributes.GENERATOR_PREFERENTIAL;
						}
					}
				}
				break;
			default:
				break;
		}
		return super.getAttribute(connection, key, type, source);
	}

	@Override
	public void afterSet(Connection connection, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributesExtend()) {
			case FIRST_GENERATOR_IN_SERIES:
				IConnectable distributor = connection.getOut();
				// Only the first-generator value starts the cascade. Each other producer directly
				// connected in to the distributor has its connection set to not first, skipping
				// this connection's own input; if those writes reach this hook, the not-first
				// value stops any further cascade.
				if (value == ElementAttributesExtend.FIRST_CONNECTED_GENERATOR) {
					// Si c'est le premier générateur, on marque tous les autres générateurs connectés au distributeur
					// comme n'étant pas la première production
					final ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
					projectConnectionsService.getDirectConnectedElementsIn(Producer.class).stream()
							.filter(connectable -> !connectable.equals(connection.getIn()))
							.forEach(connectable -> projectConnectionsService.getConnectionWith(connectable)
									.setAttributeValue(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES,
											ElementAttributesExtend.NOT_FIRST_CONNECTED_GENERATOR));
				}
				break;
			default:
				break;
		}
	}
}

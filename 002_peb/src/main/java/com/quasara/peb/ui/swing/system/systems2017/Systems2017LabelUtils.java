/*
 * Picks localized label texts for the connection panels and dialogs of one system element. The
 * choice rests on the element's runtime type, and for some types also on the connection direction,
 * the stored system type, or the producer service of the element's mixed production system. The
 * solar constructor always uses Direction.OUT and also stores the system type, which only the
 * solar branch of getConnectionPanelLable reads. Each getter tests types in a fixed order, so the
 * first match decides. When no branch returns, each getter falls back to a generic message.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.SystemLocationType;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.util.Messages;

public class Systems2017LabelUtils {
	/**
	 * Read only in the distributor branches, where isIn picks the "in" text over the "out" one.
	 */
	private final Direction direction;
	private final AbstractElement connectable;

	/**
	 * Only the solar constructor assigns this; with the other constructor it stays unset.
	 */
	private SystemType systemType;

	/**
	 * Delegates with Direction.OUT, so a solar system always has the outgoing direction, then
	 * records the system type for the solar label.
	 */
	public Systems2017LabelUtils(SolarEnergySystem connectable, SystemType systemType) {
		this(connectable, Direction.OUT);
		this.systemType = systemType;
	}

	public Systems2017LabelUtils(AbstractElement connectable, Direction direction) {
		this.connectable = connectable;
		this.direction = direction;
	}

	/**
	 * Ventilation producers get the ventilation-zone label; every other element gets the generic
	 * consumers label.
	 */
	public String getConsumersPanelLabel() {
		if (connectable instanceof VentilationSystemProducer) {
			return Messages.getString("LinkedVentilationZones");
		}
		return Messages.getString("IConsumers");
	}

	/**
	 * Heat and cold producers are tested first. Inside each branch a label is returned only for a
	 * recognised combination, and any case that returns nothing drops to the generic IConnectable
	 * text at the end.
	 */
	public String getConnectionPanelLable() {
		if (connectable instanceof HeatProductionSystem) {
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) connectable;
			if (heatProductionSystem.isHeating()) {
				MixedProductionSystemProducerService producerService = heatProductionSystem.getMixedProductionSystem()
						.getProducerService();
				// Local is tested before central, so a heating producer usable in both locations
				// gets the local label. One usable in neither gets the generic text.
				boolean local = producerService.isUsableFor(SystemType.HEATING, SystemLocationType.LOCAL);
				boolean central = producerService.isUsableFor(SystemType.HEATING, SystemLocationType.CENTRAL);
				if (local) {
					return Messages.getString("info.connection.generator.heating.local");
				} else if (central) {
					return Messages.getString("info.connection.generator.heating.central");
				}
			} else {
				// A heat producer that is not heating is tested for ECS before humidification. If
				// it is neither, the generic text is used.
				if (heatProductionSystem.isEcs()) {
					return Messages.getString("info.connection.generator.ecs.local.central");
				} else if (heatProductionSystem.isHumidification()) {
					return Messages.getString("info.connection.generator.humi.local");
				}
			}
		} else if (connectable instanceof ColdProductionSystem) {
			ColdProductionSystem coldProductionSystem = (ColdProductionSystem) connectable;
			MixedProductionSystemProducerService producerService = coldProductionSystem
					.getMixedProductionSystem().getProducerService();
			boolean local = producerService.isUsableFor(SystemType.COOLING, SystemLocationType.LOCAL);
			boolean central = producerService.isUsableFor(SystemType.COOLING, SystemLocationType.CENTRAL);
			// Cooling separates three cases. Local and central together give the combined label,
			// local alone gives the local label, and central alone gives the central label. If
			// neither is usable, the generic text is used.
			if (local && central) {
				return Messages.getString("info.connection.generator.cooling.local.central");
			} else if (local) {
				return Messages.getString("info.connection.generator.cooling.local");
			} else if (central) {
				return Messages.getString("info.connection.generator.cooling.central");
			}
		} else {
			// Each distributor type chooses between its "in" and "out" text using direction.isIn.
			if (connectable instanceof EcsDistributor) {
				if (direction.isIn()) {
					return Messages.getString("info.connection.distributor.ecs.in");
				} else {
					return Messages.getString("info.connection.distributor.ecs.out");
				}
			} else if (connectable instanceof HeatingDistributor) {
				if (direction.isIn()) {
					return Messages.getString("info.connection.distributor.heating.in");
				} else {
					return Messages.getString("info.connection.distributor.heating.out");
				}
			} else if (connectable instanceof CombilusDistributor) {
				if (direction.isIn()) {
					return Messages.getString("info.connection.distributor.combi.in");
				} else {
					return Messages.getString("info.connection.distributor.combi.out");
				}
			} else if (connectable instanceof CoolingDistributor) {
				if (direction.isIn()) {
					return Messages.getString("info.connection.distributor.cooling.in");
				} else {
					return Messages.getString("info.connection.distributor.cooling.out");
				}
			} else if (connectable instanceof InstallationECS) {
				return Messages.getString("info.connection.installation.ecs");
			} else if (connectable instanceof HumidificationSystem) {
				return Messages.getString("info.connection.installation.humi");
			} else if (connectable instanceof PhotovoltaicSystem) {
				return Messages.getString("info.connection.pv");
			} else if (connectable instanceof SolarEnergySystem) {
				// The system type is tested for ECS, then heating, then humidification. A type
				// matching none of these falls to the generic text.
				if (systemType.isEcs()) {
					return Messages.getString("info.connection.solar.ecs");
				} else if (systemType.isHeating()) {
					return Messages.getString("info.connection.solar.heating");
				} else if (systemType.isHumidification()) {
					return Messages.getString("info.connection.solar.humi");
				}
			} else if (connectable instanceof VentilationSystemProducer) {
				return Messages.getString("info.connection.VentilationSystemProducer");
			} else if (connectable instanceof VentilationSystem) {
				return Messages.getString("info.connection.VentilationSystem");
			}
		}
		// Reached whenever no branch above returned a label.
		return Messages.getString("IConnectable");

	}

	/**
	 * Maps the same element types to dialog titles that name what can be selected. A
	 * MixedProductionSystem is tested first and always gets the distributor title. For
	 * distributors, the direction only chooses between the producer title (in) and the es title
	 * (out).
	 */
	public String getConnectionDialogTitle() {
		if (connectable instanceof MixedProductionSystem) {
			return Messages.getString("connection.selected.distributor.connectables");
		} else {
			if (connectable instanceof HeatProductionSystem) {
				HeatProductionSystem heatProductionSystem = (HeatProductionSystem) connectable;
				if (heatProductionSystem.isHeating()) {
					MixedProductionSystemProducerService producerService = heatProductionSystem.getMixedProductionSystem()
							.getProducerService();
					// Local wins over central here too. A locally usable heating producer gets the
					// es title, and one usable only centrally gets the distributor title.
					boolean local = producerService.isUsableFor(SystemType.HEATING, SystemLocationType.LOCAL);
					boolean central = producerService.isUsableFor(SystemType.HEATING, SystemLocationType.CENTRAL);
					if (local) {
						return Messages.getString("connection.selected.es.connectables");
					} else if (central) {
						return Messages.getString("connection.selected.distributor.connectables");
					}
				} else {
					if (heatProductionSystem.isEcs()) {
						return Messages.getString("connection.selected.distributor.connectables");
					} else if (heatProductionSystem.isHumidification()) {
						return Messages.getString("connection.selected.es.connectables");
					}
				}
			} else if (connectable instanceof ColdProductionSystem) {
				ColdProductionSystem coldProductionSystem = (ColdProductionSystem) connectable;
				MixedProductionSystemProducerService producerService = coldProductionSystem
						.getMixedProductionSystem().getProducerService();
				boolean local = producerService.isUsableFor(SystemType.COOLING, SystemLocationType.LOCAL);
				boolean central = producerService.isUsableFor(SystemType.COOLING, SystemLocationType.CENTRAL);
				// The distributor title is returned for both local and central, and for central
				// only. Only local-only cooling gets the es title; for example, local=true and
				// central=false gives the es title.
				if (local && central) {
					return Messages.getString("connection.selected.distributor.connectables");
				} else if (local) {
					return Messages.getString("connection.selected.es.connectables");
				} else if (central) {
					return Messages.getString("connection.selected.distributor.connectables");
				}
			} else {
				// Each distributor type follows the same rule: "in" gives the producer title and
				// "out" gives the es title.
				if (connectable instanceof EcsDistributor) {
					if (direction.isIn()) {
						return Messages.getString("connection.selected.producer.connectables");
					} else {
						return Messages.getString("connection.selected.es.connectables");
					}
				} else if (connectable instanceof HeatingDistributor) {
					if (direction.isIn()) {
						return Messages.getString("connection.selected.producer.connectables");
					} else {
						return Messages.getString("connection.selected.es.connectables");
					}
				} else if (connectable instanceof CombilusDistributor) {
					if (direction.isIn()) {
						return Messages.getString("connection.selected.producer.connectables");
					} else {
						return Messages.getString("connection.selected.es.connectables");
					}
				} else if (connectable instanceof CoolingDistributor) {
					if (direction.isIn()) {
						return Messages.getString("connection.selected.producer.connectables");
					} else {
						return Messages.getString("connection.selected.es.connectables");
					}
				} else if (connectable instanceof InstallationECS) {
					// ECS and humidification installations both list producers.
					return Messages.getString("connection.selected.producer.connectables");
				} else if (connectable instanceof HumidificationSystem) {
					return Messages.getString("connection.selected.producer.connectables");
				} else if (connectable instanceof PhotovoltaicSystem) {
					return Messages.getString("connection.selected.fz.connectables");
				} else if (connectable instanceof SolarEnergySystem) {
					// Solar systems get one title whatever their system type.
					return Messages.getString("connection.selected.distributor.solar.connectables");
				} else if (connectable instanceof VentilationSystemProducer) {
					return Messages.getString("connection.selected.ventilationzones");
				} else if (connectable instanceof VentilationSystem) {
					return Messages.getString("connection.selected.ventilation.connectables");
				}
			}
		}

		// Reached whenever no branch above returned a title.
		return Messages.getString("connection.selected.connectables");
	}
}

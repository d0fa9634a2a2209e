package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 *
 * <b>cast service for 2017 compatibility</b><br>
 * <br>
 * cast the heat and cold production/distributor depending on project version
 *
 */
public class SystemAdapterService {

	/**
	 * Before the 2017 systems model, the heating installation itself is the distribution element.
	 * From 2017 on, it is the project system of the first distributor connected into the
	 * installation, or null when there is no installation or no distributor.
	 */
	public static AbstractElement getHeatingSystemDistribution(EnergeticSector es) {

		InstallationHeating installationHeating = es.getInstallationHeating();

		if (VersionDependantValues.getInstance().isSystems2017()) {
			if (installationHeating != null) {
				ProjectConnectionsService pCS = installationHeating.getProjectConnectionsService();
				if (pCS.getAllConnectedElementsIn(Distributor.class).isEmpty()) {
					return null;
				} else {
					// Only the first distributor in the returned order is used; any further
					// distributors are ignored.
					return (pCS.getAllConnectedElementsIn(Distributor.class).get(0)).getProjectSystem();
				}
			}
			return null;
		}

		return installationHeating;
	}

	/**
	 * Same rule as for heating, applied to the cooling installation.
	 */
	public static AbstractElement getCoolingSystemDistribution(EnergeticSector es) {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			if (es.getInstallationCooling() != null) {
				ProjectConnectionsService pCS = es.getInstallationCooling().getProjectConnectionsService();
				if (pCS.getAllConnectedElementsIn(Distributor.class).isEmpty()) {
					return null;
				} else {
					return (pCS.getAllConnectedElementsIn(Distributor.class).get(0)).getProjectSystem();
				}
			}

			return null;
		}

		return es.getInstallationCooling();
	}

	/**
	 * @param iSystemContainer
	 * 					  ,an energyStructureSystem
	 * @param heatProductionSystem
	 * 							 ,an heatProductionSystem
	 * @return mixedProductionSystem or Connection
	 */
	public static AbstractElement getHeatProductionOrConnection(ISystemContainer iSystemContainer,
																HeatProductionSystem heatProductionSystem) {

		// From 2017 on, the caller gets the Connection that carries the details; before that, it
		// gets the production system itself.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return getDetailedConnection(iSystemContainer, heatProductionSystem);
		}
		return heatProductionSystem;

	}

	/**
	 * @param installation
	 *                    , the installation element(heating or cooling)
	 * @param heatProductionSystem
	 * @return detailed connection between an mixedProductionSystem and the
	 *         installation. Returns the first connection found. Look first into
	 *         the distributors of the installation (only if primary or serie
	 *         connected). If there is none, look for a connection directly with
	 *         the installation.
	 */
	public static Connection getDetailedConnection(ISystemContainer<HeatProductionSystem> installation,
												   HeatProductionSystem heatProductionSystem) {
		// The installation must also be IConnectable, otherwise this cast throws
		// ClassCastException.
		ProjectConnectionsService pCS = ((IConnectable) installation).getProjectConnectionsService();
		// search for mixed

		MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
		// Throws a ValidationException when the producer's mixed system is not among the elements
		// connected into the installation, so the lookups below only run for a connected producer.
		if (!pCS.getAllConnectedElementsIn(MixedProductionSystem.class).contains(mixedProductionSystem)) {
			throw new ValidationException(new ValidationError("heatProduction not connected to this installation"));
		}
		for (Distributor distributor : pCS.getAllConnectedElementsIn(Distributor.class)) {
			// Only primary or serially connected distributors are searched, and the first one
			// holding a connection wins. If none holds one, the direct connection with the
			// installation is returned.
			if (distributor.isPrimary() || distributor.getProjectSystem().isSerieConnected()) {
				Connection connection = distributor.getProjectConnectionsService()
												   .getConnectionWith(mixedProductionSystem);
				if (connection != null) {
					return connection;
				}
			}
		}
		return pCS.getConnectionWith(mixedProductionSystem);

	}

	/**
	 * @param installation
	 * 					  , an energyStructureElement
	 * @param coldProductionSystem
	 * 						 , an coldProductionSystem
	 * @return mixedProductionSystem or Connection
	 */
	public static AbstractElement getColdProductionOrConnection(ISystemContainer installation,
																ColdProductionSystem coldProductionSystem) {

		if (VersionDependantValues.getInstance().isSystems2017()) {
			// The cast selects the IConnectable overload; a container that is not connectable
			// throws ClassCastException.
			return getDetailedConnection((IConnectable) installation, coldProductionSystem);
		}
		return coldProductionSystem;

	}


	/**
	 * @param installation
	 * 					   , the installation element(heating or Cooling)
	 * @param coldProductionSystem
	 * @return detailed connection between an mixedProductionSystem and the
	 *         installation. If the installation has a primary distributor, the
	 *         connection is looked up in that distributor, otherwise directly
	 *         with the installation.
	 */
	public static Connection getDetailedConnection(IConnectable installation, ColdProductionSystem coldProductionSystem) {
		ProjectConnectionsService pCS = installation.getProjectConnectionsService();
		// search for mixed
		MixedProductionSystem mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();
		if (!pCS.getAllConnectedElementsIn(MixedProductionSystem.class).contains(mixedProductionSystem)) {
			throw new ValidationException(new ValidationError("heatProduction not connected to this installation"));
		}
		Distributor primaryDistributor = null;
		// If several distributors are primary, the last one in iteration order is kept.
		for (Distributor distributor : pCS.getAllConnectedElementsIn(Distributor.class)) {
			if (distributor.isPrimary()) {
				primaryDistributor = distributor;
			}
		}
		Connection connection = null;
		// With a primary distributor there is no fallback to the direct connection, so a
		// connection missing in that distributor gives null.
		if (primaryDistributor != null) {
			ProjectConnectionsService pCSDistributor = primaryDistributor.getProjectConnectionsService();
			connection = pCSDistributor.getConnectionWith(mixedProductionSystem);
		} else {
			connection = pCS.getConnectionWith(mixedProductionSystem);
		}

		return connection;
	}



}

/*
 * Base for a project system that owns one primary distributor and a list of secondary
 * distributors. The primary is created on first access, by reflection, from the class a subclass
 * returns in getPrimaryDistributorType. getAllDistributors puts it ahead of the secondaries; the
 * heating view draws on both, while the Ecs view reads only the secondaries. Operations go to the
 * secondaries and then to the primary, and connected systems are found through the primary.
 * Whether generators run in series depends on the regulation version and on the primary
 * distributor's service.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.ICustomTreeLabel;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.EcsDistributorContainer;
import com.quasara.peb.model.core.systems.HeatingDistributorContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class ProjectSystem extends AbstractSystem implements ICustomTreeLabel, EcsDistributorContainer, HeatingDistributorContainer {

    /**
     * The typed add methods append without a duplicate check, unlike addSecondaryDistributor.
     */
    private List<Distributor> secondaryDistributorList = new ArrayList<>();
    private Distributor primaryDistributor;

    @Override
    public void initMapping() {

    }

    public List<Distributor> getSecondaryDistributors() {
        return secondaryDistributorList;
    }

    public void addSecondaryDistributor(final Distributor distributor) {
        // The equality check keeps repeats out of the list on this path only.
        if (!getSecondaryDistributors().contains(distributor)) {
            getSecondaryDistributors().add(distributor);
        }
    }

    @Override
    public List<HeatingDistributor> getHeatingDistributors() {
        final List<HeatingDistributor> toReturn = new ArrayList<>();
        //add primary and secondary to heating distributors
        for (final Distributor distributor : getAllDistributors()) {
            if (distributor instanceof HeatingDistributor) {
                toReturn.add((HeatingDistributor) distributor);
            }
        }
        return toReturn;
    }

    @Override
    public void addHeatingDistributor(HeatingDistributor distributor) {
        // heating distributor is always secondary distributor
        getSecondaryDistributors().add(distributor);
    }

    @Override
    public boolean remove(HeatingDistributor distributor) {
        return getSecondaryDistributors().remove(distributor);
    }

    @Override
    public List<EcsDistributor> getEcsDistributors() {
        final List<EcsDistributor> toReturn = new ArrayList<>();
        // add Ecs in secondary distributors
        for (final Distributor distributor : getSecondaryDistributors()) {
            if (distributor instanceof EcsDistributor) {
                toReturn.add((EcsDistributor) distributor);
            }
        }
        return toReturn;
    }

    @Override
    public void addEcsDistributor(EcsDistributor distributor) {
        // ecs distributor is always secondary distributor
        getSecondaryDistributors().add(distributor);
    }

    @Override
    public boolean remove(EcsDistributor distributor) {
        return getSecondaryDistributors().remove(distributor);
    }

    public boolean removeDistributor(final Distributor distributor) {
        return getSecondaryDistributors().remove(distributor);
    }

    @Override
    public Object doOperation(final Operation operation, final Object... params) {
        final Object ret = super.doOperation(operation, params);
        // Calling getPrimaryDistributor here creates the primary if it is missing, so the
        // operation reaches it whenever its type can be instantiated.
        doOperationOnCollection(operation, ret, getSecondaryDistributors());
        doOperationOnElement(operation, ret, getPrimaryDistributor());
        return ret;
    }

    public Distributor getPrimaryDistributor() {
        // Created once and reused; on an instantiation failure only a debug line is logged, the
        // field stays null and the next call tries again.
        if (primaryDistributor == null) {
            final Class distributorClass = getPrimaryDistributorType();
            try {
                // Requires an accessible no-argument constructor on the returned class.
                primaryDistributor = (Distributor) distributorClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                log.debug("Missing default constructor");
            }
        }
        return primaryDistributor;

    }

    public List<Distributor> getAllDistributors() {
        final List<Distributor> toReturn = new ArrayList<>();
        // The primary always comes first, added as returned, null included.
        toReturn.add(getPrimaryDistributor());
        toReturn.addAll(getSecondaryDistributors());
        return toReturn;
    }

    /**
     * Subclasses override this to name the primary distributor class; the base returns null.
     */
    protected Class getPrimaryDistributorType() {
        return null;
    }

    @Override
    public String getLabel() {
        // Tree label: the localized Primary text, a dash, then the system name.
        return Messages.getString("Primary") + " - " + getName();
    }

    public <T extends IConnectable> List<T> getConnectedSystem(final Class<T> installationClass) {
        // Systems of the requested type come from the primary distributor's context holders, not
        // from the secondaries.
        return getPrimaryDistributor().getContextHolders(installationClass);
    }

    public boolean transportMediumIsCoolantFluid() {
        // Base answer; subclasses may override it.
        return false;
    }

    /**
     * Tells whether the generators are connected to the primary distributor in serie.<br>
     * <ul>
     * <li>When the question is editable, it is the value of the serie option of the primary distributor</li>
     * <li>Otherwise, it is true only if at least one mixed production system is connected to the secondary distributor</li>
     * </ul>
     *
     * @return true if generators are connected in serie
     */
    public boolean isSerieConnected() {
        // Series connection is only considered from the MC2021 version onward; before that the
        // answer is always false.
        if (areSerieGeneratorsPossible()) {
            final Distributor primaryDistributor = getPrimaryDistributor();
            final DistributorService distributorService = primaryDistributor.getService();
            if (distributorService.isInSeriesQuestionEditable()) {
                return primaryDistributor.getAttributeBooleanValue(ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES);
            } else if (distributorService.isAtLeastOneMPSConnectedToSecundary()) {
                return true;
            }
        }
        return false;
    }

    public boolean areSerieGeneratorsPossible() {
        return VersionDependantValues.getInstance().isEqualOrAfterMC2021();
    }

    /**
     * Reads the bearing fluid type and destination attributes when they are visible.
     */
    public void validateDestinationAndFluidType() {
        // The factory can return null, in which case nothing is read; the attribute values fetched
        // below are discarded.
        AttributeDependency<ProjectSystem> projectSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(this);
        if (projectSystemAttributeDependency != null) {
            if (projectSystemAttributeDependency
                    .isVisible(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE)) {
                this.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
            }
            if (projectSystemAttributeDependency.isVisible(
                    ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION)) {
                this.getAttribute(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributes.class);
            }
        }
    }

    public void setSecondaryDistributorList(List<Distributor> secondaryDistributorList) {
        this.secondaryDistributorList = secondaryDistributorList;
    }
}

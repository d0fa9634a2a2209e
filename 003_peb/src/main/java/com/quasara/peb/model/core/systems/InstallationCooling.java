/*
 * Models a cooling installation that holds cold production systems and circulator pumps and is
 * attached to an envelope. A global version switch decides where its systems and pumps come from.
 * Under the 2017 systems mode, systems are the cooling parts of connected mixed production systems
 * flagged for cooling, and pumps are collected from visible elements. Otherwise the installation's
 * own lists are used. Adding a system stamps attributes on it from the shared state, the cooling
 * type and any existing preferential system. Operations spread to connected elements, the owned
 * lists and the admin info.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstallationCooling extends AbstractReplicableElement<InstallationCooling> implements ISystemContainer<ColdProductionSystem>, IConsumer,
        IAdminSystemInfoContainer, IReplicableElementContainer<ColdProductionSystem>
{

    /**
     * Owned systems, used outside the 2017 systems mode; remove keeps at least one entry here.
     */
    private List<ColdProductionSystem> coldProductionSystems = new ArrayList<ColdProductionSystem>();

    private List<CirculatorPump> circulatorPumps = new ArrayList<CirculatorPump>();

    private AbstractEnvelope envelope;

    public AdminSystemInfo adminSystemInfo;

    /**
     * Starts with one pump and one system so the at-least-one rule in remove holds from the start;
     * the system goes through addColdProductionSystem so its attribute rules apply.
     */
    public InstallationCooling()
    {
        super();
        circulatorPumps.add(new CirculatorPump());
        addColdProductionSystem(new ColdProductionSystem());
    }

    @Override
    public void initMapping()
    {

    }

    @Override
    public AdminSystemInfo getAdminSystemInfo()
    {
        // Created lazily and bound to this installation, so callers and doOperation never see null
        // here.
        if (adminSystemInfo == null) {
            adminSystemInfo = new AdminSystemInfo(this);
        }
        return adminSystemInfo;
    }

    @Override
    public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo)
    {
        this.adminSystemInfo = adminSystemInfo;
    }

    public List<ColdProductionSystem> getColdProductionSystems()
    {
        // In 2017 mode a fresh list is built on each call, so changing it does not affect the
        // installation; in the other mode the owned list itself is returned and changes write
        // through.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            List<ColdProductionSystem> coldProductionSystemList = new ArrayList<>();
            // Only mixed production systems with the used-for-cooling flag contribute, each
            // through its cooling part.
            for (MixedProductionSystem mixedProductionSystem : getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
                if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
                    coldProductionSystemList.add(mixedProductionSystem.getCooling());
                }
            }
            return coldProductionSystemList;
        } else {
            return coldProductionSystems;
        }
    }

    public void addColdProductionSystem(ColdProductionSystem coldProductionSystem)
    {
        // Shared installations under PER2017 or PEN2017 mark the new system as mixed production
        // and give it the null replicator from MixedProductionSystemNode.
        if ((VersionDependantValues.getInstance().isPER2017() || VersionDependantValues.getInstance().isPEN2017()) && isShared()) {
            coldProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
            coldProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
        }

        // Runs after the shared rule, so a shared installation with local cooling ends with
        // non-mixed production type.
        if (getAttributeValue(ElementAttributes.COOLING_TYPE) == ElementAttributes.COOLING_TYPE_LOCAL) {
            coldProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_NON_MIXED, Source.STATIC_FACTORY);
        }

        // The check runs before the add, so the new system is not part of it; if a preferential
        // system is already reported for this installation, the new one is marked
        // non-preferential.
        if (PreferentialSystemServices.getPreferentialColdProductionSystem(this) != null) {
            coldProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.GENERATOR_NON_PREFERENTIAL);
        }

        this.coldProductionSystems.add(coldProductionSystem);
    }

    public void remove(ColdProductionSystem coldProductionSystem)
    {
        // With one system left this throws whatever the argument is, even if it is not in the
        // list.
        if (coldProductionSystems.size() <= 1) {
            throw new ValidationException(new ValidationError("validation.exception.need_at_least_one_coldProductionSystem"));
        }
        coldProductionSystems.remove(coldProductionSystem);
    }

    public List<CirculatorPump> getCirculatorPumps()
    {
        return circulatorPumps;
    }

    /**
     * A HashSet drops pumps that appear both in the own list and in the reference's list.
     */
    public Set<CirculatorPump> getAllCirculatorPumps()
    {
        Set<CirculatorPump> pumps = new HashSet<>();

        // Under 2017 mode only the visible CirculatorPump elements found from this installation
        // count; the owned list is not read directly.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            pumps.addAll(AbstractElementUtil.getAllVisibleElement(this, CirculatorPump.class));
        } else {
            // Outside 2017 mode pumps count only when cooling is not local and the bearing fluid
            // is not air; a null fluid type passes this test.
            if (!isCoolingTypeLocal() && getAttributeValue(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE,
                    ElementAttributes.class) != ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR) {
                pumps.addAll(circulatorPumps);
                // A collective installation whose replicator has a reference also reports the
                // reference installation's pumps.
                if (isTypeCollectif() && getReplicator() != null && getReplicator().getReference() != null) {
                    pumps.addAll(getReplicator().getReference().getCirculatorPumps());
                }
            }
        }

        return pumps;
    }

    public void addCirculatorPump(CirculatorPump circulatorPump)
    {
        circulatorPumps.add(circulatorPump);
    }

    public boolean remove(CirculatorPump circulatorPump)
    {
        return circulatorPumps.remove(circulatorPump);
    }

    public boolean isCoolingTypeCentral()
    {
        ElementAttributes coolingType =
                getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);
        return coolingType == ElementAttributes.COOLING_TYPE_CENTRAL;
    }

    public boolean isCoolingTypeLocal()
    {
        ElementAttributes coolingType =
                getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);
        return coolingType == ElementAttributes.COOLING_TYPE_LOCAL;
    }

    public boolean isCoolingTypeCollectif()
    {
        ElementAttributes coolingType =
                getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);
        return coolingType == ElementAttributes.COOLING_TYPE_COLLECTIF;
    }

    @Override
    public boolean isVRFSystem()
    {
        // True only when the fluid is coolant and some compression-type machine has a VRF
        // compression type. For example, a compression machine with
        // COMPRESSION_TYPE_MULTISPLIT_AIR gives false here but true in isMultiSplitSystem.
        if (transportMediumIsCoolantFluid()) {
            for (ColdProductionSystem coldProductionSystem : getColdProductionSystems()) {
                if (coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE,
                        IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
                    ElementAttributes compressionType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE,
                            ElementAttributes.class);
                    if (compressionType != null) {
                        switch (compressionType) {
                        case COMPRESSION_TYPE_VRF:
                        case COMPRESSION_TYPE_VRF_WATER_AIR:
                            return true;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isMultiSplitSystem()
    {
        // Accepts the two VRF types plus the two multisplit types, so every VRF system also counts
        // as multisplit.
        if (transportMediumIsCoolantFluid()) {
            for (ColdProductionSystem coldProductionSystem : getColdProductionSystems()) {
                if (coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE,
                        IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION) {
                    ElementAttributes compressionType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE,
                            ElementAttributes.class);
                    if (compressionType != null) {
                        switch (compressionType) {
                        case COMPRESSION_TYPE_VRF:
                        case COMPRESSION_TYPE_VRF_WATER_AIR:
                        case COMPRESSION_TYPE_MULTISPLIT_AIR:
                        case COMPRESSION_TYPE_MULTISPLIT_WATER:
                            return true;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean transportMediumIsCoolantFluid()
    {
        // Both pure coolant and air-and-coolant count as coolant transport; air alone or null
        // gives false.
        IElementAttributes fluidType = getAttributeValue(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, IElementAttributes.class);
        return fluidType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_COOLANT
                || fluidType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT;
    }

    @Override
    public boolean isTypeCollectif()
    {
        // Collective means the cooling type attribute is the collectif value; central and local
        // are not included.
        return isCoolingTypeCollectif();
    }

    @Override
    public void clean()
    {

    }

    @Override
    public AbstractEnvelope getEnvelope()
    {
        return envelope;
    }

    @Override
    public void setEnvelope(AbstractEnvelope envelope)
    {
        this.envelope = envelope;
    }

    public EnergeticSector getEnergeticSector()
    {
        // Casts the stored envelope, so a non-null envelope that is not an EnergeticSector throws
        // ClassCastException; a null envelope gives null.
        return (EnergeticSector) envelope;
    }

    @Override
    public Object doOperation(Operation operation, Object... paramas)
    {
        // The superclass runs first, and its result is passed to each child call and returned
        // unchanged.
        Object ret = super.doOperation(operation, paramas);

        // Mandatory operations reach both the connection graph and the owned lists, whatever the
        // version mode.
        if (operation instanceof OperationMandatory) {

            ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
            doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());

            doOperationOnCollection(operation, ret, coldProductionSystems);
            doOperationOnCollection(operation, ret, circulatorPumps);
        } else {
            // Other operations reach only the source that matches the current mode: connected
            // elements in 2017 mode, owned lists otherwise.
            if (VersionDependantValues.getInstance().isSystems2017()) {
                ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
                doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
            } else {
                doOperationOnCollection(operation, ret, coldProductionSystems);
                doOperationOnCollection(operation, ret, circulatorPumps);
            }
        }
        // Goes through the getter, so the admin info is created if absent and always receives the
        // operation.
        doOperationOnElement(operation, ret, getAdminSystemInfo());

        return ret;
    }

    @Override
    public void addToContainer(ColdProductionSystem system)
    {
        // Routes through addColdProductionSystem so the shared, local and preference attribute
        // rules also apply here.
        addColdProductionSystem(system);
    }

    @Override
    public void removeFromContainer(ColdProductionSystem system)
    {
        // Removes directly from the owned list, without the at-least-one check in remove.
        coldProductionSystems.remove(system);
    }

    @Override
    public List<ColdProductionSystem> getSystems()
    {
        // Follows getColdProductionSystems, so in 2017 mode the result is the derived list, not
        // the owned one.
        return getColdProductionSystems();
    }

    @Override
    public IReplicableElementContainer getReplicaElementContainer()
    {
        return getEnvelope();
    }

    @Override
    public boolean replace(ColdProductionSystem oldSystem, ColdProductionSystem newSystem)
    {
        // Keeps the old system's position and replaces only its first occurrence; the new system
        // does not get the attribute stamping of addColdProductionSystem.
        int indexToRemove = coldProductionSystems.indexOf(oldSystem);
        if (indexToRemove != -1) {
            coldProductionSystems.set(indexToRemove, newSystem);
            return true;
        }
        return false;
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesIn()
    {
        // Returns a new mutable list on each call, so callers may change it without affecting
        // later calls.
        return new ArrayList<>(Arrays.asList(MixedProductionSystem.class, CoolingDistributor.class));
    }

    @Override
    public boolean isConnectedToDistributor()
    {
        // Counts as connected to a distributor only when the cooling type is local.
        return getAttributeValue(ElementAttributes.COOLING_TYPE) == ElementAttributes.COOLING_TYPE_LOCAL;
    }
}

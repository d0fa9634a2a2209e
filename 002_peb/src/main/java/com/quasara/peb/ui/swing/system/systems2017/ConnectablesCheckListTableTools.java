/*
 * Builds the display labels for connectable elements in a check list. Each label is made of a type
 * label, a functional-zone prefix for consumers, a name, and optionally a bracketed list of the
 * elements already connected in the opposite direction. The edited element, the direction and a
 * selected flag are held here. The flag adds the edited element to that bracketed list or removes
 * it from the list. setSelected has to be called before getDisplayedValue for the label to reflect
 * the current check state.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.util.Messages;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ConnectablesCheckListTableTools {

    /**
     * Element whose connections are being edited; its class filters the connected elements unless
     * all connectables are requested.
     */
    private final AbstractElement element;
    /**
     * The opposite of this direction is used to look up existing connections.
     */
    private final Direction direction;
    /**
     * Pending check state of the edited element relative to the displayed connectable.
     */
    private boolean isSelected = false;

    public ConnectablesCheckListTableTools(Direction direction, AbstractElement element) {
        this.direction = direction;
        this.element = element;
    }

    public String getDisplayedValue(IConnectable connectable, boolean withAlreadyConnectedToLabel) {
        return getDisplayedValue(connectable, withAlreadyConnectedToLabel, false);
    }

    /**
     * Example with the bracket part: type T, zone Z, name N and one connection labelled "U: M"
     * give "T: Z - N  [U: M] ", with two spaces before the bracket and a trailing space.
     */
    public String getDisplayedValue(IConnectable connectable, boolean withAlreadyConnectedToLabel, boolean allIConnectable) {
        // Get object type and name
        String functionalZoneParent = getFunctionalZoneParentLabel(connectable);
        String objectType = getobjectTypeLabel(connectable);
        String name = getObjectDisplayName(connectable);

        if (withAlreadyConnectedToLabel) {
            String alreadyConnectedTo = getAlreadyConnectedToLabel(connectable, allIConnectable);
            return objectType + ": " + functionalZoneParent + name + " " + alreadyConnectedTo;
        } else {
            return objectType + ": " + functionalZoneParent + name;
        }
    }

    private String getObjectDisplayName(IConnectable connectable) {
        String name = null;
        // Because && binds tighter than ||, this matches heating installations not held by a
        // ColdProductionSystem, and every cooling installation; both are named by their energetic
        // sector.
        if (connectable instanceof InstallationHeating && connectable.getOneContextHolder(ColdProductionSystem.class) == null
                || connectable instanceof InstallationCooling) {
            name = getObjectEnergySectorName(connectable);
        } else if (connectable instanceof HumidificationSystem) {
            // Humidification systems combine the sector name and their own name label.
            name = getObjectEnergySectorName(connectable) + " - " + getobjectNameLabel(connectable);
        } else {
            name = getobjectNameLabel(connectable);
        }

        return name;
    }

    private String getObjectEnergySectorName(IConnectable connectable) {
        // Returns the name of the first sector in the zone whose heating, cooling or
        // humidification systems include the connectable, otherwise an empty string.
        FunctionalZone fz = connectable.getFunctionalZone();
        List<EnergeticSector> energeticSectors = fz.getEnergeticSectors();
        for (EnergeticSector es : energeticSectors) {
            if (connectable.equals(es.getInstallationHeating()) || connectable.equals(es.getInstallationCooling())
                    || isHumidificationSystem(connectable, es.getHumidificationSystem())) {
                return es.getName();
            }
        }

        return "";
    }

    private boolean isHumidificationSystem(IConnectable connectable, List<HumidificationSystem> humidificationSystems) {
        for (HumidificationSystem hs : humidificationSystems) {
            if (hs.equals(connectable)) {
                return true;
            }
        }

        return false;
    }

    private String getobjectNameLabel(IConnectable connectable) {
        // Uses toString by default; distributors use their label instead.
        String objectName = connectable.toString();
        if (connectable instanceof Distributor) {
            objectName = ((Distributor) connectable).getLabel();
        }
        return objectName;
    }

    private String getobjectTypeLabel(IConnectable connectable) {
        String objectType = "";
        // Heating installations inside a cold production system get the absorption-machine label;
        // every other object is looked up by its simple class name as the message key.
        if (connectable instanceof InstallationHeating && ((InstallationHeating) connectable).isInsideColdProductionSystem()) {
            objectType = Messages.getAttribLabel("COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION", new String[0]);
        } else {
            objectType = Messages.getString(connectable.getClass().getSimpleName());
        }

        return objectType;
    }

    private String getFunctionalZoneParentLabel(IConnectable connectable) {
        String functionalZone = "";
        // Only consumers that have a functional zone get the "zone - " prefix.
        if (connectable instanceof IConsumer && connectable.getFunctionalZone() != null) {
            functionalZone = connectable.getFunctionalZone().getName();
            functionalZone = functionalZone.concat(" - ");
        }
        return functionalZone;
    }

    private String getAlreadyConnectedToLabel(IConnectable connectable, boolean allIConnectable) {
        String alreadyConnectedTo = "";

        ProjectConnectionsService projectConnectionsService = connectable.getProjectConnectionsService();
        // The raw Class widens the search to all connectables when allIConnectable is true;
        // otherwise only elements of the edited element's class are found.
        Class aClass = IConnectable.class;
        if (!allIConnectable) {
            aClass = element.getClass();
        }
        // The LinkedHashSet keeps the order returned by the service and prevents the edited
        // element from being listed twice.
        Set<IConnectable> connectables = new LinkedHashSet<>(projectConnectionsService.getDirectConnectedElements(direction.getOpposite(), aClass,
                SearchOptions.IGNORE_NULL_OBJECTS));

        AbstractElement abstractElement = this.element;
        boolean isConnectable = this.element instanceof IConnectable;

        // A non-connectable element is represented by its Producer context holder if it has one;
        // if it has none, the add or remove step below is skipped.
        if (!isConnectable) {
            Producer oneContextHolder = this.element.getOneContextHolder(Producer.class);
            if (oneContextHolder != null) {
                abstractElement = (AbstractElement) oneContextHolder;
            }
        }

        if (abstractElement instanceof IConnectable) {
            IConnectable iConnectable = (IConnectable) abstractElement;

            // A selected element is listed even if it is not yet connected, and an unselected one
            // is dropped even if it is currently connected.
            if (isSelected) {
                connectables.add(iConnectable);
            } else {
                connectables.remove(iConnectable);
            }
        }

        // An empty set leaves the label empty, so the caller's result ends with a single trailing
        // space.
        if (!connectables.isEmpty()) {
            alreadyConnectedTo = alreadyConnectedTo.concat(" [");
            for (IConnectable connectableConnected : connectables) {
                // The string equals " [" only before the first entry, so separators go between
                // entries only.
                if (!alreadyConnectedTo.equals(" [")) {
                    alreadyConnectedTo = alreadyConnectedTo.concat(" | ");
                }
                // Entries are rendered without their own connection lists, so the nesting stops
                // after one level.
                alreadyConnectedTo = alreadyConnectedTo.concat(getDisplayedValue(connectableConnected, false));
            }
            alreadyConnectedTo = alreadyConnectedTo.concat("] ");
        }

        return alreadyConnectedTo;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}

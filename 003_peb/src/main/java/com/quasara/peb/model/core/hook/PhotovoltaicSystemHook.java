/*
 * Reacts to attribute changes on a photovoltaic system after they are stored. Switching the system
 * type to local empties its solar panels, drops its replicator and refreshes the editor context.
 * Switching it to shared, on a system not yet shared, builds a shared-systems service over its
 * replica container. Toggling the common-counter flag on a shared RB system rewires its outgoing
 * connections. Every key, handled or not, is then passed to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hook Pv system
 */
public class PhotovoltaicSystemHook extends Hook<PhotovoltaicSystem> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(PhotovoltaicSystem photovoltaicSystem, IElementAttributes key, Object value, Source source) {
        // Keys are matched through their extended attribute view; any key not listed goes straight
        // on to the child notification.
        switch (key.getElementAttributesExtend()) {
            case PV_SYSTEM_TYPE:
                if (value == ElementAttributesExtend.PV_SYSTEM_LOCAL) {
                    // Local mode keeps no panels and no replicator, so both are cleared before the
                    // context refresh shows the new state.
                    photovoltaicSystem.getSolarPanels().clear();
                    photovoltaicSystem.setReplicator(null);
                    EditorContextHandler.refreshContext();
                } else if (value == ElementAttributesExtend.PV_SYSTEM_SHARED && !photovoltaicSystem.isShared()) {
                    SharedSystemsService sharedSystemsService = new SharedSystemsService<>(photovoltaicSystem,
                            photovoltaicSystem.getReplicaElementContainer());
                    // The new service starts with the null replicator taken from
                    // SharedPhotoVoltaicSystemNode.
                    sharedSystemsService.setReplicator(SharedPhotoVoltaicSystemNode.getNullReplicator());
                }
                break;
            case PV_CONNECTED_TO_COMMON_COUNTER:
                // Only systems that are both RB and shared are rewired; any other system ignores
                // the flag.
                if (photovoltaicSystem.isRB() && photovoltaicSystem.isShared()) {
                    // The controller works on the outgoing connections, where this system is the
                    // producer.
                    ConnectablesController producerController = ConnectablesControllerFactory.createConnectablesController(photovoltaicSystem, Direction.OUT);
                    // The value must be a non-null Boolean, since a null would throw on unboxing.
                    if ((Boolean) value) {
                        // keep only residential strict and non-residential connectables
                        List<IConnectable> connectableList = Arrays.stream(producerController.getPossibleConnectables()).filter(connectable -> connectable.isResidentialStrict() || connectable.isNonResidential()).toList();
                        // The filtered list is the first argument and an empty list the second,
                        // the reverse of the disconnect call below.
                        producerController.updateIConnectables(connectableList, new ArrayList<>());
                    }
                    else {
                        ProjectConnectionsService projectConnectionsService = new ProjectConnectionsService(photovoltaicSystem);
                        // Connections are dropped only when more than one functional zone is
                        // reached outward; with one zone or none, turning the flag off changes
                        // nothing. With two zones, every possible connectable is passed in the
                        // second list.
                        if (projectConnectionsService.getAllConnectedElementsOut(FunctionalZone.class).size() > 1) {
                            // disconnect connections
                            producerController.updateIConnectables(new ArrayList<>(), Arrays.stream(producerController.getPossibleConnectables()).toList());
                        }
                    }
                }
        }
        notifyChildHandler(photovoltaicSystem, key, value, source);
    }
}

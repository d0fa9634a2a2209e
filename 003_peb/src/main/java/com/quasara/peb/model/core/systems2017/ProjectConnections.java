/*
 * Stores directed links between connectable elements and indexes them for lookup from either end.
 * The persisted list of Connection objects is the source. Two transient maps are rebuilt lazily
 * from it: one is keyed by each connection's in side, the other by its out side, and each entry
 * holds links to the opposite endpoint. Adding and removing keep the list and both maps in step
 * and clear ConnectionCache first. Bulk setters check every pair against the classes both
 * endpoints accept before creating any connection.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.core.systems.Direction;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("java:S1213")
public class ProjectConnections extends AbstractElement {

    private static final Logger log = LogManager.getLogger(ProjectConnections.class);

    /**
     * Persisted connections; addToConnectionsList refuses one equal to a stored connection.
     */
    private List<Connection> connections = new ArrayList<>();

    /**
     * Keyed by a connection's in endpoint, and each link holds the out endpoint; built on demand,
     * so it is null until first use and again after clear.
     */
    @XStreamOmitField
    private transient HashMap<IConnectable, List<ConnectableLink>> connectionsOutMap;

    /**
     * Mirror of the out map: keyed by the out endpoint, and each link holds the in endpoint.
     */
    @XStreamOmitField
    private transient HashMap<IConnectable, List<ConnectableLink>> connectionsInMap;

    private ProjectConnections() {
    }

    public static ProjectConnections getNewInstance() {
        return new ProjectConnections();
    }

    HashMap<IConnectable, List<ConnectableLink>> getConnectionsOutMap() {
        if (connectionsOutMap == null) {
            // The field is assigned before filling, so the nested getConnectionsOutMap call inside
            // addToConnectionsOutMap returns this map instead of starting another build.
            connectionsOutMap = new HashMap<>();
            getCopyOfConnections().forEach(this::addToConnectionsOutMap);

        }
        return connectionsOutMap;
    }

    HashMap<IConnectable, List<ConnectableLink>> getConnectionsInMap() {
        if (connectionsInMap == null) {
            connectionsInMap = new HashMap<>();
            getCopyOfConnections().forEach(this::addToConnectionsInMap);

        }
        return connectionsInMap;
    }

    HashMap<IConnectable, List<ConnectableLink>> getConnectionsMap(final Direction direction) {
        if (direction.isIn()) {
            return getConnectionsInMap();
        }
        return getConnectionsOutMap();
    }

    @Override
    public Object doOperation(final Operation operation, final Object... params) {
        final Object ret = super.doOperation(operation, params);
        // Only mandatory operations are passed on to the individual connections.
        if (operation.isMandatory()) {
            doOperationOnCollection(operation, ret, connections);
        }
        return ret;
    }

    private void addToConnectionsOutMap(final Connection connection) {
        final IConnectable in = connection.getIn();
        List<ConnectableLink> outs = getConnectionsOutMap().get(in);
        // A first-seen in endpoint gets a new list; otherwise an existing link for an equal
        // connection ends the call, so each connection is indexed once.
        if (outs == null) {
            outs = new ArrayList<>();
        } else {
            for (final ConnectableLink out : outs) {
                if (out.getConnection().equals(connection)) {
                    return;
                }
            }
        }

        final ConnectableLink link = new ConnectableLink(connection.getOut(), connection);
        outs.add(link);
        connectionsOutMap.put(connection.getIn(), outs);
    }

    private void addToConnectionsInMap(final Connection connection) {
        final IConnectable out = connection.getOut();
        List<ConnectableLink> ins = getConnectionsInMap().get(out);
        if (ins == null) {
            ins = new ArrayList<>();
        } else {
            for (final ConnectableLink in : ins) {
                if (in.getConnection().equals(connection)) {
                    return;
                }
            }
        }

        final ConnectableLink link = new ConnectableLink(connection.getIn(), connection);
        ins.add(link);
        connectionsInMap.put(connection.getOut(), ins);
    }

    public List<Connection> getCopyOfConnections() {
        if (connections == null) {
            connections = new ArrayList<>();
        }
        // Returns a read-only view, not a copy, so later changes to the list show through; a null
        // list is first replaced by an empty one.
        return Collections.unmodifiableList(connections);
    }

    public boolean add(final Connection connection) {

        log.debug("New link between {} and {}", connection.getIn(), connection.getOut());
        ConnectionCache.clear();

        // The maps are updated before the list, and the return value reflects only the list: false
        // means an equal connection was already stored, and the maps skip it too.
        addToConnectionsInMap(connection);
        addToConnectionsOutMap(connection);
        return addToConnectionsList(connection);
    }

    private boolean addToConnectionsList(final Connection connection) {
        if (connections.stream().noneMatch(c -> c.equals(connection))) {
            connections.add(connection);
            return true;
        }
        return false;
    }

    public boolean remove(final Connection connection) {

        log.debug("Remove link between {} and {}", connection.getIn(), connection.getOut());
        ConnectionCache.clear();
        // Links are removed by matching the opposite endpoint, not the connection object, so every
        // indexed link between this pair goes; emptied lists are dropped so no key maps to an
        // empty list.
        List<ConnectableLink> out = getConnectionsInMap().get(connection.getOut());
        if (out != null) {

            final Predicate<ConnectableLink> removeCondition = (ConnectableLink connectableLink) -> connectableLink
                .getConnectable().equals(connection.getIn());

            out.removeIf(removeCondition);
            if (out.isEmpty()) {
                getConnectionsInMap().remove(connection.getOut());
            }
        }
        List<ConnectableLink> in = getConnectionsOutMap().get(connection.getIn());
        if (in != null) {

            final Predicate<ConnectableLink> removeCondition = (ConnectableLink connectableLink) -> connectableLink
                .getConnectable().equals(connection.getOut());

            in.removeIf(removeCondition);
            if (in.isEmpty()) {
                getConnectionsOutMap().remove(connection.getIn());
            }
        }

        // The result comes from the list alone; the maps are cleaned even when the list held no
        // equal connection.
        return connections.remove(connection);
    }

    public void clear() {
        ConnectionCache.clear();
        connections.clear();
        // Nulling the maps makes the next lookup rebuild them from the now-empty list.
        connectionsInMap = null;
        connectionsOutMap = null;
    }

    public Connection findConnection(final IConnectable connectable, final Predicate<IConnectable> searchCondition) {
        // Looks first at the in endpoints of connections whose out side is this connectable, then
        // at the out endpoints of connections whose in side it is; the first counterpart that
        // passes the predicate decides the result.
        List<ConnectableLink> in = getConnectionsInMap().get(connectable);
        if (in != null) {
            for (final ConnectableLink connectableLink : in) {
                if (searchCondition.test(connectableLink.getConnectable())) {
                    return connectableLink.getConnection();
                }
            }
        }

        final List<ConnectableLink> out = getConnectionsOutMap().get(connectable);
        if (out != null) {
            for (final ConnectableLink connectableLink : out) {
                if (searchCondition.test(connectableLink.getConnectable())) {
                    return connectableLink.getConnection();
                }
            }
        }
        // When nothing matches, the result is a NullConnection with both ends null rather than
        // null itself.
        return new NullConnection(null, null);
    }

    public void setConnections(final IConnectable in, final List<IConnectable> outs) {
        // Every pair is checked before any connection is created, so one invalid output adds
        // nothing; add then skips connections already present.
        if (outs.stream().anyMatch(out -> isNonValideConnection(in, out))) {
            throw new IllegalArgumentException(
                "Connection not allowed between :" + in.getClass() + in.getName() + " and at least one output");
        }
        for (final IConnectable out : outs) {
            final Connection connection = new Connection(in, out);
            add(connection);
        }
    }


    public void setConnections(final List<IConnectable> ins, final IConnectable out) {
        if (ins.stream().anyMatch(in -> isNonValideConnection(in, out))) {
            throw new IllegalArgumentException(
                "Connection not allowed between :" + out.getClass() + out.getName() + " and at least one input");
        }

        for (final IConnectable in : ins) {
            final Connection connection = new Connection(in, out);
            add(connection);
        }
    }

    public static boolean isNonValideConnection(final IConnectable in, final IConnectable out) {
        // Rejects nulls and self-links, then requires each side to list the other's exact runtime
        // class; contains on getClass means a subclass does not match a listed parent. An empty
        // list on either side rejects the pair. Example: an in of class A and an out of class B
        // pass only if out lists A among its accepted in classes and in lists B among its out
        // classes.
        return in == null || out == null || in.equals(out) || out.getConnectableClassesIn().isEmpty()
            || !out.getConnectableClassesIn().contains(in.getClass()) || in.getConnectableClassesOut().isEmpty()
            || !in.getConnectableClassesOut().contains(out.getClass());
    }

    /**
     * Lombok supplies the accessors, equals, hashCode and the two-argument constructor;
     * connectable is the endpoint opposite the map key.
     */
    @Data
    @AllArgsConstructor
    protected static class ConnectableLink {
        IConnectable connectable;
        Connection connection;

    }

}

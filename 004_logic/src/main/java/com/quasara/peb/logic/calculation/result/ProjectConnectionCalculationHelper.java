package com.quasara.peb.logic.calculation.result;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Helper provides a virtual {@link Connection} between each {@link Producer} and the {@link IConsumer} it is connected to.
 */
public class ProjectConnectionCalculationHelper
{
    
    /**
     * Cache shared by all callers, keyed by consumer, holding one virtual connection per producer.
     * Entries persist until clearCalculationConnections() is called.
     */
    private static Map<IConsumer, List<Connection>> consumerProducerConnections = new HashMap<>();
    
    public static List<Connection> getConsumerProducerConnections(IConsumer entity)
    {
        if( consumerProducerConnections == null || consumerProducerConnections.get(entity) == null)
        {
            // Built once per consumer on first request. An empty list is cached as well, so later
            // changes to the project's connections are not seen until the cache is cleared.
            consumerProducerConnections.put(entity, generateNewConsumerProducerList(entity));
        }
        return consumerProducerConnections.get(entity);
    }
    
    private static List<Connection> generateNewConsumerProducerList(IConsumer entity)
    {
        List<Connection> toReturn = new ArrayList<>();
        // Connections are generated only under Systems2017; otherwise the consumer gets an empty
        // list.
        if (VersionDependantValues.getInstance().isSystems2017() )
        {
            ProjectConnectionsService projectConnectionsService = entity.getProjectConnectionsService(new Class[0]);
            for (Producer producer : projectConnectionsService.getProducers())
            {
                // The virtual connection copies only the generator preference type, taken from the
                // first real connection of this producer.
                Connection calculationConnection = new Connection(producer, entity);
                // set Connections only the attributes, which are used in the calculation
                calculationConnection.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, projectConnectionsService.getFirstConnection(producer).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, IElementAttributes.class), new Source[0]);
                toReturn.add(calculationConnection);
            }
        }
        return toReturn;
    }
    
    /**
     * Clears the Map with the cache of this Helper-class.
     */
    public static void clearCalculationConnections()
    {
        consumerProducerConnections.clear();
    }
    
    /** 
     * Looks up a Connection from the cache instead of all Project Connecions.
     * @return a Calculation Connection, which acts as a "fake" connection between producer and consumer or null, if no connection is present.
     */
    public static Connection getConnection(Producer producer, IConsumer consumer)
    { 
        // Does not fill the cache. It returns null for a consumer whose list was never requested
        // through getConsumerProducerConnections().
        if (consumerProducerConnections != null)
        {
            List<Connection> connections = consumerProducerConnections.get(consumer);
            if(connections != null){
                for(Connection consumerProducerConnection : connections){
                    // Matches on the producer via equals() and returns the first hit.
                    if(consumerProducerConnection.getIn().equals(producer)){
                        return consumerProducerConnection;
                    }
                }
            }
        }
        return null;
    }
}

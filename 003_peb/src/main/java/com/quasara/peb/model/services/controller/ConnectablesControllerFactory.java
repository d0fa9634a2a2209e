/*
 * Chooses the controller subclass for a connectable element from its role checks, and casts the
 * result unchecked to the caller's type parameter.
 */
package com.quasara.peb.model.services.controller;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;

public class ConnectablesControllerFactory {

    private ConnectablesControllerFactory() {
        // Should never be instantiated
    }

    /**
     * Checks run in the order producer, distributor, consumer, then container type, so an element
     * reporting more than one role gets the first match. Producers reject IN and consumers reject
     * OUT with an IllegalArgumentException; for example, a consumer requested with OUT throws
     * before any controller is built. An element matching none of the four also throws.
     */
    public static <T extends IConnectable> ConnectablesController<T> createConnectablesController(IConnectable element, Direction direction) {

        if (element.isProducer()) {
            if (Direction.IN == direction) {
                throw new IllegalArgumentException(
                        "Cannot create a ConnectablesController with direction IN for a Producer Only with OUT is acccepted: " + element);
            }
            return (ConnectablesController<T>) new ProducerController((Producer) element, direction);
        } else if (element.isDistributor()) {
            return (ConnectablesController<T>) new DistributorController((Distributor) element, direction);
        } else if (element.isConsumer()) {
            if (Direction.OUT == direction) {
                throw new IllegalArgumentException(
                        "Cannot create a ConnectablesController with direction OUT for a Consumer Only with IN is acccepted: " + element);
            }
            return (ConnectablesController<T>) new ConsumerController((IConsumer) element, direction);
        }
        else if (element instanceof CombilusExchangerDistributorContainer) {
            return (ConnectablesController<T>) new CombilusExchangerDistributorContainerController((CombilusExchangerDistributorContainer) element, direction);
        }
        throw new IllegalArgumentException("Unknown connectable element, cannot create table controller with" + element);
    }
}

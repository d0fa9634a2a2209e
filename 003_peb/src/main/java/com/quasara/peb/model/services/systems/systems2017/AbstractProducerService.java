/*
 * Holds one producer and answers connection questions for it. The constructor stores the producer
 * and the service options, then calls the subclass hook initialize, so subclass field initializers
 * have not run yet when that hook executes. Subclasses decide connectability and popups. The
 * single-connection rule is the predicate from onlyOneConnectionAllowed, which by default always
 * answers false.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractProducerService<T extends Producer> extends AbstractService {

    private static final Log log = LogFactory.getLog(AbstractProducerService.class);

    protected T producer;

    protected AbstractProducerService(T producer, ServiceOptions... serviceOptions) {
        this.producer = producer;
        this.addServiceOptions(serviceOptions);
        initialize();
    }

    abstract void initialize();

    public abstract boolean shouldShowPopup(Object newValue, IElementAttributes attributeToCheck);

    public boolean isLocalProducer() {
        return false;
    }

    public boolean isOnlyOneConnectionAllowed() {
        // Tests the overridable predicate against this service's own producer, with false as the
        // new value.
        return onlyOneConnectionAllowed().test(producer, false);
    }

    public abstract boolean areConnectable(IConnectable out, boolean usedForDBImport);

    public BiPredicate<Producer, Boolean> onlyOneConnectionAllowed() {
        return (producer, newValue) ->  false;
    }

    public List<IConnectable> getOtherConsumersThatNeedToBeDisconnected(IConsumer newSelection, Set<IConnectable> currentSelectedEntity) {
        // Copies the set so the caller's collection is not changed. Removing the new selection
        // leaves every other entry for the caller to disconnect; if newSelection is not in the
        // set, all entries come back.
        List<IConnectable> list = new ArrayList<>(currentSelectedEntity);
        list.remove(newSelection);
        return list;
    }
}

/*
 * Keeps one application-wide id map for physical objects, filled by two services that share its
 * counter. generateAllPhysicalId resets the counter to zero, so ids start at 1. It merges system
 * ids first and distributor ids after, so distributor elements get the higher numbers, and for an
 * element present in both maps the distributor id wins.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.core.AbstractElement;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PhysicalObjectIdentifierService {
    private static final Logger log = LogManager.getLogger(PhysicalObjectIdentifierService.class);
    private final Map<AbstractElement, Long> idMap = new HashMap<>();
    private final AtomicLong uniqueIndex = new AtomicLong();
    private final PhysicalSystemIdentifierService physicalSystemIdentifierService = new PhysicalSystemIdentifierService(uniqueIndex);
    private final PhysicalDistributorElementService physicalDistributorElementService = new PhysicalDistributorElementService(uniqueIndex);

    private static  PhysicalObjectIdentifierService instance = new PhysicalObjectIdentifierService();
    private PhysicalObjectIdentifierService() {}

    /**
     * Gives null for an element without an id, including any element looked up before
     * generateAllPhysicalId has run.
     */
    public Long retrieveId(AbstractElement abstractElement) {
        return idMap.get(abstractElement);
    }

    public void clearMapId(){
        uniqueIndex.set(0L);
        idMap.clear();
    }

    public void generateAllPhysicalId(){
        clearMapId();
        idMap.putAll(physicalSystemIdentifierService.generateAllSystemId());
        idMap.putAll(physicalDistributorElementService.generateAllDistributorElementId());
    }

    public static PhysicalObjectIdentifierService getInstance() {
        return instance;
    }
}

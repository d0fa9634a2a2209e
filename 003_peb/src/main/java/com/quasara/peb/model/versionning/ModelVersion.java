package com.quasara.peb.model.versionning;

import jakarta.persistence.Transient;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Counts the changes made to the model, one increment per committed transaction
 *
 */
public class ModelVersion implements Cloneable, Serializable {

    @Transient
    private static Logger log = LogManager.getLogger( ModelVersion.class );

    private Long version = 0L;

    public Long getVersion() {
        return version;
    }
    
    /**
     * Increments the model version.
     * 
     * @return the new version number
     * 
     */
    protected Long increment() {
        // A null version, e.g. from a deserialized instance, restarts the count from 0, so the
        // first increment gives 1.
        if (version == null) {
            version = 0L;
        }
        version = version + 1L;
        log.debug("model version incremented to: : [{}] ", version);
        return version;
    }

    @Override
    public ModelVersion clone() {
        try {
            // A shallow copy is enough here: Long is immutable and increment() replaces the field,
            // so the clone's count changes independently.
            return (ModelVersion) super.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Exception caught!", e);
        }
        return null;
    }
}

/*
 * Holds the calculation, element and exigence currently being worked on, separately for each
 * thread. Each thread gets its own empty context from getInstance the first time it asks, and its
 * values stay until that thread overwrites them.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;

public class DataManagerContext {

    private Calculation contextCalculation;
    private AbstractElement contextAbstractElement;
    private Exigence contextExigence;

    /**
     * A ThreadLocal rather than one shared instance, so values set on one thread are never visible
     * to another.
     */
    private static final ThreadLocal<DataManagerContext> instance = new ThreadLocal<DataManagerContext>() {
        @Override
        protected DataManagerContext initialValue() {
            return new DataManagerContext();
        }
    };

    
    public static DataManagerContext getInstance() {
        return instance.get();
    }


    public Calculation getContextCalculation() {
        return contextCalculation;
    }

    
    public void setContextCalculation(Calculation contextCalculation) {
        this.contextCalculation = contextCalculation;
    }

    
    public AbstractElement getContextAbstractElement() {
        return contextAbstractElement;
    }

    
    public void setContextAbstractElement(AbstractElement contextAbstractElement) {
        this.contextAbstractElement = contextAbstractElement;
    }

    
    public Exigence getContextExigence() {
        return contextExigence;
    }

    
    public void setContextExigence(Exigence contextExigence) {
        this.contextExigence = contextExigence;
    }

}

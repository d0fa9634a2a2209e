package com.quasara.peb.model.core;

import java.util.List;

/**
 * The Functional Part and the Functional zone should be treated together so I create this interface that brings
 * them together. Even if it is not using as much as I would think
 */
public interface IParoiContainer extends IElement {

    /**
     * Common access to parois, whatever the concrete container type.
     */
    public List<Paroi> getParois();

    public void remove(Paroi paroi);

    public void addParoi(Paroi paroi);
}

package com.quasara.peb.model.core;

/**
 * Marker interface.
 */
public interface EvacuationOpening extends IElement {
}

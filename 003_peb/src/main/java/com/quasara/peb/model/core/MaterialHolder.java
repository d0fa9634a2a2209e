/*
 * Marker interface that adds no members to IElement.
 */
package com.quasara.peb.model.core;

public interface MaterialHolder extends IElement {

}

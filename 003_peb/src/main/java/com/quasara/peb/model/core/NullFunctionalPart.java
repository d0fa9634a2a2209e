/*
 * Marker-tagged empty functional part that adds no behaviour to FunctionalPart.
 */
package com.quasara.peb.model.core;

public class NullFunctionalPart extends FunctionalPart implements NullObject {

}

/*
 * Declares an empty configuration type with no fields or behaviour.
 */
package com.quasara.peb.model.report.core;

public class GraphicConfiguration {

}

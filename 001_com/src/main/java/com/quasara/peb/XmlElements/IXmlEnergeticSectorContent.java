/*
 * Empty marker for energetic-sector content; unlike its sibling interfaces it extends nothing.
 */
package com.quasara.peb.XmlElements;

public interface IXmlEnergeticSectorContent { }

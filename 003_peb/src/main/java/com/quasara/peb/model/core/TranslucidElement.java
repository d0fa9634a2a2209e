/*
 * Contract for light-transmitting elements: their protections, the wall (Paroi) they belong to,
 * and whether protection and shading angle are unavailable.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.elements.Protection;

import java.util.List;

public interface TranslucidElement extends ElementAttributeContainer, IContextHolder, NamedObject {
	public List<Protection> getProtections();
	public Paroi getParoi();
	public boolean isProtectionAndShadyAngleUnavailable();
}

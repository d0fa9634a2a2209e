/*
 * Marker interface that adds no members beyond IElement.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.IElement;

public interface ISharable extends IElement {

}

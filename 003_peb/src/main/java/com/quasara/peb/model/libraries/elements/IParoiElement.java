/*
 * An element exposing both its ParoiType and its Paroi through two getters.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;

public interface IParoiElement extends IElement {

	ParoiType getParoiType();

	Paroi getParoi();
}

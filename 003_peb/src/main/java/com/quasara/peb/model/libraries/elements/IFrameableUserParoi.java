/*
 * A paroi element contract that combines attribute, context and name access with a getter for its
 * list of visible Frame objects.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.NamedObject;

import java.util.List;

public interface IFrameableUserParoi extends ElementAttributeContainer, IContextHolder, NamedObject, IParoiElement {

	List<Frame> getVisibleFrames();
}

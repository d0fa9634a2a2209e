/*
 * Contract for an element holding systems of type T, with add, remove, replace and list access. A
 * default method checks by reflection whether a given system belongs in this kind of container.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ISystem;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public interface ISystemContainer<T extends ISystem> extends IContextHolder, ElementAttributeContainer, IElement {

    void addToContainer(T system);

    void removeFromContainer(T system);

    boolean replace(T oldSystem, T newSystem);

    List<T> getSystems();

    default boolean isCorrectContainerForElement(AbstractSystem system) {
        Type type;
        try {
            // Reads the generic return type of the runtime class's public getSystems. For example,
            // HumidificationSystem declares List<HeatProductionSystem>, so any
            // HeatProductionSystem or subclass yields true.
            final Method getSystemsMethod = this.getClass().getMethod("getSystems");
            Type genericReturnType = getSystemsMethod.getGenericReturnType();
            // A raw, non-parameterized return type, or a missing method, yields false rather than
            // an exception.
            if (!(genericReturnType instanceof ParameterizedType)) return false;
            type = ((ParameterizedType) genericReturnType).getActualTypeArguments()[0];
            Class typeArgClass = ((Class) type);
            return typeArgClass.isAssignableFrom(system.getClass());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}

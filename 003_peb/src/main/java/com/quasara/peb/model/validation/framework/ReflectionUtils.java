/*
 * Static helpers that reach non-public members by reflection. Field lookups climb from the given
 * class up to Object and turn off access checks on the first match. Construction uses
 * getDeclaredConstructor, so private constructors work as well. Construction and field access
 * failures come back as unchecked IllegalStateException, while the method helpers let the checked
 * reflection exceptions through.
 */
package com.quasara.peb.model.validation.framework;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers: object creation, field access (private fields of the class or its
 * superclasses) and method calls. Instantiation and field access failures are rethrown as
 * IllegalStateException.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	public static <T> T instantiateClassUsingDefaultConstructor(Class<T> clazz) {
		// Zero-length type and argument arrays select the no-argument constructor.
		return instantiateClassUsingParameterizedConstructor(clazz, new Class[0], new Object[0]);
	}

	public static <T> T instantiateClassUsingParameterizedConstructor(Class<T> clazz, Class<?>[] parameterTypes, Object[] args) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot instantiate " + clazz.getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot instantiate " + clazz.getName(), e);
		}
	}

	/**
	 * Sets the named field (declared in the object's class or a superclass) to the value.
	 */
	public static void setField(Object target, String fieldName, Object value) {
		// The lookup starts from the target's runtime class, so a field declared in a superclass
		// is found as well. A null target throws before any lookup.
		setField(target.getClass(), target, fieldName, value);
	}

	public static Object getFieldValue(Object target, String fieldName) {
		try {
			return findField(target.getClass(), fieldName).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot read " + fieldName, e);
		}
	}

	/**
	 * Sets to null the field declared in the given class (static when target is null).
	 */
	public static void clearDeclaredField(Class<?> clazz, Object target, String fieldName) {
		// A null target only works for a static field; for an instance field, Field.set throws
		// NullPointerException, which is not caught here.
		setField(clazz, target, fieldName, null);
	}

	/**
	 * Calls a method of any visibility without argument, declared in the class or a superclass.
	 */
	public static Object invokePrivateMethod(Class<?> clazz, Object target, String methodName)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// The first class in the walk that declares a no-argument method of that name wins, so a
		// subclass method hides one of the same name in a superclass.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName);
				method.setAccessible(true);
				return method.invoke(target);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		// Reached only when no class up to Object declares a no-argument method of that name.
		throw new NoSuchMethodException(clazz.getName() + "." + methodName + "()");
	}

	/**
	 * Calls the public method of the class with the given parameter types.
	 */
	public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// getMethod only sees public methods, including inherited ones, unlike
		// invokePrivateMethod.
		return clazz.getMethod(methodName, parameterTypes).invoke(target, args);
	}

	public static Object invokeMethodNoArguments(Class<?> clazz, Object target, String methodName)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		return invokeMethod(clazz, target, methodName, new Class[0], new Object[0]);
	}

	private static void setField(Class<?> clazz, Object target, String fieldName, Object value) {
		try {
			findField(clazz, fieldName).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot set " + fieldName, e);
		}
	}

	private static Field findField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Unchecked, unlike the NoSuchMethodException thrown by the method helpers.
		throw new IllegalStateException("no field " + fieldName + " in " + clazz.getName());
	}
}

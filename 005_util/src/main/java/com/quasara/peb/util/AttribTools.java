/*
 * Builds bean-style method names from field and class names (get/is, set, add, plural list getters
 * and updaters) and uses reflection to find and call those methods on any object. Lookup by
 * argument values goes through getBestMatchingMethod, which keeps the public methods with the
 * wanted name and grades them with parameterTypesMatch. The getGenericClass helpers recover a type
 * argument by parsing the text of a generic type. Most failures are caught and logged, leaving
 * null, an empty list or no call.
 */
package com.quasara.peb.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttribTools {

	private static final Logger log = LogManager.getLogger(AttribTools.class);

	/**
	 * Upper-cases only the first character, so "firstName" gives "FirstName"; null gives null.
	 */
	public static String getCapitalizedWord(String base) {
		if (base != null) {
			char[] stringArray = base.toCharArray();
			stringArray[0] = Character.toUpperCase(stringArray[0]);
			return String.valueOf(stringArray);
		} else {
			return null;
		}
	}

	public static Method getGetter(Class cls, String fieldName, Class<?>... args) {
		Method m = null;

		try {
			// The test holds when cls is Collection itself or a supertype such as Iterable or
			// Object; the getter is then named from cls's simple name, and fieldName and args are
			// ignored.
			if (cls.isAssignableFrom(Collection.class)) {
				m = cls.getMethod(getListGetterName(cls));
			} else {
				// Tries getX first and then isX: "active" looks up getActive, then isActive, both
				// with parameter types args; if neither exists, the error is logged and null is
				// returned.
				try {
					m = cls.getMethod("get" + getCapitalizedWord(fieldName), args);

				} catch (NoSuchMethodException e) {
					m = cls.getMethod("is" + getCapitalizedWord(fieldName), args);

				}
			}

		} catch (NoSuchMethodException e) {
			log.error("Exception caught!", e);
		}
		return m;
	}

	/**
	 * The setter is chosen by the runtime classes of argument, and null comes back when no
	 * overload fits.
	 */
	public static Method getSetter(Class<?> clazz, String fieldName, Object... argument) {
		try {
			String methodName = getSetterName(clazz, fieldName);

			return getBestMatchingMethod(clazz, methodName, argument);
		} catch (NoSuchMethodException e) {
			log.error("Exception caught!", e);
		}
		return null;
	}

	public static String getSetterName(String base) {
		String name = "set";
		name += getCapitalizedWord(base);
		return name;
	}

	/**
	 * Collection types, tested as in getGetter, get an adder name ("addItem") instead of a setter
	 * name ("setItem").
	 */
	public static String getSetterName(Class cls, String fieldName) {
		String name;
		if (cls.isAssignableFrom(Collection.class)) {
			name = getListAdderName(fieldName);
		} else {
			name = getSetterName(fieldName);
		}

		return name;
	}

	public static String getListGetterName(Class cls) {
		String base = cls.getSimpleName();
		return getListGetterName(base);
	}

	public static String getListGetterName(String base) {
		return getListGetterName("", base);
	}

	/**
	 * Appends "es" after a trailing s and "s" otherwise, with prefix between "get" and the word:
	 * ("", "Address") gives getAddresses, and ("All", "item") gives getAllItems.
	 */
	public static String getListGetterName(String prefix, String base) {
		if (base != null) {

			if (base.endsWith("s")) {
				return "get" + prefix + getCapitalizedWord(base) + "es";
			} else {
				return "get" + prefix + getCapitalizedWord(base) + "s";
			}

		} else {
			return null;
		}
	}

	/**
	 * Unlike the other name builders, a null base gives an empty string instead of null.
	 */
	public static String getListAdderName(String base) {

		if (base != null) {
			return "add" + getCapitalizedWord(base);
		} else {
			return "";
		}
	}

	/**
	 * Any non-null base gives plain "remove"; base only decides between that and null.
	 */
	public static String getListRemoverName(String base) {
		if (base != null) {
			return "remove";
		} else {
			return null;
		}

	}

	/**
	 * Same pluralization as getListGetterName: "status" gives updateStatuses.
	 */
	public static String getListUpdateName(String base) {
		if (base != null) {
			if (base.endsWith("s")) {
				return "update" + getCapitalizedWord(base) + "es";
			} else {
				return "update" + getCapitalizedWord(base) + "s";
			}
		} else {
			return null;
		}

	}

	/**
	 * Takes the text of the generic type between the first '<' and the first '>': a field
	 * List<java.lang.String> yields "java.lang.String", which is loaded with Class.forName. A
	 * non-generic field gives null, and text such as Map<String, Foo> fails to load, is logged and
	 * also gives null.
	 */
	public static Class getGenericClass(Field field) {
		Class cls = null;
		if (field != null) {
			String genericString = field.getGenericType().toString();
			int startIndex = -1, endIndex = -1;
			if ((startIndex = genericString.indexOf("<")) >= 0 && (endIndex = genericString.indexOf(">")) >= 0) {
				genericString = genericString.substring(startIndex + 1, endIndex);
				if (genericString != null) {
					try {
						cls = Class.forName(genericString);
					} catch (ClassNotFoundException e) {
						log.error("Exception caught!", e);
					}
				}
			}
		}
		return cls;
	}

	/**
	 * Reads the type argument that the list's class gives its superclass: new ArrayList<Foo>() {}
	 * gives Foo. A plain ArrayList only has AbstractList<E>, whose E is logged and gives null.
	 */
	public static Class getGenericClass(List list) {
		Class cls = null;
		if (list != null) {
			String genericString = list.getClass().getGenericSuperclass().toString();
			int startIndex = -1, endIndex = -1;
			if ((startIndex = genericString.indexOf("<")) >= 0 && (endIndex = genericString.indexOf(">")) >= 0) {
				genericString = genericString.substring(startIndex + 1, endIndex);
				if (genericString != null) {
					try {
						cls = Class.forName(genericString);
					} catch (ClassNotFoundException e) {
						log.error("Exception caught!", e);
					}
				}
			}
		}
		return cls;
	}

	/**
	 * Same parsing applied to the declared return type, so a method returning List<String> gives
	 * String.class.
	 */
	public static Class getMethodGenericClass(Method method) {
		Class cls = null;
		if (method != null) {
			String genericString = method.getGenericReturnType().toString();
			int startIndex = -1, endIndex = -1;
			if ((startIndex = genericString.indexOf("<")) >= 0 && (endIndex = genericString.indexOf(">")) >= 0) {
				genericString = genericString.substring(startIndex + 1, endIndex);
				if (genericString != null) {
					try {
						cls = Class.forName(genericString);
					} catch (ClassNotFoundException e) {
						log.error("Exception caught!", e);
					}
				}
			}
		}
		return cls;
	}

	public static String getUnCapitalizedWord(String base) {
		if (base != null) {
			char[] stringArray = base.toCharArray();
			stringArray[0] = Character.toLowerCase(stringArray[0]);
			return String.valueOf(stringArray);
		} else {
			return null;
		}
	}

	/**
	 * Method.invoke accepts the null argument array for getters without parameters.
	 */
	public static Object executeGetter(Object target, String fieldName) {
		return executeGetter(target, fieldName, null);
	}

	/**
	 * args gives the parameter types used to find the getter, and argument gives the values passed
	 * to it. A null result may mean no getter, a failed call that was logged, or a getter that
	 * returned null.
	 */
	public static Object executeGetter(Object target, String fieldName, Object[] argument, Class<?>... args) {
		Object returned = null;
		Method m = AttribTools.getGetter(target.getClass(), fieldName, args);
		if (m != null) {
			try {
				returned = m.invoke(target, argument);
			} catch (Exception exception) {
				log.error("Exception caught!", exception);
			}
		}
		return returned;
	}

	/**
	 * Returns what the setter returns, which is null for a void setter and also when no setter was
	 * found or the call failed.
	 */
	public static Object executeSetter(Object target, String fieldName, Object[] argument) {
		Object returned = null;

		Method m = AttribTools.getSetter(target.getClass(), fieldName, argument);

		if (m != null) {
			try {
				returned = m.invoke(target, argument);
			} catch (Exception exception) {
				log.error("Exception caught!", exception);
			}
		}
		return returned;
	}

	/**
	 * Always uses the plain "set" name, even for collection types, and does nothing when no
	 * overload accepts elementToAdd's class.
	 */
	public static void setElement(Object container, Object elementToAdd, String fieldName) {
		try {
			Method setterMethod = getBestMatchingMethod(container.getClass(), getSetterName(fieldName), elementToAdd);
			if (setterMethod != null) {
				setterMethod.invoke(container, elementToAdd);
			}

		} catch (NoSuchMethodException noSuchMethodException) {
			log.error("noSuchMethodException was thrown because method doesn't exist for container/element:{}/{}",
					container, elementToAdd, noSuchMethodException);
		}

		catch (Exception e) {
			log.error("Error while setting '{}' on container '{}'.", elementToAdd, container, e);
		}
	}

	public static void addElementToList(Object container, Object element) {
		addElementToList(container, element, element.getClass().getSimpleName());
	}

	public static void addElementToList(Object container, Object elementToAdd, String name) {
		try {
			Method adderMethod = getBestMatchingMethod(container.getClass(), AttribTools.getListAdderName(name),
					elementToAdd);
			adderMethod.invoke(container, elementToAdd);

		} catch (NoSuchMethodException noSuchMethodException) {
			log.error("noSuchMethodException was thrown because method doesn't exist for container/element:{}/{}",
					container, elementToAdd, noSuchMethodException);
		}

		catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	public static void removeElementFromList(Object container, Object element) {
		try {

			String name = AttribTools.getListRemoverName(element.getClass().getSimpleName());
			// getMethod requires the parameter type to equal the element's runtime class, so
			// remove(Object) is not found for a Foo element; such failures are logged.
			Method removerMethod = container.getClass().getMethod(name, element.getClass());
			removerMethod.invoke(container, element);

		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	/**
	 * The getter is named from clazz's simple name, so Foo gives getFoos. Any failure is logged
	 * and an immutable empty list is returned.
	 */
	public static <T> Collection<T> getElements(Object container, Class<T> clazz) {
		String name = AttribTools.getListGetterName(clazz);
		try {
			Method listGetterMethod = container.getClass().getMethod(name);
			return (Collection<T>) listGetterMethod.invoke(container);

		} catch (Exception e) {
			log.error("Exception caught!", e);
		}

		return Collections.emptyList();
	}

	public static Method getListAdderMethod(Class cls, String fieldName, Object element) throws NoSuchMethodException {
		return getBestMatchingMethod(cls, getListAdderName(fieldName), element);
	}

	public static Method getListRemoverMethod(Class cls, String fieldName, Object element)
			throws NoSuchMethodException {
		return getBestMatchingMethod(cls, getListRemoverName(fieldName), element);
	}

	/**
	 * getMethods includes inherited public methods. If any candidate grades EXACT_MATCH, one of
	 * those is returned; otherwise an ASSIGNABLE_FROM one is returned, and null if none fits. Ties
	 * come out of a HashMap, so for add(List) and add(Collection) with an ArrayList argument,
	 * either may win.
	 */
	public static Method getBestMatchingMethod(Class cls, String methodName, Object... args)
			throws NoSuchMethodException {
		List<Object> params = args.length > 0 ? Arrays.asList(args) : new ArrayList<Object>();
		Map<Method, ParameterTypeFilter> bestMatchesMap = new HashMap<Method, ParameterTypeFilter>();
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(methodName)) {
				ParameterTypeFilter parameterTypeFilter = parameterTypesMatch(method, params);
				if (!parameterTypeFilter.equals(ParameterTypeFilter.NO_MATCH)) {
					bestMatchesMap.put(method, parameterTypeFilter);
				}
			}

		}

		if (!bestMatchesMap.isEmpty()) {
			boolean returnExactMatch = bestMatchesMap.containsValue(ParameterTypeFilter.EXACT_MATCH);
			Optional<Map.Entry<Method, ParameterTypeFilter>> first = bestMatchesMap.entrySet().stream().filter(
					methodMatchTypeEntry -> methodMatchTypeEntry.getValue() == (returnExactMatch
							? ParameterTypeFilter.EXACT_MATCH : ParameterTypeFilter.ASSIGNABLE_FROM))
					.findFirst();
			if (first.isPresent()) {
				return first.get().getKey();
			}
		}

		return null;

	}

	/**
	 * Starts at EXACT_MATCH and grades each argument: a List parameter with an ArrayList value
	 * gives ASSIGNABLE_FROM, an ArrayList parameter stays EXACT_MATCH, and a String parameter
	 * gives NO_MATCH.
	 */
	private static ParameterTypeFilter parameterTypesMatch(Method method, List<Object> params) {
		Class<?>[] parameterTypes = method.getParameterTypes();
		if (parameterTypes.length != params.size()) {
			return ParameterTypeFilter.NO_MATCH;
		}

		ParameterTypeFilter toReturn = ParameterTypeFilter.EXACT_MATCH;
		for (int i = 0; i < params.size(); i++) {
			Class<?> parameterType = parameterTypes[i];
			Object parameterValue = params.get(i);
			// A null value fits any reference parameter but no primitive one.
			if (parameterValue == null) {
				if (!parameterType.isPrimitive()) {
					return ParameterTypeFilter.ASSIGNABLE_FROM;
				} else {
					return ParameterTypeFilter.NO_MATCH;
				}
			}
			if (!parameterType.equals(parameterValue.getClass())) {

				if (!parameterType.isAssignableFrom(parameterValue.getClass())) {
					return ParameterTypeFilter.NO_MATCH;
				} else {
					toReturn = ParameterTypeFilter.ASSIGNABLE_FROM;
				}

			}
		}
		return toReturn;

	}

	/**
	 * EXACT_MATCH beats ASSIGNABLE_FROM in getBestMatchingMethod, and NO_MATCH drops the method.
	 */
	public enum ParameterTypeFilter {
		ASSIGNABLE_FROM, EXACT_MATCH, NO_MATCH
	}
}

package com.quasara.peb.model.versionning;

import com.quasara.peb.util.GlobalValues;

import java.lang.reflect.Method;

/**
 * Util used to invoke the latest method version corresponding to the current calculations version and axis.<br>
 * It decouples the calculations versions from the method names.
 *
 *
 */
public class VersionInvoker {

	private static final VersionInvoker instance = new VersionInvoker();

	private VersionFinder versionFinder;
	
	public static VersionInvoker getInstance() {
		// Each call rebinds the shared instance to VersionDependantValues. This replaces any
		// finder the shared instance had before.
		instance.versionFinder = VersionDependantValues.getInstance();
		return instance;
	}

	/**
	 * Creates a separate invoker that uses the given version finder instead of the shared instance.
	 */
	public static VersionInvoker getInstance(VersionFinder versionFinder) {
		// A new instance on every call, so a custom finder never touches the shared singleton.
		VersionInvoker invoker = new VersionInvoker();
		invoker.versionFinder = versionFinder;
		return invoker;
	}

	private VersionInvoker() {
		//Singleton
	}

	/**
	 * Invoke the corresponding method (it should be unique) at the corresponding version on the default axis.
	 * 
	 * @param o
	 *            the object on which the method is invoked
	 * @param args
	 *            the arguments passed to the method
	 * @return the result {@link Object}
	 */
	public Object invokeVersionedMethod(Object o, Object... args) {
		return invokeVersionedMethod(o, Discriminator.DEFAULT, args);
	}

	/**
	 * Invoke the corresponding method at the corresponding version (it should be unique) on the given axis.
	 * 
	 * @param o
	 *            the object on which the method is invoked
	 * @param discriminator
	 *            the defined axis the method has to be used
	 * @param args
	 *            the arguments passed to the method
	 * @return the result {@link Object}
	 */
	public Object invokeVersionedMethod(Object o, Discriminator discriminator, Object... args) {
		final CalculationsVersion currentVersion = versionFinder.getCurrentVersion();
		Method method;
		// Debug mode uses the slower lookup, which also fails when two methods match the same
		// version and axis.
		if (GlobalValues.isDebug) {
			method = getMethodWithCheck(currentVersion, discriminator, o.getClass());
		} else {
			method = getMethod(currentVersion, discriminator, o.getClass());
		}
		try {
			// Any failure is wrapped in a RuntimeException. An exception thrown by the target
			// method itself arrives wrapped in InvocationTargetException as the cause.
			return method.invoke(o, args);
		} catch (Exception e) {
			throw new RuntimeException("error invoking method " + method.getName() + "] on class [" + o.getClass() + "]", e);
		}
	}

	/**
	 * Get the corresponding method to the current version and current axis<br>
	 * No check of any kind will be done.
	 * 
	 * @param version the version to start the search from
	 * @param discriminator the defined axis
	 * @param clazz the class to look in
	 * @return the target method
	 */
	private Method getMethod(CalculationsVersion version, Discriminator discriminator, Class clazz) {
		// Searches from the current version back to V1. Example: with methods annotated V1 and V3,
		// current V3 or V4 selects the V3 method and current V2 selects the V1 method.
		// getMethods() sees only public methods, including inherited ones. If several match the
		// same version, the first one returned wins, and that order is not specified.
		for (; version != null; version = version.getPrevious()) {
			// Check every version
			for (Method method : clazz.getMethods()) {
				CalculationVersion calculationVersion = method.getAnnotation(CalculationVersion.class);
				if (calculationVersion != null) {
					if (calculationVersion.discriminator() == discriminator) {
						if (calculationVersion.version() == version) {
							// Working method found
							return method;
						}
					}
				}
			}
		}
		throw new RuntimeException("no method defined");
	}

	/**
	 * Like {@link VersionInvoker#getMethod(CalculationsVersion, Discriminator, Class)} with checks:
	 * <ul>
	 * <li>only one method can have the same axis</li>
	 * <li>one method should be defined on a given axis</li>
	 * </ul>
	 * 
	 * @param version the version to start the search from
	 * @param discriminator the defined axis
	 * @param clazz the class to look in
	 * @return the target method
	 */
	private Method getMethodWithCheck(CalculationsVersion version, Discriminator discriminator, Class clazz) {
		// The duplicate check covers only the newest version that has a match. Older versions are
		// never reached once a method is found.
		for (; version != null; version = version.getPrevious()) {
			// Check every version
			Method methodFound = null;
			for (Method method : clazz.getMethods()) {
				CalculationVersion calculationVersion = method.getAnnotation(CalculationVersion.class);
				if (calculationVersion != null) {
					if (calculationVersion.discriminator() == discriminator) {
						if (calculationVersion.version() == version) {
							if (methodFound == null) {
								// Working method found
								methodFound = method;
							} else {
								throw new RuntimeException("already found a method that matches!! One must die");
							}
						}
					}
				}
			}
			if (methodFound != null) {
				// Valid method found
				return methodFound;
			}
		}
		throw new RuntimeException("no method defined");
	}
	
	
}

/*
 * Caches JAXBContext instances in a static map keyed by the set of bound classes, so repeated
 * calls with the same classes reuse one context.
 */
package com.quasara.peb.util.jaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReusableJAXBContext {

	/**
	 * Set keys ignore order and repeats, so get(A, B) and get(B, A, A) share one context.
	 */
	private static Map<Set<Class<?>>, JAXBContext> cachedContexts = new HashMap<>();

	public static JAXBContext get(Class<?> mainType, Class<?>... contextTypes) throws JAXBException {
		Set<Class<?>> contextClasses = new HashSet<>();
		contextClasses.add(mainType);
		contextClasses.addAll(Arrays.asList(contextTypes));
		// Lookup and creation run under one lock, so two threads never build the same context
		// twice.
		synchronized (cachedContexts) {
			JAXBContext cachedContext = cachedContexts.get(contextClasses);
			if (cachedContext == null) {
				cachedContext = JAXBContext.newInstance(contextClasses.toArray(new Class[contextClasses.size()]));
				cachedContexts.put(contextClasses, cachedContext);
			}
			return cachedContext;
		}
	}
	
	public static void clearCache() {
		synchronized (cachedContexts) {
			cachedContexts.clear();
		}
	}
}

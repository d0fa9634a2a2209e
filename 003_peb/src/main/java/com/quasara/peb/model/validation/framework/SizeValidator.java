/*
 * Singleton AnnotationValidator for the Size annotation. Each entry point first keeps the
 * applicable limits, dropping those of other regions or of later regulation periods. It then
 * compares the smallest remaining max with the length of the value's toString. A value that is too
 * long is rejected under the Size's fieldName or the property name, with a message built from the
 * label and the limit. Lookup failures are logged and skipped rather than thrown.
 */
package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Checks the @Size limits (maximum text length) of fields, getters and attribute keys. A limit
 * applies when its region is ALL or the element's region, and while the project's request date
 * is not after its validUntilRegulationPeriod.
 */
public class SizeValidator implements AnnotationValidator {

	private static final Logger log = LogManager.getLogger(SizeValidator.class);

	private static final String ERROR_CODE = "size";
	private static final String ERROR_KEY = "validation.error.string.too.long";

	private static final SizeValidator instance = new SizeValidator();

	private SizeValidator() {
	}

	public static SizeValidator getInstance() {
		return instance;
	}

	/**
	 * Checks every @Size field (whole class hierarchy) and public getter of the element whose
	 * annotation asks for automatic validation.
	 */
	@Override
	public void validateFieldsAndMethods(AbstractElement element, IErrors errors) {
		// Fields are collected from every class up to Object, because getDeclaredFields misses
		// inherited fields. Getters come from getMethods, which only returns public methods but
		// includes inherited ones.
		for (Class<?> c = element.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Size size = field.getAnnotation(Size.class);
				if (size != null && size.validateAutomatically()) {
					check(element, field.getName(), readField(element, field), new Annotation[] { size }, errors);
				}
			}
		}
		for (Method method : element.getClass().getMethods()) {
			Size size = method.getAnnotation(Size.class);
			// Bridge methods are skipped so a covariant getter is not checked twice, and a method
			// with parameters cannot be called without arguments.
			if (size != null && size.validateAutomatically() && !method.isBridge() && method.getParameterCount() == 0) {
				check(element, propertyName(method.getName()), invoke(element, method), new Annotation[] { size }, errors);
			}
		}
	}

	/**
	 * Checks the @Size of the named field, declared in the element's class or a superclass.
	 */
	@Override
	public void validateField(AbstractElement element, String fieldName, IErrors errors) {
		Field field = findField(element.getClass(), fieldName);
		if (field == null) {
			log.error("field [{}] not found on {}", fieldName, element.getClass().getName());
			return;
		}
		// All annotations of the field are passed and check keeps only the Size ones, so a field
		// without Size passes silently.
		check(element, fieldName, readField(element, field), field.getAnnotations(), errors);
	}

	/**
	 * Checks the @Size of the named public no-argument getter.
	 */
	public void validateMethod(AbstractElement element, String methodName, IErrors errors) {
		Method method;
		try {
			method = element.getClass().getMethod(methodName);
		} catch (NoSuchMethodException e) {
			log.error("method [{}] not found on {}", methodName, element.getClass().getName());
			return;
		}
		check(element, propertyName(methodName), invoke(element, method), method.getAnnotations(), errors);
	}

	/**
	 * Checks the @Size put on the attribute key against the element's value for it.
	 */
	public void validateElementAttribute(AbstractElement element, IElementAttributes key, IErrors errors) {
		// With no applicable Size, max stays Integer.MAX_VALUE, which no string length exceeds, so
		// nothing is rejected.
		int max = maxLength(retainApplicableAnnotations(element, AttributeHelper.getAnnotationsForAttribute(key)));
		Object value = element.getAttributeValue(key);
		// For example, with max 50 a 51-character value is rejected and a value of exactly 50
		// passes.
		if (value != null && value.toString().length() > max) {
			errors.extendedRejectValue(key, ERROR_CODE, Messages.getError(ERROR_KEY, key.getAttribLabel(), max), element);
		}
	}

	/**
	 * Keeps the Size annotations that apply to the element: region ALL or the element's region,
	 * and a request date up to validUntilRegulationPeriod (an unknown request date keeps it).
	 */
	@Override
	public Annotation[] retainApplicableAnnotations(AbstractElement element, Annotation[] annotations) {
		List<Annotation> retained = new ArrayList<>();
		// A null array gives an empty result instead of a NullPointerException.
		if (annotations == null) {
			return new Annotation[0];
		}
		for (Annotation annotation : annotations) {
			if (annotation instanceof Size size && isRegionApplicable(element, size.region()) && isPeriodApplicable(size)) {
				retained.add(annotation);
			}
		}
		return retained.toArray(new Annotation[0]);
	}

	private boolean isRegionApplicable(AbstractElement element, Region[] regions) {
		for (Region region : regions) {
			// An element for which isVL, isRW and isRB are all false only gets limits marked ALL.
			if (region == Region.ALL || (region == Region.VL && element.isVL()) || (region == Region.RW && element.isRW())
					|| (region == Region.RB && element.isRB())) {
				return true;
			}
		}
		return false;
	}

	private boolean isPeriodApplicable(Size size) {
		ElementAttributes until = size.validUntilRegulationPeriod();
		if (until == ElementAttributes.UNKNOW) {
			return true;
		}
		ElementAttributes requestDate = VersionDependantValues.getInstance().getRequestDate();
		// This compares enum declaration order: a request date declared at or before until keeps
		// the limit, and a later one drops it.
		return requestDate == null || requestDate.compareTo(until) <= 0;
	}

	private void check(AbstractElement element, String defaultField, Object value, Annotation[] annotations, IErrors errors) {
		Annotation[] sizes = retainApplicableAnnotations(element, annotations);
		// A null value never exceeds a limit, so an unset text field always passes.
		if (sizes.length == 0 || value == null) {
			return;
		}
		int max = maxLength(sizes);
		if (value.toString().length() > max) {
			// The field name comes from the first applicable annotation only, while max is the
			// smallest of all of them.
			String fieldName = ((Size) sizes[0]).fieldName();
			String field = fieldName.isEmpty() ? defaultField : fieldName;
			// Spring reads the rejected value through the bean property, so it must have a getter.
			if (new ExtendedBeanWrapperImpl(element).isReadableProperty(field)) {
				errors.extendedRejectValue(field, ERROR_CODE, Messages.getError(ERROR_KEY, Messages.getAttribLabel(field), max), element);
			} else {
				log.error("value of {} on {} is too long but has no getter", field, element.getClass().getName());
			}
		}
	}

	/**
	 * Starting at Integer.MAX_VALUE makes an empty array mean no limit; for example, limits of 100
	 * and 35 give 35.
	 */
	private static int maxLength(Annotation[] sizes) {
		int max = Integer.MAX_VALUE;
		for (Annotation a : sizes) {
			max = Math.min(max, ((Size) a).max());
		}
		return max;
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// Unlike the ReflectionUtils lookup, a missing field gives null here, and
				// validateField logs that case.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Object readField(Object target, Field field) {
		try {
			// setAccessible lets private fields be read. Any failure is logged and read as null,
			// which check treats as passing.
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException | RuntimeException e) {
			log.error("cannot read field {}", field.getName(), e);
			return null;
		}
	}

	private static Object invoke(Object target, Method method) {
		try {
			return method.invoke(target);
		} catch (ReflectiveOperationException | RuntimeException e) {
			log.error("cannot call {}", method.getName(), e);
			return null;
		}
	}

	private static String propertyName(String methodName) {
		// For example, getStreetName gives streetName and isEmpty gives empty. A bare get or is
		// keeps the whole method name, because the stripped name would be empty.
		String name = methodName.startsWith("get") ? methodName.substring(3) : methodName.startsWith("is") ? methodName.substring(2) : methodName;
		return name.isEmpty() ? methodName : Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}
}

/*
 * A single shared instance holds an identity map from imported report objects to the model
 * elements they were resolved to. The import adds pairs through map, and getMappedClasses reads
 * them to tell which model classes a report object stands for. Entries stay until
 * clearMappingModel is called, so pairs from one import remain visible after it ends.
 */
package com.quasara.peb.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import peb.bcca.XmlProject;
import peb.bcca.XmlReportElement;

/**
 * Links the objects of an imported ventilation report to the model: the mapping model holds, for
 * the import in progress, the model element each report element was resolved to; the class
 * mapping tells which model classes a report object stands for.
 */
public class BCCAMappingService {

	private static final BCCAMappingService INSTANCE = new BCCAMappingService();

	/**
	 * Keys are compared by identity, so two report objects with equal content remain separate
	 * entries.
	 */
	private final Map<Object, AbstractElement> mappingModel = new IdentityHashMap<>();

	private BCCAMappingService() {
	}

	public static BCCAMappingService getInstance() {
		return INSTANCE;
	}

	void map(Object xmlObject, AbstractElement element) {
		mappingModel.put(xmlObject, element);
	}

	AbstractElement getMappedElement(Object xmlObject) {
		return mappingModel.get(xmlObject);
	}

	/**
	 * Model classes the report object stands for, most specific first: the class chain of the
	 * element it is mapped to, down to AbstractElement; else FunctionalZone for a report, the
	 * selected classes named by an element's type; an empty list for any other object.
	 */
	public List<Class<? extends AbstractElement>> getMappedClasses(Object xmlObject) {
		List<Class<? extends AbstractElement>> classes = new ArrayList<>();
		AbstractElement mapped = mappingModel.get(xmlObject);
		if (mapped != null) {
			// Walks up the superclass chain while the class is still an AbstractElement. A mapped
			// FunctionalZone, for example, yields FunctionalZone and then each of its superclasses
			// up to AbstractElement itself.
			for (Class<?> clazz = mapped.getClass(); AbstractElement.class.isAssignableFrom(clazz); clazz = clazz.getSuperclass()) {
				classes.add(clazz.asSubclass(AbstractElement.class));
			}
		} else if (xmlObject instanceof XmlProject) {
			classes.add(FunctionalZone.class);
		} else if (xmlObject instanceof XmlReportElement) {
			// Matches by simple name only, and skips any selected class that is not an
			// AbstractElement.
			for (Class<?> clazz : BCCAFilterService.getInstance().getSelectedClasses(((XmlReportElement) xmlObject).getType())) {
				if (AbstractElement.class.isAssignableFrom(clazz)) {
					classes.add(clazz.asSubclass(AbstractElement.class));
				}
			}
		}
		return classes;
	}

	/** Forgets the mapping of the last import. */
	public void clearMappingModel() {
		mappingModel.clear();
	}
}

/*
 * Works in two phases inside adapt. First it checks that the report is for this unit, indexes the
 * unit and its visible elements by identifier, resolves every report element and converts every
 * selected parameter into a pending write. Only then does it apply the writes and record the
 * outcome on the unit. Resolved pairs are also handed to the shared mapping service. Parameters
 * the selection lacks are logged and skipped. The constructor only stores the unit and the report,
 * and each call to adapt repeats the whole process.
 */
package com.quasara.peb.adapter;

import com.quasara.peb.model.attr.ConverterUtils;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import peb.bcca.XmlParameter;
import peb.bcca.XmlProject;
import peb.bcca.XmlReportElement;

/**
 * Writes an imported ventilation report back onto the EPB unit it was made for. Report elements
 * are matched with the unit's elements by the identifier the export wrote (pebUniqueIdentifier)
 * and kind; each parameter the BCCA selection holds for the element's class is written with the
 * XML import source. The unit records that the import ran and, when values changed, what changed.
 */
public class VentilationReportToPebAdapter {

	private static final Logger log = LogManager.getLogger(VentilationReportToPebAdapter.class);

	/** The value the export writes for an attribute without value. */
	private static final String UNDEFINED = "UNDEFINED";

	private final FunctionalZone functionalZone;
	private final XmlProject xmlProject;

	public VentilationReportToPebAdapter(FunctionalZone functionalZone, XmlProject xmlProject) {
		this.functionalZone = functionalZone;
		this.xmlProject = xmlProject;
	}

	/**
	 * Everything is resolved and converted before the first write, so a report for another unit,
	 * naming an unknown element or holding an unreadable value changes nothing.
	 */
	public void adapt() {
		// Objects.equals compares the two identifiers without throwing when either of them is
		// null.
		if (!Objects.equals(xmlProject.getPebUnitIdentifier(), functionalZone.getRawPebUniqueIdentifier())) {
			throw new ValidationException(new ValidationError("bcca.wrong.peb.unit"));
		}
		Map<Long, AbstractElement> unitElements = new HashMap<>();
		// The unit itself is indexed too, so report elements can address it by its own identifier.
		// Elements without an identifier cannot be matched and are left out.
		unitElements.put(functionalZone.getRawPebUniqueIdentifier(), functionalZone);
		for (AbstractElement element : AbstractElementUtil.getAllVisibleElement(functionalZone, AbstractElement.class)) {
			if (element.getRawPebUniqueIdentifier() != null) {
				unitElements.put(element.getRawPebUniqueIdentifier(), element);
			}
		}
		BCCAMappingService mappingService = BCCAMappingService.getInstance();
		List<Object[]> writes = new ArrayList<>();
		for (XmlReportElement xmlElement : xmlProject.getElement()) {
			AbstractElement element = unitElements.get(xmlElement.getPebIdentifier());
			// Both the identifier and the simple class name must match. For example, identifier 12
			// found on a Space but typed VentilationZone in the report is rejected.
			if (element == null || !element.getClass().getSimpleName().equals(xmlElement.getType())) {
				throw new ValidationException(new ValidationError(xmlElement, null, "bcca.unknown.element", xmlElement));
			}
			mappingService.map(xmlElement, element);
			for (XmlParameter parameter : xmlElement.getParameter()) {
				// Looks the name up under the element's class, falling back to the entry of its
				// direct superclass when that class has none.
				IElementAttributes key = BCCAFilterService.getInstance().getSelectedAttribute(element.getClass(), parameter.getName());
				if (key == null) {
					log.warn("Ventilation report parameter {} not imported on {}", parameter.getName(), element);
				} else if (parameter.getValue() != null && !UNDEFINED.equals(parameter.getValue())) {
					// Converting at this point makes an unreadable value abort before any write.
					// Each array holds the element, the key and the converted value, in that
					// order.
					writes.add(new Object[] { element, key, convert(xmlElement, key, parameter.getValue()) });
				}
			}
		}
		List<String> changes = new ArrayList<>();
		for (Object[] write : writes) {
			AbstractElement element = (AbstractElement) write[0];
			IElementAttributes key = (IElementAttributes) write[1];
			// The old value is read before the write so the change text can show it. Equal values
			// are still written, with the import source, but they are not listed as changes.
			Object old = element.getAttributeValue(key);
			if (!Objects.equals(old, write[2])) {
				// Produces one line per changed attribute: element name, attribute label, then the
				// old and new values joined by an arrow.
				changes.add(element.getName() + " - " + Messages.getAttribLabel(key.getName()) + ": " + old + " -> " + write[2]);
			}
			element.setAttributeValue(key, write[2], Source.XML_IMPORT);
		}
		// Every import overwrites all three fields, so a run with no changes sets the changed flag
		// to false and clears an earlier description to null.
		functionalZone.setVentilationReportImportExecuted(true);
		functionalZone.setVentilationReportChanged(!changes.isEmpty());
		functionalZone.setVentilationReportChangesDescription(changes.isEmpty() ? null : String.join("\n", changes));
	}

	private static Object convert(XmlReportElement xmlElement, IElementAttributes key, String value) {
		try {
			return ConverterUtils.getValue(value, key);
		} catch (IllegalArgumentException e) {
			throw new ValidationException(new ValidationError(xmlElement, key, "bcca.invalid.value", xmlElement, value));
		}
	}
}

/*
 * Checks the size limits of the validation framework against a new project whose region each test
 * sets on the plot. The zone description goes through its administrative validator, a ventilation
 * zone name through the ventilation zone validator, and attribute values through SizeValidator
 * directly. Each helper writes a string of the given length, validates it into a new error holder
 * and returns that holder. A Flanders-only limit of 256 characters does not apply in Wallonia or
 * Brussels, while a limit set for all regions holds in Brussels too.
 */
package com.quasara.peb.model.validation.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.validation.VentilationZoneValidator;
import com.quasara.peb.model.validation.administrative.FunctionalZoneAdministrationDescriptionValidator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.validation.FieldError;

/**
 * @Size limits on a zone field and on attribute keys, checked for the region of the current project.
 */
class SizeValidatorTest {

	private Project project;
	private Building building;
	private FunctionalZone zone;

	@BeforeEach
	void newProject() {
		project = new CoreServices().newProject();
		building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
	}

	/**
	 * The region is an attribute of the plot. The tests show that changing it between validations
	 * changes the limits that apply, so validators read it when they run.
	 */
	private void setRegion(ElementAttributes region) {
		project.getPlot().setAttributeValue(ElementAttributes.REGION, region);
	}

	/**
	 * Writes a description of exactly length characters and validates it into a new error holder,
	 * so errors never carry over from one call to the next.
	 */
	private IErrors validateDescription(int length) {
		zone.setDescription("d".repeat(length));
		IErrors errors = new ExtendedBeanPropertyBindingResult(zone, "zone");
		new FunctionalZoneAdministrationDescriptionValidator().validate(zone, errors);
		return errors;
	}

	/**
	 * Same pattern for a single attribute: the value is length copies of one character, and only
	 * SizeValidator's check of that key runs.
	 */
	private IErrors validateAttribute(AbstractElement element, IElementAttributes key, int length) {
		element.setAttributeValue(key, "c".repeat(length));
		IErrors errors = new ExtendedBeanPropertyBindingResult(element, "element");
		SizeValidator.getInstance().validateElementAttribute(element, key, errors);
		return errors;
	}

	@Test
	void zoneDescriptionIsLimitedInFlandersOnly() {
		setRegion(ElementAttributes.VLAANDEREN);
		// 256 characters is the longest accepted length. 257 gives exactly one error on the
		// description field, with error code size.
		assertEquals(0, validateDescription(256).getErrorCount());
		IErrors tooLong = validateDescription(257);
		assertEquals(1, tooLong.getErrors(zone, "description").size());
		assertEquals("size", tooLong.getErrors(zone, "description").get(0).getErrorCode());

		setRegion(ElementAttributes.WALLONIE);
		assertEquals(0, validateDescription(257).getErrorCount());
	}

	@Test
	void ventilationZoneValidatorChecksTheAnnotatedNameGetter() {
		VentilationZone ventilationZone = zone.getVentilationZones().get(0);
		ventilationZone.setName("v".repeat(257));
		setRegion(ElementAttributes.VLAANDEREN);
		IErrors errors = new ExtendedBeanPropertyBindingResult(ventilationZone, "ventilationZone");
		new VentilationZoneValidator().validate(ventilationZone, errors);
		// The test only requires that some error on name has code size; other errors on that field
		// do not make it fail.
		assertTrue(errors.getErrors(ventilationZone, "name").stream().anyMatch(e -> "size".equals(e.getErrorCode())));

		setRegion(ElementAttributes.WALLONIE);
		errors = new ExtendedBeanPropertyBindingResult(ventilationZone, "ventilationZone");
		new VentilationZoneValidator().validate(ventilationZone, errors);
		// In Wallonia the over-long name gets no error of any kind.
		assertEquals(0, errors.getErrors(ventilationZone, "name").size());
	}

	@Test
	void attributeLimitFollowsTheRegionOfTheAnnotation() {
		IElementAttributes comment = ElementAttributes.RESPONSABLE_COMMENT;
		setRegion(ElementAttributes.VLAANDEREN);
		// getMaxLength reports the limit for the element's current region, which is 256 in
		// Flanders.
		assertEquals(256, comment.getMaxLength(zone));
		assertEquals(0, validateAttribute(zone, comment, 256).getErrorCount());
		assertEquals(1, validateAttribute(zone, comment, 257).getErrors(zone, comment).size());

		setRegion(ElementAttributes.BRUXELLES);
		// In Brussels the reported limit is Integer.MAX_VALUE, so even 1000 characters produce no
		// error.
		assertEquals(Integer.MAX_VALUE, comment.getMaxLength(zone));
		assertEquals(0, validateAttribute(zone, comment, 1000).getErrorCount());

		// A limit for all regions applies in Brussels as well.
		IElementAttributes code = ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE;
		// The code attribute is checked on the building while the region is still Brussels: 24
		// characters pass and 25 fail.
		assertEquals(0, validateAttribute(building, code, 24).getErrorCount());
		IErrors errors = validateAttribute(building, code, 25);
		assertEquals(1, errors.getErrors(building, code).size());
		// The error is a FieldError whose rejected value is the whole over-long string, not a
		// shortened one.
		assertEquals("c".repeat(25), ((FieldError) errors.getErrors(building, code).get(0)).getRejectedValue());
	}
}

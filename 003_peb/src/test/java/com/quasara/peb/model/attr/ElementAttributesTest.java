/*
 * Tests the attribute model on elements built the way the program builds them. The project, its
 * plot, building, zone and a side wall must each hold every attribute declared for their class.
 * Stored values must have the declared Java type and, for discrete attributes, be one of the
 * listed options. The other tests pin single defaults and hooks: a wall's element count of 1, a
 * discrete default equal to its first option, a boolean default that returns after clearing, a
 * boolean without a default, and a Brussels building-area copy.
 */
package com.quasara.peb.model.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Attributes of a project, building, zone and wall made the way the program makes them (new
 * project, then a wall created in the zone's functional part).
 */
class ElementAttributesTest {

	private Project project;
	private Building building;
	private FunctionalZone zone;
	private Paroi wall;

	@BeforeEach
	void createProjectWithWall() {
		CoreServices core = new CoreServices();
		project = core.newProject();
		building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		// The wall gets a default WALL type before createOneParoi places it on the side of the
		// zone's first functional part.
		wall = new Paroi();
		wall.setType(ElementFactoryServices.getDefaultParoi(ParoiType.TypeOf.WALL));
		core.createOneParoi(zone.getFunctionalParts().get(0), wall, ParoiRole.Position.SIDE);
	}

	@Test
	void createdElementsHoldTheirAttributesWithValuesOfTheDeclaredTypeAndOptions() {
		for (AbstractElement element : List.of(project, project.getPlot(), building, zone, wall)) {
			List<IElementAttributes> keys = AttributeHelper.getAttributesList(element.getClass());
			assertFalse(keys.isEmpty(), element.getClass().getSimpleName());
			for (IElementAttributes key : keys) {
				String where = key + " on " + element.getClass().getSimpleName();
				assertTrue(element.hasAttribute(key), where);
				// Reads the raw stored value as Object so that no conversion can hide a value of
				// the wrong type. Null values are skipped because an attribute may have no
				// default.
				Object stored = element.getAttributesHolder().getAttribute(key, Object.class);
				if (stored != null) {
					assertInstanceOf(key.getJavaType(), stored, where);
					// A discrete key's stored value must appear in optionsAsArray; non-discrete
					// keys always pass this check.
					assertTrue(!key.isDiscrete() || Arrays.asList(key.optionsAsArray()).contains(stored), where + " = " + stored);
				}
			}
		}
	}

	@Test
	void wallCountsOneElementByDefault() {
		// ParoiServices reads it as an Integer: a group spreads duplicates only above 1.
		assertEquals(1, AttributeHelper.getDefaultValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS));
		assertEquals(1, wall.getAttributeValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Integer.class));
	}

	@Test
	void discreteZoneDefaultIsItsFirstOption() {
		IElementAttributes key = ElementAttributesExtend.VOLUME_CALCULATION;
		assertTrue(key.isDiscrete());
		// For this key the first option is VOLUME_CALCULATION_PER_SE, which the new zone must
		// already hold.
		assertEquals(key.getOptions(IElementAttributes.class).get(0), AttributeHelper.getDefaultValue(key));
		assertSame(ElementAttributesExtend.VOLUME_CALCULATION_PER_SE, zone.getAttributeValue(key, IElementAttributes.class));
	}

	@Test
	void booleanDefaultIsReadAsFalseUntilSet() {
		IElementAttributes key = ElementAttributesExtend.DEROGATION_EXIGENCE_RE;
		assertEquals(Boolean.FALSE, AttributeHelper.getDefaultValue(key));
		assertEquals(Boolean.FALSE, building.getAttributeValue(key));
		building.setAttributeValue(key, Boolean.TRUE);
		assertTrue(building.getAttributeBooleanValue(key));
		// Clearing returns the attribute to its default, so it reads FALSE again rather than null.
		building.clearAttributeValue(key);
		assertEquals(Boolean.FALSE, building.getAttributeValue(key));
	}

	@Test
	void publicOrganisationIsABooleanWithoutDefault() {
		// FunctionalZone unboxes it once it is known.
		assertTrue(AttributeHelper.getAttributesList(FunctionalZone.class).contains(ElementAttributes.PUBLIC_ORGANIZATION));
		// With no stored value the zone reports the flag as unknown, and isPublicOrganisation
		// still answers false instead of failing on null.
		assertFalse(zone.isPublicOrganisationKnown());
		assertFalse(zone.isPublicOrganisation());
		zone.setAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.TRUE);
		assertTrue(zone.isPublicOrganisation());
	}

	@Test
	void brusselsNewBuildingAreaIsCopiedToTheBuildingArea() {
		// The building hook copies the new-building area choice into BUILDING_AREA_RB.
		building.setAttribute(ElementAttributes.BUILDING_AREA_RB_BN, ElementAttributes.BUILDING_AREA_LESS_1000, (String) null);
		assertSame(ElementAttributes.BUILDING_AREA_LESS_1000, building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB, ElementAttributes.class));
	}
}

/*
 * Builds walls, spaces, volumes and library elements on the first functional part of a new
 * project, through the same core service calls that the creation forms and the structure popup
 * make. It then checks the values the model derives from them, such as areas, environments and
 * construction types. Many tests undo the last operation through the shared undo manager, so each
 * test first clears its history. A helper sets a wall's type and area before adding it, so derived
 * values can be read as soon as it is added.
 */
package com.quasara.peb.model.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertIterableEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.undo.UndoTransactionManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Walls and spaces added to the first functional part of a new project, as the creation forms and
 * the structure popup do, and the values the model computes from them.
 */
class CoreServicesTest {

	/**
	 * Each test instance gets its own CoreServices, but the undo manager behind it is the shared
	 * singleton.
	 */
	private final CoreServices core = new CoreServices();
	private FunctionalPart part;

	@BeforeEach
	void newProject() {
		// Clearing the history keeps an undo in one test from reverting an edit left by another.
		UndoTransactionManager.instance().discardAllEdits();
		part = core.newProject().getBuildings().get(0).getFunctionalZones().get(0).getFunctionalParts().get(0);
	}

	private Paroi createParoi(TypeOf type, Position position, double area) {
		Paroi paroi = new Paroi();
		paroi.setType(ElementFactoryServices.getDefaultParoi(type));
		// The area is set before the wall is added, so the values derived when it is added already
		// use it.
		paroi.setAttributeValue(ElementAttributes.AREA, area);
		core.createOneParoi(part, paroi, position);
		return paroi;
	}

	@Test
	void bottomFloorsMakeTheHeatedFloorAreaAndATopFloorFacesAnotherUnit() {
		// Two bottom floors of 40 and 25 give a heated floor area of 65, and all three walls share
		// the part's single volume.
		createParoi(TypeOf.FLOOR_CEILING, Position.BOTTOM, 40.0);
		createParoi(TypeOf.FLOOR_CEILING, Position.BOTTOM, 25.0);
		Paroi ceiling = createParoi(TypeOf.FLOOR_CEILING, Position.TOP, 30.0);

		assertEquals(1, part.getVolumes().size());
		assertEquals(65.0, part.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class));
		// A top floor-ceiling gets the environment of a space adjacent to another PEB unit.
		assertSame(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB, ceiling.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT));
	}

	@Test
	void sectorWindowAreaSumsWindowsOnlyAndFollowsUndo() {
		EnergeticSector sector = part.getEnergeticSector();
		// The 20 wall is not counted; the windows give 2.5 + 1.5 = 4.0.
		createParoi(TypeOf.WALL, Position.SIDE, 20.0);
		createParoi(TypeOf.WINDOW, Position.SIDE, 2.5);
		createParoi(TypeOf.WINDOW, Position.SIDE, 1.5);
		assertEquals(3, sector.getParois().size());
		assertEquals(4.0, sector.getAttributeValue(ElementAttributesExtend.TOTAL_WINDOWS_AREA, Double.class));

		// Undo removes only the last window, leaving 2 walls and 2.5 of windows.
		UndoTransactionManager.instance().undo();
		assertEquals(2, sector.getParois().size());
		assertEquals(2.5, sector.getAttributeValue(ElementAttributesExtend.TOTAL_WINDOWS_AREA, Double.class));
	}

	@Test
	void addedSpaceJoinsThePartAndUndoRemovesIt() {
		Space space = new Space();
		// Adding a space links it back to the part, and undo takes it out of the part again.
		CoreServices.addSpace(part, space);
		assertTrue(part.getSpaces().contains(space));
		assertSame(part, space.getFunctionalPart());

		UndoTransactionManager.instance().undo();
		assertFalse(part.getSpaces().contains(space));
	}

	@Test
	void spacesGeneratedIntoAnotherPartComeOutOfItOnUndo() {
		// Residential ventilation generates every part's spaces into the zone's reference part.
		createParoi(TypeOf.FLOOR_CEILING, Position.BOTTOM, 20.0);
		// The stale space is linked to a wall and added to the part directly.
		Space stale = new Space();
		stale.setLinkedParoi(createParoi(TypeOf.WALL, Position.SIDE, 10.0));
		part.addSpace(stale);
		FunctionalPart destination = new FunctionalPart();
		assertTrue(destination.getSpaces().isEmpty());
		// Generating moves the stale space out of the part and leaves exactly one space in the
		// destination, which starts empty.
		CoreServices.generateSpace(part, destination);
		assertFalse(part.getSpaces().contains(stale));
		assertEquals(1, destination.getSpaces().size());

		// Undo brings the stale space back to the part and empties the destination.
		UndoTransactionManager.instance().undo();
		assertTrue(part.getSpaces().contains(stale));
		assertTrue(destination.getSpaces().isEmpty());
	}

	@Test
	void partAddedToALinearNodeStaysUntilRemoved() {
		LinearConstructiveNode node = new LinearConstructiveNode();
		AbstractLinearConstructiveNode libraryNode = new AbstractLinearConstructiveNode();
		// The project node and the library node kind must each list the part once after adding and
		// none after removing.
		node.addFunctionalPart(part);
		libraryNode.addFunctionalPart(part);
		assertIterableEquals(java.util.List.of(part), node.getFunctionalParts());
		assertIterableEquals(java.util.List.of(part), libraryNode.getFunctionalParts());

		node.removeFunctionalPart(part);
		libraryNode.removeFunctionalPart(part);
		assertTrue(node.getFunctionalParts().isEmpty());
		assertTrue(libraryNode.getFunctionalParts().isEmpty());
	}

	@Test
	void fcSetOnAProtectionIsKept() {
		Protection protection = new Protection();
		// The Fc factor 0.6 set on a protection is read back unchanged.
		protection.setAttribute(ElementAttributes.FACTEUR_REDUCTION_FC, 0.6);
		assertEquals(0.6, protection.getAttributeValue(ElementAttributes.FACTEUR_REDUCTION_FC, Double.class));
	}

	@Test
	void wallOfASecondVolumeMovesUpAndUndoMovesItBack() {
		Paroi first = createParoi(TypeOf.WALL, Position.SIDE, 10.0);
		Volume second = new Volume();
		// The second volume holds walls a and b, and the part's wall list shows first, a, b.
		core.addVolume(part, second);
		Paroi a = new Paroi(), b = new Paroi();
		for (Paroi wall : new Paroi[] { a, b }) {
			wall.setType(ElementFactoryServices.getDefaultParoi(TypeOf.WALL));
			core.addParoiToVolume(wall, second, Position.SIDE);
		}
		// Moving b with true puts it one place higher, before a, giving first, b, a.
		CoreServices.moveElementInTree(part, b, true);
		assertIterableEquals(java.util.List.of(first, b, a), part.getParois());

		// Undo restores the order first, a, b.
		UndoTransactionManager.instance().undo();
		assertIterableEquals(java.util.List.of(first, a, b), part.getParois());
	}

	@Test
	void newDoorAnswersNoToItsFlagsAndKeepsItsLayerUntilUIsDirect() {
		// The door is the type of a newly created door wall.
		Door door = (Door) createParoi(TypeOf.DOOR, Position.SIDE, 2.0).getType();
		// The classifier, the door hook and the door editors unbox these flags.
		assertFalse(ParoiClassifier.isParoiLayersToBeTakenIntoAccount(door));
		assertEquals(Boolean.FALSE, door.getAttributeValue(ElementAttributes.DOOR_IS_ISOLATED, Boolean.class));
		assertEquals(1, door.getDoorLayers().size());

		// Setting U_DIRECT to false keeps the single door layer, and setting it to true clears
		// every layer.
		door.setAttribute(ElementAttributes.U_DIRECT, false);
		assertEquals(1, door.getDoorLayers().size());
		door.setAttribute(ElementAttributes.U_DIRECT, true);
		assertTrue(door.getDoorLayers().isEmpty());
	}

	@Test
	void energySectorAddedToAUnitWithAConstructionTypeTakesThatType() {
		// The unit's "all sectors share its construction type" question is hidden with one sector
		// and read, unboxed, when a second one is added.
		part.getFunctionalZone().getFunctionalZoneThermalCapacity().setAttributeValue(
				ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LOURD);
		// Adding through the model to the sector's ventilation zone creates a second energetic
		// sector. Its first part's thermal capacity takes the sector equivalent of the heavy
		// construction type set on the zone.
		EnergeticSector added = (EnergeticSector) EnergyStructureModel.getInstance()
				.addFunctionalPart(part.getEnergeticSector().getVentilationZone());

		assertEquals(2, part.getEnergeticSector().getVentilationZone().getEnergeticSectors().size());
		ThermalCapacity capacity = added.getFunctionalParts().get(0).getThermalCapacity();
		assertSame(AbstractElementUtil.getEsEquivalentConstructionType(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LOURD),
				capacity.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION));
	}

	@Test
	void woodTypeChosenOnAFrameReturnsToTheOldWoodTypesBeforeDrt2017() {
		// The project information hook converts every frame when the regime goes back before DRT
		// 2017; a wood type the user chose has no reference value.
		Frame frame = new Frame();
		// The frame holds WINDOW_PROFILE_BOIS_TYPE_1, and converting it to before DRT 2017 must
		// replace it with WINDOW_PROFILE_BOIS_DE_FEUILLUS.
		frame.setAttribute(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1);
		FrameServices.convertToBeforeDRT2017(frame);
		assertSame(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS, frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS));
	}

	@Test
	void undoOfALibraryImportOntoAFrameBringsBackItsValues() {
		Frame frame = new Frame(), libraryFrame = new Frame();
		frame.setAttribute(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS);
		libraryFrame.setAttribute(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1);
		// The library frame's values are copied onto the frame in one undoable step, so a single
		// undo brings back the earlier wood type.
		CoreServices.setAbstractUserElementAttributes(libraryFrame, frame);
		assertSame(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS));
		UndoTransactionManager.instance().undo();
		assertSame(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS, frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS));
	}

	@Test
	void undoOfAnOpeningReplacedFromTheLibraryBringsBackItsValues() {
		AlimentationReglableOpening opening = new AlimentationReglableOpening(), libraryOpening = new AlimentationReglableOpening();
		opening.setAttributeValue(ElementAttributes.V_D2pa, 10.0);
		libraryOpening.setAttributeValue(ElementAttributes.V_D2pa, 25.0);
		opening.getConverter(); // built already, as for an opening shown in its editor
		// Replacing from the library opening sets 25.0; undo must restore 10.0 and leave the
		// opening with no reference.
		CoreServices.setOpeningVentilation(opening, libraryOpening);
		assertEquals(25.0, opening.getAttributeValue(ElementAttributes.V_D2pa, Double.class));
		UndoTransactionManager.instance().undo();
		assertEquals(10.0, opening.getAttributeValue(ElementAttributes.V_D2pa, Double.class));
		assertNull(opening.getReference());
	}

	@Test
	void gasAbsorptionHeatPumpWithAnUnsetDefaultEfficiencyAsksForActiveCooling() {
		HeatProductionSystem pump = new HeatProductionSystem();
		// The pump gets a heating installation context, and its type, technology, source, emission
		// mode and market and power answers are set before the default efficiency is deleted.
		pump.addContext(new EditorContext(new InstallationHeating()));
		pump.setAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
		pump.setAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION);
		pump.setAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.SOL);
		pump.setAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.WATER);
		pump.setAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, false);
		pump.setAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_400KW, false);
		pump.deleteAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY);
		// With the default efficiency unset, the eco-design service for the project library source
		// must report the active cooling question as visible.
		assertTrue(pump.getEcoDesignService(ServiceOptions.SOURCE_PROJECT_LIBRARY).isActiveCoolingQuestionVisible());
	}
}

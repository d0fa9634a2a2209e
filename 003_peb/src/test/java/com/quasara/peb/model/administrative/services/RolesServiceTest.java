/*
 * Tests how roles follow the plot's region on a new project. Each node level (project, building,
 * functional zone) gets its own expected role keys, and a region change flags the roles as
 * inconsistent until they are reset. A participant set on a project role also shows up on the
 * matching building and zone roles. Each test starts from a fresh project with the undo history
 * discarded, and the after-each hook restores the region.
 */
package com.quasara.peb.model.administrative.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Roles expected per region and node level (roles.xml through DocumenXmlSource), a region change, and a participant
 * assigned to a project role.
 */
class RolesServiceTest {

	private Project project;
	private Building building;

	@BeforeEach
	void newProject() {
		// Drops undo edits left by earlier tests so each test starts with an empty history.
		UndoTransactionManager.instance().discardAllEdits();
		project = new CoreServices().newProject();
		building = project.getBuildings().get(0);
	}

	/** A new building reads the region of the model's current project, so the next test must not start from VL. */
	@AfterEach
	void backToWallonia() {
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.WALLONIE);
	}

	/**
	 * Setting the region alone leaves the existing roles in place. Each container at the three
	 * node levels must be reset, and the editor context refreshed afterwards, before the new
	 * region's roles appear.
	 */
	private void switchRegion(ElementAttributes region) {
		project.getPlot().setAttributeValue(ElementAttributes.REGION, region);
		for (var container : java.util.List.of(project, building, building.getFunctionalZones().get(0))) {
			container.resetRolesToExpectedForCurrentRegionAndNodeLevel();
		}
		EditorContextHandler.refreshContext();
	}

	private static Set<String> keys(java.util.List<Roles> roles) {
		return RolesService.extractRoleKeys(roles);
	}

	@Test
	void eachRegionGetsItsOwnRolesPerNodeLevel() {
		switchRegion(ElementAttributes.WALLONIE);
		assertEquals(Set.of("DECLARANT_PEB", "ARCHITECTE", "RESPONSABLE_PEB", "ARCHITECTE_RESPONSABLEPEB"), keys(project.getRolesList()));
		assertEquals(Set.of("DECLARANT_PEB"), keys(building.getRolesList()));

		switchRegion(ElementAttributes.BRUXELLES);
		// Brussels gives seven project roles but only three are named below, so the count guards
		// the others.
		assertEquals(7, project.getRolesList().size());
		assertTrue(keys(project.getRolesList()).containsAll(Set.of("CONSEILLER_PEB", "ARCHITECTE_RB", "DEMANDEUR_PU")));
		assertTrue(RolesService.getInstance().isCoordinatedProjectRole(RolesService.getInstance().getRolesByKeyFromProjectLevel("CONSEILLER_PEB")));

		switchRegion(ElementAttributes.VLAANDEREN);
		Set<String> vl = Set.of("DECLARANT_OWNER_VL", "ARCHITECTE", "RESPONSABLE_PEB");
		assertEquals(vl, keys(project.getRolesList()));
		FunctionalZone zone = building.getFunctionalZones().get(0);
		assertEquals(vl, keys(zone.getRolesList()));
		// Zone roles report FunctionalZone as their level even though their keys match the
		// project's.
		assertSame(FunctionalZone.class, zone.getRolesList().get(0).getLevel());
		Roles responsible = RolesService.getInstance().getRolesByKeyFromProjectLevel("RESPONSABLE_PEB");
		// The same RESPONSABLE_PEB role shows a different, region-specific key in the GUI once the
		// region is Flanders.
		assertEquals("RESPONSABLE_PEB_VL", RolesService.getInstance().getKeyForGUI(responsible));
		assertFalse(project.hasInconsistentRolesForCurrentRegionOrContext());
	}

	@Test
	void regionChangeMakesRolesInconsistentUntilReset() {
		switchRegion(ElementAttributes.WALLONIE);
		// Changes the region without a reset, so the Walloon roles remain and must be reported as
		// inconsistent.
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.VLAANDEREN);
		assertTrue(project.hasInconsistentRolesForCurrentRegionOrContext());
		project.resetRolesToExpectedForCurrentRegionAndNodeLevel();
		assertFalse(project.hasInconsistentRolesForCurrentRegionOrContext());
		assertTrue(keys(project.getRolesList()).contains("DECLARANT_OWNER_VL"));
	}

	@Test
	void aFlemishArchitectSetOnTheProjectReachesBuildingsAndZonesAndIsListed() {
		switchRegion(ElementAttributes.VLAANDEREN);
		Participant architect = new Participant();
		Roles role = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE");
		// Setting the participant on the project-level role must propagate it to the same-key role
		// of the building and the zone, which the next assertions check.
		role.setParticipant(architect);

		assertSame(architect, role.getParticipant());
		assertTrue(RolesService.getInstance().doesRoleHaveParticipants(role));
		assertTrue(building.getRolesList().stream().filter(r -> r.getKey().equals("ARCHITECTE")).anyMatch(r -> r.getParticipantList().contains(architect)));
		assertTrue(building.getFunctionalZones().get(0).getRolesList().stream()
				.filter(r -> r.getKey().equals("ARCHITECTE")).anyMatch(r -> r.getParticipantList().contains(architect)));
		// Of the three Flemish project roles, only ARCHITECTE is listed: the only one that has a
		// participant.
		assertEquals(Set.of("ARCHITECTE"), keys(RolesService.getInstance().getRolesList(project)));

		// Setting null empties the participant list and also removes the architect from the zone's
		// roles.
		role.setParticipant(null);
		assertTrue(role.getParticipantList().isEmpty());
		assertTrue(building.getFunctionalZones().get(0).getRolesList().stream().noneMatch(r -> r.getParticipantList().contains(architect)));
	}

	/** The provisional declaration's editor refreshes its architect and feasibility-author roles once it leaves the DI data. */
	@Test
	void aProvisionalDeclarationHasTheRolesOfTheInitialOne() {
		switchRegion(ElementAttributes.WALLONIE);
		// Builds the zone's document list so that the provisional declaration exists to be found.
		DocumentService.getInstance().initiallizeDocumentList(building.getFunctionalZones().get(0));
		DocumentElements dp = building.getFunctionalZones().get(0).getDocumentElementsList().stream()
				.filter(DocumentElements::isRwDeclarationProvisoire).findFirst().orElseThrow();
		// The role lookups below depend on this flag being false.
		dp.setAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, false);
		assertNotNull(dp.getRole("ARCHITECTE"));
		assertNotNull(dp.getRole("AUTEUR_STUDY_FAIS"));
	}

	/** A new project has no participant list yet; the RBC technical dossier asks it for its contractors. */
	@Test
	void aNewProjectHasNoParticipantForARole() {
		// An unfilled role key must give an empty collection rather than null or an exception.
		assertTrue(project.getAdministration().getParticipantsByRolesKey("ENTREPRENEUR").isEmpty());
	}
}

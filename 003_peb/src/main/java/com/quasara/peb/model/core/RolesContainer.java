package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumenXmlSource;
import com.quasara.peb.model.administrative.services.RolesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Interface representing containers of roles in the PEB model.
 * Implementing classes expose a list of {@link Roles} appropriate to their level
 * (Project, Building, FunctionalZone...).
 *
 * <p>This interface supports additional logic and services, such as:</p>
 * <ul>
 *   <li>Retrieving expected roles for the current context (region / node level)</li>
 *   <li>Detecting inconsistencies between the current roles and expected roles</li>
 *   <li>Resetting roles to what is expected</li>
 *   <li>Managing the level of each role (see {@link #setRolesLevel(List)}) to reflect where in the hierarchy it is used</li>
 * </ul>
 */
public interface RolesContainer {
	
	/**
	 * Default getter that returns the list of roles for the current context.
	 * By default this simply delegates
	 * to {@link #getExpectedRolesListForCurrentRegionAndNodeLevel()}.
	 *
	 * @return A list of {@link Roles} for this container.
	 */
	default List<Roles> getRolesList() {
		
		// The default builds a new expected list on every call. Implementations that hold their
		// own roles override this.
		return getExpectedRolesListForCurrentRegionAndNodeLevel();
	}
	
	/**
	 * Determines the expected roles for this node (Project, Building, FunctionalZone, Document, etc.)
	 * based on the region (Wallonia, Brussels, Flanders) and the node level.
	 * The {@link Roles#setLevel(Class)} method is automatically invoked on newly created roles.
	 *
	 * @return A list of expected roles for the current context.
	 */
	default List<Roles> getExpectedRolesListForCurrentRegionAndNodeLevel() {
		
		// Project, Building and FunctionalZone get regional defaults. A DocumentElements gets
		// roles only when its key is "RW_FAISABILITY_STUDY"; any other document, or any other
		// container, gets an empty list. getKey() must not return null here.
		List<Roles> roles = switch (this) {
			case Project ignored -> initializeRolesForProject();
			case Building ignored -> initializeRolesForBuildingOrFunctionalZone();
			case FunctionalZone ignored -> initializeRolesForBuildingOrFunctionalZone();
			case DocumentElements it when it.getKey().equals("RW_FAISABILITY_STUDY") ->
					 DocumenXmlSource.getDocumentRolesByRoleskey("AUTEUR_STUDY_FAIS");
			default -> new ArrayList<>();
		};
		
		// Runs on every call, so each returned role always carries this container's runtime class
		// as its level.
		setRolesLevel(roles);
		return roles;
	}
	
	/**
	 * Initializes a Project with the default roles for its region.
	 *
	 * @return List of the default {@link Roles} for the Project.
	 */
	default List<Roles> initializeRolesForProject() {
		
		Project project = (Project) this;
		// A region other than the three listed throws IllegalArgumentException. A null region
		// throws NullPointerException from the switch itself.
		List<Roles> roles = switch (project.getRegion()) {
			// Role keys are passed as one comma-separated string.
			case WALLONIE -> DocumenXmlSource.getDocumentRolesByRoleskey("DECLARANT_PEB,ARCHITECTE,RESPONSABLE_PEB,ARCHITECTE_RESPONSABLEPEB");
			case BRUXELLES -> DocumenXmlSource.getDocumentRolesByRoleskey("DECLARANT_PEB,CONSEILLER_PEB,ARCHITECTE_RB,AUTEUR_STUDY_FAIS,ARCHITECTE_CHARGE_WORK,DEMANDEUR_PU,AUTHOR_CALCU");
			case VLAANDEREN -> DocumenXmlSource.getDocumentRolesByRoleskey("DECLARANT_OWNER_VL,ARCHITECTE,RESPONSABLE_PEB");
			default -> throw new IllegalArgumentException("Unknown Region : " + project.getRegion());
		};
		return roles;
	}
	
	/**
	 * Initializes a Building or FunctionalZone with the appropriate default roles.
	 * If the Building is "RS or CA" for Wallonia, or the Building is VL, the matching roles
	 * are used; otherwise only the PEB declarant role. For a FunctionalZone, we fetch
	 * the parent Building to determine the region logic.
	 *
	 * @return The list of default {@link Roles} for this Building or FunctionalZone.
	 */
	default List<Roles> initializeRolesForBuildingOrFunctionalZone() {
		
		// A FunctionalZone takes its region logic from its parent Building. Any other container
		// type throws.
		Building building = switch (this) {
			case Building it -> it;
			case FunctionalZone functionalZone -> functionalZone.getBuilding();
			default -> throw new IllegalArgumentException("Unsupported type: " + this.getClass().getSimpleName());
		};
		
		List<Roles> roles;
		// The Walloon RS/CA check comes first, so it wins over the VL branch. Anything that
		// matches neither gets only DECLARANT_PEB.
		if (AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(building)) {
			roles = DocumenXmlSource.getDocumentRolesByRoleskey("MAITRE_OUVRAGE_RW");
		} else if (building.isVL()) {
			roles = DocumenXmlSource.getDocumentRolesByRoleskey("DECLARANT_OWNER_VL,ARCHITECTE,RESPONSABLE_PEB");
		} else {
			roles = DocumenXmlSource.getDocumentRolesByRoleskey("DECLARANT_PEB");
		}
		
		return roles;
	}
	
	/**
	 * Sets the 'level' of each {@link Roles} in the list to this container's actual class,
	 * e.g. {@link Project}, {@link Building}, {@link FunctionalZone}, etc.
	 * This helps differentiate roles for different node types.
	 *
	 * @param roles The list of Roles to update.
	 */
	default void setRolesLevel(List<Roles> roles) {
		
		for (Roles r : roles) {
			// getClass() gives the concrete runtime class, so a subclass records itself rather
			// than its parent type.
			r.setLevel(this.getClass());
		}
	}
	
	/**
	 * Checks whether the current roles match the expected roles for this node's context.
	 *
	 * @return {@code true} if the current roles differ from the expected roles, {@code false} otherwise.
	 */
	default boolean hasInconsistentRolesForCurrentRegionOrContext() {
		
		Set<String> currentKeys = RolesService.extractRoleKeys(getRolesList());
		Set<String> expectedKeys = RolesService.extractRoleKeys(getExpectedRolesListForCurrentRegionAndNodeLevel());
		// Roles are compared as key sets. Order and duplicate roles do not count as a difference.
		return !currentKeys.equals(expectedKeys);
	}
	
	/**
	 * Replaces the current roles with the expected roles for this node.
	 */
	default void resetRolesToExpectedForCurrentRegionAndNodeLevel() {
		
		// Expected roles are computed before the current list is cleared. The list from
		// getRolesList() is changed in place, so it must be modifiable.
		List<Roles> expectedRoles = getExpectedRolesListForCurrentRegionAndNodeLevel();
		List<Roles> currentRoles = getRolesList();
		currentRoles.clear();
		currentRoles.addAll(expectedRoles);
	}
}

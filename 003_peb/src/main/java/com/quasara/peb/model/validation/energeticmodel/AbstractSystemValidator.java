package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

/**
 * Constructeur/Reference d'un système
 * 
 */
public class AbstractSystemValidator extends AbstractValidator<ISystem> {

	/**
	 * Manufacturer checks are on by default. The precision check runs only after
	 * setEpbValidation(true).
	 */
	private boolean validateManufacturer = true;
	private boolean epbValidation = false;
	
	@Override
	public void validate(ISystem system, IErrors errors) {
		
		// Pas de validation s'il n'y a pas de lien depuis une fonction
		List<EditorContext> lst = system.getContexts();
		// A system with no context is skipped entirely, including the precision check.
		if (lst == null || lst.isEmpty()) {
			return;
		}
		
		// Runs before the exemptions below, so exempted systems still get the precision check.
		if (epbValidation) {
			GeneratorPrecisionValidator.INSTANCE.validate(system, errors);
		}
		
		// Each exemption returns early and skips the manufacturer checks. A heat generator can
		// match several of these; the first match ends validation.
		if (system instanceof HeatProductionSystem hps) {
			if (noValidationInColdProduction(hps)) {
				//pas de validation pour cet élément
				return;				
			}
		}
		
		// A light is validated only if its SpaceLighting is fully detailed and installed power is
		// relevant, through RW from 2015 or the installation's attribute. A light without a
		// SpaceLighting holder is skipped.
		if (system instanceof Light light) {
			if (!needsValidationInLight(light)) {
				//pas de validation pour cet élément
				return;				
			}
		}
		
		if (system instanceof HeatProductionSystem hps) {
			if (noValidationInInstallationHeating(hps)) {
				//pas de validation pour cet élément
				return;				
			}
		}
		
		if (system instanceof HeatProductionSystem && system.getOneContextHolder(MixedProductionSystem.class) != null) {
			//on ne veut pas de validation pour un generateur de chaud dans un système de production mixte
			return;				
		}

		
		if (system instanceof ColdProductionSystem cps) {
			if (cps.isExternalColdSystem()) {
				//pas de validation pour cet élément
				return ;
			}
		}
		if (!SystemServices.isManufacturerInfosVisible(system)) {
			return;
		}
		// The early return guarantees the list is not empty, so getFirst() cannot throw. The
		// element itself may still be null.
		EditorContext ctxt = system.getContexts().getFirst();//TODO pourquoi le contexte peut-il être null? 
		
		// la validation n'est pas faite pour les données bibliothèque
		if (ctxt != null && !ctxt.isLibraryDefinition() && validateManufacturer) {
			// Erreur  si le champ reste vide
			ExtendedValidationUtils.rejectIfEmpty(errors, "manufacturer", "manufacturer.empty", Messages
					.getError("validation.error.null_value"), system, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);
			// Both fields share the code "manufacturer.empty" and are reported for the RW initial
			// stage and the default type.
			ExtendedValidationUtils.rejectIfEmpty(errors, "manufacturerIdentifier", "manufacturer.empty", Messages.getError("validation.error.null_value"), system, ErrorType.RW_INITIAL_STAGE, ErrorType.DEFAULT);
		}
		
	}

	/**
	 * Exempts only when the generator sits in a cold system without indirect absorption. Outside
	 * any cold system it returns false.
	 */
	private boolean noValidationInColdProduction(HeatProductionSystem system) {
		// pas de validation dans un système de froid sans absorption indirecte
		ColdProductionSystem coldProductionSystem = system.getOneContextHolder(ColdProductionSystem.class);
		
		if (coldProductionSystem != null) {
			if (!SystemServices.isIndirectAbsorption(coldProductionSystem )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when a SpaceLighting holder exists and is not fully detailed. No holder gives
	 * false.
	 */
	private boolean noValidationInLight(Light installationsLighting) {
		// pas de validation si c'est un ecalirage pas detaille
		SpaceLighting spaceLighting = installationsLighting.getOneContextHolder(SpaceLighting.class);
		if (spaceLighting != null) {
			if (!SpaceServices.isFullDetailledSpaceLight(spaceLighting) ) {
				return true;
			}
		}
		return false;
	}
	
	private boolean needsValidationInLight(Light lighting) {
		SpaceLighting spaceLighting = lighting.getOneContextHolder(SpaceLighting.class);
		InstallationsLighting installationsLighting = lighting.getOneContextHolder(InstallationsLighting.class);
		boolean installationLightingInstalledPowerOrRelevant = (lighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())  ||  (installationsLighting != null && installationsLighting.getAttributeBooleanValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER));
		if (installationLightingInstalledPowerOrRelevant && spaceLighting != null
				&& SpaceServices.isFullDetailledSpaceLight(spaceLighting) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only the explicit "none" heating type exempts. A missing installation or a different type
	 * gives false.
	 */
	private boolean noValidationInInstallationHeating(HeatProductionSystem heatProductionSystem) {
		// pas de validation pour les installations de chauffage
		// de type "aucun"
		InstallationHeating installationHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);

		if (installationHeating != null) {
			ElementAttributes type = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
			if (type == ElementAttributes.HEATING_CHAUFFAGE_NONE) {
				return true;
			}
		}
		return false;
	}
	
	public void setValidateManufacturer(boolean validateManufacturer) {
		this.validateManufacturer = validateManufacturer;
	}

	public void setEpbValidation(boolean epbValidation) {
		this.epbValidation = epbValidation;
	}
}

/*
 * Validates the technical systems of one energetic sector: heating with its production systems,
 * project distributors and radiators, cooling, a combined heating loop, humidification,
 * ventilation openings, lights and walls against the ground. The public validate method looks up a
 * system validator once and then runs the private checks in a fixed order. Each check reads one
 * part of the sector and delegates to annotation, size, pipe-network or system validators. All
 * findings go into the passed IErrors: a nested path is pushed before an element is checked and
 * popped afterwards, so every error is recorded under the list path and index of the element it
 * concerns.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.Radiator;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.SpaceVentilationValidator;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.PipeNetworkValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.util.Messages;

import java.util.List;

/**
 * Validator for the systems, openings, lights and parois of an energetic sector.
 */
public class EnergeticSectorSystemsValidator 
	extends AbstractValidator<EnergeticSector>
{
	/**
	 * Runs annotation-declared constraints on installations, production systems and radiators; one
	 * instance is reused for every element of every sector this validator checks.
	 */
	private AnnotationBasedValidator<AbstractElement> annotationBasedValidator = new AnnotationBasedValidator<>(); 
	
	/**
	 * Checks the length of the value returned by a named getter, here always "getName", on
	 * systems, distributors and segments.
	 */
	private SizeValidator sizeValidator = SizeValidator.getInstance();

	/**
	 * Validates the pipe network of a heating distributor before that network's segment names are
	 * checked.
	 */
	private PipeNetworkValidator pipeNetworkValidator = new PipeNetworkValidator();

	public EnergeticSectorSystemsValidator() {
		super(EnergeticSector.class);
	}
	
	/**
	 * The system validator is looked up once per call and handed to the heating, cooling,
	 * humidification and light checks, so they share one instance for the whole sector.
	 */
	@Override
	public void validate(
		final EnergeticSector es, 
		final IErrors errors) {
		
		IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();
		
		validateHeating(es, errors, systemValidator);

		validateCooling(es, errors, systemValidator);

		validateCombilus(es, errors);

		validateHumidification(es, errors, systemValidator);

		validateVentilationOpenings(es, errors);

		validateLights(es, errors, systemValidator);

		validateParois(es, errors);
	}

	/**
	 * Checks names only when the sector has a heating installation connected to the combined loop;
	 * otherwise nothing is reported.
	 */
	private void validateCombilus(EnergeticSector es, IErrors errors) {
		InstallationHeating installationHeating = es.getInstallationHeating();
		if (installationHeating == null) {
			return;
		}
		boolean connectedToCombilus = installationHeating.isConnectedToCombilus();
		if (!connectedToCombilus) {
			return;
		}

		ICombilus combilus = installationHeating.getCombilus();

		// The combilus name is checked under its own path, which is popped at once so that the
		// segment paths below start again from the sector level.
		errors.pushNestedPath("installationHeating.combilus");
		sizeValidator.validateMethod(
				(AbstractSystem) combilus, "getName", errors);
		errors.popNestedPath();

		List<PipeNetwork> pipeNetworksPrimaryLoop = combilus.getPipeNetworks();
		// Indexes are list positions, so the second segment of the first network is reported at
		// installationHeating.combilus.pipeNetworks[0].segments[1].
		for (int i=0; i<pipeNetworksPrimaryLoop.size(); i++) {
			PipeNetwork pipeNetwork = pipeNetworksPrimaryLoop.get(i);
			List<Segment> segments = pipeNetwork.getSegments();
			for (int j=0; j<segments.size(); j++) {
				Segment segment = segments.get(j);
				errors.pushNestedPath(
						"installationHeating.combilus.pipeNetworks[" + i + "].segments[" + j + "]");
				sizeValidator.validateMethod(segment, "getName", errors);
				errors.popNestedPath();
			}
		}

		// Secondary distributors are read only from the project-system kind of combilus; for any
		// other kind only the primary-loop networks are checked.
		if (combilus instanceof CombilusProjectSystem) {
			CombilusProjectSystem combilusProjectSystem = (CombilusProjectSystem) combilus;
			List<Distributor> secondaryDistributors = combilusProjectSystem.getSecondaryDistributors();
			for (int i=0; i<secondaryDistributors.size(); i++) {
				Distributor secondaryDistributor = secondaryDistributors.get(i);
				List<Segment> segments = secondaryDistributor.getPipeNetwork().getSegments();
				for (int j=0; j<segments.size(); j++) {
					Segment segment = segments.get(j);
					errors.pushNestedPath(
					"installationHeating.combilus.secondaryDistributors[" + i + "].pipeNetwork.segments[" + j + "]");
					sizeValidator.validateMethod(segment, "getName", errors);
					errors.popNestedPath();
				}
			}
		}
	}

	/**
	 * Requires an associated floor for each wall against the ground that uses the detailed
	 * calculation and whose floor resistance is not entered directly.
	 */
	private void validateParois(EnergeticSector es, IErrors errors) {
		List<Paroi> parois = es.getParois();
		int i = 0;
		for (Paroi paroi : parois) {
			// The index counts every paroi, including skipped ones, so it matches the position in
			// getParois(): a missing floor on the third paroi is reported at parois[2]. A wall
			// whose direct-entry attribute is null does not match the last condition and is not
			// checked.
			if (
					(paroi.getTypeOf() == ParoiType.TypeOf.WALL)
					&& (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL)
					&& (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_SOL)
					&& (paroi.getAttributeValue(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE, Boolean.class) == Boolean.FALSE)
					) {
				// Wall against the ground, detailed calculation, floor resistance not entered directly:
				// an associated floor is required
				Paroi associatedFloor = paroi.getAssociatedFloor();
				// A NullParoi counts as missing, the same as null.
				if ((associatedFloor == null) || (associatedFloor instanceof NullParoi)) {
					errors.pushNestedPath("parois[" + i + "]");
					errors.extendedRejectValue(
							"associatedFloor",
							"missing",
							Messages.getError("validation.error.paroiInGround.missingAssociatedFloor",
									new Object[] {paroi.getName()}),
							paroi);
					errors.popNestedPath();
				}
			}
			i++;
		}
	}

	/**
	 * Lights are validated only in the two long non-residential structure view modes; in any other
	 * mode the method does nothing.
	 */
	private void validateLights(EnergeticSector es, IErrors errors, IValidator<ISystem> systemValidator) {
		StructureViewMode structureViewMode = es.getStructureViewMode();
		if (
				(structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL)
				|| (structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL_2017)
		) {
			int i = 0;
			for (Space space : es.getSpaces()) {
				int j = 0;
				for (Light light : space.getSpaceLighting().getLights()) {
					// The post-increment gives the first light of a space index 0 and the next one
					// 1, while the space index i advances only after all of that space's lights.
					errors.pushNestedPath("spaces[" + i + "].spaceLighting.lights[" + (j++) + "]");
					systemValidator.validate(light, errors);
					errors.popNestedPath();
				}
				i++;
			}
		}
	}

	/**
	 * Runs only for non-residential sectors shown in a long view mode, and only on calculated
	 * spaces; skipped spaces still advance i, so indexes follow getSpaces().
	 */
	private void validateVentilationOpenings(EnergeticSector es, IErrors errors) {
		if (es.getStructureViewMode().isLong() && es.isNonResidential()) {
			int i = 0;
			for (Space space : es.getSpaces()) {
				if (AbstractElementUtil.isEspaceCalculated(space)) {
					int j = 0;
					SpaceVentilation spaceVentilation = space.getSpaceVentilation();
					// The ventilation path stays pushed while the openings are validated, so
					// opening errors are nested under it as openings[j]; it is popped once after
					// the loop.
					errors.pushNestedPath("spaces[" + i + "].spaceVentilation");
					new SpaceVentilationValidator().validate(spaceVentilation, errors);
					for (AbstractOpeningVentilation openingVentilation : spaceVentilation.getOpenings()) {
						errors.pushNestedPath("openings[" + j + "]");
						new VL_EPB_OpeningValidator().validate(openingVentilation, errors);
						errors.popNestedPath();
						j++;
					}
					errors.popNestedPath();
				}
				i++;
			}
		}
	}

	/**
	 * Each heat production system of each humidification system goes to the system validator under
	 * humidificationSystem[i].heatProductionSystems[j]; nothing is checked when the sector has no
	 * humidifications system.
	 */
	private void validateHumidification(EnergeticSector es, IErrors errors, IValidator<ISystem> systemValidator) {
		HumidificationsSystem humidificationsSystem = es.getHumidificationsSystem();
		if (humidificationsSystem != null) {
			int i = 0;
			for (HumidificationSystem humidificationSystem : es.getHumidificationSystem()) {
				int j = 0;
				for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
					errors.pushNestedPath("humidificationSystem[" + i + "].heatProductionSystems[" + (j++) + "]");
					systemValidator.validate(heatProductionSystem, errors);
					errors.popNestedPath();
				}
				i++;
			}
		}
	}

	/**
	 * With no cooling installation nothing is reported; otherwise the installation is
	 * annotation-checked, then each cold production system is validated and flagged where fuel oil
	 * is not allowed.
	 */
	private void validateCooling(EnergeticSector es, IErrors errors, IValidator<ISystem> systemValidator) {
		InstallationCooling installationCooling = es.getInstallationCooling();
		if (installationCooling != null) {
			annotationBasedValidator.validate(installationCooling, errors); // JSR 303 Validation
			
			int i = 0;
			for (ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
				errors.pushNestedPath("installationCooling.coldProductionSystems[" + (i++) + "]");
				systemValidator.validate(coldProductionSystem, errors);
				// The fuel finding uses the INFOLABEL error type and is recorded while the
				// system's path is still pushed.
				if (SystemServices.isMazoutNotAllowedVL(coldProductionSystem)) {
					errors.extendedRejectValue(
							ElementAttributes.GENERATOR_FUEL_TYPE,
							"missing",
							Messages.getString("fuel.mazout.not.allowed.MC2022"),
							coldProductionSystem,
							ErrorType.INFOLABEL);
				}
				errors.popNestedPath();
			}
		}
	}

	/**
	 * With no heating installation nothing is reported; otherwise the installation, each
	 * production system, the linked project system and the active radiators are checked, in that
	 * order.
	 */
	private void validateHeating(EnergeticSector es, IErrors errors, IValidator<ISystem> systemValidator) {
		InstallationHeating installationHeating = es.getInstallationHeating();
		
		if (installationHeating != null) {
			annotationBasedValidator.validate(installationHeating, errors); // JSR 303 Validation
			
			List<HeatProductionSystem> heatProductionSystems  = installationHeating.getHeatProductionSystems();
			for (int i=0; i<heatProductionSystems.size(); i++) {
				HeatProductionSystem heatProductionSystem = heatProductionSystems.get(i);
				// All checks of one production system, its mixed production system included, share
				// this path until the pop at the end of the loop body.
				errors.pushNestedPath("installationHeating.heatProductionSystems[" + i + "]");
				systemValidator.validate(heatProductionSystem, errors);
				annotationBasedValidator.validate(heatProductionSystem, errors); // JSR 303 Validation
				if (SystemServices.isMazoutNotAllowedVL(heatProductionSystem)) {
					errors.extendedRejectValue(
							ElementAttributes.GENERATOR_FUEL_TYPE,
							"missing",
							Messages.getString("fuel.mazout.not.allowed.MC2022"),
							heatProductionSystem,
							ErrorType.INFOLABEL);
				}
				MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
				if (mixedProductionSystem != null) {
					// The mixed production system is nested one level deeper, so its fuel finding
					// is reported under heatProductionSystems[i].mixedProductionSystem.
					errors.pushNestedPath("mixedProductionSystem");
					if (SystemServices.isMazoutNotAllowedVL(mixedProductionSystem)) {
						errors.extendedRejectValue(
								ElementAttributes.GENERATOR_FUEL_TYPE,
								"missing",
								Messages.getString("fuel.mazout.not.allowed.MC2022"),
								mixedProductionSystem,
								ErrorType.INFOLABEL);
					}
					errors.popNestedPath();
				}
				errors.popNestedPath();
			}

			// Runs after the loop has popped every production-system path, so its own paths start
			// from the sector level.
			validateLinkedProjectSystemForHeating(errors, installationHeating);

			EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
			// Only the radiators that the emission system returns as active are
			// annotation-checked.
			List<Radiator> activeRadiators = emissionSystem.getActiveRadiators();

			for (Radiator activeRadiator : activeRadiators) {
				annotationBasedValidator.validate(activeRadiator, errors); // JSR 303 Validation
			}
		}
	}

	/**
	 * Checks the names and pipe networks of the linked project system's heating distributors;
	 * without a project system it returns at once.
	 */
	private void validateLinkedProjectSystemForHeating(IErrors errors, InstallationHeating installationHeating) {
		ProjectSystem projectSystem = installationHeating.getProjectSystem();
		if (projectSystem == null) {
			return;
		}
		Distributor primaryDistributor = projectSystem.getPrimaryDistributor();
		// A primary distributor that is not a HeatingDistributor, null included, is skipped.
		if (primaryDistributor instanceof HeatingDistributor) {
			HeatingDistributor heatingDistributor = (HeatingDistributor) primaryDistributor;
			errors.pushNestedPath("installationHeating.projectSystem.primaryDistributor");
			sizeValidator.validateMethod(heatingDistributor, "getName", errors);
			validatePipeNetworkAndSegments(errors, heatingDistributor);
			errors.popNestedPath();
		}
		List<Distributor> secondaryDistributors = projectSystem.getSecondaryDistributors();
		for (int j=0; j<secondaryDistributors.size(); j++) {
			Distributor secondaryDistributor = secondaryDistributors.get(j);
			// Non-heating secondary distributors are skipped, but j still counts them, so the
			// index in the path matches the list position.
			if (secondaryDistributor instanceof HeatingDistributor) {
				HeatingDistributor secondaryHeatingDistributor = (HeatingDistributor) secondaryDistributor;
				errors.pushNestedPath("installationHeating.projectSystem.secondaryDistributors[" + j + "]");
				sizeValidator.validateMethod(secondaryHeatingDistributor, "getName", errors);
				validatePipeNetworkAndSegments(errors, secondaryHeatingDistributor);
				errors.popNestedPath();
			}
		}
	}

	/**
	 * A distributor without a pipe network gets no network or segment checks. Otherwise the
	 * network is validated, then each segment name under pipeNetwork and segments[j], nested below
	 * the caller's distributor path.
	 */
	private void validatePipeNetworkAndSegments(IErrors errors, HeatingDistributor heatingDistributor) {
		PipeNetwork pipeNetwork = heatingDistributor.getPipeNetwork();
		if (pipeNetwork != null) {
			errors.pushNestedPath("pipeNetwork");
			pipeNetworkValidator.validate(pipeNetwork, errors);
			List<Segment> segments = pipeNetwork.getSegments();
			for (int j=0; j<segments.size(); j++) {
				Segment segment = segments.get(j);
				errors.pushNestedPath("segments[" + j + "]");
				sizeValidator.validateMethod(segment, "getName", errors);
				errors.popNestedPath();
			}
			errors.popNestedPath();
		}
	}

}

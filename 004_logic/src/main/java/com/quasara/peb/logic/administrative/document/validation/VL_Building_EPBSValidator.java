/*
 * Validates an EPBS document by wrapping its elements in a container whose top object is a
 * VL_EPBSInfo, then running a fixed list of validators against paths below "top". The method first
 * sets two validation flags through static setters on the model factory. It then runs the shared
 * checks, the per-path validators and the exigence and CO2 calculation checks. At the end it sets
 * both flags to fixed values.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.VL.VL_EPBSInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.FunctionalZoneAdministrationValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.administrative.vl.EPBSBuildingValidator;
import com.quasara.peb.model.validation.administrative.vl.EPBSOtherBuildingValidator;
import com.quasara.peb.model.validation.administrative.vl.EnergeticSectorSystemsValidator;
import com.quasara.peb.model.validation.administrative.vl.InstallationTechnicValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_EnergeticSectorValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_FunctionalZoneValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ParoiCommonAreaValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ParoiValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ProjectValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_SolarPanelValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_VentilationZoneValidator;
import com.quasara.peb.model.validation.administrative.vl.VentilationZoneSystemsValidator;
import com.quasara.peb.model.validation.energeticmodel.AbstractConstructiveNodeValidator;
import com.quasara.peb.model.validation.energeticmodel.BuildingValidator;
import com.quasara.peb.model.validation.energeticmodel.ConceptInnovationSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.ProtectedVolumeValidator;
import com.quasara.peb.model.validation.energeticmodel.VolumeValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.DateAttributeValidator;
import com.quasara.peb.model.validation.project.EnergyPerformanceDossierValidator;
import com.quasara.peb.model.validation.project.ProjectInformationValidator;

/**
 * Chosen by the document-level factory for the EPBS and EPBS_ALL keys.
 */
public class VL_Building_EPBSValidator extends AbstractDocumentValidator {

	@Override
	public void validate(AbstractContainer container, IErrors errors) {
		// Both setters are called on the model's ValidationFactory class rather than on an
		// instance, so the settings are not tied to this object and hold until the matching calls
		// at the end of the method.
		com.quasara.peb.model.validation.ValidationFactory.setValidateManufacturerValue(false);
		com.quasara.peb.model.validation.ValidationFactory.setSystemValidatorEpbValidationValue(true);
		// Runs the base class's shared checks before any of the EPBS-specific paths below.
		commonValidation();
		validate("top.project", new IValidator[] { new VL_EPB_ProjectValidator()});
		validate("top.project.projectInformation", new IValidator[] { new ProjectInformationValidator() });
		validate("top.project.projectInformation.energyPerformanceDossier", new IValidator[] { new EnergyPerformanceDossierValidator()});
		validate("top.project.projectInformation.address", new IValidator[] { new AddressValidator() });
		// Each building goes through the general BuildingValidator first, and then through the
		// EPBS-specific one in a second call on the same path.
		validate("top.buildings[]", new IValidator[] { new BuildingValidator()});
		validate("top.buildings[]", new IValidator[] { new EPBSBuildingValidator()});
		validate("top.otherBuildingsInProject[]", new IValidator[] { new EPBSOtherBuildingValidator()});
		// Unlike most zone checks here, this path reads functional zones directly from top rather
		// than through top.buildings[]; each zone has the two named date attributes checked.
		validate("top.functionalZones[]", new IValidator[] { new DateAttributeValidator(new String[]{"endOfWorkDate","dateOfDeployment"})});
		validate("top.buildings[].functionalZones[].commonAreaForEPBAdapter[].parois[]", new IValidator[] { new VL_EPB_ParoiCommonAreaValidator() });
		validate("top.buildings[].protectedVolumes[]", new IValidator[] {new ProtectedVolumeValidator()});
		validate("top.buildings[].functionalZones[]", new IValidator[] {new FunctionalZoneSystemsValidator()});
		validate("top.buildings[].functionalZones[].ventilationZones[]", new IValidator[] { new VL_EPB_VentilationZoneValidator() });
		// The boolean passed here is false, whereas the EPBA validator builds the same paroi
		// validator with true.
		validate("top.buildings[].functionalZones[].parois[]", new IValidator[] { new VL_EPB_ParoiValidator(false)});
		validate("top.buildings[].functionalZones[].photovoltaicSystems[].solarPanels[]", new IValidator[] { new VL_EPB_SolarPanelValidator() });
		// Constructive nodes use the shared instance from getInstance instead of a new validator.
		validate("top.buildings[].functionalZones[].constructiveNodesV2.constructiveNodes[]", new IValidator[] { AbstractConstructiveNodeValidator.getInstance() });
		// Ten exigences are checked on every functional zone of every building.
		validateExigence("top.buildings[].functionalZones[]", new Exigence[] { Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL,
				Exigence.HEAT_NET_NEEDS_BY_SURFACE, Exigence.OVERHEATING, Exigence.VENTILATION, Exigence.HE_LEVEL, Exigence.E_ETECH, Exigence.SERRE, Exigence.S_LEVEL});
		// Each of the five CO2 calculations below is checked against the E_LEVEL exigence for
		// every zone.
		validateCalculation("top.buildings[].functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_AUX);
		validateCalculation("top.buildings[].functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_REFROIDISSEMENT);
		validateCalculation("top.buildings[].functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_PV);
		validateCalculation("top.buildings[].functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_CHAUFFAGE);
		validateCalculation("top.buildings[].functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_TOTAL);
		validate("top.buildings[].functionalZones[].ventilationZones[]", new IValidator[] {new VentilationZoneSystemsValidator()});
		validate("top.buildings[].functionalZones[].energeticSectors[]", new IValidator[] {new EnergeticSectorSystemsValidator()});
		validate("top.buildings[].functionalZones[].energeticSectors[]", new IValidator[] {new VL_EPB_EnergeticSectorValidator()});
		// These two calls, and the volume check further down, start from top.project.buildings[]
		// rather than top.buildings[].
		validate("top.project.buildings[].functionalZones[]", new IValidator[] {new FunctionalZoneAdministrationValidator()});
		validate("top.project.buildings[].functionalZones[]", new IValidator[] {new VL_EPB_FunctionalZoneValidator()});
		validate("top.buildings[].functionalZones[]", new IValidator[] { new DocumentRolesValidator("DECLARANT_OWNER_VL","ARCHITECTE","RESPONSABLE_PEB") });
		validate("top.buildings[].functionalZones[].rolesList[].participantList[]", new IValidator[] { new ParticipantValidator() });
		validate("top.project.buildings[].unProtectedVolume.volumes[]", new IValidator[] { new VolumeValidator()  });
		// Index [0] limits this check to the first concept-innovation system of each zone.
		validate("top.buildings[].functionalZones[].conceptInnovationSystems[0]", new IValidator[] { new ConceptInnovationSystemValidator() });
		validate("top.buildings[].functionalZones[].InstallationsTechnic.InstallationsTech[]", new IValidator[] { new InstallationTechnicValidator() } );
		// Sets manufacturer-value validation back on and EPB system validation back off. These are
		// fixed values, not the ones in force before the run.
		com.quasara.peb.model.validation.ValidationFactory.setValidateManufacturerValue(true);
		com.quasara.peb.model.validation.ValidationFactory.setSystemValidatorEpbValidationValue(false);
	}

	/**
	 * Non-static inner container that builds one VL_EPBSInfo from the document elements when it is
	 * constructed; getTop returns that same object each time, typed as VL_EPBSInfo.
	 */
	private class VL_EPBSContainer extends com.quasara.peb.model.validation.framework.AbstractContainer {

		VL_EPBSInfo epbs;

		VL_EPBSContainer(DocumentElements objectToValidate) {
			this.epbs = new VL_EPBSInfo(objectToValidate);

		}
		@Override
		public VL_EPBSInfo getTop() {
			return this.epbs;
		}
	}

	@Override
	protected AbstractContainer getContainer(DocumentElements objectToValidate) {
		return new VL_EPBSContainer(objectToValidate);
	}


}

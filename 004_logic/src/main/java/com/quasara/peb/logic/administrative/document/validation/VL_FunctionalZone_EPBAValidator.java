/*
 * Validates an EPBA document the same way, through a container whose top object is a VL_EPBAInfo,
 * but most paths start from top.functionalZones[] instead of going through buildings. Only the EPB
 * system validation flag is switched on at the start and off at the end; the manufacturer-value
 * flag is not touched. Besides zones, the run covers the project, buildings, protected volumes,
 * common areas, and other buildings in the project with their ventilation pre-design attributes
 * and date.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.VL.VL_EPBAInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.FunctionalZoneAdministrationDescriptionValidator;
import com.quasara.peb.model.validation.administrative.FunctionalZoneAdministrationValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.administrative.vl.EPBAFunctionalZoneAdministrationValidator;
import com.quasara.peb.model.validation.administrative.vl.EnergeticSectorSystemsValidator;
import com.quasara.peb.model.validation.administrative.vl.InstallationTechnicValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPBA_SolarPanelValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_EnergeticSectorValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_FunctionalZoneValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ParoiCommonAreaValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ParoiValidator;
import com.quasara.peb.model.validation.administrative.vl.VL_EPB_ProjectValidator;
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
 * Chosen by the document-level factory for the EPBA and EPBA_ALL keys.
 */
public class VL_FunctionalZone_EPBAValidator extends AbstractDocumentValidator{

	@Override
	public void validate(AbstractContainer container, IErrors errors) {

		// This setter is called on the model's ValidationFactory class, so the flag is not tied to
		// this instance and stays on until the call at the end of the method.
		com.quasara.peb.model.validation.ValidationFactory.setSystemValidatorEpbValidationValue(true);
		// Runs the base class's shared checks first.
		commonValidation();
		validate("top.project", new IValidator[] { new VL_EPB_ProjectValidator()});
		validate("top.project.projectInformation", new IValidator[] { new ProjectInformationValidator() });
		validate("top.project.projectInformation.energyPerformanceDossier", new IValidator[] { new EnergyPerformanceDossierValidator()});
		validate("top.project.projectInformation.address", new IValidator[] { new AddressValidator() });
		validate("top.buildings[]", new IValidator[] { new BuildingValidator()});
		// Protected volumes are read directly from top here, not through top.buildings[] as in the
		// EPBS validator.
		validate("top.protectedVolumes[]", new IValidator[] {new ProtectedVolumeValidator()});
		validate("top.functionalZones[]", new IValidator[] {new FunctionalZoneSystemsValidator()});
		validate("top.functionalZones[]", new IValidator[] { new VL_EPB_FunctionalZoneValidator()});
		validate("top.functionalZones[].photovoltaicSystems[].solarPanels[]", new IValidator[] { new VL_EPBA_SolarPanelValidator() });
		// The paroi validator gets true here, whereas the EPBS validator passes false.
		validate("top.functionalZones[].parois[]", new IValidator[] { new VL_EPB_ParoiValidator(true)});
		validate("top.functionalZones[].constructiveNodesV2.constructiveNodes[]", new IValidator[] { AbstractConstructiveNodeValidator.getInstance() });
		// Ten exigences are checked on every functional zone.
		validateExigence("top.functionalZones[]", new Exigence[] { Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL,
				Exigence.HEAT_NET_NEEDS_BY_SURFACE, Exigence.OVERHEATING, Exigence.VENTILATION, Exigence.HE_LEVEL, Exigence.E_ETECH, Exigence.SERRE, Exigence.S_LEVEL  });
		// This ventilation-zone systems validator is configured with
		// setValidateAbstractSystemValidator(true) before use, unlike the plain instance used for
		// EPBS.
		VentilationZoneSystemsValidator vzsv = new VentilationZoneSystemsValidator();
		vzsv.setValidateAbstractSystemValidator(true);
		validate("top.functionalZones[].ventilationZones[]", new IValidator[] { vzsv });
		validate("top.functionalZones[].ventilationZones[]", new IValidator[] { new VL_EPB_VentilationZoneValidator() });
		validate("top.functionalZones[].energeticSectors[]", new IValidator[] {new EnergeticSectorSystemsValidator()});
		validate("top.functionalZones[].energeticSectors[]", new IValidator[] {new VL_EPB_EnergeticSectorValidator()});
		// Two administration validators run on each zone in separate calls, the general one first.
		validate("top.functionalZones[]", new IValidator[] {new FunctionalZoneAdministrationValidator()});
		validate("top.functionalZones[]", new IValidator[] {new EPBAFunctionalZoneAdministrationValidator()});
		validate("top.allFunctionalZones[]", new IValidator[] { new FunctionalZoneAdministrationDescriptionValidator() }); // TODO : be validated by all (reported, main and others) ?
		validate("top.otherFunctionalZonesInProject[].description", new IValidator[] {  });
		validate("top.commonAreaForEPBAdapter[].parois[]", new IValidator[] { new VL_EPB_ParoiCommonAreaValidator() });
		// The ventilation pre-design attribute list is turned into an array for
		// validateElementAttributes; passing a zero-length array lets toArray allocate one of the
		// right size.
		validateElementAttributes("top.otherBuildingsInProject[]", AttributeServices.getVentilationPreDesignAttributes().toArray( new IElementAttributes[] {}));
		// Here the date validator takes an attribute constant, while the zone check below takes
		// attribute names as strings.
		validate("top.otherBuildingsInProject[]", new IValidator[] { new DateAttributeValidator(new IElementAttributes[]{ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE} )});
		validate("top.functionalZones[]", new IValidator[] { new DateAttributeValidator(new String[]{"endOfWorkDate","dateOfDeployment"})});
		validate("top.functionalZones[]", new IValidator[] { new DocumentRolesValidator("DECLARANT_OWNER_VL","ARCHITECTE","RESPONSABLE_PEB") });
		validate("top.functionalZones[].conceptInnovationSystems[0]", new IValidator[] { new ConceptInnovationSystemValidator() });
		validate("top.functionalZones[].rolesList[].participantList[]", new IValidator[] { new ParticipantValidator() });
		// Common areas get only the first seven exigences of the zone list, leaving out E_ETECH,
		// SERRE and S_LEVEL.
		validateExigence("top.commonAreaForEPBAdapter[]", new Exigence[] { Exigence.U_R_VALUE, Exigence.K_LEVEL, Exigence.E_LEVEL,
				Exigence.HEAT_NET_NEEDS_BY_SURFACE, Exigence.OVERHEATING, Exigence.VENTILATION, Exigence.HE_LEVEL  });
		// Each of the five CO2 calculations is checked against the E_LEVEL exigence of every zone.
		validateCalculation("top.functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_AUX);
		validateCalculation("top.functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_REFROIDISSEMENT);
		validateCalculation("top.functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_PV);
		validateCalculation("top.functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_CHAUFFAGE);
		validateCalculation("top.functionalZones[]", Exigence.E_LEVEL, Calculation.CO2_TOTAL);
		// Volumes of the unprotected volume are reached through top.project.buildings[].
		validate("top.project.buildings[].unProtectedVolume.volumes[]", new IValidator[] { new VolumeValidator()  });
		// installationTech
		validate("top.buildings[].functionalZones[].InstallationsTechnic.InstallationsTech[]", new IValidator[] { new InstallationTechnicValidator() } );
		// Turns EPB system validation off again. It is set to false, not to whatever value it had
		// before the run.
		com.quasara.peb.model.validation.ValidationFactory.setSystemValidatorEpbValidationValue(false);
	}

	/**
	 * Non-static inner container that creates its VL_EPBAInfo once from the document elements;
	 * getTop returns that same object each time.
	 */
	private class VL_EPBAContainer extends AbstractContainer {

		VL_EPBAInfo epba;

		VL_EPBAContainer(DocumentElements objectToValidate) {
			this.epba = new VL_EPBAInfo(objectToValidate);

		}
		@Override
		public VL_EPBAInfo getTop() {
			return this.epba;
		}
	}

	@Override
	protected AbstractContainer getContainer(DocumentElements objectToValidate) {
		return new VL_EPBAContainer(objectToValidate);
	}

}

/*
 * Checks the domestic hot water installations of one zone. It validates the name size of each
 * installation, its pipe networks and their segments, each under its own nested error path, and
 * counts sink and bath water elements across all installations. These counts drive two building
 * rules: a residential zone lacking a sink or a bath gets an error whose severity
 * validateMissingWaterElement chooses from the building precision, and a new building with more
 * than two sinks gets a certificate error. Last, every combilus installation in the project that
 * has connected heating must also have connected hot water installations.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.util.Messages;

import java.util.List;

public class InstallationsECSValidator extends AbstractValidator<InstallationsECS> {

	/**
	 * A shared singleton; it checks name lengths through reflective method names such as
	 * "getName".
	 */
	private SizeValidator sizeValidator = SizeValidator.getInstance();

	@Override
	public void validate(InstallationsECS installationsECS, IErrors errors) {
		ExtendedValidationUtils.validateElement(installationsECS, errors);

		boolean bathPresent = false;
		boolean sinkPresent = false;
		int sinkNumber = 0;
		List<InstallationECS> installationECSs = installationsECS.getInstallationECSs();
		for (int i = 0; i < installationECSs.size(); i++) {
			InstallationECS installationECS = installationECSs.get(i);
			// Each push is paired with a pop right after the check, so name errors are filed under
			// installationECSs[i] and the path is restored for the next element.
			errors.pushNestedPath("installationECSs[" + i + "]");
			sizeValidator.validateMethod(installationECS, "getName", errors);
			errors.popNestedPath();

			this.validateSegments(errors, installationECS, i);

			for (WaterElement waterElement : installationECS.getWaterElements()) {
				IElementAttributes type = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE,
						ElementAttributes.class);
				if (type != null) {
					// The switch uses the underlying ElementAttributes of the value; water types
					// other than sink and bath are ignored.
					switch (type.getElementAttributes()) {
					case WATER_SINK:
						sinkPresent = true;
						// Sinks are counted over all installations together. For example, two
						// installations with two sinks each give 4, which triggers the "more than
						// two sinks" rule below.
						sinkNumber++;
						break;
					case WATER_BATH:
						bathPresent = true;
						break;
					default:
						break;
					}
				}
			}
		}

		Building building = installationsECS.getBuilding();
		IElementAttributes constrBuildPrecision = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, ElementAttributes.class);

		// The missing sink or bath rule is skipped for VL extensions and partial reconstructions
		// over 800, for VL collective housing, and for non-residential zones. Otherwise it fires
		// when either a sink or a bath is absent.
		if ( ! ( ( installationsECS.isVL() && ( constrBuildPrecision == ElementAttributes.BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL ||
		       constrBuildPrecision == ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL ) ) ) &&
		     installationsECS.isResidential() && !(installationsECS.isVL() && (installationsECS.getFunctionalZone().getAttributeValue(ElementAttributes.BUILDING_TYPE, ElementAttributes.class) == ElementAttributes.COLLECTIVE_HOUSING)) &&
		     !(sinkPresent && bathPresent)) {
			validateMissingWaterElement(installationsECS, errors, constrBuildPrecision);
		}

		// Only new buildings are limited to two sinks; the certificate message names the
		// functional zone.
		if (installationsECS.isNewBuilding() && sinkNumber > 2) {
			errors.extendedRejectValue("installationECSs", Messages.getError("validation.error.code.number.sink"), Messages.getError("validation.error.certification.number.sink",
					new Object[]{installationsECS.getFunctionalZone().getName()}), installationsECS, ErrorType.CERTIFICATE);
		}

		// The combilus rule runs after all other checks, whatever the earlier results were.
		validateHeatingAndECSConnectedToCombilus(installationsECS, errors);
	}

	private void validateSegments(IErrors errors, InstallationECS installationECS, int i) {
		List<PipeNetwork> pipeNetworks = installationECS.getPipeNetworks();
		for (int j = 0; j < pipeNetworks.size(); j++) {
			PipeNetwork pipeNetwork = pipeNetworks.get(j);
			// The nested path carries all three indices, for example
			// installationECSs[0].pipeNetworks[1].segments[2], so each error points to its exact
			// element.
			errors.pushNestedPath("installationECSs[" + i + "].pipeNetworks[" + j + "]");
			sizeValidator.validateMethod(pipeNetwork, "getName", errors);
			errors.popNestedPath();

			List<Segment> segments = pipeNetwork.getSegments();
			for (int k = 0; k < segments.size(); k++) {
				Segment segment = segments.get(k);
				errors.pushNestedPath("installationECSs[" + i + "].pipeNetworks[" + j + "].segments[" + k + "]");
				sizeValidator.validateMethod(segment, "getName", errors);
				errors.popNestedPath();
			}
		}
	}

	private void validateHeatingAndECSConnectedToCombilus(InstallationsECS installationsECS, IErrors errors) {
		// All combilus installations in the whole project are scanned, not only those linked to
		// this zone, and any failure is recorded against this InstallationsECS.
		for (CombilusInstallation combilusInstallation : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), CombilusInstallation.class)) {
			if (!combilusInstallation.getAllConnectedSystem(InstallationHeating.class).isEmpty() && combilusInstallation.getAllConnectedSystem(InstallationECS.class).isEmpty()) {
				errors.extendedRejectValue("installationECSs", "missing", Messages.getError("validation.error.ecs.notConnectedToCombilus", combilusInstallation), installationsECS);
			}
		}
	}

	/**
	 * Public and overridable, so subclasses can change only the outcome for a missing sink or
	 * bath. The default is the blocking message, and the two protected-volume precisions switch to
	 * the non-blocking one.
	 */
	public void validateMissingWaterElement(InstallationsECS installationsECS, IErrors errors, IElementAttributes constrBuildPrecision) {
		String ecsErrorKey = "validation.error.ecs.waterElement.missing.sinkOrBath.empty.blocking";

		if (constrBuildPrecision == ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL ||
		    constrBuildPrecision == ElementAttributes.BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL) {
			ecsErrorKey = "validation.error.ecs.waterElement.missing.sinkOrBath.empty.nonBlocking";
		}

		errors.extendedRejectValue("installationECSs", "missing", Messages.getError(ecsErrorKey), installationsECS);
	}
}

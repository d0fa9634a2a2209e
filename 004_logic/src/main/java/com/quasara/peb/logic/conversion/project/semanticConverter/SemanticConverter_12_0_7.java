/*
 * Converts project data for this version in executeOnce and returns null every time. For a project
 * it corrects the permit period when the project is RW and, from MC2022 on, sets the external
 * cooling presence default to false in each energetic sector. For a ventilation zone in short view
 * mode that has at least one ventilation system, it copies the measured-flow choice from the
 * hygienic ventilation installation of its first functional part to its first ventilation system,
 * unless the user has already set that value on the system.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class SemanticConverter_12_0_7 extends SemanticConverter
{
	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if(element instanceof Project) {
			Project project = (Project)element;
			if (project.isRW())
				//If there is an error in the date, it is corrected
				//If not an exception may be thrown
				PermisRequestDateUtil.executePeriodCorrection(project);

			// Only the default value is set, so a value already entered in a sector stays in
			// place.
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2022())
				AbstractElementUtil.getAllElement(project, EnergeticSector.class).forEach(es -> es.getService().setDefaultValueForAttribute(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.FALSE));
		}

		// The size check comes before get(0), so zones with no ventilation system are skipped.
		if(element instanceof VentilationZone &&
				((VentilationZone) element).getStructureViewMode().isShort() &&
				((VentilationZone) element).getVentilationSystems().size() > 0) {
			VentilationSystem ventilationSystem = ((VentilationZone) element).getVentilationSystems().get(0);
			InstallationsHygienicVentilation installationsHygienicVentilation =
					(((VentilationZone) element).getFunctionalParts().get(0)).getInstallation(InstallationsHygienicVentilation.class);
			// A null user value means the user has not set the value on the system, so the
			// installation's value is carried over; a value the user chose is kept.
			if(ventilationSystem.getValueHandler(ElementAttributes.IS_DEBIT_ENCODES_MESURES).getUserValue() == null) {
				Boolean oldValue = installationsHygienicVentilation.getAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, Boolean.class);
				ventilationSystem.setAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, oldValue);
			}
		}

		return null;
	}
}

/*
 * Builds the result rows for the domestic hot water energy-technique exigence. getRecords emits
 * the current electric generator power, its maximum and the indicative gross heated surface.
 * Labels are assembled from message texts that are read once into constants. Values are filtered
 * through getExigenceDisplayValue, which asks the exigence whether it applies to its ECS
 * installation.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class EtechECSExigenceService extends EtechExigenceResultService {

	/**
	 * Static finals are resolved once when the class loads, so later message lookups do not change
	 * these label parts.
	 */
	private static final String GENERATOR_POWER_ECS = Messages.getString("e_etech.generator.power.ecs");
	private static final String GENERATOR_POWER_OUT = Messages.getAttribUnit("GENERATOR_POWER_OUT");
	/**
	 * Static initialisers run in textual order, so both label constants exist before this instance
	 * is created.
	 */
	public static final EtechECSExigenceService instance = new EtechECSExigenceService();

	public String getLabelGeneratorPowerEl() {
		// Yields "<html>" + power text + "<sub>el</sub>[" + unit + "]</html>"; the max label
		// differs only in its subscript.
		return getHtmlLabel(GENERATOR_POWER_ECS + "<sub>el</sub>[" + GENERATOR_POWER_OUT + "]");
	}

	public String getLabelGeneratorPowerElMax() {
		return getHtmlLabel(GENERATOR_POWER_ECS + "<sub>el,max</sub>[" + GENERATOR_POWER_OUT + "]");
	}

	public String getLabelGeneratorSurfaceGross () {
		return getHtmlLabel(Messages.getString("e_etech.generator.surface.gross") + "<sub>f,gross</sub>[" 
				+ Messages.getAttribUnit("HEAT_SURFACE_GROSS") + "]");
	}

	public String getValueHeatSurfaceGross(E_ETECH_ECS exigence) {
		// Explicitly passes "-" for not applicable and "?" for not calculated, so the gross
		// surface shows a dash or question mark instead of the number.
		return getExigenceDisplayValue(exigence, 
				RoundingService.formatDouble((Double)exigence.getEt_installationECS().getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class)), "-", "?");
	}


	@Override
	public List<ExigenceResultRecord> getRecords(IExigence abstractExigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		// Any other exigence type gets an empty list.
		if(abstractExigence instanceof E_ETECH_ECS ) {
			E_ETECH_ECS elecExigence = (E_ETECH_ECS) abstractExigence;
			// Unlike the cooling rows, these labels are fixed and do not depend on the regulation
			// version.
			records.add(new ExigenceResultRecord(getLabelGeneratorPowerEl(), getValueCurrentDouble(elecExigence), elecExigence, ExigenceResultRecordType.CURRENT));
			records.add(new ExigenceResultRecord(getLabelGeneratorPowerElMax(), getValueReferenceDouble(elecExigence), elecExigence, ExigenceResultRecordType.REFERENCE));
			records.add(new ExigenceResultRecord(getLabelGeneratorSurfaceGross(), getValueHeatSurfaceGross(elecExigence), elecExigence, ExigenceResultRecordType.INDICATIVE));
		}

		return records;
	}

	@Override
	public String getExigenceDisplayValue(IExigence exigence, String applicable, String notApplicable, String notCalculate) {
		// The cast requires an E_ETECH_ECS; other types throw ClassCastException.
		ET_InstallationECS etInstallationECS = ((E_ETECH_ECS) exigence).getEt_installationECS();
		// Applicability comes from the exigence itself for this installation and is evaluated
		// twice. A null result means not calculated, TRUE means applicable and FALSE means not
		// applicable.
		if(((E_ETECH_ECS) exigence).isApplicable(etInstallationECS) != null ) {
			if(Boolean.TRUE.equals(((E_ETECH_ECS) exigence).isApplicable(etInstallationECS))) {
				return applicable;
			}
			else {
				return notApplicable;
			}
		}
		return notCalculate;

	}	

	public static EtechECSExigenceService getInstance() {
		return instance;
	}	
}

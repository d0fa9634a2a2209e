/*
 * Builds the four result rows for a lighting requirement: installed power, equivalent power
 * density with its maximum, and net lighting surface. Installed power and surface are read from
 * the linked ET_Space attributes; the density values come from inherited helpers. A single shared
 * instance serves every call through getInstance.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class EtechLightingExigenceService extends EtechExigenceResultService {

	/**
	 * Shared stateless instance returned by getInstance.
	 */
	private static EtechLightingExigenceService instance = new EtechLightingExigenceService();

	public String getLabelInstalledPower() {
		return getHtmlLabel("w[" + Messages.getAttribUnit("INSTALLED_POWER") + "]");
	}

	/**
	 * Unlike the other labels, the W/m² unit here is written in directly rather than taken from
	 * Messages.
	 */
	public String getLabelCurrent() {
		return getHtmlLabel("w<sub>equiv</sub>[W/m²]");
	}

	public String getLabelReference() {
		return getHtmlLabel("w<sub>equiv,max</sub>[W/m²]");
	}

	public String getLabelGeneratorSurfaceGrossLightNet() {
		return getHtmlLabel(Messages.getString("e_etech.generator.surface.gross") + "<sub>light,net</sub>["+Messages.getAttribUnit("LIGHT_SURFACE_NET")+ "]");
	}

	/**
	 * The surface goes through getExigenceDisplayValue, so it follows the applicability display
	 * rules, while installed power below is formatted without that step.
	 */
	public String getValueLightSurfaceNet(E_ETECH_LIGHTING exigence) {
		ET_Space etSpace = exigence.getEt_space();
		Double lightSurfaceNet = etSpace.getAttributeValue(ElementAttributesExtend.LIGHT_SURFACE_NET, Double.class);
		return getExigenceDisplayValue(exigence, RoundingService.formatDouble(lightSurfaceNet));
	}

	public String getValueInstalledPower(E_ETECH_LIGHTING exigence) {
		ET_Space etSpace = exigence.getEt_space();
		return RoundingService.formatDouble(etSpace.getAttributeValue(ElementAttributesExtend.INSTALLED_POWER, Double.class));
	}

	/**
	 * Any requirement other than E_ETECH_LIGHTING yields an empty list. The density rows are built
	 * by inherited helpers, which take the abstract requirement type.
	 */
	@Override
	public List<ExigenceResultRecord> getRecords(IExigence abstractExigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		if (abstractExigence instanceof E_ETECH_LIGHTING) {
			E_ETECH_LIGHTING exigence = (E_ETECH_LIGHTING) abstractExigence;

			records.add(new ExigenceResultRecord(getLabelInstalledPower(), getValueInstalledPower(exigence), exigence, ExigenceResultRecordType.INDICATIVE));
			records.add(new ExigenceResultRecord(getLabelCurrent(), getValueCurrentDouble((E_ETECH_AbstractExigence) exigence), exigence, ExigenceResultRecordType.CURRENT));
			records.add(new ExigenceResultRecord(getLabelReference(), getValueReferenceDouble((E_ETECH_AbstractExigence) exigence), exigence, ExigenceResultRecordType.REFERENCE));
			records.add(new ExigenceResultRecord(getLabelGeneratorSurfaceGrossLightNet(), getValueLightSurfaceNet(exigence), exigence, ExigenceResultRecordType.INDICATIVE));
		}

		return records;
	}

	public static EtechLightingExigenceService getInstance() {
		return instance;
	}
}

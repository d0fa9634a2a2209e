/*
 * Builds the rows for one ventilation system. The title reads "Title : name" for intermediate
 * reports after 2015 and "Title <name>" otherwise. The ventilation type row is always present. A
 * residential system whose type is not VENTILATION_NONE also gets the on-demand row, and when that
 * flag is true it gets a reduction-factor row read from the system's on-demand ventilation
 * element.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class VentilationSystemReport extends AbstractSystemReport {

	/**
	 * Title-only report with no system and no rows.
	 */
	public VentilationSystemReport() {
		titleSystem = Messages.getString("SystemReport.VentilationSystem.Title");
	}

	public VentilationSystemReport(VentilationSystem ventilationSystem) {
		this(ventilationSystem, false);
	}
	public VentilationSystemReport(VentilationSystem ventilationSystem, boolean isIntermediateReportAfter2015) {
		this.system = (AbstractSystem) ventilationSystem;

		// The flag must be set before getVentilationSystemInfos runs, because every row it creates
		// takes the flag.
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		this.titleSystem = isIntermediateReportAfter2015 ?
				Messages.getString("SystemReport.VentilationSystem.Title") + " : "
						+ ventilationSystem.getName() :
				Messages.getString("SystemReport.VentilationSystem.Title") + " <"
						+ ventilationSystem.getName() + ">"
		;


		this.systemInfoList = getVentilationSystemInfos();
	}

	/**
	 * @return List<TableRowReport>
	 */
	public List<TableRowReport> getVentilationSystemInfos() {
		List<TableRowReport> ventilationTableInfo = new ArrayList();
		VentilationSystem ventilationSystem = (VentilationSystem) this.system;

		ventilationTableInfo.add(new TableRowReport(ventilationSystem, ElementAttributes.VENTILATION_TYPE, isIntermediateReportAfter2015));

		if (ventilationSystem.isResidential() && ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != ElementAttributes.VENTILATION_NONE) {
			ventilationTableInfo.add(new TableRowReport(ventilationSystem, ElementAttributes.HAS_ON_DEMAND_VENTILATION, isIntermediateReportAfter2015));

			// The null check comes first because unboxing a null Boolean in the && would throw
			// NullPointerException. A null flag is treated as false, so the reduction-factor row
			// is skipped.
			if (ventilationSystem.getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class) != null
					&& ventilationSystem.getAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, Boolean.class)) {
				ventilationTableInfo
						.add(new TableRowReport(ventilationSystem.getOnDemandVentilation(), ElementAttributes.REDUCTION_FACTOR_V_DEDIC, isIntermediateReportAfter2015));
			}
		}

		return ventilationTableInfo;
	}
}

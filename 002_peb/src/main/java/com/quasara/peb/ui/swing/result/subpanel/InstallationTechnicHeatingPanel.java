/*
 * Shows heating results for one element's functional zone: the central, central electric and local
 * heat production tables, then the meter results. The table-building steps sit in a static helper
 * so the combined panel can reuse them with itself as the target editor. Every list comes from the
 * shared InstallationTechnicPanelServices instance, and any empty list is skipped.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.List;

public class InstallationTechnicHeatingPanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;
	
	public InstallationTechnicHeatingPanel(AbstractElement element, EditorContext...contexts) {
		super(element, contexts);
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();
		InstallationTechnicPanelServices services = InstallationTechnicPanelServices.getInstance();
		initializeHeatingTable(this, fz, services);
		// The flags true, false choose the meter list for this panel; the cooling panel uses
		// false, true.
		List<E_ETECH_METER> sorted_ET_MeterExigences = services.getET_MeterExigence(fz, true, false);
		if(!sorted_ET_MeterExigences.isEmpty()) {
			addSpacer();			
			addGui(services.exigenceTechMeterPanel(sorted_ET_MeterExigences));
		}
	}
	
	/**
	 * Adds the central, central electric and local heat tables to the given editor in that order,
	 * each preceded by a spacer, so a non-empty result always opens with blank space. The last two
	 * share one table builder and differ only in the message key of the border title.
	 */
	static void initializeHeatingTable(AttributeEditor editor, FunctionalZone fz, InstallationTechnicPanelServices services) {
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> sorted_ET_HeatCentralExigences = services.getET_HeatCentralExigence(fz);
		if(!sorted_ET_HeatCentralExigences.isEmpty()) {
			editor.addSpacer();
			editor.addGui(services.exigenceTechCentralHeatPanel(sorted_ET_HeatCentralExigences));
		}
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> sorted_ET_HeatCentralElecticExigences = services.getET_HeatCentralElectricExigence(fz);
		if(!sorted_ET_HeatCentralElecticExigences.isEmpty()) {
			editor.addSpacer();
			editor.addGui(services.exigenceTechLocalHeatPanel(sorted_ET_HeatCentralElecticExigences, Messages.getString("technical.exigence.central.electric.heat.border")));
		}
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> sorted_ET_HeatLocalExigences = services.getET_HeatLocalExigence(fz);
		if(!sorted_ET_HeatLocalExigences.isEmpty()) {
			editor.addSpacer();
			editor.addGui(services.exigenceTechLocalHeatPanel(sorted_ET_HeatLocalExigences, Messages.getString("technical.exigence.local.heat.border")));
		}
	}
}

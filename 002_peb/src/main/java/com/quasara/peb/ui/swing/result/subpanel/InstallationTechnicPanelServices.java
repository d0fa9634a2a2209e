/*
 * Builds the result sub-panels for technical installation requirements and supplies the lists that
 * feed them. The get methods read the current project's exigence result structure and pick out the
 * results for one functional zone's exigence. They keep only those tied to a matching system,
 * space, segment or heating installation. The Panel methods then wrap such a list in a titled
 * BasicForm holding a fixed-order table, built through one shared helper. Callers reach both
 * halves through the single shared instance, as the ventilation editor does: fetch the list, then
 * build the panel only when it is not empty.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LOW_TEMP_WATER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.ui.swing.result.tableadapter.EtechCoolingTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechECSTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechHeatCentralTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechHeatLocalTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechLightingTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechLowTempWaterTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechMeterTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.EtechVentilationTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;

public class InstallationTechnicPanelServices {
	/**
	 * Created eagerly when the class loads. The private constructor leaves getInstance as the only
	 * way to obtain it, and the service keeps no other state of its own.
	 */
	private static final InstallationTechnicPanelServices instance = new InstallationTechnicPanelServices();

	private InstallationTechnicPanelServices() {
		// nothing
	}

	/**
	 * Shows central heat production requirements with the central heat adapter. Rows appear in the
	 * order of the list given, since getTableView turns sorting off. The header is added as its
	 * own component before the table so the column titles sit above the rows, and showlist is
	 * called once both are in the form.
	 */
	public BasicForm exigenceTechCentralHeatPanel(List<E_ETECH_HEAT_PRODUCTION_SYSTEM> sorted_ET_HeatCentralExigences) {
		//Central Heat
		BasicForm bf = new BasicForm("centralHeatForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.central.heat.border")));

		EtechHeatCentralTableAdapter ET_HeatCentralTableAdapter = new EtechHeatCentralTableAdapter();
		GuiTableView<E_ETECH_HEAT_PRODUCTION_SYSTEM> tableCentral = getTableView(ET_HeatCentralTableAdapter,sorted_ET_HeatCentralExigences);
		bf.addGui(tableCentral.getTableHeader());
		bf.addGui(tableCentral);
		tableCentral.showlist();
		return bf;
	}

	/**
	 * Shared table factory for every panel. Sorting and column reordering are switched off, so
	 * rows keep the caller's list order and columns keep the adapter's order. The type bound
	 * limits it to technical requirement types.
	 */
	private <T extends E_ETECH_AbstractExigence<?>> GuiTableView<T> getTableView(ITableAdapter<T> adapter, List<T> entities) {
		return GuiTableListFactory.guiTableViewBuilder(adapter, entities).sortable(false).reorderable(false).build();
	}

	/**
	 * Same layout as the central heat panel, but the border title comes from the caller rather
	 * than a message key, so one method can serve differently labelled local heat tables.
	 */
	public BasicForm exigenceTechLocalHeatPanel(List<E_ETECH_HEAT_PRODUCTION_SYSTEM> sorted_ET_HeatLocalExigences, String title) {
		//Local point Heat
		BasicForm bf = new BasicForm("localHeatForm");
		bf.setBorder(BorderFactory.createTitledBorder(title));
		EtechHeatLocalTableAdapter ET_HeatLocalTableAdapter = new EtechHeatLocalTableAdapter();
		GuiTableView<E_ETECH_HEAT_PRODUCTION_SYSTEM> tableLocal = getTableView(ET_HeatLocalTableAdapter,sorted_ET_HeatLocalExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	/**
	 * The list passed in can be empty, since getET_MeterExigence returns nothing under the 2022
	 * regulation. Callers decide whether to build this form at all.
	 */
	public BasicForm exigenceTechMeterPanel(List<E_ETECH_METER> sorted_ET_MeterExigences) {
		//Heat meter and cool meter
		BasicForm bf = new BasicForm("meterForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.energy.meter.border")));
		EtechMeterTableAdapter ET_MeterTableAdapter = new EtechMeterTableAdapter();
		GuiTableView<E_ETECH_METER> tableMeter = getTableView(ET_MeterTableAdapter,sorted_ET_MeterExigences);
		bf.addGui(tableMeter.getTableHeader());
		bf.addGui(tableMeter);
		tableMeter.showlist();
		return bf;
	}

	/**
	 * Same layout as the other panels, fed by getET_LowTempWaterExigence, whose rows follow the
	 * order of the zone's heating installations.
	 */
	public BasicForm exigenceLowTempWaterPanel(List<E_ETECH_LOW_TEMP_WATER> list)
	{
		BasicForm bf = new BasicForm("lowtempForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("e_etech.distribution.temperature")));
		GuiTableView<E_ETECH_LOW_TEMP_WATER> table = getTableView(new EtechLowTempWaterTableAdapter(), list);
		bf.addGui(table.getTableHeader());
		bf.addGui(table);
		table.showlist();
		return bf;
	}

	/**
	 * Unlike the other panels, the adapter comes from the caller, and both header and table are
	 * placed with no insets. The table is added with fill BOTH and a weight of 1.0 so it stretches
	 * into the space the form gives it.
	 */
	public BasicForm exigenceTechSegmentPanel(List<E_ETECH_CIRC> sorted_ET_CircExigences, AbstractTableAdapter<E_ETECH_CIRC> adapter) {
		BasicForm bf = new BasicForm("circForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.circ.border")));
		GuiTableView<E_ETECH_CIRC> tableCirc = getTableView(adapter,sorted_ET_CircExigences);
		bf.addGui(tableCirc.getTableHeader(), BasicForm.nullInsets);
		bf.addGui(tableCirc, BasicForm.nullInsets, BasicForm.CENTER, BasicForm.BOTH, 1.0);

		tableCirc.showlist();
		return bf;
	}

	public BasicForm exigenceTechLightPanel(List<E_ETECH_LIGHTING> sorted_ET_LIGHTINGExigences) {
		BasicForm bf = new BasicForm("lightForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.light.border")));
		EtechLightingTableAdapter ET_LightingTableAdapter = new EtechLightingTableAdapter();
		GuiTableView<E_ETECH_LIGHTING> tableLocal = getTableView(ET_LightingTableAdapter, sorted_ET_LIGHTINGExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	public BasicForm exigenceTechVentilationPanel(List<E_ETECH_VENTILATION_SYSTEM> sorted_ET_VENTILATIONExigences) {
		BasicForm bf = new BasicForm("meterForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.ventilation.border")));
		EtechVentilationTableAdapter ET_VentilationTableAdapter = new EtechVentilationTableAdapter();
		GuiTableView<E_ETECH_VENTILATION_SYSTEM> tableLocal = getTableView(ET_VentilationTableAdapter,sorted_ET_VENTILATIONExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	public BasicForm exigenceTechECSPanel(List<E_ETECH_ECS> sorted_ET_ECSExigences) {
		BasicForm bf = new BasicForm("ecsForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.ecs.border")));

		EtechECSTableAdapter ET_ECSTableAdapter = new EtechECSTableAdapter();
		GuiTableView<E_ETECH_ECS> tableLocal = getTableView(ET_ECSTableAdapter,sorted_ET_ECSExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	/**
	 * Meant for the list from getET_INST_EFFICIENCY_Exigences, whose last entry is the zone-level
	 * requirement, so that row ends up at the bottom of the table.
	 */
	public BasicForm exigenceTechInstEfficiencyPanel(List<E_ETECH_INST_EFFICIENCY> sortedEtInstEfficiencyExigences) {
		BasicForm bf = new BasicForm("instHeatingForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.instHeating.border")));
		EtechInstHeatingEfficiencyTableAdapter ET_InstHeatingEfficiencyTableAdapter = new EtechInstHeatingEfficiencyTableAdapter();
		GuiTableView<E_ETECH_INST_EFFICIENCY> tableLocal = getTableView(ET_InstHeatingEfficiencyTableAdapter, sortedEtInstEfficiencyExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	public BasicForm exigenceTechCoolPanel(List<E_ETECH_COOLING> sorted_ET_CoolingExigences) {
		BasicForm bf = new BasicForm("meterForm");
		bf.setBorder(BorderFactory.createTitledBorder(Messages.getString("technical.exigence.cool.border")));
		EtechCoolingTableAdapter ET_CoolingTableAdapter = new EtechCoolingTableAdapter();
		GuiTableView<E_ETECH_COOLING> tableLocal = getTableView(ET_CoolingTableAdapter,sorted_ET_CoolingExigences);
		bf.addGui(tableLocal.getTableHeader());
		bf.addGui(tableLocal);
		tableLocal.showlist();
		return bf;
	}

	/**
	 * Walks every result for the zone's heat production requirement and keeps those whose system
	 * passes isCentralNotElec. The electric and local lists below use the same loop with a
	 * different test.
	 */
	public List<E_ETECH_HEAT_PRODUCTION_SYSTEM> getET_HeatCentralExigence(FunctionalZone fz) {
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM))) {
			E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();
			if(isCentralNotElec(exigence)) {
				exigenceList.add(exigence);
			}
		}
		return exigenceList;
	}

	/**
	 * True when a system is attached, its heating type is central and its generator type is
	 * anything but electrical heat, including no value at all. Both comparisons are by identity
	 * with the ElementAttributesExtend constants. Example: a central system with no generator type
	 * set lands here, not in isCentralElec.
	 */
	public boolean isCentralNotElec(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		return exigence.getEt_heatProductionSystem() != null
				&& exigence.getEt_heatProductionSystem().getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
				&& exigence.getEt_heatProductionSystem().getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) != ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT;
	}

	public List<E_ETECH_HEAT_PRODUCTION_SYSTEM> getET_HeatCentralElectricExigence(FunctionalZone fz) {
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM))) {
			E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();
			if(isCentralElec(exigence)) {
				exigenceList.add(exigence);
			}
		}
		return exigenceList;
	}

	/**
	 * Counterpart of isCentralNotElec: same central check, but the generator must be exactly
	 * electrical heat. The two tests can never both hold, so a central system shows in only one of
	 * the two central lists.
	 */
	public boolean isCentralElec(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		return exigence.getEt_heatProductionSystem() != null
				&& exigence.getEt_heatProductionSystem().getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
				&& exigence.getEt_heatProductionSystem().getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT;
	}

	public List<E_ETECH_HEAT_PRODUCTION_SYSTEM> getET_HeatLocalExigence(FunctionalZone fz) {
		List<E_ETECH_HEAT_PRODUCTION_SYSTEM> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM))) {
			E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();
			if(isLocal(exigence)) {
				exigenceList.add(exigence);
			}
		}
		return exigenceList;
	}

	/**
	 * Only the heating type is checked here. A system whose heating type is neither central nor
	 * local, or is missing, appears in none of the three heat lists.
	 */
	public boolean isLocal(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		return exigence.getEt_heatProductionSystem() != null
				&& exigence.getEt_heatProductionSystem().getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_LOCAL;
	}

	/**
	 * Returns an empty list whenever the version settings say the 2022 regulation applies.
	 * Otherwise the flags pick the system kinds kept. With heat=true and cool=false, only meters
	 * on heat production systems are returned. With both true, heat and cooling meters come back
	 * in result order. With both false, nothing is returned.
	 */
	public List<E_ETECH_METER> getET_MeterExigence(FunctionalZone fz, boolean heat, boolean cool) {
		List<E_ETECH_METER> exigenceList = new ArrayList<>();
		if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
			for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_METER))) {
				E_ETECH_METER exigence = (E_ETECH_METER) exigenceResult.getExigence();
				if (exigence.getEt_system() != null) {
					if (heat && exigence.getEt_system() instanceof ET_HeatProductionSystem) {
						exigenceList.add(exigence);
					}
					if (cool && exigence.getEt_system() instanceof ET_InstallationCooling) {
						exigenceList.add(exigence);
					}
				}
			}
		}
		return exigenceList;
	}

	public List<E_ETECH_LOW_TEMP_WATER> getET_LowTempWaterExigence(FunctionalZone fz)
	{
		// Exits early when the zone has no low temperature water results at all, which skips
		// walking the zone's heating installations.
		List<ExigenceResult> list = getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_LOW_TEMP_WATER));
		if(list.isEmpty())
			return new ArrayList<>();
		List<E_ETECH_LOW_TEMP_WATER> eList = new ArrayList<>();
		List<InstallationHeating> iList = AbstractElementUtil.getAllElement(fz, InstallationHeating.class);
		// Looks up one result per heating installation of the zone, so the list follows
		// installation order. An installation is left out when it has no result, or when the
		// requirement reports the subsystem as not applicable.
		for(InstallationHeating h : iList)
		{
			ExigenceResult exigenceResult = getExigenceResultStructure().getExigenceResult(h,
																						  fz.getExigence(Exigence.E_ETECH_LOW_TEMP_WATER));
            if (exigenceResult != null) {
				E_ETECH_LOW_TEMP_WATER exigence = (E_ETECH_LOW_TEMP_WATER)exigenceResult.getExigence();
				if(exigence.isSubSystemApplicable(h))
					eList.add(exigence);
			}
		}
		return eList;
	}

	public List<E_ETECH_LIGHTING> getET_LIGHTINGExigence(FunctionalZone fz) {
		List<ET_Space> etSpaces = AbstractElementUtil.getAllElement(fz, ET_Space.class);
		List<E_ETECH_LIGHTING> etLightingExigences = new ArrayList<>();

		// Residential zones always get an empty list here. For other zones, each ET_Space with a
		// result is kept if its requirement is linked to a space.
		if(!fz.isResidential()) {
			for(ET_Space etSpace : etSpaces) {
				ExigenceResult exigenceResult = getExigenceResultStructure().getExigenceResult(etSpace, fz.getExigence(Exigence.E_ETECH_LIGHTING));
                if (exigenceResult != null) {
					E_ETECH_LIGHTING exigence = (E_ETECH_LIGHTING)exigenceResult.getExigence();
					if(exigence.getEt_space() != null)
						etLightingExigences.add(exigence);
				}
			}

		}
		return etLightingExigences;
	}

	public List<E_ETECH_VENTILATION_SYSTEM> getET_VentilationExigence(FunctionalZone fz) {
		// Keeps results whose requirement is attached to a ventilation installation; results with
		// none are dropped.
		List<E_ETECH_VENTILATION_SYSTEM> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_VENTILATION_SYSTEM))) {
			E_ETECH_VENTILATION_SYSTEM exigence = (E_ETECH_VENTILATION_SYSTEM) exigenceResult.getExigence();
			if(exigence.getEt_InstallationVentilation() != null)
				exigenceList.add(exigence);
		}
		return exigenceList;
	}

	/**
	 * Builds the efficiency rows from the zone-level requirement. It returns nothing when that
	 * requirement or its result is not applicable. Otherwise it returns one entry per subsystem
	 * that has a result, then the zone requirement itself as the final row. Example: three
	 * subsystems, two of them with results, give a list of three with the zone requirement last;
	 * no subsystem results give an empty list.
	 */
	public List<E_ETECH_INST_EFFICIENCY> getET_INST_EFFICIENCY_Exigences(FunctionalZone fz) {
		// The zone's requirement is cast and dereferenced directly, so the zone must provide an
		// E_ETECH_INST_EFFICIENCY for this key.
		E_ETECH_INST_EFFICIENCY fzExigence =  (E_ETECH_INST_EFFICIENCY) fz.getExigence(Exigence.E_ETECH_INST_EFFICIENCY);
		if (fzExigence.isExigenceApplicableAndExigenceResultApplicable()) {
			List<E_ETECH_INST_EFFICIENCY> exigencesWithOverview = fzExigence.getETECH_SubSystems().stream().map(energeticSector -> {
				ExigenceResult result = getExigenceResultStructure().getExigenceResult(energeticSector, Exigence.E_ETECH_INST_EFFICIENCY);
				return result != null
						? (E_ETECH_INST_EFFICIENCY) result.getExigence()
						: null;
			}).filter(Objects::nonNull).collect(Collectors.toList());

			// The zone row is appended only when some subsystem row exists, so a table never shows
			// the zone row on its own.
			if (!exigencesWithOverview.isEmpty()) {
				exigencesWithOverview.add(fzExigence);
			}
			return exigencesWithOverview;
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Same filtering for hot water: only results whose requirement is attached to an ECS
	 * installation are kept.
	 */
	public List<E_ETECH_ECS> getET_ECSExigence(FunctionalZone fz) {
		List<E_ETECH_ECS> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_ECS))) {
			E_ETECH_ECS exigence = (E_ETECH_ECS) exigenceResult.getExigence();
			if(exigence.getEt_installationECS() != null)
				exigenceList.add(exigence);
		}
		return exigenceList;
	}

	/**
	 * Same filtering for cooling: only results whose requirement is attached to a cooling
	 * installation are kept.
	 */
	public List<E_ETECH_COOLING> getET_CoolingExigence(FunctionalZone fz)
	{
		List<E_ETECH_COOLING> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_COOLING))) {
			E_ETECH_COOLING exigence = (E_ETECH_COOLING) exigenceResult.getExigence();
			if(exigence.getEt_installationCooling() != null)
				exigenceList.add(exigence);
		}
		return exigenceList;
	}

	/**
	 * Keeps every circulation requirement tied to a segment, across all installations of the zone.
	 */
	public List<E_ETECH_CIRC> getET_CircExigence(FunctionalZone fz) {
		List<E_ETECH_CIRC> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(fz.getExigence(Exigence.E_ETECH_CIRC))) {
			E_ETECH_CIRC exigence = (E_ETECH_CIRC) exigenceResult.getExigence();
			if(exigence.getSegment() != null)
				exigenceList.add(exigence);
		}		
		return exigenceList;
	}

	/**
	 * Narrows the circulation results to one hot water installation. The zone is taken from that
	 * installation, and a segment is kept only when its ET_InstallationECS context holder is that
	 * very object, compared by identity rather than equals.
	 */
	public List<E_ETECH_CIRC> getET_CircExigence(ET_InstallationECS etInstallationECS) {
		List<E_ETECH_CIRC> exigenceList = new ArrayList<>();
		for (ExigenceResult exigenceResult : getExigenceResultStructure().getExigenceResults(etInstallationECS.getFunctionalZone().getExigence(Exigence.E_ETECH_CIRC))) {
			E_ETECH_CIRC exigence = (E_ETECH_CIRC) exigenceResult.getExigence();
			if(exigence.getSegment() != null && exigence.getSegment().getOneContextHolder(ET_InstallationECS.class) == etInstallationECS )
				exigenceList.add(exigence);
		}
		return exigenceList;
	}

	/**
	 * Resolved on every call from the project model, so the lists come from whichever project is
	 * loaded at that moment; nothing is cached in this service.
	 */
	public ExigenceResultStructure getExigenceResultStructure() {
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}

	public static InstallationTechnicPanelServices getInstance() {
		return instance;
	}
}

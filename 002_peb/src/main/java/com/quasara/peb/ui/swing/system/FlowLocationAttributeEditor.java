/*
 * Edits a FlowLocation as two sections, air supply and extraction, plus justification documents
 * and a heat-exchanger form. For residential or isPERPEN entities, each section also gets two
 * tables over the registered space links (dry spaces for supply, wet spaces for extraction), one
 * for minimum flows and one for measured flows, plus calculated totals. After the editor is
 * attached to a container, every FlowLocation attribute change reruns showHide, and a change named
 * "heatExchanger" first rebuilds the heat-exchanger form. refreshAttributes, which showHide calls,
 * also reloads the space tables from freshly updated links.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.FlowLocationSpacesTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.FlowLocationSpacesTableAdapter.TableType;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.util.List;

public class FlowLocationAttributeEditor extends AttributeEditor<FlowLocation> implements AttributeChangeListener {

	private JustificationDocumentEditor justification;
	private BasicForm heatExchanger;
	/**
	 * These tables and the four totals below exist only for residential or isPERPEN entities and
	 * are null otherwise; every method that uses them repeats that check.
	 */
	private GuiTableView spaces_dry_debit_exig;
	private GuiTableView spaces_dry_debit_meas;
	private GuiTableView spaces_wet_debit_exig;
	private GuiTableView spaces_wet_debit_meas;
	private GuiAttribute totalExtractDebitExig;
	private GuiAttribute totalSupplyDebitExig;
	private GuiAttribute totalSupplyDebitMeas;
	private GuiAttribute totalExtractDebitMeas;
	private FlowLocationService flowLocationService;

	public FlowLocationAttributeEditor(final FlowLocation flowLocation, final EditorContext... ed) {
		super(flowLocation, ed);
		initialize();
	}

	@Override
	protected void initialize() {
		
		// Fetched first, because refreshAttributes, reached through showHide at the end of
		// initialize, calls updateSpaceLists, which uses this service.
		flowLocationService = entity.getService();
		
		if(flowLocationService.isVLDefaultReportVentilationCalculation()){
			addGui(new InfoLabel ("vl.ventilationReport.missing.on.connected.fz") );
		}
		// Alimentation
		AttributeEditor<FlowLocation> alimentationPanel = InnerEditorBuilder
				.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION)
				.withAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN)
				.withAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM)
				.withAttribute(ElementAttributes.LOCATION_VSUPPLY_DESIGN)
				.withAttribute(ElementAttributes.V_MES_INSUFFL_CONNU)
				.withAttribute(ElementAttributes.V_MES_INSUFFL)
				.getInnerEditor();

		BasicForm pSupply = new BasicForm("FlowLocationpSupply", Messages.getString("FlowLocation.Alimentation"));
		pSupply.addGui(alimentationPanel);
		if (entity.isResidential() || entity.isPERPEN()) {
			spaces_dry_debit_exig = constructTableSupplySpaces(TableType.MINIMUM_SUPPLY);
			spaces_dry_debit_meas = constructTableSupplySpaces(TableType.MEASURED_SUPPLY);
			pSupply.addGui(spaces_dry_debit_exig);
			pSupply.addGui(spaces_dry_debit_meas);
			// The calculation-result GUIs come from addGuiAttribute and are then placed inside the
			// supply form with addGui.
			totalSupplyDebitExig = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES);
			totalSupplyDebitMeas = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION);
			pSupply.addGui(totalSupplyDebitExig);
			pSupply.addGui(totalSupplyDebitMeas);
		}

		// Evacuation
		AttributeEditor<FlowLocation> evacuationPanel = InnerEditorBuilder
				.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION)
				.withAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT)
				.withAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM)
				.withAttribute(ElementAttributes.LOCATION_VEXTR_DESIGN)
				.withAttribute(ElementAttributes.V_MES_EXTR_CONNU)
				.withAttribute(ElementAttributes.V_MES_EXTRACT)
				.getInnerEditor();

		BasicForm pExtract = new BasicForm("FlowLocationExtract", Messages.getString("FlowLocation.Evacuation"));
		pExtract.addGui(evacuationPanel);
		if (entity.isResidential() || entity.isPERPEN()) {
			spaces_wet_debit_exig = constructTableExtractSpaces(TableType.MINIMUM_EXTRACT);
			spaces_wet_debit_meas = constructTableExtractSpaces(TableType.MEASURED_EXTRACT);
			pExtract.addGui(spaces_wet_debit_exig);
			pExtract.addGui(spaces_wet_debit_meas);
			totalExtractDebitExig = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES);
			totalExtractDebitMeas = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION);
			pExtract.addGui(totalExtractDebitExig);
			pExtract.addGui(totalExtractDebitMeas);
		}

		BasicForm flowLocationFeatures = new BasicForm("Features.endroit", Messages.getString("Features.endroit"));
		flowLocationFeatures.addGui(pSupply);
		flowLocationFeatures.addGui(pExtract);

		// The justification editor is created unconditionally; showHide decides whether it shows
		// and which attachment attributes it gets.
		justification = new JustificationDocumentEditor(entity, context);
		flowLocationFeatures.addGui(justification);

		addGui(flowLocationFeatures);

		// heat exchanger
		addGuiAttribute(entity, ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, noUndo);
		heatExchanger = new BasicForm("HeatExchanger", Messages.getString("HeatExchanger"));
		// The form is filled before the first showHide, so it has content when it becomes visible.
		updateHeatExchangerEditor();
		addGui(heatExchanger);

		showHide();
		labelizeAttribute();
		addFiller();
	}

	/**
	 * Empties the form first, so rebuilding it after a "heatExchanger" change replaces the old
	 * editors instead of stacking new ones. The rebuilt form holds the fixed heat-exchanger
	 * questions plus an editor from EditorFactory for the entity's current heat-exchanger object.
	 */
	private void updateHeatExchangerEditor() {
		heatExchanger.removeAll();
		AttributeEditor<FlowLocation> exchangerPanel = InnerEditorBuilder
				.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributes.VENTILATOR_HAS_A_BYPASS)
				.withAttribute(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE)
				.withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)
				.withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN)
				.withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT)
				.getInnerEditor();

		heatExchanger.addGui(exchangerPanel);
		heatExchanger.addGui(EditorFactory.getEditor(entity.getHeatExchanger(), context));
	}

	/**
	 * The minimum and measured tables are both built over the entity's wet-space links and differ
	 * only in tableType. Sorting and reordering are off, and at most 10 rows show inside the
	 * scroll pane.
	 */
	private GuiTableView constructTableExtractSpaces(TableType tableType) {
		GuiTableView<FlowLocation.SpaceLink> table = GuiTableListFactory
				.guiTableViewBuilder(new FlowLocationSpacesTableAdapter(true, tableType), entity.getRegisteredWetSpacesLinks())
				.insideScrollPane(true).preferredScrollpaneSize(100).sortable(false).reorderable(false).maxShownRows(10).build();
		table.setAutoscrolls(false);
		table.showlist();
		return table;
	}

	/**
	 * Same construction as the extract tables, but over the dry-space links.
	 */
	private GuiTableView constructTableSupplySpaces(TableType tableType) {
		GuiTableView<FlowLocation.SpaceLink> table = GuiTableListFactory
				.guiTableViewBuilder(new FlowLocationSpacesTableAdapter(true, tableType), entity.getRegisteredDrySpacesLinks())
				.insideScrollPane(true).preferredScrollpaneSize(100).sortable(false).reorderable(false).maxShownRows(10).build();
		table.setAutoscrolls(false);
		table.showlist();
		return table;
	}

	private void showHide() {

		// Both forms start hidden on every call and are then shown only when their condition
		// holds, so a stale state from an earlier call never remains.
		for (BasicForm b : new BasicForm[] { justification, heatExchanger }) {
			b.visible(false);
		}

		if (entity.isResidential() || entity.isPERPEN()) {
			spaces_dry_debit_exig.visible(false);
			spaces_dry_debit_meas.visible(false);
			spaces_wet_debit_exig.visible(false);
			spaces_wet_debit_meas.visible(false);
			totalExtractDebitExig.visible(false);
			totalExtractDebitMeas.visible(false);
			totalSupplyDebitExig.visible(false);
			totalSupplyDebitMeas.visible(false);
		}

		List<IElementAttributes> justifList = entity.getAttachmentAttributes();
		// The justification editor appears, and receives its attribute list, only when the entity
		// has at least one attachment attribute.
		if (!justifList.isEmpty()) {
			justification.visible(true);
			justification.setAttributes(justifList);
		}

		// The heat exchanger form shows only when supply and extraction are both mechanical and
		// the air is preheated. An unset attribute counts as false; evaluation stops at the
		// first false.
		if (Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class))
				&& Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))
				&& Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class))) {
			heatExchanger.visible(true);
		}

		// refreshAttributes also reloads the space tables through updateSpaceLists, and validation
		// runs last, on the refreshed values.
		refreshAttributes();
		commonValidation();
	}

	private void updateSpaceLists() {
		if (entity.isResidential() || entity.isPERPEN()) {
			// The service rebuilds the entity's space links first; each pair of tables is then
			// given the same new dry or wet list and redrawn.
			flowLocationService.updateSpaceLinks();

			spaces_dry_debit_exig.updateList(entity.getRegisteredDrySpacesLinks());
			spaces_dry_debit_exig.refreshTable();

			spaces_dry_debit_meas.updateList(entity.getRegisteredDrySpacesLinks());
			spaces_dry_debit_meas.refreshTable();

			spaces_wet_debit_exig.updateList(entity.getRegisteredWetSpacesLinks());
			spaces_wet_debit_exig.refreshTable();

			spaces_wet_debit_meas.updateList(entity.getRegisteredWetSpacesLinks());
			spaces_wet_debit_meas.refreshTable();
		}
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		// Compares the attribute to the literal name "heatExchanger" before calling showHide, so
		// the rebuilt form goes through the same visibility pass.
		if ("heatExchanger".equals(attribute)) {
			updateHeatExchangerEditor();
		}
		showHide();

	}

	@Override
	public void addNotify() {
		// Listening starts before super.addNotify, when the editor is attached to a container.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, FlowLocation.class);
		super.addNotify();
	}

	@Override
	public void refreshAttributes() {
		super.refreshAttributes();
		updateSpaceLists();
	}
}

/*
 * Editor panel that shows a heat pump's calculation results as a table. initialize picks the
 * generator: for a mixed production system its heating generator, and only if that is a heat pump;
 * for any other IGenerator, the entity itself. updateHeatPumpResult builds a HeatPumpService from
 * that generator and the current heating installation, which decides whether the table is shown
 * and supplies its rows. While the editor is attached to a displayed hierarchy it listens for
 * calculation events and refreshes the table when a calculation ends.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.result.overview.ResultRecord;
import com.quasara.peb.ui.swing.result.tableadapter.ResultOverviewTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class HeatPumpResultsEditor extends AttributeEditor<ISystem> implements CalculEventListener {

	/**
	 * Stays null when the entity yields no heat pump, and then updateHeatPumpResult does nothing.
	 */
	private BasicForm resultPanel;

	/**
	 * Generator whose results are shown; notifyEvent reuses it for every refresh.
	 */
	private IGenerator heatPumpEntity;

	/**
	 * Passed to each new HeatPumpService; the setter only affects the next update and does not
	 * refresh on its own.
	 */
	private InstallationHeating installationHeating = null;

	/**
	 * The installation is stored before initialize because initialize already computes results
	 * with it.
	 */
	public HeatPumpResultsEditor(ISystem producer, InstallationHeating installationHeating, EditorContext... context) {
		super(producer, context);
		this.installationHeating = installationHeating;

		setNameVisible(false);
		initialize();
		refreshAttributes();
	}

	public void setInstallationHeating(InstallationHeating installationHeating) {
		this.installationHeating = installationHeating;
	}

	@Override
	protected void initialize() {
		if (entity instanceof MixedProductionSystem) {
			MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) entity;
			heatPumpEntity = mixedProductionSystem.getHeating();
			// A mixed system whose heating generator is not a heat pump gets no result panel.
			if (heatPumpEntity.isHeatPump()) {
				resultPanel = new BasicForm("HeatProductionSystem.Result");
				addGui(resultPanel);
				updateHeatPumpResult(heatPumpEntity);
			}
		} else if (entity instanceof IGenerator) {
			heatPumpEntity = (IGenerator) entity;
			resultPanel = new BasicForm("HeatProductionSystem.Result");
			addGui(resultPanel);
			updateHeatPumpResult(heatPumpEntity);
		}
	}

	/**
	 * Populate the result table about the heat pump
	 * 从 PEB 计算引擎中获取信息并在用户界面中填充结果表
	 * @param generator the heat pump generator whose results are shown
	 */
	public void updateHeatPumpResult(IGenerator generator) {
		if (resultPanel != null) {
			HeatPumpService heatPumpService = new HeatPumpService(generator, installationHeating);
			if (heatPumpService.isResultsTabelToBeShown()) {
				// Old rows are removed before the table is rebuilt, so repeated updates never
				// duplicate it.
				resultPanel.removeAll();
				resultPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Results")));

				List<ResultRecord> records = new ArrayList<>();
				heatPumpService.getCalculationResults().forEach((key, calculation) -> records.add(new ResultRecord(key, calculation)));
				// With no results, the panel is left empty under its titled border and its
				// visibility is not changed.
				if (records.isEmpty()) {
					return;
				}

				var table = createGuiTableView(new ResultOverviewTableAdapter(true), records, false);
				resultPanel.addGui(table.getTableHeader());
				resultPanel.addGui(table, nullInsets, CENTER, BOTH, 1.0);
				table.showlist();
				table.setColumnWidth(60, 1);
				resultPanel.setEnabled(true);
				resultPanel.visible(true);
			} else {
				resultPanel.visible(false);
			}
		}
	}

	@Override
	public void addNotify() {
		// Registering here and unregistering in removeNotify keeps the listener active only while
		// the editor is in a displayed hierarchy.
		super.addNotify();
		// register calc event for result
		CalculEventHandler.instance().registerCalculEventListener(this);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// unregister calc event for result
		CalculEventHandler.instance().unregisterCalculEventListener(this);
	}

	/**
	 * Any event code other than CALCUL_ENDED is ignored.
	 */
	@Override
	public void notifyEvent(int evt) {
		// event 0: calculation results were updated
		if (evt == CALCUL_ENDED) {
			updateHeatPumpResult(heatPumpEntity);
		}
	}

}

/*
 * Builds the overheating requirement result form for an element. initialize takes one of two
 * paths, based on the zone's overheating derogation. A total derogation that was not refused shows
 * only the derogation info. Otherwise the form shows the zone's overheat risk for IER zones, or
 * the result from the INIT method chosen by VersionInvoker. It then adds an energetic-sector
 * table, a table of non-opaque walls and a glass-area summary. The panel field is shared: each
 * table method replaces it, and addPercentage appends to whichever panel was set last.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.logic.exigences.ExigenceOverheatingParoiNonOpac;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.exigences.tableadapter.ExigenceResultAdapterOVERHEATING;
import com.quasara.peb.ui.swing.exigences.tableadapter.ExigenceResultAdapterOverheating_ES;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OverheatingExigenceTablePanel extends BasicForm {

	private static final Logger log = LogManager.getLogger(OverheatingExigenceTablePanel.class);
	private AbstractElement element;
	/**
	 * Holds the inner form most recently created by showEnergeticList or addParoiList.
	 * addPercentage adds its label here and adds nothing when this is null.
	 */
	private BasicForm panel;
	/**
	 * Holds the wall data built for the element in initialize. The wall table and the glass
	 * summary both read from it.
	 */
	ExigenceOverheatingParoiNonOpac paroiNonOpacRecords;
	/**
	 * Kept so that a later showEnergeticList call can remove the existing table or refresh its
	 * rows.
	 */
	GuiTableView<EnergeticSector> engergeticSectorstable;

	public OverheatingExigenceTablePanel(AbstractElement element) {
		super("");
		this.element = element;
		removeAll();
		initialize();
	}

	protected void initialize() {

		final FunctionalZone fz = element.getFunctionalZone();
		final Derogation derogation = fz.getDerogation(Exigence.OVERHEATING);

		// Partial derogations and refused total derogations fall through to the normal result
		// display below.
		if (derogation != null && derogation.getDerogationType() == Derogation.DerogationType.TOTAL && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
			Helper.addDerogationInfo(derogation, this);
		} else {
			if (fz.isIER()) {
				Helper.addCalculationResultWithoutReferenceValue(CalculationServices.getInstance().getResultDouble(Calculation.OVERHEAT_RISK_FZ, fz), Calculation.OVERHEAT_RISK_FZ,
						this);
			} else {
				// Non-IER zones dispatch on this instance to initV1 or initV2, selected by their
				// CalculationVersion annotation with the INIT discriminator.
				VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.INIT);
			}

			// An envelope element limits the wall records to that envelope. Any other element uses
			// its whole functional zone.
			if (element instanceof AbstractEnvelope) {
				paroiNonOpacRecords = new ExigenceOverheatingParoiNonOpac((AbstractEnvelope) element);
			} else {
				paroiNonOpacRecords = new ExigenceOverheatingParoiNonOpac(fz);
			}

			// Order matters: addPercentage writes into the panel left by addParoiList, so the
			// glass summary lands inside the wall table panel rather than the sector panel.
			showEnergeticList();
			addParoiList();
			addPercentage();
		}

		labelizeAttribute();
		addFiller();
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.INIT)
	public void initV1() {
		// Only a FunctionalZone element gets the icon, result and fine info. For other elements
		// this step adds nothing.
		if (element instanceof FunctionalZone) {
			FunctionalZone fz = (FunctionalZone) element;
			IExigence exigence = fz.getExigence(Exigence.OVERHEATING);
			Helper.addExigenceIcon(fz, Exigence.OVERHEATING, this);
			Helper.addCalculationResult(exigence.getReferenceValue(), exigence.getCurrentValue(), Calculation.OVERHEAT_RISK_FZ, this, false);
			Helper.addFineInfo(fz, Exigence.OVERHEATING, this);
		}
	}

	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.INIT)
	public void initV2() {
		if (element instanceof FunctionalZone) {
			FunctionalZone fz = (FunctionalZone) element;
			IExigence exigence = fz.getExigence(Exigence.OVERHEATING);
			// CH: detached care home
			if (fz.getService().isDetachedCareHome()) {
				OVERHEATING overheating = (OVERHEATING) exigence;
				ExigenceResult.RESULT customExigenceResult = overheating.getExigenceResultV2();
				Helper.addExigenceIcon(fz, Exigence.OVERHEATING, this, "_CH", customExigenceResult);
				Helper.addCalculationResult(null, overheating.getCurrentValue(), Calculation.OVERHEAT_RISK_FZ, this, true, false, null);
			} else {
				Helper.addExigenceIcon(fz, Exigence.OVERHEATING, this); // normal if not CH service
			}
			// RB zones under the regulation from 2015 onward report the time fraction against the
			// reference. Other zones report the risk, except care homes, whose value was already
			// added above.
			if (fz.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				Helper.addCalculationResult(exigence.getReferenceValue(), exigence.getCurrentValue(), Calculation.OVERHEAT_TIME_FRACTION, this, false);
			} else {
				if (!fz.getService().isDetachedCareHome()) {
					Helper.addCalculationResult(exigence.getReferenceValue(), exigence.getCurrentValue(), Calculation.OVERHEAT_RISK_FZ, this, false);
				}
			}
			Helper.addFineInfo(fz, Exigence.OVERHEATING, this);
		}
	}

	private void addPercentage() {

		// Opaque area is the exterior area minus the glass area. For example, 120 m² exterior with
		// 30 m² glass gives 90 m².
		final Double area_notGlass = paroiNonOpacRecords.getAreaExterior() - paroiNonOpacRecords.getAreaGlass();

		StringBuffer msg = new StringBuffer();
		msg.append("<html>");
		msg.append(Messages.getString("exigence.overheating.paroi.laterale.glass"));
		msg.append(" / ");
		msg.append(Messages.getString("exigence.overheating.paroi.laterale.no.glass"));
		// Each figure is formatted with two decimals, and "?" is passed to formatDouble as its
		// fallback text.
		msg.append(": <b>").append(UITools.formatDouble(paroiNonOpacRecords.getAreaGlass(), 2, "?")).append("</b> m²");
		msg.append(" / ");
		msg.append(" <b>").append(UITools.formatDouble(area_notGlass, 2, "?")).append("</b>  m²");
		msg.append("<br>").append(Messages.getString("exigence.overheating.percentage"));
		msg.append(": <b>").append(UITools.formatDouble(paroiNonOpacRecords.getPercentageOfGlass(), 2, "?")).append("</b>  %");
		msg.append("</html>");

		JLabel pane = new JLabel(msg.toString());

		if (panel != null) {
			panel.addSpacer();
			panel.addGui(pane);
		}
	}

	private void addParoiList() {
		Set<ExigenceOverheatingParoiNonOpac.Record> records = paroiNonOpacRecords.getRecords();

		panel = new BasicForm("ExigencePanel_OVERHEATING.Table");
		// Double-clicking a row jumps to that record's wall. The null check ignores double-clicks
		// that select no row.
		final GuiTableView table = GuiTableListFactory.guiTableViewBuilder(new ExigenceResultAdapterOVERHEATING(), new ArrayList<>(records)).doubleClickCommand(new TableClickCommand() {
			@Override
			public void execute(Object selectedObject) {
				if (selectedObject != null) {
					JumpToUtil.display(((ExigenceOverheatingParoiNonOpac.Record) selectedObject).getParoi());
				}
			}
		}).build();

		// With no records, the titled panel is still added, but without a header or a table.
		if (!records.isEmpty()) {
			panel.addGui(table.getTableHeader());
			panel.addGui(table, nullInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);
		}
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence.overheating.paroi.glass")));
		addGui(panel);
		table.showlist();
	}

	private void showEnergeticList() {
		// On a repeat call, the previous sector table component is removed from this form before
		// the rows are rebuilt.
		if (engergeticSectorstable != null) {
			remove(engergeticSectorstable);
		}
		List<EnergeticSector> energeticSectors = new ArrayList<>();
		// An energetic sector lists only itself. Any other element lists every sector of every
		// ventilation zone in its functional zone.
		if (element instanceof EnergeticSector) {
			energeticSectors.add((EnergeticSector) element);
		} else {
			for (VentilationZone ventilationZone : element.getFunctionalZone().getVentilationZones()) {
				for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
					energeticSectors.add(energeticSector);
				}
			}
		}
		// The first call builds a non-reorderable table inside a new titled panel. Later calls
		// only replace its rows, and only when the new list is not empty.
		if (engergeticSectorstable == null) {
			panel = new BasicForm("ExigencePanel_OVERHEATING.Table");
			engergeticSectorstable = GuiTableListFactory.guiTableViewBuilder(new ExigenceResultAdapterOverheating_ES(), energeticSectors).reorderable(false).build();
			panel.addGui(engergeticSectorstable.getTableHeader());
			panel.addGui(engergeticSectorstable, nullInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.getAttribLabel("energeticSectors")));
			addGui(panel);
		} else {
			if (!energeticSectors.isEmpty()) {
				engergeticSectorstable.updateList(energeticSectors);
			}
		}
		engergeticSectorstable.showlist();
	}

}

/*
 * Shows per-space ventilation requirement results for a functional zone, ventilation zone,
 * ventilation system, hygienic ventilation installation or spaces handler, split into a
 * residential table and a non-residential table. initialize either shows the derogation info alone
 * (for a total derogation that was not refused) or collects the element's spaces, adds the
 * two-percent or fine notices, and adds a checkbox that limits the rows to results other than OK
 * and NOT_APPLICABLE. showSpaceList runs once at the start and again each time the checkbox is
 * toggled. The first run that has up-to-date results builds the inner panel and tables, and later
 * runs push new lists into the tables that exist. Rows are reordered to follow the sorted spaces
 * of the zone's ventilation zones.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.renderers.MultiColumnTableHeader;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.pane.GTextPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.exigences.tableadapter.ExigenceResultAdapterVentilation;
import com.quasara.peb.ui.swing.exigences.tableadapter.ExigenceResultSOAdapterVentilation;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.text.html.HTMLDocument;

public class FZ_SpacesTablePanel extends BasicForm {

	private AbstractElement element;
	/**
	 * Inner titled panel holding the error label and both tables; while it is null, showSpaceList
	 * builds it instead of updating it.
	 */
	private BasicForm panel;
	/**
	 * Residential and non-residential tables; each stays null when its result list was empty on
	 * the first build, and update calls then skip it.
	 */
	private GuiTableView table, tableSO;
	private JCheckBox caseCheckBox;
	/**
	 * Spaces whose results are listed; filled by initialize before showSpaceList reads it.
	 */
	private List<Space> spaces;
	private final ImgRes imageService = ImgRes.getInstance();
	private JLabel error_label;
	/**
	 * Read once when the panel is constructed; every later result lookup in this panel uses this
	 * structure.
	 */
	private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();

	public FZ_SpacesTablePanel(AbstractElement element) {
		super("");
		this.element = element;
		removeAll();
		initialize();
	}

	public void initialize() {
		FunctionalZone fz = element.getFunctionalZone();
		Derogation derogation = fz.getDerogation(Exigence.VENTILATION);
		// Only a TOTAL derogation that is not REFUSED replaces the tables. A partial derogation,
		// or a total one that was refused, falls through to the normal space list, and in the
		// derogation case no checkbox or table is ever created.
		if (derogation != null && derogation.getDerogationType() == Derogation.DerogationType.TOTAL && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
			Helper.addDerogationInfo(derogation, this);
		}
		else {
			// The instanceof checks below are not exclusive, so each later match replaces the
			// list. SpacesHandler is the exception and appends; for example, an element that is
			// both a VentilationZone and a SpacesHandler gets the zone's sorted spaces followed by
			// its space-ventilation spaces.
			spaces = new ArrayList<>();
			if (element instanceof VentilationZone) {
				VentilationZone ventilationZone = (VentilationZone) element;
				spaces = SpacesHandler.sortSpaces(ventilationZone.getSpaces());
			}

			if (element instanceof SpacesHandler) {
				SpacesHandler spacesHandler = (SpacesHandler) element;
				for (SpaceVentilation spaceVentilation : spacesHandler.getSpaceVentilations()) {
					spaces.add(spaceVentilation.getSpace());
				}
			}

			if (element instanceof VentilationSystem) {
				VentilationSystem ventilationSystem = (VentilationSystem) element;
				// A system that is not preferential still lists its zone's spaces, with an
				// information label above them.
				if (!SystemServices.isPreferentialVentilation(ventilationSystem)) {
					addGui(new InformationLabel(Messages.getString("ventilation.not.preferial")));
				}
				spaces = SpacesHandler.sortSpaces(ventilationSystem.getVentilationZone().getSpaces());
			}

			if (element instanceof InstallationsHygienicVentilation) {
				InstallationsHygienicVentilation installationsHygienicVentilation = (InstallationsHygienicVentilation) element;
				spaces = SpacesHandler.sortSpaces(installationsHygienicVentilation.getFunctionalPart().getSpaces());
			}
			if (element instanceof FunctionalZone) {
				spaces = SpacesHandler.sortSpaces(AbstractElementUtil.getAllElement(fz, Space.class, true));
			}

			// Created here rather than in showSpaceList because each refresh only changes its text
			// and visibility; it is added to the inner panel on the first build.
			error_label = new JLabel();
			error_label.setForeground(PebColor.RED_TEXT.getColor());
			error_label.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));

			if (element instanceof FunctionalZone) {
				Helper.addExigenceIcon(fz, Exigence.VENTILATION, this);

				// Notices appear only when the zone is not in its RW recast initial stage, and,
				// for isRS_RBC() elements, only when isRegulationRBCBefore2015() is false.
				if (!fz.isRWRecastInitialStage() && (!element.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015())) {
					// With the two-percent rule, the two-percent text including the fine is shown;
					// otherwise the generic fine info is added.
					if (((FunctionalZone) element).getService().isTwoPercentRuleApplicable()) {
						add2PercentText(this, true);
					}
					else {
						Helper.addFineInfo(fz, Exigence.VENTILATION, this);
					}
				}
			}

			if (element instanceof VentilationSystem) {
				FunctionalZone functionalZone = element.getFunctionalZone();
				// Ventilation systems show the two-percent text without the fine line, and nothing
				// at all when the rule does not apply.
				if (functionalZone.getService().isTwoPercentRuleApplicable()) {
					add2PercentText(this, false);
				}
			}
			
			caseCheckBox = new JCheckBox(Messages.getString("Exigence.result.onlyLegalValue"));
			addGui(caseCheckBox);
			// Toggling reruns showSpaceList, which reuses the existing panel and only swaps the
			// table contents.
			caseCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showSpaceList();
				}
			});
			
			showSpaceList();
		}
	}

	private void showSpaceList() {
		// While results are stale nothing is built or changed, so a panel constructed at that
		// moment stays empty until a later toggle finds fresh results.
		if (!ExigenceEngine.isResultUptoDate()) {
			return;
		}

		int errorCount = 0;
		if (table != null) {
			remove(table);
		}
		
		if (tableSO != null) {
			remove(tableSO);
		}

		List<ExigenceResult> results = new ArrayList<>();
		List<ExigenceResult> resultsSO = new ArrayList<>();
		
		// Spaces with no result are skipped. With the box unticked every result is kept; ticked,
		// OK and NOT_APPLICABLE results are dropped. A space goes to the residential list only if
		// it is residential and not to be treated as non-residential, and to the non-residential
		// list otherwise.
		for (Space space : spaces) {
			ExigenceResult result = resultStructure.getExigenceResult(space);
			if (result == null) {
				continue;
			}
			if (!caseCheckBox.isSelected()) {
				if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
					results.add(result);
				} else {
					resultsSO.add(result);
				}
			} else {
				ExigenceResult.RESULT exigenceResult = result.getResult();
				if(exigenceResult == ExigenceResult.RESULT.OK || exigenceResult == ExigenceResult.RESULT.NOT_APPLICABLE) { continue; }
				if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
					results.add(result);
				} else {
					resultsSO.add(result);
				}
			}
		}
		
		// Both lists are put into reference space order; see sortExigenceResultOnSpace for what
		// can be dropped.
		results = sortExigenceResultOnSpace(results);
		resultsSO = sortExigenceResultOnSpace(resultsSO);

		error_label.setVisible(errorCount > 0);
		error_label.setText(Messages.getString("error.result.exigence.space", errorCount));

		// The first successful run builds everything, and later runs only update the tables.
		if (panel == null) {
			panel = new BasicForm("ExigencePanel_VENTILATION.Table");
			addGui(panel);
			panel.addGui(error_label);
			// With no rows at all, the method returns before either table is created and before
			// the titled border is set.
			if (results.isEmpty() && resultsSO.isEmpty()) {
				addFiller();
				return;
			}
			// Each init method returns without creating its table when given an empty list,
			// leaving that field null.
			initResidentialSpacesTable(results);	
			panel.addSpacer();
			initNonResidentialSpacesTable(resultsSO);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence.ventilation.spaces")));
			addGui(panel);
		} else {
			// The update path never creates a table, so a table skipped on the first build stays
			// absent.
			if (table != null) {
				table.updateList(results);
			}

			if (tableSO != null) {
				tableSO.updateList(resultsSO);
			}
		}

		// An empty list hides its table; for example, when filtering leaves only non-residential
		// failures, the residential table is hidden and the other stays visible.
		if (table != null) {
			table.showlist();
			table.visible(!results.isEmpty());
		}
		
		if (tableSO != null) {
			tableSO.showlist();
			tableSO.visible(!resultsSO.isEmpty());
		}

		// The whole inner panel is hidden when both lists are empty.
		panel.visible(!results.isEmpty() || !resultsSO.isEmpty());
		addFiller();
	}
	
	/**
	 * Builds the residential table with ExigenceResultAdapterVentilation. A double-click on a row
	 * opens that result's space through JumpToUtil, and the header is added as a separate
	 * component with a minimum size of 200 by 40 and a line border.
	 */
	private void initResidentialSpacesTable(List<ExigenceResult> results) {
		if(results.isEmpty()) {
			addFiller();
			return;
		}

		ExigenceResultAdapterVentilation adapter = new ExigenceResultAdapterVentilation(element);
		table = createGuiTableView(adapter, results, false);
		table = GuiTableListFactory.guiTableViewBuilder(adapter, results)
				.reorderable(false)
				.doubleClickCommand(new TableClickCommand() {
					@Override
					public void execute(Object selectedObject) {
						// The cast assumes the result's exigence is a VENTILATION, which holds for
						// results gathered from spaces in showSpaceList.
						if (selectedObject instanceof ExigenceResult) {
							Space space = ((VENTILATION) ((ExigenceResult) selectedObject).getExigence()).getSpace();
							JumpToUtil.display(space);
						}
					}
				})
				.multiLineToolTip(true)
				.build();
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setMinimumSize(new Dimension(200, 40));
		tableHeader.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Separator.shadow")));
		panel.addGui(tableHeader, nullInsets);
		panel.addGui(table, nullInsets, CENTER, BOTH, 1.0);
	}
	
	/**
	 * Builds the non-residential table in the same way as the residential one, adding a merged
	 * group-header row above the standard header.
	 */
	private void initNonResidentialSpacesTable(List<ExigenceResult> results) {
		if(results.isEmpty()) {
			addFiller();
			return;
		}

		ExigenceResultSOAdapterVentilation adapter = new ExigenceResultSOAdapterVentilation(element);
		tableSO = GuiTableListFactory.guiTableViewBuilder(adapter, results)
				.reorderable(false)
				.doubleClickCommand(new TableClickCommand() {
					@Override
					public void execute(Object selectedObject) {
						Space space = ((VENTILATION) ((ExigenceResult) selectedObject).getExigence()).getSpace();
						JumpToUtil.display(space);
					}
				})
				.multiLineToolTip(true)
				.build();
		
		// Group header row above the air flow columns
		String[] mergedColumnHeaderText = {"", "", Messages.getString("AirExterior"), "",  Messages.getString("AirRecycled"), "", Messages.getString("AirTransfered"), "", "", "", ""};
		int[] mergedColumnHeader = {0, 0, 10, 1, 10, 1, 10, 1, 0, 0, 0 ,0};
		MultiColumnTableHeader mth = new MultiColumnTableHeader(tableSO.getTable(),mergedColumnHeaderText,mergedColumnHeader) {
			@Override
			protected int getTableLeftInsets() {
				return super.getTableLeftInsets();
			}
		}; 
		// The group row uses a 9 pt font and a 20 px height, so it sits as a thin band above the
		// normal header.
		mth.setFont(mth.getFont().deriveFont(9f));
		mth.setPreferredSize(new Dimension(tableSO.getTable().getWidth(),20));
		mth.setMinimumSize(new Dimension(100, 20));

		panel.addGui(mth, new Insets(0,0,0,0));
		JTableHeader tableHeader = tableSO.getTableHeader();
		tableHeader.setMinimumSize(new Dimension(200, 40));
		tableHeader.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Separator.shadow")));
		panel.addGui(tableHeader, nullInsets);
		panel.addGui(tableSO, nullInsets, CENTER, BOTH, 1.0);
	}
	
	/**
	 * Walks all spaces of the zone's ventilation zones in sortSpaces order and, for each one,
	 * takes the first result whose VENTILATION space is the same instance. Results for spaces
	 * outside those ventilation zones are dropped, as are any extra results for one space; for
	 * example, results for B, A and an unzoned C become [A, B] if sortSpaces puts A before B.
	 */
	private List<ExigenceResult> sortExigenceResultOnSpace(List<ExigenceResult> results) {
		List<ExigenceResult> nResults = new ArrayList<>();
		
		List<Space> lstRefSpaces = new ArrayList<>();
		for(VentilationZone ventilationZone : element.getFunctionalZone().getVentilationZones()) {
			lstRefSpaces.addAll(ventilationZone.getSpaces());
		}
		lstRefSpaces  = SpacesHandler.sortSpaces(lstRefSpaces);

		for(Space space : lstRefSpaces) {
			for(ExigenceResult result : results) {
				VENTILATION ventilation = (VENTILATION) result.getExigence();
				if(ventilation.getSpace() == space) {
					nResults.add(result);
					break;
				}
			}
		}

		return nResults;
	}
	
	/**
	 * Shows the notice only when the zone-level VENTILATION result is RISK or NOK. It lists the
	 * required total flow and the two-percent value, plus the fine when isDisplayFine is set, each
	 * formatted with "?" passed as formatDouble's third argument.
	 */
	private void add2PercentText(BasicForm pane_in, boolean isDisplayFine) {
		VENTILATION fz_ventilation = (VENTILATION) element.getFunctionalZone().getExigence(Exigence.VENTILATION);
		ExigenceResult.RESULT exigenceResult = resultStructure.getExigenceResult(fz_ventilation);
		if (exigenceResult == ExigenceResult.RESULT.RISK || exigenceResult == ExigenceResult.RESULT.NOK) {
			StringBuilder msg = new StringBuilder();
			msg.append("<html>");
			msg.append(Messages.getString("exigence.ventilation.total_debit", UITools.formatDouble(fz_ventilation.getDebitRequired(), VENTILATION.getRoundingScale(), "?"))).append("<br>");
			msg.append(Messages.getString("exigence.ventilation.obligation.info", UITools.formatDouble(fz_ventilation.getTwoPercent(), VENTILATION.get2PercentDebitRoundingScale(), "?"))).append("<br>");
			if (isDisplayFine) {
				msg.append(Messages.getString("exigence.ventilation.indication", UITools.formatDouble(fz_ventilation.getFine().getValue(), 2, "?"))).append("<br>");
			}
			msg.append("</html>");

			GTextPane label = new GTextPane();
			label.setContentType("text/html");
			label.setText(msg.toString());
			label.setBorder(BorderFactory.createTitledBorder(Messages.getString("exigence.fine.short")));
			label.setEditable(false);
			label.setBackground(getBackground());

			// Makes the HTML body use the look-and-feel label font; a Dialog 12 font, for
			// instance, gives "body { font-family: Dialog; font-size: 12pt; }".
			Font font = UIManager.getFont("Label.font");
			String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
			 
			((HTMLDocument) label.getDocument()).getStyleSheet().addRule(bodyRule);
			
			JScrollPane scroll = new JScrollPane(label);
			// The extra height gives room for the third line that the fine adds.
			if (isDisplayFine) {
				scroll.setPreferredSize(new Dimension(300, 100));
			} else {
				scroll.setPreferredSize(new Dimension(300, 80));
			}
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setBorder(BorderFactory.createEmptyBorder());
			addGui(scroll, pane_in);
		}
	}
}

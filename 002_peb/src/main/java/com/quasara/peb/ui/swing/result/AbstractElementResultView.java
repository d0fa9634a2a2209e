/*
 * Builds a scrollable Swing view of the calculation report for one model element and keeps it in
 * step with calculation runs. The constructor stores the result model, element and editor context,
 * then initialize sets the title text and calls buildPanel, which clears the view and rebuilds it
 * from the project's report structure: special panels, stale or missing data warnings, summary and
 * detailed report panels, or a fallback label. Each report element becomes a stack of result
 * groups, shown as collapsible task panes titled per region. notifyResultEnded later appends error
 * labels into errorPanel, which it creates and places below the scroll pane on first use.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exceptions.ResultEventListener;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.ResultsReport;
import com.quasara.peb.model.report.core.ResultsReportElement;
import com.quasara.peb.model.report.core.ResultsReportElementCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.result.subpanel.Helper;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Serves as a BasicForm whose content is replaced by buildPanel and which listens for the end of
 * result calculations to show errors that concern its element.
 */
public class AbstractElementResultView extends BasicForm implements ResultEventListener {

	private static final Logger log = LogManager.getLogger(AbstractElementResultView.class);

	/**
	 * Source of the project whose report structure, version numbers and plot region buildPanel
	 * reads; null makes buildPanel show the not-calculated message.
	 */
	protected ResultModel resultModel;

	/**
	 * Element whose report is shown; compared by identity with validation error objects in
	 * notifyResultEnded and used to choose the child tables in createChildrenPanel.
	 */
	protected AbstractElement abstractElement;

	protected JLabel abstractElementTitle = new JLabel();

	/**
	 * Null until notifyResultEnded first has labels to show; after that it is reused, so every
	 * later error list is stacked in the same panel.
	 */
	private JPanel errorPanel;

	private final ImgRes imageService = ImgRes.getInstance();

	protected EditorContext context;

	/**
	 * Replaces the text set by initialize; a later call to initialize would overwrite it again.
	 */
	public void setAbstractElementTitle(String title) {
		abstractElementTitle.setText(title);
	}

	/**
	 * Calls initialize from the constructor, so a subclass override of initialize or buildPanel
	 * runs before that subclass's own field initialisers and must not rely on them. A null element
	 * still gives a name, as string concatenation turns it into "null".
	 */
	public AbstractElementResultView(ResultModel resultModel, AbstractElement abstractElement, EditorContext context) {
		super("ElementResultView-" + abstractElement);
		this.resultModel = resultModel;
		this.abstractElement = abstractElement;
		this.context = context;
		initialize();
	}

	protected void initialize() {

		// The layout must be set before buildPanel, because buildPanel adds the scroll pane with
		// GridBagConstraints.
		this.setLayout(new GridBagLayout());

		{ // Prepare title
			abstractElementTitle.setText(AbstractElementUtil.getFullStringName(abstractElement));
		}
		buildPanel();
	}

	protected void buildPanel() {

		// Clears every child of this view, including a previously built scroll pane and any error
		// panel added by notifyResultEnded, so repeated calls do not stack content.
		this.removeAll();

		// All sections go into this inner form, one per row, and the form is wrapped in the scroll
		// pane at the end.
		BasicForm panel = new BasicForm("ElementResultView-" + abstractElement + ".Panel");
		panel.setLayout(new GridBagLayout());

		// With no element nothing is added, not even the filler, so only an empty scroll pane is
		// shown.
		if (abstractElement != null) { // Prepare result view

			// --- Compute and display results
			if (resultModel != null) {
				// Results count as calculated only when the project and its report structure both
				// exist; otherwise the ResultsNotCalculated label is shown.
				if ((resultModel.getModel().getProject() != null
						&& resultModel.getModel().getProject().getReportStructure() != null)) {
					// The region is read from the plot before any group is drawn; setTitleTaskPane
					// casts it to ElementAttributes and accepts only WALLONIE, BRUXELLES and
					// VLAANDEREN, so another value makes buildPanel throw once a titled group is
					// built.
					IElementAttributes region  =(IElementAttributes)resultModel.getModel().getProject().getPlot().getAttributeValue(ElementAttributes.REGION,ElementAttributes.class);
					// --- Display report
					ReportStructure reportStructure = resultModel.getModel().getProject().getReportStructure();

					AbstractElementReport abstractElementReport = reportStructure
							.getAbstractElementReport(abstractElement);
					if (abstractElementReport != null) {
						ResultsReport resultsReport = abstractElementReport.getResultsReport();

						// The exigence panel always goes first and does not raise notEmptyPanel,
						// so on its own it does not prevent the NoResult label.
						Calculation globalExigence = abstractElementReport.getCalculationForExigence();
						if (globalExigence != null) {
							JPanel globalExigencePanel = ReportSpecialPanelFactory.getPanel(globalExigence,
									this.abstractElement);
							if(globalExigencePanel != null) {
								panel.addGui(globalExigencePanel );
							}
						}
						
						// Counts content panels added: top special panels, summary, detailed and
						// bottom special panels; warnings and the exigence panel are not counted.
						// Zero at the end adds the NoResult label, e.g. a report with a
						// missing-data warning and no panels shows both.
						int notEmptyPanel = 0;
						List<Calculation> tableViewResultsReport = abstractElementReport
								.getCalculationForAdditionalPanelTop();
						if (tableViewResultsReport != null) {
							for (Calculation calculation : tableViewResultsReport) {
								// Helper may return null for a calculation it has no panel for;
								// such entries are skipped and not counted.
								JPanel helper = Helper.getSpecialPanel(this.abstractElement, calculation);
								if (helper != null) {
									notEmptyPanel++;
									panel.addGui(helper); 
								}		
							}
						}

						// Without a results report the warnings and the summary and detailed
						// panels are skipped, but bottom panels are still built.
						if (resultsReport != null) {
							
							// -- update data
							if (resultModel.getModel().getProject() != null
									&& resultModel.getModel().getProject().getCalculationResultStructure() != null) {
								// Both versions are unboxed by the comparison, so neither may be
								// null. E.g. model version 7 against result version 5 adds the
								// ResultsNotUpdated warning; equal versions add nothing.
								Long modelVersion = resultModel.getModel().getProject().getModelVersion().getVersion();
								Long resultVersion = resultModel.getModel().getProject().getCalculationResultStructure()
										.getResultModelVersion().getVersion();
								if (modelVersion > resultVersion) {
									// Using the current component count as gridy places each
									// section on the next free row below the previous one.
									panel.add(createNotUpdatedDataPanel(),
											new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 0., 0.,
													GridBagConstraints.WEST, GridBagConstraints.NONE,
													new Insets(5, 5, 5, 5), 0, 0));
								}
							}

							// Display missing data warning
							if (resultsReport.isMissingData()) {
								panel.add(createMissingDataPanel(), new GridBagConstraints(0,
										panel.getComponentCount(), 1, 1, 0., 0., GridBagConstraints.WEST,
										GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
							}

							{ // Display summary results report elements

								ResultsReportElement summaryResultsReport = resultsReport
										.getSummaryResultsReportElement();
								// createResultsReportPanel returns null when none of its groups
								// has content, and then nothing is added or counted.
								if (summaryResultsReport != null) {

									JPanel summaryResultsReportPanel = createResultsReportPanel(summaryResultsReport, region);
									if (summaryResultsReportPanel != null) {
										// Weight x of 1 with BOTH fill lets report panels stretch
										// to the view width, unlike the warnings, which keep their
										// preferred size.
										panel.add(summaryResultsReportPanel, new GridBagConstraints(0,
												panel.getComponentCount(), 1, 1, 1., 0., GridBagConstraints.WEST,
												GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)); 
										notEmptyPanel++;
									}
								}

							}

							{ // Display detailed results report elements

								ResultsReportElement detailedResultsReport = resultsReport
										.getDetailedResultsReportElement();
								if (detailedResultsReport != null) {
									JPanel detailedResultsReportPanel = createResultsReportPanel(
											detailedResultsReport, region);
									if (detailedResultsReportPanel != null) {
										panel.add(detailedResultsReportPanel, new GridBagConstraints(0,
												panel.getComponentCount(), 1, 1, 1., 0., GridBagConstraints.WEST,
												GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
										notEmptyPanel++;
									}
								}
							}

						}

						List<Calculation> tableViewBottomResultsReport = abstractElementReport
								.getCalculationForAdditionalPanelBottom();
						// Bottom panels come from ReportSpecialPanelFactory, like the exigence
						// panel, but each non-null one is counted.
						if (tableViewBottomResultsReport != null) {

							if(tableViewBottomResultsReport != null) {
								for (Calculation calculation : tableViewBottomResultsReport) {
									JPanel globalExigencePanel = ReportSpecialPanelFactory.getPanel(calculation,
											this.abstractElement);
									if(globalExigencePanel != null) {
										panel.addGui(globalExigencePanel );
										notEmptyPanel++;
									}
								}
							}
						}
						
						// --- No results found
						if(notEmptyPanel==0) {
							// Weight y of 1 on this label takes up the remaining vertical space.
							JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.NoResult")); //$NON-NLS-1$
							panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
									GridBagConstraints.WEST, GridBagConstraints.BOTH,
									new Insets(5, 5, 5, 5), 0, 0));
						}
						
					} else {
						// Reached when the report structure has no report for this element.
						JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.NoResult")); //$NON-NLS-1$
						panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
								0));
					}

				} else {
					// Reached when the project or its report structure is null.
					JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.ResultsNotCalculated")); //$NON-NLS-1$
					panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				}
			} else {
				JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.ResultsNotCalculated")); //$NON-NLS-1$
				panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			}

			panel.addFiller();
		}
		JScrollPane scroll = new JScrollPane(panel);

		scroll.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
		// This call replaces the value set just above, so the effective scroll step is twice
		// GlobalValues.ScrollBarUnitIncrement.
		scroll.getVerticalScrollBar().setUnitIncrement(2 * GlobalValues.ScrollBarUnitIncrement);

		// After removeAll this is row zero; an error panel added later takes the next row.
		this.add(scroll, new GridBagConstraints(0, this.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Stores the new panel in errorPanel so notifyResultEnded can keep adding error lists to it;
	 * the red label joins two message strings with a space.
	 */
	private Component createCalculationErrorPresentPanel() {
		errorPanel = new JPanel();
		errorPanel.setLayout(new GridBagLayout());

		JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.ResultsContainAnError") //$NON-NLS-1$
				+ " " + Messages.getString("AbstractElementResultView.ConsultDashBoard"));
		noDataLabel.setForeground(PebColor.RED_TEXT.getColor());
		noDataLabel.setIcon(imageService.getSvgIconDefaultSize("attention.svg")); //$NON-NLS-1$
		errorPanel.add(noDataLabel, new GridBagConstraints(0, errorPanel.getComponentCount(), 1, 1, 1., 1.,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		return errorPanel;
	}

	/**
	 * Red warning row added by buildPanel when the model version is newer than the result version.
	 */
	private Component createNotUpdatedDataPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.ResultsNotUpdated")); //$NON-NLS-1$
		noDataLabel.setForeground(PebColor.RED_TEXT.getColor());
		noDataLabel.setIcon(imageService.getSvgIconDefaultSize("attention.svg")); //$NON-NLS-1$
		panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		return panel;
	}

	/**
	 * Red warning row for a report flagged with missing data; protected, so subclasses may call or
	 * override it.
	 */
	protected JPanel createMissingDataPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel noDataLabel = new JLabel(Messages.getString("AbstractElementResultView.MissingData") //$NON-NLS-1$
				+ " " + Messages.getString("AbstractElementResultView.ConsultDashBoard"));
		noDataLabel.setForeground(PebColor.RED_TEXT.getColor());
		noDataLabel.setIcon(imageService.getSvgIconDefaultSize("attention.svg")); //$NON-NLS-1$
		panel.add(noDataLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		return panel;
	}

	/**
	 * Returns null for a null element and also when groups exist but none has content. A null or
	 * empty group list instead yields an empty, borderless panel, which buildPanel still counts as
	 * content.
	 */
	protected JPanel createResultsReportPanel(ResultsReportElement resultsReportElement, IElementAttributes region) {
		BasicForm panel = null;
		if (resultsReportElement != null) {
			panel = new BasicForm("ElementResultView.ResultsReport");
			panel.setLayout(new GridBagLayout());

			// --- Calculation results groups

			List<CalculationResultGroup> calculationResultGroupList = resultsReportElement.getCalculationResultGroups();

			if (calculationResultGroupList != null && calculationResultGroupList.size() > 0) {

				// Only SUMMARY and DETAILED categories get a titled border; other categories stay
				// unframed.
				if (resultsReportElement.getResultsReportCategory() == ResultsReportElementCategory.SUMMARY) {
					panel.setBorder(
							BorderFactory.createTitledBorder(Messages.getString("AbstractElementResultView.Summary")));

				}

				if (resultsReportElement.getResultsReportCategory() == ResultsReportElementCategory.DETAILED) {
					panel.setBorder(
							BorderFactory.createTitledBorder(Messages.getString("AbstractElementResultView.Detailed")));
				}

				// Only the first group that has content starts expanded; each later one is
				// collapsed. With groups [null, A, B], A opens and B is collapsed, since the
				// skipped null entry does not use up the expanded slot.
				boolean collapsed = false;
				int notEmptyGroup = 0;
				for (CalculationResultGroup calculationResultGroup : calculationResultGroupList) {
					// A group qualifies when it has a result list or a table result; groups with
					// neither are skipped.
					if (calculationResultGroup != null && (calculationResultGroup.getCalculationResults() != null
							|| calculationResultGroup.getTableCalculationResult() != null)) {

						JPanel calculationResultGroupPanel = createCalculationResultGroupPanel(calculationResultGroup,
								collapsed, region);

						panel.addGui(calculationResultGroupPanel);
						collapsed = true;
						notEmptyGroup++;
					}
				}

				if(notEmptyGroup==0) {
					return null;
				}

				// The information label keyed ligthing.fz.info is added only to the summary of a
				// non-residential functional zone while the current calculations version is before
				// V2.
				if (resultsReportElement.getResultsReportCategory() == ResultsReportElementCategory.SUMMARY
						&& this.abstractElement instanceof FunctionalZone && !abstractElement.isResidential()
						&& VersionDependantValues.getInstance().getCurrentVersion()
								.before(CalculationsVersion.V2)) {
					panel.addGui(new InformationLabel("ligthing.fz.info"));
				}

			}

		}

		return panel;
	}

	/**
	 * Puts the result list and table views, whichever exist, in one GridBag panel, one per row.
	 * Categories whose name ends in DEFAULT get that bare panel, so collapsed is ignored and no
	 * region title is looked up; all others are wrapped in a non-animated JXTaskPane whose
	 * collapsed state and title are set here.
	 */
	protected JPanel createCalculationResultGroupPanel(CalculationResultGroup calculationResultGroup, boolean collapsed,
			IElementAttributes region) {

		JXTaskPane taskPane = new JXTaskPane();
		taskPane.setName("ResultView." + calculationResultGroup.getResultsReportCategory().name());
		taskPane.setAnimated(false);
		taskPane.setCollapsed(collapsed);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		List<CalculationResult> calculationResultList = calculationResultGroup.getCalculationResults();

		if (calculationResultList != null) {
			JPanel resultPanel = createCalculationResultListPanel(calculationResultList);
			panel.add(resultPanel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		if (calculationResultGroup.getTableCalculationResult() != null) {
			TableCalculationResultView resultPanel = new TableCalculationResultView(calculationResultGroup);
			panel.add(resultPanel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		if (calculationResultGroup.getResultsReportCategory().name().endsWith("DEFAULT")) {
			return panel;
		}

		taskPane.add(panel);

		setTitleTaskPane(calculationResultGroup, region, taskPane);

		return taskPane;
	}

	/** Set title with taking region into account */
	private void setTitleTaskPane(CalculationResultGroup calculationResultGroup, IElementAttributes region,
			JXTaskPane taskPane) {
		// The key is built from the group's category name, e.g. category X with region BRUXELLES
		// tries AbstractElementResultView.X.RB first and falls back to AbstractElementResultView.X
		// when that key is not defined.
		String keyLabel = "AbstractElementResultView." + calculationResultGroup.getResultsReportCategory().name();
		
		// The cast fails with ClassCastException for any other IElementAttributes type, and
		// switching on a null value throws NullPointerException.
		ElementAttributes reg = (ElementAttributes)region;
		String keyLabelRegion;

		switch (reg) {
		case WALLONIE:
			keyLabelRegion = keyLabel + ".RW";
			break;
		case BRUXELLES:
			keyLabelRegion = keyLabel + ".RB";
			break;
		case VLAANDEREN:
			keyLabelRegion = keyLabel + ".VL";
			break;
		default:
			// Any other region aborts the title lookup, and the exception propagates out of
			// buildPanel.
			throw new IllegalArgumentException("Unknow region : " + region);
		}

		if (Messages.isStringDefined(keyLabelRegion)) {
			taskPane.setTitle(Messages.getString(keyLabelRegion));
		} else {
			taskPane.setTitle(Messages.getString(keyLabel));
		}
	}

	/**
	 * Returns null only for a null list; createCalculationResultGroupPanel calls it only with a
	 * non-null list.
	 */
	protected JPanel createCalculationResultListPanel(List<CalculationResult> calculationResultList) {

		JPanel panel = null;
		if (calculationResultList != null) {
			panel = new CalculationResultListView(calculationResultList);
		}
		return panel;
	}

	/**
	 * Returns a titled panel with one child table per matching element type. The checks are
	 * separate ifs, not else-if, so an element matching several types gets a table for each; an
	 * EnergeticSector gets two tables, for Volume and Space children. Paroi and Space get a
	 * NoChild label instead, and a null element gives the titled panel with nothing inside.
	 */
	protected JPanel createChildrenPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AbstractElementResultView.Children"))); //$NON-NLS-1$

		if (abstractElement != null) {
			if (abstractElement instanceof Project) {
				// Each table is built for the element as parent with the listed child class,
				// shares the editor context and sits in its own scroll pane with a preferred size
				// of 100.
				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((Project) abstractElement))
								.childClass(Building.class).context(context).titleVisible(true).insideScrollPane(true)
								.preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof Building) {

				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((Building) abstractElement))
								.childClass(ProtectedVolume.class).context(context).titleVisible(true)
								.insideScrollPane(true).preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof ProtectedVolume) {

				panel.add(new JScrollPane(AbstractElementListTable.builder()
						.element(((ProtectedVolume) abstractElement)).childClass(VolumeK.class).context(context)
						.titleVisible(true).insideScrollPane(true).preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof VolumeK) {

				panel.add(new JScrollPane(AbstractElementListTable.builder()
						.element(((VolumeK) abstractElement)).childClass(FunctionalZone.class).context(context)
						.titleVisible(true).insideScrollPane(true).preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof FunctionalZone) {

				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((FunctionalZone) abstractElement))
								.childClass(VentilationZone.class).context(context).titleVisible(true)
								.insideScrollPane(true).preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof VentilationZone) {

				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((VentilationZone) abstractElement))
								.childClass(EnergeticSector.class).context(context).titleVisible(true)
								.insideScrollPane(true).preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			if (abstractElement instanceof EnergeticSector) {

				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((EnergeticSector) abstractElement))
								.childClass(Volume.class).context(context).titleVisible(true).insideScrollPane(true)
								.preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				panel.add(
						new JScrollPane(AbstractElementListTable.builder().element(((EnergeticSector) abstractElement))
								.childClass(Space.class).context(context).titleVisible(true).insideScrollPane(true)
								.preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			}

			if (abstractElement instanceof Volume) {

				panel.add(new JScrollPane(AbstractElementListTable.builder().element(((Volume) abstractElement))
						.childClass(Paroi.class).context(context).titleVisible(true).insideScrollPane(true)
						.preferredScrollpaneSize(100).build()),
						new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1., GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			}

			if (abstractElement instanceof Paroi || abstractElement instanceof Space) {

				JLabel noChildForThisElementLabel = new JLabel(
						Messages.getString("AbstractElementResultView.NoChild")); //$NON-NLS-1$

				panel.setLayout(new GridBagLayout());
				panel.add(noChildForThisElementLabel, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1., 1.,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			}
		}
		return panel;
	}
	
	/**
	 * Builds one list of error labels per call: a ValidationException contributes only errors
	 * whose object is this very element, while any other exception contributes its message. The
	 * list must not be null, since the for-each loop would throw.
	 */
	@Override
	public void notifyResultEnded( final List<RuntimeException> exceptions){
		
		
		BasicForm validationErrorsPanel = new BasicForm("ElementResultView.ResultsReport");
		
		for( RuntimeException runtimeException : exceptions ) {
			
			if( runtimeException instanceof ValidationException ) {
				
				ValidationException ve = (ValidationException)runtimeException;
			
				for( ValidationError validationError : ve.getValidationErrors() ) {
				
					// Identity, not equals, is used, so an equal but distinct object does not
					// match.
					if(validationError.getObject() == abstractElement ){
						JLabel lbl = new JLabel();
						lbl.setText( validationError.getObject()+" : "+Messages.getError( validationError.getErrorCode() , validationError.getArguments() ) );
						
						validationErrorsPanel.addGui(lbl);
					}
					
				}
				
			}else{
				// Non-validation exceptions are shown whatever element they concern.
				JLabel lbl = new JLabel();
				lbl.setText( runtimeException.getMessage() );
				
				validationErrorsPanel.addGui(lbl);
			}
		}
		
		// The list is appended to errorPanel only when at least one label was produced. The error
		// panel is created and shown below the results on the first such list.
		if( validationErrorsPanel.getComponentCount() > 0){
			// createCalculationErrorPresentPanel assigns errorPanel, so the add below works on
			// that same panel; later calls skip this and accumulate their lists in it.
			if (errorPanel == null) {
				add(createCalculationErrorPresentPanel(), new GridBagConstraints(0, getComponentCount(), 1, 1, 1., 0.,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			errorPanel.add(validationErrorsPanel, new GridBagConstraints(0, errorPanel.getComponentCount(), 1, 1, 1., 1.,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}
		
		
	}
	
	
}

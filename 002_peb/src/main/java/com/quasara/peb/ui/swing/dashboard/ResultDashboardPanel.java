/*
 * Builds the results diagnostic dashboard, with one collapsible pane for each functional zone that
 * the current node covers, inside each covered building. Each pane lists its calculations in the
 * order given by displayResultOrder. Each calculation shows red or green links for its mapped
 * elements, and every link's hidden detail panel is stored in errorLists under the link's key. The
 * numError field collects the errors counted by buildErrorPanel and by elements past the display
 * cap. It is read and reset after each calculation label, and the per-zone total goes into the
 * pane title. When there is no project, no result structure, or the controller is in its initial
 * state, a single unavailable label is shown instead.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display results calculation diagnostic for buildings and functional zone
 * 
 */
public class ResultDashboardPanel extends AbstractDashboardPanel {

	private static final Logger log = LogManager.getLogger(ResultDashboardPanel.class);

	public static final String ITALIC_OPEN_TAG = "<i>";

	public static final String ITALIC_CLOSE_TAG = "</i>";

	protected Project project;

	/**
	 * Number of result calculations in error by calculation
	 */
	private int numError = 0;

	/**
	 * Fix first task pane displayed
	 */
	private boolean firstTaskPane = true;

	/**
	 * Read once in initialize and passed to getResultMappingFiltered for every calculation of
	 * every zone.
	 */
	private boolean isSystems2017;

	/**
	 * @param dashboardModel
	 * @param dashboardController
	 * @param project
	 */
	public ResultDashboardPanel(final DashboardModel dashboardModel,
			final DashboardController dashboardController, final Project project) {
		super(dashboardModel, dashboardController);

		this.project = project;

		log.debug("Display Dashboard Result Panel");

		initialize();
	}

	/**
	 * Runs from the constructor after project is assigned, because it reads this.project.
	 */
	private void initialize() {
		this.isSystems2017 = VersionDependantValues.getInstance()
				.isSystems2017();
		// The null checks come first, so getCalculationResultStructure is never called on a null
		// project.
		if (this.project == null
				|| this.project.getCalculationResultStructure() == null
				|| this.dashboardController.isInitialState()) {
			addGui(new JLabel(Messages.getString("Dashboard.Unavailable")));
		} else {
			final Map<Calculation, DashboardStatistics> resultSummary = this.dashboardModel
					.getResultSummary();
			final List<Building> buildings = this.project.getBuildings();
			for (final Building building : buildings) {

				// Only covered building for current user
				if (!this.dashboardController.isCoveredByCurrentNode(building)) {
					// Skipping an uncovered building also skips all of its zones, even zones the
					// node might cover.
					continue;
				}

				for (final FunctionalZone fz : AbstractElementUtil
						.getOrderedFunctionZoneList(building)) {
					if (!this.dashboardController.isCoveredByCurrentNode(fz)) {
						continue;
					}

					// Each covered zone adds one task pane, in building order and then in the
					// ordered zone list order.
					addGui(createUPebPanel(resultSummary, building, fz), this,
							new Insets(5, 5, 0, 5), CENTER, BOTH);
				}
			}
		}

		// The filler is added in both branches, after the last pane or after the unavailable
		// label.
		addFiller();
	}

	/**
	 * Display an UPEB and all calculation results
	 * 
	 * @param resultSummary
	 * @param building
	 * @param fz
	 * @return
	 */
	private JPanel createUPebPanel(
			final Map<Calculation, DashboardStatistics> resultSummary,
			final Building building, final FunctionalZone fz) {

		// Sums the numError value of every shown calculation, for the task pane title.
		int numErrorFz = 0;

		BasicForm fzPanel = new BasicForm("Dashboard.UnitePEB");
		// Add Intro message
		fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Result.Intro")),
				new Insets(0, 0, 10, 0));

		for (final Calculation calculation : displayResultOrder()) {

			// Suppress level K when Regulation is RBC 2015+
			if (calculation.equals(Calculation.LEVEL_K)
					&& VersionDependantValues.getInstance()
							.isRegulationRBCEqualOrAfter2015()) {
				continue;
			}

			// Suppress level S when UPEB is RB
			if (calculation.equals(Calculation.LEVEL_S) && fz.isRB()) {
				continue;
			}

			// Suppress level S when the service does not calculate it
			if (calculation.equals(Calculation.LEVEL_S)
					&& !fz.getService(new ServiceOptions[] {}).isSLevelCalculated()) {
				continue;
			}

			String statsForCalc = Messages
					.getString("AbstractElementResultView." + calculation.toString());

			final BasicForm calculationPanel = new BasicForm(
					"Dashboard.UnitePEB." + building.getPebIdentifer() + "."
							+ fz.getPebIdentifer() + "."
							+ calculation.toString());
			// Starts hidden. It is stored in errorLists below under the calculation key, so it can
			// be found from the calculation link.
			calculationPanel.visible(false);

			// Get incomplete elements for calculation
			final List<AbstractElement> aeError = (List) this.dashboardModel
					.getResultIncompleteElements().get(calculation);

			// Get elements for calculation and current FZ
			final List<AbstractElement> elementList = this.dashboardModel
					.getResultMappingFiltered(fz, calculation, this.isSystems2017);

			// Skip calculation if no element
			if (elementList.size() == 0) {
				continue;
			}

			// Manage UI
			int i = 0;
			for (final AbstractElement ae : elementList) {

				// i is tested before it is incremented, so elements at indexes 0 to 25 get labels
				// (26 in all). From the 27th element on, only errors are counted.
				if (i++ > 25) {
					if (aeError != null && aeError.contains(ae)) {
						// An element that is not displayed but is in error adds exactly one to
						// numError, whatever its number of invalid fields.
						this.numError++;
					}
					continue;
				}

				final StringBuilder str = new StringBuilder();
				str.append("<html>");
				str.append(getCustomDisplayString(ae));
				str.append("</html>");

				// Per-element key, made from the zone hash, the calculation name and the element
				// hash. It is the same key given to the link label and to errorLists.
				final String listenerKey = fz.hashCode() + "-"
						+ calculation.toString() + "-" + ae.hashCode();

				// aeError may be null when the model has no incomplete list for this calculation.
				// The null check keeps contains from being called on it.
				if (aeError != null && aeError.contains(ae)) {
					final JLabel aeLabel = new JLinkLabel(str.toString(), this,
							listenerKey);
					aeLabel.setIcon(getIcon(DashboardStatistics.BulletColor.RED));
					// Add link label to parent panel
					calculationPanel.addGui(aeLabel);
					// Define error panel for current element
					errorLists.put(listenerKey, buildErrorPanel(calculationPanel,
							calculation, ae, building, fz));
				} else {
					final JLabel aeLabel = new JLinkLabel(str.toString(), this,
							listenerKey);
					aeLabel.setIcon(getIcon(DashboardStatistics.BulletColor.GREEN));
					calculationPanel.addGui(aeLabel);
					errorLists.put(listenerKey, buildSuccessPanel(calculationPanel,
							calculation, ae));
				}
			}

			// The ellipsis is added whenever the list has more than 25 elements.
			if (elementList.size() > 25) {
				final JLabel next = new JLabel("       ...");
				calculationPanel.addGui(next);
			}

			// This key has no element hash, so it stays apart from the per-element keys built
			// above.
			final String listenerKey = fz.hashCode() + "-"
					+ calculation.toString();

			// Uses label message related to level E for RBC 2015+
			if (calculation == Calculation.LEVEL_E && VersionDependantValues
					.getInstance().isRegulationRBCEqualOrAfter2015()) {
				// Under RBC 2015+, the level E caption is replaced by the PEN text, or by the PER
				// text for residential zones.
				statsForCalc = Messages
						.getString("message.calculation.related.to.E.PEN");
				if (fz.isResidential()) {
					statsForCalc = Messages
							.getString("message.calculation.related.to.E.PER");
				}
			}

			final JLabel calcLabel = new JLinkLabel(
					statsForCalc + " (" + this.numError + ")", this,
					listenerKey);

			// numError now holds this calculation's total from buildErrorPanel and from the
			// skipped elements in error. Zero gives a green bullet.
			if (this.numError == 0) {
				calcLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GREEN));
			} else {
				calcLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
			}
			fzPanel.addGui(calcLabel);
			numErrorFz += this.numError;
			// Must be reset here, or the next calculation's count would include this one's errors.
			this.numError = 0;

			// Save calculation panel
			errorLists.put(listenerKey, calculationPanel);
			fzPanel.addGui(calculationPanel, INSETS_20);
		}

		final GXTaskPane tp = new GXTaskPane("ResTB-UpebPanel", fz);
		tp.setCollapsed(true);

		// firstTaskPane is an instance flag, so only the first pane built by this panel is
		// expanded.
		if (this.firstTaskPane) {
			tp.setCollapsed(false);
			this.firstTaskPane = false;
		}

		tp.add(fzPanel);
		// Example: a building A with a zone Z that has 3 errors gives the title "Building A -
		// FunctionalZone Z (3)", with the labels localized.
		tp.setTitle(Messages.getString("Building") + " " + building.getName()
				+ " - " + Messages.getString("FunctionalZone") + " "
				+ fz.getName() + " (" + numErrorFz + ")");

		return tp;

	}

	/**
	 * Display an element of calculation in error
	 * 
	 * @param parentPanel
	 * @param calculation
	 * @param abstractElement
	 * @param building
	 * @param currentFz
	 * @return
	 */
	private JComponent buildErrorPanel(final BasicForm parentPanel, final Calculation calculation,
			final AbstractElement abstractElement, final Building building, final FunctionalZone currentFz) {

		// "fz" is used in the form name when no zone is passed.
		String fzName = "fz";
		if (currentFz != null) {
			fzName = currentFz.getName();
		}
		final BasicForm errorPanel = new BasicForm("Error.Panel." + building.getName() + "." + fzName + "."
				+ calculation.toString() + "." + abstractElement.getPebIdentifer());
		errorPanel.visible(false);

		// Get missing attributes for calculation
		final Map<AbstractElement, Set<IElementAttributes>> missingAttributesElementsMap = this
				.getMissingAttributesFromCalculations(calculation,
						abstractElement);

		// Links on formulas attributes
		final List<ValidationError> formulaErrors = DataManager.getInstance()
				.getFormulaErrors(abstractElement);

		// Handle case where there is a calculation incomplete but no known
		// missing field
		if (missingAttributesElementsMap.isEmpty() && formulaErrors.isEmpty()) {
			// No missing attribute and no formula error is known, but the element is still
			// incomplete, so one undefined error is counted and linked to the element.
			this.numError++;
			final JLabel label = new JLinkLabel(
					Messages.getString("Dashboard.UndefinedError"), new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							if (abstractElement != null) {
								JumpToUtil.display(abstractElement);
							}
						}
					});
			label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));
			errorPanel.addGui(label);

			parentPanel.addGui(errorPanel, INSETS_20);

			return errorPanel;
		}

		// Groups the missing attributes and the formula errors by the element that should be
		// displayed.
		final Map<AbstractElement, Set<AbstractElement>> invalidFieldsByElement = this
				.getInvalidFieldsByElement(abstractElement,
						missingAttributesElementsMap, formulaErrors);

		for (final AbstractElement displayableElement : invalidFieldsByElement
				.keySet()) {
			// Counts one error for each displayable element, not one for each invalid field.
			this.numError++;
			final JLabel label = getErrorLabel(missingAttributesElementsMap,
					formulaErrors, invalidFieldsByElement, displayableElement);
			errorPanel.addGui(label);
		}

		// Added to the parent form only after all its labels have been filled in.
		parentPanel.addGui(errorPanel, INSETS_20);

		return errorPanel;
	}

	/**
	 * @param parentPanel
	 * @param calculation
	 * @param abstractElement
	 * @return
	 */
	private JComponent buildSuccessPanel(final BasicForm parentPanel,
			final Calculation calculation,
			final AbstractElement abstractElement) {

		// Every success panel uses the same form name. Its link opens the element's results view,
		// not its editor.
		final BasicForm successPanel = new BasicForm("Dashboard.SuccessPanel");
		successPanel.visible(false);
		
		final JLabel label = new JLinkLabel(Messages.getString("Dashboard.Result.OkAndLink"), new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						if (abstractElement != null) {
							JumpToUtil.displayResults(abstractElement);
						}
					}
				});
		label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_GREEN));
		successPanel.addGui(label);
		parentPanel.addGui(successPanel, INSETS_20);

		return successPanel;
	}

}

/*
 * Builds a dashboard of certificate validation errors from the dashboard model's master map,
 * limited to the nodes the dashboard controller reports as covered. The constructor first groups
 * the map's visible elements by runtime class into a sorted map. It then creates sections for the
 * project, the shared systems, each functional zone and each building's unprotected volume, and
 * each section lists error counts per class. The counter numError is shared state: buildErrorPanel
 * raises it for each element in error, and its caller reads it and resets it. A copy button turns
 * the whole component tree back into tab-indented text for the clipboard.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.administrative.services.RbcDataBuilderClipBoardContentsService;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ClassComparator;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.datamanager.ErrorStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dashboard panel showing the certificate validation errors of the project, grouped by element
 * class.<br>
 * Each error is shown as a clickable {@link JLabel} that jumps to the concerned element.
 */
public class CertificationDataDashboardPanel extends AbstractDashboardPanel {

	private static final Logger log = LogManager.getLogger(CertificationDataDashboardPanel.class);

	/**
	 * Icon placed before each element label in the error lists and before the "..." marker that
	 * ends a truncated list.
	 */
	private final ImageIcon iconRigthArrowCertificate = ImgRes.getIcon(PEBIcon.BULLET_GO_BOLD);

	/**
	 * Icon placed before each per-class link label that shows an error count.
	 */
	private final ImageIcon iconBullet = ImgRes.getIcon(PEBIcon.BULLET_BLACK);

	/**
	 * Icon placed before each indented error line under an element.
	 */
	private final ImageIcon iconArrow = ImgRes.getIcon(PEBIcon.ARROW_GRAY_RIGHT_BLACK);

	private final Project project;

	/**
	 * Number of elements with errors found by the last buildErrorPanel call;
	 * buildErrorPanelIntoParentAndReturnErrorNumber adds it to its total and sets it back to 0, so
	 * each class starts counting from zero.
	 */
	private int numError = 0;

	/**
	 * True until the first collapsible pane is built; only that pane starts expanded.
	 */
	private boolean firstTaskPane = true;

	/**
	 * Enables or disables each certification and summary clipboard button built by this panel.
	 */
	private boolean upToDate = true;

	private RbcDataBuilderClipBoardContentsService rbcDataBuilderClipBoardContents =
			new RbcDataBuilderClipBoardContentsService();

	/**
	 * Visible error-holding elements grouped by runtime class; the ClassComparator ordering fixes
	 * the order in which the zone and unprotected volume sections list the classes. It is filled
	 * once in initialize before any section is built, and every section reads it.
	 */
	private SortedMap<Class, List<IContextHolder>> mapByClass =
			new TreeMap<Class, List<IContextHolder>>(new ClassComparator());

	/**
	 * Stores the project and the export flag before calling initialize, because the whole GUI is
	 * built from them during construction.
	 */
	public CertificationDataDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController,
			Project project, boolean upToDate) {
		super(dashboardModel, dashboardController);

		this.project = project;
		this.upToDate = upToDate;
		log.debug("Display Dashboard Data Panel");
		initialize();
	}

	/**
	 * Initializes the main gui.
	 */
	private void initialize() {
		// Without a project, or while the controller is in its initial state, only the unavailable
		// message is shown.
		if (project != null && !dashboardController.isInitialState()) {
			JPanel commandPanel = new JPanel();
			commandPanel.add(createCopyButton());
			addGui(commandPanel);

			// Groups the master map keys by class, skipping elements the editor treats as
			// invisible; the cast expects every key to be an AbstractElement.
			Map<IContextHolder, ErrorStructure> masterMap = dashboardModel.getMasterMap();
			Iterator<IContextHolder> iteratorHolder = masterMap.keySet().iterator();
			while (iteratorHolder.hasNext()) {
				IContextHolder holder = iteratorHolder.next();
				if (EditorContext.isInvisibleObject((AbstractElement) holder)) {
					continue;
				}
				List<IContextHolder> myList = mapByClass.get(holder.getClass());
				if (myList == null) {
					myList = new ArrayList<IContextHolder>();
				}
				myList.add(holder);
				// Needed for a newly created list; for an existing one it stores the same
				// reference again.
				mapByClass.put(holder.getClass(), myList);
			}

			// Project-wide sections are built first, so when they are shown the administrative
			// data pane is the one created expanded.
			if (dashboardController.isProjectNodeSelected()) {
				JPanel project = createProjectPanel();
				addGui(project, this, new Insets(5, 5, 0, 5), CENTER, BOTH);

				JPanel sharedSystem = createSharedSystemPanel();
				addGui(sharedSystem, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
			}
			for (Building building : project.getBuildings()) {
				if (!dashboardController.isCoveredByCurrentNode(building)) {
					continue;
				}
				// The building export form is added only for a selected new building in
				// administration mode under regulations before July 2017; it is a plain form, not
				// a collapsible pane, so it does not use up the first-pane expansion.
				if(dashboardController.isBuildingNodeSelected() &&
						GlobalValues.isAdministration &&
						VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017() &&
								building.isNewBuilding()){
					JPanel buildingSelected = createBuildingPanel(building);
					addGui(buildingSelected, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
				}
				// Zones come in the order given by AbstractElementUtil, and each is shown only if
				// the selected node covers it.
				for (FunctionalZone fz : AbstractElementUtil.getOrderedFunctionZoneList(building)) {
					if (!dashboardController.isCoveredByCurrentNode(fz)) {
						continue;
					}
					JPanel upebPanel = createUPebPanel(building, fz);
					addGui(upebPanel, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
				}
				if (dashboardController.isCoveredByCurrentNode(building.getUnProtectedVolume())) {
					JPanel vnpPanel = createUnProtectedVolumesPanel(building);
					addGui(vnpPanel, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
				}
			}
		} else {
			addGui(new JLabel(Messages.getString("Dashboard.Unavailable")));
		}
		addFiller();
	}

	private JButton createCopyButton() {
		JButton copyButton = new JButton();
		copyButton.setText(Messages.getString("ActionCopy"));
		copyButton.setToolTipText(Messages.getString("Dashboard.Control.Copy.Tooltip"));
		copyButton.setPreferredSize(new Dimension(107, 30));

		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The text is built at click time, so it reflects the components present then.
				TextTransferable.setClipboardContents(getDashboardTransferableText());
			}
		});
		return copyButton;
	}

	/**
	 * Create the global "Administrative Data" GXTaskPane.
	 *
	 * @return @see GXTaskPane
	 */
	private JPanel createProjectPanel() {
		// Running total of elements in error across the three classes, shown at the end of the
		// pane title.
		int errorNumber = 0;

		BasicForm projectPanel = new BasicForm("Dashboard.ProjectPanel");
		projectPanel.addGui(new JLabel(Messages.getString("Dashboard.CerticationData.Admin.Intro")), new Insets(0, 0, 10,
				0));
		// Only project, building and protected volume errors belong here; a class absent from the
		// map gets no entry, which also keeps mapByClass.get from returning null further down.
		for (Class aClass : Arrays.asList(Project.class, Building.class, ProtectedVolume.class)) {
			String listenerKey = "vnp--" + aClass.getSimpleName();
			if (!mapByClass.containsKey(aClass)) {
				continue;
			}
			errorNumber = buildErrorPanelIntoParentAndReturnErrorNumber(listenerKey, aClass, projectPanel, errorNumber,
					null);
		}

		if (errorNumber == 0) {
			projectPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.NoProblem")));
		}

		// Export buttons appear only in administration mode when the project has a construction of
		// one of the listed types; before 2015 the summary button is offered next to the
		// certification one, and from 2015 only the certification button.
		if(GlobalValues.isAdministration && ConstructionTypeService.hasConstructionOfType(project, ConstructionType.NEW,ConstructionType.BAN_OR_VERY_BIG_RENOVATION,ConstructionType.BIG_RENOVATION)){
			if(VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
				JButton clipBordButtonCertif = getClipBordButtonCertif();
				JButton clipBoardButtonSummary = getClipBoardButtonSummary();

				JPanel pnlCmdClipBoard = new JPanel(new GridBagLayout());
				pnlCmdClipBoard.add(clipBordButtonCertif, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE,
						new Insets(2, 2, 2, 2), 0, 0));
				pnlCmdClipBoard.add(clipBoardButtonSummary, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, WEST, NONE,
						new Insets(2, 2, 2, 2), 0, 0));
				projectPanel.addGui(pnlCmdClipBoard, nullInsets, WEST, NONE);
			}
			if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()){
				JButton clipBordButtonCertif = getClipBordButtonCertif();

				JPanel pnlCmdClipBoard = new JPanel(new GridBagLayout());
				pnlCmdClipBoard.add(clipBordButtonCertif, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE,
						new Insets(2, 2, 2, 2), 0, 0));
				projectPanel.addGui(pnlCmdClipBoard, nullInsets, WEST, NONE);
			}
		}

		// Example: with three elements in error the title is the administrative data label
		// followed by " (3)".
		return embedIntoCollapsiblePane(projectPanel,
				Messages.getString("MainFrame.ToolTitleAdministrativeData") + " (" + errorNumber + ")", project);
	}

	/**
	 * Copies the project's certification export text at click time; the button is disabled when
	 * the data is not up to date.
	 */
	private JButton getClipBordButtonCertif() {
		JButton clipBordButtonCertif = new JButton();
		clipBordButtonCertif.setText(Messages.getString("rbc.clipboard.certifications.button"));
		clipBordButtonCertif.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TextTransferable.setClipboardContents(rbcDataBuilderClipBoardContents.getCertificationData(project, false));
			}
		});
		clipBordButtonCertif.setEnabled(upToDate);
		return clipBordButtonCertif;
	}

	/**
	 * Copies the project's summary export text at click time; the button is disabled when the data
	 * is not up to date.
	 */
	private JButton getClipBoardButtonSummary() {
		JButton clipBoardButtonSummary = new JButton();
		clipBoardButtonSummary.setText(Messages.getString("rbc.clipboard.summary.button"));
		clipBoardButtonSummary.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TextTransferable.setClipboardContents(rbcDataBuilderClipBoardContents.getSummaryData(project));
			}
		});
		clipBoardButtonSummary.setEnabled(upToDate);
		return clipBoardButtonSummary;
	}

	/**
	 * Create the global "Shared System Report" GXTaskPane.
	 *
	 * @return @see GXTaskPane
	 */
	private JPanel createSharedSystemPanel() {
		int errorNumber = 0;

		BasicForm projectPanel = new BasicForm("Dashboard.SharedSystemPanel");
		projectPanel.addGui(new JLabel(Messages.getString("Dashboard.CerticationData.SharedSystem.Intro")),
				new Insets(0, 0, 10, 0));

		// Only InstallationHeating, InstallationECS and SolarEnergySystem entries present in the
		// map are listed; the listener key includes the project's string form, which sets it apart
		// from the keys of other sections.
		for (Class aClass : Arrays.asList(InstallationHeating.class, InstallationECS.class, SolarEnergySystem.class)) {
			if (!mapByClass.containsKey(aClass)) {
				continue;
			}
			errorNumber =
					buildErrorPanelIntoParentAndReturnErrorNumber(
							"sharedSystem-" + project + "-" + aClass.getSimpleName(),
							aClass,
							projectPanel,
							errorNumber,
							null);
		}

		if (errorNumber == 0) {
			projectPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.NoProblem")));
		}

		// No elements are passed to this pane, unlike the other sections.
		return embedIntoCollapsiblePane(projectPanel, Messages.getString("SharedSystems") + " (" + errorNumber + ")");
	}

	/**
	 * Create the "Building" panel holding the certification clipboard button.
	 *
	 * @return @see BasicForm
	 */
	private JPanel createBuildingPanel(final Building building) {

		// Exports the building-level certification data, whereas createUPebPanel exports one zone
		// and the project panel the whole project.
		BasicForm buildingPanel = new BasicForm("Dashboard.BuildingPanel");

		JButton clipBordButtonCertif = new JButton();
		clipBordButtonCertif.setText(Messages.getString("rbc.clipboard.certifications.button"));
		clipBordButtonCertif.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TextTransferable.setClipboardContents(rbcDataBuilderClipBoardContents.getCertificationData(building));
			}
		});
		clipBordButtonCertif.setEnabled(upToDate);

		JPanel pnlCmdClipBoard = new JPanel(new GridBagLayout());
		pnlCmdClipBoard.add(clipBordButtonCertif, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		buildingPanel.addGui(pnlCmdClipBoard, nullInsets, WEST, NONE);

		return buildingPanel;
	}

	/**
	 * Create the global "Function Zone Report" GXTaskPane.
	 *
	 * @return @see GXTaskPane
	 */
	private JPanel createUPebPanel(final Building building, final FunctionalZone fz) {
		int numErrorFz = 0;

		BasicForm fzPanel = new BasicForm("Dashboard.UPebPanel");
		fzPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.Upeb.Intro")), new Insets(0, 0, 10,
				0));
		// Every class in the map is tried, with the zone passed so buildErrorPanel keeps only
		// elements inside this zone; the zone's hash code keeps the keys of different zones apart.
		for (Class aClass : mapByClass.keySet()) {
			String listenerKey = fz.hashCode() + "-" + aClass.getSimpleName();
			numErrorFz = buildErrorPanelIntoParentAndReturnErrorNumber(listenerKey, aClass, fzPanel, numErrorFz, fz);
		}

		if (numErrorFz == 0) {
			fzPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.NoProblem")));
		}

		// Per-zone export is offered only for new-building zones in administration mode under
		// regulations before July 2017.
		if(GlobalValues.isAdministration && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017() &&
				fz.isNewBuilding()){
			JButton clipBordButtonCertif = new JButton();
			clipBordButtonCertif.setText(Messages.getString("rbc.clipboard.certification.button"));
			clipBordButtonCertif.addActionListener(new ActionListener() {	
				@Override
				public void actionPerformed(ActionEvent e) {
					TextTransferable.setClipboardContents(rbcDataBuilderClipBoardContents.getCertificationData(fz));
				}
			});
			clipBordButtonCertif.setEnabled(upToDate);
			JPanel pnlCmdClipBoard = new JPanel(new GridBagLayout());
			pnlCmdClipBoard.add(clipBordButtonCertif, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			fzPanel.addGui(pnlCmdClipBoard, nullInsets, WEST, NONE);
		}
		return embedIntoCollapsiblePane(fzPanel,
				Messages.getString("Building") + " " + building.getName() + " - " + Messages.getString("FunctionalZone") + " " + fz.getName() + " (" + numErrorFz + ")", fz);
	}

	/**
	 * Create the global "Unprotected Volume Report" GXTaskPane.
	 *
	 * @return @see GXTaskPane
	 */
	private JPanel createUnProtectedVolumesPanel(final Building building) {
		int numErrorFz = 0;

		BasicForm fzPanel = new BasicForm("Dashboard.UnProtectedVolumes." + building.getName());
		fzPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.Vnp.Intro")), new Insets(0, 0, 10, 0));
		for (Class aClass : mapByClass.keySet()) {
			// Project and building errors are listed only in the project section; the other
			// classes are tried without a zone filter.
			if (aClass == Project.class || aClass == Building.class) {
				continue;
			}
			// The building's hash code keeps the keys of each building's section distinct.
			String listenerKey = "vnp-" + building.hashCode() + "-" + aClass.getSimpleName();
			numErrorFz = buildErrorPanelIntoParentAndReturnErrorNumber(listenerKey, aClass, fzPanel, numErrorFz, null);
		}

		if (numErrorFz == 0) {
			fzPanel.addGui(new JLabel(Messages.getString("Dashboard.CertificationData.NoProblem")));
		}

		return embedIntoCollapsiblePane(fzPanel,
				Messages.getString("Building") + " " + building.getName() + " - " + Messages.getString("UnProtectedVolume") + " (" + numErrorFz + ")",
				building);
	}

	/**
	 * Put a "Basic Form" into a GXTaskPane. Only the first pane created is expanded.
	 *
	 * @param panel Panel you want to put into pane.
	 * @param title Title of the pane.
	 * @param elements List of elements to find ref for expand the pane!
	 */
	private GXTaskPane embedIntoCollapsiblePane(final BasicForm panel, String title,
												final AbstractElement... elements) {
		// Concatenating "" turns a null form name into the text "null".
		GXTaskPane tp = new GXTaskPane(panel.getName() + "", elements);
		tp.setCollapsed(true);
		// Every pane starts collapsed except the first one this panel instance creates, so which
		// pane opens depends on the build order in initialize.
		if (firstTaskPane) {
			tp.setCollapsed(false);
			firstTaskPane = false;
		}

		tp.add(panel);
		tp.setTitle(title);
		return tp;
	}

	/**
	 * Builds the error panel of the class into the parent panel, with a link label showing the number of
	 * elements in error.
	 *
	 * @param clazz       Class of elements.
	 * @param parentPanel @see BasicForm
	 * @param initialError The initial value of error.
	 * @return the initial error count increased by the number of elements in error
	 */
	private int buildErrorPanelIntoParentAndReturnErrorNumber(final String listenerKey, final Class clazz,
			final BasicForm parentPanel, int initialError, FunctionalZone fz) {
		BasicForm classPanel = new BasicForm("Dashboard." + clazz.getSimpleName() + "." + clazz.getName());

		// Builds the hidden error list for this class inside classPanel and registers it in
		// errorLists under listenerKey; the link label created below carries the same key.
		errorLists.put(listenerKey, buildErrorPanel(classPanel, fz, mapByClass.get(clazz)));

		// A class with no element in error adds nothing to the parent and leaves the total
		// unchanged.
		if (numError > 0) {
			JLabel label =
					new JLinkLabel(Messages.getString(clazz.getSimpleName()) + " (" + numError + ")", this, listenerKey);
			label.setIcon(iconBullet);
			parentPanel.addGui(label);
			// Example: initialError 3 and two elements in error give a label ending in " (2)" and
			// a return of 5, with numError back at 0.
			initialError = initialError + numError;
			numError = 0;
			parentPanel.addGui(classPanel);
		}
		return initialError;
	}

	/**
	 * Creates the hidden panel listing the certificate errors of the given elements and of their sub
	 * elements. At most 26 elements are listed.
	 *
	 * @param holders List of all elements which can contains errors.
	 * @return the error panel
	 */
	private JComponent buildErrorPanel(final BasicForm parentPanel, FunctionalZone fz, List<IContextHolder> holders) {
		BasicForm errorPanel = new BasicForm("Dashboard.Error");
		// Hidden at first; the class link label in the parent carries the key under which it is
		// stored in errorLists.
		errorPanel.visible(false);

		Map<IContextHolder, ErrorStructure> masterMap = dashboardModel.getMasterMap();
		// shown counts the elements that pass the zone filter, whether or not they have errors;
		// the post-increment lets the first 26 through (shown 0 to 25) and skips the rest.
		int shown = 0;
		for (IContextHolder holder : holders) {
			final AbstractElement displayableElement = (AbstractElement) holder;

			if (!isIncludedInFz(displayableElement, fz,VersionDependantValues.getInstance().isSystems2017())) {
				continue;
			}

			if (shown++ > 25) {
				continue;
			}

			final List<String> errors = new ArrayList<String>();

			// Holders come from the master map keys, so each one has a structure.
			ErrorStructure structure = masterMap.get(displayableElement);
			if (structure.getValidationErrors() != null) {
				List<String> fieldIdentifierList = new ArrayList<String>();
				for (IFieldError fieldError : structure.getValidationErrors().getFieldErrors(ErrorType.CERTIFICATE)) {
					// An unset_value error does not start a line itself, but the inner loop still
					// lists its code if another error of the same field starts one.
					if (fieldError.getErrorCode().equals("unset_value")) {
						continue;
					}
					// Each field appears once; the inner loop gathers all of its codes.
					if (fieldIdentifierList.contains(fieldError.getFieldIdentifier())) {
						continue;
					}
					String listErrorCode = "";
					for (IFieldError fieldErrorSub : structure.getValidationErrors()
							.getFieldErrors(ErrorType.CERTIFICATE)) {
						if (fieldError.getFieldIdentifier().equals(fieldErrorSub.getFieldIdentifier())) {
							listErrorCode += fieldErrorSub.getErrorCode() + ", ";
						}
					}
					// Trims the trailing ", "; the list is never empty because the current error
					// matches itself. Example: codes a and b give "Label: a, b".
					listErrorCode = listErrorCode.substring(0, listErrorCode.length() - 2);

					errors.add(Messages.getAttribLabel(fieldError.getFieldLabel()) + ": " + listErrorCode);
					fieldIdentifierList.add(fieldError.getFieldIdentifier());
				}
			}

			// Sub-elements whose class has its own map entry are skipped, since they are listed as
			// separate elements.
			for (ErrorStructure elementStruct : structure.getSubElements()) {
				AbstractElement element = elementStruct.getElement();
				if (mapByClass.keySet().contains(element.getClass())) {
					continue;
				}
				if (elementStruct.getValidationErrors() == null) {
					continue;
				}
				if (elementStruct.getValidationErrors().getFieldErrors(ErrorType.CERTIFICATE).isEmpty()) {
					continue;
				}
				String errorSuffix = " : ";
				for (IFieldError error : elementStruct.getValidationErrors().getFieldErrors(ErrorType.CERTIFICATE)) {
					errorSuffix += error.getErrorCode() + ", ";
				}
				// Example: codes x and y give " : x, y" once the trailing ", " is removed.
				errorSuffix = errorSuffix.substring(0, errorSuffix.length() - 2);
				String elementName = getCustomDisplayString(element);
				errors.add(elementName + errorSuffix);
			}
			// An element with no collected error adds no label and does not count towards
			// numError.
			if (errors.size() > 0) {
				StringBuilder htmlBuilder = new StringBuilder();
				htmlBuilder.append("<html>");
				htmlBuilder.append(getCustomDisplayString(displayableElement));
				htmlBuilder.append("</html>");
				numError++;
				// Both the element label and each of its error lines jump to the element when
				// clicked.
				JLabel label = new JLinkLabel(htmlBuilder.toString(), new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						if (displayableElement != null) {
							JumpToUtil.display(displayableElement);
						}
					}
				});
				label.setIcon(iconRigthArrowCertificate);
				errorPanel.addGui(label);
				for (final String error : errors) {
					StringBuilder errorBuilder = new StringBuilder();
					errorBuilder.append("<html>");
					errorBuilder.append(("<i>"));
					errorBuilder.append(error);
					errorBuilder.append(("</i>"));
					errorBuilder.append("</html>");
					JLabel labelError = new JLinkLabel(errorBuilder.toString(), new ActionListener() {
						public void actionPerformed(final ActionEvent e) {
							if (displayableElement != null) {
								JumpToUtil.display(displayableElement);
							}
						}
					});
					labelError.setIcon(iconArrow);
					// The 50-pixel left inset indents each error under its element.
					errorPanel.addGui(labelError, new Insets(2, 50, 2, 2));
				}
			}
			// Adds the "..." marker once, right after the 26th included element, whose increment
			// made shown 26; later elements leave the loop before reaching this point.
			if (shown > 25) {
				JLabel next = new JLabel("...");
				next.setIcon(iconRigthArrowCertificate);
				errorPanel.addGui(next);
			}
			// The panel is attached inside the loop, so a list where no element passes the zone
			// filter is never added to the parent; adding it again keeps one copy, because AWT
			// removes a component from its current parent first.
			parentPanel.addGui(errorPanel, INSETS_40);
		}
		return errorPanel;
	}

	public String getDashboardTransferableText() {

		// The depth-first walk includes hidden components, so the collapsed error lists are copied
		// too.
		List<Component> components = getAllComponents(this);

		String result = "";
		for (Component component : components) {
			if (component instanceof JLabel) {
				String labelTxt = ((JLabel) component).getText();
				// Skips the administrative section's introduction label, recognised by the first
				// 15 characters of its message.
				if (labelTxt
						.contains(Messages.getString("Dashboard.CerticationData.Admin.Intro").substring(0, 15))) {
					continue;
				}
				// HTML labels are the element and error entries; purgeHtmlFrom also adds their
				// extra indentation.
				if (labelTxt.contains("<")) {
					labelTxt = purgeHtmlFrom(labelTxt);
				}
				// Resulting indentation: plain labels get one tab, element labels two and error
				// lines three.
				result += "\t" + labelTxt + "\n";
			} else if (component instanceof GXTaskPane) {
				// Each pane title follows a blank line, which separates the sections.
				result += "\n" + ((GXTaskPane) component).getTitle() + "\n";
			}
		}

		// Drops everything up to the first newline, which is the leading empty line when the text
		// starts with a pane title; on empty text indexOf gives -1 and substring(0) keeps the
		// empty string.
		result = result.substring(result.indexOf("\n") + 1);

		return result;
	}

	private String purgeHtmlFrom(String labelTxt) {
		// Italic marks an error line, which gets two tabs, while other HTML labels get one.
		// Example: "<html><i>U: a</i></html>" becomes "\t\tU: a".
		int numberOfTab = labelTxt.contains("<i>") ? 2 : 1;
		labelTxt = labelTxt.replaceAll("<[/]?html>", "");
		labelTxt = labelTxt.replaceAll("<[/]?b>", "");
		labelTxt = labelTxt.replaceAll("<[/]?i>", "");
		for (int i = 0; i < numberOfTab; i++){
			labelTxt = "\t" + labelTxt;
		}
		return labelTxt;
	}

	/**
	 * Lists every descendant of the container in pre-order: each child, then its own descendants,
	 * before the next child.
	 */
	private static List<Component> getAllComponents(final Container c) {
	    Component[] comps = c.getComponents();
	    List<Component> compList = new ArrayList<Component>();
	    for (Component comp : comps) {
	        compList.add(comp);
	        if (comp instanceof Container) compList.addAll(getAllComponents((Container) comp));        
	    }
	    return compList;
	}
}

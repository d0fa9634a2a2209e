/*
 * Builds the Swing form for editing a project. It shows the region as a read-only icon choice, the
 * name with a checksum button, the description, a Walloon permit date section when the project is
 * RW, a progress stage field and an outside-PEB flag, then a tabbed pane of child editors.
 * initialize lays out the fields, then calls refresh and updateTabDisplay, which pick the visible
 * fields and tabs from the region and regulation version. While the editor is displayed,
 * attributeChanged rebuilds the tabs when permit dates or the outside-PEB flag change. addNotify
 * registers listeners with the global handlers and disables automatic calculation; clearReferences
 * undoes both.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.services.DocumentListFilterService;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ProjectAreasService;
import com.quasara.peb.model.services.ProjectDateService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.administrative.document.DocumentAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachmentListForm;
import com.quasara.peb.ui.swing.administrative.document.derogation.DerogationsListEditor;
import com.quasara.peb.ui.swing.administrative.document.documentform.DocumentListView;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.debug.DebugView;
import com.quasara.peb.ui.swing.elementattribute.adapter.BuildingTableAdapterAfter2015RB;
import com.quasara.peb.ui.swing.elementattribute.adapter.DateRWTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.participant.ParticipantPoolListView;
import com.quasara.peb.ui.swing.participant.participanteditor.ProjectParticipantAttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectInformationView;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

public class ProjectAttributeEditor extends AbstractProjectAttributeEditor implements AttributeChangeListener {

	/**
	 * Kept as a field so that the same instance registered in addNotify is the one unregistered in
	 * clearReferences.
	 */
	private final MyCalculEventListener calculEventListener = new MyCalculEventListener();
	/**
	 * Created once per initialize; updateTabDisplay empties and refills it on each call.
	 */
	public GTabbedPane tbtChilds;
	private GuiAttribute hasOutsidePEB;
	private GuiAttribute projectProgressStatus;
	private InformationLabel formulaireInvisibleLabel;
	/**
	 * Built from the hex form of hashCode, e.g. a hash of 255 gives "ID ff".
	 */
	public String id = "ID " + Integer.toHexString(this.hashCode());

	/**
	 * initialize runs after super so that entity, context and noUndo set by the parent are
	 * available.
	 */
	public ProjectAttributeEditor(Project p, EditorContext... contexts) {
		super(p, contexts);
		initialize();
	}

	@Override
	protected void initialize() {

		// Clears earlier children so that calling initialize again rebuilds the form instead of
		// appending a second copy.
		this.removeAll();

		// Bound to the plot's REGION attribute; the icon mapper returns an icon id for the three
		// region constants and null for any other value, including null, which the pattern switch
		// accepts without throwing.
		IGuiChoiceAttribute projectRegion = guiChoiceAttributeBuilder(entity.getProject().getPlot(), ElementAttributes.REGION).noUndo(noUndo).choiceValueIcon((o) -> {
			return switch (o) {
			case ElementAttributes.WALLONIE -> (PEBIcon.R_W.getId());
			case ElementAttributes.BRUXELLES -> (PEBIcon.R_BXL.getId());
			case ElementAttributes.VLAANDEREN -> (PEBIcon.R_VL.getId());
			case null, default -> null;
			};
		}).build();

		addGui(projectRegion, this);
		// The region is displayed but cannot be changed from this form.
		projectRegion.setEditable(false);

		// Add "Checksum" button
		final GuiAttribute projectNameAttr = GuiAttributeFactory.createGuiTextEditorAttribute(entity, "name", this::showChecksumPopup, PEBIcon.KEY.getId(), "checksum.button.tooltip");

		addGuiAttribute(projectNameAttr);
		// Editable by default; made read-only further down for demo projects.
		projectNameAttr.setEditable(true);
		GuiAttribute descAttribute = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "description", noUndo);
		// The validation marker is hidden unless the project is VL.
		descAttribute.setValidationVisible(false);
		if (entity.getProject().isVL()) {
			descAttribute.setValidationVisible(true);
		}

		descAttribute.setUnitVisible(false);

		addGui(descAttribute);

		// The permit date panel exists only for RW projects.
		if (entity.isRW()) {
			addRWSpecificInfo();
		}

		// Added here but hidden and locked by updateTabDisplay unless the RW 2015 building
		// condition holds.
		projectProgressStatus = addGuiAttribute(entity, ElementAttributesExtend.PROJECT_PROGRESS_STAGE, noUndo);
		addGui(projectProgressStatus, this);

		if (entity.isDemoProject()) {
			projectNameAttr.setEditable(false);
			descAttribute.setEditable(false);
		}

		// Must be assigned before refresh runs below, since refresh calls visible on it.
		hasOutsidePEB = addGuiAttribute(entity, ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, noUndo);

		// Created only for RB; updateTabDisplay touches it only under the same isRB check, so it
		// stays null for other regions.
		if (entity.isRB()) {
			formulaireInvisibleLabel = new InformationLabel("document.info.RB.notAvailable");
			addGui(formulaireInvisibleLabel);
		}

		addSpacer();

		tbtChilds = new GTabbedPane(entity);

		// Uses the last-component constraints so the tabs take the remaining space of the form.
		addGui(tbtChilds, getGridBagConstraintsForLastComponent());

		// Order matters: refresh and updateTabDisplay need every field above, and labels and the
		// filler come after all components exist.
		refresh();

		updateTabDisplay();

		commonValidation();

		labelizeAttribute(this);

		addFiller();

	}

	/**
	 * Groups, in a titled panel, the single permit date editor with its warning popup, the permit
	 * period editor and a collapsed pane listing the period options.
	 */
	private void addRWSpecificInfo() {
		BasicForm datePanel = new BasicForm("ProjectInformationEditor.Address");
		datePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("projectID.date")));

		AttributeEditor<ProjectInformation> permisSingleDateRW = addPermisSingleDateRWWithPopUp();
		addGui(permisSingleDateRW, datePanel);

		AttributeEditor<ProjectInformation> permisDateRW = InnerEditorBuilder.createEditorBuilder(entity.getProjectInformation(), context).withAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW).getInnerEditor();
		addGui(permisDateRW, datePanel);

		// Rows are the options of the RW permit period attribute, shown with sorting, reordering
		// and editing disabled.
		GuiTableView<ElementAttributes> tableView = GuiTableListFactory.guiTableViewBuilder(new DateRWTableAdapter(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW.getOptions(ElementAttributes.class)).sortable(false).reorderable(false).editable(false).build();

		GXTaskPane taskPane = new GXTaskPane("test");
		taskPane.setCollapsed(true);
		taskPane.setTitle(Messages.getString("PROJECTINFO_PERMIS_REQUEST_DATE_INFO"));
		// The header is added separately because the table is placed directly in the task pane
		// rather than in a scroll pane.
		taskPane.add(tableView.getTableHeader(), nullInsets);
		taskPane.add(tableView, nullInsets);
		addGui(taskPane, datePanel, nullInsets, CENTER, BOTH, 1.0d);

		// Fills the table rows once it has been laid out.
		tableView.showlist();
		addGui(datePanel);

	}

	/**
	 * Wraps a warning popup whose text and buttons depend on the date being entered; validation is
	 * passed through to PopupOption.
	 */
	private PopupOption createPopupOption(String message, String title, PopupOption.PopupIconType type, ParameterCommand validation) {
		PopupOption forDates = new PopupOption(Messages.getString(message), Messages.getString(title), type, null, validation) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				ProjectInformation information = ProjectAttributeEditor.this.entity.getProjectInformation();
				// Shows the popup when the new date falls in a different period than the stored
				// one (compared by reference) or is not a valid permit date; a valid date in the
				// same period shows nothing.
				return PermisRequestDateUtil.getPeriode((Date) newValue) != information.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, IElementAttributes.class) || !ProjectDateService.getInstance().isPermisDateValid((Date) newValue);
			}

			@Override
			public String getPopupMessage(Object newValue) {
				// An invalid date takes precedence, then any period-specific message from
				// ProjectDateService, then the default message given to the constructor.
				if (!ProjectDateService.getInstance().isPermisDateValid((Date) newValue)) {
					return Messages.getError("validation.error.date.permis.rw");
				}
				String specificPeriodChangeMessage = ProjectDateService.getInstance().getSpecificPeriodChangePopupMessage((Date) newValue);
				if (specificPeriodChangeMessage != null) {
					return specificPeriodChangeMessage;
				}
				return super.getPopupMessage();
			}

			@Override
			public String[] getPopupOptionType(Object newValue) {
				// For an invalid date only an OK button is offered, so the user can only
				// acknowledge it.
				if (!ProjectDateService.getInstance().isPermisDateValid((Date) newValue)) {
					return new String[] {UITools.OK_OPTION};
				}
				return super.getPopupOptionType(newValue);
			}
		};
		return forDates;
	}

	private AttributeEditor<ProjectInformation> addPermisSingleDateRWWithPopUp() {
		// Validation for a new single permit date: null is rejected, otherwise the period derived
		// from the date is checked against industrial units and each functional zone.
		ParameterCommand validation = (parameter) -> {

			// Rejected before the cast and period lookup below, which need a date.
			if (parameter == null) {
				throw new ValidationException(new ValidationError("validation.error.null_value"));
			}
			ElementAttributes permisPeriodRW = (ElementAttributes) PermisRequestDateUtil.getPeriode((Date) parameter);

			CoreServices.checkNbIndustrialUnit(entity, permisPeriodRW);
			// Walks every FunctionalZone under the project and asks each whether switching to this
			// period is allowed.
			for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement((IContextHolder) entity, FunctionalZone.class)) {
				functionalZone.getService().isPEN2017PeriodTransitionAllowed(permisPeriodRW);
			}
		};
		PopupOption popupOption = createPopupOption("warning.change.projectInfo.permisDate.message", "warning.change.projectInfo.permisDate.title", PopupOption.PopupIconType.WARNING, validation);
		return InnerEditorBuilder.createEditorBuilder(entity.getProjectInformation(), context).withAttributeWithWarning(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, popupOption).getInnerEditor();
	}

	/**
	 * Recomputes progress status visibility, then empties and refills the tabs, keeping the
	 * previously selected index when it still exists.
	 */
	private void updateTabDisplay() {

		int selectedTabIndex = tbtChilds.getSelectedIndex();


		// Hidden by default; shown only when RW regulation 2015 or later applies and at least one
		// building is new or a big renovation.
		projectProgressStatus.setEditable(false);
		projectProgressStatus.visible(false);

		if (entity.isRB()) {
			// The notice appears when some construction type is still empty.
			formulaireInvisibleLabel.setVisible(ConstructionTypeService.hasEmptyConstructionType(entity));
		}

		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

			List<Building> buildingsBN = new ArrayList<>();
			if (entity.getBuildings() != null) {
				for (Building building : entity.getBuildings()) {
					// The construction type is compared by reference against the big renovation
					// constant.
					if ((building.isNewBuilding()) || (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW)) {
						buildingsBN.add(building);
					}
				}
			}
			if (!buildingsBN.isEmpty()) {
				projectProgressStatus.setEditable(true);
				projectProgressStatus.visible(true);
			}
		}

		// Hidden during the rebuild; removeAll drops the old tab components before new ones are
		// created.
		tbtChilds.visible(false);
		tbtChilds.removeAll();

		// The administrative, participant, document and attachment tabs are added only before RW
		// regulation 2015.
		if (!(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())) {
			ProjectInformationView projectForm = new ProjectInformationView(entity.getProjectInformation());
			tbtChilds.addTab("MainFrame.ToolTitleAdministrativeData", ImgRes.getIcon(PEBIcon.ADMIN_DATA), projectForm);

			ProjectParticipantAttributeEditor projectParticipantForm = new ProjectParticipantAttributeEditor(entity, context);
			tbtChilds.addTab("MainFrame.ToolTitleParticipant", ImgRes.getIcon(PEBIcon.USER), projectParticipantForm);

			// This condition and the derogation one below are complements, so exactly one of the
			// two tabs is added.
			if ((!entity.isRB()) || (VersionDependantValues.getInstance().isRegulationRBCBefore2015())) {
				ParticipantPoolListView participantListView = new ParticipantPoolListView();
				tbtChilds.addTab("MainFrame.ToolTitleProjectParticipantList", ImgRes.getIcon(PEBIcon.USER), participantListView);
			}

			if ((entity.isRB()) && (!(VersionDependantValues.getInstance().isRegulationRBCBefore2015()))) {
				DerogationsListEditor derogationsListView = new DerogationsListEditor("derogationsForm", entity.getAdministration());
				tbtChilds.addTab("MainFrame.ToolTitleProjectDerogationList", ImgRes.getIcon(PEBIcon.DOCUMENT), derogationsListView);
			}

			if (DocumentListFilterService.getInstance().showFormulaireTab(entity)) {
				DocumentListView documentTypeListView = new DocumentListView(entity);
				tbtChilds.addTab("MainFrame.ToolTitleDocument", ImgRes.getIcon(PEBIcon.DOCUMENT), documentTypeListView);

				// Adds the technical files tab when that document exists and RBC regulation before
				// 2015 applies.
				if (DocumentService.getInstance().getDocumentElementsFromProjectByKey("FILES_TECHNIC") != null && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
					tbtChilds.addTab("DocumentDescription.DOC08", ImgRes.getIcon(PEBIcon.DOCUMENT), new DocumentAttributeEditor(DocumentService.getInstance().getDocumentElementsFromProjectByKey("FILES_TECHNIC")));
				}
			}

			if (!entity.isVL()) {
				AttachmentListForm annexesForm = new AttachmentListForm();
				tbtChilds.addTab("AttachmentTaps.title", ImgRes.getIcon(PEBIcon.FOLDER), annexesForm);
			}
		}

		// RB projects under post-2015 RBC regulation get the zone panel and outside-PEB tab; every
		// other case gets the inherited building tab.
		if ((entity.isRB()) && (!(VersionDependantValues.getInstance().isRegulationRBCBefore2015()))) {


			if (entity.isRB()) {
				tbtChilds.addTab("BuildingsPEBTab", ImgRes.getIcon(PEBIcon.BUILDING), new BuildingsAfter2015RBPanel("Buildings"));

				tbtChilds.addTab("OutsidePEBNodeTab", ImgRes.getIcon(PEBIcon.BUILDING), new OutsidePEBNodeEditor(entity.getPlot().getOutsidePEBNode(), context));
				// A local boolean distinct from the field of the same name; a null attribute value
				// counts as false.
				boolean hasOutsidePEB = (entity.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) != null && (boolean) entity.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class));
				// Targets the outside-PEB tab just added as the last tab, enabling it only when
				// the flag is set.
				tbtChilds.setEnabledAt(tbtChilds.getTabCount() - 1, hasOutsidePEB);

			}
		} else {

			addBuildingTab(tbtChilds);
		}

		if (GlobalValues.isDebug)
			tbtChilds.addTab("DEBUG MODE", new DebugView(entity));

		tbtChilds.visible(true);

		// Restores the old selection if still in range; e.g. index 5 with 4 tabs now, or -1 from
		// an empty pane, falls back to 0.
		if ((selectedTabIndex >= 0) && (selectedTabIndex < tbtChilds.getTabCount())) {
			tbtChilds.setSelectedIndex(selectedTabIndex);
		} else {
			tbtChilds.setSelectedIndex(0);
		}

	}

	/**
	 * The outside-PEB flag is shown only for RB projects not under pre-2015 RBC regulation.
	 */
	public void refresh() {
		hasOutsidePEB.visible(entity.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015());

	}

	/**
	 * Attachment changes refresh the global attribute panel; every change refreshes field
	 * visibility, but tabs are rebuilt only for the two permit dates and the outside-PEB flag.
	 */
	@Override
	public void attributeChanged(Object object, Object attribute) {

		if (object instanceof Attachment)
			GuiContext.instance().refreshAttributePanel();

		refresh();

		if (attribute != null && (attribute.equals(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW) || attribute.equals(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC) || attribute.equals(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES))) {
			updateTabDisplay();
		}
	}

	@Override
	public void addNotify() {

		// Automatic calculation stays off while this editor is shown; the inner listener switches
		// it off again after each calculation ends.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		// Registers both by element class and by specific attribute keys, matching what
		// attributeChanged handles.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
		CalculEventHandler.instance().registerCalculEventListener(calculEventListener);

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		// Listeners are not removed here; they stay registered until clearReferences runs.
		super.removeNotify();
	}

	@Override
	public void clearReferences() {

		// Reverses addNotify: automatic calculation is re-enabled and both the attribute and
		// calculation listeners are removed.
		super.clearReferences();
		GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		CalculEventHandler.instance().unregisterCalculEventListener(calculEventListener);
	}

	/**
	 * Reacts only to CALCUL_ENDED, turning automatic calculation back off; other events are
	 * ignored.
	 */
	private class MyCalculEventListener implements CalculEventListener {
		@Override
		public void notifyEvent(int evt) {
			switch (evt) {
			case CALCUL_ENDED:
				GuiContext.instance().getResultController().setAutoCalcDisabled(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The Checksum button is clicked. Display a popup with the project checksum.
	 */
	public void showChecksumPopup() {
		// Runs on the AWT thread; the dialog is modal, so setVisible(true) blocks until it is
		// hidden.
		SwingUtil.runOnAwtThread(() -> {
			final JDialog popup = new JDialog(GuiContext.instance().getMainFrame(), true);
			// Fixed 350 by 100 pixel size.
			popup.setSize(350, 100);
			popup.setTitle(Messages.getString("checksum.popup.title"));

			// Create the GuiAttribute that will hold a non editable text
			final GuiAttribute<?> projectChecksum = createGuiAttribute(entity, "projectChecksum", noUndo);
			// Read-only field bound to the project's projectChecksum property.
			projectChecksum.setEditable(false);

			// Create a Close button that will close the popup
			final JButton closeBtn = new JButton(Messages.getString("PebPdfViewer.Close"));
			// Hiding the dialog ends the modal wait in setVisible(true).
			closeBtn.addActionListener((e) -> popup.setVisible(false));

			// Build the AttributeEditor
			@SuppressWarnings("unchecked")
			final AttributeEditor<Project> checksumForm = InnerEditorBuilder.createEditorBuilder(entity, context).withAttribute(projectChecksum).withComponent(closeBtn, new GridBagConstraints(0, 2, 2, 1, 0, 0, CENTER, NONE, nullInsets, 0, 0)).getInnerEditor();

			// The content is an inner editor holding the checksum field plus the close button at
			// grid column 0, row 2, spanning two columns, centered.
			popup.setContentPane(checksumForm);
			// A null reference component centers the dialog on the screen.
			popup.setLocationRelativeTo(null);

			popup.setVisible(true);
		});
	}

	/**
	 * Tab for RB projects after 2015: a table of functional zones under the plot, followed by
	 * read-only area and energy fields taken from a ProjectAreasService.
	 */
	private class BuildingsAfter2015RBPanel extends BasicForm implements AttributeChangeListener {

		/**
		 * Each panel owns its service; the fields below are bound to its properties by name and
		 * show its last computed values.
		 */
		private final ProjectAreasService service = new ProjectAreasService();
		private GuiAttribute areaNew;
		private GuiAttribute areaVeryBigReno;
		private GuiAttribute areaBigReno;
		private GuiAttribute areaSimpleReno;
		private GuiAttribute areaTotal;
		private GuiAttribute areaUnprotectedVolumes;
		private GuiAttribute eFT;
		private GuiAttribute eFI;

		public BuildingsAfter2015RBPanel(String name) {
			super(name);
			this.initialize();
		}

		public void initialize() {

			// Lists the plot's FunctionalZone children, inside a scroll pane, with add and remove
			// commands.
			final AbstractElementListTable<Plot> functionalZonesTable = AbstractElementListTable.builder().element(ProjectAttributeEditor.this.entity.getPlot()).childClass(FunctionalZone.class).adapter(new BuildingTableAdapterAfter2015RB()).context(ProjectAttributeEditor.this.context).insideScrollPane(true).commandAddAvailable(true).commandRemoveAvailable(true).titleVisible(true).preferredScrollpaneSize(50).build();

			addGui(functionalZonesTable);
			// Fixes the table's preferred height at 200 pixels.
			functionalZonesTable.setPreferredSize(new Dimension(functionalZonesTable.getWidth(), 200));

			areaNew = addGuiAttribute(service, "areaNew", true);
			areaVeryBigReno = addGuiAttribute(service, "areaVeryBigReno", true);
			areaBigReno = addGuiAttribute(service, "areaBigReno", true);
			areaSimpleReno = addGuiAttribute(service, "areaSimpleReno", true);
			addSpacer();
			areaTotal = addGuiAttribute(service, "areaTotal", true);
			areaUnprotectedVolumes = addGuiAttribute(service, "areaUnprotectedVolumes", true);
			addSpacer();
			eFT = addGuiAttribute(service, "eft", true);
			eFI = addGuiAttribute(service, "efi", true);

			showHide();

			labelizeAttribute(this);
			addFiller();
		}

		/**
		 * Every field is read-only; eFI is shown read-only before RBC regulation 2021 and hidden
		 * from then on.
		 */
		private void showHide() {
			areaNew.setEditable(false);
			areaVeryBigReno.setEditable(false);
			areaBigReno.setEditable(false);
			areaSimpleReno.setEditable(false);
			areaTotal.setEditable(false);
			areaUnprotectedVolumes.setEditable(false);
			eFT.setEditable(false);
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2021()) {
				eFI.setEditable(false);
			} else {
				eFI.visible(false);
			}

		}

		@Override
		public void attributeChanged(Object object, Object attribute) {

			// On any Plot change the service recomputes the areas first, then each field rereads
			// its value; the order matters so fields show fresh totals.
			if (object instanceof Plot) {
				service.refreshAreas();
				areaNew.refreshAttributes();
				areaVeryBigReno.refreshAttributes();
				areaBigReno.refreshAttributes();
				areaSimpleReno.refreshAttributes();
				areaTotal.refreshAttributes();
				areaUnprotectedVolumes.refreshAttributes();
				eFT.refreshAttributes();
				eFI.refreshAttributes();
			}
		}

		@Override
		public void addNotify() {
			// Unlike the outer editor, this panel registers and unregisters with its own display
			// lifecycle.
			AttributeChangeHandler.instance().registerAttributeChangeListener(this, Plot.class);
			super.addNotify();
		}

		@Override
		public void removeNotify() {
			AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
			super.removeNotify();
		}

	}

}

/*
 * Builds the administrative editor for a project: an inner editor for project information
 * attributes, a collapsed task pane with the project ID editor, and a tabbed pane that fills the
 * rest of the space. The tabs appear in the order they are added: administrative data, participant
 * list, the DI and DS document editors, then history. The DI and DS tabs are enabled or disabled
 * by updateTabDisplay from check-service results, once at the end of initialize and again on every
 * change of CONSTRUCTION_TYPE_RW. The editor registers for those changes in addNotify, so the tab
 * state keeps following the construction type while the editor is shown.
 */
package com.quasara.peb.ui.swing.administrative.document.rw;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.administrative.ProjectIdAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.DIAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.DSAttributeEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.DashboardModel;
import com.quasara.peb.ui.swing.dashboard.HistoryDashboardPanel;
import com.quasara.peb.ui.swing.elementattribute.editor.AbstractProjectAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.ParticipantPoolListView;
import com.quasara.peb.ui.swing.project.editor.AddressEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.project.editor.RwProjectReferenceEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTaskPane;

public class AdminProjectAttributeEditor extends AbstractProjectAttributeEditor implements AttributeChangeListener {

	/**
	 * Created in initialize and used again by updateTabDisplay on every attribute change.
	 */
	private GTabbedPane tbtChilds;
	/**
	 * Kept as fields so updateTabDisplay can find these two tabs by their component when enabling
	 * or disabling them.
	 */
	private DIAttributeEditor DIPanel;
	private DSAttributeEditor DSPanel;
	private ParticipantPoolListView participantListView;

	/**
	 * The project name is hidden before initialize builds the components, and initialize runs only
	 * after the superclass constructor.
	 */
	public AdminProjectAttributeEditor(Project project, EditorContext... contexts) {
		super(project, contexts);
		setNameVisible(false);

		initialize();
	}

	@Override
	protected void initialize() {

		// One builder chain makes a single inner editor for project information: the language
		// attribute, the reference editor, the permit attribute and the licenceDate field, in that
		// order.
		addGui(InnerEditorBuilder.createEditorBuilder(entity.getProjectInformation(), context).withAttribute(ElementAttributes.DOC_LANGUAGE_RW)
				.withGui(new RwProjectReferenceEditor(entity.getProjectInformation(), context)).withAttribute(ElementAttributes.PROJECTINFO_PERMIS_RW)
				.withField("licenceDate").getInnerEditor());

		final JXTaskPane pane = new JXTaskPane();
		pane.setTitle(Messages.getString("projectID.border"));
		pane.add(new ProjectIdAttributeEditor(entity, context));
		// Starts collapsed, so the project ID section stays folded until the user expands it.
		pane.setCollapsed(true);
		addGui(pane);

		// The tabs are added in the order shown below, which is the order the user sees.
		tbtChilds = new GTabbedPane(entity);

		addAdministrativeDataTab();

		participantListView = new ParticipantPoolListView();
		tbtChilds.addTab("MainFrame.ToolTitleProjectParticipantList", ImgRes.getIcon(PEBIcon.USER), participantListView);

		// Both document element sets are looked up by key through the shared document service and
		// passed to their editors.
		final DocumentElements di = DocumentService.getInstance().getDocumentElementsFromProjectByKey("ENGAGEMENT_PEB_RI");
		final DocumentElements ds = DocumentService.getInstance().getDocumentElementsFromProjectByKey("RW_DECLARATION_SIMPLE");

		DIPanel = new DIAttributeEditor(di, context);
		tbtChilds.addTab("MainFrame.ToolTitleDI", ImgRes.getIcon(PEBIcon.DOCUMENT), DIPanel);

		DSPanel = new DSAttributeEditor(ds, context);
		tbtChilds.addTab("MainFrame.ToolTitleDS", ImgRes.getIcon(PEBIcon.DOCUMENT), DSPanel);

		// The history panel gets the shared dashboard model and the controller from the GUI
		// context for this project, and the false flag is passed as is.
		tbtChilds.addTab("MainFrame.ToolTitleHistory", ImgRes.getIcon(PEBIcon.FOLDER_EVENTS), new HistoryDashboardPanel(DashboardModel.getInstance(), GuiContext
				.instance().getDashboardController(), entity, false));
		// With a weight of 1.0 and BOTH fill, the tabbed pane takes the remaining space under the
		// fixed sections above it.
		addGui(tbtChilds, nullInsets, CENTER, BOTH, 1.0);

		// Runs after both document panels are tabs, so the first enablement matches the project
		// before any attribute change arrives.
		updateTabDisplay();

		labelizeAttribute();
		addFiller();
	}

	/**
	 * The DI tab is enabled only when both checks return true: isRWProjectHasBNorRI and
	 * isRWRecastInitialStage. The DS tab follows isRWProjectHasBuildingRSorCA alone.
	 */
	private void updateTabDisplay() {
		tbtChilds.setEnabled(DIPanel,
				AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI() && VersionDependantValues.getInstance().isRWRecastInitialStage());
		tbtChilds.setEnabled(DSPanel, AbstractElementInfoCheckService.getInstance().isRWProjectHasBuildingRSorCA());
	}

	/**
	 * The changed object and attribute are ignored, and both tab states are worked out again from
	 * the services.
	 */
	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		updateTabDisplay();
	}

	@Override
	public void addNotify() {
		// Registration happens each time the component is added to a displayable hierarchy, before
		// the superclass notification runs.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTION_TYPE_RW);
		super.addNotify();
	}

	/**
	 * Add tab for administrative data
	 */
	private void addAdministrativeDataTab() {
		final BasicForm administrativeBasicForm = buildAdministrativeBasicForm();
		tbtChilds.addTab("MainFrame.ToolTitleAdministrativeData", ImgRes.getIcon(PEBIcon.ADMIN_DATA), administrativeBasicForm);
		// The filler is added after the tab holds the form, below the address form and the
		// optional building tab.
		administrativeBasicForm.addFiller();
	}

	/**
	 * Always contains the address form. For RW projects a building tab is added under it.
	 */
	private BasicForm buildAdministrativeBasicForm() {

		final BasicForm administrativeBasicForm = new BasicForm("");

		administrativeBasicForm.visible(true);

		final JLabel addressTip = buildAddressTip();
		final BasicForm addressForm = buildAddressBasicForm(addressTip);
		administrativeBasicForm.addGui(addressForm);

		if (entity.isRW()) {
			final GTabbedPane buildingTab = buildBuildingTab();
			administrativeBasicForm.addGui(buildingTab);
		}

		return administrativeBasicForm;
	}

	/**
	 * Returns null for projects that are not RW, and buildAddressAttributeEditor passes that null
	 * on to withComponent.
	 */
	private JLabel buildAddressTip() {
		JLabel addressTip = null;

		if (entity.isRW()) {
			addressTip = new JLabel(Messages.getString("ProjectInformation.editAddressOnPrimaryBuilding"));
			addressTip.setForeground(PebColor.BLUE_TEXT.getColor());
		}
		return addressTip;
	}

	private BasicForm buildAddressBasicForm(final JLabel addressTip) {
		final AttributeEditor<ProjectInformation> attributeEditor = buildAddressAttributeEditor(addressTip);
		final BasicForm addressForm = new BasicForm("");
		addressForm.addGui(attributeEditor);
		return addressForm;
	}

	/**
	 * The tip label goes in before the address editor, and both sit under the "address" title.
	 */
	private AttributeEditor<ProjectInformation> buildAddressAttributeEditor(final JLabel addressTip) {
		final AddressEditor addressEditor = new AddressEditor(entity.getProjectInformation().getAddress(), context);
		return InnerEditorBuilder.createEditorBuilder(entity.getProjectInformation(), context).withTitle("address")
				.withComponent(addressTip).withGui(addressEditor).getInnerEditor();
	}

	/**
	 * addBuildingTab fills the new tabbed pane, which is then enabled and made visible before it
	 * is returned.
	 */
	private GTabbedPane buildBuildingTab() {
		final GTabbedPane buildingTab = new GTabbedPane(entity);
		addBuildingTab(buildingTab);
		buildingTab.setEnabled(true);
		buildingTab.visible(true);
		return buildingTab;
	}

}

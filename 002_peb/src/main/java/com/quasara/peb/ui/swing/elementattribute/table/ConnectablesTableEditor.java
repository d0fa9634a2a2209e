/*
 * Shows, as a Swing table panel, the elements linked to one IConnectable in one Direction, and
 * lets the user manage, delete or construct those links. The constructor asks
 * ConnectablesControllerFactory for a controller, creates the manage command, then initialize
 * builds a GuiTableView from the table adapter and the controller's current connectables. The
 * manage command opens a modal dialog with a checklist of the controller's possible connectables,
 * and only its OK button applies the selection. While the panel is displayable it listens for
 * ConnectablesController notifications and two attribute changes, and each one reloads the rows
 * from the controller while keeping the selected row. addConstructors swaps the list of classes
 * offered for construction and rebuilds the panel.
 */
package com.quasara.peb.ui.swing.elementattribute.table;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.form.ConnectableTablesCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesTableAdapter;
import com.quasara.peb.ui.swing.tree.StructureView;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The edited object is cast to AbstractElement when building adapters, labels and the checklist,
 * so it must also be an AbstractElement or those steps throw ClassCastException.
 */
public class ConnectablesTableEditor<TSrc extends IConnectable> extends BasicForm
		implements ModelObserver<ConnectablesController>, AttributeChangeListener {
	private static final Logger log = LogManager.getLogger(ConnectablesTableEditor.class);
	private final TSrc object;
	private final Direction direction;
	private GuiTableView<IConnectable> tableView = null;
	private ConnectablesTableAdapter tableAdapter = null;
	private ConnectablesGuiCheckListAttributeTableAdapter guiCheckListTableAdapter = null;
	private final InfoLabel infoLabel;
	/**
	 * Replaced by a fresh factory controller on each model notification once the table exists; the
	 * table commands read this field when they run, so they always use the latest controller.
	 */
	private ConnectablesController<?> controller;
	private boolean insideScrollPane = true;
	private final TableCommand addCommand;
	/**
	 * When false, initialize passes no optional commands and no delete command to the table
	 * builder.
	 */
	private boolean commandAvailable = true;
	private final List<TableCommand> additionalEmbeddedCmds;
	private final String cmdColumnName;

	/**
	 * Classes offered as construct commands; empty by default, so no construct commands appear
	 * until addConstructors stores a list here.
	 */
	private List<Class> constructorsToConstruct = new ArrayList<Class>();

	/**
	 * Dialog created by the latest showConnectables call, disposed by okActions.
	 */
	private JDialog diag;

	public ConnectablesTableEditor(TSrc object, Direction direction, ConnectablesTableAdapter tableAdapter,
			ConnectablesGuiCheckListAttributeTableAdapter checkListTableAdapter, InfoLabel infoLabel,
			EditorContext context, boolean insideScrollPane, List<TableCommand> additionalEmbeddedCmds,
			String commandColumnName) {

		super("LinksTableEditor-" + object + "-");

		this.object = object;
		this.direction = direction;
		// Needs object and direction already set because the factory uses both, and must run
		// before initialize, which reads controller.getIConnectables().
		updateController();
		this.tableAdapter = tableAdapter;
		this.guiCheckListTableAdapter = checkListTableAdapter;
		this.infoLabel = infoLabel;
		this.insideScrollPane = insideScrollPane;
		this.additionalEmbeddedCmds = additionalEmbeddedCmds;
		this.cmdColumnName = commandColumnName;

		// Built before initialize because initialize puts this command first in the table's
		// command list.
		this.addCommand = getAddCommand();

		setLayout(new BorderLayout());
		initialize();
	}

	private void updateController() {
		controller = ConnectablesControllerFactory.createConnectablesController(object, direction);
	}

	private TableCommand getAddCommand() {
		return new TableCommand(PebAction.ActionManageConnections) {
			@Override
			public void execute() {
				showConnectables();
			}
		};
	}

	/**
	 * Assembles an inner editor (optional labels, the connection checklist, a conditional
	 * attribute and an OK button), wraps it in a new application-modal dialog and shows it;
	 * setVisible(true) blocks until the dialog is hidden or disposed.
	 */
	public void showConnectables() {


		InnerEditorBuilder<TSrc> editorBuilder = InnerEditorBuilder.createEditorBuilder(object);
		if (infoLabel != null) {
			editorBuilder.withLabel(infoLabel);
		}
		// Photovoltaic systems for which isRB() holds and whose PV_CONNECTED_TO_COMMON_COUNTER
		// attribute is true get an extra wrapped info label.
		if (object instanceof PhotovoltaicSystem) {
			PhotovoltaicSystem photovoltaicSystem = (PhotovoltaicSystem) object;
			if (photovoltaicSystem.isRB() && (photovoltaicSystem.getAttributeBooleanValue(
					ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER))) {
				InfoLabel infoLabel = new InfoLabel("info.message.pv.connected.to.common.counter");
				infoLabel.setLineWrap(true);
				editorBuilder.withLabel(infoLabel);
			}
		}

		// Created on first use with this editor's direction and reused by later dialogs.
		if (guiCheckListTableAdapter == null) {
			guiCheckListTableAdapter = new ConnectablesGuiCheckListAttributeTableAdapter((AbstractElement) object,
					direction);
		}

		ConnectableTablesCheckListAttribute connectablesCheckList = getConnectionCheckList();
		editorBuilder.withAttribute(connectablesCheckList);

		// Shows the multiple-ES attribute and its info label only for producers whose producer
		// service is local; the Producer cast is reached only after isProducer() is true.
		Predicate<TSrc> condition = o -> {
			return o.isProducer() && ((Producer) o).getProducerService().isLocalProducer();
		};

		editorBuilder.withAttribute(ElementAttributesExtend.ALLOWED_CONNETION_TO_MULTIPLE_ES, condition);
		editorBuilder.withLabel(new InfoLabel("local.connection.information"), condition);

		// Include the editor inside the dialog
		diag = new JDialog(GuiContext.instance().getMainFrame(), getDialogTitle());

		connectablesCheckList.setMinimumSize(new Dimension(750, 250));
		connectablesCheckList.setPreferredSize(new Dimension(750, 300));

		JButton okButton = new JButton(Messages.getString("ok"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				okActions(connectablesCheckList);
			}

		});

		JPanel pnlCmds = new JPanel();
		pnlCmds.add(okButton);
		pnlCmds.setLayout(new FlowLayout());

		editorBuilder.withComponent(pnlCmds);

		// Closing the window only hides it; the checklist changes are applied by the OK button
		// alone, and each call builds a new dialog.
		diag.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		diag.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		diag.setSize(750, 450);
		diag.add(editorBuilder.getInnerEditor());
		// Enter in the dialog triggers OK.
		diag.getRootPane().setDefaultButton(okButton);
		UITools.centerFrame(diag);
		diag.pack();
		diag.setVisible(true);
	}

	/**
	 * Builds the checklist from the controller's possible connectables, labelled with the
	 * checklist adapter's title and with undo turned off.
	 */
	private ConnectableTablesCheckListAttribute getConnectionCheckList() {

		List<IConnectable> possibleConnectables = Arrays.asList(controller.getPossibleConnectables());

		if (guiCheckListTableAdapter == null) {
			// use IN direction
			guiCheckListTableAdapter = new ConnectablesGuiCheckListAttributeTableAdapter(
					(AbstractElement) object, Direction.IN);
		}

		ConnectableTablesCheckListAttribute connectablesCheckList = new ConnectableTablesCheckListAttribute(controller,
				IConnectable.class, possibleConnectables.toArray(new IConnectable[0]), guiCheckListTableAdapter);

		connectablesCheckList.setLabel(guiCheckListTableAdapter.getTitle());
		connectablesCheckList.setNoUndo(true);

		return connectablesCheckList;
	}

	/**
	 * Disposes the dialog first, then lets the checklist apply the checked connections through the
	 * controller it was built with.
	 */
	private void okActions(ConnectableTablesCheckListAttribute connectablesCheckList) {
		diag.dispose();
		connectablesCheckList.doAction();
	}

	public String getDialogTitle() {
		return new Systems2017LabelUtils((AbstractElement) object, direction).getConnectionDialogTitle();
	}

	public void setBorderTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(Messages.getString(title)));
	}

	/**
	 * Rebuilds the whole panel content: removes the old components, builds the command list,
	 * creates a new table view and fills it. Called from the constructor, from addConstructors and
	 * from updateObject when no table exists yet. Any exception is logged and swallowed, so the
	 * panel can stay empty and tableView may be null or left as the previous one.
	 */
	protected void initialize() {
		removeAll();

		try {

			ArrayList<TableCommand> lstCmds = new ArrayList<>();
			if (!commandAvailable) {
				lstCmds = null;
			} else {
				lstCmds.add(addCommand);

				// Adds one construct command per non-consumer class in constructorsToConstruct,
				// after the manage command.
				lstCmds.addAll(getConstructorCommands());
			}

			if (tableAdapter == null) {
				tableAdapter = new ConnectablesTableAdapter((AbstractElement) object, direction);
			}

			updateBorderTitle();
			tableView = guiTableViewBuilder(tableAdapter, controller.getIConnectables())
					.insideScrollPane(insideScrollPane).optionalCommands(lstCmds)
					.deleteCommand(commandAvailable ? getDeleteCommand() : null)
					.doubleClickCommand(getDoubleClickCommand())
					.additionalEmbeddedCommands(additionalEmbeddedCmds).commandsColumnName(cmdColumnName)
					.preferredScrollpaneSize(100).build();

			// When the table is not wrapped in a scroll pane and the adapter wants a header, the
			// header component is added to the north region explicitly.
			if (tableAdapter != null && tableAdapter.isShowTableHeader() && !insideScrollPane) {
				add(tableView.getTableHeader(), BorderLayout.NORTH);
			}

			// BorderLayout gives the north region only its preferred height, so for ventilation
			// producers the table does not stretch to fill the panel.
			if (object instanceof VentilationSystemProducer) {
				add(tableView, BorderLayout.NORTH);
			} else {
				add(tableView, BorderLayout.CENTER);
			}

			tableView.showlist();
			tableView.packAll();

		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	/**
	 * Double-clicking a row asks for the row's display element to be shown; rows that are not
	 * IContextHolder are ignored.
	 */
	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			@Override
			public void execute(Object selectedObject) {
				if (selectedObject instanceof IContextHolder) {
					RequestDisplayHandler.getInstance()
							.requestDisplay(((IContextHolder) selectedObject).getDisplayElement());
				}
			}
		};
	}

	/**
	 * Deletes the selected link. The tree selection is captured first; the removal runs in a
	 * worker with tree jumping turned off, then the EDT part reselects the captured element if it
	 * still has a tree node.
	 */
	private TableCommand getDeleteCommand() {
		return new TableCommand(PebAction.ActionDeleteTableRow) {
			@Override
			public void execute(Object selectedObject) {

				final StructureView structureView = GuiContext.instance().getStructureController().getUI();
				final AbstractElement selectedEnergyObject = structureView.getSelectedEnergyObject();

				UITools.doActionInWorkerAndEdtThread(new Runnable() {
					@Override
					public void run() {
						GuiContext.instance().getStructureController().setNoTreeJump(true);
						((ConnectablesController) controller).removeIConnectable((IConnectable) selectedObject);
						GuiContext.instance().getStructureController().setNoTreeJump(false);
					}
				}, new Runnable() {
					@Override
					public void run() {
						if (selectedEnergyObject != null) {
							EnergyTreeNode node = GuiContext.instance().getFirstEnergyTreeNode(selectedEnergyObject);
							if (node != null) {
								structureView.ensureNodeSelectedFor(selectedEnergyObject);
							}
						}
					}
				}, true);
			}
		};
	}

	public void updateBorderTitle() {
		if (tableAdapter != null) {
			setBorderTitle(tableAdapter.getTitle());
		}
	}

	/**
	 * Copies constructorsToConstruct and makes one command per class, skipping every class
	 * assignable to IConsumer; an empty list gives no commands.
	 */
	private Collection<? extends TableCommand> getConstructorCommands() {

		Collection<TableCommand> commandsToReturn = new ArrayList<TableCommand>();
		List<Class> classesToConstruct = new ArrayList<>();
		if (!constructorsToConstruct.isEmpty()) {
			classesToConstruct.addAll(constructorsToConstruct);
		}

		for (final Class classToConstruct : classesToConstruct) {
			// consumers get no constructor command
			if (IConsumer.class.isAssignableFrom(classToConstruct)) {
				continue;
			}
			TableCommand tableCommand = new TableCommand(PebAction.getConstructorAction(classToConstruct)) {
				@Override
				public void execute() {
					// IN constructs on the incoming side; any other direction constructs on the
					// outgoing side.
					if (direction == Direction.IN) {
						controller.constructIn(classToConstruct);
					} else {
						controller.constructOut(classToConstruct);
					}
				}
			};

			commandsToReturn.add(tableCommand);
		}

		return commandsToReturn;
	}

	/*
	 * Updates the table on the event dispatch thread, keeping the selection
	 */
	public void updateList() {

		SwingUtil.invokeInDispatchThreadIfNeeded(this::updateTableKeepSel);

	}

	@Override
	public void refreshAttributes() {
		// Unlike updateList, this reloads directly on the calling thread.
		updateTableKeepSel();
	}

	/**
	 * Remembers the selected row, reloads the rows from the controller, then reselects the same
	 * entity silently if the new rows still contain it by equals. The reselect runs in finally, so
	 * it happens even when the reload fails. tableView must already exist.
	 */
	private void updateTableKeepSel() {
		IConnectable selectedEntity = tableView.getSelectedEntity();

		try {
			tableView.updateList(controller.getIConnectables());
		} catch (Exception e) {
			log.error("Exception while updating the list", e);
		} finally {
			if (selectedEntity != null) {
				if (tableView.getEntities().contains(selectedEntity)) {
					tableView.selectSilently(selectedEntity);
				}
			}
		}
	}

	@Override
	public void updateObject(ConnectablesController subject) {
		if (tableView != null) {
			updateController();
			updateList();
		} else {
			initialize();
		}
	}

	/**
	 * Registration happens when the panel joins a displayable hierarchy. removeNotify drops the
	 * model observer and the attribute listeners.
	 */
	@Override
	public void addNotify() {
		NotificationsFacade.getInstance().addObserver(this, ConnectablesController.class);
		// Changes to the generator preference type or to the first-generator-in-series attribute
		// reload the table through attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeAllObserver(this);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}

	/**
	 * This adds a command to the table you see, not to be confused with
	 * addConstructors.
	 */
	public void addCommand(TableCommand cmd) {
		// Adds to the current view only; a later initialize builds a new view without this
		// command.
		tableView.addCommand(cmd);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tableView.setEnabled(enabled);
	}

	public GuiTableView getTableView() {
		return tableView;
	}

	/**
	 * Stores the given list itself, unchecked, and rebuilds; getConstructorCommands copies it on
	 * each rebuild, so later changes to the caller's list show up at the next initialize.
	 */
	public void addConstructors(List<? extends Class> constructorsToRemove) {
		this.constructorsToConstruct = (List<Class>) constructorsToRemove;
		initialize();
	}

	@Override
	public void clearReferences() {
		super.clearReferences();

		// Drops the table and header components after the superclass clears its references.
		removeAll();
	}

	@Override
	public void detachChildren() {
		super.detachChildren();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Ignores which element and attribute changed and reloads the rows.
		updateTableKeepSel();
	}

	/**
	 * Fields left unset reach the constructor as null or false; insideScrollPane defaults to false
	 * here, not true.
	 */
	public static <TSrc extends IConnectable> ConnectablesTableEditorBuilder<TSrc> builder() {
		return new ConnectablesTableEditorBuilder<>();
	}

	public static class ConnectablesTableEditorBuilder<TSrc extends IConnectable> {
		private TSrc object;
		private Direction direction;
		private ConnectablesTableAdapter tableAdapter;
		private ConnectablesGuiCheckListAttributeTableAdapter checkListTableAdapter;
		private InfoLabel infoLabel;
		private EditorContext context;
		private boolean insideScrollPane;
		private List<TableCommand> additionalEmbeddedCmds;
		private String commandColumnName;

		ConnectablesTableEditorBuilder() {
		}

		public ConnectablesTableEditorBuilder<TSrc> object(TSrc object) {
			this.object = object;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> direction(Direction direction) {
			this.direction = direction;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> tableAdapter(
				ConnectablesTableAdapter tableAdapter) {
			this.tableAdapter = tableAdapter;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> checkListTableAdapter(
				ConnectablesGuiCheckListAttributeTableAdapter checkListTableAdapter) {
			this.checkListTableAdapter = checkListTableAdapter;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> infoLabel(InfoLabel infoLabel) {
			this.infoLabel = infoLabel;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> context(EditorContext context) {
			this.context = context;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> insideScrollPane(boolean insideScrollPane) {
			this.insideScrollPane = insideScrollPane;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> additionalEmbeddedCmds(
				List<TableCommand> additionalEmbeddedCmds) {
			this.additionalEmbeddedCmds = additionalEmbeddedCmds;
			return this;
		}

		public ConnectablesTableEditorBuilder<TSrc> commandColumnName(String commandColumnName) {
			this.commandColumnName = commandColumnName;
			return this;
		}

		/**
		 * The constructor runs immediately, so the controller and table are built inside build().
		 */
		public ConnectablesTableEditor<TSrc> build() {
			return new ConnectablesTableEditor<TSrc>(object, direction, tableAdapter, checkListTableAdapter,
					infoLabel, context, insideScrollPane, additionalEmbeddedCmds, commandColumnName);
		}

		@Override
		public String toString() {
			return "ConnectablesTableEditor.ConnectablesTableEditorBuilder(object=" + this.object + ", direction="
					+ this.direction + ", tableAdapter=" + this.tableAdapter + ", checkListTableAdapter="
					+ this.checkListTableAdapter + ", infoLabel=" + this.infoLabel + ", context=" + this.context
					+ ", insideScrollPane=" + this.insideScrollPane + ", additionalEmbeddedCmds="
					+ this.additionalEmbeddedCmds + ", commandColumnName=" + this.commandColumnName + ")";
		}
	}
}

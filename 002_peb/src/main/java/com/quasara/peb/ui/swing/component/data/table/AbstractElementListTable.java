package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.AEListTableController;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.BorderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic component to edit a list ou a set for an AbstractElement.
 * The list is displayed in a table. Rows can being added and removed.
 */
public class AbstractElementListTable<TSrc extends AbstractElement> extends BasicForm implements ModelObserver<Project>{
    private static final Logger log = LogManager.getLogger(AbstractElementListTable.class);

    private final TSrc object;
    private final boolean columnControlVisible;
    private TableCommand deleteCommand;
    private TableCommand multiDeleteCommand;
    private final boolean reorderable;
    private final boolean sortable;
    private final boolean multiModeSelection;
    private final boolean multiRemoveAvailable;
    private final Command selectionCommand;
	private final Command simpleClickCommand;
    private Command doubleClickCommand;
    private final Class childClass;
    private GuiTableView tableView;
	private final Class cls;
	private Method getter;
	private ITableAdapter<?> tableAdapter;
	private final AEListTableController controller = new AEListTableController();
	private Class<?> collectionClass;
	private final boolean insideScrollPane;
	private TableCommand addCommand;
	private final boolean commandAddAvailable;
	private final boolean commandRemoveAvailable;
	private final List<TableCommand> additionalEmbeddedCmds;
	private final String cmdColumnName;
	private TableCommand duplicatorCommand;
	private final int preferredScrollpaneSize;
	/**
	 * Shared by all instances. It is filled by each constructor and cleared only by
	 * removeAllElementListTable().
	 */
	private static final List<AbstractElementListTable<?>> elements = new ArrayList<>();
	private final String fieldName;


	/**
	 * Constructor using a field name to choose the getter.
	 * 
	 * @param element The object being edited.
	 * @param childClass The child class.
	 * @param fieldName The name of the field.
	 * @param adapter The table Adapter.
	 * @param context The editor context used when displaying a double-clicked element.
	 * @param insideScrollPane Define if the table is inside a scrollPane.
	 * @param commandAddAvailable A bit to define if the user can insert a row.
	 * @param commandRemoveAvailable A bit to define if the user can delete the selected row.
	 * @param doubleClickCommand A command to apply when cell is double-clicked. If it equals to null, double-click on the row requests the display of the selected element.
	 * @param additionalAddCommand A command to apply when a row is added.
	 * @param additionalRemoveCommand A command to apply when a row is removed.
	 * @param selectionCommand A command to apply when a row is selected.
	 * @param simpleClickCommand A command to apply when a cell is clicked simply.
	 * @param additionalEmbeddedCmds List of potential additional commands to add to each row. Could be null.
	 * @param multiModeSelection To activate multi row selection mode.
	 * @param multiRemoveAvailable To activate multi deletion feature.
	 * @param reorderable Define if the table is reorderable.
	 * @param sortable Define if the table is sortable.
	 * @param columnControlVisible Define if column controls are visible in the table.
	 * @param titleVisible Define if a title is visible.
	 * @param borderTitle Define the title to be displayed.
	 * @param commandColumnName Name of the column containing the embedded commands button.
	 * @param preferredScrollpaneSize Preferred dimension of the parent scrollPane if the table is embedded.
	 */
	public AbstractElementListTable(final TSrc element, final Class<? extends IElement> childClass,
			final String fieldName, final ITableAdapter<? extends IElement> adapter,
			final EditorContext context,
			final boolean insideScrollPane, final boolean commandAddAvailable,
			final boolean commandRemoveAvailable,final Command doubleClickCommand,
			final Command additionalAddCommand,
			final Command additionalRemoveCommand, final Command selectionCommand,
			final Command simpleClickCommand,
			final List<TableCommand> additionalEmbeddedCmds, final boolean multiModeSelection,
			final boolean multiRemoveAvailable, final boolean reorderable,
			final boolean sortable, final boolean columnControlVisible,
			final boolean titleVisible, final String borderTitle, final String commandColumnName,
			final int preferredScrollpaneSize) {
		super("ElementListTable-" + element + "-" + childClass.getSimpleName());
		// Every instance is registered in a static list that only removeAllElementListTable()
		// empties, so each table stays referenced until that call, even after it leaves the
		// screen.
		elements.add(this);

		object = element;
		this.childClass = childClass;
		tableAdapter = adapter;

		this.insideScrollPane = insideScrollPane;
		this.additionalEmbeddedCmds = additionalEmbeddedCmds;
		this.cmdColumnName = commandColumnName;

		cls = object.getClass();
		this.commandAddAvailable = commandAddAvailable;
		this.commandRemoveAvailable = commandRemoveAvailable;
		this.multiModeSelection = multiModeSelection;
		this.multiRemoveAvailable = multiRemoveAvailable;
		this.preferredScrollpaneSize = preferredScrollpaneSize;
		this.reorderable = reorderable;
		this.sortable = sortable;
		this.columnControlVisible = columnControlVisible;

		if(fieldName == null) {
			// With no field name, the name is derived from the child class simple name. That name
			// picks the getter looked up in initialize().
			this.fieldName = AttribTools.getUnCapitalizedWord(childClass.getSimpleName());
		} else {
			this.fieldName = fieldName;
		}
		
		// add command
		if(commandAddAvailable) {
			addCommand = new TableCommand(PebAction.ActionAddTableRow) {
				@Override
				public void execute() {
					// Adds an item of the child class to the edited object through the controller,
					// then runs the extra add command if there is one.
					controller.addListItem(object, childClass);
					if (additionalAddCommand != null) {
						additionalAddCommand.execute();
					}
				}
			};
		}

		// delete command
		if(commandRemoveAvailable) {
			deleteCommand = new TableCommand(PebAction.ActionDeleteTableRow) {
				@Override
				public void execute(final Object selectedObject) {
					// Removes the clicked row object through the controller, then runs the extra
					// remove command if there is one.
					controller.removeListItem(object, selectedObject);
					if (additionalRemoveCommand != null) {
						additionalRemoveCommand.execute();
					}
				}
			};
		}

		// multi delete command
		if(multiRemoveAvailable) {
			multiDeleteCommand = new TableCommand(PebAction.ActionRemoveAE) {
				@Override
				public void execute() {
					// tableView is read when the command runs, not when it is created, because
					// initialize() assigns it only after this point.
					controller.removeListItems(object, tableView.getSelectedEntities());
				}
			};
		}
		
		// double click command
		this.doubleClickCommand = Objects.requireNonNullElseGet(doubleClickCommand, new Supplier<TableClickCommand>() {

			@Override
			public TableClickCommand get() {
				return new TableClickCommand() {

					@Override
					public void execute(final Object selectedObject) {

						if (selectedObject != null) {
								final EditorContext editorContext = new EditorContext(selectedObject, context);
								GuiContext.instance().getEnergyEventHandler().requestDisplay(selectedObject, editorContext);

						}
					}
				};
			}
		});
		
		// simple selection command
		this.selectionCommand = selectionCommand;

		// simple click command
		this.simpleClickCommand = simpleClickCommand;

		if(titleVisible) {
			if(borderTitle == null) {
				// The message key is the child class simple name plus "s", e.g. a child class
				// named Wall gives the key "Walls".
				setBorder(BorderFactory.createTitledBorder(Messages.getString(childClass.getSimpleName() + "s")));
			} else {
				setBorder(BorderFactory.createTitledBorder(borderTitle));
			}
		} else {
			// A titled border with an empty title is kept when no title is shown, so the border
			// style is the same either way.
			setBorder(BorderFactory.createTitledBorder(""));
		}

		setLayout(new BorderLayout());

		// initialize() is overridable and runs inside the constructor, so an override runs before
		// any subclass field initializers.
		initialize();
	}

	public static <TSrc extends AbstractElement> AbstractElementListTableBuilder<TSrc> builder() {
		return new AbstractElementListTableBuilder<>();
	}

	/**
	 * Builds the table view from the list or set returned by the getter of the field.
	 */
	protected void initialize() {
		// Clears the previous header and table, so calling initialize() again does not stack a
		// second view.
		removeAll();

		try {
			// Getter for the list
			getter = cls.getMethod(AttribTools.getListGetterName(fieldName));
			collectionClass = getter.getReturnType();

			ArrayList<TableCommand> lstCmds = new ArrayList<>();
			if(!commandAddAvailable) {
				// When adding is not allowed, null is passed rather than an empty list.
				lstCmds = null;
			} else {
				lstCmds.add(addCommand);
			}

			if(tableAdapter == null) {
				// The factory adapter is stored in the field, so later calls to initialize() reuse
				// it.
				tableAdapter = GuiTableListFactory.getTableAdapter(childClass, true);
			}

			// Only a getter returning a Set or a List builds a view. Any other return type is
			// logged and leaves tableView null.
			if (Set.class.isAssignableFrom(collectionClass)|| List.class.isAssignableFrom(collectionClass)) {

				tableView = guiTableViewBuilder(tableAdapter, (Collection) getter.invoke(object))
						.insideScrollPane(insideScrollPane)
						.optionalCommands(lstCmds)
						.additionalEmbeddedCommands(additionalEmbeddedCmds)
						.multiModeSelection(multiModeSelection)
						.multiDeleteCommand((multiRemoveAvailable ? multiDeleteCommand : null))
						.reorderable(reorderable)
						.sortable(sortable)
						.commandsColumnName(cmdColumnName)
						.deleteCommand(commandRemoveAvailable ? deleteCommand : null)
						.doubleClickCommand(getDoubleClickCommand())
						.selectionCommand(selectionCommand)
						.simpleClickCommand(simpleClickCommand)
						.preferredScrollpaneSize(preferredScrollpaneSize)
						.columnControlVisible(columnControlVisible)
						.build();

				// Created after the view is built, because updateDuplicator() adds or removes it
				// on tableView.
				duplicatorCommand = new TableCommand(PebAction.ActionDuplicateTableRow) {
					@Override
					public void execute(final Object selectedObject) {
						UITools.doActionWithWaitScreen("CopyPaste.WaitCopy.Title",
								"CopyPaste.WaitCopy.Msg",
								() -> {
									if (selectedObject != null) {
										final var duplicator = DuplicatorFactory.getDuplicator((Class) selectedObject.getClass(), object);
										if(duplicator != null) {
											final var selectedEntity = (AbstractElement)selectedObject;
											// A FunctionalZone is copied through a technical
											// installation selection dialog instead of a direct
											// copy.
											if (selectedEntity instanceof final FunctionalZone functionalZone) {
												UITools.showTechnicalInstallationSelectionDialog(functionalZone, duplicator);
											} else {
												duplicator.doCopyAction(selectedEntity);
												// The copy runs inside the wait-screen action, and
												// updateList() routes the refresh through the
												// dispatch thread when needed.
												AbstractElementListTable.this.updateList();
											}
										}
									}
								}, null, null);

					}
				};
				updateDuplicator();

				
				// The header is added separately only when the table is not inside a scroll pane,
				// because a Swing scroll pane shows the table header on its own.
				if(tableAdapter!=null && tableAdapter.isShowTableHeader()&&!insideScrollPane) {
					add(tableView.getTableHeader(), BorderLayout.NORTH);
				}
				add(tableView, BorderLayout.CENTER);
				tableView.showlist();
				tableView.packAll();

				if(tableView==null) {
					log.warn("TableView Component is no initialized for {} of {}",childClass,object);
				}
			} else {
				log.error("Component is supposed to be a List or a Set");

			}
		} catch(final Exception e) {
			log.error("Exception caught!",e);
		}
	}

	private Set<Class> getChildClasses() {
		final Set<Class> toReturn = new HashSet<>();

		// Runtime classes are collected, so subclasses count as distinct entries. An empty table
		// gives an empty set.
		for (final Object entity : tableView.getEntities()) {
			toReturn.add(entity.getClass());
		}
		return toReturn;
	}

	/**
	 * Update the list of entity in the table.
	 */
	public void updateList() {
		SwingUtil.invokeInDispatchThreadIfNeeded(this::updateTableKeepSel);
	}

	@Override
	public void refreshAttributes() {
		updateTableKeepSel();		
	}

	private void updateTableKeepSel() {
		// The selection is taken before the update and restored in the finally block, even if the
		// getter fails. It is restored only if an equal entity is still in the list.
		final Object selectedEntity = tableView.getSelectedEntity();
		
		try {
			if (Set.class.isAssignableFrom(collectionClass)) {
				final Set lstEntities = (Set) getter.invoke(object);
				tableView.updateList(lstEntities);
			} else if (List.class.isAssignableFrom(collectionClass)) {
				final List lstEntities = (List) getter.invoke(object);
				tableView.updateList(lstEntities);
			} else {
				log.error("Component is supposed to be a List or a Set");
			}
		} catch (final Exception e) {
			log.error("Exception while updating the list", e);
		} finally {
			// Resets the selection (may have been lost if the list was really updated).
			if (selectedEntity != null && tableView.getEntities().contains(selectedEntity)) {
				tableView.selectSilently(selectedEntity);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void updateObject(final Project subject) {
		// If an earlier initialize() left no view, every Project notification retries the full
		// build.
		if(tableView!=null) {
			updateList();
			updateDuplicator();
		} else {
			initialize();
		}
	}	

	/**
	 * Update the duplicator.
	 */
	private void updateDuplicator() {
		// The duplicate command is shown only when DuplicatorFactory accepts the edited object
		// together with every class now in the table. It is checked again on each notification,
		// because the classes can change.
		final Set<Class> childClasses = getChildClasses();
		if(DuplicatorFactory.isDuplicatorAvailable(object, childClasses)) {
			tableView.addCommand(duplicatorCommand);
		} else {
			tableView.removeCommand(duplicatorCommand);
		}

		// Repaints the grandparent so that the added or removed row command shows. Each level is
		// checked for null, since the table may not be attached yet.
		if(getParent()!=null&&getParent().getParent()!=null) {
			getParent().getParent().repaint();		
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addNotify() {
		// The observer is registered while the component is displayable and removed in
		// removeNotify(), so only tables that are on screen get Project notifications. The two
		// calls must stay paired.
		NotificationsFacade.getInstance().addObserver(this, Project.class);
		super.addNotify();
	}

	/** {@inheritDoc} */
	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeAllObserver(this);
		super.removeNotify();
	}


	/**
	 * Add a command to the embedded cmd list
	 * 
	 * @param cmd The command to add to the embedded cmd list.
	 */
	public void addCommand(final TableCommand cmd) {
		// Requires initialize() to have built tableView.
		tableView.addCommand(cmd);
	}

	/** {@inheritDoc} */
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// Requires initialize() to have built tableView.
		tableView.setEnabled(enabled);
	}

	/**
	 * Removes all definition of AbstractElementListTable
	 */
	public static void removeAllElementListTable() {
		// Detaches every registered table from its parent, which triggers removeNotify() and
		// unregisters its observer, then empties the registry.
		for(final AbstractElementListTable aelt:elements) {
			if(aelt.getParent()!=null) {
				aelt.getParent().remove(aelt);
			}
		}
		elements.clear();
	}

	/**
	 * Set the selected index in order to select a row in the table.
	 * 
	 * @param index The index of the row to select.
	 */
	public void setSelectedIndex(final int index) {
		// Requires initialize() to have built tableView.
		tableView.setSelectedIndex(index);
	}

	public Command getDoubleClickCommand() {
		return doubleClickCommand;
	}

	/**
	 * The view gets the command only during initialize(), so a new value takes effect at the next
	 * initialize().
	 */
	public void setDoubleClickCommand(final Command doubleClickCommand) {
		this.doubleClickCommand = doubleClickCommand;
	}

	public GuiTableView getTableView() {
		return tableView;
	}

	public static class AbstractElementListTableBuilder<TSrc extends AbstractElement> {
		private TSrc element;
		private Class<? extends IElement> childClass;
		private String fieldName;
		private ITableAdapter<? extends IElement> adapter;
		private EditorContext context;
		private boolean insideScrollPane;
		private boolean commandAddAvailable;
		private boolean commandRemoveAvailable;
		private Command doubleClickCommand;
		private Command additionalAddCommand;
		private Command additionalRemoveCommand;
		private Command selectionCommand;
		private Command simpleClickCommand;
		private List<TableCommand> additionalEmbeddedCmds;
		private boolean multiModeSelection;
		private boolean multiRemoveAvailable;
		/**
		 * Reordering, sorting and column control are on by default. Every other flag is off, every
		 * reference is null and preferredScrollpaneSize is 0.
		 */
		private boolean reorderable = true;
		private boolean sortable = true;
		private boolean columnControlVisible = true;
		private boolean titleVisible;
		private String borderTitle;
		private String commandColumnName;
		private int preferredScrollpaneSize;

		AbstractElementListTableBuilder() {}

		public AbstractElementListTableBuilder<TSrc> element(final TSrc element) {
			this.element = element;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> childClass(final Class<? extends IElement> childClass) {
			this.childClass = childClass;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> fieldName(final String fieldName) {
			this.fieldName = fieldName;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> adapter(final ITableAdapter<? extends IElement> adapter) {
			this.adapter = adapter;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> context(final EditorContext context) {
			this.context = context;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> insideScrollPane(final boolean insideScrollPane) {
			this.insideScrollPane = insideScrollPane;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> commandAddAvailable(final boolean commandAddAvailable) {
			this.commandAddAvailable = commandAddAvailable;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> commandRemoveAvailable(final boolean commandRemoveAvailable) {
			this.commandRemoveAvailable = commandRemoveAvailable;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> doubleClickCommand(final Command doubleClickCommand) {
			this.doubleClickCommand = doubleClickCommand;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> additionalAddCommand(final Command additionalAddCommand) {
			this.additionalAddCommand = additionalAddCommand;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> additionalRemoveCommand(final Command additionalRemoveCommand) {
			this.additionalRemoveCommand = additionalRemoveCommand;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> selectionCommand(final Command selectionCommand) {
			this.selectionCommand = selectionCommand;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> simpleClickCommand(final Command simpleClickCommand) {
			this.simpleClickCommand = simpleClickCommand;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> additionalEmbeddedCmds(final List<TableCommand> additionalEmbeddedCmds) {
			this.additionalEmbeddedCmds = additionalEmbeddedCmds;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> multiModeSelection(final boolean multiModeSelection) {
			this.multiModeSelection = multiModeSelection;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> multiRemoveAvailable(final boolean multiRemoveAvailable) {
			this.multiRemoveAvailable = multiRemoveAvailable;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> reorderable(final boolean reorderable) {
			this.reorderable = reorderable;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> sortable(final boolean sortable) {
			this.sortable = sortable;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> columnControlVisible(final boolean columnControlVisible) {
			this.columnControlVisible = columnControlVisible;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> titleVisible(final boolean titleVisible) {
			this.titleVisible = titleVisible;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> borderTitle(final String borderTitle) {
			this.borderTitle = borderTitle;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> commandColumnName(final String commandColumnName) {
			this.commandColumnName = commandColumnName;
			return this;
		}

		public AbstractElementListTableBuilder<TSrc> preferredScrollpaneSize(final int preferredScrollpaneSize) {
			this.preferredScrollpaneSize = preferredScrollpaneSize;
			return this;
		}

		/**
		 * element and childClass must be set, because the constructor calls getClass() on the
		 * element and getSimpleName() on the child class.
		 */
		/**
		 * Raw, so callers typing the table by assignment or by cast need not type builder().
		 */
		@SuppressWarnings("rawtypes")
		public AbstractElementListTable build() {
			return new AbstractElementListTable<>(element, childClass, fieldName, adapter, context, insideScrollPane,
					commandAddAvailable, commandRemoveAvailable, doubleClickCommand, additionalAddCommand,
					additionalRemoveCommand, selectionCommand, simpleClickCommand, additionalEmbeddedCmds,
					multiModeSelection, multiRemoveAvailable, reorderable, sortable, columnControlVisible, titleVisible,
					borderTitle, commandColumnName, preferredScrollpaneSize);
		}

		@Override
		public String toString() {
			return "AbstractElementListTable.AbstractElementListTableBuilder(element=" + element + ", childClass="
					+ childClass + ", fieldName=" + fieldName + ", adapter=" + adapter + ", context=" + context
					+ ", insideScrollPane=" + insideScrollPane + ", commandAddAvailable=" + commandAddAvailable
					+ ", commandRemoveAvailable=" + commandRemoveAvailable + ", doubleClickCommand="
					+ doubleClickCommand + ", additionalAddCommand=" + additionalAddCommand
					+ ", additionalRemoveCommand=" + additionalRemoveCommand + ", selectionCommand=" + selectionCommand
					+ ", simpleClickCommand=" + simpleClickCommand + ", additionalEmbeddedCmds="
					+ additionalEmbeddedCmds + ", multiModeSelection=" + multiModeSelection + ", multiRemoveAvailable="
					+ multiRemoveAvailable + ", reorderable=" + reorderable + ", sortable=" + sortable
					+ ", columnControlVisible=" + columnControlVisible + ", titleVisible=" + titleVisible
					+ ", borderTitle=" + borderTitle + ", commandColumnName=" + commandColumnName
					+ ", preferredScrollpaneSize=" + preferredScrollpaneSize + ")";
		}
	}
}

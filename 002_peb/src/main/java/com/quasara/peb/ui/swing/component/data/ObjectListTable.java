/*
 * Shows, as a Swing table panel, a collection that is read by reflection from a source object
 * through a no-argument getter found from a field name. The constructor finds that getter, records
 * its return type and sets an optional titled border. It then builds the table view with initTable
 * and registers for attribute changes on the child class. initTable and updateList call the getter
 * again each time and accept only Set or List return types. Model and attribute notifications all
 * lead to updateTableValues, which either rereads the data into the existing view or rebuilds it.
 * Most GuiTable methods pass straight to the view, so they need a view that initTable has built.
 */
package com.quasara.peb.ui.swing.component.data;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.IElementGroupContainer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TSrc is the type of the object that owns the collection, and TChild is the type of one table
 * row. Instances come only from the nested builder, because the constructor is private.
 */
public class ObjectListTable<TSrc, TChild> extends BasicForm implements ModelObserver<Project>,
		AttributeChangeListener, GuiTable<TChild> {

	private final static Logger log = LogManager.getLogger(ObjectListTable.class);

	private final boolean columnControlVisible;
	private final boolean multiLineToolTip;

	/**
	 * The getter is called on this object on every build and every update.
	 */
	private final TSrc object;
	/**
	 * Used to look up the default adapter, to form the border title and to register for attribute
	 * changes.
	 */
	private final Class<TChild> childClass;

	/**
	 * Stays null until initTable gets as far as building a view. Most delegating methods below
	 * dereference it without a check.
	 */
	private GuiTableView<TChild> tableView;

	/**
	 * The runtime class of the source object, so the getter is searched on the concrete type
	 * rather than on TSrc.
	 */
	private final Class cls;
	/**
	 * Stays null when no matching public getter exists. highLightGuiAttribute then answers false.
	 */
	private Method getter;
	/**
	 * May be null after construction; initTable then fills it from GuiTableListFactory.
	 */
	private ITableAdapter<TChild> tableAdapter;

	/**
	 * The getter's declared return type. It decides the Set or List branch in initTable and
	 * updateList.
	 */
	private Class<?> collectionClass;

	private final boolean insideScrollPane;
	private final boolean rowSelectionAllowed;
	private final boolean cellSelectionAllowed;

	private final boolean sortable;
	
	private final boolean checkListTable;

	private final boolean reorderable;
	/**
	 * A copy of panelCommands made at construction, so later changes to the caller's list are not
	 * seen. It is null when no panel commands were given.
	 */
	private ArrayList<TableCommand> lstCmds;

	private final TableCommand editCommand;
	private final TableCommand selectionCommand;
	private final TableCommand deleteCommand;
	
	private final Command doubleClickCommand;

	private final boolean fillVerticalSpace;
	private final List<TableCommand> additionalEmbeddedCmds;
	private final String commandColumnName;

	/**
	 * The value 100 is only the initial value; the constructor always overwrites it with the
	 * builder's value, which also defaults to 100.
	 */
	private int preferredScrollpaneSize = 100;

	/**
	 * Passed unchanged to the view builder. The builder leaves it at 0 unless it is set.
	 */
	private int maxShownRows;

	private ObjectListTable(TSrc object, String fieldName, Class childClass, ITableAdapter<TChild> adapter,
			boolean insideScrollPane, int preferredScrollpaneSize, List<TableCommand> panelCommands,
			TableCommand editCommand, TableCommand deleteCommand, TableCommand selectionCommand,
			Command doubleClickCommand, boolean fillVerticalSpace, boolean sortable, boolean multiLineToolTip,
			boolean reorderable, boolean rowSelectionAllowed, boolean cellSelectionAllowed,
			boolean columnControlVisible, List<TableCommand> additionalEmbeddedCommands, String commandColumnName,
			boolean showBorder, int maxShownRows, boolean checkListTable) {
		// Preparations
		super("ObjectListTable-" + object + "-" + childClass.getSimpleName());
		this.object = object;
		this.childClass = childClass;
		this.tableAdapter = adapter;
		this.insideScrollPane = insideScrollPane;
		// The source object must be non-null, since getClass is called on it here.
		this.cls = this.object.getClass();
		this.fillVerticalSpace = fillVerticalSpace;
		this.additionalEmbeddedCmds = additionalEmbeddedCommands;
		this.commandColumnName = commandColumnName;
		this.checkListTable = checkListTable;

		if (panelCommands != null) {
			lstCmds = new ArrayList<>(panelCommands);
		}
		this.editCommand = editCommand;
		this.deleteCommand = deleteCommand;
		this.selectionCommand = selectionCommand;
		this.doubleClickCommand = doubleClickCommand;
		this.sortable = sortable;
		this.reorderable = reorderable;

		this.rowSelectionAllowed = rowSelectionAllowed;
		this.cellSelectionAllowed = cellSelectionAllowed;

		this.columnControlVisible = columnControlVisible;
		this.multiLineToolTip = multiLineToolTip;

        this.preferredScrollpaneSize = preferredScrollpaneSize;

		this.maxShownRows = maxShownRows;
		// Getter method
		if (fieldName == null) {
			// With no field name, the child class's simple name is used. For example, childClass
			// Foo gives the field name "Foo", which AttribTools then turns into the getter name.
			fieldName = this.childClass.getSimpleName();
		}
		try {
			// A plain list getter is used in debug mode or when the child type is not an
			// IElementGroupContainer. Otherwise a getter built with the extra "Visible" part is
			// tried first.
			if (GlobalValues.isDebug || !IElementGroupContainer.class.isAssignableFrom(this.childClass)) {
				getter = cls.getMethod(AttribTools.getListGetterName(fieldName));
			} else {
				try {
					getter = cls.getMethod(AttribTools.getListGetterName("Visible", fieldName));
				} catch (Exception ignore) {
					getter = cls.getMethod(AttribTools.getListGetterName(fieldName));
				}
			}

			// Only reached after a getter was found, so collectionClass is null exactly when
			// getter is null.
			collectionClass = getter.getReturnType();

		} catch (NoSuchMethodException e) {
			// Construction goes on after logging. Both getter and collectionClass stay null, and
			// the later reflective calls fail inside their own catch blocks.
			log.error("Getter method not found. Expecting: {}.{}s", cls.getSimpleName(), fieldName);
		}

		if (showBorder) {
			// The title is a message key made from the child class's simple name plus "s", so Foo
			// gives "Foos". For String children the field name is used in place of the class name.
			if (this.childClass != String.class) {
				setBorder(BorderFactory.createTitledBorder(Messages.getString(this.childClass.getSimpleName() + "s")));
			} else {
				setBorder(BorderFactory.createTitledBorder(Messages.getString(fieldName + "s")));
			}
		}

		// The view is built before the listener is registered below, so no change notification can
		// reach a half-built panel through this registration.
		initTable();

		AttributeChangeHandler.instance().registerAttributeChangeListener(this, this.childClass);
	}

	/**
	 * The type parameters are inferred from the assignment target, or given explicitly at the call
	 * site.
	 */
	public static <TSrc, TChild> ObjectListTableBuilder<TSrc, TChild> builder(){
		return new ObjectListTableBuilder<>();
	}

	/**
	 * removeAll runs first, so calling this again replaces the old header, table and glue instead
	 * of stacking a second copy.
	 */
	@SuppressWarnings("unchecked")
	public void initTable() {
		this.removeAll();
		try {
			// Initialise table adapter.
			if (tableAdapter == null) {
				// An adapter given through the builder or setTableAdapter takes precedence; the
				// factory is asked only when none is set.
				tableAdapter = GuiTableListFactory.getTableAdapter(childClass);
			}

			// Make table
			if (Set.class.isAssignableFrom(collectionClass) || List.class.isAssignableFrom(collectionClass)) {

				// The collection is fetched fresh from the source object and cast without a check
				// to Collection of TChild.
				tableView = guiTableViewBuilder(tableAdapter, (Collection<TChild>) getter.invoke(object))
						.insideScrollPane(insideScrollPane)
						.optionalCommands(lstCmds)
						.additionalEmbeddedCommands(additionalEmbeddedCmds)
						.commandsColumnName(commandColumnName)
						.editCommand(editCommand)
						.deleteCommand(deleteCommand)
						.doubleClickCommand(doubleClickCommand)
						.preferredScrollpaneSize(preferredScrollpaneSize)
						.rowSelectionAllowed(rowSelectionAllowed)
						.cellSelectionAllowed(cellSelectionAllowed)
						.columnControlVisible(columnControlVisible)
						.multiLineToolTip(multiLineToolTip)
						.selectionCommand(selectionCommand)
						.reorderable(reorderable)
						.sortable(sortable)
						.maxShownRows(maxShownRows)
						.checkListTable(checkListTable)
						.build();

				// Add table to layout
				if (fillVerticalSpace) {
					// table expands into the free space
					if (tableAdapter != null && tableAdapter.isShowTableHeader() && !insideScrollPane) {
						// A separate header goes in row 0 only when the adapter asks for one and
						// the table is not inside a scroll pane. Its weighty of 0.0 keeps it at
						// its preferred height.
						this.add(tableView.getTableHeader(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
					}
					// This branch gives the table row a weighty of 1.0, so the table takes all the
					// extra vertical space of the panel.
					this.add(tableView, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
				} else {
					// keep table header on top, the list below it,
					// and fill the remaining space with vertical glue
					if (tableAdapter != null && tableAdapter.isShowTableHeader() && !insideScrollPane) {
						this.add(tableView.getTableHeader(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0,
								0));
					}
					// The table gets a weighty of 0.0 and keeps its preferred height. The glue in
					// row 2, with weighty 1.0, takes up the remaining space and pushes the header
					// and table to the top.
					this.add(tableView, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
					this.add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
				}
				tableView.showlist();

				if (tableView == null) {
					log.warn("TableView Component is no initialized for {} of {}", childClass, object);
				}
			} else {
				// When the return type is neither a Set nor a List, nothing is added. Since
				// removeAll has already run, the panel is left empty.
				log.error("Component is supposed to be a List or a Set");
			}
		} catch (Exception e) {
			// Reflection and invocation failures, and the null collectionClass left by a failed
			// lookup, all end here as a log entry.
			log.error("Exception caught!", e);
		}
	}

	/**
	 * The getter is called again and the new collection goes to the existing view. The two
	 * branches differ only in their cast, which picks the matching updateList overload of the
	 * view. A view must already exist.
	 */
	@SuppressWarnings("unchecked")
	public void updateList() {
		try {
			if (Set.class.isAssignableFrom(collectionClass)) {
				Set<TChild> lstEntities = (Set<TChild>) getter.invoke(object);
				tableView.updateList(lstEntities);
			} else if (List.class.isAssignableFrom(collectionClass)) {
				List<TChild> lstEntities = (List<TChild>) getter.invoke(object);
				tableView.updateList(lstEntities);
			} else {
				log.error("Component is supposed to be a List or a Set");
			}
		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	@Override
	public void updateObject(Project subject) {
		log.debug("updateObject of ObjectListTable");
		updateTableValues();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Component#addNotify()
	 */
	@Override
	public void addNotify() {
		// Registers again each time the panel becomes displayable. This pairs with removeNotify,
		// so a panel that is taken off screen and put back keeps getting updates.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, childClass);
		super.addNotify();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Component#removeNotify()
	 */
	@Override
	public void removeNotify() {
		// Detaching the panel removes it from both notification channels, so a panel that is not
		// displayed is not refreshed.
		NotificationsFacade.getInstance().removeAllObserver(this);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}

	@Override
	public TChild getSelectedEntity() {
		// Unlike most delegates here, this one and selectEntity are guarded and do nothing when no
		// view exists.
		if (tableView != null) {
			return tableView.getSelectedEntity();
		}
		return null;
	}

	@Override
	public void selectEntity(TChild entity) {
		if (tableView != null) {
			tableView.selectEntity(entity);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.model.notification.AttributeChangeListener#attributeChanged(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// The object and attribute arguments are ignored. Every change to the registered child
		// class refreshes the whole table.
		updateTableValues();
	}

	@Override
	public void refreshAttributes() {
		super.refreshAttributes();
		updateTableValues();
	}

	/**
	 * With a view present, the data is reread and the table repainted. Otherwise a full build is
	 * tried, so a build that failed earlier is retried on each notification.
	 */
	public void updateTableValues() {
		if (getTableView() != null) {
			updateList();
			getTableView().refreshTable();
		} else {
			initTable();
		}
	}

	/**
	 * @return Count of Entities
	 */
	@Override
	public int getEntityCount() {
		// Needs a built view; nothing here checks for null.
		return tableView.getEntityCount();
	}

	/**
	 * Pushes a caller-supplied list straight to the view without calling the getter. The next
	 * notification replaces it with the getter's result again.
	 */
	public void updateList(List<TChild> lstTB) {
		tableView.updateList(lstTB);
	}

	public void updateList(Set<TChild> lstTB) {
		tableView.updateList(lstTB);
	}

	@Override
	public List<TChild> getEntities() {
		return tableView.getEntities();
	}

	@Override
	public int getSelectedIndex() {
		return tableView.getSelectedIndex();
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		tableView.setSelectedIndex(selectedIndex);
	}

	public int getSelectedColumn() {
		return tableView.getSelectedColumn();
	}

	public void highLightRowsAbout(String text){
		tableView.highLightRowsAbout(text);
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.component.panel.BasicForm#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
        tableView.setEnabled(enabled);
	}

	public GuiTableView<TChild> getTableView() {
		return tableView;
	}

	public void setHighLightRow(List<Integer> row) {
		tableView.setHighLightRow(row);
	}

	public void setTableAdapter(ITableAdapter layerTableAdapter) {
		// The field is updated as well, so a later initTable keeps this adapter instead of asking
		// the factory.
		this.tableAdapter = layerTableAdapter;
		tableView.setTableAdapter(this.tableAdapter);
	}

	@Override
	public TChild getEntityAt(int i) {
		// Out-of-range indexes return null instead of reaching the view. For example, index 5 with
		// 5 entities gives null, and index 4 gives the last row.
		if (i >= 0 && i < tableView.getEntityCount()) return tableView.getEntityAt(i);
		return null;
	}

	@Override
	public void repaintObject() {
		tableView.repaintObject();
	}

	public void setDeleteCommand(TableCommand selectedObject) {
		tableView.setDeleteCommand(selectedObject);
	}

	public void scrollRowToVisible(int row) {
		tableView.scrollRowToVisible(row);
	}

	@Override
	public boolean highLightGuiAttribute(IElement element, String attributeName) {
		if (getter != null) {
			// Compares case-insensitively against the getter's actual method name. For example, a
			// getter named getItems matches the attribute "items" or "ITEMS" but not "item".
			return getter.getName().toLowerCase().equals("get" + attributeName.toLowerCase());
		} else {
			return false;
		}
	}

	/**
	 * Collects options and passes them all to the private constructor. fillVerticalSpace,
	 * sortable, reorderable, rowSelectionAllowed and columnControlVisible start true,
	 * cellSelectionAllowed starts false and the scroll pane size starts at 100. The other flags
	 * start false, the counts 0 and the references null. object and childClass must be set, since
	 * the constructor dereferences both.
	 */
	public static class ObjectListTableBuilder<TSrc, TChild> {
		private TSrc object;
		private String fieldName;
		private Class childClass;
		private ITableAdapter<TChild> adapter;
		private boolean insideScrollPane;
		private List<TableCommand> panelCommands;
		private TableCommand editCommand;
		private TableCommand deleteCommand;
		private TableCommand selectionCommand;
		private Command doubleClickCommand;
		private boolean fillVerticalSpace = true;
		private boolean sortable = true;
		private boolean multiLineToolTip;
		private boolean reorderable = true;
		private boolean rowSelectionAllowed = true;
		private boolean cellSelectionAllowed = false;
		private boolean columnControlVisible = true;
		private List<TableCommand> additionalEmbeddedCommands;
		private String commandColumnName;
		private boolean showBorder;
		private int maxShownRows;
		private int preferredScrollpaneSize = 100;
		private boolean checkListTable = false;

		ObjectListTableBuilder() {
		}

		public ObjectListTableBuilder<TSrc, TChild> object(TSrc object) {
			this.object = object;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> fieldName(String fieldName) {
			this.fieldName = fieldName;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> childClass(Class childClass) {
			this.childClass = childClass;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> adapter(ITableAdapter<TChild> adapter) {
			this.adapter = adapter;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> insideScrollPane(boolean insideScrollPane) {
			this.insideScrollPane = insideScrollPane;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> preferredScrollPaneSize(int preferredScrollpaneSize) {
			this.preferredScrollpaneSize = preferredScrollpaneSize;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> panelCommands(List<TableCommand> panelCommands) {
			this.panelCommands = panelCommands;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> editCommand(TableCommand editCommand) {
			this.editCommand = editCommand;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> deleteCommand(TableCommand deleteCommand) {
			this.deleteCommand = deleteCommand;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> selectionCommand(TableCommand selectionCommand) {
			this.selectionCommand = selectionCommand;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> doubleClickCommand(Command doubleClickCommand) {
			this.doubleClickCommand = doubleClickCommand;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> fillVerticalSpace(boolean fillVerticalSpace) {
			this.fillVerticalSpace = fillVerticalSpace;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> sortable(boolean sortable) {
			this.sortable = sortable;
			return this;
		}
		
		public ObjectListTableBuilder<TSrc, TChild> checkListTable(boolean checkListTable){
			this.checkListTable = checkListTable;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> multiLineToolTip(boolean multiLineToolTip) {
			this.multiLineToolTip = multiLineToolTip;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> reorderable(boolean reorderable) {
			this.reorderable = reorderable;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> rowSelectionAllowed(boolean rowSelectionAllowed) {
			this.rowSelectionAllowed = rowSelectionAllowed;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> cellSelectionAllowed(boolean cellSelectionAllowed) {
			this.cellSelectionAllowed = cellSelectionAllowed;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> columnControlVisible(boolean columnControlVisible) {
			this.columnControlVisible = columnControlVisible;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> additionalEmbeddedCommands(List<TableCommand> additionalEmbeddedCommands) {
			this.additionalEmbeddedCommands = additionalEmbeddedCommands;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> commandColumnName(String commandColumnName) {
			this.commandColumnName = commandColumnName;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> showBorder(boolean showBorder) {
			this.showBorder = showBorder;
			return this;
		}

		public ObjectListTableBuilder<TSrc, TChild> maxShownRows(int maxShownRows) {
			this.maxShownRows = maxShownRows;
			return this;
		}

		/**
		 * Each call builds a new panel. That panel reads the collection at once and registers its
		 * own attribute-change listener.
		 */
		public ObjectListTable<TSrc, TChild> build() {
			return new ObjectListTable<TSrc, TChild>(object, fieldName, childClass, adapter, insideScrollPane,
					preferredScrollpaneSize, panelCommands, editCommand, deleteCommand, selectionCommand, doubleClickCommand, fillVerticalSpace, sortable,
					multiLineToolTip, reorderable, rowSelectionAllowed, cellSelectionAllowed, columnControlVisible,
					additionalEmbeddedCommands, commandColumnName, showBorder, maxShownRows, checkListTable);
		}

		@Override
		public String toString() {
			// Lists every collected option, including those with no setter here such as
			// preferredScrollpaneSize, which can be set through preferredScrollPaneSize.
			return "ObjectListTable.ObjectListTableBuilder(object=" + this.object + ", fieldName=" + this.fieldName
					+ ", childClass=" + this.childClass + ", adapter=" + this.adapter + ", insideScrollPane="
					+ this.insideScrollPane + ", panelCommands=" + this.panelCommands + ", editCommand="
					+ this.editCommand + ", deleteCommand=" + this.deleteCommand + ", selectionCommand=" + this.selectionCommand
					+ ", doubleClickCommand=" + this.doubleClickCommand + ", fillVerticalSpace=" + this.fillVerticalSpace
					+ ", sortable=" + this.sortable + ", multiLineToolTip=" + this.multiLineToolTip
					+ ", reorderable=" + this.reorderable + ", rowSelectionAllowed=" + this.rowSelectionAllowed
					+ ", cellSelectionAllowed=" + this.cellSelectionAllowed + ", columnControlVisible="
					+ this.columnControlVisible + ", additionalEmbeddedCommands=" + this.additionalEmbeddedCommands
					+ ", commandColumnName=" + this.commandColumnName + ", showBorder=" + this.showBorder
					+ ", maxShownRows=" + this.maxShownRows + ", preferredScrollpaneSize=" + this.preferredScrollpaneSize
					+ ", checkListTable=" + this.checkListTable + ")";
		}
	}
}

/*
 * A Swing form component that shows a model object's list-valued attribute as a table, with an
 * editor panel under it for the selected row. A builder collects the options and passes them to a
 * private constructor. The constructor finds the owner's add and remove methods by reflection,
 * creates the table commands and lays out the table, the editor placeholder and the navigation
 * panel. Add, delete and duplicate go through AttributeAndFieldActions as an undoable transaction,
 * or, when noUndo is set, call the reflected method directly and fire a change notification. After
 * each change the table is refreshed and a row is selected and shown with showItem, which rebuilds
 * the editor on the AWT thread.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.IElementGroup;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IValidable;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TParent is the type of the owning object and T the element class shown in each row; attrEd holds
 * the editor built for the row most recently passed to showItem.
 */
public class GuiListAttribute<TParent, T> extends GuiAttribute<TParent> {

	private final static Logger log = LogManager.getLogger(GuiListAttribute.class);
	private final boolean sortable;
	private final boolean checkListTable;
	private final boolean reorderable;
	private final ExecuteOnObjectCommand additionalAddCommand;

	private boolean columnControlVisible = true;
	private final boolean multiLineToolTip;
	/**
	 * When true, updateList refreshes the rows without reselecting and showing an entity.
	 */
	private boolean skipSelectionOnUpdate = false;

	/**
	 * Builds the editor panel for a row; it falls back to getEditor when the builder supplies
	 * none, and a null result leaves the placeholder empty.
	 */
	private final Function<T, AttributeEditor<?>> editorCallBack;
	/**
	 * Checked by the delete command before deleteItem is called; rows it rejects are left in place
	 * without any message.
	 */
	private final Predicate<Object> deleteItemAllowedCondition;
	private final Class<T> myClass;

	/**
	 * Editor of the last row shown. Each showItem with a non-null row replaces it, and
	 * clearReferences resets it to null.
	 */
	protected JPanel attrEd = null;
	/**
	 * Grid cell under the table that showItem empties and refills with the row editor.
	 */
	protected BasicForm editorPlaceHolder = new BasicForm(new BorderLayout());
	/**
	 * addMeth and delMeth are used only on the noUndo path. They stay null when the action is
	 * disabled or the reflective lookup fails.
	 */
	private Method addMeth = null;
	private Method delMeth = null;
	/**
	 * Capitalized attribute name. The adder is looked up as "add" followed by this word, and it is
	 * also passed to the transaction helpers.
	 */
	private final String capitClsName;
	private final EditorContext edContext;
	protected ObjectListTable<TParent, T> table;
	/**
	 * Row limit enforced by addItem; zero or any negative value, such as the default -1, means no
	 * limit.
	 */
	private int maxElement = -1;
	/**
	 * Set while an add or delete runs, so that the edit command, updateList and setUIForObject
	 * ignore the table callbacks caused by the refresh.
	 */
	protected boolean updatingUI = false;
	private ITableAdapter<T> tableAdapter = null;

	private boolean simpleClickEdit = true;
	private boolean fillVerticalSpace = false;
	/**
	 * Last row that received an editor; showItem(null) does not clear it.
	 */
	private Object displayedObject = null;
	private boolean additionAllowed = true;
	protected boolean editorDisplayed = true;
	private boolean removeAllowed = true;

	private boolean rowSelectionAllowed = true;
	private boolean cellSelectionAllowed = false;

	private List<TableCommand> lstCmds = null;
	/**
	 * Re-entry guard for highLightErrorsInList, whose selectAndShow calls could otherwise start a
	 * second pass.
	 */
	private boolean isHighLightingErrorsInList;

	private final Command doubleClickCommand;

	private int preferredScrollpaneSize = 100;
	private boolean isEmptyBorder;
	private int maxShownRows;
	private String borderTitle;

	/**
	 * When set, replaces the Duplicator lookup in the duplicate command.
	 */
	private Consumer<Object> customDuplicateAction;

	private GuiListAttribute(TParent object, String fieldName, Class<T> elementClass, int maxElement,
							boolean simpleClickEdit, boolean fillVerticalSpace, boolean additionAllowed,
							boolean removeAllowed, boolean editorDisplayed, boolean sortable, boolean reorderable,
							boolean rowSelectionAllowed, boolean cellSelectionAllowed, boolean columnControlVisible,
							boolean multiLineToolTip, ExecuteOnObjectCommand additionalAddCommand,
							ITableAdapter<T> adapter, List<TableCommand> embeddedCommands,
							Command doubleClickCommand, Function<T, AttributeEditor<?>> elementEditorCallBack,
							Predicate<Object> deleteItemAllowed, boolean skipSelectionOnUpdate,
							int preferredScrollpaneSize, boolean isEmptyBorder, int maxShownRows, String borderTitle,
							boolean checkListTable, Consumer<Object> customDuplicateAction,
							EditorContext... contexts) {
		// The attribute name falls back to the element class's simple name when fieldName is null.
		// The flag passed to super is true only when the first context is a library definition.
		super(object, fieldName == null? elementClass.getSimpleName() : fieldName,
				contexts != null && contexts.length > 0 && contexts[0].isLibraryDefinition());
		// Only the first editor context is kept; any others are ignored here.
		this.edContext = contexts != null && contexts.length > 0? contexts[0] : null;
		this.maxElement = maxElement;
		this.simpleClickEdit = simpleClickEdit;
		this.fillVerticalSpace = fillVerticalSpace;
		// Addition is forced off for IGroupedElement owners, which also skips the adder lookup and
		// the add and duplicate commands.
		this.additionAllowed = additionAllowed && !(getObject() instanceof IGroupedElement);
		this.removeAllowed = removeAllowed;
		this.editorDisplayed = editorDisplayed;
		this.lstCmds = embeddedCommands;
		this.tableAdapter = adapter;
		this.sortable = sortable;
		this.checkListTable = checkListTable;
		this.reorderable = reorderable;
		this.doubleClickCommand = doubleClickCommand;
		this.rowSelectionAllowed = rowSelectionAllowed;
		this.cellSelectionAllowed = cellSelectionAllowed;
		this.columnControlVisible = columnControlVisible;
		this.multiLineToolTip = multiLineToolTip;
		this.preferredScrollpaneSize = preferredScrollpaneSize;
		this.isEmptyBorder = isEmptyBorder;
		this.additionalAddCommand = additionalAddCommand;
		this.maxShownRows = maxShownRows;
		this.borderTitle = borderTitle;
		this.myClass = elementClass;
		capitClsName = AttribTools.getCapitalizedWord(attributeName);
		setName("GuiListAttribute-" + myClass.getSimpleName() + " '" + fieldName + "'");

		// A null owner is rejected before any reflection on its class.
		if (object == null) {
			throw new IllegalArgumentException("Cannot create a GUI List Component for a object which is null.");
		}

		Class objCls = object.getClass();

		// retrieve element list adder method
		if (this.additionAllowed) {
			// getMethod finds only a public method, including an inherited one, with exactly one
			// parameter of the element class. On failure addMeth stays null and the error is only
			// logged.
			try {
				addMeth = objCls.getMethod("add" + capitClsName, myClass);     // $NON-NLS-1$
			} catch (NoSuchMethodException e) {
				log.error("Adder methods not been found (" + object + "," + fieldName + ") : " + e.getMessage()
						+ ".\nYou have probably used a wrong GuiListAttribute constructor.", e);
			}
		}

		// retrieve element list remover method
		if (this.removeAllowed) {
			// remove(T) is tried first, then "remove" plus capitClsName with a T parameter; if
			// neither exists, delMeth stays null.
			try {
				delMeth = objCls.getMethod("remove", myClass);    // $NON-NLS-1$
			} catch (NoSuchMethodException e) {
				try {
					log.warn("Remover method not been found (" + e.getMessage() + ")");    // $NON-NLS-1$
					delMeth = objCls.getMethod("remove" + capitClsName, myClass);    // $NON-NLS-1$
				} catch (NoSuchMethodException e2) {
					log.error("Remover methods has not been found (" + object + "," + fieldName + ") : "    // $NON-NLS-1$ // $NON-NLS-2$
							+ e2.getMessage()
							+ ".\nYou have probably used a wrong GuiListAttribute constructor. (with a String)");    // $NON-NLS-1$
				}

			}
		}

		// initialize and configure the display
		initialize();

		// Recomputes the layout for the children just added, then validates the parent so the
		// enclosing form resizes too.
		revalidate();
		if (getParent() != null) {
			getParent().validate();
		}

		if (elementEditorCallBack != null) {
			editorCallBack = elementEditorCallBack;
		} else {
			editorCallBack = this::getEditor;
		}

		if (deleteItemAllowed != null) {
			deleteItemAllowedCondition = deleteItemAllowed;
		} else {
			// Without a predicate, every row may be deleted.
			deleteItemAllowedCondition = o -> true;
		}

		this.customDuplicateAction = customDuplicateAction;
		this.skipSelectionOnUpdate = skipSelectionOnUpdate;
	}

	/**
	 * Entry point for creating the component; unset options keep the defaults declared in
	 * GuiListAttributeBuilder.
	 */
	public static <TParent, T> GuiListAttributeBuilder<TParent, T> builder() {
		return new GuiListAttributeBuilder<>();
	}

	/**
	 * Builds the label, border, command list and table, then places them in a GridBagLayout.
	 */
	private void initialize() {
		attributeLabel = new JLabel(attributeName);
		((JLabel) attributeLabel).setText(attributeName);
		setLayout(new GridBagLayout());
		setLabelizationEnabled(false);
		// configure border
		if (GlobalValues.isDebugGui) {
			setBorder(BorderFactory.createTitledBorder(getName()));
		} else if (isEmptyBorder) {
			setBorder(BorderFactory.createEmptyBorder());
		} else if (borderTitle != null) {
			setBorder(BorderFactory.createTitledBorder(borderTitle));
		} else if (myClass != String.class) {
			setBorder(BorderFactory.createTitledBorder(Messages.getString(myClass.getSimpleName() + "s")));    // $NON-NLS-1$
		} else {
			setBorder(BorderFactory.createTitledBorder(Messages.getString(attributeName + "s")));    // $NON-NLS-1$
		}

		// Retrieve the adapter for the list of elements
		ITableAdapter<T> myadapter = tableAdapter != null ? tableAdapter : GuiTableListFactory.getTableAdapter(myClass);

		// Configure the table commands
		List<TableCommand> cmds = new ArrayList<>();
		if (additionAllowed) {
			// The add command is enabled only while the owner is not an IGroupedElement, which
			// repeats the test already applied to additionAllowed.
			cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
				@Override
				public void execute() {
					addItem();
				}

				@Override
				public boolean isCommandEnabled(Object selectedEntity) {
					return !(getObject() instanceof IGroupedElement);
				}
			});

			// Duplicate is offered only when a duplicator exists for this owner and element class.
			// It follows add and comes before the caller's embedded commands.
			if (DuplicatorFactory.isDuplicatorAvailable(object, myClass)) {
				cmds.add(getDuplicatorCommand());
			}
		}

		if (lstCmds != null) {
			cmds.addAll(lstCmds);
		}

		// Shared edit command: it becomes the edit command when simpleClickEdit is false, and the
		// selection command when simpleClickEdit is true. The two conditions are complementary,
		// and both are null when editorDisplayed is false. Calls made while updatingUI is set, or
		// with no selection, are ignored.
		TableCommand editCmd = new TableCommand(PebAction.ActionEditTableRow) {
			@Override
			public void execute(Object selectedObject) {
				if (!updatingUI && (selectedObject != null)) {
					@SuppressWarnings("unchecked")
					T selectedEntity = (T) selectedObject;
					showItem(selectedEntity);
				}
			}
		};

		// Create the table
		this.table = ObjectListTable.<TParent, T>builder()
				.object((TParent) object)
				.fieldName(attributeName)
				.childClass(myClass)
				.adapter(myadapter)
				.insideScrollPane(true)
				.preferredScrollPaneSize(preferredScrollpaneSize)
				.panelCommands(cmds)
				.showBorder(false)
				.editCommand(!simpleClickEdit && editorDisplayed ? editCmd : null)
				.deleteCommand(removeAllowed ? new TableCommand(PebAction.ActionDeleteTableRow) {
					// Present only when removeAllowed; the predicate decides per row whether
					// deleteItem is reached.
					@Override
					public void execute(Object selectedObject) {
						if (deleteItemAllowedCondition.test(selectedObject)) {
							deleteItem(selectedObject);
						}
					}
				} : null)
				.fillVerticalSpace(true)
				.selectionCommand(editorDisplayed && simpleClickEdit ? editCmd : null)
				.sortable(sortable)
				.checkListTable(checkListTable)
				.reorderable(reorderable)
				.doubleClickCommand(doubleClickCommand)
				.cellSelectionAllowed(cellSelectionAllowed)
				.rowSelectionAllowed(rowSelectionAllowed)
				.columnControlVisible(columnControlVisible)
				.multiLineToolTip(multiLineToolTip)
				.maxShownRows(maxShownRows)
				.build();
		// uiComponent points at the table, so the reference and user value colors are applied to
		// it.
		uiComponent = table;

		// Build the display
		add(uiComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, fillVerticalSpace ? 1.0 : 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 0));
		add(editorPlaceHolder, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 0));
		add(pnlNavCmd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				nullInsets, 0, 0));
		if (!fillVerticalSpace) {
			// Vertical glue in row 2 takes up leftover height when the table is not meant to
			// stretch.
			add(Box.createVerticalGlue(),
					new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	/**
	 * The duplicate runs inside doActionWithWaitingScreenIfNeeded, and the list refresh is routed
	 * to the event dispatch thread in case the wrapped work ran elsewhere. The command is disabled
	 * for selected IGroupedElement rows.
	 */
	private TableCommand getDuplicatorCommand() {
		return new TableCommand(PebAction.ActionDuplicateTableRow) {
			@Override
			public void execute(Object selectedObject) {
				if (selectedObject != null) {
					doActionWithWaitingScreenIfNeeded(() -> {
						if (customDuplicateAction != null) {
							customDuplicateAction.accept(selectedObject);
						} else {
							// The duplicator is chosen by the selected row's runtime class, not by
							// myClass. When none is found, nothing is copied but the list is still
							// refreshed.
							Duplicator duplicator = DuplicatorFactory.getDuplicator((Class) selectedObject.getClass(), getObject());
							if (duplicator != null) {
								duplicator.doCopyAction((AbstractElement) selectedObject);
							}
						}
						SwingUtil.invokeInDispatchThreadIfNeeded(GuiListAttribute.this::updateList);
					});
				}
			}

			@Override
			public boolean isCommandEnabled(Object selectedEntity) {
				return !(selectedEntity instanceof IGroupedElement);
			}
		};
	}

	/**
	 * Does nothing unless isActionAuthorized. On the undo path the row is removed in a transaction
	 * tied to the selected structure-view object; with noUndo, delMeth is invoked and listeners
	 * are notified. The editor is then cleared if no rows remain; otherwise the last row is
	 * selected, so deleting from 3 rows leaves 2 and selects index 1.
	 */
	public void deleteItem(Object selectedObject) {
		if (!isActionAuthorized()) {
			return;
		}
		try {
			this.updatingUI = true;
			if (!noUndo) {
				AttributeAndFieldActions.removeValueToCollectionWithTransaction(object, capitClsName, selectedObject,
						context.getSelectedStructViewObject());
			} else {
				AttributeAndFieldActions.invokeMethod(object, delMeth, new Object[] { selectedObject });
				AttributeChangeHandler.instance().notifyAttributeChangeListener(object, null);
			}
			this.table.updateList();

			if (this.table.getEntityCount() == 0) {
				showItem(null);
			} else {
				selectAndShow(table.getEntityCount() - 1);
			}
			repaintAndNotifyValueChangeListener();
			this.updatingUI = false;
		} catch (ValidationException e) {
			throw e;
		} catch (Exception e1) {
			log.error("Exception caught!", e1);    // $NON-NLS-1$
		} finally {
			this.updatingUI = false;
		}
	}

	/**
	 * Does nothing while the component is disabled; the row's editor is shown only when
	 * editorDisplayed is set.
	 */
	public void selectAndShow(int i) {
		if (isEnabled()) {
			table.setSelectedIndex(i);
			if (editorDisplayed) {
				showItem(table.getEntityAt(i));
			}
		}
	}

	public void selectAndShow(T entity) {
		if (isEnabled()) {
			table.selectEntity(entity);
			if (editorDisplayed) {
				showItem(entity);
			}
		}
	}

	/**
	 * The limit test is an equality: with maxElement 5 and 5 rows the add is refused and logged.
	 * The new element comes from T's default constructor. additionalAddCommand runs after the
	 * element is in the collection on both paths, and on the noUndo path before listeners are
	 * notified.
	 */
	private void addItem() {

		this.updatingUI = true;
		if ((maxElement > 0) && (table.getEntityCount() == maxElement)) {
			log.warn("max number of element reached for {} of {}", capitClsName, object);    // $NON-NLS-1$
			this.updatingUI = false;
			return;
		}
		@SuppressWarnings("unchecked")
		T newItem = ReflectionUtils.instantiateClassUsingDefaultConstructor(myClass);
		try {
			if (!noUndo) {
				AttributeAndFieldActions.addValueToCollectionWithTransaction(object, capitClsName, newItem,
						context.getSelectedStructViewObject());
				if (additionalAddCommand != null){
					additionalAddCommand.execute(newItem);
				}
			} else {
				AttributeAndFieldActions.invokeMethod(object, addMeth, new Object[] { newItem });
				if (additionalAddCommand != null){
					additionalAddCommand.execute(newItem);
				}
				AttributeChangeHandler.instance().notifyAttributeChangeListener(object, null);
			}
			// selectAndShow runs while updatingUI is still true, so any edit command fired by the
			// selection change is ignored and the new item is shown once, directly.
			this.table.updateList();
			repaintAndNotifyValueChangeListener();
			selectAndShow(newItem);
		} catch (Exception e1) {
			log.error("Exception caught!", e1);    // $NON-NLS-1$
		}
		this.updatingUI = false;
	}

	/**
	 * Runs on the AWT thread. A null row empties the placeholder and refreshes the attribute
	 * panel. A null editor from the callback does the same and returns early, skipping the filler,
	 * revalidation and library refresh.
	 */
	public void showItem(T selectedObject) {
		SwingUtil.runOnAwtThread(() -> {
			editorPlaceHolder.removeAll();
			if (selectedObject == null) {
				GuiContext.instance().refreshAttributePanel();
			} else {
				attrEd = editorCallBack.apply(selectedObject);
				if (attrEd == null) {
					GuiContext.instance().refreshAttributePanel();
					return;
				}
				attrEd.setName("List Editor - " + selectedObject);
				if (selectedObject instanceof NamedObject) {
					attrEd.setBorder(BorderFactory.createTitledBorder(((NamedObject) selectedObject).getName()));
				}
				editorPlaceHolder.add(attrEd);
				displayedObject = selectedObject;
				// The editor is disabled after it is added when this component is disabled or not
				// editable, so the row stays read-only.
				if (!isEnabled() || !isEditable()) {
					attrEd.setEnabled(false);
				}
				updateUI();
			}
			if (!fillVerticalSpace) {
				addFiller();
			}
			revalidate();
			if (getParent() != null) {
				getParent().validate();
			}
			// Forms that edit a library definition also refresh the library form after the editor
			// changes.
			if (edContext != null && edContext.isLibraryDefinition()) {
				context.refreshLibraryForm();
			}
		});
	}

	@Override
	public void updateValue() {
		if (GlobalValues.isDebug) {
			updateList();
		} else {
			super.updateValue();
		}
	}

	/**
	 * Default editor callback: delegates to getDefaultEditor with this component's context.
	 */
	public AttributeEditor getEditor(Object selectedObject) {
		return getDefaultEditor(selectedObject, edContext);
	}

	/**
	 * Gets an editor from EditorFactory and disables it when the object is an IContextHolder that
	 * has an IElementGroup context holder, so grouped elements appear read-only.
	 */
	public static AttributeEditor<?> getDefaultEditor(Object selectedObject, EditorContext... edContext) {
		AttributeEditor<?> editor = EditorFactory.getEditor(selectedObject, edContext);
		if (selectedObject instanceof IContextHolder) {
			IContextHolder contextHolder = (IContextHolder) selectedObject;
			IElementGroup<?> group = (IElementGroup<?>) contextHolder.getOneContextHolder(IElementGroup.class);
			if (group != null) {
				editor.setEnabled(false);
			}
		}
		return editor;
	}

	public ObjectListTable<TParent, T> getTable() {
		return table;
	}

	/**
	 * Skipped while updatingUI; otherwise it reselects the current row, or row 0 when none is
	 * selected, then relays out.
	 */
	@Override
	protected void setUIForObject() {
		if (!updatingUI) {
			T selectedEntity = table.getSelectedEntity();
			if (selectedEntity == null) {
				selectAndShow(0);
			} else {
				selectAndShow(selectedEntity);
			}
			revalidate();
			if (getParent() != null) {
				getParent().validate();
			}
		}

	}

	@Override
	public void showUnsetAndNeeded() {
	}

	/**
	 * The component's value is the owning object itself. The setters and unset methods below do
	 * nothing; the model changes only through the add, delete and duplicate commands and the row
	 * editors.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TParent getValue() {
		return (TParent) object;
	}

	@Override
	public void setValue(TParent u) {
	}

	@Override
	public void showValue(TParent u) {

	}

	@Override
	public TParent getModelValue() {
		// Always null for this component.
		return null;
	}

	/**
	 * Both value-origin colors are applied to the table's foreground.
	 */
	@Override
	protected void showValueIsReferenceValue() {
		uiComponent.setForeground(referenceValueColor);
	}

	@Override
	protected void showValueIsUserValue() {
		uiComponent.setForeground(userValueColor);
	}

	@Override
	public void setUnset() {
	}

	@Override
	public void showUnset() {
	}

	@Override
	public boolean isComplexAttribute() {
		return true;
	}

	public void setListBorder(Border border) {
		table.setBorder(border);
	}

	/**
	 * Last row that received an editor through showItem.
	 */
	public Object getDisplayedObject() {
		return displayedObject;
	}

	/**
	 * In addition to the base highlighting, table rows matching the text are highlighted.
	 */
	@Override
	public void highLightFieldAbout(String text) {
		super.highLightFieldAbout(text);
		table.highLightRowsAbout(text);
	}

	/**
	 * Disabling also clears the editor through showItem(null). Enabling does not reselect a row.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);

		if (!enabled) {
			showItem(null);
		}
	}

	/**
	 * When UI_SERVICE says the attribute must not be enabled, the panel commands are disabled and
	 * the delete command is removed from the table; this method does not restore it. The base
	 * result is returned unchanged.
	 */
	@Override
	public boolean enabledParoiContent(boolean paroiContentVisible) {
		boolean val = super.enabledParoiContent(paroiContentVisible);
		if (!UI_SERVICE.mustAttributeBeEnabled(paroiContentVisible, this)) {

			// Disable table commands
			GuiTableView<T> tableView = table.getTableView();
			tableView.setPanelCommandsEnabled(false);

			// Disable delete action on the current element
			table.setDeleteCommand(null);

			tableView.showlist();
		}
		return val;
	}

	@Override
	public boolean isLabelled() {
		return false;
	}

	/**
	 * If the element is a row, it is selected and shown. The row is highlighted when no editor
	 * exists or when a BasicForm editor highlights the attribute. Otherwise the previous selection
	 * is restored and false is returned. Non-row elements go to the base implementation.
	 */
	@Override
	public boolean highLightGuiAttribute(IElement element, String attributeName) {
		if (table.getEntities().contains(element)) {
			T storedCurrentEntity = table.getSelectedEntity();
			@SuppressWarnings("unchecked")
			T te = (T) element;
			this.selectAndShow(te);
			if (attrEd == null) {
				table.getTableView().setHighLightRow(te);
				return true;
			} else {
				if ((attrEd instanceof BasicForm) && ((BasicForm) attrEd).highLightGuiAttribute(element, attributeName)) {
					table.getTableView().setHighLightRow(te);
					return true;
				} else {
					this.selectAndShow(storedCurrentEntity);
				}
			}
		} else if (super.highLightGuiAttribute(element, attributeName)) {
			return true;
		}
		return false;
	}

	/**
	 * Selects each row in turn and checks whether its editor, when IValidable, reports a validated
	 * object. Returns false if any row fails, and true if the pass is already running.
	 */
	public boolean highLightErrorsInList() {
		boolean ret = true;
		if (!isHighLightingErrorsInList) {
			isHighLightingErrorsInList = true;
			int curEntity = table.getSelectedIndex();
			table.getTableView().refreshTable();
			int count = table.getEntityCount();
			int i;
			for (i = 0; i < count; i++) {
				selectAndShow(i);
				if ((attrEd instanceof IValidable) && (!((IValidable) attrEd).isObjectValidated())) {
					// During a jump to an attribute outside a library definition, it stops at the
					// first invalid row and leaves that row selected and shown.
					if (context.isJumpToAttribInProgress() && (edContext == null || !edContext.isLibraryDefinition())) {
						isHighLightingErrorsInList = false;
						return false;
					}
					ret = false;
				}
			}
			// After the loop i equals count, so any valid original index is restored. For example,
			// with 4 rows and row 2 selected, rows 0 to 3 are visited and row 2 is selected again.
			if (curEntity != i) {
				selectAndShow(curEntity);
			}
			isHighLightingErrorsInList = false;
		}
		return ret;
	}

	/**
	 * Refreshes the table before the lookup; returns -1 when the element is not a row.
	 */
	public int indexOf(Object element) {
		table.getTableView().refreshTable();
		return table.getEntities().indexOf(element);
	}

	/**
	 * After repainting the table, selects row 0 if nothing is selected and rows exist, then
	 * repaints a BasicForm editor.
	 */
	@Override
	public void repaintObject() {
		table.repaintObject();
		if ((table.getSelectedIndex() == -1) && !table.getEntities().isEmpty()) {
			selectAndShow(0);
		}
		if ((attrEd != null) && (attrEd instanceof BasicForm)) {
			((BasicForm) attrEd).repaintObject();
		}
	}

	@Override
	public void refreshAttributes() {
		super.refreshAttributes();
		repaintObject();
	}

	/**
	 * Uses the current editor when one exists. Otherwise it builds an editor for a new throwaway
	 * instance of the element class only to collect its attributes; failures are logged.
	 */
	@Override
	public void addAllGuiAttributes(List<GuiAttribute> l) {
		if (attrEd != null) {
			UITools.addAllGuiAttributes(attrEd, l);
		} else {
			T nt;
			try {
				nt = myClass.newInstance();
				AttributeEditor att = EditorFactory.getEditor(nt, edContext);
				att.addAllGuiAttributes(l);
			} catch (Exception e1) {
				log.error("Exception caught!", e1);    // $NON-NLS-1$
			}
		}
	}

	/**
	 * Ignored while updatingUI. The selected entity is read before the refresh so the same entity,
	 * not the same index, is reselected; with no prior selection, row 0 is selected.
	 */
	public void updateList() {
		if (!updatingUI) {
			T selectedEntity = table.getSelectedEntity();
			table.updateList();
			if (!skipSelectionOnUpdate) {
				if (selectedEntity == null) {
					selectAndShow(0);
				} else {
					selectAndShow(selectedEntity);
				}
			}
			revalidate();
			if (getParent() != null) {
				getParent().validate();
			}
		}
	}

	/**
	 * Sums getFullUnsetAttributesCount over AbstractElement rows; other rows are reported on
	 * standard error and not counted. For example, rows with 0, 2 and 1 unset attributes give 3,
	 * so the result is false even when getIsValid is true.
	 */
	@Override
	public boolean hasBeenValidated() {
		boolean valid = true;
		int totalCount = 0;

		for (int i = 0; i < table.getEntities().size(); i++) {
			Object o = table.getEntities().get(i);
			if (o instanceof AbstractElement) {
				int count = ((AbstractElement) o).getFullUnsetAttributesCount();
				if (count > 0) {
					totalCount += count;
				}
			} else {
				System.err.println("Unsupported List element for GuiListattribute : " + o.getClass().getName());
			}
		}
		valid = valid && getIsValid() && (totalCount == 0);

		return valid;
	}

	/**
	 * Holds every option for the component; nothing is checked until build, where the constructor
	 * rejects a null object.
	 */
	public static class GuiListAttributeBuilder<TParent, T> {
		private TParent object;
		private String fieldName;
		private Class<T> elementClass;
		private int maxElement = -1;
		private boolean simpleClickEdit = true;
		private boolean fillVerticalSpace;
		private boolean additionAllowed = true;
		private boolean removeAllowed = true;
		private boolean editorDisplayed = true;
		private boolean sortable = true;
		private boolean checkListTable = false;
		private boolean reorderable = true;
		private boolean rowSelectionAllowed = true;
		private boolean cellSelectionAllowed = false;
		private boolean columnControlVisible = true;
		private boolean multiLineToolTip;
		private ITableAdapter<T> adapter;
		private List<TableCommand> embeddedCommands;
		private Command doubleClickCommand;
		private Function<T, AttributeEditor<?>> elementEditorCallBack;
		private Predicate<Object> deleteItemAllowed;
		private boolean skipSelectionOnUpdate;
		private EditorContext[] contexts;
		private int preferredScrollpaneSize = 100;
		private boolean isEmptyBorder;
		private ExecuteOnObjectCommand addCommandWithObject;
		private int maxShownRows;
		private String borderTitle;
		private Consumer<Object> customDuplicateAction;



		/**
		 * Package-private; callers obtain a builder through GuiListAttribute.builder().
		 */
		GuiListAttributeBuilder() {}

		public GuiListAttributeBuilder<TParent, T> object(TParent object) {
			this.object = object;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> fieldName(String fieldName) {
			this.fieldName = fieldName;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> elementClass(Class<T> elementClass) {
			this.elementClass = elementClass;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> maxElement(int maxElement) {
			this.maxElement = maxElement;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> simpleClickEdit(boolean simpleClickEdit) {
			this.simpleClickEdit = simpleClickEdit;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> fillVerticalSpace(boolean fillVerticalSpace) {
			this.fillVerticalSpace = fillVerticalSpace;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> additionAllowed(boolean additionAllowed) {
			this.additionAllowed = additionAllowed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> removeAllowed(boolean removeAllowed) {
			this.removeAllowed = removeAllowed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> editorDisplayed(boolean editorDisplayed) {
			this.editorDisplayed = editorDisplayed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> sortable(boolean sortable) {
			this.sortable = sortable;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> checkListTable(boolean checkListTable) {
			this.checkListTable = checkListTable;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> reorderable(boolean reorderable) {
			this.reorderable = reorderable;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> rowSelectionAllowed(boolean rowSelectionAllowed) {
			this.rowSelectionAllowed = rowSelectionAllowed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> cellSelectionAllowed(boolean cellSelectionAllowed) {
			this.cellSelectionAllowed = cellSelectionAllowed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> columnControlVisible(boolean columnControlVisible) {
			this.columnControlVisible = columnControlVisible;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> multiLineToolTip(boolean multiLineToolTip) {
			this.multiLineToolTip = multiLineToolTip;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> adapter(ITableAdapter<T> adapter) {
			this.adapter = adapter;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> embeddedCommands(List<TableCommand> embeddedCommands) {
			this.embeddedCommands = embeddedCommands;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> doubleClickCommand(Command doubleClickCommand) {
			this.doubleClickCommand = doubleClickCommand;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> elementEditorCallBack(Function<T, AttributeEditor<?>> elementEditorCallBack) {
			this.elementEditorCallBack = elementEditorCallBack;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> deleteItemAllowed(Predicate<Object> deleteItemAllowed) {
			this.deleteItemAllowed = deleteItemAllowed;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> skipSelectionOnUpdate(boolean skipSelectionOnUpdate) {
			this.skipSelectionOnUpdate = skipSelectionOnUpdate;
			return this;
		}

		/**
		 * Stored as addCommandWithObject and run on each newly added element after it joins the
		 * collection.
		 */
		public GuiListAttributeBuilder<TParent, T> additionalAddCommand(ExecuteOnObjectCommand addCommandWithObject) {
			this.addCommandWithObject = addCommandWithObject;
			return this;
		}

		/**
		 * Only the first context is used by the component.
		 */
		public GuiListAttributeBuilder<TParent, T> contexts(EditorContext... contexts) {
			this.contexts = contexts;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> preferredScrollpaneSize(int preferredScrollpaneSize) {
			this.preferredScrollpaneSize = preferredScrollpaneSize;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> emptyBorder(boolean isEmpty) {
			this.isEmptyBorder = isEmpty;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> maxShownRows(int maxShownRows) {
			this.maxShownRows = maxShownRows;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> borderTitle(String borderTitle) {
			this.borderTitle = borderTitle;
			return this;
		}

		public GuiListAttributeBuilder<TParent, T> customDuplicateAction(Consumer<Object> customDuplicateAction) {
			this.customDuplicateAction = customDuplicateAction;
			return this;
		}

		/**
		 * Passes every option, in constructor order, to the private constructor; the contexts
		 * array comes last as the varargs argument.
		 */
		public GuiListAttribute<TParent, T> build() {
			return new GuiListAttribute<>(object, fieldName, elementClass, maxElement, simpleClickEdit, fillVerticalSpace,
										  additionAllowed, removeAllowed, editorDisplayed, sortable, reorderable,
										  rowSelectionAllowed, cellSelectionAllowed, columnControlVisible, multiLineToolTip,
										  addCommandWithObject, adapter, embeddedCommands, doubleClickCommand,
										  elementEditorCallBack, deleteItemAllowed, skipSelectionOnUpdate,
										  preferredScrollpaneSize, isEmptyBorder, maxShownRows, borderTitle,
										  checkListTable, customDuplicateAction, contexts);
		}

		@Override
		public String toString() {
			return "GuiListAttribute.GuiListAttributeBuilder(object=" + this.object + ", fieldName=" + this.fieldName + ", elementClass=" + this.elementClass + ", maxElement=" + this.maxElement + ", simpleClickEdit=" + this.simpleClickEdit + ", fillVerticalSpace=" + this.fillVerticalSpace + ", additionAllowed=" + this.additionAllowed + ", removeAllowed=" + this.removeAllowed + ", editorDisplayed=" + this.editorDisplayed + ", sortable=" + this.sortable + ", checkListTable=" + this.checkListTable + ", reorderable=" + this.reorderable + ", rowSelectionAllowed=" + this.rowSelectionAllowed + ", cellSelectionAllowed=" + this.cellSelectionAllowed + ", columnControlVisible=" + this.columnControlVisible + ", multiLineToolTip=" + this.multiLineToolTip + ", adapter=" + this.adapter + ", embeddedCommands=" + this.embeddedCommands + ", doubleClickCommand=" + this.doubleClickCommand + ", elementEditorCallBack=" + this.elementEditorCallBack + ", deleteItemAllowed=" + this.deleteItemAllowed + ", skipSelectionOnUpdate=" + this.skipSelectionOnUpdate + ", contexts=" + Arrays.deepToString(this.contexts) + ", preferredScrollpaneSize=" + this.preferredScrollpaneSize + ", isEmptyBorder=" + this.isEmptyBorder + ", addCommandWithObject=" + this.addCommandWithObject + ", maxShownRows=" + this.maxShownRows + ", borderTitle=" + this.borderTitle + ", customDuplicateAction=" + this.customDuplicateAction + ")";
		}
	}

	/**
	 * Also drops the reference to the current row editor.
	 */
	@Override
	public void clearReferences() {
		super.clearReferences();
		attrEd = null;
	}
}

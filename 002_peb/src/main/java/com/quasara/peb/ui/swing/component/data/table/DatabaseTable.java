/*
 * A Swing panel that lists every library entity of one class, optionally narrowed by an entity
 * filter, in a table view with commands to create, edit, delete and export items. updateObject
 * runs once from the constructor and again whenever the notification facade calls this observer.
 * Each run reloads the list from the library services, clears the panel and rebuilds either the
 * table or a "no results" label. The table registers as an observer for its class when added to a
 * visible hierarchy and unregisters when removed.
 */
package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialSourceLink;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.CrudForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.library.LibraryFileFilter;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DatabaseTable<T> extends BasicForm implements ModelObserver, ActionListener {

	protected LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();

	/**
	 * Exact entity class; it is used for loading, for the editable check, for creating new items
	 * and for observer registration.
	 */
	protected Class<T> clazz;
	protected GuiTableView<T> tableView;
	protected JButton cmdExport;
	protected JButton cmdNew;
	protected JPanel pnlCmds;
	protected JScrollPane scrollTable = new JScrollPane();
	/**
	 * The filtered list in the same order as the table rows. selectId and selectRefName use list
	 * indexes as row indexes.
	 */
	protected List<T> currentlist;
	protected List<LibraryFilter> filters;
	protected EntityFilter<T> entityFilter;

	/**
	 * New instance of specified entity class using the given library filters and
	 * entity filter.
	 * 
	 * @param clazz        the entity class
	 * @param filters      the library filters
	 * @param entityFilter the entity filter
	 */
	public DatabaseTable(final Class<T> clazz, final List<LibraryFilter> filters, EntityFilter<T> entityFilter) {
		super("DatabaseTable");
		this.clazz = clazz;
		this.filters = filters;
		this.scrollTable.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
		this.entityFilter = entityFilter;

		// The call is virtual, so a subclass override of updateObject runs here, before the
		// subclass's own constructor body.
		updateObject(null);
	}

	/**
	 * New instance of specified entity class using the given library filters.
	 * 
	 * @param clazz   the entity class
	 * @param filters the library filters
	 */
	public DatabaseTable(final Class<T> clazz, final List<LibraryFilter> filters) {
		this(clazz, filters, null);
	}

	/**
	 * Filters the given list using the current entity filter.
	 * 
	 * @param currentList current list to filter
	 * @return filtered list
	 */
	protected List<T> filterList(List<T> currentList) {
		// With no entity filter, the loaded list is returned as is. Otherwise a new list is built
		// that keeps only the elements accepted by the filter.
		if (entityFilter == null) {
			return currentList;
		} else {
			return currentList.stream().filter(e -> entityFilter.filter(e)).collect(Collectors.toList());
		}
	}

	/**
	 * The panel is rebuilt from scratch on every call, so the subject argument is ignored. The
	 * table adapter is chosen from the runtime class of the first element, not from clazz.
	 */
	@Override
	public void updateObject(final Object subject) {
		currentlist = libraryServices.findAll(clazz);
		currentlist = filterList(currentlist);
		removeAll();
		if (currentlist != null && !currentlist.isEmpty()) {
			// The edit and delete commands are attached only when the class is editable, while
			// double-click is always wired.
			tableView = guiTableViewBuilder(GuiTableListFactory.getTableAdapter(currentlist.getFirst().getClass(), true, true), currentlist).insideScrollPane(true)
					.preferredScrollpaneSize(100).editCommand(isTableEditable() ? getEditCommand() : null).deleteCommand(isTableEditable() ? getDeleteCommand() : null)
					.doubleClickCommand(getDoubleClickCommand()).libraryFilters(filters).build();
			tableView.showlist();
			scrollTable.setViewportView(tableView);
			addGui(scrollTable, this, new Insets(2, 2, 2, 2), CENTER, BOTH, 1.0);
			tableView.packAll();
			// When the list is populated, the command panel appears only for editable classes. In
			// the empty branch it is always added, without the export button.
			if (isTableEditable()) {
				addGui(getPnlCmds(true), new Insets(2, 2, 2, 2));
			}
		} else {
			final JLabel lblNoResults = new JLabel("<html><h4>" + Messages.getString("LibraryResultView.NoResults") + "</h4></html>");
			addGui(lblNoResults, new Insets(10, 10, 10, 10), NORTH, BOTH);
			addGui(getPnlCmds(false), new Insets(2, 2, 2, 2));
			addFiller();
		}
		revalidate();
	}

	/**
	 * Returns false in read-only database mode, and for the eight listed classes. Those classes
	 * are matched with ==, so subclasses of them stay editable.
	 */
	private boolean isTableEditable() {
		if (DatabaseServices.getInstance().isReadOnly()) {
			return false;
		}
		if (clazz == Material.class || clazz == ProtectionComponentEPBD.class || clazz == MaterialDRT.class || clazz == MaterialEPBD.class
				|| clazz == AlimentationReglableOpeningEPBD.class || clazz == HeatExchangerEPBD.class || clazz == VentilatorEPBD.class
				|| clazz == OnDemandVentilationEPBD.class) {
			return false;
		}
		return true;
	}

	/**
	 * Asks for confirmation, with No as the default option, before removing the row's object.
	 * After removing it, the removed object is passed to the notification facade.
	 */
	private TableCommand getDeleteCommand() {
		return new TableCommand(PebAction.ActionDeleteTableRow) {
			@Override
			public void execute(final Object selectedObject) {
				// AbstractElement rows are named by their reference name in the warning; other
				// rows fall back to toString.
				String removeName = selectedObject.toString();
				if (selectedObject instanceof AbstractElement selectedAbstractElement) {
					removeName = CoreServices.getReferenceName(selectedAbstractElement);
				}

				if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), Messages.getString("DatabaseTable.DeleteWarning", new Object[] { removeName }),
						Messages.getString("DatabaseTable.DeleteWarningTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
						UITools.NO_OPTION) == JOptionPane.YES_OPTION) {
					libraryServices.removeElement(selectedObject);
					NotificationsFacade.getInstance().notify(selectedObject);
				}
			}

			@Override
			public String toString() {
				return "";
			}
		};
	}

	/**
	 * A double-click with no selected row behaves like pressing New, once the command panel
	 * exists. On a row, it opens the CRUD form with false, whereas the New button passes true.
	 */
	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			@Override
			public void execute(final Object selectedObject) {
				if (selectedObject == null) {
					if (cmdNew != null) {
						cmdNew.doClick();
					}
				} else {
					EditorContext context = new EditorContext(selectedObject, true);
					if (selectedObject instanceof AbstractElement selectedAbstractElement) {
						EditorContextHandler.refreshContext(selectedAbstractElement, context);
					}
					CrudForm.showCrudForm(false, EditorFactory.getEditor(selectedObject, context));
				}
			}
		};
	}

	/**
	 * Opens the editor for the selected object, with the same context set-up as a double-click on
	 * a row.
	 */
	private TableCommand getEditCommand() {
		return new TableCommand(PebAction.ActionEditTableRow) {
			@Override
			public void execute(final Object selectedObject) {
				EditorContext context = new EditorContext(selectedObject, true);
				if (selectedObject instanceof AbstractElement selectedAbstractElement) {
					EditorContextHandler.refreshContext(selectedAbstractElement, context);
				}
				CrudForm.showCrudForm(false, EditorFactory.getEditor(selectedObject, context));
			}

			@Override
			public String toString() {
				return "";
			}
		};
	}

	/**
	 * True until a non-empty list has produced a table view.
	 */
	public boolean isEmpty() {
		return tableView == null;
	}

	/**
	 * The panel is built once and then cached, so isExportShown only takes effect on the first
	 * call. Later calls return the same panel whatever flag they pass.
	 */
	public JPanel getPnlCmds(boolean isExportShown) {
		if (pnlCmds == null) {
			pnlCmds = new JPanel(new GridBagLayout());
			cmdNew = new JButton();
			UITools.setButtonForAction(cmdNew, PebAction.ActionNewLibraryItem);
			pnlCmds.add(cmdNew, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
			cmdNew.addActionListener(this);
			// New stays in the panel but is hidden while the database is read-only.
			cmdNew.setVisible(!DatabaseServices.getInstance().isReadOnly());
			if (isExportShown) {
				cmdExport = new JButton();
				cmdExport.addActionListener(this);
				UITools.setButtonForAction(cmdExport, PebAction.ActionExportLibraryItems);
				pnlCmds.add(cmdExport, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, CENTER, NONE, cmdInsets, 0, 0));
			}
		}
		return pnlCmds;
	}

	/**
	 * Export saves the table's items through a file dialog that opens in the working directory; a
	 * null result means cancel, and nothing is written.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == cmdExport) {
			String file = UITools.showFileDialog(
					null, System.getProperty("user.dir"),
					Messages.getString("Library.SaveAsDlgTitle"),
					Messages.getString("Library.SaveDlgOKButtonText"), Messages.getStringTip("Library.SaveDlgOKButtonText"),
					new LibraryFileFilter());
			if (file != null) {
				tableView.executeLibraryExport(file);
			}
		} else if (e.getSource() == cmdNew) {
			// The new instance is created on the calling thread. Its editor is opened on the Swing
			// event thread, and the CRUD form is shown with true.
			final Object o = ElementFactoryServices.factory(clazz);
			SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
				EditorContext context = new EditorContext(o, true);
				if (o instanceof AbstractElement abstractElement) {
					EditorContextHandler.refreshContext(abstractElement, context);
				}
				CrudForm.showCrudForm(true, EditorFactory.getEditor(o, context));
			});
		}
	}

	/**
	 * Selects the first row whose entity id equals id. For a Material, it also matches when its
	 * MaterialSourceLink id equals id. A null id does nothing.
	 */
	public void selectId(final Long id) {
		IEntity ob;
		if (id != null) {
			for (int i = 0; i < currentlist.size(); i++) {
				ob = (IEntity) currentlist.get(i);
				MaterialSourceLink lnk;
				if (ob != null
						&& ((ob.getId() != null && ob.getId().equals(id)) || (ob instanceof Material && (lnk = ((Material) ob).getMaterialSourceLink()) != null
								&& lnk.getId() != null && lnk.getId().equals(id)))) {
					// The selection is applied only when the table actually has row i. Either way,
					// the search stops at the first match.
					if (tableView.getRowCount() > i) {
						tableView.setSelectedIndex(i);
						// Past row 5 the scroll target is two rows above the match. For example, i
						// = 10 scrolls row 8 into view.
						tableView.scrollRowToVisible(i > 5 ? i - 2 : i);
					}
					return;
				}
			}
		}
	}

	/**
	 * Same search as selectId, but it matches the first entity whose name is exactly equal to
	 * refName, case-sensitively.
	 */
	public void selectRefName(final String refName) {
		IEntity ob;
		if (refName != null) {
			for (int i = 0; i < currentlist.size(); i++) {
				ob = (IEntity) currentlist.get(i);
				if (ob != null && ob.getName() != null && ob.getName().compareTo(refName) == 0) {
					if (tableView.getRowCount() > i) {
						tableView.setSelectedIndex(i);
						tableView.scrollRowToVisible(i > 5 ? i - 2 : i);
					}
					return;
				}
			}
		}
	}

	/**
	 * Subscribes to changes for clazz each time the panel joins a displayable hierarchy, so it is
	 * refreshed only while shown.
	 */
	@Override
	public void addNotify() {
		NotificationsFacade.getInstance().addObserver(this, clazz);
		super.addNotify();
	}

	/**
	 * Removes every subscription of this panel, so a detached table is no longer rebuilt.
	 */
	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeAllObserver(this);
		super.removeNotify();
	}
}

/*
 * Abstract Swing form that pairs a table of ventilation openings of type T with an editor panel
 * for the selected row. Subclasses supply the rows through getOpenings, and must set
 * spaceVentilation and context before initialize runs, because initialize and showItem use them.
 * Clicking a row swaps the lower panel for the editor EditorFactory returns, and postAdding and
 * postDelete resync the table and the selection after commands. The form observes T through
 * NotificationsFacade and listens to attribute changes on each opening class, SpaceVentilation and
 * VENTILATION_TYPE. Supply-type and ventilation-type changes rebuild it, while other changes only
 * reload rows or refresh cells.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.V_SUPPLY_TYPE;
import static com.quasara.peb.ui.swing.common.EditorFactory.getEditor;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.OpeningVentilationController;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.label.ErrorLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractOpeningList<T> extends BasicForm implements ModelObserver<T>, AttributeChangeListener {
	/**
	 * Null until initialize runs; updateObject uses that to decide between building the form and
	 * reloading it.
	 */
	protected GuiTableView<T> tableView = null;
	protected ITableAdapter<T> tableAdapter = null;
	/**
	 * Panel under the table, replaced by showItem; it starts as an empty panel.
	 */
	protected JPanel attrEd = new JPanel();
	protected boolean insideScrollPane = true;
	protected TableCommand addCommand;
	protected TableCommand deleteCommand;
	protected SpaceVentilation spaceVentilation;
	protected OpeningAirDirection airDirection;
	/**
	 * Row 1 below the table with full weights, so the editor takes the remaining space; showItem
	 * reuses the same constraints on each swap.
	 */
	protected GridBagConstraints gbAttributes = new GridBagConstraints(0, 1, 1, 1, 1, 1, CENTER,
			BOTH, nullInsets, 0, 0);
	protected EditorContext context;
	/**
	 * Optional callback run by updateList; refresh does not run it.
	 */
	private Command onUpdate;
	protected OpeningVentilationController openingVentilationController = ServicesFacade.getInstance()
			.getOpeningVentilationServices();
	/**
	 * Serves as the key for the table adapter, the observer registration and the supply-type
	 * filter in attributeChanged.
	 */
	private Class<T> clazz;

	public AbstractOpeningList(final Class<T> clazz) {
		super(clazz.getSimpleName());
		this.clazz = clazz;
	}

	/**
	 * Called on every initialize, updateList and refresh, so it should return the current
	 * openings.
	 */
	protected abstract List<T> getOpenings();

	protected void initialize() {
		// Clearing first lets initialize run again on type changes without stacking duplicate
		// components.
		this.removeAll();
		// Only the add command goes in the optional commands; deletion goes through deleteCommand.
		ArrayList<TableCommand> lstCmds = new ArrayList<TableCommand>();
		lstCmds.add(addCommand);
		this.tableAdapter = GuiTableListFactory.getTableAdapter(clazz, true);

		this.tableView = guiTableViewBuilder(tableAdapter, getOpenings()).insideScrollPane(insideScrollPane)
				.optionalCommands(lstCmds).preferredScrollpaneSize(300).reorderable(false).deleteCommand(deleteCommand)
				.selectionCommand(new TableClickCommand() {
					@Override
					public void execute(final Object selectedObject) {
						showItem(selectedObject);
					}
				}).columnControlVisible(false).maxShownRows(10).tableHeaderRowHeight(47.0).build();

		// weighty 0 keeps the table at its own height, while the editor row below absorbs extra
		// vertical space.
		this.add(tableView, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, CENTER, BOTH, nullInsets, 0, 0));

		// The current attrEd is re-added, so a rebuild keeps the editor that was last shown.
		this.add(attrEd, gbAttributes);

		tableView.showlist();
		tableView.packAll();

		// Select opening.
		if (tableView.getEntityCount() > 0) {
			selectAndShow(0);
		}

		// Deactivate if no ventilation type is defined.
		final List<VentilationSystem> ventilationSystems = spaceVentilation.getVentilationZone()
				.getVentilationSystems();
		// Only the first ventilation system is checked. If its type is null and the zone is not an
		// RW simple or big renovation, the table is disabled and an error label added.
		if (ventilationSystems != null && !ventilationSystems.isEmpty()) {
			AbstractSystem ventilationSystem = ventilationSystems.get(0);
			final IElementAttributes ventilationSystemType = (IElementAttributes) (ventilationSystem
					.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class));
			boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(ventilationSystem.getFunctionalZone());
			if (ventilationSystemType == null && !isRWRenovation) {
				tableView.setEnabled(false);
				addGui(new ErrorLabel("no_ventilationSystemType"));
			}
		}
		
		removeFiller();
	}

	/**
	 * With no opening given, the last index is selected, which is -1 when the table is empty.
	 */
	protected void postAdding(@SuppressWarnings("hiding") final T opening) {
		this.updateList();
		if (opening != null) {
			this.selectAndShow(opening);
		} else {
			this.selectAndShow(tableView.getEntityCount() - 1);
		}
	}

	/**
	 * After a delete, the editor is replaced by an empty panel.
	 */
	protected void postDelete() {
		this.updateList();
		this.showItem(null);
	}

	protected void showItem(final Object selectedObject) {
		// Removing the old panel first keeps a single editor in the gbAttributes cell. revalidate
		// and repaint are needed because the layout changes after display.
		if (attrEd != null)
			remove(attrEd);
		if (selectedObject == null)
			attrEd = new JPanel();
		else
			attrEd = getEditor(selectedObject, context);
		add(attrEd, gbAttributes);
		revalidate();
		repaint();
	}

	protected void selectAndShow(final T selectedObject) {
		tableView.selectEntity(selectedObject);
	}

	/**
	 * Selects by index, then re-selects the entity found at that index.
	 */
	protected void selectAndShow(final int i) {
		tableView.setSelectedIndex(i);
		this.selectAndShow(tableView.getSelectedEntity());

	}

	public void updateList() {
		tableView.updateList(getOpenings());
		revalidate();
		if (onUpdate != null) {
			onUpdate.execute();
		}
	}

	/**
	 * The row index is restored, not the entity, so after rows are inserted or removed above it a
	 * different opening may end up selected.
	 */
	public void updateListAndKeepSelection() {
		int indexSelectedRow = tableView.getSelectedIndex();

		updateList();

		if (indexSelectedRow >= 0) {
			tableView.setSelectedIndex(indexSelectedRow);
		}
	}

	public void refresh() {
		tableView.updateList(getOpenings());
		revalidate();
	}

	public void setOnUpdateList(final Command onUpdate) {
		this.onUpdate = onUpdate;
	}

	@Override
	public void attributeChanged(@SuppressWarnings("hiding") final Object object, final Object attribute) {
		// Rebuilds when V_SUPPLY_TYPE changes on an object whose runtime class is clazz or one of
		// its supertypes.
		if (object.getClass().isAssignableFrom(clazz) && (attribute == V_SUPPLY_TYPE)) {
			this.initialize();
		}
		
		// A ventilation-type change from any source rebuilds the form, which re-runs the disabling
		// check in initialize.
		if (attribute == VENTILATION_TYPE) {
			this.initialize();
		}

		// A name change only redraws cells; the table is null before the first initialize.
		if ("name".equals(attribute) && tableView != null) {
			tableView.refreshTable();
		}
		
		if(object instanceof SpaceVentilation) {
			// When the opening list of a SpaceVentilation changes, the rows are reloaded and the
			// selected index kept.
			if("openings".equals(attribute)) {
				updateListAndKeepSelection();
			}
		}
	}

	/**
	 * The first notification before initialize builds the form; later ones only reload rows.
	 */
	public void updateObject(@SuppressWarnings("hiding") final T subject) {
		if (tableView != null)
			updateList();
		else {
			initialize();
		}

	}

	@Override
	public void addNotify() {
		// Registration here is paired with the removals in removeNotify, so the form only listens
		// while it is part of a displayed hierarchy.
		NotificationsFacade.getInstance().addObserver(this, clazz);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, AlimentationTransferOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, AlimentationReglableOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, AlimentationRecyclingOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, AlimentationMecaniqueOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, EvacuationTransferOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, EvacuationReglableOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, EvacuationRecyclingOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, EvacuationMecaniqueOpening.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, SpaceVentilation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, clazz);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, VENTILATION_TYPE);

		super.addNotify();
	}

	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeAllObserver(this);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}

}

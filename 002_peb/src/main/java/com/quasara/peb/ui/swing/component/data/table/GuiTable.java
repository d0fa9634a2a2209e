package com.quasara.peb.ui.swing.component.data.table;

import java.util.List;

/**
 * General interface for a UI component displaying entities.
 * 
 * @param <I> the entity class
 */
public interface GuiTable<I> {

	/**
	 * Gets the number of entities in the table view.
	 * 
	 * @return size of the table
	 */
	public abstract int getEntityCount();

	/**
	 * Gets the entities from the table view.
	 * 
	 * @return the entities
	 */
	public abstract List<I> getEntities();

	/**
	 * Gets the selected entity.
	 * 
	 * @return the selected entity
	 */
	public abstract I getSelectedEntity();

	/**
	 * Selects the specified entity.
	 * 
	 * @param entity the entity to be selected
	 */
	public abstract void selectEntity(I entity);

	/**
	 * Gets the entity at the specified index.
	 * 
	 * @param rowIndex the row position
	 * @return the inspected entity
	 */
	public abstract I getEntityAt(int rowIndex);

	/**
	 * Gets the selected row index.
	 * 
	 * @return the selected row index
	 */
	public abstract int getSelectedIndex();

	/**
	 * Selects the row at the specified index.
	 * 
	 * @param selectedIndex the row to be selected
	 */
	public abstract void setSelectedIndex(int selectedIndex);
}

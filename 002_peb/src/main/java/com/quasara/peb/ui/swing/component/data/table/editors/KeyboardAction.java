package com.quasara.peb.ui.swing.component.data.table.editors;

/**
 * Enum of actions mapping keyboard keys to tables cell editors' actions.
 *
 */
public enum KeyboardAction {

	/**
	 * Action for 'Enter' key
	 */
	ENTER("enterAction"),
	/**
	 * Action for 'Tab' key
	 */
	TAB("tabAction");

	/**
	 * This key is used in both the InputMap and ActionMap of the cell editor fields, so each
	 * constant needs a distinct key.
	 */
	private final String actionKey;

	/**
	 * Main constructor
	 *
	 * @param actionKey Action key
	 */
	private KeyboardAction(final String actionKey) {
		this.actionKey = actionKey;
	}

	/**
	 * @return Action key
	 */
	public String getActionKey() {
		return actionKey;
	}
}

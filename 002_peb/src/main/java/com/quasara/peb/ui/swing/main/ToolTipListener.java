package com.quasara.peb.ui.swing.main;

/**
 * Receives messages to show to the user.
 */
public interface ToolTipListener
{

	/**
	 * Permet d'afficher un message.
	 * 
	 * @param tip
	 * 		Le message à afficher.
	 */
	public void showToolTip( String tip );
	
}

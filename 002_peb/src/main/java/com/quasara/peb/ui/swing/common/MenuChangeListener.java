package com.quasara.peb.ui.swing.common;

import java.util.List;

import javax.swing.JMenuItem;

/**
 * An interface used to inform the widget that new menu has been added.
 */
public interface MenuChangeListener
{
   /**
     * Inform listener that menu list has changed.
     * @param menuList menu list.
     */
    void menuChanged( List<JMenuItem> menuList );
}

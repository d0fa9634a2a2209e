package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.util.List;

import javax.swing.JMenuItem;

/**
 * Factory for getting Menu item
 *
 */
public interface MenuFactory<T> {

    /**
     * Get Add menu item
     *
     * @param ae
     * @return JmenuItem[]
     */
    JMenuItem[] getNewMenus(T ae);

    /**
     * @param ae
     * @return JmenuItem[]
     */
    JMenuItem[] getCustomMenus(T ae);

    /**
     * @param aes
     * @param reference quand on envoie une liste de selection, on envoie un élément de reference pour déclencher les menu par défaut
     */
    JMenuItem[] getCustomMenus(List<T> aes, EnergyTreeNode reference);

}

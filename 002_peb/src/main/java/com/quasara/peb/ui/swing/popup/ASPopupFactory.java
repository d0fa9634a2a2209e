package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.ISharable;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup factory used to add easily and specific Menu to the system JMenuTree
 * 
 *
 */
public class ASPopupFactory implements ActionListener {
    /** Remove menu */
    protected JMenuItem mnuRemove = new JMenuItem();

    /** Rename menu */
    protected JMenuItem mnuRename = new JMenuItem();

    /** Popup menu created  */
	protected JPopupMenu popupMenu = new JPopupMenu();

    /** Listener that listen generated events */
    protected ActionListener listener; 
	
	/**
	 * This is the factory chosen by the last rebuild. It is null when the system's class has no
	 * entry.
	 */
	private MenuFactory factory = null;

    /** Currently selected AbstractElement's menu list */
    private List<JMenuItem> menuList = null;

	/**
	 * The class of the last system passed in, used to skip rebuilding when the same type is
	 * selected again.
	 */
	private Class<? extends AbstractElement> currentAEClass;

	/**
	 * Map that contains already created factories in order to not recreated them.
	 */
	private static HashMap<Class, MenuFactory> factories = new HashMap<Class, MenuFactory>();

	/**
	 * Creates the popup factory with the provided listener
	 *  
	 * @param l a listener to register
	 */
	public ASPopupFactory(ActionListener l) {
		listener = l;

        // The map is static and filled only by the first instance. Later listeners are not seen by
        // these factories.
        if (factories.isEmpty()) {
            factories.put(InstallationECS.class, new AbstractSystemMenuFactory(listener));
            factories.put(InstallationsHygienicVentilation.class, new InstallationsHygienicVentilationMenuFactory(listener));
            factories.put(VentilationSystem.class, new VentilationSystemMenuFactory(listener));
            factories.put(PhotovoltaicSystem.class, new PhotovoltaicSystemMenuFactory(l));
            factories.put(SolarEnergySystem.class, new SolarEnergySystemMenuFactory(l));
            factories.put(VentilationSystemProducer.class, new VentilationSystemProducerMenuFactory(l));
            factories.put(MixedProductionSystem.class, new MixedProductionSystemMenuFactory(l));
        }
		
	    //Specific implementation!
        UITools.setMenuForAction(mnuRename, PebAction.ActionRenameAE);
        // These two items reach the listener through actionPerformed below, which routes the call
        // to the event dispatch thread.
        mnuRename.addActionListener(this);
        UITools.setMenuForAction(mnuRemove, PebAction.ActionRemoveAE);
        mnuRemove.addActionListener(this);
        menuList = new ArrayList<JMenuItem>();
        GuiContext.instance().setASPopupFactory(this);
	}

	/**
     * Show the currently built menu
     * @param e the component to display menu to
     * @param x the position of the menu relative to the component
     * @param y the position of the menu relative to the component
     */
    public void showPopup(AbstractSystem as, Component e, int x, int y) {
        popupMenu.removeAll();

        for (JMenuItem mnu : menuList) {
            popupMenu.add(mnu);
        }

        popupMenu.show(e, x, y);
    }

	/**
	 * Update the list of menu with the abstract system
	 * @param system the abstract system  to update menu with
	 */
	@SuppressWarnings("unchecked")
	public void updateMenus(AbstractSystem system) {
	    // A null system empties the menu and notifies listeners straight away.
	    if (system == null) {
	        menuList.clear();
            currentAEClass = null;
            GuiContext.instance().getEnergyEventHandler().notifyMenuChanged(menuList);
            return;
	    }

	    // No menu for a shared system
	    if(!VersionDependantValues.getInstance().isSystems2017()) {
	        // Outside the 2017 systems model, a shared system gets an empty menu. Because the list
	        // stays empty, the next call rebuilds it even for the same class.
	        if (system instanceof ISharable && ((ISharable) system).isShared()) {
	            menuList.clear();
	            currentAEClass = (Class<? extends AbstractElement>) system.getClass();
	            GuiContext.instance().getEnergyEventHandler().notifyMenuChanged(menuList);
	            return;
	        }
	    }
		
		// Composites have the same AbstractElement types so we don't rebuild always its MenuFactory
		if (currentAEClass != system.getClass() || system instanceof InstallationsHygienicVentilation
                || system instanceof VentilationSystem || popupMenu == null || menuList.size() == 0) {
			// Rebuild happens when the class changes, for ventilation types always, or when the
			// list is empty. Example: two PhotovoltaicSystem selections in a row reuse the first
			// list, and listeners are not notified again.
			this.factory = factories.get( system.getClass() );
			
			menuList.clear();
		    if (factory != null) {
		        JMenuItem[] menus = factory.getNewMenus(system);
		        for (JMenuItem menuItem : menus) {
		            menuList.add(menuItem);
		        }
		        menus = factory.getCustomMenus(system);
		        for (JMenuItem menuItem : menus) {
		            menuList.add(menuItem);
		        }
		    }
            currentAEClass = (Class<? extends AbstractElement>) system.getClass();
    		GuiContext.instance().getEnergyEventHandler().notifyMenuChanged(menuList);
		}
	}

	/**
	 * Forwards the action event to the listener on the event dispatch thread
	 *  
	 * @param e the action event to handle
	 */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is captured and replayed on the event dispatch thread.
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                listener.actionPerformed(e);
            }
        });
    }

}

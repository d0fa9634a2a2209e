package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup factory used to add easily and specific Menu to an JMenuTree
 * 
 *
 */
public class AEPopupFactory {
    /** Popup menu created  */
    protected JPopupMenu popupMenu = new JPopupMenu();
    
    private MenuFactory factory = null;

    /** Currently selected objects menu list */
    private List<JMenuItem> menuList = null;
    
    private Class<?> currentAEClass;

    /**
     * Map that contains already created factories in order to not recreated them.
     */
    private static HashMap<Class, MenuFactory> factories = new HashMap<Class, MenuFactory>();
    
    // This one is a special one!
    private static MenuFactory<Volume> volumeUnprotectedMenuFactory;
    
    /**
     * Creates the popup factory with the provided listener
     *  
     * @param listener a listener to register
     */
    public AEPopupFactory(ActionListener listener) {
        // The map is static and only the first instance fills it. Later instances reuse those
        // factories, which keep the first listener, not the one passed here.
        if (factories.size() == 0) {
            // Keys are exact classes and lookup uses element.getClass(). A subclass with no entry
            // of its own therefore gets no factory and an empty menu.
            factories.put(Project.class, new ProjectMenuFactory(listener));
            factories.put(Building.class, new BuildingMenuFactory(listener));
            factories.put(VolumeK.class, new VolumeKMenuFactory(listener));
            factories.put(ProtectedVolume.class, new ProtectedVolumeMenuFactory(listener));
            factories.put(FunctionalZone.class, new FunctionalZoneMenuFactory(listener));
            factories.put(VentilationZone.class, new VentilationZoneMenuFactory(listener));
            factories.put(EnergeticSector.class, new EnergeticSectorMenuFactory(listener));
            factories.put(FunctionalPart.class, new FunctionalPartMenuFactory(listener));
            factories.put(UnProtectedVolume.class, new UnProtectedVolumeMenuFactory(listener));
            factories.put(Volume.class, new VolumeMenuFactory(listener));
            factories.put(Paroi.class, new ParoiMenuFactory(listener));
            factories.put(SpacesHandler.class, new SpacesMenuFactory(listener));
            factories.put(ParoiTypeGroup.class, new ParoiTypeGroupMenuFactory(listener));
            factories.put(ParoisHandler.class, new ParoisHandlerMenuFactory(listener));
            factories.put(Space.class, new SpaceMenuFactory(listener));
            factories.put(ParoiHandlerForVolume.class, new ParoiHandlerForVolumeMenuFactory(listener));
            factories.put(OutsidePEBNode.class, new OutsidePEBNodeMenuFactory(listener));
            factories.put(OutsidePEBEntity.class, new OutsidePEBEntityMenuFactory(listener));
            // Each distributor class gets its own DistributorMenuFactory instance, so their menu
            // items are never shared between these types.
            factories.put(HeatingDistributor.class, new DistributorMenuFactory(listener));
            factories.put(EcsDistributor.class, new DistributorMenuFactory(listener));
            factories.put(CoolingDistributor.class, new DistributorMenuFactory(listener));
            factories.put(CombilusExchangerDistributorContainer.class, new CombilusExchangerDistributorContainerMenuFactory(listener));
            factories.put(ProjectProducers.class, new ProjectProducersMenuFactory(listener));
            // Likewise, each project system type gets its own ProjectSystemMenuFactory instance.
            factories.put(HeatingProjectSystem.class, new ProjectSystemMenuFactory(listener));
            factories.put(EcsProjectSystem.class, new ProjectSystemMenuFactory(listener));
            factories.put(CoolingProjectSystem.class, new ProjectSystemMenuFactory(listener));
            factories.put(CombilusProjectSystem.class, new ProjectSystemMenuFactory(listener));
            factories.put(ProjectSystems.class, new ProjectSystemsMenuFactory(listener));
        }
        
        // This one is a special one (unprotected), affect variable on each constructor call
        volumeUnprotectedMenuFactory = new VolumeUnprotectedMenuFactory(listener);
        
        // The most recently built instance is the one GuiContext holds, and the static
        // unprotected-volume factory also uses the latest listener.
        GuiContext.instance().setAEPopupFactory(this);
        menuList = new ArrayList<JMenuItem>();
    }

    /**
     * Show the currently built menu
     * @param e the component to display menu to
     * @param x the position of the menu relative to the component
     * @param y the position of the menu relative to the component
     */
    public void showPopup(Component e, int x, int y) {
        // The popup is refilled from menuList every time it is shown, so it always reflects the
        // last updateMenus call.
        popupMenu.removeAll();

        for (JMenuItem mnu : menuList) {
            popupMenu.add(mnu);
        }

        popupMenu.show(e, x, y);
    }

    /**
     * Update the list of menu with the element object
     * @param element the element object  to update menu with
     */
    @SuppressWarnings("unchecked")
    public void updateMenus(Object element) {
    	// Update field
    	if (element == null) {
            // A null element is handled separately because getMenuFactory calls getClass on it.
            // Listeners are still notified, with an empty list.
            menuList.clear();
            currentAEClass = null;
        } else {
        	this.factory = getMenuFactory( element );
            
            menuList.clear();
            if (factory != null) {
                // New-item menus are placed before the custom menus in the popup.
                JMenuItem[] menus = factory.getNewMenus(element);
                for (JMenuItem menuItem : menus) {
                    menuList.add(menuItem);
                }
                menus = factory.getCustomMenus(element);
                for (JMenuItem menuItem : menus) {
                    menuList.add(menuItem);
                }
            }
        }
        currentAEClass = element != null ? element.getClass() : null;
        
        GuiContext.instance().getEnergyEventHandler().notifyMenuChanged(menuList);
    }

    /**
     * Update the list of menu with the selected element objects
     * @param element the selected element objects to update menu with
     * @param etnNode the tree node of the selection
     */
    @SuppressWarnings("unchecked")
    public void updateMenus(List element, EnergyTreeNode etnNode) {
    	
    	boolean same = true;
    	boolean parent = true; 
    	int i = 0;
    	// The list must hold at least one element; an empty list throws here, and so does a null
    	// list, despite the null check further down.
    	Object firstObject = element.get(i);
    	
    	// Stop as soon as an element is neither of the same class nor related to the first one
    	while ( (same || parent) && i < element.size() ) {
    		same = firstObject.getClass() == element.get(i).getClass(); 
    		parent = firstObject.getClass().isAssignableFrom( element.get(i).getClass() ) || element.get(i).getClass().isAssignableFrom( firstObject.getClass() ); 
    		i++;
    	}
    	
    	// For a mixed selection menuList is left empty, and that empty list is still sent to
    	// listeners below.
    	menuList.clear();
    	if (same || parent) {
	    	// The factory is chosen from the first element, and only multi-selection custom menus
	    	// are offered; there are no new-item menus.
	    	this.factory = getMenuFactory( element.get( 0 ) );
	        
	        menuList.clear();
	        if (factory != null) {
	        	JMenuItem[] menus;
	
	            menus = factory.getCustomMenus(element, etnNode);
	            for (JMenuItem menuItem : menus) {
	                menuList.add(menuItem);
	            }
	        }
    	}
        // Here this holds the list's own class, not the class of its elements.
        currentAEClass = element != null ? element.getClass() : null;
        
        GuiContext.instance().getEnergyEventHandler().notifyMenuChanged(menuList);
    }

    // /////////////////////////////////////////
    // PRIVATE METHOD
    // /////////////////////////////////////////
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private MenuFactory getMenuFactory(Object element) {
		MenuFactory menuFactory = null;

		// A Volume attached to an unprotected volume uses the special factory instead of the
		// class-based one.
		if (element instanceof Volume) {
            if(((Volume)element).getUnProtectedVolume() != null) {
            	menuFactory = volumeUnprotectedMenuFactory;
            } else {
            	menuFactory = factories.get( element.getClass() );
            }
        } else {
        	// Returns null for unmapped classes; callers check for this before using it.
        	menuFactory = factories.get( element.getClass() );
        }
		
		return menuFactory;
		
	}
}

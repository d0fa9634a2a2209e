package com.quasara.peb.ui.swing.common;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registry of tracked Swing components, allowing them to be freed.
 * <br>
 * A basic graph of components is built (parent, children) and is rebuilt before each free.
 */
public class Guis {

	private static final Logger log = LogManager.getLogger(Guis.class);

	//by default do not suspend
	private static boolean registrationSuspended = false;
	
	
	
   /**
	* Tracked items by component
	*/
    private static Map<Container, GuiItem> guis = new HashMap<>();


    /**
     * While suspended, register() ignores containers, so they are never freed through this
     * registry.
     */
    public static void suspendRegistration() {
    	registrationSuspended = true;
    }
    
    public static void resumeRegistration() {
    	registrationSuspended = false;
    }
    
    public static void register(Container container) {
    	register(container, null);
    }
    
    public static void register(Container container, String name) {
    	
    	if(registrationSuspended) {
    		//do not track
    		return;
    	}
    	

        // A null container is ignored. Re-registering keeps the first item and its name.
        if((container != null) && !guis.containsKey(container)) {
            GuiItem guii = new GuiItem(container, name);
            guis.put(container, guii);
		}
    }

	/**
	 * Containers that are not registered are ignored.
	 */
	public static void setFreeable(Container container) {
		GuiItem guii = _getGui(container);
		if(guii != null) {
			guii.setFreeable(true);
		}
	}
    
    public static void setNotFreeable(Container container) {
    	GuiItem guii = _getGui(container);
    	if(guii != null) {
    		guii.setFreeable(false);
    	}
    }

	/**
	 * FOR TEST PURPOSE
	 */
	public static void traceAttributeEditor() {
		
		List<GuiItem> element = new ArrayList<>(guis.values());
		for (GuiItem guii : element) {
			if(guii.isAttributeEditor()) {
				GuiItem.log(guii.toString());
			}
		}
	}
    
	/**
	 * TEST PURPOSE
	 */
	public static void traceAttributeEditorTree() {
		
		List<GuiItem> element = new ArrayList<>(guis.values());
		for (GuiItem guii : element) {
			if(guii.isAttributeEditor()) {
				if(!guii.hasParent()) {
					GuiItem.log(guii.toString());
				    guii._traceAttributeEditorTree(1);
				}
			}
		}
	}

	/**
	 * TEST PURPOSE
	 */
	public static void traceTree() {
		if(!log.isDebugEnabled()) {
			return;
		}

		List<GuiItem> element = new ArrayList<>(guis.values());
		for (GuiItem guii : element) {
			if(!guii.hasParent()) {
				GuiItem.log(guii.toString());
				guii._traceTree(1);
			}
		}
	}


	/**
	 * Frees only items without a registered ancestor. Run buildAllParent first, or stale links
	 * decide which items count as orphans.
	 */
	public static void freeOrphans() {
		
		new ArrayList<>(guis.values())
		        			   .stream()
		        			   .filter(guiItem -> !guiItem.hasParent() && guiItem.isFreeable())
		        			   .forEach(GuiItem::free);
	}
    
    /**
     * Frees every orphan item; the given container is not used.
     */
	public static void freeOrphanAndDescendantOf(Container newTopMost) {
		
		List<GuiItem> element = new ArrayList<>(guis.values());
		
		// No freeable filter is applied here; GuiItem.free still checks isFreeable() itself.
		element.stream()
		       .filter(guiItem -> !guiItem.hasParent())
		       .forEach(GuiItem::free);
	}

	
	/**
	 * Thread not safe, it is a modification of the model.
	 */
	public static void free() {

		// Parents are rebuilt first so orphan detection is current. Then clear keeps only the
		// not-freeable items.
		buildAllParent();
		freeOrphans();
		clear();
	}
    
    /**
	 * Thread not safe, it is a modification of the model.
     * 
     * @param newTopMost
     */
    public static void free(Container newTopMost) {
        // Unlike free(), this leaves the registry's entries in place.
        buildAllParent();
        freeOrphanAndDescendantOf(newTopMost);
    }

	public static void remove(Container container) {
		guis.remove(container);
	}

	/**
	 * Thread not safe, it is a modification of the model
	 */
	public static void buildAllParent() {

		// clean up
		List<GuiItem> element = new ArrayList<>(guis.values());
		// All links are cleared before any are rebuilt. Relinking in the same pass would let a
		// later reset undo links already made.
		for (GuiItem guii : element) {
			guii.removeRelationShip();
		}

		// build all parents relationship between GuiItem
		element = new ArrayList<>(guis.values());
		for (GuiItem guii : element) {
			guii.updateParent(Guis::_getGui);
		}
	}

	/**
	 * 
	 * @param container
	 * @return the GuiItem registered for the container
	 */
	private static GuiItem _getGui(Container container) {
		
		return guis.get(container);
	}

	/**
	 * Thread not safe, it is a modification of the model
	 */
	public static void clear() {

		// Returns at once unless debug logging is on.
		traceTree();

		Map<Container, GuiItem> nfguis = new HashMap<>();

		List<GuiItem> element = new ArrayList<>(guis.values());
		for (GuiItem guii : element) {
			// Not-freeable items survive, and their links are rebuilt among the survivors only.
			if(!guii.isFreeable()) {
				nfguis.put(guii.getContainer(), guii);
			}
		}

		guis = nfguis;

		buildAllParent();

	}

	/**
	 * Thread not safe, it is a modification of the model.
	 */
	public static void clearAll() {
		// Drops all tracking, including not-freeable items, without freeing anything.
		guis = new HashMap<>();
	}
}

/*
 * Wraps one container tracked by the Guis registry and records which specialised kind it is: table
 * view, attribute editor, basic form, tabbed pane, or otherwise a plain container. It also keeps
 * parent and child links to other tracked items. Guis rebuilds these links with removeRelationShip
 * and updateParent, and updateParent climbs the Swing ancestor chain to the nearest registered
 * container. An item counts as freeable only when neither it nor any linked ancestor is marked not
 * freeable, and free then runs the release steps that match its kind.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gui item added in {@link Guis} registry to track components. Not thread safe (Swing is not thread safe).
 */
public class GuiItem {

	private static final Logger log = LogManager.getLogger(GuiItem.class);

	private String name;
	/**
	 * Final and always the same object as whichever typed field the constructor sets, since those
	 * fields hold this container cast.
	 */
	private final Container container;
	private BasicForm basicForm;
	private AttributeEditor attributeEditor;
    	private GTabbedPane tab;
    	private GuiTableView tableView;


	/**
	 * Stays null until the first addChild, so readers must check it for null.
	 */
	public List<GuiItem> children;

	private GuiItem parent;

	/**
	 * Indicate if the component must be freed or not
	 */
	private boolean isFreeable = true;           

	/**
	 * Type tests run in order (GuiTableView, then AttributeEditor, BasicForm, GTabbedPane) and the
	 * first match wins, so at most one typed field is set. A container matching none of them is
	 * treated as a plain container.
	 */
	public GuiItem(Container container, String name) {
		super();
		this.container = container;
		if(container instanceof GuiTableView) {
			this.tableView = (GuiTableView)container;
		} else if(container instanceof AttributeEditor) {
			this.attributeEditor = (AttributeEditor)container;
		} 
		else if (container instanceof BasicForm)
		{
		  this.basicForm = (BasicForm)container;
		}
		else if (container instanceof GTabbedPane)
		{
		  this.tab = (GTabbedPane)container;
		}
		this.name = name;
	}

	/**
	 * Writes at trace level, and only when debug is enabled for this logger.
	 */
	public static void log(String s) {
		if(log.isDebugEnabled()) {
			log.trace(s);
		}
	}

    /**
     * Builds four spaces per nesting level followed by s; nesting 2 gives eight spaces then s, and
     * nesting 0 gives s alone, because the joining suffix is still appended to an empty stream.
     */
    public static void log(String s, int nesting) {
    	String prefix = IntStream.range(0, nesting)
    		     .mapToObj(i -> "    ")
    		     .collect(Collectors.joining("", "", s));
    		
    	log(prefix);
    }


	/**
	 * Walks depth first, logging each child at depth t and then its own children at t+1.
	 */
	public void _traceTree(int t) {
		if(children != null) {

			for(GuiItem child: children) {
				log(child.toString(), t);
				child._traceTree(t+1);
			}
		}

	}

	/**
	 * Follows only children that are attribute editors, so a non-editor child hides its whole
	 * subtree from this trace.
	 */
	public void _traceAttributeEditorTree(int t) {
		if(children != null) {

			for(GuiItem child: children) {
				if(child.isAttributeEditor()) {
					GuiItem.log(child.toString(), t);
					child._traceAttributeEditorTree(t+1);
				}
			}
		}

	}

	/**
	 * Does no duplicate check, so adding the same item twice lists it twice. The child is not
	 * removed from an earlier parent's list; only its parent pointer moves.
	 */
	public void addChild(GuiItem guii) {
		if(children == null) {
			children = new ArrayList<>();
		}

		children.add(guii);
		guii._setParent(this);
	}

	public boolean isAttributeEditor() {
		return attributeEditor != null;
	}

    public boolean isBasicForm() {
        return basicForm != null;
    }

    public boolean isTabPane() {
    	return tab != null;
    }

    public boolean isTableView() {
    	return tableView != null;
    }

    /**
     * True only for a non-null container that matched none of the specialised types in the
     * constructor.
     */
    public boolean isContainer() {
   	   return container != null && attributeEditor == null && basicForm == null && tab == null  && tableView == null;
    }

    private void removeChild(GuiItem guii) {
    	if(children != null) {
    		children.remove(guii);
    	}

    	guii._setParent(null);
    }

    private void _setParent(GuiItem guii) {
    	this.parent = guii;
    }
    
    /**
     * A null argument detaches this item from its current parent; a non-null one delegates to
     * addChild on the new parent.
     */
    public void setParent(GuiItem guii) {

    	if(guii == null) {
    		if(parent != null) {
    			parent.removeChild(this);
    		}
    	} else {
    		guii.addChild(this);
    	}
    }

	/**
	 * Marks items with a parent as "[Pa]" and orphans as "[Or]", which lets the tree traces
	 * separate roots from attached items.
	 */
	public String toString() {
    	StringBuilder sb = new StringBuilder();
    	if(this.hasParent()) {
    	   sb.append("[Pa] ");
    	} else {
    		sb.append("[Or] ");
    	}
    	sb.append(_toString());
    	
    	return sb.toString();
	}
    
    
    public boolean hasParent() {
    	return parent != null;
    }
    
	private String _toString() {

		if(isAttributeEditor()) {
			return attributeEditor.toString();
		} else
		if(isBasicForm()) {
			return basicForm.toString();
		}
		else if(isTabPane()) {
			return tab.toString();
		}
		else if(isTableView()) {
			return tableView.toString();
		} 
		else		
		if(isContainer()) {
			return  container.toString();
		} else {
		  return "!!!! GUI ITEM WITHOUT gui !!!!"; 	
		}
	}

	/**
	 * Free component in GuiItem. 
	 * <b>Don't call this method if the component is still used. </b>
	 */
	public void free() {

		if(isAttributeEditor()) {
			if(isFreeable()) {
				attributeEditor.setClosing();
				attributeEditor._clearReferences();
				attributeEditor._detachChildren();
			}
		} else if(isBasicForm()) {
            		if(isFreeable()) {
            		   basicForm.setClosing();
            		   basicForm._clearReferences();
            		   basicForm._detachChildren();
            		}                    
            	} else if(isTabPane()) {
				if(isFreeable()) {
					tab.setClosing();
					tab._clearReferences();
				}
			} else if(isTableView()) {
				if(isFreeable()) {
					tableView.setClosing();
					tableView._clearReferences();
					tableView._detachChildren();
				}
			} else if(isContainer()) {
				if(isFreeable()) {
					container.removeAll();
				}
			} 

	}

	/**
	 * Pushes the flag into the wrapped component's isFreeable field and also keeps it locally.
	 * Typed items are later judged by the component's isFreeable(), and plain containers by the
	 * local field.
	 */
	public void setFreeable(boolean freeable) {
        if(isAttributeEditor()) {
            attributeEditor.isFreeable = freeable;
        } else
            if(isBasicForm()) {
                basicForm.isFreeable = freeable;
            } else
                if(isTabPane()) {
                  tab.isFreeable = freeable;
                } else
				if(isTableView()) {
					tableView.isFreeable = freeable;
				}

		this.isFreeable = freeable;
	}

	/**
	 * 
	 * @return <b>tree</b> isFreeable
	 */
	public boolean isFreeable() {

		if(isNotFreeableComponent()) {
			return false;
		}

		GuiItem guii = this.parent;
		while(guii != null) {
			if(guii.isNotFreeableComponent()) {
				return false;
			} else {
				guii = guii.parent;
			}
		}

		return true;
	}

	/**
	 * 
	 * @return true it is not freeable not by another component parent, only local item value
	 */
	private boolean isNotFreeableComponent() {

		// select the element of the GUI item
		if (isAttributeEditor())
		{
		    return !attributeEditor.isFreeable();
		}
		else if (isBasicForm())
		{
		    return !basicForm.isFreeable();
		}
		else if(isTabPane()) {
		    return !tab.isFreeable();
		}
		else if(isTableView()) {
		    return !tableView.isFreeable();
		}

		return !this.isFreeable;

	}

	/**
	 * Delete the parent and children relationship of this item.
	 */
	public void removeRelationShip() {
        	this.parent = null;
        	this.children = null;
	}

	public boolean isHidden() {
		return !container.isVisible();
	}

	public boolean isValid() {
		return container.isValid();
	}

	/**
	 * Every branch passes the container itself, since the typed fields are that same object.
	 * Nothing happens if the item has no container and no typed field.
	 */
	void updateParent(Function<Container, GuiItem> getParent) {


		if(isContainer()) {
			updateParents(getParent, container);
			return;
		}

		if(isBasicForm()) {
			updateParents(getParent, this.container);
			return;
		}

		if(isAttributeEditor()) {
			updateParents(getParent, this.attributeEditor);
			return;
		}

		if(isTableView()) {
			updateParents(getParent, tableView);
			return;
		}

		if(isTabPane()) {
			updateParents(getParent, tab);
			return;
		}

	}

	/**
	 * Starts at the component's Swing parent and climbs until a registered ancestor is found,
	 * skipping unregistered containers in between; if none is found, the item stays an orphan.
	 */
	private void updateParents(Function<Container,GuiItem> getGui, Container ae) {
		GuiItem guiiParent;
		Container parent = ae.getParent();
		while(parent != null) {
			guiiParent = getGui.apply(parent);
			if(guiiParent != null) {
				this.setParent(guiiParent);
				break;
			}
			parent = parent.getParent();
		}
	}
	
	public Container getContainer() {
		return container;
	}

	public AttributeEditor getAttributeEditor() {
		return attributeEditor;
	}

	public GuiItem getParent() {
		return parent;
	}
}

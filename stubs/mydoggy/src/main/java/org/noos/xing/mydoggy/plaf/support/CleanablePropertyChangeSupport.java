// Replaces the docking library's class of the same name, whose jar (1.4.2, the last published) keeps its listeners in
// sun.awt.EventListenerAggregate, a JDK class gone since Java 9. Same members as the jar's class that the library calls;
// it takes precedence because 002_peb declares this module before the library, and start.sh names its jar first.
package org.noos.xing.mydoggy.plaf.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.noos.xing.mydoggy.plaf.cleaner.Cleaner;

/**
 * Property change support with one listener list for all properties and one child support per property name.
 * Listeners are notified in the order they were added; an event whose old and new values are equal is not fired.
 */
public class CleanablePropertyChangeSupport implements Serializable, Cleaner {

	protected Hashtable<String, CleanablePropertyChangeSupport> children;
	protected Object source;
	protected final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();

	public CleanablePropertyChangeSupport(Object source) {
		this.source = Objects.requireNonNull(source);
	}

	/** Removes every listener, also those of each property. */
	public void cleanup() {
		listeners.clear();
		if (children != null)
			children.values().forEach(CleanablePropertyChangeSupport::cleanup);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener instanceof PropertyChangeListenerProxy proxy)
			addPropertyChangeListener(proxy.getPropertyName(), proxy.getListener());
		else if (listener != null)
			listeners.add(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		if (listener == null || propertyName == null)
			return;
		if (children == null)
			children = new Hashtable<>();
		children.computeIfAbsent(propertyName, name -> new CleanablePropertyChangeSupport(source)).addPropertyChangeListener(listener);
	}

	/** The listeners of all properties, followed by each property's listeners wrapped in a proxy naming it. */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		List<PropertyChangeListener> all = new ArrayList<>(listeners);
		if (children != null)
			children.forEach((name, child) -> child.listeners.forEach(l -> all.add(new PropertyChangeListenerProxy(name, l))));
		return all.toArray(new PropertyChangeListener[0]);
	}

	public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
		CleanablePropertyChangeSupport child = children == null || propertyName == null ? null : children.get(propertyName);
		return child == null ? new PropertyChangeListener[0] : child.getPropertyChangeListeners();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listener instanceof PropertyChangeListenerProxy proxy)
			removePropertyChangeListener(proxy.getPropertyName(), proxy.getListener());
		else
			listeners.remove(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		CleanablePropertyChangeSupport child = children == null || propertyName == null ? null : children.get(propertyName);
		if (child != null)
			child.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
	}

	/** @return whether a listener was notified */
	public boolean firePropertyChange(PropertyChangeEvent event) {
		if (event.getOldValue() != null && event.getOldValue().equals(event.getNewValue()))
			return false;
		boolean notified = !listeners.isEmpty();
		listeners.forEach(l -> l.propertyChange(event));
		CleanablePropertyChangeSupport child = children == null || event.getPropertyName() == null ? null : children.get(event.getPropertyName());
		return child != null && child.firePropertyChange(event) || notified;
	}
}

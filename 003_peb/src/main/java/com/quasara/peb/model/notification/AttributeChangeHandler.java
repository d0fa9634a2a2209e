/*
 * Dispatches attribute-change notifications from one shared instance to listeners registered
 * either against a class or against an attribute key. A notify call gathers the class listeners
 * that match the changed object and the attribute listeners (all of them when the attribute is
 * null) into one insertion-ordered set. It then runs them on the Swing event thread in reverse
 * order of collection, with three caches switched on for the duration. Both registries are emptied
 * when the project holder reports that a project has closed, and listeners can be removed one at a
 * time or in bulk.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.services.EcoDesignCache;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class AttributeChangeHandler {

    /**
     * Listeners keyed by attribute object; each set keeps registration order and holds an equal
     * listener only once, and as a Hashtable the map rejects a null attribute key.
     */
    private final Map<Object, LinkedHashSet<AttributeChangeListener>> globListeners = new Hashtable<Object, LinkedHashSet<AttributeChangeListener>>();

    /**
     * Listeners keyed by the exact class of the changed object; assigned in the constructor after
     * the closing hook is registered.
     */
    private Map<Class, LinkedHashSet<AttributeChangeListener>> listeners = null;

    private static final AttributeChangeHandler me = new AttributeChangeHandler();

    private AttributeChangeHandler() {
        // After a project closes, both registries are emptied so listeners registered for that
        // project are not called for the next one.
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new PebProjectHolderListenerAdapter() {
            @Override
            public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
                globListeners.clear();
                listeners.clear();
            }
        });
        listeners = new Hashtable<Class, LinkedHashSet<AttributeChangeListener>>();
    }

    public static AttributeChangeHandler instance() {
        return me;
    }

    /**
     * Adds the listener to the set for clss, creating that set on first use; registering the same
     * listener twice for the same class keeps one entry.
     */
    public void registerAttributeChangeListener(final AttributeChangeListener l, final Class clss) {
        LinkedHashSet<AttributeChangeListener> lst = listeners.get(clss);

        if (lst != null) {
            lst.add(l);
        } else {
            lst = new LinkedHashSet<AttributeChangeListener>();
            lst.add(l);
            listeners.put(clss, lst);
        }

    }

    /**
     * The combined set is built in the caller's thread and is a fresh copy, so registrations made
     * after this point do not affect this notification; a listener reached both by class and by
     * attribute is called once.
     */
    public void notifyAttributeChangeListener(final Object object, final Object attribute) {

        // on rassemble les mise à jour globale et celle par classe dans un seul enorme liste
        final LinkedHashSet<AttributeChangeListener> attributeChangeListeners = new LinkedHashSet<AttributeChangeListener>();

        // on ajoute toutes les classes concerné
        for (final Class clss : listeners.keySet()) {
            // A null object matches no class listener, so only attribute listeners can be reached.
            if (object != null) {
                // Class listeners match on the exact runtime class, so a listener registered for a
                // superclass is not called for an instance of a named subclass.
                if (clss.equals(object.getClass())) {
                    attributeChangeListeners.addAll(listeners.get(clss));
                }
                // Anonymous classes are the exception: an anonymous instance whose class extends
                // or implements clss also reaches that class's listeners.
                if (object.getClass().isAnonymousClass() && clss.isAssignableFrom(object.getClass())) {
                    attributeChangeListeners.addAll(listeners.get(clss));
                }
            }
        }

        // on ajoute les globaux
        if (attribute == null) {
            // A null attribute means every attribute listener is called, whatever key it
            // registered with.
            for (final Object o : globListeners.keySet()) {
                attributeChangeListeners.addAll(globListeners.get(o));
            }
        } else {
            final LinkedHashSet<AttributeChangeListener> list = globListeners.get(attribute);

            if (list != null) {
                attributeChangeListeners.addAll(list);
            }
        }

        // on lance les évènements sur l'interface graphique si besoin
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                // The three caches are enabled only while listeners run. An exception from a
                // listener still reaches the disabling below.
                AttributeDependencyCache.setEnabled(true);
                EcoDesignCache.setEnabled(true);
                ConnectionCache.setEnabled(true);
                try {
                final LinkedList<AttributeChangeListener> list = new LinkedList<AttributeChangeListener>(attributeChangeListeners);

                // Calls run from last collected to first: with class listeners A then B and
                // attribute listener C collected, the order is C, B, A.
                final Iterator<AttributeChangeListener> itr = list.descendingIterator();
                while (itr.hasNext()) {
                    AttributeChangeListener listener = itr.next();
                    listener.attributeChanged(object, attribute);
                }
                } finally {
                AttributeDependencyCache.setEnabled(false);
                EcoDesignCache.setEnabled(false);
                ConnectionCache.setEnabled(false);
                }
            }
        });
    }

    /**
     * Same as the class overload but keyed by the attribute; the overload is chosen by the static
     * type of the second argument, so a Class passed through an Object variable registers here.
     */
    public void registerAttributeChangeListener(final AttributeChangeListener l, final Object attribute) {
        LinkedHashSet<AttributeChangeListener> lst = globListeners.get(attribute);

        if (lst != null) {
            lst.add(l);
        } else {
            lst = new LinkedHashSet<AttributeChangeListener>();
            lst.add(l);
            globListeners.put(attribute, lst);
        }
    }

    /**
     * Removes the listener by identity from every set in both registries; a null listener does
     * nothing, and sets left empty stay in the maps.
     */
    public void removeAttributeChangeHandler(AttributeChangeListener l) {
        if (l != null) {

            // globlistener
            for (final Set<AttributeChangeListener> list : globListeners.values()) {

                final Iterator<AttributeChangeListener> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final AttributeChangeListener attributeChangeListener = iterator.next();
                    if (attributeChangeListener == l) {
                        iterator.remove();
                    }
                }
            }

            // listener par classe
            for (final Set<AttributeChangeListener> list : listeners.values()) {

                final Iterator<AttributeChangeListener> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final AttributeChangeListener attributeChangeListener = iterator.next();
                    if (attributeChangeListener == l) {
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * retire tous les attributes ChangeListener (sauf ceux provenant d'un dialog ou l'on ne connait pas le JDialog)
     */
    public void removeAllAttributeChangeHandler() {

        // globlistener
        for (final Set<AttributeChangeListener> list : globListeners.values()) {
            // Removal goes through the iterator so the set can shrink while it is walked; emptied
            // sets remain as map entries.
            final Iterator<AttributeChangeListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                final AttributeChangeListener attributeChangeListener = iterator.next();
                if (!SwingUtil.isInsideShowingJDialog(attributeChangeListener)) {
                    iterator.remove();
                }
            }
        }

        // listener par classe
        for (final Set<AttributeChangeListener> list : listeners.values()) {
            final Iterator<AttributeChangeListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                final AttributeChangeListener attributeChangeListener = iterator.next();
                if (!SwingUtil.isInsideShowingJDialog(attributeChangeListener)) {
                    iterator.remove();
                }
            }
        }
    }
}

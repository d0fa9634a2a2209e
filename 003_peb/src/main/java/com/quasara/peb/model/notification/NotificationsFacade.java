/*
 * Routes model change notifications to observers registered per class, and forwards child-change
 * notices to an element's context holders. notify looks up observers for the subject's runtime
 * class and, when none are registered there, walks up the superclass chain until a class with a
 * deque is found; only that deque's observers run. Observers that are member classes of one of the
 * four cache classes are put at the front of their deque so they run before the rest. The static
 * notifyChildObserver overloads bypass the registry and call each IChildObserver context holder of
 * an AbstractElement.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.services.EcoDesignCache;
import com.quasara.peb.model.util.cache.AbstractElementUtilCache;
import com.quasara.peb.model.versionning.CommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import lombok.NonNull;

public class NotificationsFacade {

    private static NotificationsFacade instance;

    static {
        instance = new NotificationsFacade();
    }

    /**
     * A concurrent map of per-class deques; the deque allows insertion at the front for cache
     * observers, and its iterator tolerates concurrent adds and removes.
     */
    private Map<Class, LinkedBlockingDeque<ModelObserver>> modelListeners;
    /**
     * Classes whose member-class observers are served first; the list is filled once at class
     * load.
     */
    private static final List<Class<?>> cachingClasses;

    static {
        cachingClasses = new ArrayList<Class<?>>();
        cachingClasses.add(AbstractElementUtilCache.class);
        cachingClasses.add(AttributeDependencyCache.class);
        cachingClasses.add(EcoDesignCache.class);
        cachingClasses.add(ConnectionCache.class);
    }

    public static NotificationsFacade getInstance() {
        return instance;
    }

    private NotificationsFacade() {
        this.modelListeners = new ConcurrentHashMap<Class, LinkedBlockingDeque<ModelObserver>>();
    }

    public <T, E extends T> void addObserver(ModelObserver<T> observer, Class<E> type) {
        // The first observer for a type starts a new deque wherever it was declared; later
        // observers are placed by their declaring class.
        if (!this.modelListeners.containsKey(type)) {
            final LinkedBlockingDeque<ModelObserver> list = new LinkedBlockingDeque<ModelObserver>();
            list.add(observer);
            this.modelListeners.put(type, list);
        } else {
            // Front placement needs the observer's class to be declared directly inside a cache
            // class; for any other observer getDeclaringClass yields another class or null, and
            // the observer is appended.
            final Class<?> declaringClass = observer.getClass().getDeclaringClass();
            if (cachingClasses.contains(declaringClass)) {
                this.modelListeners.get(type).addFirst(observer);
            } else {
                this.modelListeners.get(type).add(observer);
            }
        }
    }

    public <T> void notify(T subject) {
        if (subject != null) {
            notifyObserversForClass(subject, subject.getClass());
        }
    }

    /**
     * Example: with observers registered only for AbstractElement, notifying an instance of a
     * subclass finds no deque for the subclass and tries each superclass in turn until
     * AbstractElement's deque is found. If both the subclass and AbstractElement had observers,
     * only the subclass ones would run. Interfaces are never consulted, and the search ends once
     * Object has been checked.
     */
    private <T> void notifyObserversForClass(T subject, @NonNull Class<?> subjectClass) {
        final LinkedBlockingDeque<ModelObserver> observers = this.modelListeners.get(subjectClass);
        // A deque emptied by removals still counts as found, so it stops the upward search.
        if (observers != null) {
            observers.forEach(observer -> observer.updateObject(subject));
        } else {
            final Class<?> superclass = subjectClass.getSuperclass();
            if (superclass != null) {
                notifyObserversForClass(subject, superclass);
            }
        }
    }

    public void addToDeferredNotifications(Object subject) {
        CommandListener.getInstance().addToDeferredNotifications(subject);
    }

    /**
     * Removes the observer only from the deque of exactly subjectClass; removeAllObserver drops it
     * from every type.
     */
    public <T> void removeObserver(ModelObserver<T> observer, Class<T> subjectClass) {
        final LinkedBlockingDeque<ModelObserver> observers = this.modelListeners.get(subjectClass);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public <T> void removeAllObserver(ModelObserver<T> observer) {
        for (Class cls : this.modelListeners.keySet()) {
            final LinkedBlockingDeque<ModelObserver> observers = this.modelListeners.get(cls);
            if (observers != null) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Tente de notifier sur les observers si l'object passe en parametre est un IEPBDElement, appel l'autre methode qui permet
     * ensuite local de gerer la notification.
     */
    public static void notifyChildObserver(Object o) {
        // EPBD elements are notified with Source.EPBD and all others with a null source; neither
        // call carries an attribute key or value.
        if (o instanceof IEPBDElement) {
            // The cast to IElementAttributes selects the key overload over the String one, which a
            // bare null would make ambiguous.
            notifyChildObserver(o, (IElementAttributes) null, null, Source.EPBD);
        } else {
            notifyChildObserver(o, (IElementAttributes) null, null, null);
        }
    }

    /**
     * Notifie tout les Observer de l'object passe en parametre.
     *
     * @param o
     * @param key
     * @param value
     * @param source
     */
    public static void notifyChildObserver(Object o, IElementAttributes key, Object value, Source source) {
        // Objects that are not an AbstractElement produce no notification.
        if (o instanceof AbstractElement) {
            for (IChildObserver childObserver : ((AbstractElement)o).getContextHolders(IChildObserver.class)) {
                childObserver.notifyChildChanged((AbstractElement)o,key,value,source);
            }
        }
    }

    /**
     * Same dispatch as the key overload, but the attribute is identified by name.
     */
    public static void notifyChildObserver(Object o, String attrName, Object value, Source source) {
        if (o instanceof AbstractElement) {
            AbstractElement ae = (AbstractElement) o;
            for (IChildObserver childObserver : ae.getContextHolders(IChildObserver.class)) {
                childObserver.notifyChildChanged((AbstractElement) o, attrName, value, source);
            }
        }
    }
}

/*
 * Holds a list of filters and runs them over lists of elements for the tree. applyFilter copies
 * the incoming list, keeps the filters whose accept matches the class of its first item, and lets
 * each prune the copy in turn against the origin element. isElementVisible wraps one element in
 * such a list, with its enclosing volume as origin. setPositionFilter replaces any earlier
 * position filter, so at most one is kept.
 */
package com.quasara.peb.ui.swing.tree.filter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterEngine {
    private List<Filter> filters;

    public FilterEngine() {
        filters = new ArrayList<>();
    }

    public boolean isElementVisible(AbstractElement element) {
        if (element == null) {
            return false;
        }

        List<AbstractElement> list = new ArrayList<>();
        list.add(element);
        // The origin is the protected volume holding the element, else the unprotected one; with
        // neither, the element counts as hidden.
        AbstractEnvelope envelope = (AbstractEnvelope) element.getOneContextHolder(ProtectedVolume.class);

        if (envelope == null) {
            envelope = (AbstractEnvelope) element.getOneContextHolder(UnProtectedVolume.class);
        }
        if (envelope == null) {
            return false;
        }

        return !applyFilter(envelope, list).isEmpty();
    }

    /**
     * Cette fonction filtre une liste d'éléments à partir d'un élément énergétique
     * @param origin
     * @param originalList
     * @param <T>
     * @return la liste filtrée selon l'élément
     */
    public <T> List<T> applyFilter(AbstractElement origin, List<T> originalList) {
        // Filters prune this copy, so the caller's list is left unchanged.
        List<T> res = new ArrayList<>(originalList);
        List<Filter> applicableFilter = new ArrayList<>();

        // On ne vérifie que le premier élément
        Iterator<T> iterator = originalList.iterator();
        // Only the first item's class selects filters, so every item is treated as that class; an
        // empty list returns an empty copy.
        if (iterator.hasNext()) {
            T t = iterator.next();
            for (Filter filter : filters) {
                if (filter.accept(t.getClass())) {
                    applicableFilter.add(filter);
                }
            }
        }

        for (Filter filter : applicableFilter) {
            filter.applyFilter(origin, res);
        }

        return res;
    }

    public void setPositionFilter(AbstractElement element, ParoiRole.Position position) {
        // Supprime ceux qui existaient déjà
        Iterator<Filter> iter = filters.iterator();
        while (iter.hasNext()) {
            if (iter.next() instanceof PositionFilter) {
                iter.remove();
            }
        }
        PositionFilter filter = new PositionFilter(element, position);
        filters.add(filter);
    }
}

/*
 * Holds a project's project systems in one list and returns them ordered by type. A static class
 * list fixes the order as Heating, Ecs, Combilus, then Cooling, and every read sorts a fresh copy
 * by each system's index in it. The type-named add and remove methods all delegate to the shared
 * pair. Operations are passed to every stored system.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.Messages;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("java:S1213")
public class ProjectSystems extends AbstractElement {

    /**
     * Kept in insertion order; duplicates are not checked.
     */
    private List<ProjectSystem> projectSystems = new ArrayList<>();

    @Transient
    @XStreamOmitField
    private static List<Class> systemsClassList = new ArrayList<>();

    static {
        systemsClassList.add(HeatingProjectSystem.class);
        systemsClassList.add(EcsProjectSystem.class);
        systemsClassList.add(CombilusProjectSystem.class);
        systemsClassList.add(CoolingProjectSystem.class);
    }

    public void addProjectSystem(final ProjectSystem projectSystem) {
        projectSystems.add(projectSystem);
    }

    public void removeProjectSystem(final ProjectSystem projectSystem) {
        projectSystems.remove(projectSystem);
    }

    public List<ProjectSystem> getProjectSystems() {
        if (projectSystems == null) {
            projectSystems = new ArrayList<>();
        }
        //Reorder the list with systemsClassList
        final List<ProjectSystem> toReturn = new ArrayList<>(projectSystems);
        // The sort is stable, so systems of one class keep insertion order, and an unlisted class
        // gets index -1 and comes first. Example: stored [Cooling, Heating] comes back as
        // [Heating, Cooling].
        toReturn.sort(Comparator.comparingInt(s -> systemsClassList.indexOf(s.getClass())));
        return toReturn;
    }

    public <T extends ProjectSystem> List<T> getProjectSystems(final Class<T> clazz) {
        final List<T> toReturn = new ArrayList<>();
        for (final ProjectSystem projectSystem : getProjectSystems()) {
            // Exact class match: unlike the producer lookup, subclasses of clazz are left out.
            if (clazz.equals(projectSystem.getClass())) {
                toReturn.add((T) projectSystem);
            }
        }
        return toReturn;
    }

    public static List<Class> getSystemsClassList() {
        return systemsClassList;
    }

    @Override
    public String getName() {
        // The name is a fixed localized text, not a stored value.
        return Messages.getString("ProjectSystems");
    }

    @Override
    public Object doOperation(final Operation operation, final Object... params) {
        final Object ret = super.doOperation(operation, params);
        // Operations are applied to the stored field, not to a sorted copy.
        doOperationOnCollection(operation, ret, projectSystems);
        return ret;
    }

    public void addEcsProjectSystem(final EcsProjectSystem ecsProjectSystem) {
        addProjectSystem(ecsProjectSystem);
    }

    public void remove(final EcsProjectSystem ecsProjectSystem) {
        removeProjectSystem(ecsProjectSystem);
    }

    public void addHeatingProjectSystem(final HeatingProjectSystem heatingProjectSystem) {
        addProjectSystem(heatingProjectSystem);
    }

    public void remove(final HeatingProjectSystem heatingProjectSystem) {
        removeProjectSystem(heatingProjectSystem);
    }

    public void addCoolingProjectSystem(final CoolingProjectSystem coolingProjectSystem) {
        addProjectSystem(coolingProjectSystem);
    }

    public void remove(final CoolingProjectSystem coolingProjectSystem) {
        removeProjectSystem(coolingProjectSystem);
    }

    public void addCombilusProjectSystem(final CombilusProjectSystem combilusProjectSystem) {
        addProjectSystem(combilusProjectSystem);
    }

    public void remove(final CombilusProjectSystem combilusProjectSystem) {
        removeProjectSystem(combilusProjectSystem);
    }

}

/*
 * Lists the buildings held directly by a Plot or a Project, the two ancestors it supports; any
 * other element gives an empty list.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEFinderBuilding extends AEFinder<Building>
{
    protected Class[] supportedClasses = new Class[]{Plot.class, Project.class};
    /**
     * Empty, so rejects returns false for every class.
     */
    protected Class[] rejectedClasses = new Class[]{};
    protected static Logger log = LogManager.getLogger(AEFinderBuilding.class);

    public AEFinderBuilding()
    {
    }

    @Override
    public boolean supports(Class clazz)
    {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz)
    {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<Building> getList(IContextHolder element)
    {
        List<Building> list = new ArrayList<>();

        // Buildings are copied in the order getBuildings returns them, with no deduplication.
        if (element instanceof Plot plot)
        {
            list.addAll(plot.getBuildings());
        }
        else if (element instanceof Project project)
        {
            list.addAll(project.getBuildings());
        }

        return list;
    }
}

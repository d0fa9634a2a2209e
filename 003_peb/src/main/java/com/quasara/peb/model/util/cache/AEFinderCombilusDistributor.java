/*
 * Finds combilus distributors under a Project or one of its project systems, and claims to support
 * those ancestors only when the systems-2017 model is active. From a Project it recurses into each
 * project system listed under the technical equipments node. From a ProjectSystem it filters all
 * distributors by type. Order follows the project systems and then their distributors, with no
 * deduplication.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AEFinderCombilusDistributor extends AEFinder<CombilusDistributor>
{
    protected Class[] supportedClasses = new Class[]{Project.class, ProjectSystem.class};
    protected Class[] rejectedClasses = new Class[]{};

    public AEFinderCombilusDistributor()
    {

    }

    @Override
    public boolean supports(Class clazz)
    {
        // When the systems-2017 flag is off, every class is unsupported, including Project and
        // ProjectSystem.
        if (VersionDependantValues.getInstance().isSystems2017())
        {
            return Arrays.asList(supportedClasses).contains(clazz);
        }
        return false;
    }

    @Override
    public boolean rejects(Class clazz)
    {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<CombilusDistributor> getList(IContextHolder element)
    {
        List<CombilusDistributor> list = new ArrayList<>();
        // getList does not check the systems-2017 flag itself; it walks whatever it is given.
        if (element instanceof Project project)
        {
            for (ProjectSystem projectSystem : project.getProjectTechnicalEquipmentsNode().getProjectSystems().getProjectSystems())
            {
                list.addAll(getList(projectSystem));
            }
        }
        else if (element instanceof ProjectSystem projectSystem)
        {
            for (Distributor distributor : projectSystem.getAllDistributors())
            {
                if (distributor instanceof CombilusDistributor)
                {
                    list.add((CombilusDistributor) distributor);
                }
            }
        }

        return list;
    }
}

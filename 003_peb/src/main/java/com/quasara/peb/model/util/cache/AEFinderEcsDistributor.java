/*
 * Returns the ECS distributors reachable from a Project or a ProjectSystem, and supports those two
 * ancestors only under the systems-2017 model. A Project fans out to each of its project systems
 * by recursion. A ProjectSystem keeps the distributors that match EcsDistributor through a pattern
 * match. The list keeps walk order and is empty for unhandled element types.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AEFinderEcsDistributor extends AEFinder<EcsDistributor>
{
    protected Class[] supportedClasses = new Class[]{Project.class, ProjectSystem.class};
    /**
     * Nothing is rejected, so rejects is false for any class.
     */
    protected Class[] rejectedClasses = new Class[]{};

    public AEFinderEcsDistributor()
    {

    }

    @Override
    public boolean supports(Class clazz)
    {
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
    public List<EcsDistributor> getList(IContextHolder element)
    {
        List<EcsDistributor> list = new ArrayList<>();
        if (element instanceof Project project)
        {
            for (ProjectSystem projectSystem : project.getProjectTechnicalEquipmentsNode().getProjectSystems().getProjectSystems())
            {
                list.addAll(getList(projectSystem));
            }
        }
        else if (element instanceof ProjectSystem projectSystem)
        {
            // Distributors of other kinds, such as cooling distributors, are skipped.
            for (Distributor distributor : projectSystem.getAllDistributors())
            {
                if (distributor instanceof EcsDistributor ecsDistributor)
                {
                    list.add(ecsDistributor);
                }
            }
        }

        return list;
    }
}

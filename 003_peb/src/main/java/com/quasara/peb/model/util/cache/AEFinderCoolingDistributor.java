/*
 * Collects the cooling distributors below a Project or a ProjectSystem, supporting either ancestor
 * only while VersionDependantValues reports the systems-2017 model. A Project is expanded into the
 * project systems under its technical equipments node, each handled by a recursive call. A
 * ProjectSystem contributes those of its distributors that are CoolingDistributor instances. The
 * result keeps walk order and is empty for element types of any other kind.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEFinderCoolingDistributor extends AEFinder<CoolingDistributor>
{
    protected Class[] supportedClasses = new Class[]{Project.class, ProjectSystem.class};
    protected Class[] rejectedClasses = new Class[]{};
    protected static Logger log = LogManager.getLogger(AEFinderCoolingDistributor.class);

    public AEFinderCoolingDistributor()
    {

    }

    @Override
    public boolean supports(Class clazz)
    {
        // Any class, even a listed one, is unsupported while the systems-2017 flag is false.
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
    public List<CoolingDistributor> getList(IContextHolder element)
    {
        List<CoolingDistributor> list = new ArrayList<>();
        if (element instanceof Project project)
        {
            // The chain of getters is followed without null checks, so each node along it must be
            // present.
            for (ProjectSystem projectSystem : project.getProjectTechnicalEquipmentsNode().getProjectSystems().getProjectSystems())
            {
                list.addAll(getList(projectSystem));
            }
        }
        else if (element instanceof ProjectSystem projectSystem)
        {
            for (Distributor distributor : projectSystem.getAllDistributors())
            {
                if (distributor instanceof CoolingDistributor)
                {
                    list.add((CoolingDistributor) distributor);
                }
            }
        }

        return list;
    }
}

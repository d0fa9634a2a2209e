/*
 * Models a distribution point of a project system that owns one pipe network, one storage and a
 * list of circulator pumps, each created empty on first access. doOperation passes an operation
 * from the distributor to its pipe network, its pumps and the elements directly connected on its
 * incoming side. Name, label and display element come from the owning ProjectSystem when the
 * distributor is primary, and from a connected combilus container otherwise. Subclasses supply the
 * connection rules and withPipeNetwork, which decides the non-mandatory branch of doOperation for
 * EcsDistributor.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ICustomTreeLabel;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.ProjectSystemStorageContainer;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Distributor
                     extends AbstractElement
                     implements 
                        IConnectable,
                        ICustomTreeLabel,
                        CirculationPipeContainer,
                        CirculatorPumpContainer,
                        ProjectSystemStorageContainer,
                        IElement {

	/**
	 * Created by getCirculatorPumps on first read and null until then, or again after
	 * setCirculatorPumps(null), so read it through the getter.
	 */
	protected List<CirculatorPump> circulatorPumps; // output
	protected PipeNetwork pipeNetwork; // output
	protected ProjectSystemStorage projectSystemStorage; // output
    protected boolean primary;
    
    public Distributor() {
        primary = true;
    }
    
    public Distributor(boolean isPrimary) {
        primary = isPrimary;
    }
    
    /**
     *  @return {Boolean} true if the element is a Distributor
     */
    @Override
    public boolean isDistributor() { return true; }

    /**
     * @return {List<CirculatorPump>} the CirculatorPumps of this distributor, created empty if absent
     */
    @Override
    public List<CirculatorPump> getCirculatorPumps() {
        // Creating the list here means add and remove never see null, and callers get the live
        // list, so changes made through it change the distributor.
        if(circulatorPumps == null) {
            circulatorPumps = new ArrayList<>();
        }
        return circulatorPumps;
    }

    /**
     * Sets the list of CirculatorPumps of this distributor
     * @param circulatorPumps list of CirculatorPump to set
     */
    public void setCirculatorPumps(List<CirculatorPump> circulatorPumps) {
        this.circulatorPumps = circulatorPumps;
    }

    @Override
    public void addCirculatorPump(CirculatorPump circulatorPump) {
        getCirculatorPumps().add(circulatorPump);
    }

    @Override
    public boolean remove(CirculatorPump circulatorPump) {
        return getCirculatorPumps().remove(circulatorPump);
    }

    @Override
    public boolean isApplicableForPumpInsulation() {
        return true;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Mandatory operations always reach the pipe network and pumps. Other operations skip them
        // only for an EcsDistributor whose withPipeNetwork is false, such as a secondary one
        // without the circulation-pipe attribute set to true. Every other distributor type passes
        // through the instanceof test, whatever its own withPipeNetwork returns.
        if (operation.isMandatory()) {
            doOperationOnElement(operation, ret, getPipeNetwork());
            doOperationOnCollection(operation, ret, getCirculatorPumps());
        } else if (!(this instanceof EcsDistributor) || withPipeNetwork()){
            doOperationOnElement(operation, ret, getPipeNetwork());
            doOperationOnCollection(operation, ret, getCirculatorPumps());
        }
        // Whichever branch ran, the operation also goes to the directly connected incoming
        // elements.
        ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
        doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
        return ret;
    }


    /**
     * @return The {@link ProjectSystemStorage} associated to this distributor.
     */
    public ProjectSystemStorage getStorage() {
        if(projectSystemStorage == null) {
            projectSystemStorage = new ProjectSystemStorage();
        }

        return projectSystemStorage;
    }

    /**
     * @return The {@link PipeNetwork} associated to this distributor.
     */
    public PipeNetwork getPipeNetwork() {
        if(pipeNetwork == null) {
            pipeNetwork = new PipeNetwork();
        }

        return pipeNetwork;
    }

    /**
     * Getter over the ProjectSystem of the Distributor
     * @return {ProjectSystem}
     */
    public ProjectSystem getProjectSystem() {
        return getOneContextHolder(ProjectSystem.class);
    }

    @Override
    public List<ProjectSystemStorage> getProjectSystemStorages() {
        // Collections.singletonList is immutable, so replace the storage through
        // addProjectSystemStorage rather than adding to this list.
        return Collections.singletonList(getStorage());
    }

    @Override
    public void addProjectSystemStorage(ProjectSystemStorage projectSystemStorage) {
        this.projectSystemStorage = projectSystemStorage;
    }

    @Override
    public boolean remove(ProjectSystemStorage projectSystemStorage) {
        // Removal is refused, so the distributor keeps exactly one storage.
        return false;
    }
    
    @Override
    public List<PipeNetwork> getPipeNetworks() {
    	if(pipeNetwork == null) {
    		pipeNetwork = new PipeNetwork();
    	}
        return Collections.singletonList(pipeNetwork);
    }

    @Override
    public void addPipeNetwork(PipeNetwork circulationPipe) {
        // Replaces the only pipe network; remove below always returns false.
        pipeNetwork = circulationPipe;
    }

    @Override
    public boolean remove(PipeNetwork circulationPipe) {
        return false;
    }

    @Override
    public Boolean withPipeNetwork() {
        return false;
    }

    public void setPipeNetwork(PipeNetwork pipeNetwork) {
        this.pipeNetwork = pipeNetwork;
    }
    
    public boolean isPrimary() {
        return primary;
    }
    
    public boolean isPumpEncodingNeeded() {
        return false;
    }
    
    public boolean isConnectedToCombilusDistributor() {
        // Passing CombilusDistributor.class limits the connection service to that type, and
        // getAllConnectedElementsIn is used rather than the direct variant.
        return !getProjectConnectionsService(CombilusDistributor.class).getAllConnectedElementsIn().isEmpty();
    }
    
    public List<CombilusExchangerDistributorContainer> getConnectedCombilusExchangerDistributorContainers() {
        return getProjectConnectionsService().getDirectConnectedElementsIn(CombilusExchangerDistributorContainer.class);
    }
    
    public boolean isOnlyPEN() {
        // False for a non-heating system or when no ProjectSystem holds this distributor, since
        // null fails instanceof.
        if (getProjectSystem() instanceof HeatingProjectSystem) {
            return ((HeatingProjectSystem) getProjectSystem()).isOnlyPEN();
        }
        return false;
    }
    
    public boolean isOnlyPER() {
        if (getProjectSystem() instanceof HeatingProjectSystem) {
            return ((HeatingProjectSystem) getProjectSystem()).isOnlyPER();
        }
        return false;
    }

    @Override
    public String getName() {
        // A primary distributor takes its system's name; a secondary one, or a primary one without
        // a system, keeps its own.
        if (isPrimary() && getProjectSystem() != null) {
            return getProjectSystem().getName();
        }
        return super.getName();
    }

    @Override
    public String getLabel() {
        // Primary: the system label, or the own name when there is no system. Secondary: the
        // localized text for key Secondary, then " - ", then the name, so a secondary named D2
        // ends in " - D2".
        return isPrimary() ? (getProjectSystem() != null ? getProjectSystem().getLabel() : getName()) : Messages.getString("Secondary") + " - " + getName(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IContextHolder getDisplayElement() {
        // Order tried: the primary's system display element, then the first directly connected
        // combilus container, then the inherited default.
        if (isPrimary() && getProjectSystem() != null) {
            return getProjectSystem().getDisplayElement();
        }

        List<CombilusExchangerDistributorContainer> connectedCombilusExchangerDistributorContainers = getConnectedCombilusExchangerDistributorContainers();
        if (!connectedCombilusExchangerDistributorContainers.isEmpty()) {
            return connectedCombilusExchangerDistributorContainers.get(0).getDisplayElement();
        }
        return super.getDisplayElement();
    }
    
    public DistributorService getService(ServiceOptions... serviceOptions) {
        return new DistributorService(this, serviceOptions);
    }

    @Override
    public boolean isSharedTechnicalSystemsElement() {
        return false;
    }

    private boolean hasSegment() {
        // getPipeNetwork creates an empty network when absent, so a distributor without a network
        // reports false instead of failing.
        return !getPipeNetwork().getSegments().isEmpty();
    }

    /**
     * Own segments are checked first, so no ProjectSystem is needed when they exist; past that
     * point getProjectSystem must not be null. A primary then checks the secondaries, and a
     * secondary checks the primary and the secondaries.
     */
    public boolean hasSegmentInDistributorFamily() {
        if(hasSegment()){
            return true;
        }

        ProjectSystem projectSystem = getProjectSystem();

        if(isPrimary()){
            return projectSystem.getSecondaryDistributors().stream()
                    .anyMatch(d -> d.hasSegment());
        } else {
            return projectSystem.getPrimaryDistributor().hasSegment()
                    || projectSystem.getSecondaryDistributors().stream()
                    .anyMatch(d -> d.hasSegment());
        }

    }
}

/*
 * Performs undoable edits on the project model: buildings, envelopes, volumes, technical
 * installations, producers, distributors, exchangers and project systems. Each public mutator
 * wraps its change in an anonymous command passed to the shared ActionsFacade, so execute applies
 * the edit and undo reverses it. State that undo needs, such as the removed element's parent or a
 * model cleaner, is kept in command fields that execute fills. After most changes the code
 * rebuilds the K volume through VolumeKServices, notifies NotificationsFacade at once or deferred,
 * and asks RequestDisplayHandler to show an element. Removal entry points check the last-element
 * rule and confirm through Swing dialogs, and multi-step edits sit between startTransaction and a
 * commitTransaction in a finally block.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.commands.SimpleAbstractElementCommand;
import com.quasara.peb.model.commands.VolumeCommand;
import com.quasara.peb.model.composite.OperationCleanModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.util.Messages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses must assign model before calling any method here: every command reads it, and the
 * empty constructor leaves it null.
 */
public abstract class AbstractController {
	
	/**
	 * Records a missing display parent after an envelope removal, a parent for which no systems
	 * can be generated, and wall positions that cannot be flipped.
	 */
	private static final Logger log = LogManager.getLogger(AbstractController.class);
	
	protected EnergyStructureModel model;
	/**
	 * One ActionsFacade is shared by all controllers, so every command and transaction opened here
	 * lands in the same undo history.
	 */
	public static ActionsFacade actions = ActionsFacade.instance();
	
	public AbstractController() {
		
	}

	
	/**
	 * Execute registers the building, creates its functional part entry and generates its systems.
	 * Undo unwinds in reverse order, removing the functional part first and then the building, and
	 * rebuilds the K volume.
	 */
	public void addBuilding(final Building b) {
		actions.addCommand(new CommandAndDisplay(model.getProject(),Messages.getString("Undoable.addBuilding", new Object[]{ b })) {
			@Override 
			public void execute() {			 
				model.addBuilding(b);
				model.addFunctionalPart(b);
				SystemFactory.generateSystemsForBuilding(b, true);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			@Override 
			public void undo() {  
				model.removeFunctionalPart(b);
				model.removeBuilding(b);
				VolumeKServices.constructKvolume();
				// Undo reports the building to ContextEventHandler as deleted and requests a
				// display; execute does neither.
				ContextEventHandler.instance().notifyDeletion(b);
				NotificationsFacade.getInstance().notify(model.getProject());
				requestDisplay();
			}
		});	
	}
	
	/**
	 * Interactive variant: refusals and the confirmation question are shown in dialogs.
	 */
	public void removeBuilding(final Building b) {
		removeBuilding(b, true);
	}

    /**
     * Returns an error text when removal is refused because the building is the project's only one
     * or the primary one. Returns an empty string when the user declines or the command was
     * queued. With showPopup false no dialog appears and no confirmation is asked, so callers such
     * as removeEnvelope must confirm first.
     */
    public String removeBuilding(final Building buildingToRemove, boolean showPopup){
        String errorMessage;
        String[] options;
        String messag;
        
        // The last-building check runs before the primary check, so a project whose single
        // building is primary reports the last-element error.
        if (buildingToRemove.getProject().getBuildings().size() == 1)  {
            errorMessage = Messages.getError("cannot_remove_last_element", new Object[] {Messages.getString("Building")});
            if (showPopup) JOptionPane.showMessageDialog(null, errorMessage);
            return errorMessage;
        }
        else if (buildingToRemove.isPrimary()){
            errorMessage = Messages.getError("cannot_remove_primary_building", new Object[] {Messages.getString("Building")});
            if (showPopup) JOptionPane.showMessageDialog(null, errorMessage);
            return errorMessage;
        }
        else if (showPopup) {
            options = new String[] {Messages.getString("yes"),Messages.getString("no")};
            messag = Messages.getString("DeleteBuildingWarning") + " " + buildingToRemove.getName();
            // The default button is options[1], the "no" label. Closing the dialog also returns a
            // value other than YES_OPTION, so it cancels too.
            int reply = JOptionPane.showOptionDialog(null, messag, Messages.getString("DeleteBuildingWarningTitle"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,options,options[1]);
            if (reply != JOptionPane.YES_OPTION) return "";
        }
        

        
        actions.addCommand(new CommandAndDisplay(model.getProject(), Messages.getString("Undoable.addBuilding", new Object[]{ buildingToRemove })) {
            // Created in execute and read by undo, so undo relies on execute having run first.
            // Undo calls restoreModel on the same instance that ran cleanModel.
            OperationCleanModel cleaner;
            @Override
            public void execute() {			
                model.removeBuilding(buildingToRemove);
                // Runs before OperationCleanModel is constructed, so the cleaner is built on a
                // project that already lacks the building and has its K volume rebuilt.
                VolumeKServices.constructKvolume();
                
                cleaner = new OperationCleanModel(model.getProject());
                cleaner.cleanModel();
                
                model.cleanConnectableList(buildingToRemove);
                ContextEventHandler.instance().notifyDeletion(buildingToRemove);
                
                NotificationsFacade.getInstance().notify(model.getProject());
                requestDisplay();
            }
            
            @Override
            public void undo() { 
                model.addBuilding(buildingToRemove);
                        
                VolumeKServices.constructKvolume();
                        
                cleaner.restoreModel();
                
                NotificationsFacade.getInstance().notify(model.getProject());
                requestDisplay();
            }
        });

        return "";
    }


	/**
	 * Replaces the model's project outside the undo stack, so this change cannot be undone.
	 * Listeners are then notified with the project the model now holds.
	 */
	public void setProject(Project p) {
		model.setProject(p);
		NotificationsFacade.getInstance().notify(model.getProject());
	}
	
	/**
	 * The command is bound to functionalPart. Its description names the part, the volume and the
	 * localized name of the volume's concrete class.
	 */
	public void addVolume(final FunctionalPart functionalPart, final Volume v) {
		actions.addCommand(new CommandAndDisplay(functionalPart, 
				Messages.getString("Undoable.addElem", 
				    new Object[]{ functionalPart, v, Messages.getString(v.getClass().getSimpleName())})) {
			@Override public void execute() {
				model.addVolume(functionalPart,v);
				VolumeKServices.constructKvolume();
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			@Override public void undo() {
				model.removeVolume(v);
				VolumeKServices.constructKvolume();
				NotificationsFacade.getInstance().notify(model.getProject());
				// Only undo requests a display of the owning part; execute relies on the project
				// notification alone.
				RequestDisplayHandler.getInstance().requestDisplay(functionalPart);
			} 
		});
		
	}	
	
	/**
	 * VolumeCommand supplies the parent field that execute fills and undo reads.
	 */
	@SuppressWarnings("serial")
	public void removeVolume(final Volume v) {
		
		actions.addCommand(new VolumeCommand(Messages.getString("Undoable.remove", new Object[]{v})) { 
			@Override
			public void execute() {
				// Recorded before model.removeVolume runs, so undo knows where to reinsert. It
				// takes the functional part when set, else the unprotected volume container.
				parent = v.getFunctionalPart() != null ? v.getFunctionalPart() : v.getUnProtectedVolume();
				  	
				model.removeVolume(v);
				VolumeKServices.constructKvolume();
				
				ContextEventHandler.instance().notifyDeletion(v);
				
				RequestDisplayHandler.getInstance().requestDisplay(parent);
			}
			@Override
			public void undo() { 
				// Reinsertion follows the recorded parent's type, and an UnProtectedVolume parent
				// is reached through its building. If the parent is neither type, the volume is
				// not re-added and only the K volume is rebuilt.
				if (parent instanceof FunctionalPart) {
					model.addVolume((FunctionalPart) parent,v);
				} else if (parent instanceof UnProtectedVolume) {
					model.addUnprotectedVolume(parent.getBuilding(),v);
				}
				VolumeKServices.constructKvolume();
				
				RequestDisplayHandler.getInstance().requestDisplay(parent);
			} 
		});
		
	}

	
	/**
	 * Builds a new project holding one default building and installs it without a command, so it
	 * cannot be undone. The project is set on the model before the building's functional part is
	 * registered and its systems generated, then the project is handed to PebProject and listeners
	 * are notified.
	 */
	public Project newProject() {
		Project project = new Project();
		
		Building b = new Building();
		project.addBuilding(b);
		
		model.setProject(project);
		
		model.addFunctionalPart(b);
		
		SystemFactory.generateSystemsForBuilding(b, true);
		
		// Reads the project from the EnergyStructureModel singleton, not from the local variable
		// or the model field; these agree only when model is that singleton.
		PebProject.getInstance().setEnergeticData(EnergyStructureModel.getInstance().getProject());
		
		NotificationsFacade.getInstance().notify(project);
		return project;
	}

	/**
	 * Returns the element the model created under enveloppe, read from ae[0]. The one-element
	 * array lets the anonymous command hand back its result, because captured locals must be
	 * effectively final. If addCommand has not run execute by the time it returns, the result is
	 * null; the transaction is committed in finally even when addCommand throws.
	 */
	public AbstractElement addFunctionalPart(final AbstractElement enveloppe) {
		try {
			AbstractElement[] ae = {null};
			ActionsFacade.instance().startTransaction("start");
			actions.addCommand(new SimpleAbstractElementCommand() {
				@Override
				public void execute() {
					currentElement = model.addFunctionalPart(enveloppe);
					ae[0] = currentElement;
					// The description is built only after the new child exists, because it names
					// both the child and its container with their localized class names.
					description = Messages.getString("Undoable.ajouterEnveloppe", 
							new Object[]{ currentElement, 
							Messages.getString(currentElement.getClass().getSimpleName()), 
							enveloppe, 
							Messages.getString(enveloppe.getClass().getSimpleName())});
					
					// Casts the new child to AbstractEnvelope, so a model that returned another
					// element type throws ClassCastException here.
					SystemFactory.generateSystemsForEnveloppe((AbstractEnvelope) currentElement, true);
					
					// Unlike most commands here, the project notification and the display of
					// enveloppe are queued through the deferred variants rather than sent at once.
					NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
					RequestDisplayHandler.getInstance().deferredRequestDisplay(enveloppe);
				}
				
				@Override
				public void undo() {
					model.removeFunctionalPart(currentElement);
					VolumeKServices.constructKvolume();
					RequestDisplayHandler.getInstance().deferredRequestDisplay(enveloppe);
				}
				
				// Redo re-attaches the same child object with addElement instead of calling
				// addFunctionalPart again, so no second element is created and systems are not
				// regenerated.
				@Override
				public void redo() {
					model.addElement(enveloppe, currentElement);
					NotificationsFacade.getInstance().notify(model.getProject());
					RequestDisplayHandler.getInstance().deferredRequestDisplay(enveloppe);
				}
			});
			return ae[0];
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}
	
	/**
	 * Adds functionalPart to mealZone's outside-project list. Execute only adds, while redo adds
	 * and then displays the zone.
	 */
	public void addOutsideProjectFunctionalPart(final Zone mealZone, final FunctionalPart functionalPart) {
		actions.addCommand(new SimpleCommand() {
			@Override
			public void execute() {
				mealZone.addOutsideProjectfunctionalParts(functionalPart);
			}
			
			@Override
			public void undo() { 
				mealZone.removeOutsideProjectfunctionalParts(functionalPart); 
				RequestDisplayHandler.getInstance().requestDisplay(mealZone);;
			}
			
			@Override
			public void redo() {
			    execute();
			    RequestDisplayHandler.getInstance().requestDisplay(mealZone);
                }
		});
	}
	
	/**
	 * Mirror of addOutsideProjectFunctionalPart: execute removes, undo restores with a display,
	 * and redo removes and redisplays.
	 */
	public void removeOutSideProjectFunctionalPart(final Zone mealZone, final FunctionalPart functionalPart) {
		actions.addCommand(new SimpleCommand() {
			@Override
			public void execute() {
				mealZone.removeOutsideProjectfunctionalParts(functionalPart);
			}
			
			@Override
			public void undo() { 
				mealZone.addOutsideProjectfunctionalParts(functionalPart); 
				RequestDisplayHandler.getInstance().requestDisplay(mealZone);;
			}
			
			@Override
			public void redo() {
			    execute();
			    RequestDisplayHandler.getInstance().requestDisplay(mealZone);
                }
		});
	}
	
	
	/**
	 * Interactive variant: messages and confirmation appear in dialogs.
	 */
	public void removeEnvelope(AbstractElement envelope) {
		removeEnvelope(envelope, true);
	}

	/**
	 * Dispatches on the element's type. VolumeK and UnProtectedVolume are refused with a message;
	 * distributors, combilus exchanger containers and producers go to their own removal commands
	 * with no confirmation and an empty result. Other elements are refused when isLastOne is true,
	 * otherwise confirmed when popUpToBeShown and removed. Returns an error text, or an empty
	 * string when removal proceeded or the user declined.
	 */
	public String removeEnvelope(AbstractElement envelope, boolean popUpToBeShown) {
		boolean lastOne = isLastOne(envelope);
		// This default key serves every type except a last functional part, for which the
		// FunctionalPart branch below switches to the sector-specific key.
		String lastElementMessage ="cannot_remove_last_element_in_building"; 
		String messag ="";
		String title ="";
		String[] options;
		
		if (envelope instanceof FunctionalPart) {
			if (lastOne) lastElementMessage = "cannot_remove_last_element_in_es";
		} else if (envelope instanceof VolumeK ) {
			messag = Messages.getString("DeleteVolumeKWarning");
			if (popUpToBeShown) JOptionPane.showMessageDialog(null, messag);
			return messag;
	    } else if (envelope instanceof UnProtectedVolume ) {
	        String cannot_remove_volume_non_protege = Messages.getError("cannot_remove_volume_non_protege", new Object[] {Messages.getString(envelope.getClass().getSimpleName())});
	        if (popUpToBeShown) JOptionPane.showMessageDialog(null, cannot_remove_volume_non_protege);
	        return cannot_remove_volume_non_protege;
        } else if (envelope instanceof Distributor) {
			// The distributor supplies its own project system, so callers of removeEnvelope need
			// not pass one.
			removeDistributor(((Distributor) envelope).getProjectSystem(), (Distributor) envelope);
			return "";
		} else if (envelope instanceof CombilusExchangerDistributorContainer) {
			// The cast to CombilusProjectSystem throws ClassCastException if the container belongs
			// to another kind of project system.
			removeCombilusExchangerDistributorContainer((CombilusProjectSystem) ((CombilusExchangerDistributorContainer) envelope).getProjectSystem(), (CombilusExchangerDistributorContainer) envelope);
			return "";
		}
		else if (envelope instanceof Producer) {
			removeProducer((Producer) envelope);
			return "";
		}
		
		// Reached only for types not handled above. For any type isLastOne does not check, lastOne
		// is false, so such elements go straight to confirmation.
		if (lastOne) {
			String errorMessage = Messages.getError(lastElementMessage, new Object[] {Messages.getString(envelope.getClass().getSimpleName())});
			if (popUpToBeShown) JOptionPane.showMessageDialog(null, errorMessage);
			return errorMessage;
		} 
		
		else if (envelope instanceof Building) {
			// The first matching type picks the warning text and title. An element matching none
			// leaves both empty, so the dialog shows a blank message.
			messag = Messages.getString("DeleteBuildingWarning") + " " + ((Building)envelope).getName();
			title = Messages.getString("DeleteBuildingWarningTitle");
		
		} else if (envelope instanceof ProtectedVolume) {
			messag = Messages.getString("DeletePVWarning") + " " + ((ProtectedVolume)envelope).getName();
			title = Messages.getString("DeletePVWarningTitle");
		
		} else if (envelope instanceof FunctionalZone) {
			messag = Messages.getString("DeleteFZWarning") + " " + ((FunctionalZone)envelope).getName();
			title = Messages.getString("DeleteFZWarningTitle");
		
		} else if (envelope instanceof VentilationZone) {
			messag = Messages.getString("DeleteVZWarning") + " " + ((VentilationZone)envelope).getName();
			title = Messages.getString("DeleteVZWarningTitle");
		
		} else if (envelope instanceof EnergeticSector) {
			messag = Messages.getString("DeleteESWarning") + " " + ((EnergeticSector)envelope).getName();
			title = Messages.getString("DeleteESWarningTitle");
		
		} else if (envelope instanceof FunctionalPart) {
			messag = Messages.getString("DeleteFPWarning") + " " + ((FunctionalPart)envelope).getName();
			title = Messages.getString("DeleteFPWarningTitle");
					
		} 
		
		// With popUpToBeShown false the removal goes ahead with no confirmation.
		if (popUpToBeShown) {
			options = new String[] {Messages.getString("yes"),Messages.getString("no")};
			int reply = JOptionPane.showOptionDialog(null, messag, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (reply != JOptionPane.YES_OPTION) return "";
		}

		
		// Buildings go through removeBuilding with its popup turned off, since confirmation was
		// just asked. Its primary-building refusal is then shown here when popups are on.
		if (envelope instanceof Building building) {
			String refusal = removeBuilding(building, false);
			if (popUpToBeShown && !refusal.isEmpty()) JOptionPane.showMessageDialog(null, refusal);
			return refusal;
		}
		// Every remaining envelope type is removed by a single transactional command.
		removeEnvelopeWithoutPopup(envelope);
		
		return "";	
	}


    /**
     * True when the element is the only child of its direct container: the only building in the
     * project, the only protected volume in its building, and so on down to the only functional
     * part in its energetic sector. Example: a ventilation zone whose functional zone lists one
     * ventilation zone gives true, and with two it gives false. Types outside this chain give
     * false.
     */
    public boolean isLastOne(AbstractElement envelope) {
        boolean lastOne = false;
		if (envelope instanceof Building) {
			if (((Building)envelope).getProject().getBuildings().size() == 1)  lastOne = true;
		} else if (envelope instanceof ProtectedVolume) {
			if (((ProtectedVolume)envelope).getBuilding().getProtectedVolumes().size() == 1) lastOne = true;
		} else if (envelope instanceof FunctionalZone) {
			if (((FunctionalZone)envelope).getProtectedVolume().getFunctionalZones().size()  == 1)  lastOne = true;
		} else if (envelope instanceof VentilationZone) {
			if (((VentilationZone)envelope).getFunctionalZone().getVentilationZones().size()  == 1)  lastOne = true;
		} else if (envelope instanceof EnergeticSector) {
			if (((EnergeticSector)envelope).getVentilationZone().getEnergeticSectors().size() == 1)  lastOne = true;
		} else if (envelope instanceof FunctionalPart) {
			if (((FunctionalPart)envelope).getEnergeticSector().getFunctionalParts().size()   == 1)  lastOne = true;
		} 
        
        return lastOne;
    }

    /**
     * Removes an envelope in a transaction with no last-element check and no confirmation, so
     * callers must apply those rules. Execute records the volumes held below the envelope, removes
     * it, rebuilds the K volume and cleans the model. Undo re-attaches it to its parent, re-adds
     * the recorded volumes, regenerates systems and restores what the cleaner changed.
     */
    public void removeEnvelopeWithoutPopup(final AbstractElement envelope) {
        actions.startTransaction("removeEnvelopeWithoutPopup : " + envelope.getName());

        try{
        
        
        actions.addCommand(new SimpleAbstractElementCommand() {
        	 
            // Filled by execute from model.getVolumeMap before the envelope is removed. Undo walks
            // it to put each volume back under its functional part.
            Map<FunctionalPart,List<Volume>> map = new HashMap<FunctionalPart,List<Volume>>();
            // Evaluated once, when the command object is created, before execute changes the tree.
            // The envelope must be an AbstractEnvelope, or this cast throws.
            AbstractElement parent = ((AbstractEnvelope) envelope).getParent();
            OperationCleanModel cleaner;
        
            @Override
            public void execute() {

                
                // A VolumeK parent is replaced by its protected volume. That volume becomes both
                // the display target and the element undo re-attaches to.
                if (parent instanceof VolumeK) {
                	parent = ((VolumeK) parent).getProtectedVolume();
                }
                
                while (!(parent == null) && parent instanceof AbstractEnvelope aEnveloppe) {
                	if (aEnveloppe.getParent() == null) parent = aEnveloppe.getParent(); else break;
                }

                if (parent == null) log.error("Cannot get parent object to display after removal of {}", envelope);
                
                currentElement = envelope;
                description = Messages.getString("Undoable.supprimerEnveloppe", 
                    new Object[]{ currentElement, 
                    Messages.getString(currentElement.getClass().getSimpleName()),
                    envelope, 
                    Messages.getString(envelope.getClass().getSimpleName())});
                
                model.cleanConnectableList(currentElement);
                
                // The volume map is taken before removeFunctionalPart, while the envelope's
                // volumes are still in the model.
                map = model.getVolumeMap(envelope);
                model.removeFunctionalPart(envelope);
                
                // The cleaner is constructed after the removal and the deletion notice, but
                // cleanModel runs only after the K volume rebuild. Undo's restoreModel uses this
                // same instance.
                cleaner = new OperationCleanModel(model.getProject());
                ContextEventHandler.instance().notifyDeletion(envelope);
                
                VolumeKServices.constructKvolume();
                
                cleaner.cleanModel();
                
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject()) ;
                RequestDisplayHandler.getInstance().requestDisplay( parent );
            }
            
            @Override
            public void undo() {
                model.addElement( parent, currentElement );
                
                // Each recorded volume goes back to the functional part it was listed under. With
                // an empty map nothing is re-added.
                for (Map.Entry<FunctionalPart, List<Volume>> entry : map.entrySet()) {
                    for (Volume v: entry.getValue()) {
                        model.addVolume(entry.getKey(), v);
                    }
                }
                VolumeKServices.constructKvolume();
                // An AbstractEnvelope parent gets envelope-level systems and a Building parent
                // gets building-level systems; any other parent is only logged. The compiler
                // accepts the Building case after AbstractEnvelope only because Building is not a
                // subtype of AbstractEnvelope.
                switch (parent){
                	case AbstractEnvelope abstractEnvelope -> SystemFactory.generateSystemsForEnveloppe(abstractEnvelope, true);
                	case Building building -> SystemFactory.generateSystemsForBuilding(building, true); 
                	default -> log.error("Impossible to generate Systems for {}", parent);
                }
                
                
                // Restore runs after the volumes are back and systems are regenerated, so it acts
                // on the rebuilt structure.
                cleaner.restoreModel();
                
                NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                RequestDisplayHandler.getInstance().requestDisplay( parent );
            }
            
            // Redo repeats execute in full, which builds a new cleaner and takes a fresh volume
            // map.
            @Override public void redo() { execute(); }

            
        }); 
    } finally {
        actions.commitTransaction();
    }
    }
	
	/**
	 * Adds v to building b's unprotected volumes. Redo also displays b's unprotected volume
	 * container, while execute only notifies.
	 */
	public void addUnprotectedVolume(Building b, Volume v) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addUnprotectedVolume", new Object[]{v,b})){
			@Override
			public void execute() {
				model.addUnprotectedVolume(b,v);
				VolumeKServices.constructKvolume();
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() { 
				model.removeUnprotectedVolume(b,v); 
				VolumeKServices.constructKvolume();
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(b.getUnProtectedVolume());
			}
			
			@Override public void redo() {
			    execute();
				RequestDisplayHandler.getInstance().requestDisplay(b.getUnProtectedVolume());
			}
		});
	}

	/**
	 * Removing an unprotected volume also detaches the walls it shares with exactly one other
	 * volume. Undo re-adds the volume and reattaches those walls with their position flipped.
	 */
	@SuppressWarnings("serial")
	public void removeUnprotectedVolume(final Building b, final Volume v) {
		actions.addCommand(new VolumeCommand(Messages.getString("Undoable.removeUnprotectedVolume", new Object[]{v,b})){ 
			// Fetched once, when the command is built, and shared by execute and undo.
			CoreServices coreServices=ServicesFacade.getInstance().getCoreServices();
			// Holds the walls detached in execute for undo to reattach. Because it is a set, a
			// repeated execute does not store a wall twice.
			Set<Paroi> linkedParois = new HashSet<Paroi>();
			
			
			@Override
			public void execute() {
			    parent = v.getUnProtectedVolume();
			    
				model.removeUnprotectedVolume(b,v);
				
				for(Paroi p: v.getParois()){
					// Only walls linked to exactly two volumes are detached. Walls with one
					// volume, or three or more, stay on v.
					if(p.getVolumes().size()==2){
						linkedParois.add(p); 
						coreServices.removeParoi(p, v);
					}
					
				}
				
				ContextEventHandler.instance().notifyDeletion(v);
				
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(parent);
			}
			
			@Override
			public void undo() { 
				model.addUnprotectedVolume(b,v);
				for (Paroi p: linkedParois){
					// Each wall's position comes from its role in its EnergeticSector context
					// holder, flipped by getNewPosition. For example, a wall that is BOTTOM there
					// is reattached to v as TOP.
					coreServices.addParoiToVolume(p,v,getNewPosition(
					        (p.getOneContextHolder(EnergeticSector.class)).getParoiRole(p)));
					
				}
				
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(parent);
			}
			
			// Maps SIDE to SIDE and swaps TOP and BOTTOM. Any other value, including null, yields
			// UNDEFINED and logs an error.
			private ParoiRole.Position getNewPosition(ParoiRole.Position current) {
				if (current==ParoiRole.Position.SIDE){
					return ParoiRole.Position.SIDE;
				}else if (current==ParoiRole.Position.BOTTOM){
					return ParoiRole.Position.TOP;
				}else if (current==ParoiRole.Position.TOP){
					return ParoiRole.Position.BOTTOM;
				}else{
		        	log.error("Impossible to determine Position => UNDEFINED");
					return ParoiRole.Position.UNDEFINED;
				}
			}
		});
	}


	/**
	 * The type parameter ties t to the installation's sub-system type at compile time. Undo
	 * removes t again.
	 */
	public <T extends ET_SubSystem> void addETSystem(final AbstractInstallationTechnic<T> installationTechnic, final T t) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addETSystem")) {
			@Override
			public void execute() {
				installationTechnic.add(t);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				installationTechnic.remove(t);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
		});
	}
	
	
	/**
	 * Inverse of addETSystem: execute removes t and undo adds it back, each followed by a project
	 * notification.
	 */
	public <T extends ET_SubSystem> void removeETSystem(final AbstractInstallationTechnic<T> installationTechnic, final T t) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeETSystem")) {
			@Override
			public void execute() {
				installationTechnic.remove(t);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				installationTechnic.add(t);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
		});
	}
	
	
	/**
	 * Execute adds the lighting space to the installation, and undo removes it.
	 */
	public void addETSpace(final ET_InstallationLighting installationLighting, final ET_Space etSpace) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addETSystem")) {
			@Override
			public void execute() {
				installationLighting.addET_Space(etSpace);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				installationLighting.remove(etSpace);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
		});
	}
	
	/**
	 * Inverse of addETSpace.
	 */
	public void removeETSpace(final ET_InstallationLighting installationLighting, final ET_Space etSpace) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addETSystem")) {
			@Override
			public void execute() {
				installationLighting.remove(etSpace);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				installationLighting.addET_Space(etSpace);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
		});
	}

	
	/**
	 * Notifications are deferred in both directions, and no display is requested.
	 */
	public void addOutsidePEBEntity(final OutsidePEBNode outsidePEBNode, final OutsidePEBEntity outsidePEBEntity) {
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addOutsidePEBEntity")) {
			@Override
			public void execute() {
				outsidePEBNode.addOutsidePEBEntity(outsidePEBEntity);
				NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
			}
			
			@Override
			public void undo() {
				outsidePEBNode.remove(outsidePEBEntity);
				NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
			}
		});
	}
	
	
	/**
	 * Read from the EnergyStructureModel singleton on each call, not from the model field.
	 */
	public ProjectProducers getProjectProducers() {
		return EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode().getProjectProducers();
	}
	
	public ProjectSystems getProjectSystems() {
		return EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode().getProjectSystems();
	}
	
	public void addProducer(final Producer producer) {
		// Resolved once when the method runs, so execute and undo keep working on this container
		// even if another project is installed later.
		final ProjectProducers projectProducers = getProjectProducers();
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addProducer", new Object[]{producer})) {
			@Override
			public void execute() {
				projectProducers.addProducer(producer);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				projectProducers.removeProducer(producer);
				NotificationsFacade.getInstance().notify(model.getProject());
			    RequestDisplayHandler.getInstance().requestDisplay(projectProducers);
			}
			public void redo() {
			    execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectProducers);
			}
		});
	}
	
	
	public void removeProducer(final Producer producer) {
		// Resolved at call time like addProducer. Execute drops every connection of the producer
		// before taking it out of the container, all inside one transaction.
		final ProjectProducers projectProducers = getProjectProducers();
		
		actions.startTransaction("removeProducer : " + producer.getName());

        try{
        
        
        actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeProducer", new Object[]{producer})) {
        	
			@Override
			public void execute() {
				// The connection service is obtained during execute, so a redo clears the
				// producer's connections as they stand at that moment.
				ProjectConnectionsService projectConnectionsService = producer.getProjectConnectionsService();
				projectConnectionsService.clearAllConnections();
				projectProducers.removeProducer(producer);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				projectProducers.addProducer(producer);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectProducers);
			}
			
			@Override
			public void redo() {
			    execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectProducers);
			}
		});
	}finally {
            actions.commitTransaction();
        }
    }
	
	
	/**
	 * Adds distributor as a secondary distributor of projectSystem, after first wiring its IN side
	 * to the system's primary distributor.
	 */
	public void addDistributor(final ProjectSystem projectSystem, final Distributor distributor) {
		
        actions.startTransaction(projectSystem.getName() + " - addDistributor : " + distributor.getName());

        try{
        
        
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addDistributor", new Object[]{distributor})) {
			@Override
			public void execute() {
				ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
				// Only the IN direction is set, with a one-element immutable list holding the
				// primary distributor. The NoTransaction variant is called from within the
				// transaction opened above.
				projectConnectionsService.setConnections_NoTransaction(Direction.IN, List.of(projectSystem.getPrimaryDistributor()));
				projectSystem.addSecondaryDistributor(distributor);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			
			// Undo only takes the distributor out of the system. Redo reruns execute, which sets
			// the IN connection again before re-adding it.
			@Override
			public void undo() {
				projectSystem.removeDistributor(distributor);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			public void redo() {
			    execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
		});
        }finally {
            actions.commitTransaction();
        }
	}
	
	
	/**
	 * Execute clears all of the distributor's connections before it leaves the system, and undo
	 * re-adds it as a secondary distributor.
	 */
	public void removeDistributor(final ProjectSystem projectSystem, final Distributor distributor) {

        actions.startTransaction(projectSystem.getName() + " - removeDistributor : " + distributor.getName());

        try{
        
        
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeDistributor", new Object[]{distributor})) {
			@Override
			public void execute() {
				ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
				projectConnectionsService.clearAllConnections();
				projectSystem.removeDistributor(distributor);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			
			@Override
			public void undo() {
				projectSystem.addSecondaryDistributor(distributor);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			
			@Override
			public void redo() { 
			    execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
		});
        }finally {
            actions.commitTransaction();
        }
	}
	
	/**
	 * Adds a combilus exchanger container together with two new secondary distributors, one
	 * heating and one ECS. The exchanger is wired IN from the system's primary distributor and OUT
	 * to each new distributor.
	 */
	public void addCombilusExchangerDistributorContainer(final CombilusProjectSystem projectSystem, final CombilusExchangerDistributorContainer exchanger) {
		actions.startTransaction(projectSystem.getName() + " - addExchanger : " + exchanger.getName());
        try{
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addExchanger", new Object[]{exchanger})) {
			@Override
			public void execute() {
				// New distributor objects are created on every execute, so a redo builds a fresh
				// pair rather than reusing the ones undo removed.
				HeatingDistributor heatingDistributor = new HeatingDistributor(false);
				EcsDistributor ecsDistributor = new EcsDistributor(false);
				ProjectConnectionsService projectConnectionsService = exchanger.getProjectConnectionsService();
				
				projectSystem.addCombilusExchangerDistributorContainer(exchanger);
				projectSystem.addSecondaryDistributor(heatingDistributor);
				projectSystem.addSecondaryDistributor(ecsDistributor);
				projectConnectionsService.setConnections_NoTransaction(Direction.IN, List.of(projectSystem.getPrimaryDistributor()));
				projectConnectionsService.setConnectionsOut(heatingDistributor);
				projectConnectionsService.setConnectionsOut(ecsDistributor);
				
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				ProjectConnectionsService projectConnectionsService = exchanger.getProjectConnectionsService();
				
				IConnectable connectableDistributor;
				// Undo finds the distributors to drop through the exchanger's OUT connections
				// instead of stored references. It removes whatever distributors are connected at
				// that moment, then the exchanger.
				List<IConnectable> connectables = projectConnectionsService.getDirectConnectedElementsOut();
				for (Iterator<IConnectable> itr = connectables.iterator(); itr.hasNext();) {
					connectableDistributor = itr.next();
					if (connectableDistributor instanceof Distributor) {
						projectSystem.removeDistributor((Distributor)connectableDistributor);
					}
				}
				projectSystem.removeExchanger(exchanger);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			
			@Override
			public void redo() {
			    execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
		});
        }finally {
            actions.commitTransaction();
        }
	}
	
	public void removeCombilusExchangerDistributorContainer(final CombilusProjectSystem projectSystem, final CombilusExchangerDistributorContainer exchanger) {

        actions.startTransaction(projectSystem.getName() + " - removeExchnger : " + exchanger.getName());

        try{
        
	
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeExchnger", new Object[]{exchanger})) {
			
			@Override
			public void execute() {
				// Execute removes each distributor on the exchanger's OUT side after clearing that
				// distributor's connections, then clears the exchanger's own connections and
				// removes it.
				ProjectConnectionsService projectConnectionsService = exchanger.getProjectConnectionsService();
				IConnectable connectableDistributor;
				List<IConnectable> connectables = projectConnectionsService.getDirectConnectedElementsOut();
				for (Iterator<IConnectable> itr = connectables.iterator(); itr.hasNext();) {
					connectableDistributor = itr.next();
					if (connectableDistributor instanceof Distributor) {
						ProjectConnectionsService pCS = connectableDistributor.getProjectConnectionsService();
						pCS.clearAllConnections();
						projectSystem.removeDistributor((Distributor)connectableDistributor);
					}
				}
				
				// The exchanger's connections are cleared only after its OUT list has been walked,
				// because that list is what identifies the distributors to remove.
				projectConnectionsService.clearAllConnections();
				projectSystem.removeExchanger(exchanger);
				
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
			}
			
			@Override
			public void undo() {
				// Undo rebuilds the same wiring as addCombilusExchangerDistributorContainer's
				// execute, with new heating and ECS distributor objects.
				HeatingDistributor heatingDistributor = new HeatingDistributor(false);
				EcsDistributor ecsDistributor = new EcsDistributor(false);
				ProjectConnectionsService projectConnectionsService = exchanger.getProjectConnectionsService();
				
				projectSystem.addCombilusExchangerDistributorContainer(exchanger);
				projectSystem.addSecondaryDistributor(heatingDistributor);
				projectSystem.addSecondaryDistributor(ecsDistributor);
				projectConnectionsService.setConnections_NoTransaction(Direction.IN, List.of(projectSystem.getPrimaryDistributor()));
				projectConnectionsService.setConnectionsOut(heatingDistributor);
				projectConnectionsService.setConnectionsOut(ecsDistributor);
				
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override public void redo() {
                execute();
                RequestDisplayHandler.getInstance().requestDisplay(projectSystem);
            }
		});
        }finally {
            actions.commitTransaction();
        }
    }
	
	
	/**
	 * Adds to the ProjectSystems container resolved at call time. Undo and redo also display that
	 * container.
	 */
	public void addProjectSystem(final ProjectSystem projectSystem) {
		final ProjectSystems projectSystems = EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode().getProjectSystems();
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.addProjectSystem", new Object[]{projectSystem})) {
			@Override
			public void execute() {
				projectSystems.addProjectSystem(projectSystem);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				projectSystems.removeProjectSystem(projectSystem);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystems);
			}
			
			@Override
			public void redo() {
			    execute();
				RequestDisplayHandler.getInstance().requestDisplay(projectSystems);
			}
		});
	}
	
	
	/**
	 * selectedEntity must be a ProjectSystem. The cast happens inside the command, so another type
	 * throws ClassCastException only when execute or undo runs.
	 */
	public void removeProjectSystem(final Object selectedEntity) {

		final ProjectSystems projectSystems = EnergyStructureModel.getInstance().getProject().getProjectTechnicalEquipmentsNode().getProjectSystems();

        actions.startTransaction("removeProjectSystem : " + selectedEntity.toString() );

        try{
        
		actions.addCommand(new SimpleCommand(Messages.getString("Undoable.removeProjectSystem", new Object[]{selectedEntity})) {
			@Override
			public void execute() {
				ProjectConnectionsService projectConnectionsService;
				// Every distributor of the system loses all its connections before the system
				// itself is removed.
				for(Distributor distributor:((ProjectSystem) selectedEntity).getAllDistributors()) {
					projectConnectionsService = distributor.getProjectConnectionsService();
					projectConnectionsService.clearAllConnections();
				}
				projectSystems.removeProjectSystem((ProjectSystem) selectedEntity);
				NotificationsFacade.getInstance().notify(model.getProject());
			}
			
			@Override
			public void undo() {
				// Undo puts the same system object back into the container and displays it.
				projectSystems.addProjectSystem((ProjectSystem) selectedEntity);
				NotificationsFacade.getInstance().notify(model.getProject());
				RequestDisplayHandler.getInstance().requestDisplay(projectSystems);
			}
			
			@Override
			public void redo() {
			    execute();
				RequestDisplayHandler.getInstance().requestDisplay(projectSystems);
			}
		});
        }finally {
            actions.commitTransaction();
        }
	}
}

/*
 * Routes structure-tree commands from the StructureView to the model services and keeps that view
 * in step with the project. The constructor builds the view with itself as controller, registers
 * for Project notifications and redraws the tree from an empty Project once a project holder has
 * closed. actionPerformed sets a wait cursor and tests the event against PebAction constants one
 * after another, so only the first match runs. Each branch reads the selection from the view or
 * GuiContext and calls CoreServices, SystemServices or a dialog form. Any exception is shown on
 * the dispatch thread before the cursor is reset, and updateObject redraws the tree and, unless
 * the no-tree-jump flag is set, selects the current element's node again.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IMoveable;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.ParoiCreationForm;
import com.quasara.peb.ui.swing.paroi.ParoiCreationFormNoVolume;
import com.quasara.peb.ui.swing.popup.ModalDialogProjectAttributeEditor;
import com.quasara.peb.ui.swing.system.SystemAdditionForm;
import com.quasara.peb.ui.swing.tree.StructureView;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller class associated to {@link StructureView}
 * 
 *
 */
public class StructureController implements Controller, ModelObserver<Project>, ActionListener {

    /**
     * Logs each incoming command at info level and the details of each branch at debug level.
     */
    private static final Logger log = LogManager.getLogger(StructureController.class);

    /**
     * Services
     */
    private CoreServices     coreService   = ServicesFacade.getInstance().getCoreServices();
    /**
     * Fetched from the ServicesFacade singleton when the controller is built, so the controller
     * keeps the references returned at that moment.
     */
    private SystemServices   systemService = ServicesFacade.getInstance().getSystemServices();
    /**
     * Shared GUI singleton that supplies the selections, the main frame and the filter engine used
     * by the actions below.
     */
    private GuiContext       context = GuiContext.instance();

    /** The structure view associated to this controller */
    private StructureView    ui = null;
    
    /** When set to true, the selection in the tree doesn't change */
    private boolean                     isNoTreeJump = false;

    /**
     * Initializes a new instance of the {@link StructureController} class
     */
    public StructureController() {
        // The view must exist before observer registration, because a notification calls
        // updateObject, which uses ui straight away.
        this.ui = new StructureView(this);
        // From here on, every Project notification sent through the facade reaches updateObject.
        NotificationsFacade.getInstance().addObserver(this, Project.class);
        // After a project holder closes, the tree is redrawn from a fresh empty Project, so no
        // nodes of the closed project stay visible.
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new PebProjectHolderListenerAdapter() {

            @Override
            public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
                // Goes through updateObject, so nothing is redrawn while RequestDisplayHandler is
                // disabled.
                updateObject(new Project());
            }

        });
 
    }

    /**
     * <p>
     * Launch structure tree <b>click</b> action.
     * </p>
     * 
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        log.info("ACTION: {}", e.getActionCommand());
        // The wait cursor stays for the whole dispatch; it is restored after the catch block, so
        // an action that throws an Exception still gets the default cursor back.
        GuiContext.instance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {

            if (PebAction.ActionCreateSpace.equals(e)) {
                // A new space can hang under three kinds of node: a spaces handler or a hygienic
                // ventilation installation add it to their functional part, and a ventilation
                // system receives it directly. Any other selection does nothing.
                Object selAe = context.getSelectedStructViewObject() ;
                if (selAe instanceof SpacesHandler) {
                    log.debug("ACTION: Create space {}", selAe);
                    SpacesHandler ph = (SpacesHandler)selAe;
                    FunctionalPart fp = ph.getFunctionalPart();
                    Space space = new Space();
                    coreService.addSpace(fp, space);
                } else if (selAe instanceof InstallationsHygienicVentilation) {
                    InstallationsHygienicVentilation vphv = (InstallationsHygienicVentilation)selAe;
                    coreService.addSpace(vphv.getFunctionalPart(), new Space());
                } else if (selAe instanceof VentilationSystem) {
                    VentilationSystem vphv = (VentilationSystem)selAe;
                    coreService.addSpace(vphv, new Space());
                } 
            }
            
            else if (PebAction.ActionGenerateSpace.equals(e)) {
                // Same three kinds of selected node as space creation, but generateSpace builds
                // the space inside the service instead of receiving a new Space.
                Object selAe = context.getSelectedStructViewObject() ;
                if (selAe instanceof SpacesHandler) {
                    log.debug("ACTION: generate space {}", selAe);
                    SpacesHandler ph = (SpacesHandler)selAe;
                    FunctionalPart fp = ph.getFunctionalPart();
                    coreService.generateSpace(fp);
                } else if (selAe instanceof InstallationsHygienicVentilation) {
                    InstallationsHygienicVentilation vphv = (InstallationsHygienicVentilation)selAe;
                    coreService.generateSpace(vphv.getFunctionalPart());
                } else if (selAe instanceof VentilationSystem) {
                    VentilationSystem vphv = (VentilationSystem)selAe;
                    coreService.generateSpace(vphv);
                } 
            }
            
            else if (PebAction.ActionAddEnergeticSector.equals(e)) {
                // Works on every selected element, not just the first; the tree is expanded to
                // each element after its addition.
                for (AbstractElement ae : ui.getSelectedEnergyObjects()) {
                    log.debug("ACTION: Add FunctionalPart {}", ae);
                    if (ae != null) {
                        // The cast picks the Building overload of addFunctionalPart at compile
                        // time; without it the AbstractElement overload would run even for a
                        // building.
                        if (ae instanceof Building) {
                            coreService.addFunctionalPart((Building) ae);
                        } else {
                            coreService.addFunctionalPart(ae);
                        }
                    }
                    ui.getEnergyTree().expandTreeToParois(ae);
                }
            } else if (PebAction.ActionAddEnergeticSector.equals(e)) {
                for (AbstractElement ae : ui.getSelectedEnergyObjects()) {
                    log.debug("ACTION: Add EnergeticSector {}", ae);
                    if (ae != null) {
                        if (ae instanceof Building) {
                            coreService.addFunctionalPart((Building) ae);
                        } else {
                            coreService.addFunctionalPart(ae);
                        }
                    }
                    ui.getEnergyTree().expandTreeToParois(ae);
                }

            } else if (PebAction.ActionRemoveEnergeticSector.equals(e)) {
                // Only the single selected element is removed, with no confirmation dialog.
                AbstractElement ae = ui.getSelectedEnergyObject();
                log.debug("ACTION: Remove EnergeticSector {}", ae);
                if (ae != null) {
                    coreService.removeEnvelope(ae);
                }
            } else if (PebAction.ActionAddProtectedVolume.equals(e) || PebAction.ActionAddFunctionalZone.equals(e) ||
                    PebAction.ActionAddVentilationZone.equals(e) || PebAction.ActionAddFunctionalPart.equals(e)	) {
                // Four add actions share this path: addFunctionalPart on the selected parent
                // creates the new element and returns it.
                AbstractElement ae = ui.getSelectedEnergyObject();
                log.debug("ACTION: Add abstractElement {}", ae);
                if (ae != null) {
                    // Automatic calculation stays off while the element and its attribute dialog
                    // are set up, and is switched back on afterwards.
                    GuiContext.instance().getResultController().setAutoCalcDisabled(true);
                    // For a protected volume or a functional zone this transaction is not
                    // committed here; the modal attribute editor opens on the parent's building
                    // instead. The two other kinds commit at once.
                    ActionsFacade.instance().startTransaction("adding element");
                    AbstractElement newAE = coreService.addFunctionalPart(ae);
                    if (PebAction.ActionAddProtectedVolume.equals(e) || PebAction.ActionAddFunctionalZone.equals(e)) {
                        ModalDialogProjectAttributeEditor.startForm(false, false, true, ae.getBuilding()) ;
                    } else {
                        ActionsFacade.instance().commitTransaction();
                    }
                    GuiContext.instance().getResultController().setAutoCalcDisabled(false);

                    // Expands to the newly created element returned by the service, not to the
                    // selected parent.
                    ui.getEnergyTree().expandTreeToParois(newAE);
                }

            } else if (PebAction.ActionEnergyStructureFilter.equals(e)) {
                log.debug("ACTION: Energy Structure Filter changed ") ;
                // Remembers the energetic sector that holds the selected volume when that volume
                // belongs to a protected volume, so the sector can be displayed again after the
                // filtered redraw.
                EnergeticSector es = null ;
                if (ui.getSelectedEnergyObject() instanceof Volume && ((Volume) ui.getSelectedEnergyObject()).getProtectedVolume() != null) {
                        es = ui.getSelectedEnergyObject().getOneContextHolder(EnergeticSector.class) ;
                }
        		// Redraws the whole tree with the new filter applied; the selected element may no
        		// longer be shown.
        		updateObject(EnergyStructureModel.getInstance().getProject()) ;
                if (es != null) {
                	RequestDisplayHandler.getInstance().requestDisplay(es) ;
                }
            } else if (PebAction.ActionEnergyStructureFilter2.equals(e)) {
                AbstractElement ae = ui.getSelectedEnergyObject();
                // Precondition: the event source is a JComboBox whose items are ParoiRole.Position
                // values. Any other source throws ClassCastException, which the catch below
                // reports.
                ParoiRole.Position p = (ParoiRole.Position)((JComboBox<?>)e.getSource()).getSelectedItem() ;
                // The position filter is stored for the selected element in the shared filter
                // engine before the redraw reads it.
                context.getFilterEngine().setPositionFilter(ae, p) ;
                updateObject(EnergyStructureModel.getInstance().getProject()) ;
                // Display is requested only if the element still passes the filter; for example,
                // an element hidden by the chosen position is not displayed.
                if (context.getFilterEngine().isElementVisible(ae)) {
                    RequestDisplayHandler.getInstance().requestDisplay(ae) ;
                }
            } else if (PebAction.ActionRemoveAE.equals(e) || PebAction.ActionDetachVolume.equals(e)) {
                // Remove and detach share this path; the runtime type of the selected element
                // picks the removal service.
                AbstractElement ae = ui.getSelectedEnergyObject();
                if (ae != null) {
                    log.debug("ACTION: Remove AbstractElemnt {}", ae);
                    // Buildings are removed without asking for confirmation.
                    if (ae instanceof Building) {
                        coreService.removeBuilding((Building) ae);
                    } else if (ae instanceof Volume) {
                    	Volume v = (Volume)ae;
                        String title = ae.getName();
                        // The warning text ends with the volume's name, so the user sees which
                        // volume is concerned.
                        String warningMsg = Messages.getString("DeleteVolumeWarning") + " " + title;
                        // The volume is removed only on an explicit yes; NO_OPTION is the
                        // preselected button.
                        if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), warningMsg,
                            Messages.getString("DeleteVolumeWarningTitle"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION) == JOptionPane.YES_OPTION) {
                        	coreService.removeVolume(v);
                        }
                   } else if (ae instanceof Paroi) {
                    	// Collects every selected element as a paroi and skips type groups, so
                    	// only individual parois reach removeParois. Selected elements are
                    	// expected to be parois; another type throws ClassCastException, which the
                    	// catch below reports.
                    	List<Paroi> parois = new ArrayList<Paroi>() ;
                    	for (AbstractElement element : ui.getSelectedEnergyObjects()) {
                    		Paroi paroi = (Paroi)element;
                            if (paroi instanceof ParoiTypeGroup) {
                                log.debug("parois is paroiTypeGroup , skip it");
                            } else {
                                parois.add(paroi);
                            }
                		}
                    	
                        // One confirmation covers the whole selection, followed by a single
                        // removeParois call.
                        if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), 
                        				Messages.getString("DeleteParoiWarning"),
                        				Messages.getString("DeleteParoiWarningTitle"), 
                        				JOptionPane.YES_NO_OPTION,
                        				JOptionPane.WARNING_MESSAGE, 
                        				null, 
                        				UITools.YES_NO_OPTIONS, 
                        				UITools.NO_OPTION) == JOptionPane.YES_OPTION) {
                            coreService.removeParois(parois);
                        }
                    } else if (ae instanceof Space) {
                        // Same pattern as for parois: every selected element is cast to Space and
                        // all are removed after one confirmation.
                        List<Space> spaces = new ArrayList<Space>() ;
                        for (AbstractElement element : ui.getSelectedEnergyObjects()) {
                            Space space = (Space)element;
                            spaces.add(space);
                        }
                        if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), 
                                        Messages.getString("DeleteSpaceWarning"),
                                        Messages.getString("DeleteSpaceWarningTitle"), 
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE, 
                                        null, 
                                        UITools.YES_NO_OPTIONS, 
                                        UITools.NO_OPTION) == JOptionPane.YES_OPTION) {
                            coreService.removeSpaces(spaces);
                        }    
                    } else if (ae instanceof Producer) {
                        coreService.removeEnvelope(ae);
                    } else if (ae instanceof ProjectSystem) {
                        coreService.removeProjectSystem(ae);
                    } else if (ae instanceof AbstractSystem) {
                        systemService.removeSystem((AbstractSystem)ae);
                    } else {
                    	coreService.removeEnvelope(ae);
                    }
                }
            } else if (PebAction.ActionRenameAE.equals(e)) {
                AbstractElement ae = ui.getSelectedEnergyObject();
                if (ae != null) {
                    log.debug("ACTION: Rename AbstractElemnt {}", ae);
                    // The current name pre-fills the rename dialog.
                    String title = ae.getName();

                    // JOptionPane returns null when the dialog is cancelled, and that null is
                    // passed on to renameElement.
                    title = (String) JOptionPane.showInputDialog(GuiContext.instance().getMainFrame(),
                        Messages.getString("Dialog.DescRenameNode"), // $NON-NLS-1$
                        PebAction.ActionRenameAE.getText(),
                        JOptionPane.QUESTION_MESSAGE, null, null, title);
                    // The first attempt passes false. When it returns false, the user is told the
                    // name already exists, and on yes the call is repeated with true as the last
                    // argument.
                    if (! coreService.renameElement(ae, title, false)) {
                        int val = JOptionPane.showOptionDialog(context.getMainFrame(), 
                        										Messages.getError("name_already_exist_want_to_continue",ae, title),
                                                                Messages.getString("RenameObject"), 
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.WARNING_MESSAGE, 
                                                                null,
                                                                UITools.YES_NO_OPTIONS, 
                                                                UITools.NO_OPTION);
                        if (val == JOptionPane.YES_OPTION) {
                            coreService.renameElement(ae, title, true);
                        }
                    }

                }

            } else if (PebAction.ActionAddUnprotectedVolume.equals(e)) {
                // Reads the building-tree selection, not the structure view. Null shows a warning;
                // a selection that is not a volume does nothing.
                AbstractElement selAe = context.getSelectedBuildingTreeObject();
                log.debug("ACTION: Add UnprotectedVolume in {}", selAe);
                if (selAe == null) {
                    JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(), 
                    							Messages.getError("cannot_add_null_volume_from_building_tree") , 
                    							Messages.getString("ActionAddUnprotectedVolume"), 
                    							JOptionPane.WARNING_MESSAGE);
                    
                } else if (selAe instanceof Volume) {
                	Volume v = (Volume) selAe;
                    // The selected volume is passed together with its own building.
                    coreService.addUnprotectedVolume(v.getBuilding(), v);
                }
            } else if (PebAction.ActionAddSystem.equals(e)) {
                AbstractElement ae = ui.getSelectedEnergyObject();
                log.debug("ACTION: Add System in {}", ae.getName());
                // The systems offered depend on the selected element: a residential sector gets
                // heating only; a non-residential sector gets heating, cooling and humidification;
                // a ventilation zone gets ventilation; a functional zone gets hot water,
                // photovoltaic and innovation systems. EnergeticSector is tested first.
                List<Class<? extends AbstractSystem>> sysList = new ArrayList<Class<? extends AbstractSystem>>();
                if (ae instanceof EnergeticSector) {
                    if (ae.isResidential()) {
                        sysList.add(InstallationHeating.class);
                    } else if (ae.isNonResidential()) {
                        sysList.add(InstallationHeating.class);
                        sysList.add(InstallationCooling.class);
                        sysList.add(HumidificationSystem.class);
                    }
                } else if (ae instanceof VentilationZone) {
                    sysList.add(VentilationSystem.class);
                } else if (ae instanceof FunctionalZone) {
                	sysList.add(InstallationECS.class);
                    sysList.add(PhotovoltaicSystem.class);
                    sysList.add(ConceptInnovationSystem.class);
                }
                // The form is built even when the list stays empty, for example for a sector that
                // is neither residential nor non-residential.
                new SystemAdditionForm(sysList, ae);
            } else if (PebAction.ActionAddParoiToExistingParoi.equals(e)) {
            	Object o = context.getSelectedStructViewObject() ;
            	if (o instanceof Paroi) {
            		log.debug("ACTION: Add paroi to existing paroi {}", ((Paroi)o).getName());
            		// A null type means the dialog was cancelled, and then nothing is created.
            		ParoiType.TypeOf top = UITools.showParoiTypeInputDialog(this.getUI(), null, null);
            		if (top != null) {
            			coreService.createParoiInParoi((Paroi)o, top);
            		}
            	}
            } else if (PebAction.ActionCreateParoi.equals(e)) {
            	Object selAe = context.getSelectedStructViewObject() ;
                // Creating a paroi depends on the selected node: a handler with a volume, a
                // handler with only a functional part, or a type group.
                if (selAe instanceof ParoiHandlerForVolume) {
                	log.debug("ACTION: Create Paroi in ParoiHandlerForVolume {}", selAe);
                    ParoiHandlerForVolume ph = (ParoiHandlerForVolume)selAe;
                    Volume volume = ph.getVolume() ;
                    // The volume form opens only when the handler actually holds a volume.
                    if (volume != null) {
                        new ParoiCreationForm(volume, AEAttributeEditor.instance().getContext());
                    }
                } else if (selAe instanceof ParoisHandler ) {
                	log.debug("todo");
                    ParoisHandler ph = (ParoisHandler)selAe;
                    FunctionalPart functionalPart = ph.getFunctionalPart();
                    // Without a volume, the form works from the handler's functional part.
                    new ParoiCreationFormNoVolume(functionalPart, AEAttributeEditor.instance().getContext());   
                } else if (selAe instanceof ParoiTypeGroup) {
                	log.debug("ACTION: Create Paroi in paroiTypeGroup {}", selAe);
                	ParoiTypeGroup paroiTypeGroup = (ParoiTypeGroup) selAe;
                	// For a type group, the functional part comes from the current editor context.
                	// Failing that, it is the first functional part of the first energetic sector
                	// of the ventilation zone, or of the first ventilation zone of the functional
                	// zone. An empty list along that chain throws, and the catch below reports it.
                	EditorContext editorContext = GuiContext.instance().getCurrentContext();
                	FunctionalPart functionalPart = editorContext.getContextParent(FunctionalPart.class);
                	if (functionalPart == null) {
                		VentilationZone vz = editorContext.getContextParent(VentilationZone.class);
                		if (vz != null) {
                			functionalPart = vz.getEnergeticSectors().get(0).getFunctionalParts().get(0);
                		} else {
                    		FunctionalZone fz = editorContext.getContextParent(FunctionalZone.class);
                			functionalPart = fz.getVentilationZones().get(0).getEnergeticSectors().get(0).getFunctionalParts().get(0);
                		}
                	}
                	coreService.createParoiInGroup(paroiTypeGroup, functionalPart);
                }
            } else if (PebAction.ActionCreateUnprotectedVolume.equals(e)) {
            	Object selAe = context.getSelectedStructViewObject() ;
                // Adds an empty Volume to the building of the selected unprotected volume; any
                // other selection does nothing.
                if (selAe instanceof UnProtectedVolume) {
                	log.debug("ACTION: Create a volume in UnProtected Volume ");
                    UnProtectedVolume up = (UnProtectedVolume)selAe;
                    Building b = up.getBuilding();
                    Volume vol = new Volume();
                    coreService.addUnprotectedVolume(b, vol);
                }
            } else if (PebAction.ActionAddBuiding.equals(e)) {
                log.debug("ACTION: Add Buiding ");
                Building building = new Building() ;
                @SuppressWarnings("unused")
				ProtectedVolume v = new ProtectedVolume();
                // Auto calculation is off while the building is added and its modal attribute
                // editor is open; the transaction is not committed in this branch.
                GuiContext.instance().getResultController().setAutoCalcDisabled(true);
                ActionsFacade.instance().startTransaction("adding building");
                coreService.addBuilding(building);
                ModalDialogProjectAttributeEditor.startForm(false, true, true, building) ;
                GuiContext.instance().getResultController().setAutoCalcDisabled(false);
                // Expands the tree down to the parois of the new building.
                ui.getEnergyTree().expandTreeToParois(building);
             } else if (PebAction.ActionApplyLibraryElem.equals(e)) {
                applyLibraryElem();
            } else if (PebAction.ActionExpandTree.equals(e)) {
                // Both tree commands start from the model root: one expands down to the parois,
                // the other collapses to the functional zone level.
                ui.getEnergyTree().expandTreeToParois((DefaultMutableTreeNode)ui.getEnergyTree().getModel().getRoot());
            } else if (PebAction.ActionCollapseTree.equals(e)) {
                ui.getEnergyTree().collapseTreeToFZ((DefaultMutableTreeNode)ui.getEnergyTree().getModel().getRoot());
            } else if (PebAction.ActionMoveUpInTree.equals(e) || PebAction.ActionMoveDownInTree.equals(e)) {
                
                // Moves are allowed only for one IMoveable target. With several selected entries,
                // the loop keeps the first only if every entry is the same object by reference;
                // two distinct selected parois give null, and nothing moves.
                IMoveable element = null;
                if (ui.getSelectedEnergyObjects().length == 1) {
                    if (ui.getSelectedEnergyObjects()[0] instanceof IMoveable) {
                        element = (IMoveable)ui.getSelectedEnergyObjects()[0];
                    }
                } else if (ui.getSelectedEnergyObjects().length > 1) {
                    if (ui.getSelectedEnergyObjects()[0] instanceof IMoveable) {
                        element = (IMoveable)ui.getSelectedEnergyObjects()[0];
                        for (int i=0;i<ui.getSelectedEnergyObjects().length;i++) {
                            if (ui.getSelectedEnergyObjects()[i] != element) {
                                element = null;
                                break;
                            }
                        }
                    }
                }
                if (element != null) {
                    if (PebAction.ActionMoveUpInTree.equals(e)) {
                        log.info("Ask for moving up in tree element " + element) ;
                        // The attribute editor's context is passed to the element, which performs
                        // the move itself.
                        element.moveUpInTree(AEAttributeEditor.instance().getContext());
                    } else {
                        log.info("Ask for moving down in tree element : " +  element);
                        element.moveDownInTree(AEAttributeEditor.instance().getContext());
                    }
                }
            } else if (PebAction.ActionGroupParoiType.equals(e)) {
                
                // Every selected element is cast to Paroi and the whole list is grouped in one
                // static call.
                List<Paroi> parois = new ArrayList<Paroi>();
                for (AbstractElement element : ui.getSelectedEnergyObjects()) {
                    parois.add((Paroi)element);
                }
                CoreServices.createTypeGroup(parois);
            } else if (PebAction.ActionUnGroupParoiType.equals(e)) {
                // For each non-empty type group, its first paroi is captured before ungrouping so
                // it can be displayed afterwards. Empty groups and elements that are not groups
                // are skipped.
                for (AbstractElement element : ui.getSelectedEnergyObjects()) {
                    if (element instanceof ParoiTypeGroup) {
                        ParoiTypeGroup pg = (ParoiTypeGroup)element;
                        if (! pg.getParois().isEmpty()) {
                            Paroi p = pg.getParoisList().get(0);
                            CoreServices.ungroup((ParoiTypeGroup)element);
                            RequestDisplayHandler.getInstance().requestDisplay(p);
                        }
                    }
                }
            } else if (PebAction.ActionUnGroupOneParoiType.equals(e)) {
                // Each selected paroi is taken out of its group on its own and then displayed.
                for (AbstractElement element : ui.getSelectedEnergyObjects()) {
                    if (element instanceof Paroi) {
                        CoreServices.ungroup((Paroi)element);
                        RequestDisplayHandler.getInstance().requestDisplay(element);
                    }
                }
            } else if (PebAction.ActionEnergyStructureShowType.equals(e)) {
                // Flips the shared type-tile flag, then repaints every tree node so the new
                // setting shows.
                context.setEnergyStructureShowTypeTile(! context.isEnergyStructureShowTypeTile());
                ui.getEnergyTree().repaintAll();
            } else if (PebAction.ActionCopy.equals(e)
                    || PebAction.ActionCopyUPEB.equals(e)
                    || PebAction.ActionCopyParoi.equals(e)
                    || PebAction.ActionCopySpace.equals(e)
                    || PebAction.ActionCopyFunctionalPart.equals(e)
                    || PebAction.ActionCopyBuilding.equals(e)) {
                // All copy variants run Swing's standard copy action with the energy tree as event
                // source; the tree's TransferHandler decides what is exported.
                TransferHandler.getCopyAction().actionPerformed(new ActionEvent(getUI().getEnergyTree(), ActionEvent.ACTION_PERFORMED, null));
            } else if (PebAction.ActionPaste.equals(e)
                    || PebAction.ActionPasteUPEB.equals(e)
                    || PebAction.ActionPasteParoi.equals(e)
                    || PebAction.ActionPasteSpace.equals(e)
                    || PebAction.ActionPasteFunctionalPart.equals(e)
                    || PebAction.ActionPasteBuilding.equals(e)) {
                // All paste variants run Swing's standard paste action on the energy tree, so the
                // tree's TransferHandler performs the import.
                TransferHandler.getPasteAction().actionPerformed(new ActionEvent(getUI().getEnergyTree(), ActionEvent.ACTION_PERFORMED, null));
            }

        } catch (final Exception e1) {
            	// The error dialog is shown on the event dispatch thread, with no parent
            	// component.
            	SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					
					@Override
					public void run() {
						DefaultExceptionHandler.displayThrowable(null,e1);					
					}
				});
        }
        GuiContext.instance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Apply a list of library elements (AE) to project elements (IS)
     */
    @SuppressWarnings("unchecked")
    public void applyLibraryElem()  {
        // Applies a library paroi type to all selected parois. Cancelling either the type-kind
        // dialog or the library selection leaves the project untouched.
        ParoiType.TypeOf top = UITools.showParoiTypeInputDialog(context.getMainFrame(), null, null);
        if (top != null) {

            // Choisir les elem de la lib
            ParoiType pt = (ParoiType) LibrarySelectionForm.showSelectionForm(top.toClass());
            if (pt != null) {
                LibraryServices libraryService = ServicesFacade.getInstance().getLibraryServices() ;

            	//		appliquer l'uw aux elem du struct
                StructureView sv = context.getStructureController().getUI();
                AbstractElement[] aes = sv.getSelectedEnergyObjects();
                // One transaction wraps all assignments, so they are committed together at the
                // end.
                ActionsFacade.instance().startTransaction(Messages.getString("ActionApplyLibraryElem"));
                for (AbstractElement ae : aes) {
                    if (ae instanceof Paroi) {
                        // getElement is called again for each paroi rather than once for the whole
                        // selection; selected elements that are not parois are skipped.
                        ParoiType pt_copy = libraryService.getElement(pt) ;
                        CoreServices.setParoiType((Paroi)ae,pt_copy,true);
                    }

                }

                // A single notification after the loop triggers one tree redraw through
                // updateObject instead of one per paroi.
                NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
                // Redisplays the attribute editor's current context so the new paroi types show in
                // the editor.
                GuiContext.instance().getEnergyEventHandler().requestDisplay(AEAttributeEditor.instance().getContext().getCurrentContext(), AEAttributeEditor.instance().getContext());
                // Commits only after the notification and the display request have run.
                ActionsFacade.instance().commitTransaction();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StructureView getUI() {
        return this.ui;
    }

    /**
     * Reset the structure Tree
     */
    public void reset() {
        // Delegates clearing of the tree to the view.
        ui.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateObject(Project p) {
        // While RequestDisplayHandler is disabled, the whole update is skipped, including the
        // redraw.
        if (! RequestDisplayHandler.getInstance().isEnabled()) {
            return;
        }
        // Rebuilds the tree from the given project before any selection handling.
        ui.updateProject(p);
        // Unless the flag is set, the element the view reports as selected after the redraw has
        // its node selected again, so the selection follows the element.
        if (!this.isNoTreeJump) {
            AbstractElement elem = ui.getSelectedEnergyObject();
            if (elem != null) {
                ui.ensureNodeSelectedFor(elem);
            }
        }
    }

    /**
     * Set the isNoTreeJump flag
     * 
     * @param isNoTreeJump is noTreeJump flag
     */
    public void setNoTreeJump(boolean isNoTreeJump) {
        // While true, updateObject redraws the tree without moving the selection.
        this.isNoTreeJump = isNoTreeJump;
    }

    /**
     * Returns true if noTreeJump flag is set, false otherwise
     * 
     * @return true if noTreeJump flag is set, false otherwise
     */
    public boolean isNoTreeJump() {
        return isNoTreeJump;
    }
}

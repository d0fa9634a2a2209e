/*
 * Copy and paste of energy-tree nodes through the Swing clipboard. The pasted model object is
 * duplicated under the destination the user has selected. createTransferable wraps the selected
 * EnergyTreeNode in a TreeTransferable, and on Linux exportDone also keeps that transferable in a
 * static field. importData reads the node back, falling back to that field on Linux when the
 * received content lacks TreeNodeFlavor. It tests the node's model object against the supported
 * types in a fixed order, resolves a destination container from the current tree selection and
 * runs the matching Duplicator inside a wait screen. The destination is read from the selection at
 * paste time, so the user must select the target node before pasting.
 */
package com.quasara.peb.ui.swing.tree;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.model.services.copy.ParoiDuplicator;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.tree.node.ETNBuilding;
import com.quasara.peb.ui.swing.tree.node.ETNEnergeticSector;
import com.quasara.peb.ui.swing.tree.node.ETNFunctionalPart;
import com.quasara.peb.ui.swing.tree.node.ETNFunctionalZone;
import com.quasara.peb.ui.swing.tree.node.ETNInstallationsHygienicVentilation;
import com.quasara.peb.ui.swing.tree.node.ETNMixedProductionSystemNode;
import com.quasara.peb.ui.swing.tree.node.ETNParoi;
import com.quasara.peb.ui.swing.tree.node.ETNParoisHandler;
import com.quasara.peb.ui.swing.tree.node.ETNProject;
import com.quasara.peb.ui.swing.tree.node.ETNProtectedVolume;
import com.quasara.peb.ui.swing.tree.node.ETNSpace;
import com.quasara.peb.ui.swing.tree.node.ETNSpacesHandler;
import com.quasara.peb.ui.swing.tree.node.ETNSystem;
import com.quasara.peb.ui.swing.tree.node.ETNVentilationSystem;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectProducers;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystem;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystemDistributor;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystemExchanger;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystems;
import com.quasara.peb.util.os.OsUtil;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnergyTreeTransferHandler extends TransferHandler {
    private static final Logger log = LogManager.getLogger(EnergyTreeTransferHandler.class);
	
	/** last exported transferable, used as clipboard fallback on linux */
	private static Transferable linuxClipboard;
	
    /**
     * Returns null, which means nothing to export, unless the component is a JTree whose selected
     * path ends in an EnergyTreeNode.
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
	   try {
	       // The || short-circuits, so the second cast to JTree only runs once the instanceof test
	       // has passed.
	       if ((! (c instanceof JTree))
	        || (((JTree) c).getSelectionPath() == null)) {
	           log.debug("CreateTransferable impossible (nothing selected?)");
	           return null;
	       }
	       // The cast to TreeNode throws ClassCastException if the tree model holds other objects;
	       // the catch below logs it and the method returns null.
	       TreeNode tp = (TreeNode) (((JTree) c).getSelectionPath().getLastPathComponent());
	       if (tp == null)
	           return null;
	       if (tp instanceof EnergyTreeNode) {
	           log.debug("CreateTransferable of {}", ((EnergyTreeNode)tp).getEnergyObject());
	           // Only EnergyTreeNode selections are exported, because importData reads the model
	           // object through getEnergyObject.
	           return new TreeTransferable(tp);
	       }
	       return null;
	   }
	   catch (ClassCastException cce) {
           log.error(cce);
	   }
	   return null;
    }
	
	/**
	 * After the standard export handling, Linux keeps the exported transferable so that a later
	 * importData can use it when the clipboard content it receives does not offer TreeNodeFlavor.
	 */
	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
		if (OsUtil.isLinux()) {
			linuxClipboard = data;
		}
	}

    /**
     * Both copy and move are offered, but importData always duplicates the source object and
     * nothing in this handler removes it.
     */
    @Override
    public int getSourceActions(final JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    /**
     * Accepts any JTree once one offered flavor is a TreeNodeFlavor instance; whether the source
     * fits the destination is only checked in importData.
     */
    @Override
    public boolean canImport(final JComponent c, final DataFlavor[] df) {
        if (c instanceof JTree) {
            for (DataFlavor dataFlavor : df) {
                if (dataFlavor instanceof TreeNodeFlavor) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the content or the destination does not fit. It returns true once a copy
     * has been handed to the wait screen, whether or not DuplicatorFactory finds a duplicator for
     * the pair.
     */
    @Override
    public boolean importData(final JComponent c, Transferable t) {
    		
		// A fresh TreeNodeFlavor is compared through DataFlavor equality, so any instance with the
		// same MIME type matches.
		if (!t.isDataFlavorSupported(new TreeNodeFlavor())) {
			log.debug("Copy/Paste : Clipboard content is not supported");
			if (OsUtil.isLinux()) {
				log.debug("Copy/Paste [linux special] : we use a static variable for clipboard");
				// If nothing has been exported yet, t becomes null here; the getTransferData call
				// below then throws, and the catch turns that into false.
				t = linuxClipboard;
			}
			else
				return false;
		}

		TreeNode src_node;
		try {
			// The transfer data is the tree node itself, not its model object; the model object is
			// reached later through getEnergyObject.
			src_node = (TreeNode) t.getTransferData(new TreeNodeFlavor());
		} catch (Exception e) {
			log.error("Copy/Paste : TreePath src_node is not available", e);
			return false;
		}
		if (src_node == null) {
			log.error("Copy/Paste : TreePath src_node is null");
			return false;
		}

        // Any exception thrown while resolving a destination or running the checks below is logged
        // with its first stack frame, and the paste returns false.
        try {

        	if (src_node instanceof EnergyTreeNode) {

        		EnergyTreeNode etn = (EnergyTreeNode) src_node;

        		// The types are tested in this order and the first match handles the paste:
        		// Building, FunctionalZone, Paroi, Space, Distributor,
        		// CombilusExchangerDistributorContainer, Producer, ProjectSystem, FunctionalPart.
        		if (etn.getEnergyObject() instanceof Building) {

        			final Building orgBuilding = (Building)etn.getEnergyObject();

        			// For a building, the selected destination only identifies a Project. Pasting
        			// onto a building uses that building's project, so the copy is added to the
        			// project and does not replace the selected building.
        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			final Project targetProject;

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			if (lastPathComponent instanceof ETNBuilding) {
        				Building buildingDest = ((ETNBuilding) lastPathComponent).getEnergyObject();
        				targetProject = buildingDest.getProject();
        			}
        			else if (lastPathComponent instanceof ETNProject) {
        				targetProject = ((ETNProject) lastPathComponent).getEnergyObject();
        			}
        			else {
        				log.debug("Copy/Paste : TreePath destination ({}) doesn't accept paste of {}", lastPathComponent, etn.getEnergyObject().getClass().getSimpleName());
        				return false;
        			}

        			// The duplication runs in the lambda passed with wait-screen title and message
        			// keys; the elapsed time is logged only when a duplicator was found.
        			UITools.doActionWithWaitScreen("CopyPaste.WaitCopy.Title", "CopyPaste.WaitCopy.Msg", () -> {
        				long start = System.currentTimeMillis();

        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(orgBuilding.getClass(), targetProject);

        				if ( duplicator != null ) {
        					duplicator.doCopyAction(orgBuilding);
        					log.debug("Copy/Paste of {} to {} done! ({} ms)", orgBuilding, targetProject, System.currentTimeMillis()-start);
        				}

        			}, null, null);

        			return true;

        		}

        		// A functional zone is pasted into a ProtectedVolume: the one holding the selected
        		// zone, or the selected protected volume itself.
        		if (etn.getEnergyObject() instanceof FunctionalZone) {

        			final FunctionalZone orgFz = (FunctionalZone)etn.getEnergyObject();

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			final ProtectedVolume targetPv;

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			if (lastPathComponent instanceof ETNFunctionalZone) {
        				FunctionalZone fzDest = ((ETNFunctionalZone) lastPathComponent).getEnergyObject();
        				targetPv = fzDest.getProtectedVolume();
        			}
        			else if (lastPathComponent instanceof ETNProtectedVolume) {
        				targetPv = ((ETNProtectedVolume) lastPathComponent).getEnergyObject();
        			}
        			else {
        				log.debug("Copy/Paste : TreePath destination ({}) doesn't accept paste of {}", lastPathComponent, etn.getEnergyObject().getClass().getSimpleName());
        				return false;
        			}

        			// Check if the fz is allowed in target building
        			FunctionalZoneServices fzService = orgFz.getService(new ServiceOptions[0]);
        			// The target building comes from the protected volume, so the checks below see
        			// the building the zone will land in, not the zone's source building.
        			Building b = targetPv.getBuilding();

        			IElementAttributes constrType;
        			// For an RB zone whose regulation is not the pre-2015 RBC one, the
        			// construction type is the zone's own FZ_CONSTRUCTION_TYPE_RB attribute. In
        			// every other case it is the target building's construction type.
        			if (orgFz.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015())
		  	  			constrType = (IElementAttributes) orgFz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
		  	  		else
		  	  			constrType = AbstractElementUtil.getConstructionTypeValue(b);

        			// The return values of these checks are not used here; if either one throws,
        			// the outer catch logs it and the paste returns false before any copy starts.
        			fzService.moveToBuildingAllowed(b);
        			fzService.checkTransitionConstructionType(constrType);

        			UITools.doActionWithWaitScreen("CopyPaste.WaitCopy.Title", "CopyPaste.WaitCopy.Msg", () -> {
        				long start = System.currentTimeMillis();

        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(orgFz.getClass(), targetPv);

        				if ( duplicator != null ) {
        					// Unlike the other cases, the zone copy is not started here: the
        					// source zone and the duplicator are passed to the
        					// technical-installation selection dialog.
        					UITools.showTechnicalInstallationSelectionDialog(orgFz, duplicator);

        					log.debug("Copy/Paste of {} to {} done! ({} ms)", orgFz, targetPv, System.currentTimeMillis()-start);
        				}

        			}, null, null);

        			return true;

        		}

        		// A wall is pasted into the functional part that owns a ParoisHandler, optionally
        		// inside a ParoiTypeGroup when the destination is, or sits directly under, such a
        		// group.
        		if (etn.getEnergyObject() instanceof Paroi) {

        			final Paroi orgParoi = (Paroi)etn.getEnergyObject();
        			ParoiTypeGroup paroiTypeGroupDestTemp = null;

        			// The destination comes from the lead selection path of an EnergyTree, not
        			// from getSelectionPath as in the other cases. A component of another JTree
        			// type makes this cast fail, which ends in the outer catch.
        			TreePath dest_tp = ((EnergyTree) c).getSelectionModel().getLeadSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			final FunctionalPart targetFp;

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			// Case 1: with a walls handler selected, the paste goes straight into its
        			// functional part, with no group.
        			if (lastPathComponent instanceof ETNParoisHandler) {
        				ParoisHandler phDest = ((ETNParoisHandler) lastPathComponent).getEnergyObject();
        				targetFp = phDest.getFunctionalPart();
        			}
        			else if (lastPathComponent instanceof ETNParoi) {
        				Paroi pDest = ((ETNParoi) lastPathComponent).getEnergyObject();
        				// Case 2: with a group selected, the paste goes into that group. The
        				// functional part is found only when the group's direct parent is a walls
        				// handler; otherwise it is null and the paste is refused below.
        				if (pDest instanceof ParoiTypeGroup) {
        					paroiTypeGroupDestTemp = (ParoiTypeGroup) pDest;
        					Object etnTemp = dest_tp.getParentPath().getLastPathComponent();
        					if (etnTemp instanceof ETNParoisHandler)
        						targetFp = ((ETNParoisHandler) etnTemp).getEnergyObject().getFunctionalPart();
        					else
        						targetFp = null;
        				}
        				else {
        					// Case 3: with a plain wall selected, the group is taken from its
        					// direct parent if that parent is a group, and the functional part
        					// from the nearest walls handler above it.
        					ParoisHandler paroisHandler = null;
        					// For example, Handler > Group > Wall selected gives
        					// paroiTypeGroupDestTemp = Group, and the upward walk then stops at
        					// Handler.
        					if ((dest_tp.getParentPath().getLastPathComponent()) instanceof ETNParoi) {
            					Paroi paroi = ((ETNParoi) dest_tp.getParentPath().getLastPathComponent()).getEnergyObject();
                				if (paroi instanceof ParoiTypeGroup)
                					paroiTypeGroupDestTemp = (ParoiTypeGroup) paroi;
                			}
        					// walk up the path to the enclosing walls handler
        					while (dest_tp.getParentPath() != null) {
        						// The walk reassigns dest_tp, so after the loop it no longer
        						// points at the selected node; nothing below reads it again.
        						dest_tp = dest_tp.getParentPath();
        						Object lastObject = dest_tp.getLastPathComponent();
        						if (lastObject instanceof ETNParoisHandler) {
        							paroisHandler = ((ETNParoisHandler) lastObject).getEnergyObject();
        							break;
        						}
        					}
        					if (paroisHandler != null)
        						targetFp = paroisHandler.getFunctionalPart();
        					else
        						targetFp = null;
        				}
        			}
        			else {
        				log.debug("Copy/Paste : TreePath destination ({}) doesn't accept paste of {}", lastPathComponent, etn.getEnergyObject().getClass().getSimpleName());
        				return false;
        			}

        			// The group is assigned in several branches, so a single-assignment final copy
        			// is needed for capture by the lambda below.
        			final ParoiTypeGroup paroiTypeGroupDest = paroiTypeGroupDestTemp;

        			// Groups cannot be the source of a paste. This test comes after destination
        			// resolution, so a group pasted onto an unsupported node logs the destination
        			// message instead.
        			if (orgParoi instanceof ParoiTypeGroup) {
                        log.debug("Copy/Paste : Impossible to copy paroi groups");
        				return false;
        			}

                    // targetFp is null when no walls handler encloses the selection, or when a
                    // selected group's parent is not a walls handler.
                    if (targetFp == null) {
                        log.debug("Copy/Paste : Impossible to paste, there is no functional part. Are you pasting in an unprotected volume?");
                        return false;
                    }

        			// Exceptions thrown inside this lambda are shown to the user through
        			// DefaultExceptionHandler instead of being logged by the outer catch.
        			UITools.doActionWithWaitScreen("CopyPasteParoi.WaitCopy.Title", "CopyPasteParoi.WaitCopy.Msg", () -> {
        				long start = System.currentTimeMillis();
                        try {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(orgParoi.getClass(), targetFp.getParoisHandler());

        				// Only a ParoiDuplicator is used, because only its doCopyAction overload
        				// takes the destination group; any other duplicator type results in no
        				// copy.
        				if ( duplicator instanceof ParoiDuplicator ) {
        					((ParoiDuplicator) duplicator).doCopyAction(orgParoi, paroiTypeGroupDest);
        					log.debug("Copy/Paste of {} to {} done! ({} ms)", orgParoi, targetFp, System.currentTimeMillis()-start);
        				}
                        }
                        catch (Exception ufe) {
                            DefaultExceptionHandler.displayThrowable(null, ufe);
                        }

        			}, null, null);

        			return true;
        		}

        		// A space is pasted into a functional part reached from one of four destination
        		// kinds: a spaces handler, a space, a hygienic-ventilation installation or a
        		// ventilation system.
        		if (etn.getEnergyObject() instanceof Space) {
        			Space orgSpace = (Space) etn.getEnergyObject();

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			final FunctionalPart targetFp;

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			if (lastPathComponent instanceof ETNSpacesHandler) {
        				SpacesHandler shDest = ((ETNSpacesHandler) lastPathComponent).getEnergyObject();
        				targetFp = shDest.getFunctionalPart();
        			}
        			else if (lastPathComponent instanceof ETNSpace) {
        				Space sDest = ((ETNSpace) lastPathComponent).getEnergyObject();
        				targetFp = sDest.getFunctionalPart();
        			}
        			else if (dest_tp.getLastPathComponent() instanceof ETNInstallationsHygienicVentilation) {
        				InstallationsHygienicVentilation ihv = ((ETNInstallationsHygienicVentilation) lastPathComponent).getEnergyObject();
        				targetFp = ihv.getFunctionalPart();
        			}
        			else if (lastPathComponent instanceof ETNVentilationSystem) {
        				VentilationSystem vs = ((ETNVentilationSystem) lastPathComponent).getEnergyObject();
        				// For a ventilation system, the functional part is reached through its
        				// ventilation zone and then that zone's energetic-sector reference.
        				targetFp = vs.getVentilationZone().getEnergeticSectorReference().getFunctionalPartReference();
        			}
        			else {
        				log.debug("Copy/Paste : TreePath destination ({}) doesn't accept paste of {}", lastPathComponent, etn.getEnergyObject().getClass().getSimpleName());
        				return false;
        			}

        			// The earlier branches can return null from these getters; such a destination
        			// is refused here instead of failing inside the wait screen.
        			if ( targetFp == null ) {
        				log.debug("Copy/Paste : Impossible to paste, there is no functional part");
        				return false;
        			}

                    UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				long start = System.currentTimeMillis();

        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(orgSpace.getClass(), targetFp.getSpacesHandler());

        				if ( duplicator != null ) {
        					duplicator.doCopyAction(orgSpace,true);
        					log.debug("Copy/Paste of {} to {} done! ({} ms)", orgSpace, targetFp, System.currentTimeMillis()-start);
        				}
        			}, null, null);

                return true;
            }

        		// A distributor is pasted into a ProjectSystem taken from the selected
        		// distributor's system or from the selected project system node.
        		if (etn.getEnergyObject() instanceof Distributor) {

        			Distributor distributor = (Distributor)etn.getEnergyObject();

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			final ProjectSystem destinationProjectSystem;

        			if (lastPathComponent instanceof ETNProjectSystemDistributor) {

        				destinationProjectSystem = ((ETNProjectSystemDistributor)lastPathComponent).getEnergyObject().getProjectSystem();

        				// Classes are compared with != on getClass(), so only an exact match is
        				// accepted; a subclass of the source system's class does not qualify.
        				if (destinationProjectSystem.getClass() != distributor.getProjectSystem().getClass()){
        					return false;
        				}
        			} else if (!(lastPathComponent instanceof ETNProjectSystem)) {

        				// Any destination other than a distributor node or a project system node
        				// refuses the paste without logging.
        				return false;
        			} else {

        				destinationProjectSystem = (ProjectSystem) ((ETNProjectSystem)lastPathComponent).getEnergyObject();

        				if (destinationProjectSystem.getClass() != distributor.getProjectSystem().getClass()){
        					return false;
        				}
        			}

        			// Distributor and exchanger copies reuse the space wait-screen message keys.
        			UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(distributor.getClass(), destinationProjectSystem);
        				if ( duplicator != null ) {
        					duplicator.doCopyAction(distributor,true);
        				}
        			}, null, null);

        			return true;
        		}

        		// Exchanger-distributor containers follow the distributor rules: the destination
        		// is an exchanger node or a project system node, and its system class must equal
        		// the source's system class.
        		if (etn.getEnergyObject() instanceof CombilusExchangerDistributorContainer) {

        			CombilusExchangerDistributorContainer exchangerDistributorContainer = (CombilusExchangerDistributorContainer)etn.getEnergyObject();

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			final ProjectSystem destinationProjectSystem;

        			if (lastPathComponent instanceof ETNProjectSystemExchanger) {

        				destinationProjectSystem = ((ETNProjectSystemExchanger)lastPathComponent).getEnergyObject().getProjectSystem();

        				if (destinationProjectSystem.getClass() != exchangerDistributorContainer.getProjectSystem().getClass()){
        					return false;
        				}
        			} else if (!(lastPathComponent instanceof ETNProjectSystem)) {

        				return false;
        			} else {

        				destinationProjectSystem = (ProjectSystem) ((ETNProjectSystem)lastPathComponent).getEnergyObject();

        				if (destinationProjectSystem.getClass() != exchangerDistributorContainer.getProjectSystem().getClass()){
        					return false;
        				}
        			}

        			UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(exchangerDistributorContainer.getClass(), destinationProjectSystem);
        				if ( duplicator != null ) {
        					duplicator.doCopyAction(exchangerDistributorContainer,true);
        				}
        			}, null, null);

        			return true;
        		}

        		// A producer's destination container depends on the node selected and, for a
        		// system node, on whether the systems-2017 model is active.
        		if (etn.getEnergyObject() instanceof Producer) {

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			// Declared as Object because the container is either a ProjectProducers or a
        			// MixedProductionSystemNode, and the factory receives it as is.
        			final Object producersContainer;

        			if (lastPathComponent instanceof ETNSystem) {
        				// Under systems 2017 the producer goes to the ProjectProducers holder of
        				// the system node's object; otherwise it goes to the
        				// MixedProductionSystemNode holder.
        				if (VersionDependantValues.getInstance().isSystems2017()) {

        					producersContainer = ((ETNSystem) lastPathComponent).getEnergyObject().getOneContextHolder(ProjectProducers.class);
        				} else {

        					producersContainer = ((ETNSystem) lastPathComponent).getEnergyObject().getOneContextHolder(MixedProductionSystemNode.class);
        				}
        			} else if (lastPathComponent instanceof ETNMixedProductionSystemNode) {

        				producersContainer = ((ETNMixedProductionSystemNode)lastPathComponent).getEnergyObject();
        			} else if (lastPathComponent instanceof ETNProjectProducers) {

        				producersContainer = ((ETNProjectProducers)lastPathComponent).getEnergyObject();
        			} else {

        				return false;
        			}

                    UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(etn.getEnergyObject().getClass(), producersContainer);
        				if ( duplicator != null ) {
        					duplicator.doCopyAction(etn.getEnergyObject(),true);
        				}
        			}, null, null);

        			return true;
        		}

        		// A project system is pasted into the ProjectSystems collection: the one holding
        		// the selected system, or the selected collection node.
        		if (etn.getEnergyObject() instanceof ProjectSystem) {

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			final ProjectSystems projectSystems;

        			if (lastPathComponent instanceof ETNProjectSystem) {

        				projectSystems = ((ETNProjectSystem) lastPathComponent).getEnergyObject().getOneContextHolder(ProjectSystems.class);
        			} else if (lastPathComponent instanceof ETNProjectSystems) {

        				projectSystems = ((ETNProjectSystems)lastPathComponent).getEnergyObject();
        			} else {

        				return false;
        			}

        			UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(etn.getEnergyObject().getClass(), projectSystems);
        				if ( duplicator != null ) {
        					duplicator.doCopyAction(etn.getEnergyObject(),true);
        				}
        			}, null, null);

        			return true;
        		}

        		// A functional part is pasted into an EnergeticSector: the sector of the selected
        		// functional part, or the selected sector itself.
        		if (etn.getEnergyObject() instanceof FunctionalPart) {

        			FunctionalPart functionalPart = (FunctionalPart)etn.getEnergyObject();

        			TreePath dest_tp = ((JTree) c).getSelectionPath();
        			if (dest_tp == null) {
                        log.error("Copy/Paste : TreePath destination is not available");
                        return false;
                    }

        			Object lastPathComponent = dest_tp.getLastPathComponent();

        			final EnergeticSector destinationEnergeticSector;

        			if (lastPathComponent instanceof ETNFunctionalPart) {

        				destinationEnergeticSector = ((ETNFunctionalPart) lastPathComponent).getEnergyObject().getEnergeticSector();
        			} else if (lastPathComponent instanceof ETNEnergeticSector) {

        				destinationEnergeticSector = ((ETNEnergeticSector)lastPathComponent).getEnergyObject();
        			} else {

        				return false;
        			}

        			// Only sectors in LONG_NON_RESIDENTIAL_2017 structure view mode accept a
        			// pasted functional part; any other mode refuses it without logging.
        			if (destinationEnergeticSector.getStructureViewMode() != StructureViewMode.LONG_NON_RESIDENTIAL_2017){

        				return false;
        			}

        			UITools.doActionWithWaitScreen("CopyPasteSpace.WaitCopy.Title", "CopyPasteSpace.WaitCopy.Msg", () -> {
        				@SuppressWarnings("unchecked")
        				final Duplicator duplicator = DuplicatorFactory.getDuplicator(functionalPart.getClass(), destinationEnergeticSector);
        				if ( duplicator != null ) {
        					duplicator.doCopyAction(functionalPart);
        				}
        			}, null, null);

        			return true;
        		}

				// Reached when the node's model object matches none of the types above.
				log.debug("Copy/Paste : Clipboard content (etn={}) is not pastable here", etn.getEnergyObject().getClass().getSimpleName());
				return false;

        	}

        	// Reached when the transferred node is a TreeNode but not an EnergyTreeNode.
        	log.debug("Copy/Paste : Clipboard content (src_node={}) is not pastable here", src_node.getClass());
			return false;
        }
        catch(Exception ex) {
            // Only the first stack frame is logged, not the full exception.
            log.error("Error during action on tree node {} : {}", src_node, ex.getStackTrace()[0]);
        	return false;
        }
    }

	/**
	 * Logs the object selected in GuiContext's structure view and the clipboard name, then hands
	 * the export to TransferHandler, which calls createTransferable and exportDone.
	 */
	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
		// The debug-level test keeps the GuiContext lookup from running when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("Copy/Paste : copy of {} in clipboard {}",
					GuiContext.instance().getSelectedStructViewObject(),
					clip.getName());
		}
		
		super.exportToClipboard(comp, clip, action);
	}

}

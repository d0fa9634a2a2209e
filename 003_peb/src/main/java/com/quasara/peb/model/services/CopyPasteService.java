/*
 * Duplicates parts of the building model (a functional zone or functional part, a wall (Paroi), a
 * space, or a whole building) by deep-cloning the source with CloneUtils inside an undoable
 * SimpleCommand registered with AbstractController.actions. Each paste first detaches from the
 * source the references the copy must not carry, such as neighbouring volumes, translucent
 * partners, central pipes, replicators and address entities. It then clones the source and
 * restores those references in a finally block before attaching and re-identifying the copy. Undo
 * recording and display requests are switched off while a command executes and re-enabled
 * afterwards, except for the wall paste in internal use. The private helpers rebuild 2017 system
 * connections or shared-system replicators on the copy by pairing original and copied elements by
 * their position in traversal order.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationCleanModel;
import com.quasara.peb.model.composite.OperationCleanVentilation;
import com.quasara.peb.model.composite.OperationFindVisible;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.composite.OperationRename;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.NullPipeNetwork;
import com.quasara.peb.model.core.NullProtectedVolume;
import com.quasara.peb.model.core.NullVolumeK;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceWindow;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.RecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.type.SerializationException;

/**
 * Static-only service whose private constructor prevents instantiation; the public paste overloads
 * that do the work are synchronized on the class, so their bodies never run concurrently.
 */
public class CopyPasteService {


	private static final Logger log = LogManager.getLogger(CopyPasteService.class);

	/**
	 * Label passed both to startTransaction and to every SimpleCommand created in this class.
	 */
	private static final String PASTE_DESCRIPTION = "paste";

	/**
	 * Not instantiable; every entry point is static.
	 */
	private CopyPasteService() {
	}

	/**
	 * Paste / duplicate FunctionalZone or FunctionalPart
	 * @param <T1> : FunctionalZone/FunctionalPart
	 * @param <T2> : ProtectedVolume/EnergeticSector
	 * @param toBeCopied : FunctionalZone/FunctionalPart that we want to paste/duplicate
	 * @param container : ProtectedVolume/EnergeticSector
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized static <T1 extends AbstractEnvelope,T2 extends AbstractEnvelope> void paste(final T1 toBeCopied, T2 container)
	{

		// Envelope paste that handles two pairings: T1 is a FunctionalZone pasted into a
		// ProtectedVolume, or a FunctionalPart pasted into an EnergeticSector. The casts below
		// throw ClassCastException for any other pairing. Nothing is modified until the command
		// executes; the transaction wraps that single command.
		log.info("Copy/Paste : copy of AbstractEnvelope: [{}] to : [{}]", toBeCopied,  container);

		// Drives every branch below; anything that is not a FunctionalZone is handled as a
		// FunctionalPart.
		boolean isFunctionZoneCopy = (toBeCopied instanceof FunctionalZone);

		// For each ventilation zone of the source, in order, the position of its reference
		// energetic sector within that zone's sector list. The cloned sectors are new objects, so
		// the reference is re-applied by index on the copy. Example: a zone with sectors [A, B, C]
		// and reference B records 1.
		List<Integer> energeticSectorReference = new ArrayList<>();

		ProtectedVolume protectedVolume;
		FunctionalZone functionalZone;
		EnergeticSector energeticSector;
		FunctionalPart functionalPart;

		// Only the pair matching the copy kind is set; the other two stay null and are only read
		// in branches guarded by isFunctionZoneCopy, including undo.
		if(isFunctionZoneCopy) {
			protectedVolume = (ProtectedVolume)container;
			functionalZone = (FunctionalZone)toBeCopied;
			energeticSector = null;
			functionalPart = null;
		}else {
			protectedVolume = null;
			functionalZone = null;
			energeticSector = (EnergeticSector)container;
			functionalPart = (FunctionalPart)toBeCopied;
		}

		if(isFunctionZoneCopy) {
			// indexES counts positions in the iteration order of getEnergeticSectors, so the
			// recorded number finds the right sector on the copy only if the cloned list iterates
			// in the same order.
			for(VentilationZone vz : toBeCopied.getFunctionalZone().getVentilationZones()) {
				int indexES = 0;
				for(EnergeticSector es : vz.getEnergeticSectors()) {
					if(vz.getEnergeticSectorReference().equals(es)) {
						energeticSectorReference.add(indexES);
					}
					indexES++;
				}
			}
		}

		// A cross-region paste is refused before any transaction starts, so nothing is recorded
		// for undo.
		Project fzProject = toBeCopied.getOneContextHolder(Project.class);
		if (fzProject.getRegion() != container.getRegion()) {
			log.error("Impossible to paste {} in {} (not the same region)", toBeCopied, container);
			return;
		}

		// The transaction opened here is committed in the finally below even if registering the
		// command throws.
		AbstractController.actions.startTransaction(PASTE_DESCRIPTION);
		try {
			// Command state: newFzOrFp keeps the clone so undo can detach it; while it is null,
			// undo does nothing.
			AbstractController.actions.addCommand(new SimpleCommand(PASTE_DESCRIPTION) {

				T1 newFzOrFp = null;
				String newName = null;

				@Override
				public void execute() {
					// un filter est activé pour filtrer les transaction(Comptage des duplicats/translucide),
					// ici, il n'y aura pas de filter applicable on va pouvoir faire plusieurs
					// modifications liés pour le copy/paste

					ActionsFacade.instance().setSkipUndo(true);
					// Display requests are suspended while the source is temporarily detached from
					// its surroundings; the finally re-enables them and queues one deferred
					// display of the source.
					RequestDisplayHandler.getInstance().setEnabled(false);
					try
					{
						// sauvegarder les valeurs dépendantes au parois ( du bâtiemnt ) ainsi le parois toBeCopied est "relié" à la FunctionalZone original
						// ainsi les volume et volumeK seront supprimer  et les restaurer après le cloner

						Map<Paroi, Volume> paroiVolumeMap = new HashMap<>();
						// Backups of links cut from the source before cloning, so the clone does
						// not drag them along and the source can be put back: neighbour volumes,
						// replicators, translucent partners, central pipes, linked functional
						// parts and node links. The two paroi maps pair source and copy walls by
						// list position.
						Map<AbstractReplicableElement, Replicator> replicableSystemReplicatorMap = new HashMap<>();
						Map<Paroi, Paroi> paroiAssociatedTranslucidMap = new HashMap<>();
						Map<Paroi, Paroi> paroiMappingNewOrg = new HashMap<>();
						Map<Paroi, Paroi> paroiMappingOrgNew = new HashMap<>();
						Map<WaterElement, PipeNetwork> centralPipeConnections = new HashMap<>();
						Map<FunctionalPart, List<Long>> linkedFunctionalPartsID = new HashMap<>();
						Map<AbstractConstructiveNode, List<Paroi>> originalParoisLinkForNodeMap = new HashMap<>();
						Map<AbstractConstructiveNode, List<FunctionalPart>> originalFunctionalPartsLinkForNodeMap = new HashMap<>();
						toBeCopied.getOneContextHolder(Building.class);

						// Kept so the source zone's protected volume can be restored after it is
						// swapped for a NullProtectedVolume during cloning.
						ProtectedVolume pSave = toBeCopied.getOneContextHolder(ProtectedVolume.class);

						// Removing VolumeK and ProtectedVolume envelopes keeps those containers
						// out of the cloned graph; iterating over a copy of getEnvelopes lets
						// v.remove run during the loop.
						for(Volume v : toBeCopied.getVolumes()) {
							for(AbstractEnvelope envelope : new ArrayList<>(v.getEnvelopes())) {
								if(envelope instanceof VolumeK || envelope instanceof ProtectedVolume) {
									v.remove(envelope);
								}
							}
						}

						// Translucent partner links are nulled on the source so the clone does not
						// point at the source's partner walls; the finally after cloning puts them
						// back.
						for (Paroi paroi : toBeCopied.getParois()) {
							if (paroi.getAssociatedECNTranslucidParoi() != null) {
								paroiAssociatedTranslucidMap.put(paroi,paroi.getAssociatedECNTranslucidParoi());
								paroi.setAssociatedECNTranslucidParoi(null);
							}
						}

						for (Paroi envParoi : toBeCopied.getEnvelopeParois()) {
							// An internal envelope wall shared with a volume outside the source
							// lists two volumes; the one not belonging to the source is detached
							// so the cloned wall only sees its own side. Index 0 is taken unless
							// it belongs to the source, in which case index 1 is used, so this
							// relies on such walls holding two volumes.
							if (!envParoi.isExternal() && !envParoi.getVolumes().isEmpty()) {
								Volume volExt;

								if(isFunctionZoneCopy) {
									volExt = envParoi.getVolumes().toArray(new Volume[0])[0];
									if (volExt.getFunctionalZone() == toBeCopied) {
										volExt = envParoi.getVolumes().toArray(new Volume[0])[1];
									}
								}else {
									volExt = envParoi.getVolumes().toArray(new Volume[0])[0];
									if (volExt.getFunctionalPart() == toBeCopied) {
										volExt = envParoi.getVolumes().toArray(new Volume[0])[1];
									}
								}
								// Recorded before removal so the finally can add exactly this
								// volume back to the same wall.
								paroiVolumeMap.put(envParoi, volExt);
								envParoi.removeVolume(volExt);
							}
						}

						// Water elements wired to a centralised pipe network get a NullPipeNetwork
						// during cloning so the shared central network is not copied;
						// non-centralised pipes are cloned with their element. The forEach after
						// cloning reattaches the central pipe to the source elements only.
						for (WaterElement we : AbstractElementUtil.getAllElement(toBeCopied,WaterElement.class)) {
							PipeNetwork pipe = we.getCirculationPipe();
							if ((!(pipe instanceof NullPipeNetwork)) && Boolean.TRUE.equals(pipe.getAttributeValue(ElementAttributes.PIPE_NETWORK_CENTRALISE, Boolean.class))) {
								centralPipeConnections.put(we,pipe);
								we.setCirculationPipe(new NullPipeNetwork());
							}
						}

						// set a null Replicator into systems but sauvegarder the old system's replicator
						// We want to keep the same replicator with old system
						for (AbstractReplicableElement replicableElement : AbstractElementUtil.getAllElement(toBeCopied, AbstractReplicableElement.class)) {
							// Only elements that actually hold a replicator are recorded, so the
							// restore loop after cloning touches just those.
							if (replicableElement.hasReplicator()) {
								replicableSystemReplicatorMap.put(replicableElement, replicableElement.getReplicator());
								replicableElement.setReplicator(null);
							}
						}

						// temporary break the links between nodes & functional parts and nodes & parois which are not copied
						if(isFunctionZoneCopy && ConstructiveNodeV2Services.isConstructiveNodeV2() && toBeCopied.getFunctionalZone().areConstructiveNodesEnabled()) {
							// Full link lists are copied before removeIf prunes walls and parts
							// outside the source, so replaceCollectionIfPresent can restore them
							// once the clone exists.
							for (AbstractConstructiveNode node : toBeCopied.getFunctionalZone().getConstructiveNodesV2().getOwnConstructiveNodes()) {
								originalParoisLinkForNodeMap.put(node, new ArrayList<>(node.getParoiEnvironments()));
								originalFunctionalPartsLinkForNodeMap.put(node, new ArrayList<>(node.getActualFunctionalParts()));
								node.getParoiEnvironments().removeIf(paroi -> !toBeCopied.getParois().contains(paroi));
								node.getActualFunctionalParts().removeIf(fp -> !toBeCopied.getFunctionalZone().getFunctionalParts().contains(fp));
							}
						}

						NamedObject saveNameObjectAddressFZ = null;
						if(isFunctionZoneCopy) {
							// Null objects for protected volume and VolumeK cut the source zone
							// from its parents during cloning; the address entity is saved so the
							// copy's address can be re-pointed by entity type afterwards.
							functionalZone.setProtectedVolume(new NullProtectedVolume());
							functionalZone.setVolumeK(new NullVolumeK());

							saveNameObjectAddressFZ = functionalZone.getAddress().getEntity();
							functionalZone.getAddress().setEntity(null);
						}else {
							// For a functional part, its links to sibling parts are stored as PEB
							// identifiers and cleared so the clone carries none; the loop at the
							// end of execute relinks the source part by those identifiers.
							linkedFunctionalPartsID.put(functionalPart, functionalPart.getLinkedFunctionalParts().stream().map(AbstractElement::getPebIdentifer).toList());
							functionalPart.getLinkedFunctionalParts().clear();
						}

						try {
							// Deep clone with the detached references absent; a
							// SerializationException is rethrown as IllegalArgumentException only
							// after the finally has restored the source.
							newFzOrFp = (T1) CloneUtils.clone(toBeCopied, false);
						} catch (final SerializationException e) {
							throw new IllegalArgumentException("Error during cloning of " + toBeCopied, e);
						}
						finally {

							// in order to restore replicators into old systems
							for(AbstractReplicableElement replicableElement : AbstractElementUtil.getAllElement(toBeCopied,AbstractReplicableElement.class)) {
								if (replicableSystemReplicatorMap.containsKey(replicableElement)) {
									replicableElement.setReplicator(replicableSystemReplicatorMap.get(replicableElement));
								}
							}

							// Only walls recorded before cloning get their neighbour volume and
							// translucent partner back.
							for (Paroi paroi : toBeCopied.getParois()) {
								if (paroiVolumeMap.containsKey(paroi)) {
									paroi.addVolume(paroiVolumeMap.get(paroi));
								}
								if (paroiAssociatedTranslucidMap.containsKey(paroi)) {
									paroi.setAssociatedECNTranslucidParoi(paroiAssociatedTranslucidMap.get(paroi));
								}
							}

							// restore the protected volume and the address entity of the original functional zone
							if(isFunctionZoneCopy) {
								functionalZone.setProtectedVolume(pSave);
								functionalZone.getAddress().setEntity(saveNameObjectAddressFZ);
							}

							// Each saved water element gets its original central pipe back.
							centralPipeConnections.forEach(WaterElement::setCirculationPipe);
						}

						// Wall pairing relies on the clone listing its walls in the same order as
						// the source; a count mismatch logs an error and ends execute before the
						// clone is attached to any container.
						List<Paroi> orgParois = new ArrayList<>(toBeCopied.getParois());
						List<Paroi> newParois = new ArrayList<>(newFzOrFp.getParois());

						if (orgParois.size() != newParois.size()) {
							log.error("Mismatch in paroi count during copy of {} => cancel", toBeCopied);
							return;
						}

						// Example: source walls [W1, W2] and clone walls [C1, C2] give C1 with W1
						// and C2 with W2, in both directions.
						for (int i = 0; i < orgParois.size(); i++) {
							paroiMappingNewOrg.put(newParois.get(i), orgParois.get(i));
							paroiMappingOrgNew.put(orgParois.get(i), newParois.get(i));
						}

						// Functional parts of a zone are paired the same positional way; the map
						// stays empty for a functional-part paste.
						Map<FunctionalPart, FunctionalPart> functionalPartMappingOrgNew = new HashMap<>();
						if(isFunctionZoneCopy) {
							List<FunctionalPart> orgFunctionalParts = new ArrayList<>(toBeCopied.getFunctionalZone().getFunctionalParts());
							List<FunctionalPart> newFunctionalParts = new ArrayList<>(newFzOrFp.getFunctionalZone().getFunctionalParts());

							if (orgFunctionalParts.size() != newFunctionalParts.size()) {
								log.error("Mismatch in functional part count during copy of {} => cancel", toBeCopied);
								return;
							}

							for (int i = 0; i < orgFunctionalParts.size(); i++) {
								functionalPartMappingOrgNew.put(orgFunctionalParts.get(i), newFunctionalParts.get(i));
							}
						}

						// OperationRename is applied to the clone, then the clone's own name is
						// set from the PasteSpace.Name message filled with the next generated name
						// and the source name.
						newFzOrFp.doOperation(new OperationRename());
						newName = Messages.getString("PasteSpace.Name",
								new Object[] { NamingTools.getInstance().getNextName(FunctionalZone.class), toBeCopied.getName() });
						newFzOrFp.setName(newName);

						// attach the copied volumes to the container
						for (Volume v : newFzOrFp.getVolumes()) {
							// Each copied volume joins the target container as an envelope, in
							// place of the ProtectedVolume and VolumeK envelopes stripped from the
							// source's volumes before cloning.
							v.addEnveloppe(container);
						}

						for (Paroi newParoi : newFzOrFp.getParois()) {
							Paroi orgParoi = paroiMappingNewOrg.get(newParoi);

							// Each copy wall takes the environment attribute of its paired source
							// wall, overwriting whatever value was cloned.
							IElementAttributes orgEnv = (IElementAttributes) orgParoi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
							newParoi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, orgEnv);
						}

						if(isFunctionZoneCopy) {
							// Attaches the copy under the target: a zone to the protected volume,
							// a part to the energetic sector; undo removes it from the same
							// container.
							protectedVolume.addFunctionalZones((FunctionalZone) newFzOrFp);
						}else {
							((EnergeticSector) container).addFunctionalPart((FunctionalPart) newFzOrFp);
						}

						// Wall computation for the container's envelope is rerun now that the new
						// volumes and walls are present.
						container.getEnvelope().calculateParoi();

						if(isFunctionZoneCopy) {
							((RolesContainer) newFzOrFp).resetRolesToExpectedForCurrentRegionAndNodeLevel();
							DocumentService.getInstance().initiallizeDocumentList((DocumentElementsContainer) newFzOrFp);
						}
						// Contexts are refreshed once the copy sits in the tree, before its
						// identifiers are regenerated.
						EditorContextHandler.refreshContext();

						// clear identifier for newFzOrFp and all of content and init new identifiers
						IdentifierTools.getInstance().cleanIdentifier(newFzOrFp);
						// Identifiers and BIM identifiers cloned from the source are cleared on
						// the copy so it does not share them with the source.
						IdentifierTools.getInstance().cleanBimIdentifier(newFzOrFp);

						if(isFunctionZoneCopy) {
							// Re-applies the recorded positions: ventilation zone k of the copy
							// takes as reference its sector at the position recorded for zone k of
							// the source. Example: recorded [1, 0] selects the second sector of
							// the first zone and the first sector of the second zone.
							int indexVZ = 0 ;
							for(VentilationZone vz : newFzOrFp.getFunctionalZone().getVentilationZones()) {
								int indexES = 0 ;
								for(EnergeticSector es : vz.getEnergeticSectors()) {
									if(indexES == energeticSectorReference.get(indexVZ)) {
										vz.setEnergeticSectorReference(es);
									}
									indexES++;
								}
								indexVZ++;
							}

							// restore the original links of own nodes and duplicate the other nodes for the copy
							if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {

								if(isFunctionZoneCopy && toBeCopied.getFunctionalZone().areConstructiveNodesEnabled()) {
									for (AbstractConstructiveNode node : toBeCopied.getFunctionalZone().getConstructiveNodesV2().getConstructiveNodes()) {
										// Nodes owned by the source get their full link lists
										// back; every other node is duplicated into the copy's
										// node container and linked to the copy's own walls and
										// parts through the position maps.
										if (toBeCopied.getFunctionalZone().getConstructiveNodesV2().getOwnConstructiveNodes().contains(node)) {

											replaceCollectionIfPresent(node, originalParoisLinkForNodeMap, node.getParoiEnvironments());
											replaceCollectionIfPresent(node, originalFunctionalPartsLinkForNodeMap, node.getActualFunctionalParts());

										} else {
											// Querying all other nodes, duplicate and set references
											AbstractConstructiveNode copyNode = null;
											// Only linear and punctual nodes are duplicated; any
											// other node kind leaves copyNode null and is skipped.
											if(node instanceof LinearConstructiveNode linearConstructiveNode) {
												copyNode = DuplicatorFactory.<LinearConstructiveNode>getDuplicator(LinearConstructiveNode.class, newFzOrFp.getFunctionalZone().getConstructiveNodesV2()).getCopy(linearConstructiveNode);
											}else if(node instanceof PunctualConstructiveNode punctualConstructiveNode) {
												copyNode = DuplicatorFactory.<PunctualConstructiveNode>getDuplicator(PunctualConstructiveNode.class, newFzOrFp.getFunctionalZone().getConstructiveNodesV2()).getCopy(punctualConstructiveNode);
											}

											if (copyNode != null) {
												copyNode.setName(node.getName());
												newFzOrFp.getFunctionalZone().getConstructiveNodesV2().addConstructiveNode(copyNode);

												// mapAndAdd translates each source part or wall to
												// its counterpart in the copy and drops those
												// without one, so the duplicated node links only to
												// elements inside the copy.
												mapAndAdd(node.getActualFunctionalParts(), functionalPartMappingOrgNew, copyNode::addActualFunctionalPart);
												mapAndAdd(node.getParoiEnvironments(), paroiMappingOrgNew, copyNode::addParoiEnvironment);
											}
										}
									}
								}
							} else {
								// Without V2 constructive nodes, the protected volume's
								// CN_CALCULATION_TYPE is propagated again through its service now
								// that the new zone belongs to it.
								ProtectedVolume pv = newFzOrFp.getFunctionalZone().getProtectedVolume();
								if (pv != null) {
									IElementAttributes calculationType = pv.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, IElementAttributes.class);
									pv.getService().propagateConstructiveNodeCalculationType(calculationType);
								}
							}

							// For common areas, K_EXIGENCE is set from the reference value of the
							// zone's K_LEVEL exigence, when such an exigence exists.
							if (newFzOrFp.isCommonAreas() ) {
								IExigence kLevelEx = ((FunctionalZone) newFzOrFp).getExigence(Exigence.K_LEVEL);
								if (kLevelEx != null) {
									newFzOrFp.setAttributeValue(ElementAttributes.K_EXIGENCE, kLevelEx.getReferenceValue());
								}
							}

						}

						// create a new replicator and associate it with the new system
						if (!VersionDependantValues.getInstance().isSystems2017()) {
							// Pre-2017 systems rebuild shared-system replicators on the copy; 2017
							// systems rebuild incoming connections of consumers instead.
							updateSharedSystemsReplicators(replicableSystemReplicatorMap,toBeCopied,newFzOrFp);
						} else {
							updateConnections(toBeCopied,newFzOrFp);
						}

						if(isFunctionZoneCopy) {
							// The copy's address points to the project if the source's did, to the
							// copy's building if the source's pointed to a building, and otherwise
							// to the copy itself; nothing is set when the source had no entity.
							ExigenceEngine.getInstance().updateExigence((FunctionalZone) newFzOrFp);
							if(saveNameObjectAddressFZ != null ) {
								FunctionalZone newFZ = (FunctionalZone)newFzOrFp;
								if( saveNameObjectAddressFZ instanceof Project) {
									newFZ.getAddress().setEntity(saveNameObjectAddressFZ);
								}else if(saveNameObjectAddressFZ instanceof Building) {
									newFZ.getAddress().setEntity(newFZ.getBuilding());
								}else if(newFZ instanceof FunctionalZone) {
									newFZ.getAddress().setEntity(newFZ);
								}
							}
						}

						// regenerate systems
						SystemFactory.generateSystemsForEnveloppe(newFzOrFp, true);

						// Ventilation cleanup and then OperationCleanModel run on the copy after
						// its systems are regenerated.
						newFzOrFp.doOperation(new OperationCleanVentilation());

						OperationCleanModel cleaner = new OperationCleanModel(newFzOrFp);
						cleaner.cleanModel();

						// Groups copy walls by the type group of their source wall, so each source
						// group gets a matching group made only of copies. Example: W1 and W2 in
						// group G yield C1 and C2 in a new group given G's name.
						Map<ParoiTypeGroup, List<Paroi>> tmpGroupParoiListMap = new HashMap<>();
						for (Paroi newParoi : newFzOrFp.getParois()) {
							Paroi orgParoi = paroiMappingNewOrg.get(newParoi);
							if (orgParoi.getParoiTypeGroup() != null) {
								List<Paroi> groupList = tmpGroupParoiListMap.get(orgParoi.getParoiTypeGroup());
								if (groupList == null) {
									groupList = new ArrayList<>();
								}
								groupList.add(newParoi);
								tmpGroupParoiListMap.put(orgParoi.getParoiTypeGroup(), groupList);
							}
						}

						for (Map.Entry<ParoiTypeGroup, List<Paroi>> entry : tmpGroupParoiListMap.entrySet()) {
							ParoiTypeGroup group = entry.getKey();
							List<Paroi> paroiList = entry.getValue();
							CoreServices.createTypeGroup(paroiList, false);
							// The new group is read back from the first wall of the list after
							// createTypeGroup.
							ParoiTypeGroup newGroup = paroiList.getFirst().getParoiTypeGroup();
							newGroup.setName(group.getName());
							// Walls are sorted by the index of their source wall in the source
							// group, so the copy keeps the source order. Example: source list [W2,
							// W1] sorts the copies to [C2, C1].
							newGroup.getParoisList().sort(Comparator.comparingInt(p -> group.getParoisList().indexOf(paroiMappingNewOrg.get(p))));
						}

						EditorContextHandler.refreshContext(newFzOrFp, null);

						// Relinks the source functional part to siblings whose PEB identifiers
						// were recorded before cloning; the map is filled only for functional-part
						// pastes.
						for (Map.Entry<FunctionalPart, List<Long>> entry : linkedFunctionalPartsID.entrySet()) {
							FunctionalPart commonFP = entry.getKey();
							List<Long> pebIdentifierList = entry.getValue();
							commonFP.getFunctionalZone().getFunctionalParts().stream()
									.filter(fp -> pebIdentifierList.contains(fp.getPebIdentifer()))
									.forEach(commonFP::addLinkedFunctionalPart);
						}

					} finally {
						RequestDisplayHandler.getInstance().setEnabled(true);
						RequestDisplayHandler.getInstance().deferredRequestDisplay(toBeCopied);
						ActionsFacade.instance().setSkipUndo(false);
					}
					// K volumes are rebuilt after the finally, so an exception thrown from execute
					// skips this step.
					VolumeKServices.constructKvolume();
				}

				@Override
				public void undo() {
					// The source was already restored during execute, so undo only detaches the
					// copy from its container and rebuilds K volumes.
					if (newFzOrFp != null) {
						if(isFunctionZoneCopy) {
							protectedVolume.remove((FunctionalZone) newFzOrFp);
						}else {
							energeticSector.remove((FunctionalPart) newFzOrFp);
						}
						VolumeKServices.constructKvolume();
					}
				}
			});
		} finally {
			// Closes the transaction opened above even when registering the command fails.
			AbstractController.actions.commitTransaction();
		}
	}

	private static boolean connectionAllowed(IConsumer iConsumer, IConnectable connectable) {
		// A connection is refused only in a VL project when a functional zone would connect to a
		// photovoltaic system; every other pair is allowed. Example: zone to PV in a VL project
		// gives false, zone to PV elsewhere gives true.
		return !EnergyStructureModel.getInstance().getProject().isVL() ||
			   !(iConsumer instanceof FunctionalZone && connectable instanceof PhotovoltaicSystem);
	}

	/**
	 * Paste (or duplicate) a given {@link Paroi}.
	 * @param paroi
	 *            to be copied
	 * @param functionalPart
	 *            FP in which the paroi will be pasted
	 * @return the paste element
	 */
	public static Paroi paste(final Paroi paroi, final FunctionalPart functionalPart, final ParoiTypeGroup paroiTypeGroup) {
		// Delegates with the paste dialog shown.
		return paste(paroi, functionalPart, paroiTypeGroup, true);
	}

	/**
	 * Paste (or duplicate) a given {@link Paroi}.
	 *
	 * @param paroi
	 *            to be copied
	 * @param functionalPart
	 *            FP in which the paroi will be pasted
	 * @param showPopup
	 *            should the paste dialog be displayed
	 * @return the paste element
	 */
	@SuppressWarnings("rawtypes")
	public static Paroi paste(final Paroi paroi, final FunctionalPart functionalPart, final ParoiTypeGroup paroiTypeGroup, final boolean showPopup) {
		// Delegates with internalUse false, so display requests and undo recording are re-enabled
		// when execute ends.
		return paste(paroi, functionalPart, paroiTypeGroup, showPopup, false);
	}

	public static synchronized Paroi paste(final Paroi paroi, final FunctionalPart functionalPart,
			final ParoiTypeGroup paroiTypeGroup, final boolean showPopup, final boolean internalUse) {

		// Pastes one wall into a functional part. The type, volumes, translucent partner, floor
		// link and contexts of the source are cut before cloning and all but the contexts are
		// restored afterwards; the type is then cloned separately so the copy owns its own
		// ParoiType. The method returns whatever execute stored in returnParoi.
		log.info("Copy/Paste : copy of : [{}] to : [{}]", paroi, functionalPart);

		// A one-element array lets the anonymous command hand back its result, since captured
		// locals are effectively final.
		final Paroi[] returnParoi = new Paroi[1];

		AbstractController.actions.addCommand(new SimpleCommand(PASTE_DESCRIPTION) {

			Paroi newParoi = null;
			String newName = null;

			@Override
			public void execute() {
				// un filter est activé pour filtrer les transaction(Comptage des duplicats/translucide),
				// ici, il n'y aura pas de filter applicable on va pouvoir faire plusieurs
				// modifications liés pour le copy/paste
				ActionsFacade.instance().setSkipUndo(true);
				RequestDisplayHandler.getInstance().setEnabled(false);
				try {
					// sauvegarder les valeurs dépendantes au parois toBeCopied ainsi le parois toBeCopied est "relié" à la FunctionalZone original
					// ainsi les volume et volumeK seront supprimer  et les restaurer après le cloner
					Set<Volume> volumesSave = new HashSet<>();
					// When duplicates are visible, the source's element group is cleared before
					// cloning and recreated afterwards, so duplicate members are not cloned with
					// the wall.
					if (paroi.getService().isAmountOfDuplicatesVisible()) {
						paroi.getElementGroup().clear();
					}
					// The type is set to null here because it is cloned separately below and
					// attached to the copy.
					ParoiType paroiTypeSave = paroi.getType();
					paroi.setType(null);
					// Volumes are saved as a set and added back one by one in the finally.
					volumesSave.addAll(paroi.getVolumes());
					paroi.removeAllVolumes();
					Paroi associatedECNTranslucidParoiSave = paroi.getAssociatedECNTranslucidParoi();
					paroi.setAssociatedECNTranslucidParoi(null);

					Paroi associatedFloorSave = paroi.getAssociatedFloor();
					// The floor link is replaced by a NullParoi during cloning and reset to the
					// saved value in the finally.
					paroi.setAssociatedFloor(new NullParoi());

					// il faut trouver le role de la paroi pour le créer en un paroi à le clone
					Volume v = paroi.getOneContextHolder(Volume.class);
					ParoiRole.Position position;
					if (v != null) {
						position = v.getParoiRoleRole(paroi);
					} else {
						// no volume: take the first position allowed for the type
						position = ParoiRole.getAllowedPositionForType(paroiTypeSave.getTypeOf()).get(0);
					}
					// Contexts are cleared so the clone carries no editor contexts; refreshContext
					// later in execute rebuilds them.
					paroi.clearContexts();

					try {
						newParoi = (Paroi) CloneUtils.clone(paroi, false);
						// newName is computed once per command, so a repeated execute keeps the
						// same name.
						if (newName == null) {
							newName = Messages.getString("PasteSpace.Name",
									new Object[] { NamingTools.getInstance().getNextName(Paroi.class), paroi.getName() });
						}
						newParoi.setName(newName);
					} catch (final SerializationException e) {
						throw new IllegalArgumentException("Error during cloning of " + paroi, e);
					} finally {
						paroi.setType(paroiTypeSave);
						for (Volume vol : volumesSave) {
							paroi.addVolume(vol);
						}
						paroi.setAssociatedECNTranslucidParoi(associatedECNTranslucidParoiSave);
						paroi.setAssociatedFloor(associatedFloorSave);
					}

					// le parois clone must get un type clone et différent de ce paroi toBeCopied
					paroi.getType().setParoi(null);
					try {
						CoreServices.setParoiType(newParoi, (ParoiType) CloneUtils.clone(paroi.getType()), false);
					} catch (final SerializationException e) {
						throw new IllegalArgumentException("Error during cloning of " + paroiTypeSave, e);
					}
					finally {
						// après, on change le context du type vers ce paroi toBeCopied
						paroi.getType().setParoi(paroi);
					}

					if (paroi.getService().isAmountOfDuplicatesVisible()) {
						paroi.getElementGroup().recreateDuplicates();
					}
					// Adds the copy to the target functional part at the saved position.
					ServicesFacade.getInstance().getCoreServices().createOneParoi(functionalPart, newParoi, position);
					// With a target group, the group itself (a Paroi) and then the copy are put in
					// the list given to createTypeGroup, with showPopup deciding whether the
					// dialog appears.
					if (paroiTypeGroup != null) {
						List<Paroi> paroiList = new ArrayList<>();
						paroiList.add(paroiTypeGroup);
						paroiList.add(newParoi);
						CoreServices.createTypeGroup(paroiList, showPopup);
					}
					newParoi.getElementGroup().recreateDuplicates();

					// clean context parce que on fait un clone
					EditorContextHandler.refreshContext();
				} catch (final ValidationException e) {
					// A ValidationException removes the partly added copy and is rethrown; any
					// other exception is only logged.
					ServicesFacade.getInstance().getCoreServices().removeParoi(newParoi);
					// propage la ValidationException
					throw e;
				} catch (Exception e) {
					log.error(e);
				} finally {
					// With internalUse true, display requests and undo recording stay disabled
					// after execute, so the caller has to re-enable them.
					if (!internalUse) {
						RequestDisplayHandler.getInstance().setEnabled(true);
					}
					if (!internalUse) {
						ActionsFacade.instance().setSkipUndo(false);
					}

				}
				// clear identifier for newParoi clone and init new identifiers
				// On nettoye l'un apres l'autre pour generer des identifiers uniques sur la paroi et ses sous objets
				//RQ : Faire un clean par AbstractElement.clean nettoye les identifiant mais n'en genere pas d'unique pour ses sous objets
				//L'unicité est gerer par les Services dela ParoiType.service.afterCreate
				IdentifierTools.getInstance().cleanIdentifier(newParoi);
				IdentifierTools.getInstance().cleanBimIdentifier(newParoi);
				// The copy starts with an empty list of BIM space ids.
				newParoi.setBimSpaceIds(new ArrayList<>());

				// Notification and display are only queued outside internal use; the copy's first
				// context within the target part is preferred for the display request.
				if (newParoi != null && !internalUse) {
					NotificationsFacade.getInstance()
							.addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
					// refresh gauche droite
					final List<EditorContext> contexts = newParoi.getContexts(functionalPart);
					if (!contexts.isEmpty()) {
						RequestDisplayHandler.getInstance().deferredRequestDisplay(newParoi, contexts.get(0));
					} else {
						RequestDisplayHandler.getInstance().deferredRequestDisplay(newParoi);
					}
				}
				returnParoi[0] = newParoi;
			}

			@Override
			public void undo() {
				// ne pas penser de faire un undo si le newParoi == null
				// pollur une validation exception pour rien
				if (newParoi != null) {

					// Ungrouping comes first when the paste joined a group, then the wall is
					// removed.
					if (paroiTypeGroup != null) {
						CoreServices.ungroup(newParoi);
					}
					ServicesFacade.getInstance().getCoreServices().removeParoi(newParoi);
				}
			}

		});
		// Returns the copy stored by execute, or null if execute has not stored one.
		return returnParoi[0];
	}

	/**
	 * Paste (or duplicate) a given {@link Space}.
	 *
	 * @param space
	 *            to be copied
	 * @return the paste element
	 */
	public synchronized static Space paste(final Space space, final FunctionalPart functionalPart) {

		// Pastes a space into a functional part. The space's back-references are cut before
		// cloning and restored in the finally: functional part, windows, linked wall, the space
		// link of its sub-objects, and each transfer or recycling opening's source, destination
		// and remote opening. The copy then gets its own sub-object links and opening sources,
		// while its openings keep the null destination and remote opening they were cloned with.
		log.info("Copy/Paste space : copy of : [{}] to : [{}]", space, functionalPart);

		final Space[] returnSpace = new Space[1];
		DataManager.getInstance().cleanEverything();

		AbstractController.actions.addCommand(new SimpleCommand(PASTE_DESCRIPTION) {

			Space newSpace = null;
			String newName = null;

			@Override
			public void execute() {
				// un filter est activé pour filtrer les transaction(Comptage des duplicats/translucide),
				// ici, il n'y aura pas de filter applicable on va pouvoir faire plusieurs
				// modifications liés pour le copy/paste
				ActionsFacade.instance().setSkipUndo(true);
				RequestDisplayHandler.getInstance().setEnabled(false);
				try {
					// Each opening maps to a two-element list holding its destination then its
					// remote opening, read back by type in the finally.
					Map<TransferOpening, List<Object>> transferOpeningsMap = new HashMap<>();
					Map<RecyclingOpening, List<Object>> recyclingOpeningsMap = new HashMap<>();

					FunctionalPart functionalPartSave = space.getFunctionalPart();
					space.setFunctionalPart(null);
					List<SpaceWindow> spaceWindowsSave = space.getSpaceWindows();
					space.setSpaceWindows(null);
					Paroi linkedParoiSave = space.getLinkedParoi();
					space.setLinkedParoi(null);
					space.getSpaceVentilation().setSpace(null);
					space.getSpaceLighting().setSpace(null);
					space.getSpaceThermalCapacity().setSpace(null);
					// To make possible the duplication of the cloned space, the destination and the
					// remote opening of each opening are replaced by null and restored after the clone.
					for(TransferOpening transferOpening : space.getSpaceVentilation().getOpeningVentilation(TransferOpening.class))
					{
						List<Object> l = new ArrayList<>();
						l.add(transferOpening.getDestination());
						l.add(transferOpening.getRemoteOpening());
						transferOpeningsMap.put(transferOpening,l);
						transferOpening.setSource(null);
						transferOpening.setDestination(null);
						transferOpening.setRemoteOpening(null);
					}

					for(RecyclingOpening recyclingOpening : space.getSpaceVentilation().getOpeningVentilation(RecyclingOpening.class))
					{
						List<Object> l = new ArrayList<>();
						l.add(recyclingOpening.getDestination());
						l.add(recyclingOpening.getRemoteOpening());
						recyclingOpeningsMap.put(recyclingOpening,l);
						recyclingOpening.setSource(null);
						recyclingOpening.setDestination(null);
						recyclingOpening.setRemoteOpening(null);
					}


					try {
						newSpace = (Space) CloneUtils.clone(space, false);
						if (newName == null) {
							newName = Messages.getString("PasteSpace.Name",
									new Object[] { NamingTools.getInstance().getNextName(Space.class), space.getName() });
						}
						newSpace.setName(newName);
					} catch (final SerializationException e) {
						throw new IllegalArgumentException("Error during cloning of " + space, e);
					} finally {
						space.setFunctionalPart(functionalPartSave);
						space.setSpaceWindows(spaceWindowsSave);
						space.setLinkedParoi(linkedParoiSave);
						space.getSpaceVentilation().setSpace(space);
						space.getSpaceLighting().setSpace(space);
						space.getSpaceThermalCapacity().setSpace(space);

						for (Map.Entry<TransferOpening, List<Object>> entry : transferOpeningsMap.entrySet()) {
							for (Object o : entry.getValue()) {
								// Entries are told apart by type: a Space becomes the destination
								// and anything else is cast to the opening type as the remote
								// opening. A null entry takes the cast branch and sets a null
								// remote opening.
								if(o instanceof Space dest) {
									entry.getKey().setDestination(dest);
								}else{
									TransferOpening transfer = (TransferOpening) o;
									entry.getKey().setRemoteOpening(transfer);
								}
							}
							// The source is set back to the original space after both links are
							// restored.
							entry.getKey().setSource(space);
						}

						for (Map.Entry<RecyclingOpening, List<Object>> entry : recyclingOpeningsMap.entrySet()) {
							for (Object o : entry.getValue()) {
								if(o instanceof Space dest) {
									entry.getKey().setDestination(dest);
								}else{
									RecyclingOpening recycling = (RecyclingOpening) o;
									entry.getKey().setRemoteOpening(recycling);
								}
							}
							entry.getKey().setSource(space);
						}
					}

					// After addSpace, the copy's lighting, thermal capacity and ventilation point
					// at the copy and its openings take the copy as source, since those links were
					// null during cloning.
					CoreServices.addSpace(functionalPart, newSpace);
					newSpace.getSpaceLighting().setSpace(newSpace);
					newSpace.getSpaceThermalCapacity().setSpace(newSpace);
					newSpace.getSpaceVentilation().setSpace(newSpace);
					for(TransferOpening transferOpening : newSpace.getSpaceVentilation().getOpeningVentilation(TransferOpening.class))
					{
						transferOpening.setSource(newSpace);
					}

					for(RecyclingOpening recyclingOpening : newSpace.getSpaceVentilation().getOpeningVentilation(RecyclingOpening.class))
					{
						recyclingOpening.setSource(newSpace);
					}

					// clean context parce que on fait un clone
					EditorContextHandler.refreshContext();
				} finally {
					// Undo recording and display requests are re-enabled even when cloning or
					// adding the space throws.
					ActionsFacade.instance().setSkipUndo(false);
					RequestDisplayHandler.getInstance().setEnabled(true);
				}
				// clear identifier for newSpace clone and init new identifiers
				// On nettoye l'un apres l'autre pour generer des identifiers uniques sur la paroi et ses sous objets
				//RQ : Faire un clean par AbstractElement.clean nettoye les identifiant mais n'en genere pas d'unique pour ses sous objets
				//L'unicité est gerer par les Services dela ParoiType.service.afterCreate
				IdentifierTools.getInstance().cleanIdentifier(newSpace);
				IdentifierTools.getInstance().cleanBimIdentifier(newSpace);
				// Ventilation cleanup runs on the copy after its identifiers are regenerated.
				newSpace.doOperation(new OperationCleanVentilation());

				if (newSpace != null) {
					NotificationsFacade.getInstance()
							.addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
				}
				returnSpace[0] = newSpace;
			}

			@Override
			public void undo() {
				// Undo removes the copy only if execute produced one.
				if (newSpace != null) {
					CoreServices.removeSpace(newSpace);
				}
			}

		});
		return returnSpace[0];
	}

	/**
	 * @param toBeCopied Building that we want to paste
	 */
	public synchronized static void paste(final Building toBeCopied) {

		// Pastes a whole building into the same project. The source is taken off the plot and its
		// outward links are detached: address entities, walls shared with other buildings'
		// volumes, central pipes, replicators and the plot itself. After cloning, the finally puts
		// both buildings back on the plot and restores the source's links. The copy is then
		// renamed, added to the project, re-identified element by element and marked as
		// non-primary.
		Project project = toBeCopied.getOneContextHolder(Project.class);
		log.info("Copy/Paste building : copy of : [{}] to : [{}]", toBeCopied, project);

		Plot plot = project.getPlot();
		AbstractController.actions.startTransaction(PASTE_DESCRIPTION);
		try {
			AbstractController.actions.addCommand(new SimpleCommand(PASTE_DESCRIPTION) {

				Building newBuilding = null;
				String newName = null;

				@Override
				public void execute() {
					// a filter is activated to filters transactions(Counting of duplicates/translucent),
					// here, there won't be any applicable filter for making several
					// connected modifications for the copy/paste.

					ActionsFacade.instance().setSkipUndo(true);
					RequestDisplayHandler.getInstance().setEnabled(false);
					try {
						// save informations from the buildings
						int savedIndexOfBuilding = plot.getBuildings().indexOf(toBeCopied);
						plot.remove(toBeCopied);

						Map<Paroi, Volume> paroiVolumeMap = new HashMap<>();

						NamedObject saveNameObjectAddressBuilding = null;
						Map<FunctionalZone, NamedObject> functionalZoneMap = new HashMap<>();
						// Address entities of the source zones in list order, paired by index with
						// the copy's zones after cloning.
						List<NamedObject> fzAddressEntity = new ArrayList<>();

						for(final FunctionalZone functionalZone : toBeCopied.getFunctionalZones())
						{
							final NamedObject originalEntity = functionalZone.getAddress().getEntity();
							functionalZoneMap.put(functionalZone, originalEntity);
							fzAddressEntity.add(originalEntity);
							functionalZone.getAddress().setEntity(null);
						}

						Address address = toBeCopied.getAddress();
						if(address != null) {
							saveNameObjectAddressBuilding = address.getEntity();
							address.setEntity(null);
						}

						Map<WaterElement, PipeNetwork> centralPipeConnections = new HashMap<>();
						Map<AbstractReplicableElement, Replicator> replicableSystemReplicatorMap = new HashMap<>();

						for (final Paroi paroi : AbstractElementUtil.getAllElement(toBeCopied, Paroi.class)) {
							Set<Volume> volumes = paroi.getVolumes();
							// Only walls with more than one volume can touch another building; for
							// those, a volume belonging to a different building is recorded. If a
							// wall has several such volumes, the map keeps the last one seen.
							if (volumes.size() > 1) {
								for (Volume volume : volumes) {
									Building building = volume.getOneContextHolder(Building.class);
									if (building != null && !building.equals(toBeCopied)) {
										paroiVolumeMap.put(paroi, volume);
									}
								}
							}
						}
						// Each recorded volume is removed from its wall before cloning and added
						// back after.
						paroiVolumeMap.forEach(Paroi::removeVolume);

						AbstractElementUtil.getAllElement(toBeCopied, WaterElement.class).forEach(we -> {
							PipeNetwork pipe = we.getCirculationPipe();
							if ((!(pipe instanceof NullPipeNetwork)) && Boolean.TRUE.equals(pipe.getAttributeValue(ElementAttributes.PIPE_NETWORK_CENTRALISE, Boolean.class))) {
								centralPipeConnections.put(we,pipe);
								we.setCirculationPipe(new NullPipeNetwork());
							}
						});

						// set a null Replicator into systems but backup the old system's replicator
						// We want to keep the same replicator with old system
						for (AbstractReplicableElement replicableElement : AbstractElementUtil.getAllElement(toBeCopied, AbstractReplicableElement.class)) {
							if (replicableElement.hasReplicator()) {
								replicableSystemReplicatorMap.put(replicableElement, replicableElement.getReplicator());
								replicableElement.setReplicator(null);
							}
						}

						// breaking the toBeCopied building's link
						toBeCopied.setPlot(null);

						try {
							// clone
							newBuilding = (Building) CloneUtils.clone(toBeCopied, false);
						} catch (final SerializationException e) {
							throw new IllegalArgumentException("Error during cloning of " + toBeCopied, e);
						}
						finally {
							// The copy is appended to the plot, then the source reinserted at its
							// saved index.
							plot.addBuilding(newBuilding);
							plot.addBuilding(savedIndexOfBuilding, toBeCopied);
							// A building-owned address on the copy points at the copy, and a
							// project-owned one at the same project; any other entity type leaves
							// the copy's address as cloned.
							if(saveNameObjectAddressBuilding != null) {
								if(saveNameObjectAddressBuilding instanceof Building) {
									newBuilding.getAddress().setEntity(newBuilding);
								}else if(saveNameObjectAddressBuilding instanceof Project) {
									newBuilding.getAddress().setEntity(saveNameObjectAddressBuilding);
								}
							}

							// Source zones and the source building get their own address entities
							// back.
							functionalZoneMap.forEach((key, value) -> key.getAddress().setEntity(value));
							if(address != null) {
								address.setEntity(saveNameObjectAddressBuilding);
							}

							// Restore the address entity reference if it was saved.
							List<FunctionalZone> newFunctionalZones = newBuilding.getFunctionalZones();

							// Zone k of the copy gets its address from the entity recorded for
							// zone k of the source: a project is kept, a building becomes the copy
							// and a zone becomes the copy's zone. Example: recorded [project,
							// zone] gives the copy's first zone the project and its second zone
							// itself.
							int functionalZonesSize = newFunctionalZones.size();
							for (int i = 0; i < functionalZonesSize; i++) {
								FunctionalZone newFunctionalZone = newFunctionalZones.get(i);
								NamedObject originalEntity = fzAddressEntity.get(i);

								// Check that originalEntity exists before processing the address
								if (originalEntity != null && newFunctionalZone.getAddress() != null) {
									switch (originalEntity) {
										case Project project1 -> newFunctionalZone.getAddress().setEntity(originalEntity);
										case Building building -> newFunctionalZone.getAddress().setEntity(newBuilding);
										case FunctionalZone functionalZone -> newFunctionalZone.getAddress().setEntity(newFunctionalZone);
										default -> log.info("Unexpected entity type");
									}

								}
							}

							// Replicators saved before cloning go back to the source's elements.
							for(AbstractReplicableElement replicableElement : AbstractElementUtil.getAllElement(toBeCopied,AbstractReplicableElement.class)) {
								if (replicableSystemReplicatorMap.containsKey(replicableElement)) {
									replicableElement.setReplicator(replicableSystemReplicatorMap.get(replicableElement));
								}
							}

							newBuilding.doOperation(new OperationRename());
							newName = Messages.getString("PasteSpace.Name",
									new Object[] { NamingTools.getInstance().getNextName(Building.class), toBeCopied.getName() });
							newBuilding.setName(newName);
							// The copy is added to the project as well as the plot.
							project.addBuilding(newBuilding);

							// clear identifier for newBuilding clone and init new identifiers
							newBuilding.doOperation((OperationMandatory) (element, params) -> {
								if (element instanceof DocumentElementsContainer documentElementsContainer) {
									documentElementsContainer.setDocumentElementsList(DocumentService.getInstance().getDocumentElementsList(documentElementsContainer));
								}
								if (element instanceof RolesContainer rolesContainer) {
									rolesContainer.resetRolesToExpectedForCurrentRegionAndNodeLevel();
								}
								IdentifierTools.getInstance().cleanIdentifierForElementOnly(element);
								IdentifierTools.getInstance().cleanBimIdentifierForElementOnly(element);
								return null;
							});

							// Walls get back their volumes from other buildings and water elements
							// their central pipes, on the source only.
							paroiVolumeMap.forEach(Paroi::addVolume);
							centralPipeConnections.forEach(WaterElement::setCirculationPipe);

							// refresh context parce que on fait un clone (refresh gauche à droite)
							EditorContextHandler.refreshContext();

							if (!VersionDependantValues.getInstance().isSystems2017()) {
								updateSharedSystemsReplicators(replicableSystemReplicatorMap, toBeCopied, newBuilding);
							} else {
								updateConnections(toBeCopied, newBuilding);
							}
							// The copy is marked non-primary.
							newBuilding.setPrimary(false);
						}
					} finally {
						RequestDisplayHandler.getInstance().setEnabled(true);
						RequestDisplayHandler.getInstance().deferredRequestDisplay(toBeCopied);
						ActionsFacade.instance().setSkipUndo(false);
					}

					// Exigences for the whole project and K volumes are recomputed after the
					// finally, so an exception thrown from execute skips both.
					ExigenceEngine.getInstance().updateAllExigence();
					VolumeKServices.constructKvolume();
				}

				@Override
				public void undo() {
					// The source was restored during execute, so undo removes the copy, rebuilds K
					// volumes and notifies its deletion.
					if (newBuilding != null) {
						project.remove(newBuilding);
						VolumeKServices.constructKvolume();
						ContextEventHandler.instance().notifyDeletion(newBuilding);
					}
				}
			});
		}
		finally {
			AbstractController.actions.commitTransaction();
		}
	}

	/**
	 * Pairs consumers of source and copy by position in their visible-element lists, then gives
	 * each copy consumer the incoming connections of its source consumer, skipping those
	 * connectionAllowed refuses. Undo recording is enabled for the connection changes and disabled
	 * again at the end, the state the calling execute set.
	 */
	private static void updateConnections(IContextHolder original, IContextHolder copy) {
		Map<IConsumer, IConsumer> iConsumerMapNewOrg = new HashMap<>();
		Object[] orgSystems = AbstractElementUtil.getAllVisibleElement(original, IConsumer.class).toArray();
		Object[] newSystems = AbstractElementUtil.getAllVisibleElement(copy, IConsumer.class).toArray();

		for (int i = 0;i<orgSystems.length;i++) {
			// Pairing relies on both lists having the same length and order. Example: original [A,
			// B] and copy [A', B'] map A' to A and B' to B.
			iConsumerMapNewOrg.put((IConsumer) newSystems[i], (IConsumer) orgSystems[i] );
		}

		ActionsFacade.instance().setSkipUndo(false);

		for (IConsumer newSystem : AbstractElementUtil.getAllVisibleElement(copy, IConsumer.class)) {
			IConsumer orgSystem = iConsumerMapNewOrg.get(newSystem);
			ProjectConnectionsService projectConnectionsServiceOrg = orgSystem.getProjectConnectionsService();
			ProjectConnectionsService projectConnectionsServiceNew = newSystem.getProjectConnectionsService();

			for (IConnectable connectable :projectConnectionsServiceOrg.getDirectConnectedElementsIn()) {
				if (connectionAllowed(newSystem, connectable)) {
					// Each allowed incoming element is passed as a one-element list in the IN
					// direction.
					projectConnectionsServiceNew.setConnections_NoTransaction(Direction.IN, List.of(connectable));
				}
			}
		}

		ActionsFacade.instance().setSkipUndo(true);
	}

	/**
	 * Pre-2017 counterpart of updateConnections. It pairs visible replicable elements of source
	 * and copy by position. Each copy element whose source holds a replicator gets that source's
	 * saved replicator through a SharedSystemsService, so source and copy share it.
	 */
	private static void updateSharedSystemsReplicators(
			Map<AbstractReplicableElement, Replicator> replicableSystemReplicatorMap, IContextHolder original,
			IContextHolder copy) {

		Map<AbstractReplicableElement, AbstractReplicableElement> replicableSystemMapNewOrg = new HashMap<>();
		// updating a shared systems replicator
		OperationFindVisible<AbstractReplicableElement> findVisibleOriginal = new OperationFindVisible<>(
				AbstractReplicableElement.class);
		original.doOperation(findVisibleOriginal);

		// init a find new
		OperationFindVisible<AbstractReplicableElement> findVisibleNew = new OperationFindVisible<>(
				AbstractReplicableElement.class);
		copy.doOperation(findVisibleNew);

		Object[] orgSystems = findVisibleOriginal.getFindObject().toArray();
		Object[] newSystems = findVisibleNew.getFindObject().toArray();

		for (int i = 0;i<orgSystems.length;i++) {
			replicableSystemMapNewOrg.put((AbstractReplicableElement) newSystems[i], (AbstractReplicableElement) orgSystems[i] );
		}

		for (AbstractReplicableElement replicableElement : AbstractElementUtil.getAllVisibleElement(copy, AbstractReplicableElement.class)) {
			final AbstractReplicableElement orgSystem = replicableSystemMapNewOrg.get(replicableElement);
			if (orgSystem != null && orgSystem.hasReplicator()) {
				SharedSystemsService sharedSystemsService = new SharedSystemsService<>(replicableElement,
						replicableElement.getReplicaElementContainer());
				sharedSystemsService.setReplicator(replicableSystemReplicatorMap.get(orgSystem));
			}
		}
	}

	/**
	 * Translates each source item through the map and passes only found values to the adder;
	 * unmapped items are dropped. Example: [W1, W3] with map {W1 to C1} adds only C1.
	 */
	private static <T, R> void mapAndAdd(Collection<T> source, Map<T, R> mapping, Consumer<R> adder) {
		source.stream()
				.map(mapping::get)
				.filter(Objects::nonNull)
				.forEach(adder);
	}

	/**
	 * @param key The original element (the key of your map)
	 * @param sourceMap The map of backups
	 * @param target The current live list to be updated
	 */
	private static <K, V> void replaceCollectionIfPresent(K key, Map<K, List<V>> sourceMap, List<V> target) {
		// With no backup for the key the live list is left untouched; otherwise it is cleared and
		// refilled in place, keeping the same list object.
		Collection<V> newValues = sourceMap.get(key);
		if (newValues != null) {
			target.clear();
			target.addAll(newValues);
		}
	}
}

package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalPart;
import com.quasara.peb.model.composite.OperationCleanFunctionalZone;
import com.quasara.peb.model.composite.OperationCleanSpaces;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ProtectedVolumeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A protected volume
 */
public class ProtectedVolume extends AbstractEnvelope implements Serializable, IMoveable,
		IMoveChildPossible<IMoveable>
{

	private List<VolumeK> volumesK = new ArrayList<VolumeK>();
	private List<FunctionalZone> functionalZones = new ArrayList<FunctionalZone>();
	private List<AbstractConstructiveNode> constructiveNodes = new ArrayList<AbstractConstructiveNode>();

	private Building building;

	/**
	 * Volume K temporaires de enveloppe
	 */
	private Set<VolumeK> workingVolumeK = new HashSet<VolumeK>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Building getBuilding()
	{
		return this.building;
	}

	public ProtectedVolumeService getService()
	{
		return new ProtectedVolumeService(this);
	}

	// Les volumes sont à ajouter aux enfants directs de l'enveloppe !
	@Override
	@Deprecated
	public void addVolume(Volume v)
	{
	}

	// Les volumes sont à supprimer des enfants directs de l'enveloppe !
	@Override
	@Deprecated
	public boolean remove(Volume volume)
	{
		return false;
	}

	// Les volumes s'obtiennent à partir des zones fonctionnelles
	@Override
	public List<Volume> getVolumes()
	{
		List<Volume> volumes = new ArrayList<Volume>();
		for (FunctionalZone functionalZone : getFunctionalZones())
		{
			volumes.addAll(functionalZone.getVolumes());
		}
		return volumes;
	}

	/**
	 * @return the functionalZones
	 */
	public List<FunctionalZone> getFunctionalZones()
	{
		// Read-only view, so zones go through addFunctionalZones, which also sets the zone's
		// back-reference.
		return Collections.unmodifiableList(functionalZones);
	}

	/**
	 * @return functionalZones sorted.
	 */
	public List<FunctionalZone> getSortedFunctionalZones()
	{
		return AbstractElementUtil.getOrderedFunctionZoneList(this);
	}

	/**
	 * Add a FunctionalZone to the Envelope and set the new Envelope to the FunctionalZone
	 * 
	 * @return the added FunctionalZone
	 */
	public FunctionalZone addFunctionalZones(FunctionalZone functionalZone)
	{
		// The back-reference is set before the zone is listed. There is no duplicate check, unlike
		// addVolumeK, so adding a zone twice lists it twice.
		functionalZone.setProtectedVolume(this);
		functionalZones.add(functionalZone);
		return functionalZone;
	}

	/**
	 * Add a FunctionalZone to the Envelope
	 * 
	 * @return the added FunctionalZone
	 */
	public FunctionalZone addFunctionalZone(FunctionalZone functionalZone)
	{
		this.addFunctionalZones(functionalZone);
		return functionalZone;
	}

	/**
	 * Remove a FunctionalZone from the Envelope and clean all children
	 */
	public void remove(FunctionalZone functionalZone)
	{
		// The zone's parts, sectors, the zone itself and its spaces are cleaned while it is still
		// in this volume's list; the zone is dropped last.
		OperationCleanFunctionalPart.doGlobalFunctionalPartCleaning(functionalZone.getFunctionalParts());
		OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(functionalZone.getEnergeticSectors());

		OperationCleanFunctionalZone.doGlobalFunctionalZoneCleaning(functionalZone);

		OperationCleanSpaces.doGlobalSpaceCleaning(AbstractElementUtil.getAllElement(functionalZone,
			Space.class, true));

		this.functionalZones.remove(functionalZone);
	}

	/*
	 * VolumeK
	 */

	public List<VolumeK> getVolumeKs()
	{
		return Collections.unmodifiableList(volumesK);
	}

	public void addVolumeK(VolumeK volumeK)
	{
		if (!volumesK.contains(volumeK))
		{
			volumeK.setProtectedVolume(this);
			volumesK.add(volumeK);
		}
	}

	public void addTempVolumeK(VolumeK volumeK)
	{
		workingVolumeK.add(volumeK);
	}

	/**
	 * Call before the addTempVolumeK calls of a new computation; otherwise volumes K from the last
	 * run are still in the target set.
	 */
	public void initVolumeKComputation()
	{
		workingVolumeK = new HashSet<VolumeK>();
	}

	/**
	 * Reconciles volumesK with the working set using isSameVolumeK rather than identity. Matching
	 * volumes keep their instance and order, new ones go at the end and unmatched ones are
	 * removed. Every remaining volume K then re-links its zones and refreshes its parois.
	 */
	public void computeVolumeK()
	{
		List<VolumeK> toRemove = new ArrayList<VolumeK>();
		List<VolumeK> toAdd = new ArrayList<VolumeK>();

		for (VolumeK volumeK : volumesK)
		{
			if (!contain(workingVolumeK, volumeK))
			{
				toRemove.add(volumeK);
			}
		}

		for (VolumeK volumeK : workingVolumeK)
		{
			if (!contain(volumesK, volumeK))
			{
				toAdd.add(volumeK);
			}
		}

		volumesK.addAll(toAdd);
		volumesK.removeAll(toRemove);

		for (VolumeK vk : volumesK)
		{
			vk.clearVolumes();
			for (FunctionalZone fz : vk.getFunctionalZones())
			{
				fz.setVolumeK(vk);
			}

			vk.refreshParoi();
		}
	}

	public static boolean contain(Collection<VolumeK> ks, VolumeK k)
	{
		for (VolumeK volumeK : ks)
		{
			if (isSameVolumeK(volumeK, k))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Two volumes K are the same if equal, or if they hold the same zones (order and duplicates
	 * ignored) and equal exigence K. For example, zones {A, B} at 0.5 and {B, A} at 0.5 match; 0.5
	 * against null does not.
	 */
	public static boolean isSameVolumeK(VolumeK k1, VolumeK k2)
	{
		if (k1.equals(k2))
		{
			return true;
		}
		if (!k1.getFunctionalZones().containsAll(k2.getFunctionalZones())
			|| !k2.getFunctionalZones().containsAll(k1.getFunctionalZones()))
		{
			return false;
		}

		Double v1 = k1.getExigenceK();
		Double v2 = k2.getExigenceK();
		if (v1 == null && v2 == null)
		{
			return true;
		}

		// A null v1 against a non-null v2 is a mismatch; a non-null v1 against a null v2 fails in
		// equals.
		if (v1 == null)
		{
			return false;
		}

		return v1.equals(v2);

	}

	/**
	 * Supprimer un volume K
	 * 
	 * @param volumeK
	 */
	public boolean remove(VolumeK volumeK)
	{
		return this.volumesK.remove(volumeK);
	}

	/**
	 * Supprimer tous les volumes K
	 */
	public void clearVolumeK()
	{
		this.volumesK.clear();
	}

	/**
	 * Retourne une liste de volumes K de la zone fonctionnelle transmis en parametre.
	 * 
	 * @param functionalZoneClass
	 *            Classe de la zone fonctionnelle.
	 * @return Liste de volumes K.
	 */
	public List<VolumeK> getVolumeK(final IElementAttributes functionalZoneClass)
	{
		final List<VolumeK> lst = new ArrayList<VolumeK>();

		for(VolumeK volumeK : volumesK)
		{
			// Compares by identity, so only the same attributes instance matches.
			if(volumeK.getFunctionalZoneClass() == functionalZoneClass)
			{
				lst.add(volumeK);
			}
		}

		return lst;
	}

	/**
	 * Retourne le volume K d'une zone fonctionnelle.
	 * 
	 * @param functionalZone
	 *            La zone fonctionnelle.
	 * @return Le volume K, ou null.
	 */
	public VolumeK getVolumeK(final FunctionalZone functionalZone)
	{
		// A zone is expected in at most one volume K; the first one holding it is returned.
		for(VolumeK volumeK : volumesK)
		{
			if(volumeK.getFunctionalZones().contains(functionalZone))
			{
				return volumeK;
			}
		}

		return null;
	}

	/**
	 * Set volume k.
	 * 
	 * @param volumesK
	 */
	public void setVolumeK(List<VolumeK> volumesK)
	{
		for(VolumeK volumeK : volumesK)
		{
			volumeK.setProtectedVolume(this);
		}

		// The given list is kept as is, not copied, so later changes by the caller alter this
		// volume.
		this.volumesK = volumesK;
	}

	/**
	 * @return the constructiveNodes
	 */
	public List<AbstractConstructiveNode> getConstructiveNodes()
	{
		if (constructiveNodes == null)
		{
			// A null list is replaced by an empty one so the view and later adds still work.
			constructiveNodes = new ArrayList<AbstractConstructiveNode>();
		}

		return Collections.unmodifiableList(constructiveNodes);
	}

	/**
	 * @param constructiveNode
	 *            the constructiveNode to set
	 */
	public void addConstructiveNode(AbstractConstructiveNode constructiveNode)
	{
		// Nodes already present (by equals) are ignored.
		if (!constructiveNodes.contains(constructiveNode))
		{
			constructiveNodes.add(constructiveNode);
		}
	}

	/**
	 * Returns all directly connected nodes of the given type
	 * 
	 * @param clazz
	 *            the nodes type to extract.
	 * @return filtered list
	 */
	public <T extends AbstractConstructiveNode> List<T> getConstructiveNodes(Class<T> clazz)
	{
		List<T> result = new ArrayList<T>();
		for (AbstractConstructiveNode constructiveNode : getConstructiveNodes())
		{
			if (clazz.isAssignableFrom(constructiveNode.getClass()))
			{
				result.add(clazz.cast(constructiveNode));
			}
		}

		return result;
	}

	/**
	 * Returns all directly connected nodes of the given type which are sub elements of the functional zone.
	 * 
	 * @param clazz
	 *            the nodes type to extract.
	 * @return filtered list
	 */
	public <T extends AbstractConstructiveNode> List<T> getActiveConstructiveNodes(Class<T> clazz)
	{
		List<T> activeConstructiveNodes = new ArrayList<T>();

		// In V2 the result is the union over all zones. Remove-then-add keeps a node shared by
		// several zones once, at the position given by the last zone that reports it.
		if(ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			for (FunctionalZone functionalZone : getFunctionalZones())
			{
				final List<T> fzConstructiveNodes = functionalZone.getActiveConstructiveNodes(clazz);

				//Remove and add to get last values
				activeConstructiveNodes.removeAll(fzConstructiveNodes);
				activeConstructiveNodes.addAll(fzConstructiveNodes);
			}
		}
		else if (areConstructiveNodeEditorsVisible())
		{
			for (T node : getConstructiveNodes(clazz))
			{
				for (FunctionalPart functionalPart : getFunctionalParts())
				{
					if (node.isAssociatedWith(functionalPart))
					{
						activeConstructiveNodes.add(node);
						break;
					}
				}
			}
		}

		return activeConstructiveNodes;
	}

	/**
	 * Returns all directly connected nodes of the volume k.
	 * 
	 * @return filtered list
	 */
	public List<AbstractConstructiveNode> getActiveConstructiveNodesConnectedTo(VolumeK volumeK)
	{
		List<AbstractConstructiveNode> activeConstructiveNodes = new ArrayList<AbstractConstructiveNode>();

		if(ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			// Same rules as getActiveConstructiveNodes, limited to the zones and functional parts
			// of the given volume K.
			for (FunctionalZone functionalZone : volumeK.getFunctionalZones())
			{
				final List<AbstractConstructiveNode> fzConstructiveNodes = functionalZone.getActiveConstructiveNodes(AbstractConstructiveNode.class);

				//Remove and add to get last values
				activeConstructiveNodes.removeAll(fzConstructiveNodes);
				activeConstructiveNodes.addAll(fzConstructiveNodes);
			}
		}
		else if (areConstructiveNodeEditorsVisible())
		{
			for (AbstractConstructiveNode node : getConstructiveNodes())
			{
				for (FunctionalPart functionalPart : volumeK.getFunctionalParts())
				{
					if (node.isAssociatedWith(functionalPart))
					{
						activeConstructiveNodes.add(node);
						break;
					}
				}
			}
		}

		return activeConstructiveNodes;
	}

	/**
	 * In V2, the editors are visible if at least one functional zone shows them.<br/>
	 * Otherwise, constructive nodes must be enabled and applicable, with a calculation type other than the forfait.
	 * 
	 * @return true if the constructive node editors are visible
	 */
	public boolean areConstructiveNodeEditorsVisible()
	{
		if(ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			boolean result = false;

			for (FunctionalZone functionalZone : getFunctionalZones())
			{
				// True as soon as any zone shows the editors; the loop still visits every zone.
				result = result || functionalZone.areConstructiveNodeEditorsVisible();
			}

			return result;
		}
		else
		{
			// Outside V2 all three must hold: nodes enabled by some zone, marked applicable, and a
			// calculation type that is not the forfait.
			return areConstructiveNodesEnabled() && this.getAttributeBooleanValue(ElementAttributes.CN_IS_APPLICABLE) && getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE,
					ElementAttributes.class) != ElementAttributes.CN_CALCULATION_FORFAIT;
		}
	}

	/**
	 * Constructive nodes are enabled if at least one functional zone of this envelope enables them.
	 * 
	 * @return true if constructive nodes are enabled
	 */
	public boolean areConstructiveNodesEnabled()
	{

		for (FunctionalZone functionalZone : getFunctionalZones())
		{
			if (functionalZone.areConstructiveNodesEnabled())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Get all functionalParts of the functional zones of the envelope
	 *
	 * @return list of functionalPart
	 */
	public List<FunctionalPart> getFunctionalParts()
	{
		List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();

		for (FunctionalZone functionalZone : getFunctionalZones())
		{
			functionalParts.addAll(functionalZone.getFunctionalParts());
		}

		return functionalParts;
	}

	/**
	 * Remove the given constructiveNode.
	 * 
	 * @param constructiveNode
	 *            the constructiveNode to remove
	 */
	public boolean removeConstructiveNode(AbstractConstructiveNode constructiveNode)
	{
		return constructiveNodes.remove(constructiveNode);
	}

	public static boolean contain(Collection<VolumeK> volumesK, Long kPebIdentifier)
	{
		for (VolumeK vk : volumesK)
		{
			if (vk.getPebIdentifer().equals(kPebIdentifier))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public AbstractElement getParent()
	{
		return this.building;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object doOperation(Operation operation, Object... params)
	{
		// The parent operation runs first, then the volumes K and zones. Constructive nodes are
		// included only outside V2.
		Object ret = super.doOperation(operation, params);

		// Execute operation and get childs
		doOperationOnCollection(operation, ret, volumesK);
		doOperationOnCollection(operation, ret, functionalZones);

		if(!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			doOperationOnCollection(operation, ret, constructiveNodes);
		}

		return ret;
	}

	@Override
	public void moveUpInTree(EditorContext context)
	{
		// Change ED order
		CoreServices.moveElementInTree(building, this, true);
	}

	@Override
	public void moveDownInTree(EditorContext context)
	{
		// Change ED order
		CoreServices.moveElementInTree(building, this, false);
	}

	@Override
	public boolean moveUpChildElement(IMoveable movable)
	{
		// Any other movable type is left in place, and false is returned.
		if (movable instanceof VolumeK)
		{
			return moveUpChildElement((VolumeK) movable);
		}
		else if (movable instanceof FunctionalZone)
		{
			return moveUpChildElement((FunctionalZone) movable);
		}
		return false;
	}

	@Override
	public boolean moveDownChildElement(IMoveable movable)
	{
		if (movable instanceof VolumeK)
		{
			return moveDownChildElement((VolumeK) movable);
		}
		else if (movable instanceof FunctionalZone)
		{
			return moveDownChildElement((FunctionalZone) movable);
		}
		return false;
	}

	/**
	 * Move the volume K in the protected volume children list
	 * 
	 * @param vk
	 *            the volume K to move
	 */
	public boolean moveUpChildElement(VolumeK vk)
	{
		return genericTreeMove(this.volumesK, vk, true);
	}

	/**
	 * Move the volume K in the protected volume children list
	 * 
	 * @param vk
	 *            the volume K to move
	 */
	public boolean moveDownChildElement(VolumeK vk)
	{
		return genericTreeMove(this.volumesK, vk, false);
	}

	/**
	 * Move the functional zone in the protected volume children list
	 * 
	 * @param fz
	 *            the functional zone to move
	 */
	public boolean moveUpChildElement(FunctionalZone fz)
	{
		return genericTreeMove(this.functionalZones, fz, true);
	}

	/**
	 * Move the functional zone in the protected volume children list
	 * 
	 * @param fz
	 *            the functional zone to move
	 */
	public boolean moveDownChildElement(FunctionalZone fz)
	{
		return genericTreeMove(this.functionalZones, fz, false);
	}

	@Override
	@Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA ")
	public String getName()
	{
		return super.getName();
	}

	public void setBuilding(Building building)
	{
		this.building = building;
	}
}

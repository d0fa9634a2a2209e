package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Abstract class AbstractReplicableElement contains :
 * </p>
 * 
 * <ul>
 * <li>a replicator that can be modified
 * <li>some useful generic getters
 * </ul>
 */
public abstract class AbstractReplicableElement<T extends AbstractReplicableElement> extends AbstractSystem implements IReplicable<T>, ISharable {

	/**
	 * Not persisted by JPA, so an entity loaded from the database has no replicator here until
	 * setReplicator is called.
	 */
	@Transient
	protected Replicator<T> replicator;

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.core.systems.IReplicable#getReplicator()
	 */
	@Override
	public Replicator<T> getReplicator() {
		return this.replicator;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.core.systems.IReplicable#hasReplicator()
	 */
	@Override
	public boolean hasReplicator() {
		// systems 2017 never use a replicator
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return false;
		}

		// The getters below read the field directly, so they still see a replicator when systems
		// 2017 is active.
		return this.getReplicator() != null;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.core.systems.IReplicable#setReplicator(com.quasara.peb.model.core.shared.Replicator)
	 */
	@Override
	public void setReplicator(Replicator<T> replicator) {
		this.replicator = replicator;
	}

	/**
	 * Returns one envelope per attached element, in replicator order. Null envelopes are added as
	 * they come.
	 */
	public List<AbstractEnvelope> getEnvelopes() {
		List<AbstractEnvelope> toReturn = new ArrayList<>();
		Replicator<T> replicator;
		// A shared element takes its replicator from its context holder and ignores its own field.
		if (this.isShared()) {
			replicator = this.getOneContextHolder(Replicator.class);
		} else {
			replicator = this.replicator;
		}
		// A null replicator and a NullReplicator both mean nothing is attached, so the result is
		// an empty list, never null.
		if (replicator != null && !(replicator instanceof NullReplicator)) {
			for (AbstractReplicableElement inst : replicator.getAttachedElements()) {
				toReturn.add(inst.getEnvelope());
			}
		}
		return toReturn;
	}

	/**
	 * Get associated installations via replicator.
	 * @return List of associated installations, never null
	 * 
	 */
	public List<T> getAssociatedInstallations() {
		List<T> toReturn = new ArrayList<>();
		Replicator<T> replicator;
		if (this.isShared()) {
			replicator = this.getOneContextHolder(Replicator.class);
		} else {
			replicator = this.replicator;
		}
		if (replicator != null && !(replicator instanceof NullReplicator)) {
			for (T inst : replicator.getAttachedElements()) {
				toReturn.add(inst);
			}
		}
		return toReturn;
	}

	public List<AbstractReplicableElement> getAllAssociatedInstallations() {
		List<AbstractReplicableElement> toReturn = new ArrayList<>();

		Replicator<T> replicator;
		// Heat and cold production systems always use their own replicator, even when shared.
		if (this.isShared() && !(this instanceof HeatProductionSystem) && !(this instanceof ColdProductionSystem)) {
			replicator = this.getOneContextHolder(Replicator.class);
		} else {
			replicator = this.replicator;
		}

		if (replicator != null && !(replicator instanceof NullReplicator)) {
			// This differs from the next method only in passing false instead of true to
			// getAllAttachedElements.
			toReturn.addAll(replicator.getAllAttachedElements(false));
		}
		return toReturn;
	}

	public List<AbstractReplicableElement> getAllAssociatedInstallationsWithSharedSystems() {
		List<AbstractReplicableElement> toReturn = new ArrayList<>();

		Replicator<T> replicator;
		if (this.isShared() && !(this instanceof HeatProductionSystem) && !(this instanceof ColdProductionSystem)) {
			replicator = this.getOneContextHolder(Replicator.class);
		} else {
			replicator = this.replicator;
		}

		if (replicator != null && !(replicator instanceof NullReplicator)) {
			for (AbstractReplicableElement inst : replicator.getAllAttachedElements(true)) {
				toReturn.add(inst);
			}
		}
		return toReturn;
	}

	@Override
	public abstract IReplicableElementContainer getReplicaElementContainer();

	public boolean isTypeCollectif() {
		return false;
	}

	/**
	 * Return true if all associated installations (this = "general", and what is related with "n" link through context holder if shared system) belongs to the same
	 * energetic sector.
	 * Return false if no energetic sector or several energetic sectors are found.
	 */
	public Boolean isSystemUsedInOnlyOneES() {
		Set<EnergeticSector> energeticSectors = new HashSet<>();

		// depending on shared or not, retrieve the energetic sector
		for (AbstractSystem abstractReplicableElement : this.getAllAssociatedInstallations()) {
			// Elements with no energetic sector are skipped, so one element in sector A plus one
			// with none still gives true.
			EnergeticSector energeticSector = abstractReplicableElement.getOneContextHolder(EnergeticSector.class);
			if (energeticSector != null) {
				energeticSectors.add(energeticSector);
			}
		}

		// No sector at all gives false. Equal sectors count once because they go into a set.
		return energeticSectors.size() == 1;
	}

}

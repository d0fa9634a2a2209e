package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AbstractEnvelope extends AbstractElement implements IReplicableElementContainer, VolumesContainer {

	private Envelope envelope;

	private List<AbstractSystem> systems = new ArrayList<>();

	protected AbstractEnvelope() {
		envelope = new Envelope(this);
	}

	
	/**
	 * The container is set again on every access, so the envelope always points back to this
	 * object.
	 */
	public Envelope getEnvelope() {
		envelope.setContainer(this);
		return envelope;
	}
	
	/** Add a Volume to this Envelope. <br> If Volume was already present do
	 * nothing
	 * @see Envelope#addVolume(Volume)
	 * @param v an object of class Volume */
	public void addVolume(Volume v) {
		if (!getEnvelope().contain(v)) {
			v.addEnveloppe(this);
			envelope.addVolume(v);
		}
	}

	/** Clear all volumes contained into this Envelope */
	public void clearVolumes() {
		getEnvelope().clearVolumes();
	}

	/**
	 * Return an unmodifiable list of volumes contained into this Envelope
	 * @return the List of volumes contained into the Envelope
	 */
	@Override
	public List<Volume> getVolumes() {
		return Collections.unmodifiableList(getEnvelope().getVolumes());
	}

	/** Remove a volume from the component building together the envelope.
	 * @param v the volume to remove
	 * @return <code>true</code> if the volume has been removed,
	 *         <code>false</code> otherwise. */
	public boolean remove(Volume v) {
		v.remove(this);
		return getEnvelope().remove(v);

	}

	/** Must be overridden; always throws in the abstract class. */
	public List<Paroi> getParois() {
		throw new RuntimeException(" should not be called fom the abstract class" );
	}


	public Set<Paroi> getEnvelopeParois() {
		return Collections.unmodifiableSet(getEnvelope().getExternalParois());
	}
	
	public ParoiRole.Position getParoiRole(Paroi paroi) {
		return getEnvelope().getParoiRole(paroi);
	}
	
	/** Calculate again the parois of this Envelope.
	 * @see Envelope#calculateParoi() */
	protected void refreshParoi() {
		getEnvelope().calculateParoi();

	}

	/** Check if a volume is contained into this Envelope.
	 * @param v the volume to look for
	 * @return <code>true</code> is the volume is present */
	public boolean contain(Volume v) {
		return getEnvelope().contain(v);
	}

	/**
	 * 
	 * @return list of systems of the given type affected to envelope
	 */
	public <T extends AbstractSystem> List<T> getSystems(Class<T> clazz) {
		List<T> result = new ArrayList<>();
		for (AbstractSystem system : systems) {
			if (clazz.isAssignableFrom(system.getClass())) {
				result.add((T) system);
			}
		}
		return result;
	}

	public <T extends AbstractSystem> T getTheSystemOfType(Class<T> clazz) {
		List<T> ts = getSystems(clazz);
		return ts.isEmpty() ? null : ts.get(0);
	}

	/**
	 * A system gets this as its envelope only when it is newly added.
	 */
	public boolean addSystem(AbstractSystem system) {
		if(!systems.contains(system)) {
			system.setEnvelope(this);
			return systems.add(system);
		}
		return false;
	}

	/**
	 * clean() runs even when the system is not in the list.
	 */
	public boolean remove(AbstractSystem sys) {
		sys.clean();
		return systems.remove(sys);
	}

	public abstract AbstractElement getParent();

	/**
	 * The new system takes the old one's position, so the order is kept. If the old system is
	 * absent or the new one is already present, nothing changes and false is returned.
	 */
	@Override
	public boolean replace(AbstractSystem oldSystem, AbstractSystem newSystem) {
		if (systems.contains(oldSystem)) {
			int pos = systems.indexOf(oldSystem);
			if (!systems.contains(newSystem)) {
				newSystem.setEnvelope(this);
				systems.add(pos, newSystem);
				return remove(oldSystem);
			}
		}
		return false;
	}

	/**
	 * This iterates over a copy because remove changes the list.
	 */
	public void removeAllSystem() {
		for(AbstractSystem system: new ArrayList<>(systems))
			remove(system);
	}

	public List<AbstractSystem> getSystems() {
		return Collections.unmodifiableList(systems);
	}
	
	public <T extends AbstractSystem> T getInstallation(Class<T> clazz) {
		List<?> result = getSystems(clazz);
		if (result.isEmpty())
			return null;
		
		return (T) result.iterator().next();
	}
}

/*
 * Keeps, for one container, a list of parois each tagged with a position, plus a cached total
 * volume. calculateParoi is the recalculation entry point: it rebuilds the roles from the
 * container's volumes, sums their VOLUME attributes and, unless the container is a VolumeK,
 * reclassifies each paroi's environment. Roles are rebuilt from container.getVolumes(), not from
 * this object's own volumes list, so the two can differ. Paroi lookups in the role list compare by
 * object identity.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.util.ParoiClassifier;

import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stores the parois, volumes and envelope collections and functions of a container.
 */
public class Envelope implements Serializable {

    @Transient
    private static Logger log = LogManager.getLogger(Envelope.class);

    /**
     * Volumes added through addVolume; the converter methods expose and replace this raw list.
     */
    private List<Volume> volumes = new ArrayList<>();

    // Collection du point de vue de l'envelope
    private List<ParoiRole> paroiRoles = new ArrayList<>();

    // Auto-calculate enveloppe volume
    private double volume;

    /**
     * Source of the volumes for every recalculation and for contain; the no-argument constructor
     * leaves it null, so it must be set before those calls.
     */
    private AbstractEnvelope container; // Conteneur

    Long id;

    public Envelope(AbstractEnvelope container) {
        this.container = container;
    }

    protected Envelope() {

    }

    public void setContainer(AbstractEnvelope container) {
        this.container = container;
    }

    // Reserve pour le convertisseur
    public void setVolumesByConverter(List<Volume> volumes) {
        // Replaces the list reference without copying it and without recalculating the parois.
        this.volumes = volumes;
    }

    // Reserve pour le convertisseur
    public List<Volume> getRawVolumesForConverter() {
        return volumes;
    }

    public List<Volume> getVolumes() {
        // Read-only view; changes go through addVolume and remove so that the parois are
        // recalculated.
        return Collections.unmodifiableList(volumes);
    }

    public void setParoiRoles(List<ParoiRole> paroiRoles) {
        this.paroiRoles = paroiRoles;
    }

    public List<ParoiRole> getParoiRoles() {
        return paroiRoles;
    }

    /**
     * Ajout d'un volume et des parois associees Ajout d'execution : mise a jour des environnement
     * 
     * @param volume
     */
    protected void addVolume(Volume volume) {
        // A volume already present is ignored and no recalculation runs.
        if (volumes.contains(volume)) {
            return;
        }
        volumes.add(volume);
        calculateParoi();
    }

    /**
     * Retrait du volume. Mise a jour des parois.
     * 
     * @param volume
     * @return
     */
    protected boolean remove(Volume volume) {
        if (!volumes.contains(volume)) {
            return false;
        }
        // The containment check above means r is true at this point.
        boolean r = volumes.remove(volume);
        calculateParoi();
        return r;
    }

    public void calculateParoi() {
        calculateParoiRoles();
        calculateVolume();

        // VolumeK containers skip the environment step; roles and volume are still recalculated.
        if (!(container instanceof VolumeK)) {
            calculateEnvironment();
        }

    }

    /**
     * Recalcule l'ensemble des role de chaque paroi en fonction des volumes contenus dans l'enveloppe.
     * 
     */
    public void calculateParoiRoles() {

        // Rebuilt from scratch: a paroi seen by one volume takes that volume's role for it, and a
        // paroi seen again by another volume becomes INSIDE. Example: two adjacent volumes sharing
        // a wall store it first with the first volume's role, then replace that with INSIDE.
        paroiRoles.clear();
        for (Volume v : container.getVolumes()) {
            for (Paroi p : v.getParois()) {
                boolean found = false;
                for (ParoiRole paroiRole : paroiRoles) {
                    if (paroiRole.getParoi() == p) {
                        found = true;
                        break;
                    }
                }
                // Deja vue par un autre volume : la paroi est interieure
                if (found) {
                    addOrUpdateParoi(p, ParoiRole.Position.INSIDE);
                } else {
                    // Sinon, role donne par le volume
                    addOrUpdateParoi(p, v.getParoiRoleRole(p));
                }
            }
        }
    }

    public double calculateVolume() {
        // Reset then summed; volumes without a VOLUME value add nothing, so an empty container
        // gives 0.
        volume = 0;
        for (Volume v : container.getVolumes()) {
            Double val = v.getAttributeValue(ElementAttributes.VOLUME, Double.class);
            if (val != null) {
                volume += val;
            }
        }
        return volume;
    }

    /**
     * Recalcule l'environnement de chaque paroi de l'enveloppe
     */
    public void calculateEnvironment() {
        // Collects distinct parois so each one is classified once.
        Set<Paroi> parois = new HashSet<Paroi>();
        for (ParoiRole paroiRole : paroiRoles) {
            Paroi p = paroiRole.getParoi();
            parois.add(p);
        }
        for (Paroi paroi : parois) {
            IElementAttributes env = null;
            // A classifier failure is logged and leaves env null, which then clears a value that
            // was not imported.
            try {
                env = ParoiClassifier.getParoiEnvironment(paroi);
            } catch (Exception e) {
                log.error("failed to calculate environment");
            }

            IElementAttributes current_env =
                    (IElementAttributes) paroi.getValueHandler(ElementAttributes.PAROI_ENVIRONMENT)
                            .getReferenceValue();
            // Identity comparison; a paroi whose environment is unchanged is left alone.
            if (current_env == env) {
                continue;
            }
            Source source = paroi.getValueHandler(ElementAttributes.PAROI_ENVIRONMENT).getSource();
            // Values from a BIM import are kept; otherwise the old value is cleared and the new
            // one, if any, is written with source VOLUME_DEPENDANCY.
            if (source != Source.BIM_IMPORT) {
                paroi.getValueHandler(ElementAttributes.PAROI_ENVIRONMENT).setReferenceValue(null, null);
                if (env != null) {
                    paroi.setAttribute(ElementAttributes.PAROI_ENVIRONMENT, env, Source.VOLUME_DEPENDANCY);
                }
            }
        }

    }

    public double getVolume() {
        return volume;
    }

    public void clearVolumes() {
        // Clears only the list; parois and the cached volume are not recalculated.
        volumes.clear();
    }

    /**
     * Adds a new Paroi.
     */
    protected void addParoi(Paroi paroi) {
        // Appends without looking for an existing role, unlike addOrUpdateParoi.
        paroiRoles.add(new ParoiRole(paroi));
    }

    public void addOrUpdateParoi(Paroi paroi, ParoiRole.Position position) {
        int pos = -1;
        // Any role holding the same paroi object is removed and the new one appended at the end,
        // so this path keeps one entry per paroi and an updated paroi moves to the end.
        for (int i = 0; i < paroiRoles.size(); i++) {
            if (paroiRoles.get(i).getParoi() == paroi) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            paroiRoles.remove(pos);
        }

        paroiRoles.add(new ParoiRole(paroi, position));
    }

    public List<Paroi> getParois() {
        // Snapshot mapped from the roles, in role order.
        return Collections.unmodifiableList(paroiRoles.stream().map(ParoiRole::getParoi).collect(Collectors.toList()));
    }

    public List<Paroi> getParois(ParoiRole.Position position) {
        List<Paroi> parois = new ArrayList<>();
        for (ParoiRole ph : paroiRoles) {
            if (ph.getRole() == position) {
                parois.add(ph.getParoi());
            }
        }
        return Collections.unmodifiableList(parois);
    }

    public Set<Paroi> getExternalParois() {
        Set<Paroi> parois = new HashSet<>();
        for (ParoiRole ph : paroiRoles) {
            // Every role other than INSIDE counts as external; the set drops duplicates.
            if (ph.getRole() == ParoiRole.Position.INSIDE) {
                continue;
            }
            parois.add(ph.getParoi());
        }
        return Collections.unmodifiableSet(parois);
    }

    /**
     * Query containement.
     * 
     * @param v
     * @return
     */
    public boolean contain(Volume v) {
        // Checks the container's volumes, not this envelope's own list.
        return container.getVolumes().contains(v);
    }

    /**
     * Remove the paroi from the collection of paroi roles.
     * 
     * @param paroi
     * @return
     */
    public boolean remove(Paroi paroi) {
        int pos = -1;
        // Removes only the first role holding this exact paroi object.
        for (int i = 0; i < paroiRoles.size(); i++) {
            if (paroiRoles.get(i).getParoi() == paroi) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            paroiRoles.remove(pos);
            return true;
        }
        return false;
    }

    /**
     * Lookup for the paroi role.
     * 
     * @param paroi
     * @return
     */
    public ParoiRole.Position getParoiRole(Paroi paroi) {
        for (ParoiRole ph : paroiRoles) {
            if (ph.equals(paroi)) {
                return ph.getRole();
            }
        }
        return null;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }
}

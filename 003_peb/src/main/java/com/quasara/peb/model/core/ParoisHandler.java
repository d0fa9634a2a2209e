/*
 * Gives list views of the parois of a functional part: all parois with their duplicates, the type
 * groups found among them, parois filtered by role, and a visible list. The visible list replaces
 * type-group members with their groups and is sorted. It is cached and rebuilt when the project's
 * model version changes. Operations are passed on to every paroi of the functional part, and a
 * free-text comment is stored alongside.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.GlobalValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParoisHandler extends AbstractElement implements ICommentsContainer {

    private FunctionalPart functionalPart;

    @XStreamOmitField
    @Deprecated
    private List<ParoiGroup> paroiGroups;

    // Cache for visible parois
    @XStreamOmitField
    private transient List<Paroi> cachedVisibleParois = new ArrayList<Paroi>();
    @XStreamOmitField
    private Long cachedModelVersion;

    private String comments;

    public ParoisHandler (FunctionalPart functionalPart) {
        this.functionalPart = functionalPart;
    }

    private ParoisHandler () {

    }

    public void setFunctionalPart(FunctionalPart functionalPart) {
        this.functionalPart = functionalPart;
    }

    /**
     * Creates an empty FunctionalPart on first access when none is set. The other methods read the
     * field directly and do not go through this.
     */
    public FunctionalPart getFunctionalPart() {
        if (functionalPart == null)
            functionalPart = new FunctionalPart();
        return functionalPart;
    }

    public List<ParoiTypeGroup> getParoiTypeGroups() {
        // The set drops groups that several parois point to, so the returned order is not fixed.
        List<Paroi> parois = functionalPart.getParois();
        Set<ParoiTypeGroup> foundPTGs = new HashSet<ParoiTypeGroup>();
        for (Paroi paroi : parois) {
            if (paroi.getParoiTypeGroup() != null)
                foundPTGs.add(paroi.getParoiTypeGroup());
        }

        return new ArrayList<>(foundPTGs);
    }

    public List<IParoiContainer> getParoiContainers() {
        List<IParoiContainer> paroiContainers = new ArrayList<IParoiContainer>();
        paroiContainers.addAll(getParoiTypeGroups());
        return paroiContainers;
    }

    public List<Paroi> getVisibleParois() {
        Long currentVersion = EnergyStructureModel.getInstance().getProject().getModelVersion().getVersion();
        // An empty cache is treated as stale, so a functional part with no visible parois
        // recalculates on every call.
        if (currentVersion.equals(cachedModelVersion) && cachedVisibleParois != null && !cachedVisibleParois.isEmpty()) {
            return cachedVisibleParois;
        } else {
            cachedModelVersion = currentVersion;
            cachedVisibleParois = calculateVisibleParoi();
            return cachedVisibleParois;
        }
    }

    /**
     * Starts from all parois with duplicates, swaps each type group's members for the group
     * itself, and drops grouped elements. In debug mode, grouped elements that have no container
     * are kept. The result is then sorted.
     */
    private List<Paroi> calculateVisibleParoi() {
        List<Paroi> parois = getDuplicateSortedParoisFromEnvelope(functionalPart);
        for (ParoiTypeGroup pg : getParoiTypeGroups()) {
            parois.removeAll(pg.getParoisList());
        }
        parois.addAll(getParoiTypeGroups());
        parois.removeIf(paroi -> paroi.isGroupedElement() && (!GlobalValues.isDebug || (paroi.getOneContextHolder(IParoiContainer.class) != null)));
        parois.sort(new ParoiComparator());

        return parois;
    }

    public List<Paroi> getParois() {
        return getDuplicateSortedParoisFromEnvelope(functionalPart);
    }

    /**
     * Each non-grouped paroi is followed directly by its group elements. For example, envelope [A,
     * A2, B], where A2 is A's grouped copy, gives [A, A2, B]: A2 is skipped where it appears and
     * added after A.
     */
    private List<Paroi> getDuplicateSortedParoisFromEnvelope(AbstractEnvelope envelope) {
        List<Paroi> toReturn = new ArrayList<>();
        for (Paroi paroi : envelope.getParois()) {
            if (!paroi.isGroupedElement()) {
                toReturn.add(paroi);
                toReturn.addAll(paroi.getElementsFromGroup());
            }
        }
        return toReturn;
    }

    /**
     * Returns a new list, so removing the non-matching parois leaves the envelope unchanged. Roles
     * are looked up in the functional part.
     */
    public List<Paroi> getParois(ParoiRole.Position pos) {
        List<Paroi> parois = getParois();
        List<Paroi> todelete = new ArrayList<>();
        for (Paroi paroi : parois) {
            if (functionalPart.getParoiRole(paroi) != pos) {
                todelete.add(paroi);
            }
        }
        parois.removeAll(todelete);
        return parois;
    }

    public List<Paroi> getEnveloppeParois() {
        // Copies the envelope parois, so callers can change the result freely.
        return new ArrayList<Paroi>(functionalPart.getEnvelopeParois());
    }

    public List<Paroi> getEnveloppeParois(ParoiRole.Position pos) {
        List<Paroi> parois = getParois();
        List<Paroi> todelete = new ArrayList<Paroi>();
        for (Paroi paroi : parois) {
            if (functionalPart.getParoiRole(paroi) != pos) {
                todelete.add(paroi);
            }
        }
        parois.removeAll(todelete);
        return parois;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // Runs on this handler first and then on every paroi of the functional part.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, functionalPart.getParois());
        return ret;
    }

    @Deprecated
    public void setParoiGroups(List<ParoiGroup> paroiGroups) {
        this.paroiGroups = paroiGroups;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public String getComments() {
        return comments;
    }
}

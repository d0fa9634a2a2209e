/*
 * Treats a set of parois as one paroi that shares a single type. The group keeps its own type, and
 * each change to it, to the group or to a member is cloned out to every member. It then rebuilds
 * each member's duplicates and recalculates the group's dimensions through a
 * ParoiTypeGroupService. Adding a paroi first removes it from its previous container. Operations,
 * volumes and external status are gathered from the members.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanContext;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.IParoiElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.ParoiTypeGroupService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParoiTypeGroup extends Paroi implements IChildObserver, IParoiContainer, IMoveChildPossible<Paroi> {

    /**
     * Several methods use this field directly instead of the null-safe getter, so it is expected
     * to be non-null when they run.
     */
    List<Paroi> paroisList = new ArrayList<Paroi>();

    public ParoiRole.Position getPosition() {
        // The position is read from the envelope that holds the first member, so the group takes
        // that paroi's role.
        if (!getParois().isEmpty()) {
            Paroi firstParoi = getParois().get(0);
            AbstractEnvelope envelope = firstParoi.getOneContextHolder(AbstractEnvelope.class);
            return envelope.getParoiRole(firstParoi);
        }

        log.error("ParoiTypeGroup with no parois!");
        return ParoiRole.Position.UNDEFINED;
    }

    @Override
    public void setType(ParoiType type) {
        Paroi tmp = type.getParoi();
        type.setParoi(null);
        super.setType((ParoiType) CloneUtils.clone(type));
        type.setParoi(tmp);
        recreateCopyForParoiType();
    }

    public List<Paroi> getParoisList() {
        if (paroisList == null) {
            paroisList = new ArrayList<Paroi>();
        }
        return paroisList;
    }

    @Override
    public List<Paroi> getParois() {
        return getParoisList();
    }

    public List<Paroi> getParoisWithin(List<FunctionalZone> functionalZoneList) {
        List<Paroi> toReturn = new ArrayList<Paroi>();

        for (Paroi paroi : getParoisList()) {
            if (functionalZoneList.contains(paroi.getOneContextHolder(FunctionalZone.class))) {
                toReturn.add(paroi);
            }
        }

        return toReturn;
    }

    public void addParoiToTypeGroup(List<Paroi> parois) {

        for (Paroi paroi : parois) {
            IParoiContainer previous = paroi.getOneContextHolder(IParoiContainer.class);
            if (previous != null) {
                previous.remove(paroi);
            }

            getParois().add(paroi);
        }
        recreateCopyForParoiType();
    }

    @Override
    public void addParoi(Paroi paroi) {
        IParoiContainer previous = paroi.getOneContextHolder(IParoiContainer.class);
        if (previous != null) {
            previous.remove(paroi);
        }

        getParois().add(paroi);

        recreateCopyForParoiType();
    }

    @Override
    public void remove(Paroi paroi) {
        getParoisList().remove(paroi);
        getGroupService().calculateDimensionsForGroup();
    }

    /**
     * Builds a new service on each call, so it keeps no state between calls.
     */
    public ParoiTypeGroupService getGroupService() {
        return new ParoiTypeGroupService(this);
    }

    @Override
    public boolean isExternal() {
        for (Paroi p : getParois()) {
            if (!p.isExternal()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
        Paroi paroi = element.getOneContextHolder(Paroi.class);
        if (paroi == this) {
            recreateCopyForParoiType();
        } else if (element != this) {
            if (element instanceof Paroi && key == ElementAttributesExtend.AMOUNT_OF_ELEMENTS) {
            }
            getGroupService().calculateDimensionsForGroup();
        }
    }

    @Override
    public void notifyChildChanged(AbstractElement element, String field, Object value, com.quasara.peb.model.attr.Source source) {
        Paroi paroi = element.getOneContextHolder(Paroi.class);

        if (paroi != null && paroi == this) {
            recreateCopyForParoiType();
        } else if (element != this) {
            getGroupService().calculateDimensionsForGroup();
        }
    }

    /**
     * The type is unlinked from this group during the clean and the cloning, and relinked at the
     * end. Grouped elements are removed first, so only real members get a cloned type. They are
     * then rebuilt from those members.
     */
    public void recreateCopyForParoiType() {
        ParoiType paroiType = getType();
        // Detach the type from its paroi while cleaning its context
        paroiType.setParoi(null);

        paroiType.doOperation(new OperationCleanContext());
        // Remove duplicates
        paroisList.removeIf(IElement::isGroupedElement);

        if (paroiType instanceof IParoiElement) {
            IParoiElement paroiElement = (IParoiElement) paroiType;
            for (Paroi paroi : paroisList) {
                // For paroi-element types, the member's attributes are copied first and then a
                // clone of the type is set on the member.
                AbstractElementUtil.copyAttributesForParoiElement(paroiElement, paroi);

                ParoiType copy = (ParoiType) CloneUtils.clone(paroiElement);
                paroi.setType(copy);
            }
        } else {
            for (Paroi paroi : paroisList) {
                ParoiType copy = (ParoiType) CloneUtils.clone(paroiType);
                paroi.setType(copy);
            }
        }

        // Recreate duplicates one paroi at a time, iterating over a copy of the list
        for (Paroi paroi : new ArrayList<Paroi>(paroisList)) {
            if (paroi.getService().isAmountOfDuplicatesVisible()) {
                ((DuplicateParoiGroup) paroi.getElementGroup()).recreateDuplicates(this);
            }
        }

        // The dimensions are recalculated only after the duplicates are back, so they count them.
        getGroupService().calculateDimensionsForGroup();

        paroiType.setParoi(this);

        EditorContextHandler.refreshContext();
    }

    public void removeAllParoiToGroup() {
        getParoisList().clear();
    }

    @Override
    public Set<Volume> getVolumes() {
        Set<Volume> volumes = new HashSet<Volume>();

        for (Paroi paroi : paroisList) {
            volumes.addAll(paroi.getVolumes());
        }

        return Collections.unmodifiableSet(volumes);
    }

    /**
     * Reads only the first member's type, so the list must not be empty. An empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    @Override
    public int getFullUnsetAttributesCount() {
        int count = 0;
        Paroi firstParoi = paroisList.get(0);

        if (firstParoi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
            CurtainWall o = (CurtainWall) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (firstParoi.getTypeOf() == ParoiType.TypeOf.WALL) {
            Wall o = (Wall) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (firstParoi.getTypeOf() == ParoiType.TypeOf.DOOR) {
            Door o = (Door) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (firstParoi.getTypeOf() == ParoiType.TypeOf.WINDOW) {
            Window o = (Window) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (firstParoi.getTypeOf() == ParoiType.TypeOf.TROMBEWALL) {
            TrombeWall o = (TrombeWall) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (getTypeOf() == ParoiType.TypeOf.GLASS_BRICK) {
            GlassBrick o = (GlassBrick) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
            HorizontalParoi o = (HorizontalParoi) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (getTypeOf() == ParoiType.TypeOf.ROOF) {
            Roof o = (Roof) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE) {
            DoubleFacade o = (DoubleFacade) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        } else if (getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
            Lanterneau o = (Lanterneau) firstParoi.getType();
            count += o.getFullUnsetAttributesCount();
        }

        return count;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // Runs the operation on the group first and then on each member, passing along the group's
        // result.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, getParoisList());
        return ret;
    }

    @Override
    public boolean moveUpChildElement(Paroi p) {
        return genericTreeMove(paroisList, p, true);
    }

    @Override
    public boolean moveDownChildElement(Paroi p) {
        return genericTreeMove(paroisList, p, false);
    }

    /**
     * Removes all grouped elements and then appends each remaining paroi's group elements after
     * the members. It walks a copy because addAll grows the same list.
     */
    public void updateDuplicates() {
        if (paroisList != null) {
            paroisList.removeIf(IElement::isGroupedElement);

            new ArrayList<Paroi>(paroisList).forEach(paroi -> paroisList.addAll(paroi.getElementsFromGroup()));

        }

        getGroupService().calculateDimensionsForGroup();
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public boolean isProtectionAndShadyAngleUnavailable() {
        return true;
    }
}

/*
 * Models a paroi as an element that ties together a construction type, at most two adjacent
 * volumes, solar protections, an insulation material, admin info and a duplicate group. Only the
 * type and the volumes go into the undo snapshot. Classification queries either read the
 * PAROI_ENVIRONMENT attribute or delegate to a ParoiServices instance built fresh on each
 * getService call. Operations cascade from the paroi to its type, protections, insulation material
 * and admin info. Any child change clears three stored resistance attributes and, when duplicates
 * are visible, passes the notice on to the duplicate group.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.IElementGroupContainer;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.ref.Shad_SimpleRefData;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.undo.data.UndoableData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Paroi extends AbstractElement implements Serializable, UndoableData,
        IChildObserver, TranslucidElement, IMoveable, MaterialHolder,
        IElementGroupContainer<Paroi>, AttachmentHolder {

    /**
     * Set through setType, which also points the type back at this paroi.
     */
    private ParoiType type;
    /**
     * Holds at most two volumes, a limit that addVolume enforces. isExternal treats exactly one
     * volume as external.
     */
    private Set<Volume> volumes = new HashSet<Volume>();
    /**
     * May be null in loaded data, so every access goes through getProtections, which recreates the
     * list.
     */
    private List<Protection> protections = new ArrayList<Protection>();
    private AdminParoiInfo adminParoiInfo;
    /**
     * XStreamOmitField keeps this link out of XStream output, so a deserialized paroi has no group
     * until one is set again.
     */
    @Deprecated
    @XStreamOmitField
    private ParoiGroup paroiGroup;
    private Paroi associatedECNTranslucidParoi;
    private Paroi associatedFloor;
    private Material insulationMaterial = new Material();
    /**
     * Marked Transient, so JPA does not persist these ids.
     */
    @Transient
    private List<String> BimSpaceIds = new ArrayList<>();
    /**
     * Created lazily by getElementGroup with this paroi as its owner.
     */
    private DuplicateParoiGroup duplicateParoiGroup;

    /**
     * Seeds the horizontal shading angle twice, once with true and once with false for the cooling
     * variant, and seeds the vertical and both side angles with true. The values are written
     * through setAttributeWithoutTransaction rather than a transactional set.
     */
    public Paroi() {
        // Initialisation des attributs de la paroi
        AttributeAndFieldActions.setAttributeWithoutTransaction(this, ElementAttributes.ALPHA_H, Shad_SimpleRefData.getAlphaH(true));
        AttributeAndFieldActions.setAttributeWithoutTransaction(this, ElementAttributes.ALPHA_H_COOLING, Shad_SimpleRefData.getAlphaH(false));
        AttributeAndFieldActions.setAttributeWithoutTransaction(this, ElementAttributes.ALPHA_V, Shad_SimpleRefData.getAlphaV(true));
        AttributeAndFieldActions.setAttributeWithoutTransaction(this, ElementAttributes.ALPHA_SL, Shad_SimpleRefData.getAlphaSL(true));
        AttributeAndFieldActions.setAttributeWithoutTransaction(this, ElementAttributes.ALPHA_SR, Shad_SimpleRefData.getAlphaSR(true));

    }

    /**
     * @param functionalZone
     * @return true if the functionalZone is a VL common area and the paroi belongs to it and to more than one functionalZone
     */
    public boolean isSharedParoiInCommonAreaVL(FunctionalZone functionalZone) {
        return functionalZone.isVL() && getFunctionalZones().size() > 1 && functionalZone.isCommonAreas() && getFunctionalZones().contains(functionalZone);
    }

    @Override
    public Building getBuilding() {
        return super.getBuilding();
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return super.getFunctionalZone();
    }

    public ParoiType getType() {
        return type;
    }

    /**
     * A null type is accepted and simply clears the field. A non-null type gets its paroi
     * back-reference set before it is stored.
     */
    public void setType(ParoiType type) {
        if (type != null) {
            type.setParoi(this);
        }
        this.type = type;
    }

    /**
     * Reads through the type, so this needs a non-null type.
     */
    public ParoiType.TypeOf getTypeOf() {
        return type.getTypeOf();
    }

    public ParoiTypeGroup getParoiTypeGroup() {
        return getOneContextHolder(ParoiTypeGroup.class);
    }

    /**
     * Returns a read-only view, so changes must go through addVolume, removeVolume or
     * removeAllVolumes.
     */
    public Set<Volume> getVolumes() {
        return Collections.unmodifiableSet(volumes);
    }

    public Volume getParoiAdjacenteA() {
        return getService().getUnProtectedVolume();
    }

    @Override
    public List<Protection> getProtections() {
        if (protections == null) {
            protections = new ArrayList<Protection>();
        }
        return protections;
    }

    @Override
    public Paroi getParoi() {
        return this;
    }

    @Override
    public boolean isProtectionAndShadyAngleUnavailable() {
        if (getType() instanceof TranslucidElement) {
            return ((TranslucidElement) getType()).isProtectionAndShadyAngleUnavailable();
        }
        return false;
    }

    public void addProtection(Protection protection) {
        getProtections().add(protection);
    }

    public void addAllProtections(List<Protection> listProtections) {
        getProtections().addAll(listProtections);
    }

    public boolean remove(Protection protection) {
        return getProtections().remove(protection);
    }

    /**
     * A volume already present is ignored. A ParoiServices.NullVolume is never stored. If adding
     * makes three volumes, the new one is removed again and a ValidationException is thrown. For
     * example, with volumes A and B, adding C briefly gives size 3, so C is removed and the paroi
     * keeps A and B.
     */
    public void addVolume(Volume volume) {
        if (volumes.contains(volume)) {
            return;
        }
        if (!(volume instanceof ParoiServices.NullVolume)) {
            volumes.add(volume);
        }
        if (volumes.size() > 2) {
            volumes.remove(volume);
            throw new ValidationException(new ValidationError(this, null, "paroi_cannot_belong_to_more_than_2_volumes", new Object[]{getName()}));
        }
    }

    public void removeVolume(Volume volume) {
        volumes.remove(volume);
    }

    public void removeAllVolumes() {
        volumes.clear();
    }

    /**
     * A paroi counts as external when it has exactly one volume. Zero or two volumes give false.
     */
    public boolean isExternal() {
        return volumes.size() == 1;
    }

    /**
     * Answers true as soon as any volume has an unprotected volume. Otherwise it falls back to the
     * environment attribute being the unheated adjacent space.
     */
    public boolean isECN() {
        for (Volume v : volumes) {
            if (v.getUnProtectedVolume() != null) {
                return true;
            }
        }

        return getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
    }

    public UnProtectedVolume getUnProtectedVolume() {
        // Volumes sit in a HashSet, so when both volumes have an unprotected volume, which one is
        // returned depends on iteration order.
        for (Volume v : volumes) {
            if (v.getUnProtectedVolume() != null) {
                return v.getUnProtectedVolume();
            }
        }
        return null;
    }

    public List<ProtectedVolume> getProtectedVolumes() {
        List<ProtectedVolume> protectedVolumes = new ArrayList<ProtectedVolume>();
        for (Volume volume : volumes) {
            if (volume.getProtectedVolume() != null) {
                protectedVolumes.add(volume.getProtectedVolume());
            }
        }
        // Returns null rather than an empty list when no volume is protected, so callers must
        // check for null.
        return protectedVolumes.isEmpty()? null:protectedVolumes;
    }

    /**
     * Created on first access with this paroi as owner, so this getter never returns null.
     */
    public AdminParoiInfo getAdminParoiInfo() {
        if (adminParoiInfo == null) {
            adminParoiInfo = new AdminParoiInfo(this);
        }
        return adminParoiInfo;
    }

    @Override
    public int getFullUnsetAttributesCount() {
        int count = super.getUnsetAttributes().size();
        if (getOneContextHolder(ParoiTypeGroup.class) == null) {
            if (getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
                CurtainWall o = (CurtainWall) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.WALL) {
                Wall o = (Wall) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.DOOR) {
                Door o = (Door) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.WINDOW) {
                Window o = (Window) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.TROMBEWALL) {
                TrombeWall o = (TrombeWall) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.GLASS_BRICK) {
                GlassBrick o = (GlassBrick) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
                HorizontalParoi o = (HorizontalParoi) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.ROOF) {
                Roof o = (Roof) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.DOUBLE_FACADE) {
                DoubleFacade o = (DoubleFacade) getType();
                count += o.getFullUnsetAttributesCount();
            } else if (getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
                Lanterneau o = (Lanterneau) getType();
                count += o.getFullUnsetAttributesCount();
            }
        }
        return count;
    }

    @Override
    public UndoableData undoClone() {
        Paroi result = new Paroi();
        result.type = type;
        result.volumes.addAll(volumes);
        return result;
    }

    @Override
    public void restoreClone(UndoableData data) {
        Paroi source = (Paroi) data;
        type = source.type;
        volumes.clear();
        volumes.addAll(source.volumes);
    }

    public Material getInsulationMaterial() {
        // Older projects may not have this data initialized.
        if (insulationMaterial == null) {
            insulationMaterial = new Material();
        }
        return insulationMaterial;
    }

    /**
     * Cascades the operation to the type, the protections, the insulation material and the admin info.
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The parent operation runs first, and its result is handed to each cascade step.
        // getAdminParoiInfo is used here so the admin info exists before the operation reaches it.
        Object ret = super.doOperation(operation, params);
        doOperationOnElement(operation, ret, type);
        doOperationOnCollection(operation, ret, protections);
        doOperationOnElement(operation, ret, insulationMaterial);
        doOperationOnElement(operation, ret, getAdminParoiInfo());
        return ret;
    }

    @Override
    public IElementGroup<Paroi> getElementGroup() {
        // Lazily created so each paroi owns exactly one duplicate group for its lifetime.
        if (duplicateParoiGroup == null) {
            duplicateParoiGroup = new DuplicateParoiGroup(this);
        }
        return duplicateParoiGroup;
    }

    @Override
    public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
        // Any child change clears these three stored values. The notice is forwarded to the
        // duplicate group only when the service reports duplicates as visible.
        clearAttributeValue(ElementAttributes.PAROI_RSE);
        clearAttributeValue(ElementAttributes.PAROI_RT);
        clearAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT);
        if (getService().isAmountOfDuplicatesVisible()) {
            getElementGroup().notifyChildChanged(element, key, value, source);
        }
    }

    @Override
    public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
        // Same clearing and forwarding as the attribute-key variant, for field-name changes.
        clearAttributeValue(ElementAttributes.PAROI_RSE);
        clearAttributeValue(ElementAttributes.PAROI_RT);
        clearAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT);
        if (getService().isAmountOfDuplicatesVisible()) {
            getElementGroup().notifyChildChanged(element, field, value, source);
        }
    }

    // A window on top of a protected volume gets the "WindowRoof" label
    public static String toString(Paroi paroi) {

        // A window whose ProtectedVolume reports its role as TOP gets the WindowRoof label, and
        // every other case uses the TypeOf name. For example, a WINDOW in the top position shows
        // WindowRoof, while a WINDOW on a side position shows the WINDOW TypeOf name.
        ParoiType.TypeOf paroiType = paroi.getType().getTypeOf();
        if (paroiType == ParoiType.TypeOf.WINDOW && paroi.getOneContextHolder(ProtectedVolume.class) != null) {
            ParoiRole.Position pos = paroi.getOneContextHolder(ProtectedVolume.class).getParoiRole(paroi);
            if (pos == ParoiRole.Position.TOP) {
                return Messages.getString("WindowRoof");
            }
        }

        return paroiType.toString();
    }

    @Override
    public void moveUpInTree(EditorContext context) {
        moveInTree(context, true);
    }

    @Override
    public void moveDownInTree(EditorContext context) {
        moveInTree(context, false);
    }

    private void moveInTree(EditorContext context, boolean up) {
        // Contexts are checked in a fixed order: ParoisHandler, then FunctionalPart, then
        // UnProtectedVolume. Under a ParoisHandler the paroi moves within its ParoiTypeGroup if it
        // has one, otherwise within the handler's functional part. Under an UnProtectedVolume it
        // moves within the nearest Volume context, and nothing moves if there is none.
        ParoisHandler ph = context.getContextParent(ParoisHandler.class);
        FunctionalPart fp = context.getContextParent(FunctionalPart.class);
        UnProtectedVolume vnp = context.getContextParent(UnProtectedVolume.class);

        if (ph != null) {
            ParoiTypeGroup group = this.getParoiTypeGroup();
            if (group != null) {
                CoreServices.moveElementInTree(group, this, up, context);
            } else {
                CoreServices.moveElementInTree(ph.getFunctionalPart(), this, up, context);
            }
        } else if (fp != null) {
            CoreServices.moveElementInTree(fp, this, up, context);
        } else if (vnp != null) {
            Volume v = context.getContextParent(Volume.class);
            if (v != null) {
                CoreServices.moveElementInTree(v, this, up, context);
            }
        }
    }

    /**
     * @return true if the paroi has heat loss and is not in an external environment
     */
    public boolean isTakenInAccountForConstructiveNodes() {
        return isParoiWithHeatLoss() && !ParoiClassifier.isExternalEnvironment(this);
    }

    /**
     * @return true if the paroi exists and has heat loss
     *
     */
    public Boolean isParoiWithHeatLoss() {
        // A missing environment gives false. Each of the four listed adjacent environments gives
        // false, and any other value gives true. For example,
        // PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE gives true.
        IElementAttributes paroiEnv = this.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        if (paroiEnv != null) {
            if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB) {
                return false;
            } else if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                return false;
            } else if (paroiEnv == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE) {
                return false;
            } else if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the paroi exists, and result exists and is applicable and not on NOT_APPLICABLE and NOT_DONE.
     */
    public boolean hasExigence() {
        // Reads the project from the EnergyStructureModel singleton, so this needs a loaded
        // project.
        ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
        ExigenceResult result = resultStructure.getExigenceResult(this);
        if (result != null) {
            // A paroi's exigence is expected to be a U_R_VALUE, and the cast throws otherwise.
            U_R_VALUE exigenceURVALUE = (U_R_VALUE) result.getExigence();
            if (exigenceURVALUE != null && exigenceURVALUE.isApplicable()) {
                if (result.getResult() != ExigenceResult.RESULT.NOT_APPLICABLE && result.getResult() != ExigenceResult.RESULT.NOT_DONE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new ParoiServices bound to this paroi on every call, so the many getService() calls
     * here each get their own instance.
     */
    public ParoiServices getService(EditorContext... contexts) {
        return ParoiServices.builder().paroi(this).contexts(contexts).build();
    }

    /**
     * Counts one for an RB paroi whose environment is the industrial adjacent space, plus one for
     * each industrial functional zone holding the paroi. For example, an RB paroi with an
     * industrial environment and two zones, one of them industrial, gives 2.
     */
    public int getAmountOfIndustrialZones() {
        int amountOfIndustrialZones = 0;
        if (this.isRB()) {
            if (this.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
                ++amountOfIndustrialZones;
            }
        }
        for (FunctionalZone fz : this.getContextHolders(FunctionalZone.class)) {
            if (fz.isIndustrial()) {
                ++amountOfIndustrialZones;
            }
        }
        return amountOfIndustrialZones;
    }

    public List<FunctionalZone> getFunctionalZones() {
        return getContextHolders(FunctionalZone.class);
    }

    public List<Building> getBuildings() {
        return getContextHolders(Building.class);
    }

    /**
     * Each deprecated region or use flag below just forwards to the matching isConnectedTo query
     * of ParoiServices.
     */
    @Override
    @Deprecated
    public boolean isIndustrial() {
        return getService().isConnectedToIndustrial();
    }

    @Override
    @Deprecated
    public boolean isRL_RBC() {
        return getService().isConnectedToRL_RBC();
    }

    @Override
    @Deprecated
    public boolean isRS_RBC() {
        return getService().isConnectedToRS_RBC();
    }

    @Override
    @Deprecated
    public boolean isBAN_RBC() {
        return getService().isConnectedToBAN_RBC();
    }

    @Override
    @Deprecated
    public boolean isBN_RBC() {
        return getService().isConnectedToBN_RBC();
    }

    @Override
    @Deprecated
    public boolean isAgriculture() {
        return getService().isConnectedToAgriculture();
    }

    @Override
    @Deprecated
    public boolean isVLRenoAfter2015() {
        return getService().isConnectedToVLRenoAfter2015();
    }

    @Override
    @Deprecated
    public boolean isVLAllocationChangeAfter2016() {
        return getService().isConnectedToVLAllocationChangeAfter2016();
    }

    @Override
    @Deprecated
    public boolean isIER() {
        return getService().isConnectedToIER();
    }

    @Override
    @Deprecated
    public boolean isResidentialStrict() {
        return getService().isConnectedToResidentialStrict();
    }

    @Override
    public String getDisplayName() {
        String originalName = this.getName();
        // For the original of a group with several elements, appends the group original's
        // AMOUNT_OF_ELEMENTS as a multiplier, with an extra " 1" in debug mode. For example, a
        // name of "M" with an amount of 3 gives "M (3x)", or "M 1 (3x)" in debug mode. The amount
        // attribute must be set, since toString is called on it.
        if (this.getService().isOriginalFromElementGroupWithMultipleElements()) {
            return originalName.concat(GlobalValues.isDebug ? " 1" : "")
                    .concat(" (")
                    .concat(this.getElementGroup().getOriginal()
                            .getAttributeValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Integer.class).toString())
                    .concat("x)");
        }
        return originalName;
    }

    public boolean isEnvEspaceAdjacentNonChauffe() {
        IElementAttributes paroi_environnement = this.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        return paroi_environnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
    }

    public boolean isEnvCaveOrVideSanitaire() {
        IElementAttributes paroi_environnement = this.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        return paroi_environnement == ElementAttributes.PAROI_ENV_CAVE ||
                paroi_environnement == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA ConstructieType.Naam")
    public String getName() {
        return super.getName();
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // Copies the parent's list so that adding the buried-wall floor resistance does not change
        // the parent's data.
        List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
        if (getAttributeBooleanValue(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE)) { // Au moins un plancher déclaré
            if (hasAttribute(ElementAttributes.MUR_ENTERRE_R_FLOOR)) { // le R à associer est déjà paramétré
                attachmentAttributes.add(ElementAttributes.MUR_ENTERRE_R_FLOOR);
            }
        }
        return attachmentAttributes;
    }

    public void setAdminParoiInfo(AdminParoiInfo adminParoiInfo) {
        this.adminParoiInfo = adminParoiInfo;
    }

    @Deprecated
    public void setParoiGroup(ParoiGroup paroiGroup) {
        this.paroiGroup = paroiGroup;
    }

    @Deprecated
    public ParoiGroup getParoiGroup() {
        return paroiGroup;
    }
    
    public void setAssociatedECNTranslucidParoi(Paroi associatedECNTranslucidParoi) {
	this.associatedECNTranslucidParoi = associatedECNTranslucidParoi;
    }

    public Paroi getAssociatedECNTranslucidParoi() {
	return this.associatedECNTranslucidParoi;
    }
    
    

	/**
	 * @return the associatedFloor
	 */
	public Paroi getAssociatedFloor() {
		return associatedFloor;
	}

	/**
	 * @param associatedFloor the associatedFloor to set
	 */
	public void setAssociatedFloor(Paroi associatedFloor) {
		this.associatedFloor = associatedFloor;
	}

	public void setInsulationMaterial(Material insulationMaterial) {
        this.insulationMaterial = insulationMaterial;
    }

	
	
	/**
	 * @return the BimSpaceIds
	 */
	public List<String> getBimSpaceIds() {
		// Returns the live list, not a copy.
		return BimSpaceIds;
	}

	/**
	 * @param bimSpaceIds the BimSpaceIds to set
	 */
	public void setBimSpaceIds(List<String> bimSpaceIds) {
		BimSpaceIds = bimSpaceIds;
	}
}

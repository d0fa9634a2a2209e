/*
 * Builds, for the material being edited, the list of material groups and the list of individual
 * materials that may be offered, based on where that material sits. The constructor reads the
 * edited Material and a parent AbstractElement from an EditorContext. It picks a branch by the
 * parent's class (layer, fixation, glass, shutter, glass brick, paroi or other) and fills both
 * lists through addMatType and addMaterial. Every group passes isFilterNeeded first, which keeps
 * only EPBD sub-groups for the EPBD type and only non-EPBD groups for the other types. The lists
 * are filled once, in the constructor, and the getters hand them out directly.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.ui.swing.common.GuiContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This service filter Hierarchical Material Type elements following context
 */
public class MaterialFilterService {

    private static final Logger log = LogManager.getLogger(MaterialFilterService.class);

    /**
     * Set once in the constructor; isFilterNeeded reads it on every addition, and the USER value
     * also adds UNKNOW and extra group removals.
     */
    private Type type;

    /**
     * if there are no filtered List, this class send full context
     */
    private List<IElementAttributes> authorizedMaterials;
    /**
     * Groups shown to the user, in insertion order; it can list a group whose materials are only
     * partly present in authorizedMaterials (see addMaterial).
     */
    private List<IElementAttributes> authorizedMaterialGroup;

    /**
     * Maps the material class to a Type; any class other than the three listed becomes NOT_KNOWN,
     * which isFilterNeeded treats like USER and DRT. The context is the GUI's library pre-filter
     * context.
     */
    public MaterialFilterService(Class<?> material) {
        this(GuiContext.instance().getLibraryPreFilterContext(),
                material == MaterialUser.class ? Type.USER : material == MaterialDRT.class ? Type.DRT : material == MaterialEPBD.class ? Type.EPBD : Type.NOT_KNOWN
        );
    }

    public MaterialFilterService(EditorContext context, Type type) {

        this.type = type;
        authorizedMaterialGroup = new ArrayList<>();
        authorizedMaterials = new ArrayList<>();

        // Without a context, or when the current context is not a Material, the full group list is
        // used instead of a placement-based one.
        if (context == null || !(context.getCurrentContext() instanceof Material)) {
            constructAuthorizedMaterialGroups();
        } else {
            Object container = context.getContextParent(AbstractElement.class);
            Material material = (Material) context.getCurrentContext();
            // The joint flag is only read by the layer branch (masonry layers) and the glass brick
            // branch.
            boolean isJoint = (boolean) material.getAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, Boolean.class);

            if (container instanceof Layer) {
                listForLayer((Layer) container, isJoint);

            } else if (container instanceof Fixation) {
                addMatType(ElementAttributes.MATERIAL_GRP_METAL);

            } else if (container instanceof Glass) {
                addMatType(ElementAttributes.MATERIAL_GRP_FENETRE_VERRE);

            } else if (container instanceof Shutter) {
                addMatType(ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS);
                addMatType(ElementAttributes.MATERIAL_GRP_METAL);

            } else if (container instanceof GlassBrick) {
                if (isJoint) {
                    addMatType(ElementAttributes.MATERIAL_GRP_PLATRE);
                } else {
                    // Not use for moment
                    log.error("Material List : GlassBrick main material not yet recorded");
                    // Returning here also skips the USER block below, so for a glass brick main
                    // material both lists stay empty even for USER.
                    return;
                }
            } else if (container instanceof Paroi) {
                addMatTypes(MaterialServices.getIsolationGroups());
            } else {
                // constructAuthorizedMaterialGroups already adds UNKNOW for USER, so the contains
                // checks below keep a second copy out.
                constructAuthorizedMaterialGroups();
            }

            // For USER, UNKNOW goes at the end of both lists, after the branch-specific entries.
            if (this.type == Type.USER) {
                // Unknow is always available for advanced user
                if (!authorizedMaterials.contains(ElementAttributes.UNKNOW)) {
                    authorizedMaterials.add(ElementAttributes.UNKNOW);
                }
                if (!authorizedMaterialGroup.contains(ElementAttributes.UNKNOW)) {
                    authorizedMaterialGroup.add(ElementAttributes.UNKNOW);
                }
            }
        }

    }

    /**
     * fill lists with every Material group types.
     */
    private void constructAuthorizedMaterialGroups() {
        // every material, exepted ones
        for (IElementAttributes key : ElementAttributes.MATERIAL_GRP.getOptions(ElementAttributes.class)) {
            // UNKNOW is left out here so that only the USER type gets it, added once below.
            if (key == ElementAttributes.UNKNOW) {
                continue;
            }
            addMatType(key);
        }
        // These removals touch only the group list; any child materials that addMatType already
        // put into authorizedMaterials for these groups remain selectable.
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_FENETRE_ENCADREMENT);
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_FENETRE_VERRE);
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE);
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION);
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_FENETRE_MASTICS_ISOLATION);
        authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_ENDUIT);

        // filter MATERIAL_ISOLATION_THERMIQUE
        if (this.type == Type.USER) {

            // Unknow is always available for advanced user
            if (!authorizedMaterials.contains(ElementAttributes.UNKNOW)) {
                authorizedMaterials.add(ElementAttributes.UNKNOW);
            }
            if (!authorizedMaterialGroup.contains(ElementAttributes.UNKNOW)) {
                authorizedMaterialGroup.add(ElementAttributes.UNKNOW);
            }

            // Like the removals above, only the group entries go; materials already added from
            // these groups stay in authorizedMaterials.
            authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION);
            authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_EPBD_NON_HOMOGENE);
            authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE);
            authorizedMaterialGroup.remove(ElementAttributes.MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03);
        }

    }

    /**
     * Returns the live list, not a copy, so changes made by a caller change what this service
     * reports.
     */
    public List<IElementAttributes> getAuthorizedMaterials() {
        return authorizedMaterials;
    }

    public List<IElementAttributes> getAuthorizedMaterialGroup() {
        return authorizedMaterialGroup;
    }

    /**
     * Checks run in a fixed order: a layer of an OpaquePanel ignores the paroi type, and a Roof
     * layer ignores the LAYER_TYPE switch below.
     */
    private void listForLayer(Layer layer, boolean isJoint) {

        if (layer.getLayeredElement() instanceof OpaquePanel) {
            listForOpaquePanel();
            return;
        }

        if (layer.getParoiType() instanceof Roof) {
            // Roof
            listForRoofAndHorizontalParoi(layer);

            // Earth is added after listForRoofAndHorizontalParoi because listForDefaultParoi
            // removes MATERIAL_TERRE; swapping the order would drop it again. It is added without
            // a contains check and without passing isFilterNeeded.
            if (layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) == ElementAttributes.LAYER_TYPE_SIMPLE) {
                authorizedMaterials.add(ElementAttributes.MATERIAL_TERRE);

                // This group still goes through isFilterNeeded inside addMatType, so whether it
                // appears depends on type.
                if (layer.getParoiType().getAttributeValue(ElementAttributes.ROOF_PROFIL) == ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE) {
                    addMatType(ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE);
                }
            }
            return;
        }

        ElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        // Layer types other than the three cases fall to default and add nothing, leaving the
        // lists empty apart from the USER UNKNOW entries.
        switch (layerType) {
            case LAYER_TYPE_SIMPLE:
            case LAYER_TYPE_COMBINED_MATERIALS:
                // A horizontal paroi gets the roof/horizontal base set plus stones, masonry, EPBD
                // homogeneous and two hollow concrete blocks; any other paroi gets the default
                // set.
                if (layer.getParoiType() instanceof HorizontalParoi) {
                    // When Paroi is a horizontal
                    listForRoofAndHorizontalParoi(layer);
                    addMatType(ElementAttributes.MATERIAL_GRP_NATURAL_STONES);
                    addMatType(ElementAttributes.MATERIAL_GRP_MASONRY);
                    addMatType(ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE);
                    addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER);
                    addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD);
                } else {
                    listForDefaultParoi(layer);
                }
                break;
            case LAYER_TYPE_MASONRY:
                if (isJoint) {
                    addMatType(ElementAttributes.MATERIAL_GRP_PLATRE); // Todo : pq ? puis même pas j'aurais plutot dit mortier en joint, est-ce un oubli ?
                } else {
                    // A non-joint masonry material gets the same additions as the horizontal paroi
                    // case above, without the roof/horizontal base set.
                    addMatType(ElementAttributes.MATERIAL_GRP_NATURAL_STONES);
                    addMatType(ElementAttributes.MATERIAL_GRP_MASONRY);
                    addMatType(ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE);
                    addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER);
                    addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD);
                }
                break;
            default:
        }
    }

    /**
     * Same idea as listForDefaultParoi, but without natural stones and construction elements, and
     * only unventilated air instead of the whole air group.
     */
    private void listForOpaquePanel() {
        addMatType(ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS);
        addMatTypes(MaterialServices.getIsolationGroups());
        addMatType(ElementAttributes.MATERIAL_GRP_METAL);
        addMatType(ElementAttributes.MATERIAL_GRP_DIVERS);
        // Drops earth if one of the groups added above brought it in; the groups added after this
        // line could add it back.
        authorizedMaterials.remove(ElementAttributes.MATERIAL_TERRE);
        addMatType(ElementAttributes.MATERIAL_GRP_PLATRE);
        addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS);
        addMaterial(ElementAttributes.MATERIAL_GRP_AIR, ElementAttributes.MATERIAL_AIR_NON_VENTILE);
    }

    /**
     * Default set plus three prefabricated floor materials, each added alone with its group and
     * not the rest of the group's members.
     */
    private void listForRoofAndHorizontalParoi(Layer layer) {
        listForDefaultParoi(layer);
        addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX);
        addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE);
        addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE);
    }

    private void listForDefaultParoi(Layer layer) {
        addMatType(ElementAttributes.MATERIAL_GRP_NATURAL_STONES);

        addMatType(ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS);
        addMatType(ElementAttributes.MATERIAL_GRP_ELEMENT_CONSTRUCTION);
        addMatTypes(MaterialServices.getIsolationGroups());
        addMatType(ElementAttributes.MATERIAL_GRP_METAL);
        addMatType(ElementAttributes.MATERIAL_GRP_DIVERS);
        // Removes earth that an earlier group may have added while keeping that group in the group
        // list; the roof branch in listForLayer re-adds it for simple layers.
        authorizedMaterials.remove(ElementAttributes.MATERIAL_TERRE);
        addMatType(ElementAttributes.MATERIAL_GRP_PLATRE);
        addMaterial(ElementAttributes.MATERIAL_GRP_NON_HOMOGENE, ElementAttributes.MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS);

        // Combined-material layers get masonry, EPBD homogeneous and only unventilated air; every
        // other layer type gets the whole air group.
        IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
            addMatType(ElementAttributes.MATERIAL_GRP_MASONRY);
            addMatType(ElementAttributes.MATERIAL_GRP_EPBD_HOMOGENE);
            addMaterial(ElementAttributes.MATERIAL_GRP_AIR, ElementAttributes.MATERIAL_AIR_NON_VENTILE);
        } else {
            addMatType(ElementAttributes.MATERIAL_GRP_AIR);
        }
    }

    /**
     * Adds the group once, then each of its options once, in option order; an option already
     * present keeps its earlier position.
     */
    private void addMatType(IElementAttributes groupKey) {
        // A filtered group contributes neither itself nor any of its children.
        if (isFilterNeeded(groupKey)) return; // nothing to do

        // matGroup
        if (!authorizedMaterialGroup.contains(groupKey))
            authorizedMaterialGroup.add(groupKey);

        // children
        for (IElementAttributes opt : groupKey.getOptions(ElementAttributes.class)) {
            if (!authorizedMaterials.contains(opt)) {
                authorizedMaterials.add(opt);
            }
        }
    }

    /**
     * filter : MATERIAL_EPBD VS (MATERIAL_USER || MATERIAL_DRT)
     *
     * @param key material group to check
     * @return boolean
     */
    private boolean isFilterNeeded(IElementAttributes key) {
        // For USER, DRT and NOT_KNOWN, any direct option of MATERIAL_GRP_EPBD is rejected. For
        // EPBD, the reverse holds: e.g. MATERIAL_GRP_METAL is rejected unless it is one of those
        // options.
        if (this.type != Type.EPBD) {
            /* have to force filter here because sub-category under MATERIAL_EPBD are combining previous categories      */
            if (ElementAttributes.MATERIAL_GRP_EPBD.getOptions(IElementAttributes.class).contains(key)) {
                return true;
            }
        } else {
            if (!ElementAttributes.MATERIAL_GRP_EPBD.getOptions(IElementAttributes.class).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds groups in list order, each checked separately by isFilterNeeded.
     */
    private void addMatTypes(List<IElementAttributes> keys) {
        for (IElementAttributes key : keys) {
            addMatType(key);
        }
    }

    /**
     * The filter is applied to the group, not to the single material; when it passes, the group is
     * listed but only this one material is added, not its siblings.
     */
    private void addMaterial(IElementAttributes type, IElementAttributes key) { // no childs

        if (isFilterNeeded(type)) return; // nothing to do

        if (!authorizedMaterialGroup.contains(type)) {
            authorizedMaterialGroup.add(type);
        }

        if (!authorizedMaterials.contains(key)) {
            authorizedMaterials.add(key);
        }

    }

    /**
     * Only EPBD changes the result of isFilterNeeded; USER additionally gets UNKNOW and the extra
     * group removals, while DRT and NOT_KNOWN follow the same paths.
     */
    enum Type {
        EPBD, 	// folder constructer material
        DRT,	// folder dynamic regulatory thermique
        USER,	// folder advanced material
        NOT_KNOWN
    }
}

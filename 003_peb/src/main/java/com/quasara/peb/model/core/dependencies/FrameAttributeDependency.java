/*
 * Builds, for one frame element, the map of attribute visibilities the editor applies, plus the
 * visibility of its manufacturer fields. initialize caches the frame's service object, its
 * direct-U flag and its profile group. constructVisibilityMapKeys and its helpers then read those
 * cached fields, so initialize must run first or frameServices is still null. The key map starts
 * with every frame attribute hidden. It then shows the profile, Af and Uf-related keys according
 * to the encoding mode, the profile group and whether the frame is a library instance.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class FrameAttributeDependency<U extends Frame> extends AttributeDependency<Frame> {

    /**
     * Boxed so that an unset U_DIRECT stays null; every test of it treats null like false.
     */
    private Boolean u_direct;
    
    /**
     * Profile group read from WINDOW_PROFILE_GROUP; null means no group was chosen, which skips
     * the group-specific editors but still lets the Af pair show.
     */
    private ElementAttributes profile_type;

    /**
     * Stays false unless the frame has a Paroi context holder; then it is true only for a library
     * definition whose selected display element is itself a Frame.
     */
    private boolean isLibraryFrameInstance;

    private FrameServices frameServices;

    public FrameAttributeDependency(final Frame frame, EditorContext... contexts) {
        super(frame, contexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Frame frame) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

        // Hiding every key first means anything not re-shown below stays hidden, so each branch
        // only has to add what it shows.
        hideAllKeys(visibilityMap, getAllKeysToHide());
        
        if (frameServices.isFrameVisibleForParoi()) {
            
            // In existing-construction encoding the user first says whether the profile is known:
            // a known profile asks for its group and an unknown one for a profile type. In other
            // encodings the group is always asked.
            if (frameServices.isExistingConstructionEncoding()) {
                visibilityMap.put(ElementAttributesExtend.WINDOW_PROFILE_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                
                if (getBooleanValueNullAsTrue(frame,ElementAttributesExtend.WINDOW_PROFILE_KNOWN)) {
                    visibilityMap.put(ElementAttributes.WINDOW_PROFILE_GROUP, Visibility.VISIBLE_AND_MANDATORY);
                } else {
                    visibilityMap.put(ElementAttributesExtend.WINDOW_PROFILE_TYPE, Visibility.VISIBLE_AND_MANDATORY);
                }
            } else {
                visibilityMap.put(ElementAttributes.WINDOW_PROFILE_GROUP, Visibility.VISIBLE_AND_MANDATORY);
            }

            showAfi_Afe_Fields(visibilityMap);

            if (frameServices.isNormalEncoding()) {

                // A direct Uf entry replaces the group-specific editors; when u_direct is null or
                // false, library instances still get no group editors.
                if (u_direct != null && u_direct) {
                    visibilityMap.put(ElementAttributes.Uf, Visibility.VISIBLE_AND_MANDATORY);
                } else {
                    if (!isLibraryFrameInstance) {
                        showProfileTypeSpecificFrameGroupEditors(visibilityMap);
                    }
                }
            }
        }

        return visibilityMap;
    }

    /**
     * Adds the editors proper to the cached profile group; a null group or a group not listed adds
     * nothing.
     */
    private void showProfileTypeSpecificFrameGroupEditors(HashMap<IElementAttributes, Visibility> visibilityMap) {

        if (profile_type != null)
            switch (profile_type) {

            case WINDOW_PROFILE_TYPE_BOIS:
            {

                visibilityMap.put(ElementAttributes.TYPE_DEFAULT_BOIS, Visibility.VISIBLE_AND_MANDATORY);

                // The editable argument is true only when the default flag is explicitly false:
                // null gives (true, false), true gives (true, false), false gives (true, true).
                Boolean default_calcul = entity.getAttributeValue(ElementAttributes.TYPE_DEFAULT_BOIS, Boolean.class);
                visibilityMap.put(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, convertBooleanToVisibleAndMandatory_Editable(true, (default_calcul != null) && !default_calcul));

                visibilityMap.put(ElementAttributes.EPAISSEUR_DEFAULT_BOIS, Visibility.VISIBLE_AND_MANDATORY);

                Boolean default_thickness = entity.getAttributeValue(ElementAttributes.EPAISSEUR_DEFAULT_BOIS, Boolean.class);

                
                
                // From MC2022 on, or for a library definition in the global library context,
                // thickness uses THICKNESS_FRAME_WOOD; otherwise it uses
                // EPAISSEUR_LIST_FRAME_WOOD. Both follow the same explicit-false rule as the wood
                // type.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2022() || (isLibraryDefinition() && ServiceOptions.isGlobalLibraryContext(serviceOptions))) {
                    visibilityMap.put(ElementAttributesExtend.THICKNESS_FRAME_WOOD, convertBooleanToVisibleAndMandatory_Editable(true, (default_thickness != null) && !default_thickness));
                }
                else {
                    visibilityMap.put(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD, convertBooleanToVisibleAndMandatory_Editable(true, (default_thickness != null) && !default_thickness));
                }
                
                // Uf is shown read-only here, as for plastic profiles.
                visibilityMap.put(ElementAttributes.Uf, Visibility.VISIBLE_NOT_EDITABLE);

            }
                break;

            case PROFILE_PLASTIQUE_TYPE:
                visibilityMap.put(ElementAttributes.Uf, Visibility.VISIBLE_NOT_EDITABLE);
                break;

            case WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE:
            {
                // One flag drives both arguments: when FRAME_AFI_ADI_GREATER_THAN_0_5 is true, Uf
                // gets (false, false); otherwise it is visible, mandatory and editable.
                boolean frameAfiAdiGreaterThan0_5 = entity.getAttributeBooleanValue(ElementAttributes.FRAME_AFI_ADI_GREATER_THAN_0_5);
                visibilityMap.put(ElementAttributes.Uf, convertBooleanToVisibleAndMandatory_Editable(!frameAfiAdiGreaterThan0_5, !frameAfiAdiGreaterThan0_5));
            }
                break;
                
            // Metal without thermal break asks for Ad_i and Ad_e and leaves Uf at its hidden
            // entry.
            case WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE:
                visibilityMap.put(ElementAttributes.Ad_i, Visibility.VISIBLE_AND_MANDATORY);
                visibilityMap.put(ElementAttributes.Ad_e, Visibility.VISIBLE_AND_MANDATORY);
                break;

            default:
                break;
            }

    
    }

    /**
     * Af_i and Af_e are only considered in normal encoding for non-library instances, and they are
     * always shown as a pair.
     */
    private void showAfi_Afe_Fields(HashMap<IElementAttributes, Visibility> visibilityMap) {

        if (frameServices.isNormalEncoding()) {
            if (!isLibraryFrameInstance) {
                if (profile_type == null) {
                    // When the window uses the simplified method, the Af pair is not asked.
                    if (!methodSimplified()) {
                        visibilityMap.put(ElementAttributes.Af_i, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributes.Af_e, Visibility.VISIBLE_AND_MANDATORY);
                    }
                } else {
                    switch (profile_type) {
                        case WINDOW_PROFILE_TYPE_BOIS:
                        case PROFILE_PLASTIQUE_TYPE:
                        case WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE:
                            if (!methodSimplified()) {
                                visibilityMap.put(ElementAttributes.Af_i, Visibility.VISIBLE_AND_MANDATORY);
                                visibilityMap.put(ElementAttributes.Af_e, Visibility.VISIBLE_AND_MANDATORY);
                            }
                            break;
                            
                        case WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE:
                            // For metal without thermal break, the pair is skipped only when
                            // u_direct is true and the method is simplified; for example, u_direct
                            // null shows them even under the simplified method.
                            if (u_direct == null || !u_direct || !methodSimplified()) {
                                visibilityMap.put(ElementAttributes.Af_i, Visibility.VISIBLE_AND_MANDATORY);
                                visibilityMap.put(ElementAttributes.Af_e, Visibility.VISIBLE_AND_MANDATORY);
                            }
                            break;
                            
                        default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Caches the values the visibility methods read; it must run before
     * constructVisibilityMapKeys.
     */
    @Override
    public void initialize(Frame frame) {

        frameServices = entity.getService();
        
        u_direct = entity.getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);

        profile_type = entity.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class);

        // Without a Paroi context holder the flag keeps its current value, which is false on a new
        // instance.
        if (frame.getOneContextHolder(Paroi.class) != null) {
            isLibraryFrameInstance = isLibraryDefinition() && getContext().getSelectedDisplayElement() instanceof Frame;
        }
    }

    /**
     * Lists every key constructVisibilityMapKeys may show; a newly shown key missing here would
     * have no hidden entry to fall back on.
     */
    private static IElementAttributes[] getAllKeysToHide() {
        return new IElementAttributes[] { ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributesExtend.WINDOW_PROFILE_KNOWN, ElementAttributesExtend.WINDOW_PROFILE_TYPE, ElementAttributes.Ad_e, ElementAttributes.Ad_i, ElementAttributes.Af_e, ElementAttributes.Af_i, 
                ElementAttributes.TYPE_DEFAULT_BOIS, ElementAttributes.EPAISSEUR_DEFAULT_BOIS, ElementAttributesExtend.THICKNESS_FRAME_WOOD, ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD, ElementAttributes.Uf};
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Frame frame) {
        HashMap<String, Visibility> visibilityMap = new HashMap<String, Visibility>();

        // Manufacturer details are shown only while editing a library definition.
        visibilityMap.put("manufacturer", convertBooleanToVisible(isLibraryDefinition()));
        visibilityMap.put("manufacturerIdentifier", convertBooleanToVisible(isLibraryDefinition()));

        return visibilityMap;
    }

    /**
     * True only when the frame has a window whose
     * PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION value is explicitly true; a missing window
     * or a null value gives false.
     */
    private boolean methodSimplified() {
        
        Window window = entity.getWindow();
        if(window != null) {
            Boolean simplified = window.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class);
            return simplified != null
                    && simplified;
        }
        return false;
    }

}

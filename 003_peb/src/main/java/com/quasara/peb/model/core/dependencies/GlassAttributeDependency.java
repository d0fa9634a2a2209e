/*
 * Decides, for one glass element, which of its attributes an editor shows, requires or lets the
 * user change, and whether its manufacturer fields are editable. Every managed attribute starts
 * hidden. A chain of independent checks then overwrites entries. The checks look at the owning
 * paroi type (window, door, curtain wall or none), the regulation flags from
 * VersionDependantValues, the encoding of the glass and whether it is a library definition.
 * Because later puts replace earlier ones for the same key, the order of these checks decides the
 * result for lg and Ag. Field editability comes from the curtain wall in the editor context, not
 * from the paroi type of the glass.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quasara.peb.model.attr.ElementAttributes.A_star_g;
import static com.quasara.peb.model.attr.ElementAttributes.Ag;
import static com.quasara.peb.model.attr.ElementAttributes.GG_I;
import static com.quasara.peb.model.attr.ElementAttributes.GLASS_TYPE_GLAZING;
import static com.quasara.peb.model.attr.ElementAttributes.INTERCALAIRE_IS_ISOLANT;
import static com.quasara.peb.model.attr.ElementAttributes.PAROI_METHOD_UCW;
import static com.quasara.peb.model.attr.ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE;
import static com.quasara.peb.model.attr.ElementAttributes.UG_DEFAULT_VALUE;
import static com.quasara.peb.model.attr.ElementAttributes.Ug;
import static com.quasara.peb.model.attr.ElementAttributes.Utp;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING;
import static com.quasara.peb.model.attr.ElementAttributes.WINDOW_SIMPLE_VITRAGE;
import static com.quasara.peb.model.attr.ElementAttributes.lg;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PAROI_NEW_OR_RENEWED;
import static com.quasara.peb.model.attr.ElementAttributesExtend.Ug_OPERATIONAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.Utp_OPERATIONAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.WINDOW_GLASS_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.WINDOW_GLASS_TYPE;

public class GlassAttributeDependency<U extends Glass> extends AttributeDependency<Glass> {

    protected GlassAttributeDependency(Glass entity, EditorContext... context) {
        super(entity, context);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Glass glass) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
        // Entries written below replace these defaults, so any attribute that no branch reaches
        // stays hidden.
        hideAll(visibilityMap); // hide all attributes that this class may show by default

        final ParoiType paroiType = glass.getParoiType();

        boolean dedoubleWindow = false;
        if (paroiType instanceof Window window) {
            // True only for a Window whose WINDOW_TYPE is the WINDOW_VANTAUX_DEDOUBLES constant.
            // It is compared by reference, so a null type gives false.
            dedoubleWindow = window.getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class) == ElementAttributes.WINDOW_VANTAUX_DEDOUBLES;
        }

        if (dedoubleWindow) {
            // This entry can be replaced later. For a non-simple glass in such a window, the
            // Window branch under the isSimpleVitrage check writes lg with
            // convertBooleanToVisibleAndMandatory(false), because dedoubleWindow is true there.
            visibilityMap.put(ElementAttributes.lg, convertBooleanToVisible(true));
        }

        // If paroi is a CurtainWall and glass is not the main one, then the attributes are read-only
        boolean isOtherGlassInCurtainWall = false;
        if (paroiType instanceof CurtainWall curtainWall) {
            // Compares by reference with the first glass of the wall. getFirst throws
            // NoSuchElementException on an empty list, so this expects the wall to hold at least
            // one glass.
            isOtherGlassInCurtainWall = curtainWall.getGlasses().getFirst() != this.entity;
        }

        // Without a paroi type (for example a library glass not yet placed), inclination is
        // assumed, so it never blocks editing of the operational Ug below.
        boolean isInclined = true;
        if (paroiType != null) {
            isInclined = paroiType.getParoi().getService().isInclined();
        }

        //for ierQuestion
        if(paroiType instanceof Window && !this.isLibraryDefinition()) {
            // Only for project window glasses. Both paroi answers are read with null counted as
            // true, so an unanswered new/renewed or fully-known question keeps these glass
            // questions hidden.
            if(ParoiClassifier.isIERQuestionsToBeAsked(paroiType.getParoi()) ||
                (ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroiType.getParoi()))) {
                // A dependency built for the paroi type is used only to read its answers with the
                // same null-as-true rule.
                AttributeDependency<ParoiType> attributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);
                if (!attributeDependency.getBooleanValueNullAsTrue(paroiType, PAROI_NEW_OR_RENEWED) &&
                    !attributeDependency.getBooleanValueNullAsTrue(paroiType, PAROI_COMPOSITION_FULLY_KNOWN)) {
                    // Display window glass known question
                    visibilityMap.put(WINDOW_GLASS_KNOWN, convertBooleanToVisible(true));

                    // Display glass type attribute when user answer that glass type is not known
                    final boolean glassKnown = getBooleanValueNullAsTrue(glass, WINDOW_GLASS_KNOWN);
                    // With null counted as true, the glass type stays hidden until the user
                    // explicitly answers that the glass is not known.
                    visibilityMap.put(WINDOW_GLASS_TYPE, convertBooleanToVisible(!glassKnown));
                }
            }
        }

        if (this.entity.isNormalEncoding()) {
            // Translucent glass gets the Ug family of attributes; any other glass under normal
            // encoding gets Utp instead (see the else branch).
            if (this.entity.isTranslucideGlass()) {

                if (VersionDependantValues.getInstance().isDRT2017()) {
                    // Under DRT2017 only project glasses see the default-value choice; otherwise
                    // only library glasses outside double-leaf windows see the simple-glazing
                    // flag. In every case a non-first curtain-wall glass gets it read-only.
                    visibilityMap.put(ElementAttributes.UG_DEFAULT_VALUE, convertBooleanToVisible_Editable(!this.isLibraryDefinition(), !isOtherGlassInCurtainWall));
                } else {
                    visibilityMap.put(ElementAttributes.WINDOW_SIMPLE_VITRAGE, convertBooleanToVisible_Editable(this.isLibraryDefinition() && !dedoubleWindow, !isOtherGlassInCurtainWall));
                }

                visibilityMap.put(ElementAttributes.GLASS_TYPE_GLAZING, convertBooleanToVisible_Editable(VersionDependantValues.getInstance().isDRT2017() || this.isLibraryDefinition(), !isOtherGlassInCurtainWall));

                // Before DRT2017 this is always true. Under DRT2017 it is false once
                // UG_DEFAULT_VALUE is ticked, and then a project glass shows Ug read-only while a
                // library glass can still edit it.
                final boolean isUgIntroductionDirect = !VersionDependantValues.getInstance().isDRT2017() || !this.entity.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE);
                visibilityMap.put(ElementAttributes.Ug, convertBooleanToVisible_Editable(true, (isUgIntroductionDirect || this.isLibraryDefinition()) && !isOtherGlassInCurtainWall));

                final boolean operationalUgApplicable = TranslucidElementService.getInstance().isOperationalUgApplicable((TranslucidElement) this.entity);
                // Shown only for project glasses where the service allows it. It is editable only
                // when Ug is typed directly, the paroi is inclined and the glass is not a
                // secondary curtain-wall glass.
                if( operationalUgApplicable && !this.isLibraryDefinition()) visibilityMap.put(ElementAttributesExtend.Ug_OPERATIONAL, convertBooleanToVisible_Editable(Boolean.TRUE, isUgIntroductionDirect && isInclined && !isOtherGlassInCurtainWall));

                // A library glass that is not yet attached to a paroi type must still carry Utp.
                if ((this.isLibraryDefinition()) && paroiType == null)
                    visibilityMap.put(ElementAttributes.Utp, convertBooleanToVisibleAndMandatory(true));

            }
            //Utp for Reduction Glass
            else {
                visibilityMap.put(ElementAttributes.Utp, convertBooleanToVisibleAndMandatory(true));

                final boolean operationalUgApplicable = TranslucidElementService.getInstance().isOperationalUgApplicable((TranslucidElement) this.entity);
                // Operational Utp is editable only when the paroi is inclined; it has no
                // curtain-wall restriction here.
                if( operationalUgApplicable && !this.isLibraryDefinition()) visibilityMap.put(ElementAttributesExtend.Utp_OPERATIONAL, convertBooleanToVisible_Editable(Boolean.TRUE, isInclined));
            }
            // Visible in the library, or when the paroi type has solar gains and the classifier
            // needs E attributes. A project glass with no paroi type leaves it hidden.
            visibilityMap.put(GG_I, convertBooleanToVisible_Editable(this.isLibraryDefinition() || (paroiType != null && paroiType.hasSolarGains() && ParoiClassifier.isEAttributesNeeded(paroiType.getParoi())), !isOtherGlassInCurtainWall));
        }

        if (!this.entity.isSimpleVitrage()) {
            // Spacer and coating flags are visible only for translucent glass, but they are
            // written for every non-simple glass, so non-translucent ones get an explicit hidden
            // entry.
            visibilityMap.put(INTERCALAIRE_IS_ISOLANT, convertBooleanToVisible_Editable(this.entity.isTranslucideGlass(), !isOtherGlassInCurtainWall));
            visibilityMap.put(WINDOW_IS_VITRAGE_AVEC_COATING, convertBooleanToVisible_Editable(this.entity.isTranslucideGlass(), !isOtherGlassInCurtainWall));

            if (paroiType instanceof Door) {
                // Doors always require lg; windows decide below instead.
                visibilityMap.put(lg, convertBooleanToVisibleAndMandatory(true));
            }
            if (paroiType instanceof Window window) {

                boolean sameVitrageProfileVentilation = window.getAttributeBooleanValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
                //lg hidden if same vitrage, profile and ventilation
                visibilityMap.put(lg, convertBooleanToVisibleAndMandatory(!sameVitrageProfileVentilation && !dedoubleWindow));
            }

        }

        // Ag Attribute
        if (paroiType instanceof CurtainWall curtainWall) {
            ElementAttributes methodUcw = curtainWall.getAttributeValue(PAROI_METHOD_UCW, ElementAttributes.class);
            // The two areas are exclusive: exactly one is visible. A null method counts as "not
            // thermal bridge", so Ag is shown.
            visibilityMap.put(Ag, convertBooleanToVisibleAndMandatory(methodUcw != UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE));
            visibilityMap.put(A_star_g, convertBooleanToVisibleAndMandatory(methodUcw == UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE));
        } else if (paroiType instanceof Window window) {
            boolean sameVitrageProfileVentilation = window.getAttributeBooleanValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
            if (VersionDependantValues.getInstance().isDRT2017() && !this.isLibraryDefinition()) {
                // A project window under DRT2017 always shows Ag and only locks it when glazing,
                // profile and ventilation are the same. In every other case the same condition, or
                // a double-leaf window, hides it.
                visibilityMap.put(Ag, convertBooleanToVisible_Editable(true, !sameVitrageProfileVentilation));
            } else {
                visibilityMap.put(Ag, convertBooleanToVisibleAndMandatory(!sameVitrageProfileVentilation && !dedoubleWindow));
            }
        } else {
            // Doors, other paroi types and glasses with no paroi type always require Ag.
            visibilityMap.put(Ag, convertBooleanToVisibleAndMandatory(true));
        }
        return visibilityMap;
    }

    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(Glass glass) {
        final HashMap<String, Visibility> visibilityMap = new HashMap<>();

        // Stays true when there is no context or no curtain wall in it. Otherwise only the first
        // glass of that wall may edit, and an empty glass list gives false.
        boolean systemFieldsEditable = true;
        if (!(this.getContext() == null || this.getContext().getCurrentContext().getOneContextHolder(CurtainWall.class) == null)) {
            final CurtainWall curtainWall = this.getContext().getCurrentContext().getOneContextHolder(CurtainWall.class);
            systemFieldsEditable = (curtainWall != null && !curtainWall.getGlasses().isEmpty() && curtainWall.getGlasses().getFirst() == glass);
        }
        // Both manufacturer fields are always visible and mandatory; only editability varies.
        visibilityMap.put("manufacturer", convertBooleanToVisibleAndMandatory_Editable(true, systemFieldsEditable));
        visibilityMap.put("manufacturerIdentifier", convertBooleanToVisibleAndMandatory_Editable(true, systemFieldsEditable));

        return visibilityMap;
    }

    private HashMap<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes, Visibility> visibilityMap) {
        // Lists every key that constructVisibilityMapKeys writes, so each one gets a hidden
        // default. An attribute added above must be added here too.
        List<IElementAttributes> allAttributes = new ArrayList<>(List.of(WINDOW_GLASS_KNOWN,
            WINDOW_GLASS_TYPE,
            Ug,
            Ug_OPERATIONAL,
            Utp,
            Utp_OPERATIONAL,
            GG_I,
            lg,
            WINDOW_SIMPLE_VITRAGE,
            GLASS_TYPE_GLAZING,
            UG_DEFAULT_VALUE,
            INTERCALAIRE_IS_ISOLANT,
            WINDOW_IS_VITRAGE_AVEC_COATING,
            Ag,
            A_star_g));

        return hideAllKeys(visibilityMap, allAttributes);
    }

}

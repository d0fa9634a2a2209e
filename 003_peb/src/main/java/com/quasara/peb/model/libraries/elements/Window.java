/*
 * Models a glazed wall that owns one shutter and an ordered list of window layers, and keeps its
 * scalar thermal and geometric values in fields that initMapping registers with the converter.
 * toFields and toAttributes convert this object first and then the shutter and layers, and
 * doOperation passes each operation on to those same children. getWindowLayers always gives at
 * least one layer, which lets getVisibleLayers and getVisibleGlasses index the list.
 * getVisibleLayers and getAttachmentAttributes choose which layers and which extra attributes are
 * exposed, based on U_DIRECT, the window type, whether the composition is known, and
 * regulation-version checks.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Paroi de type vitré. Contient une occultation et une ou plusieurs couches vitrées.
 *
 */
public class Window extends AbstractUserParoi    implements TranslucidElement, WindowComponent, IOpenableUserParoi, IFrameableUserParoi {

    /**
     * Type de la fenêtre, 2 valeurs possibles : Vantaux dédoublés et Doubles-fenêtres
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes WINDOW_TYPE;
    /**
     * Hauteur en mètres de l'allège
     */

    @XStreamOmitField
    Double WINDOW_OPENING_LOWER_HEIGHT;

    /**
     * Hauteur en mètres du dessus de largeur
     */

    @XStreamOmitField
    Double WINDOW_OPENING_UPPER_HEIGHT;

    /**
     * Augmentation du côté gauche en mètres
     */

    @XStreamOmitField
    Double WINDOW_SIDE_INCREASE_LEFT;

    /**
     * Augmentation du côté droit en mètres
     */

    @XStreamOmitField
    Double WINDOW_SIDE_INCREASE_RIGHT;

    /**
     * Surface de projection verticale de la paroi
     */

    @XStreamOmitField
    Double WINDOW_VERTICAL_PROJECTION_AREA;

    @XStreamOmitField
    Double WINDOW_INSIDE_OPENING_WIDTH;

    @XStreamOmitField
    Boolean WINDOW_NATURALLY_LIGHT_SURFACE_IS_INSIDE_USAGE_SURFACE;

    /**
     * Facteur de transmission lumineuse dans le visible
     */

    @XStreamOmitField
    Double WINDOW_TAU_VIS_DIR;

    /**
     * Indique si la valeur Rs est saisie directement
     */
    @XStreamOmitField
    Boolean RS_DIRECT;

    /**
     * Coefficient beta de la valeur Rs nominale
     */
    @XStreamOmitField
    Double PHI;

    /**
     * Coefficient alpha de la valeur Rs nominale
     */
    @XStreamOmitField
    Double THETA;

    /**
     * Valeur de l'attribut Rs si ce n'est pas Rs nominale
     */
    @XStreamOmitField
    Double Rs;

    /**
     * Valeur de l'attribut Rs si c'est Rs direct
     */
    @XStreamOmitField
    Double RsDirectValue;

    /**
     * S'agit il d'un simple vitrage
     */
    @XStreamOmitField
    Boolean WINDOW_SIMPLE_VITRAGE;

    /**
     * Surface de déperdition calculée
     */
    @XStreamOmitField
    Double SURFACE_DEPERDITION;

    /**
     * Lame AR
     */
    @XStreamOmitField
    Boolean DELTA_R_DIRECT;

    /**
     * Epaisseur de la Lame AR
     */
    @XStreamOmitField
    Double AIR_SPACES_THICKNESS;

    /**
     * Emissivité de la Lame AR
     */

    @XStreamOmitField
    Double AIR_SPACES_EMISSIVITY;

    /**
     * Facteur solaire
     */

    @XStreamOmitField
    Double GG_I;

    /**
     * Perméabilité à l'air
     */

    @XStreamOmitField
    Double Ag;

    /**
     * Déperdition surfacique
     */

    @XStreamOmitField
    Double Ug;


    @XStreamOmitField
    Boolean PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION;


    /**
     * Epaisseur de la lame de la couche à lame d'air dans vitrage (si valeur = 0 alors absence de couche à lames d'air dans vitrage)
     */
    @XStreamOmitField
    Double RS_THICKNESS;

    /**
     * Type d'émissivité des lames de la couche à lames d'air dans vitrage Fe, Fa, Ve
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes RS_EMISSIVITY;


    /**
     * The stored value is read back through getAttributeValue in
     * hasTranslucideElementOtherThanGlass, where null counts as false.
     */
    @XStreamOmitField
    Boolean HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS;

    /**
     * Déperdition thermique linéique totale (si vitrage avec parties translucides autres que les couches vitrées dans le calcul de Bessp)
     */
 @XStreamOmitField
    Double Url;


    /**
     * Listed in getAttachmentAttributes instead of Ug only when the regulation and
     * translucent-element conditions there all hold.
     */
    @XStreamOmitField
    Double Utp;


    /**
     * Registered through ElementAttributesExtend rather than ElementAttributes, like the next
     * field.
     */
    @XStreamOmitField
    Boolean PAROI_NEW_OR_RENEWED;

    /**
     * getVisibleLayers reads this attribute: outside a library definition, when it is visible and
     * null or false, only the first layer is exposed.
     */
    @XStreamOmitField
    Boolean PAROI_COMPOSITION_FULLY_KNOWN;

    /**
     * Volet roulant ou autre occultation
     */
    @DisplayableAttribute
    private Shutter shutter;

    /**
     * Ensemble des verres composant le vitré. Peut par exemple contenir un ou deux objets vitrés
     */
    @DisplayableAttribute
    private List<WindowLayer> windowLayers= new ArrayList<>();

    /**
     * Origin and id are stored as two separate values; getSourceLink rebuilds a link only when
     * both are non-null.
     */
    protected ResThermiqueUnventilatedAirSpaceOrigin resThermiqueUnventilatedAirSpaceOrigin_origin;


    protected Long resThermiqueUnventilatedAirSpaceOrigin_id;


    /**
     * Constructeur. Crée une paroi de type "Vitré"
     */
    public Window() {
        // Set on every construction through this constructor, so code that branches on typeOf
        // treats the instance as a window.
        typeOf = ParoiType.TypeOf.WINDOW;
    }


    /**
     * Registers each listed attribute with the converter that toFields and toAttributes use; a new
     * field needs its own line here to be registered.
     */
    @Override
    void initMapping(){

        // These two come from ElementAttributesExtend; all the others come from ElementAttributes.
        converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
        converter.mapFieldAttributte(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);

        converter.mapFieldAttributte(ElementAttributes.WINDOW_TYPE);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_OPENING_LOWER_HEIGHT);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_OPENING_UPPER_HEIGHT);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_SIDE_INCREASE_LEFT);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_SIDE_INCREASE_RIGHT);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_VERTICAL_PROJECTION_AREA);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_INSIDE_OPENING_WIDTH);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_NATURALLY_LIGHT_SURFACE_IS_INSIDE_USAGE_SURFACE);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_TAU_VIS_DIR);
        converter.mapFieldAttributte(ElementAttributes.WINDOW_SIMPLE_VITRAGE);
        converter.mapFieldAttributte(ElementAttributes.SURFACE_DEPERDITION);

        converter.mapFieldAttributte(ElementAttributes.Rs);
        converter.mapFieldAttributte(ElementAttributes.RsDirectValue);
        converter.mapFieldAttributte(ElementAttributes.RS_DIRECT);

        converter.mapFieldAttributte(ElementAttributes.DELTA_R_DIRECT);
        converter.mapFieldAttributte(ElementAttributes.PHI);
        converter.mapFieldAttributte(ElementAttributes.THETA);

        converter.mapFieldAttributte(ElementAttributes.AIR_SPACES_THICKNESS);
        converter.mapFieldAttributte(ElementAttributes.AIR_SPACES_EMISSIVITY);
        converter.mapFieldAttributte(ElementAttributes.GG_I);
        converter.mapFieldAttributte(ElementAttributes.Ag);
        converter.mapFieldAttributte(ElementAttributes.Ug);
        converter.mapFieldAttributte(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION);
        converter.mapFieldAttributte(ElementAttributes.RS_THICKNESS);
        converter.mapFieldAttributte(ElementAttributes.RS_EMISSIVITY);
        converter.mapFieldAttributte(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);
        converter.mapFieldAttributte(ElementAttributes.Url);
        converter.mapFieldAttributte(ElementAttributes.Utp);





    }


    public Shutter getShutter() {
        return this.shutter;
    }

    public void setShutter(Shutter shutter) {
        // The back-reference is set before the field is assigned, so the new shutter already
        // points to this window when it is stored.
        if(shutter != null)
            shutter.setWindow(this);
        this.shutter = shutter;
    }

    /**
     * Never returns an empty list: the list is recreated if it is null, and a default layer built
     * with WindowLayer(this) is added if it is empty, so a getter call can change the layer list.
     */
    public List<WindowLayer> getWindowLayers() {
        if(this.windowLayers==null)
            windowLayers = new ArrayList<>();


        if(this.windowLayers.isEmpty()){
            addWindowLayer(new WindowLayer(this));
        }

        return this.windowLayers;
    }

    /**
     * Reads the field directly, so the list must be non-null; getWindowLayers makes sure of this
     * before calling.
     */
    public void addWindowLayer(WindowLayer windowLayer) {
        // If the layer is already present, it is detached, removed and queued for flush, then
        // attached again and appended, so re-adding it moves it to the end without creating a
        // duplicate.
        if(this.windowLayers.contains(windowLayer)){
            windowLayer.setWindow(null);
            this.windowLayers.remove(windowLayer);
            ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(windowLayer);
        }
        windowLayer.setWindow(this);
        this.windowLayers.add(windowLayer);
    }


    /**
     * If the last layer is removed, the next getWindowLayers call adds a fresh default layer.
     */
    public void remove(WindowLayer windowLayer) {
        windowLayer.setWindow(null);
        this.windowLayers.remove(windowLayer);

        ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(windowLayer);
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */

    @Override
    public List<Protection> getProtections() {
        // Returns a new empty list on each call, so no protections are exposed through a window.
        return new ArrayList<>();
    }

    @Override
    public boolean isProtectionAndShadyAngleUnavailable() {
        // Unavailable when any one of these holds: the wall type has no solar gains, the wall is a
        // ParoiTypeGroup, E attributes are not needed, or level E does not apply to this element.
        return (!getParoi().getType().hasSolarGains()) || (getParoi() instanceof ParoiTypeGroup) || (!ParoiClassifier.isEAttributesNeeded(getParoi())||
                !(AbstractElementUtil.isApplicableLevelE(this)));
    }

    @Override
    public void toFields() {
        // Converts this object's own fields first, then the shutter and the layer list;
        // toAttributes below follows the same order.
        getConverter().toFields();
        ConverterUtils.toFields(shutter);
        ConverterUtils.toFields(windowLayers);
    }

    @Override
    public void toAttributes() {
        getConverter().toAttributes();
        ConverterUtils.toAttributtes(shutter);
        ConverterUtils.toAttributtes(windowLayers);
    }

    /**
     * Reads the field without going through getWindowLayers, so no default layer is created. It
     * returns true as soon as any layer has a non-null glass.
     */
    public boolean hasGlass(){
        if(windowLayers != null && !windowLayers.isEmpty()){
            for (WindowLayer windowLayer : windowLayers) {
                if (windowLayer.getGlass() != null)
                    return true;
            }
        }
        return false;
    }



    /**
     * Builds a new link object on each call, or returns null when the origin or the id is missing.
     */
    public ResThermiqueUnventilatedAirSpaceSourceLink getSourceLink(){
        return getOriginFromField();
    }

    public void setSourceLink(ResThermiqueUnventilatedAirSpaceSourceLink origin) {
        // Passing null clears both stored values together, so a partial link never remains.
        if(origin!=null){
                resThermiqueUnventilatedAirSpaceOrigin_origin = origin.getOrigin();
                resThermiqueUnventilatedAirSpaceOrigin_id = origin.getId();
            }else{
                resThermiqueUnventilatedAirSpaceOrigin_origin = null;
                resThermiqueUnventilatedAirSpaceOrigin_id = null;
            }
    }


    private ResThermiqueUnventilatedAirSpaceSourceLink getOriginFromField() {
        return resThermiqueUnventilatedAirSpaceOrigin_id != null && resThermiqueUnventilatedAirSpaceOrigin_origin != null ?
                new ResThermiqueUnventilatedAirSpaceSourceLink(resThermiqueUnventilatedAirSpaceOrigin_origin, resThermiqueUnventilatedAirSpaceOrigin_id) :
                null;
    }

    public boolean hasTranslucideElementOtherThanGlass() {
        AttributeDependency<Window> attributeDependency = AttributeDependency.attributeDependencyFactory(this);
        Boolean isTranslucidElementOtherThanGlass = this.getAttributeValue(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS, Boolean.class);
        // A hidden attribute counts as false whatever value is stored, and a null value also
        // counts as false.
        return attributeDependency.isVisible(ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS)
                && isTranslucidElementOtherThanGlass != null && (isTranslucidElementOtherThanGlass);
    }


    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The base operation runs first; its result is passed with the operation to the shutter
        // and to the layers, and that base result is what this method returns.
        Object ret = super.doOperation(operation, params);
        doOperationOnElement(operation, ret, shutter);
        doOperationOnCollection(operation, ret, windowLayers);
        return ret;
    }

    @Override
    public Window getWindow() {
        // A window acts as its own WindowComponent, so getWindow never has to search for a parent.
        return this;
    }

    @Override
    public List<IElementAttributes> getEnabledWhenParoiInGroup() {
        // Keeps only the attributes flagged as enabled inside a group, in the order getAttributes
        // returns them.
        List<IElementAttributes> toReturn = new ArrayList<>();
        for (IElementAttributes attr : this.getAttributes()) {
            if (attr.isEnabledWhenParoiInGroup()) {
                toReturn.add(attr);
            }
        }
        return toReturn;
    }

    @Override
    public List<Glass> getVisibleGlasses() {
        ArrayList<Glass> toReturn = new ArrayList<>();

        // Requires at least one glass and U not entered directly, then adds one entry per layer,
        // including layers without glass. Example: two layers, only one with a glass, gives a list
        // of two entries, one of them null.
        if (hasGlass() && !getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            for (WindowLayer windowLayer : this.getWindowLayers()) {
                toReturn.add(windowLayer.getGlass());
            }
        }

        return toReturn;
    }

    @Override
    public List<Frame> getVisibleFrames() {
        // Gives one frame per layer chosen by getVisibleLayers, in the same order.
        return getVisibleLayers().stream().map(AbstractLayer::getFrame).collect(Collectors.toCollection(ArrayList::new));
    }

    private List<? extends AbstractLayer> getVisibleLayers() {
        ArrayList<? extends AbstractLayer> toReturn = new ArrayList<>();
        AttributeDependency<Window> attributeDependency = AttributeDependency.attributeDependencyFactory(this);
         // True only outside a library definition, when a dependency exists,
         // PAROI_COMPOSITION_FULLY_KNOWN is visible, and its value is null or false.
         boolean windowTypeNotVisible = !getFavoriteContext().isLibraryDefinition() && (attributeDependency != null)
                && attributeDependency.isVisible(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)
                && (this.getAttributeValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class) == null || !this.getAttributeValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class));

        // When U is entered directly, no layer is visible and the empty list is returned.
        if (!getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            // All layers are shown only for WINDOW_DOUBLES_FENETRES with the composition not
            // hidden. Example: that type, a project context, and the composition-known flag
            // visible but false gives only the first layer. get(0) cannot hit an empty list,
            // because getWindowLayers adds a default layer.
            if (!windowTypeNotVisible && getAttributeValue(ElementAttributes.WINDOW_TYPE) == ElementAttributes.WINDOW_DOUBLES_FENETRES) {
                return getWindowLayers();
            } else {
                WindowLayer windowLayer = this.getWindowLayers().get(0);
                return Collections.singletonList(windowLayer);
            }

        }
        return toReturn;
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // Copies the parent's list so that the additions below do not change what the superclass
        // returned.
        List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
        // The branch applies only if U_DIRECT is visible and true (a hidden or missing value
        // counts as false) and the element has U.
        if (this.getVisibleBooleanAttributeValue(ElementAttributes.U_DIRECT, false) && hasAttribute(ElementAttributes.U)) {
            attachmentAttributes.add(ElementAttributes.U);
            // Because && binds tighter than ||, GG_I is added if the attribute exists and any of
            // these holds: a library definition, E attributes needed, or a project context with no
            // solar gains.
            if (hasAttribute(ElementAttributes.GG_I) && (isLibraryDefinition(getFavoriteContext()) || ParoiClassifier.isEAttributesNeeded(getParoi())|| !isLibraryDefinition(getFavoriteContext())&& !hasSolarGains())) {
                attachmentAttributes.add(ElementAttributes.GG_I);
            }
            // Ug is chosen when the regulation is before 2017 and either the element is not RB or
            // it is before MC2021, or when there is no translucent element other than glass, or
            // when Utp is absent. Example: regulation 2017 or later, a visible true translucent
            // flag, and Utp present gives Utp.
            if(!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && (!this.isRB() || !VersionDependantValues.getInstance().isEqualOrAfterMC2021())
                    || !(this.hasTranslucideElementOtherThanGlass()) || !(this.hasAttribute(ElementAttributes.Utp)) ){
                if(hasAttribute(ElementAttributes.Ug)) {
                    attachmentAttributes.add(ElementAttributes.Ug);
                }
            } else {
                attachmentAttributes.add(ElementAttributes.Utp);
            }
        } else {
            // When U is not direct, the only possible addition is RsDirectValue, for either double
            // window type with RS_DIRECT true.
            IElementAttributes winType = getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);
            if ((winType == ElementAttributes.WINDOW_VANTAUX_DEDOUBLES || winType == ElementAttributes.WINDOW_DOUBLES_FENETRES) && getAttributeBooleanValue(ElementAttributes.RS_DIRECT)) {
                if (hasAttribute(ElementAttributes.RsDirectValue)) {
                    attachmentAttributes.add(ElementAttributes.RsDirectValue);
                }
            }
        }
        return attachmentAttributes;
    }
}

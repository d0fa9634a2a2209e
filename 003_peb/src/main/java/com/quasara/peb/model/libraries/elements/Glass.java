/*
 * Models a glazing element that belongs to a window, door or curtain wall. It carries
 * attribute-mapped thermal and shading values plus a list of protections. The constructor seeds
 * default shading angles from reference data. `initMapping` links the attribute keys to same-named
 * fields. Generic operations are applied to the glass first and then to its protections. Changing
 * the manufacturer data through the notifying setters asks an enclosing curtain wall to refresh
 * its glasses. `getAttachmentAttributes`, `isSimpleVitrage` and `isNormalEncoding` decide which
 * attributes apply, based on regulation version, encoding mode, library context and the owning
 * wall type.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.ref.Shad_SimpleRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Glass extends AbstractUserElement implements TranslucidElement, WindowComponent, ISystem, AttachmentHolder {

    /**
     * Like the other marked fields, this value is excluded from XStream output and is exchanged
     * with the attributes through the mapping in `initMapping`.
     */
    @XStreamOmitField
    Double Ag;

    @XStreamOmitField
    Double A_star_g;

    @XStreamOmitField
    Double Ug;

    @XStreamOmitField
    Double Url;

    @XStreamOmitField
    Double Utp;

    @XStreamOmitField
    Boolean WINDOW_SIMPLE_VITRAGE;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes GLASS_TYPE_GLAZING;

    @XStreamOmitField
    Boolean WINDOW_IS_VITRAGE_AVEC_COATING;

    @XStreamOmitField
    Boolean INTERCALAIRE_IS_ISOLANT;

    @XStreamOmitField
    Double GG_I;

    @XStreamOmitField
    Boolean Ug_DIRECT;

    @XStreamOmitField
    Double ALPHA_H;

    @XStreamOmitField
    Double ALPHA_V;

    @XStreamOmitField
    Double ALPHA_SL;

    @XStreamOmitField
    Double ALPHA_SR;

    @XStreamOmitField
    Double ALPHA_V_OVERHANG;

    @XStreamOmitField
    Double lg;

    /**
     * JPA does not persist this list. It starts empty and can be recreated by `getProtections`.
     */
    @Transient
    private List<Protection> protections = new ArrayList<>();

    /**
     * Manufacturer
     */
    private String manufacturer;
    /**
     * Manufacturer identifier
     */
    private String manufacturerIdentifier;


    /**
     * `ALPHA_H_COOLING` is seeded from `getAlphaH(false)`, but unlike the other four angles it has
     * no field mapping in `initMapping`.
     */
    public Glass() {
        setAttributeValue(ElementAttributes.ALPHA_H, Shad_SimpleRefData.getAlphaH(true));
        setAttributeValue(ElementAttributes.ALPHA_H_COOLING, Shad_SimpleRefData.getAlphaH(false));
        setAttributeValue(ElementAttributes.ALPHA_V, Shad_SimpleRefData.getAlphaV(true));
        setAttributeValue(ElementAttributes.ALPHA_SL, Shad_SimpleRefData.getAlphaSL(true));
        setAttributeValue(ElementAttributes.ALPHA_SR, Shad_SimpleRefData.getAlphaSR(true));

    }

    @Override
    void initMapping() {
        this.converter.mapFieldAttributte(ElementAttributes.Ag);
        this.converter.mapFieldAttributte(ElementAttributes.A_star_g);
        this.converter.mapFieldAttributte(ElementAttributes.Ug);
        this.converter.mapFieldAttributte(ElementAttributes.Url);
        this.converter.mapFieldAttributte(ElementAttributes.Utp);
        this.converter.mapFieldAttributte(ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING);
        this.converter.mapFieldAttributte(ElementAttributes.WINDOW_SIMPLE_VITRAGE);
        this.converter.mapFieldAttributte(ElementAttributes.GLASS_TYPE_GLAZING);
        this.converter.mapFieldAttributte(ElementAttributes.INTERCALAIRE_IS_ISOLANT);
        this.converter.mapFieldAttributte(ElementAttributes.GG_I);
        this.converter.mapFieldAttributte(ElementAttributes.Ug_DIRECT);
        this.converter.mapFieldAttributte(ElementAttributes.ALPHA_H);
        this.converter.mapFieldAttributte(ElementAttributes.ALPHA_V);
        this.converter.mapFieldAttributte(ElementAttributes.ALPHA_SL);
        this.converter.mapFieldAttributte(ElementAttributes.ALPHA_SR);
        this.converter.mapFieldAttributte(ElementAttributes.ALPHA_V_OVERHANG);
        this.converter.mapFieldAttributte(ElementAttributes.lg);
    }

    /**
     * Both conversion directions delegate entirely to the converter configured by `initMapping`.
     */
    @Override
    public void toAttributes() {
        getConverter().toAttributes();
    }

    @Override
    public void toFields() {
        getConverter().toFields();
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The superclass operation runs first. Its return value is then passed along while the
        // same operation is applied to every protection.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, protections);
        return ret;
    }

    @Override
    public List<Protection> getProtections() {
        // Recreates the list when it is null, so callers always receive a list they can add to or
        // remove from.
        if (protections == null) {
            protections = new ArrayList<Protection>();
        }
        return protections;
    }

    @Override
    public boolean isProtectionAndShadyAngleUnavailable() {
        // Returns true as soon as either condition fails: the wall needs no E attributes, or level
        // E is not applicable to this element.
        return !ParoiClassifier.isEAttributesNeeded(getParoi()) || !(AbstractElementUtil.isApplicableLevelE(this));
    }

    public void addProtection(Protection protection) {
        getProtections().add(protection);
    }

    /**
     * Returns whether the protection was present, using the list's `equals`-based removal.
     */
    public boolean remove(Protection protection) {
        return getProtections().remove(protection);
    }

    @Override
    public Window getWindow() {
        // Unlike `Frame`, the window is reached through the wall and its type rather than through
        // a cached context holder.
        Paroi paroi = getParoi();
        if (paroi != null) {
            ParoiType type = paroi.getType();
            if (type instanceof Window) {
                return (Window) type;
            }
        }
        return null;
    }

    @Override
    public List<IElementAttributes> getEnabledWhenParoiInGroup() {
        List<IElementAttributes> toReturn = new ArrayList<IElementAttributes>();
        for (IElementAttributes attr : getAttributes()) {
            if (attr.isEnabledWhenParoiInGroup()) {
                toReturn.add(attr);
            }
        }
        return toReturn;
    }

    /**
     * A glass outside any window counts as translucent. Inside a window, it counts as translucent
     * only when the window has no other translucent element.
     */
    public boolean isTranslucideGlass() {
        Window window = getWindow();
        if (window == null) {
            return true;
        }
        boolean hasTransluvideElementAdded = window.hasTranslucideElementOtherThanGlass();
        return !hasTransluvideElementAdded;

    }

    private final transient Object thermalBridges = null;

    private final transient Object material = null;

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Sets the value without notifying the curtain wall, whereas `setManufacturer` below triggers
     * `updateGlasses`.
     */
    public void setManufacturerNoNotification(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        notifyCurtainWall();
    }

    private void notifyCurtainWall() {
        // The curtain-wall context is looked up twice, once for the null test and once for the
        // call.
        if (this.getOneContextHolder(CurtainWall.class) != null) {
            this.getOneContextHolder(CurtainWall.class).updateGlasses();
        }
    }

    @Override
    public String getManufacturerIdentifier() {
        return manufacturerIdentifier;
    }

    @Override
    public void setManufacturerIdentifier(String manufacturerIdentifier) {
        this.manufacturerIdentifier = manufacturerIdentifier;
        notifyCurtainWall();
    }

    public void setManufacturerIdentifierNoNotification(String manufacturerIdentifier) {
        this.manufacturerIdentifier = manufacturerIdentifier;
    }

    @Override
    public boolean isConsideredAsChanged(AbstractElement element, IElementAttributes key) {
        // A glass with no reference is never changed, and keys listed in `getAttributesNotInDB`
        // never count. For another element of the same class, a key counts only if that element's
        // converted attributes contain it. An element of a different class counts every remaining
        // key as changed.
        if (reference == null) {
            return false;
        }
        if (getAttributesNotInDB().contains(key)) {
            return false;
        }
        if (getClass().equals(element.getClass())) {
            return element.getConvertedAttributes().contains(key);
        } else {
            return true;
        }
    }

    /**
     * A new list is built on each call, so callers may modify the result without affecting later
     * calls.
     */
    public List<IElementAttributes> getAttributesNotInDB() {
        List<IElementAttributes> list = new ArrayList<IElementAttributes>();

        list.add(ElementAttributes.Ag);
        list.add(ElementAttributes.A_star_g);
        list.add(ElementAttributes.ALPHA_H);
        list.add(ElementAttributes.ALPHA_V);
        list.add(ElementAttributes.ALPHA_SL);
        list.add(ElementAttributes.ALPHA_SR);
        list.add(ElementAttributes.ALPHA_V_OVERHANG);
        list.add(ElementAttributes.lg);
        list.add(ElementAttributes.Ug_DIRECT);
        list.add(ElementAttributes.UG_DEFAULT_VALUE);

        return list;
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // Copies the superclass list so that additions here do not alter the list returned by
        // `super`.
        List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
        // Utp is applicable from the 2017 RW regulation onward, or for an element where `isRB()`
        // is true from MC2021 onward.
        boolean utpApplicable = VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()
                || (isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2021());
        // Utp takes the place of Ug only for a non-translucent glass. Otherwise Ug is offered,
        // except under DRT2017 when the default Ug value is selected.
        if (utpApplicable && !isTranslucideGlass()) {
            attachmentAttributes.add(ElementAttributes.Utp);
        }else{
            if (VersionDependantValues.getInstance().isDRT2017()) {
                if (!getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE)) {
                    attachmentAttributes.add(ElementAttributes.Ug);
                }
            } else {
                attachmentAttributes.add(ElementAttributes.Ug);
            }
        }

        // In a library definition GG_I is always offered, regardless of the wall type.
        if (isLibraryDefinition(getFavoriteContext())) {
            attachmentAttributes.add(ElementAttributes.GG_I);
        } else {
            Paroi paroi = this.getParoi();
            ParoiType paroiType = paroi.getType();
            // Outside a library, GG_I is considered only for wall types with solar gains whose
            // wall needs E attributes.
            if (paroiType.hasSolarGains() && ParoiClassifier.isEAttributesNeeded(paroi)) {
                switch (paroiType.getTypeOf()) {
                    case WINDOW:
                        // A window with U entered directly gets no GG_I. Otherwise GG_I is added
                        // only when the glass is known, which is taken as true if that attribute
                        // is not visible.
                        boolean uDirect = paroiType.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
                        if (!uDirect) {
                            boolean isGlassKnown = this.getVisibleBooleanAttributeValue(ElementAttributesExtend.WINDOW_GLASS_KNOWN, true);
                            if (isGlassKnown) {
                                // En version 2017, G_I n'est demandé que si Ug n'est pas la valeur par défaut.
                                if (VersionDependantValues.getInstance().isDRT2017()) {
                                    if (!getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE)) {
                                        attachmentAttributes.add(ElementAttributes.GG_I);
                                    }
                                } else {
                                    attachmentAttributes.add(ElementAttributes.GG_I);
                                }
                            }
                        }
                        break;
                    // Doors always get GG_I once the solar-gain and E-attribute checks above pass.
                    case DOOR:
                        attachmentAttributes.add(ElementAttributes.GG_I);
                        break;
                    case CURTAIN_WALL:
                        // Only the first visible glass of a curtain wall receives GG_I, so the
                        // value is asked once per curtain wall.
                        List<Glass> visibleGlasses = ((CurtainWall) getParoiType()).getVisibleGlasses();
                        if (!visibleGlasses.isEmpty() && visibleGlasses.get(0) == this) {
                            attachmentAttributes.add(ElementAttributes.GG_I);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return attachmentAttributes;
    }


    /**
     * Indique si le vitrage est un vitrage simple.
     */
    public boolean isSimpleVitrage() {
        // In normal encoding, DRT2017 and library definitions compare `GLASS_TYPE_GLAZING` with
        // `GLASS_SINGLE_GLAZING`, while other cases read the `WINDOW_SIMPLE_VITRAGE` boolean.
        if (isNormalEncoding()) {
            if (VersionDependantValues.getInstance().isDRT2017() || isLibraryDefinition(getFavoriteContext())) {
                return getAttributeValue(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.class) == ElementAttributes.GLASS_SINGLE_GLAZING;
            } else {
                return getAttributeValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
            }
        } else {
            // Encodage simplifié : le type de vitrage provient de WINDOW_GLASS_TYPE
            return getAttributeValue(ElementAttributesExtend.WINDOW_GLASS_TYPE) == ElementAttributesExtend.GLASS_ENKELVOUDIGE_BEGLAZING;
        }
    }

    public boolean isNormalEncoding() {
        // Encodage simplifié uniquement si la fenêtre n'est ni neuve/rénovée ni de composition entièrement connue
        // et que le vitrage n'est pas connu.
        boolean normalEncoding = true;
        // Glass that does not belong to a window, or that is in a library definition, keeps normal
        // encoding.
        if (getParoiType() instanceof Window) {
            Window window = (Window) getParoiType();
            if (!isLibraryDefinition(getFavoriteContext())) {
                if (ParoiClassifier.isIERQuestionsToBeAsked(window.getParoi()) || ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(window.getParoi())) {
                    AttributeDependency<ParoiType> attributeDependency = AttributeDependency.attributeDependencyFactory(window);
                    // A null value for "new or renewed" or for "composition fully known" counts as
                    // true, which keeps normal encoding.
                    if (!attributeDependency.getBooleanValueNullAsTrue(window, ElementAttributesExtend.PAROI_NEW_OR_RENEWED) && !attributeDependency.getBooleanValueNullAsTrue(window, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)) {
                        // With both flags false, a null `WINDOW_GLASS_KNOWN` keeps normal encoding
                        // and only an explicit false switches to simplified encoding.
                        normalEncoding = (getAttributeValue(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class) == null) || getAttributeValue(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class);
                    }

                }
            }
        }
        return normalEncoding;
    }
}

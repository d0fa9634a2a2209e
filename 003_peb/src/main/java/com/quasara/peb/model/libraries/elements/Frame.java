/*
 * Models a window frame library element whose thermal and profile settings are held both as fields
 * and as element attributes. `initMapping` registers each attribute name, which matches a field
 * declared below, with the inherited converter. The owning wall type is looked up once through the
 * context holder and then cached. `getParoi` and `getWindow` are derived from that cache. The
 * profile source link is stored as two flat fields, an origin enum and an id, and is rebuilt on
 * read. `getUf` either returns the directly entered Uf or computes it through the shared formula
 * service, then rounds it to two decimals.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.RoundingService;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Frame extends AbstractUserElement implements WindowComponent, ISystem, AttachmentHolder {

    /**
     * XStream skips every field marked with this annotation when serializing, so these values
     * travel through the element attributes registered in `initMapping` rather than as XStream
     * fields.
     */
    @XStreamOmitField
    Boolean U_DIRECT;
    @XStreamOmitField
    Double Af_i;
    @XStreamOmitField
    Double Af_e;
    @XStreamOmitField
    Double Ad_i;
    @XStreamOmitField
    Double Ad_e;
    @XStreamOmitField
    Double Df;
    /**
     * The enum is persisted by constant name under JPA, so renaming an `ElementAttributes`
     * constant changes what stored rows must contain.
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes WINDOW_TYPE_PROFILE;
    @XStreamOmitField
    Double Uf;
    @XStreamOmitField
    Double Uf0;
    @XStreamOmitField
    Double PLUS_PETIE_DISTANCE_MIN;
    @XStreamOmitField
    Double PLUS_PETIE_DISTANCE_MAX;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ProfileEncadrementOrigin profileEncadrementOrigin_origin;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes WINDOW_PROFILE_GROUP;
    @XStreamOmitField
    Boolean TYPE_DEFAULT_BOIS;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes WINDOW_PROFILE_TYPE_BOIS;
    @XStreamOmitField
    Boolean EPAISSEUR_DEFAULT_BOIS;
    // Attribut spécifique frame
    @XStreamOmitField
    Double EPAISSEUR_LIST_FRAME_WOOD;
    @XStreamOmitField
    Boolean TYPE_DEFAULT_PLASTIQUE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes PROFILE_PLASTIQUE_CLASSIFICATION;
    @XStreamOmitField
    Boolean CHAMBRES_DEFAULT;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes FRAME_DISTANCE_BETWEEN_FRAME;
    protected Long profileEncadrementOrigin_id;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes PROFILE_PLASTIQUE_TYPE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes PROFILE_ENCADREMENT_TYPE;
    @XStreamOmitField
    Boolean FRAME_AFI_ADI_GREATER_THAN_0_5;
    /**
     * Attribut spécifique au châssis bois.
     */
    @XStreamOmitField
    Integer THICKNESS_FRAME_WOOD;

    /**
     * Caches the owning wall type. It is either filled lazily by `getParoiType` or set directly by
     * `setParoiType`.
     */
    private AbstractUserParoi paroiType;

    /**
     * Manufacturer
     */
    private String manufacturer;
    /**
     * Manufacturer identifier
     */
    private String manufacturerIdentifier;

    /**
     * `THICKNESS_FRAME_WOOD` is the only mapping taken from `ElementAttributesExtend`. All other
     * keys come from `ElementAttributes`.
     */
    @Override
    void initMapping() {
        this.converter.mapFieldAttributte(ElementAttributes.Ad_i);
        this.converter.mapFieldAttributte(ElementAttributes.Ad_e);
        this.converter.mapFieldAttributte(ElementAttributes.Af_i);
        this.converter.mapFieldAttributte(ElementAttributes.Af_e);
        this.converter.mapFieldAttributte(ElementAttributes.Df);
        this.converter.mapFieldAttributte(ElementAttributes.PROFILE_PLASTIQUE_TYPE);
        this.converter.mapFieldAttributte(ElementAttributes.WINDOW_TYPE_PROFILE);
        this.converter.mapFieldAttributte(ElementAttributes.Uf);
        this.converter.mapFieldAttributte(ElementAttributes.Uf0);
        this.converter.mapFieldAttributte(ElementAttributes.PLUS_PETIE_DISTANCE_MAX);
        this.converter.mapFieldAttributte(ElementAttributes.PLUS_PETIE_DISTANCE_MIN);
        this.converter.mapFieldAttributte(ElementAttributes.U_DIRECT);
        this.converter.mapFieldAttributte(ElementAttributes.WINDOW_PROFILE_GROUP);
        this.converter.mapFieldAttributte(ElementAttributes.TYPE_DEFAULT_BOIS);
        this.converter.mapFieldAttributte(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS);
        this.converter.mapFieldAttributte(ElementAttributes.EPAISSEUR_DEFAULT_BOIS);
        // Attribut spécifique frame
        this.converter.mapFieldAttributte(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD);
        // Attribut spécifique au châssis bois.
        this.converter.mapFieldAttributte(ElementAttributesExtend.THICKNESS_FRAME_WOOD);
        this.converter.mapFieldAttributte(ElementAttributes.TYPE_DEFAULT_PLASTIQUE);
        this.converter.mapFieldAttributte(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION);
        this.converter.mapFieldAttributte(ElementAttributes.CHAMBRES_DEFAULT);
        this.converter.mapFieldAttributte(ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE);
        this.converter.mapFieldAttributte(ElementAttributes.FRAME_DISTANCE_BETWEEN_FRAME);
        this.converter.mapFieldAttributte(ElementAttributes.FRAME_AFI_ADI_GREATER_THAN_0_5);
    }

    @Override
    public AbstractUserParoi getParoiType() {
        // A null result from the context lookup is not cached, so the lookup is retried on every
        // call until a wall type is found.
        if (paroiType == null) {
            paroiType = getOneContextHolder(AbstractUserParoi.class);
        }
        return paroiType;
    }

    @Override
    public Paroi getParoi() {
        AbstractUserParoi type = getParoiType();
        // Returns null instead of failing when the frame is not yet attached to a wall type.
        return type != null ? type.getParoi() : null;
    }

    public ProfileEncadrementSourceLink getSourceLink() {
        return getOriginFromField();
    }

    public void setSourceLink(ProfileEncadrementSourceLink origin) {
        // A null link clears both fields together, so the origin and id are never left half set by
        // this setter.
        if (origin != null) {
            this.profileEncadrementOrigin_origin = origin.getOrigin();
            this.profileEncadrementOrigin_id = origin.getId();
        } else {
            this.profileEncadrementOrigin_origin = null;
            this.profileEncadrementOrigin_id = null;
        }
    }

    private ProfileEncadrementSourceLink getOriginFromField() {
        // Both parts must be present. If only the id or only the origin is set, no link is
        // returned.
        return (profileEncadrementOrigin_id != null && profileEncadrementOrigin_origin != null) ?
                new ProfileEncadrementSourceLink(profileEncadrementOrigin_origin, profileEncadrementOrigin_id) :
                null;
    }

    @Override
    public Window getWindow() {
        AbstractUserParoi type = getParoiType();
        // A null or non-window wall type fails the `instanceof` test, so a frame attached to
        // another kind of wall type yields no window.
        if (type instanceof Window) {
            return (Window) type;
        }
        return null;
    }

    @Override
    public List<IElementAttributes> getEnabledWhenParoiInGroup() {
        // Builds a fresh list on each call, keeping only the attributes that flag themselves as
        // enabled when the wall belongs to a group.
        List<IElementAttributes> toReturn = new ArrayList<IElementAttributes>();
        for (IElementAttributes attr : getAttributes()) {
            if (attr.isEnabledWhenParoiInGroup()) {
                toReturn.add(attr);
            }
        }
        return toReturn;
    }


    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getManufacturerIdentifier() {
        return manufacturerIdentifier;
    }

    @Override
    public void setManufacturerIdentifier(String manufacturerIdentifier) {
        this.manufacturerIdentifier = manufacturerIdentifier;
    }

    /**
     * A new `FrameServices` instance is created per call, so no service state is shared between
     * callers.
     */
    public FrameServices getService(ServiceOptions... serviceOptions) {
        return new FrameServices(this, serviceOptions);
    }

    public Double getUf() {
        Double Uf;
        // The U_DIRECT flag chooses the source: when true the user-entered Uf attribute is used,
        // otherwise the frame formula is evaluated on this element.
        if ((Boolean) getIElementAttributeValue(ElementAttributes.U_DIRECT)) {
            Uf = (Double) getIElementAttributeValue(ElementAttributes.Uf);
        } else {
            Uf = FormulaCalculatorService.getInstance().getFrameUf().calculate(this);
        }
        // Both branches pass through the same rounding to two decimals, so callers never see the
        // unrounded value.
        return RoundingService.getRoundedValue(Uf, 2);
    }

    /**
     * Replaces the cached wall type, which also bypasses the lazy context lookup in
     * `getParoiType`.
     */
    public void setParoiType(AbstractUserParoi paroiType) {
        this.paroiType = paroiType;
    }

}

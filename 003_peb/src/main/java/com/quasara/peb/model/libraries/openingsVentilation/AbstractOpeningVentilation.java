/*
 * Base for ventilation opening library entries. It holds manufacturer data, a UUID identifier,
 * EPBD validity dates, and a reference name and description in French, Dutch, German and English.
 * Attribute conversion goes through a Converter that getConverter creates lazily and then hands to
 * the subclass's initMapping, so each subclass registers which of its fields map to element
 * attributes. toAttributes, toFields and getConvertedAttributes all use that same instance. The
 * language-neutral name and description accessors go through TranslatedEntityHelper, and the
 * identifier is filled in at JPA persist or update time when none is set.
 */
package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * initMapping is package-private, so every concrete subclass must live in this package to
 * implement it.
 */
public abstract class AbstractOpeningVentilation extends AbstractElement implements ITranslatedEntity, IConvertable,
        IReferenceObjectContainer, IReferenceLibrary, ISystem {

    @Transient
    private ReferenceObject reference;

    /**
     * One description and one reference name per language. clearAllDescription and
     * clearAllReferenceName null each group of four at once, and the generic getters and setters
     * reach these fields through TranslatedEntityHelper.
     */
    private String description_fr;
    private String referenceName_fr;
    private String description_nl;
    private String referenceName_nl;
    private String description_de;
    private String referenceName_de;
    private String description_en;
    private String referenceName_en;

    private String manufacturer;
    private String manufacturerIdentifier;
    // identifiant UUID
    private String identifier;

    /**
     * Converter
     */
    @SuppressWarnings("serial")
    @Transient
    @XStreamOmitField
    // pas de jpa
    protected transient IConverter converter;

    /**
     * The converter field is transient and omitted from XStream, so after deserialization it is
     * null again and is rebuilt here on the next call.
     */
    @Override
    public IConverter getConverter() {
        if (this.converter == null) {
            // The converter must be assigned before initMapping runs, because subclass initMapping
            // methods call converter.mapFieldAttributte on the field directly; reversing these two
            // lines would throw a NullPointerException.
            this.converter = new Converter(this);
            initMapping();
        }
        return this.converter;
    }

    /**
     * This method is invoked by the JPA consumer when the entity is persisted (i.e. created). This method is useful to generate identifiers.
     */
    @PrePersist
    protected void onPersist() {
        // Runs before the first insert; an identifier that is already set is kept.
        generateUUID();
    }

    @PreUpdate
    protected void onUpdate() {
        // Also runs before each update, so an entity whose identifier was cleared by
        // resetIdentifier gets a new UUID on its next save.
        generateUUID();
    }

    /**
     * generate UUID
     */
    private void generateUUID() {
        // Only a null identifier is replaced; any existing value stays as it is.
        if (this.identifier == null) {
            this.identifier = UUID.randomUUID().toString();
        }
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public void resetIdentifier() {
        // After this, the next persist or update generates a fresh random UUID.
        this.identifier = null;
    }

    /**
     * getConverter calls this right after creating the converter; implementations register their
     * field-to-attribute mappings on converter, which is already non-null at that point.
     */
    abstract void initMapping();

    /**
     * Calcul les differents caracterisques
     * et crer l'ensemble d'attributes
     */
    @Override
    public void toAttributes() {
        // Goes through getConverter, so the mappings are initialised before the first conversion.
        getConverter().toAttributes();
    }

    /**
     * Transforme les attributes en des champs
     * et crer l'ensemble d'attributes
     */
    @Override
    public void toFields() {
        getConverter().toFields();
    }

    /**
     * TO DO : voir le role de l'envelope
     */
    public AbstractEnvelope getEnvelope() {
        return null;
    }

    @Override
    public ReferenceObject getReference() {
        return this.reference;
    }

    @Override
    public void setReference(final ReferenceObject reference) {
        this.reference = reference;
    }

    @Override
    public String getManufacturer() {
        // Returns an empty string when no manufacturer is set; the field itself stays null.
        return this.manufacturer != null ? this.manufacturer : "";
    }

    @Override
    public void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getManufacturerIdentifier() {
        // Same rule as getManufacturer: an unset identifier reads as an empty string while the
        // field stays null.
        return this.manufacturerIdentifier != null ? this.manufacturerIdentifier : "";
    }

    @Override
    public void setManufacturerIdentifier(final String manufacturerIdentifier) {
        this.manufacturerIdentifier = manufacturerIdentifier;
    }

    /**
     * Id element associe a une envelop
     */
    @SuppressWarnings("serial")
    @XStreamOmitField
    private Long id;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * Version du element
     */
    @SuppressWarnings("serial")
    @XStreamOmitField
    private int version;

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * Donne les attributes
     */
    @Override
    public Set<IElementAttributes> getConvertedAttributes() {
        // Delegates to the lazily built converter, so a first call here also runs initMapping.
        return getConverter().getConvertedAttributes();
    }

    //==================================================
    // Translation
    //==================================================
    @Override
    public String getDescription() {
        return TranslatedEntityHelper.getDescription(this);
    }

    @Override
    public String getReferenceName() {
        return TranslatedEntityHelper.getReferenceName(this);
    }

    @Override
    public void setReferenceName(final String referenceName) {
        TranslatedEntityHelper.setReferenceName(this, referenceName);
    }

    @Override
    public String getReferenceName_fr() {
        return this.referenceName_fr;
    }

    @Override
    public void setReferenceName_fr(final String referenceName_fr) {
        this.referenceName_fr = referenceName_fr;
    }

    @Override
    public String getDescription_fr() {
        return this.description_fr;
    }

    @Override
    public void setDescription_fr(final String description_fr) {
        this.description_fr = description_fr;
    }

    @Override
    public String getDescription_nl() {
        return this.description_nl;
    }

    @Override
    public void setDescription_nl(final String description_nl) {
        this.description_nl = description_nl;
    }

    @Override
    public String getReferenceName_nl() {
        return this.referenceName_nl;
    }

    @Override
    public void setReferenceName_nl(final String referenceName_nl) {
        this.referenceName_nl = referenceName_nl;
    }

    @Override
    public String getDescription_de() {
        return this.description_de;
    }

    @Override
    public void setDescription_de(final String description_de) {
        this.description_de = description_de;
    }

    @Override
    public String getReferenceName_de() {
        return this.referenceName_de;
    }

    @Override
    public void setReferenceName_de(final String referenceName_de) {
        this.referenceName_de = referenceName_de;
    }

    @Override
    public String getDescription_en() {
        return this.description_en;
    }

    @Override
    public void setDescription_en(final String description_en) {
        this.description_en = description_en;
    }

    @Override
    public String getReferenceName_en() {
        return this.referenceName_en;
    }

    @Override
    public void setReferenceName_en(final String referenceName_en) {
        this.referenceName_en = referenceName_en;
    }

    @Override
    public void clearAllReferenceName() {
        this.referenceName_de = null;
        this.referenceName_fr = null;
        this.referenceName_en = null;
        this.referenceName_nl = null;
    }

    @Override
    public void clearAllDescription() {
        this.description_de = null;
        this.description_fr = null;
        this.description_en = null;
        this.description_nl = null;
    }

    @Override
    public void setDescription(final String description) {
        TranslatedEntityHelper.setDescription(this, description);
    }

    /**
     * The EPBD validity dates are plain stored values; isEPBDApplicable below does not consult
     * them.
     */
    private Date validityStartDateEPBD;
    private Date validityEndDateEPBD;

    /**
     * @return the validityStartDateEPBD
     */
    public Date getValidityStartDateEPBD() {
        return this.validityStartDateEPBD;
    }

    /**
     * @param validityStartDateEPBD the validityStartDateEPBD to set
     */
    public void setValidityStartDateEPBD(final Date validityStartDateEPBD) {
        this.validityStartDateEPBD = validityStartDateEPBD;
    }

    /**
     * @return the validityEndDateEPBD
     */
    public Date getValidityEndDateEPBD() {
        return this.validityEndDateEPBD;
    }

    /**
     * @param validityEndDateEPBD the validityEndDateEPBD to set
     */
    public void setValidityEndDateEPBD(final Date validityEndDateEPBD) {
        this.validityEndDateEPBD = validityEndDateEPBD;
    }

    /**
     * Defines if the element or system is EPBD applicable. By default, elements and all systems are not EPBD applicable. The method must be
     * overridden in the desired elements or systems.
     */
    public boolean isEPBDApplicable() {
        // Returns false here; subclasses that take part in EPBD override it to return true.
        return false;
    }
}

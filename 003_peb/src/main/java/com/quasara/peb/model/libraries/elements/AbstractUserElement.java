/*
 * Base for user library elements. It stores a reference name and description in French, Dutch,
 * German and English, a link to a ReferenceObject, a traceability identifier, and the id and
 * version for persistence. The language-neutral name and description accessors go through
 * TranslatedEntityHelper, which picks the per-language field from the user.lang setting.
 * Conversion between fields and attributes is delegated to a Converter built lazily on first use,
 * right before the subclass's initMapping registers its mappings. A UUID identifier is assigned
 * before persist or update if none is set, and the owning Paroi is found among the element's
 * context holders.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractUserElement extends AbstractElement implements IConvertable, IReferenceObjectContainer, ITranslatedEntity, IReferenceLibrary, IParoiElement {

    private Long referenceID;
    private String description_fr;
    private String referenceName_fr;
    private String description_nl;
    private String referenceName_nl;
    private String description_de;
    private String referenceName_de;
    private String description_en;
    private String referenceName_en;
    /**
     * Persisted through META-INF/orm.xml, which overrides this @Transient (library queries follow it).
     */
    @Transient
    ReferenceObject reference;

    /**
     * Excluded from Java serialisation, XStream and JPA. getConverter rebuilds it whenever it is
     * null, so a deserialised element gets a fresh converter on first use.
     */
    @Transient
    @XStreamOmitField
    protected transient Converter converter;
    
    @Transient
    private transient static Logger log = LogManager.getLogger(AbstractUserElement.class);
    
    /**
     * Identifier given for tracability.
     */
    private String identifier;
    
    @XStreamOmitField
    public Long id;
    
    @XStreamOmitField
    private int version;


    /**
     * Called once for each new converter, right after getConverter creates it, so subclasses
     * register their field-to-attribute mappings on that converter.
     */
    abstract void initMapping();


    protected AbstractUserElement() {
    }

    @Override
    public IConverter getConverter() {
        // The converter is assigned before initMapping runs, so a mapping that calls getConverter
        // reaches this instance instead of creating another.
        if (converter == null) {
            converter = new Converter(this);
            initMapping();
        }
        return converter;
    }

    
    @Override
    public Set<IElementAttributes> getConvertedAttributes() {
        return getConverter().getConvertedAttributes();
    }
    

    @Override
    public void toAttributes() {
        getConverter().toAttributes();
    }

    @Override
    public void toFields() {
        getConverter().toFields();
    }

    @Override
    public Paroi getParoi() {
        // Finds the Paroi among this element's context holders. getParoiType relies on this and
        // returns null when there is none.
        return getOneContextHolder(Paroi.class);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public ReferenceObject getReference() {
        return reference;
    }

    @Override
    public void setReference(ReferenceObject reference) {
        this.reference = reference;
    }

    /**
     * Without a reference, nothing counts as changed. With one, an element of exactly the same
     * class counts as changed for key only if key is among its converted attributes. An element of
     * any other class counts as changed for every key.
     */
    @Override
    public boolean isConsideredAsChanged(AbstractElement element, IElementAttributes key) {
        if (reference == null)
            return false;
        if (this.getClass().equals(element.getClass())) {
            return element.getConvertedAttributes().contains(key);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return TranslatedEntityHelper.getDescription(this);
    }

    @Override
    public String getReferenceName() {
        return TranslatedEntityHelper.getReferenceName(this);
    }

    @Override
    public void setReferenceName(String referenceName) {
        // Writes only the field for the current user.lang, so the other three languages keep their
        // text.
        TranslatedEntityHelper.setReferenceName(this, referenceName);
    }

    @Override
    public String getReferenceName_fr() {
        return referenceName_fr;
    }

    @Override
    public void setReferenceName_fr(String referenceName_fr) {
        this.referenceName_fr = referenceName_fr;
    }

    @Override
    public String getDescription_fr() {
        return description_fr;
    }

    @Override
    public void setDescription_fr(String description_fr) {
        this.description_fr = description_fr;
    }

    @Override
    public String getDescription_nl() {
        return description_nl;
    }

    @Override
    public void setDescription_nl(String description_nl) {
        this.description_nl = description_nl;
    }

    @Override
    public String getReferenceName_nl() {
        return referenceName_nl;
    }

    @Override
    public void setReferenceName_nl(String referenceName_nl) {
        this.referenceName_nl = referenceName_nl;
    }

    @Override
    public String getDescription_de() {
        return description_de;
    }

    @Override
    public void setDescription_de(String description_de) {
        this.description_de = description_de;
    }

    @Override
    public String getReferenceName_de() {
        return referenceName_de;
    }

    @Override
    public void setReferenceName_de(String referenceName_de) {
        this.referenceName_de = referenceName_de;
    }

    @Override
    public String getDescription_en() {
        return description_en;
    }

    @Override
    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    @Override
    public String getReferenceName_en() {
        return referenceName_en;
    }

    @Override
    public void setReferenceName_en(String referenceName_en) {
        this.referenceName_en = referenceName_en;
    }

    /**
     * Removes all the reference name in every language
     */
    @Override
    public void clearAllReferenceName() {
        // After this, getReferenceName returns null, since both the current-language lookup and
        // the fallback find nothing.
        referenceName_de = null;
        referenceName_fr = null;
        referenceName_en = null;
        referenceName_nl = null;
    }

    @Override
    public void clearAllDescription() {
        // After this, getDescription returns null for the same reason, with every language empty.
        description_de = null;
        description_fr = null;
        description_en = null;
        description_nl = null;
    }

    @Override
    public void setDescription(String description) {
        TranslatedEntityHelper.setDescription(this, description);
    }


    /**
     * Provides the traceability identifier for current instance.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void resetIdentifier() {
        // Clearing the identifier lets the next persist or update assign a new UUID.
        identifier = null;
    }

    /**
     * Both callbacks share generateUUID, so an identifier is set on insert and, for a row without
     * one, on its next update.
     */
    @PrePersist
    protected void onPersist() {
        generateUUID();
    }

    @PreUpdate
    protected void onUpdate() {
        generateUUID();
    }

    /**
     * Generates an identifier - for traceability - if none has been set yet.
     */
    private void generateUUID() {
        // An existing identifier is kept, so updates leave it unchanged unless resetIdentifier has
        // cleared it.
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
        }
    }
    
    @Override
    public ParoiType getParoiType() {
        // Returns null when the element sits in no Paroi.
        Paroi paroi = getParoi();
        return paroi != null ? paroi.getType() : null;
    }
}

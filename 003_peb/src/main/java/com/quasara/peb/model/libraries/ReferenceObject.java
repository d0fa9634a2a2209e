/*
 * Links a project object to the library entry it came from. It records the entry's id, a display
 * name in one language, its runtime class, a string identifier and a creation date. It also keeps
 * a project-sync flag, which is true after construction and cleared through setSynchronisedFalse.
 * getReferenceObject picks the constructor from the container's type. Equality and referTo rely
 * only on the identifier. Fields marked XStreamOmitField (the deprecated flags, id and version)
 * are left out of XStream output.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.Date;

/*
 * This object is a bridge between the library and the project.
 */
public class ReferenceObject implements IEntity, Serializable {

    public static enum Lang {
        fr, nl, de, en;

        /**
         * Reads the user.lang property and maps it to a constant by exact name. A value other than
         * fr, nl, de or en throws IllegalArgumentException, and a missing property throws
         * NullPointerException.
         */
        public static Lang getCurrent() {
            String str = PropertiesHandler.getApplicationProperties().getProperty("user.lang");
            return Lang.valueOf(str);
        }

    };

    /**
     * Id of the library-side source: the entity itself, a material's reference or its source link.
     */
    private Long referenceId;

    //This describes the library name (current description in the library).
    //It's a good short description of a reference object.
    private String referenceName;
    /**
     * Set to the construction time by the constructors that fill it. The Material constructor can
     * leave it null.
     */
    private Date syncDate;

    @Deprecated
    @XStreamOmitField
    private boolean synchronisedGlobal = false;
    /**
     * True after any constructor, false once a child change calls setSynchronisedFalse, and true
     * again through setSynchronisedEPBD for an EPBD system.
     */
    private boolean synchronisedProject = false;    // the reference equivalent from the PROJECT table has been updated.

    @Deprecated
    @XStreamOmitField
    private boolean synchronised = true; //used in older version too. if a referenceObject is present in a project, it must have been synchronised before.

    /**
     * Persistence id of this object, distinct from referenceId.
     */
    @XStreamOmitField
    public Long id;

    private Class clazz; // this is for the reference generation class
    /**
     * The only field used by equals, hashCode and referTo.
     */
    private String identifier;

    @XStreamOmitField
    private int version;

    /**
     * Leaves every field at its default; clone relies on it before copying fields one by one.
     */
    protected ReferenceObject() {
        // used to bypass the constructor
    }

    /**
     * This constructor is used to generate a REFERENCE OBJECT.
     *
     * The generation will return a LANGUAGE specific reference object. Meaning that Wall("brique 8") is different from Wall("steen 8")
     *
     * @param reference
     */
    public ReferenceObject(IReferenceLibrary reference, Lang... lang) {
        // A null varargs array or an empty one falls back to Lang.getCurrent(). Otherwise only the
        // first language is used, so (ref, nl, fr) gives the nl name. The reference is cast to
        // ITranslatedEntity, so a reference that is not one throws ClassCastException.
        Lang l = null;
        if (null == lang) {
            l = Lang.getCurrent();
        } else {
            l = lang.length > 0 ? lang[0] : Lang.getCurrent();
        }
        this.identifier = reference.getIdentifier();
        this.clazz = reference.getClass();
        this.referenceName = getReferenceName((ITranslatedEntity) reference, l);
        this.syncDate = new Date();
        this.referenceId = reference.getId();
        setSynchronisation();
    }

    public ReferenceObject(Material material) {
        this(material, Lang.getCurrent());
    }

    /**
     * Three cases. A MaterialUser with a reference copies that reference's id and name. A
     * MaterialUser without one uses its own id and its name in lang. Any other material with a
     * source link takes the link's id and the label of its MATERIAL_TYPE attribute. A material in
     * none of these cases keeps referenceId, referenceName and syncDate null. Class, identifier
     * and the sync flag are set in every case.
     */
    public ReferenceObject(Material material, Lang lang) {
        if (MaterialUser.class.isInstance(material)) {
            if (material.getReference() != null) {
                referenceId = material.getReference().getReferenceId();
                referenceName = material.getReference().getReferenceName() ;

            } else {
                referenceName = getReferenceName(material, lang);
                referenceId = material.getId();
            }
            syncDate = new Date();
        } else if (material.getMaterialSourceLink() != null) {
            referenceId = material.getMaterialSourceLink().getId();
            referenceName = Messages.getAttribLabel(material.getAttributeValue(ElementAttributes.MATERIAL_TYPE).toString());
            syncDate = new Date();
        }
        clazz = material.getClass();
        identifier = material.getIdentifier();
        setSynchronisation();
    }

    public ReferenceObject(Participant participant) {
        this.identifier = participant.getIdentifier();
        this.clazz = participant.getClass();
        // Display name is family name, a space, then given name; string concatenation shows a null
        // part as the text null.
        this.referenceName = participant.getParticipantFamilyName() + " " + participant.getParticipantGivenName();
        this.syncDate = new Date();
        this.referenceId = participant.getId();
        setSynchronisation();
    }

    /**
     * This function is here as a helper, mainly to make Reference management
     * simpler by encapsulating the condition needed by the different
     * implementations.
     *
     */
    public static ReferenceObject getReferenceObject(IReferenceObjectContainer objectContainer, Lang lang) {
        return switch (objectContainer) {
            case AbstractUserParoi abstractUserParoi -> new ReferenceObject(abstractUserParoi, lang);
            case AbstractSystem abstractSystem -> new ReferenceObject(abstractSystem, lang);
            case AbstractOpeningVentilation abstractOpeningVentilation ->
                    new ReferenceObject(abstractOpeningVentilation, lang);
            case Material material -> new ReferenceObject(material, lang);
            case Participant participant -> new ReferenceObject(participant);
            case AbstractConstructiveNode abstractConstructiveNode ->
                    new ReferenceObject(abstractConstructiveNode, lang);
            case Protection protection -> new ReferenceObject(protection, lang);
            case ProtectionComponent protectionComponent -> new ReferenceObject(protectionComponent, lang);
            case AirtightnessMeasureComponent airtightnessMeasureComponent ->
                    new ReferenceObject(airtightnessMeasureComponent, lang);
            case AbstractUserElement abstractUserElement -> new ReferenceObject(abstractUserElement, lang);
            default -> throw new IllegalArgumentException("Cannot create a ReferenceObject from " + objectContainer.getClass());
        };
    }

    private void setSynchronisation() {
        synchronisedProject = true;
    }

    /**
     * Called by IReferenceObjectContainer when a relevant child change arrives.
     */
    public void setSynchronisedFalse() {
        this.synchronisedProject = false;
    }

    /**
     * Only an EPBD system marks the reference synchronised again. For other systems the flag is
     * left as it was.
     */
    public void setSynchronisedEPBD(AbstractSystem abstractSystem) {
        if (abstractSystem.isEPBD()) {
            this.setSynchronisation();
        }
    }

    @Override
    public String getName() {
        return referenceName;
    }

    @Override
    public String toString() {
        return referenceName;
    }

    /**
     * False when either identifier is null. Otherwise the strings are compared exactly, ignoring
     * class, id and name.
     */
    public boolean referTo(IReferenceLibrary reference) {
        if (identifier == null) {
            return false;
        }
        if (reference.getIdentifier() == null) {
            return false;
        }
        return identifier.equals(reference.getIdentifier());

    }

    /**
     * Objects of the same concrete class are equal when their identifiers are equal, or when both
     * are null. Name, ids, dates and flags play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReferenceObject that = (ReferenceObject) o;

        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the identifier's hash, or the Object identity hash when the identifier is null.
        return identifier != null ? identifier.hashCode() : super.hashCode();
    }

    /**
     * Returns the reference name for the given language; Lang.de calls getReferenceName_de. The
     * result is null if the entity has no name in that language.
     */
    private static String getReferenceName(ITranslatedEntity entity, Lang lang) {
        String name;
        switch (lang) {
            case fr:
                name = entity.getReferenceName_fr();
                break;
            case nl:
                name = entity.getReferenceName_nl();
                break;
            case de:
                name = entity.getReferenceName_de();
                break;
            case en:
                name = entity.getReferenceName_en();
                break;
            default:
                throw new MatchException(null, null);
        }
        return name;
    }

    /**
     * Exposes the deprecated synchronised flag, which starts true.
     */
    public boolean wasSynchronisedInOldGlobal() {
        return this.synchronised;
    }

    @Override
    public ReferenceObject clone() {
        ReferenceObject copy = new ReferenceObject();
        copy.referenceId = this.referenceId;
        copy.referenceName = this.referenceName;
        copy.synchronisedGlobal = this.synchronisedGlobal;
        copy.synchronisedProject = this.synchronisedProject;
        copy.synchronised = this.synchronised;
        copy.id = this.id;
        copy.clazz = this.clazz;
        copy.identifier = this.identifier;
        copy.version = this.version;
        copy.syncDate = (syncDate != null) ? (Date) this.syncDate.clone() : null;
        return copy;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    @Deprecated
    public boolean isSynchronisedGlobal() {
        return synchronisedGlobal;
    }

    public boolean isSynchronisedProject() {
        return synchronisedProject;
    }

    @Override
    public void setId(Long id) {
        this.id = id;

    }

    @Override
    public Long getId() {
        return id;
    }

    public Class getClazz() {
        return clazz;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(final int version) {
        this.version = version;
    }

}

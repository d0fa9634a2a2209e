/*
 * Base for library system elements, carrying reference names and descriptions in four languages,
 * manufacturer and validity data, a lazily built field-to-attribute converter and a generated
 * string identifier. getConverter creates a Converter over this element and then calls the
 * subclass's initMapping, which registers fields through the protected converter field, so
 * mappings exist only after the first getConverter call; toAttributes, toFields and
 * getConvertedAttributes all go through it. The JPA persist and update callbacks give the
 * identifier a random UUID while it is still null. Residential checks defer to a shared system
 * node found among the element's contexts.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.shared.ISharedSystemNode;
import com.quasara.peb.model.core.systems.ISharable;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.ServiceOptions;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractSystem<S extends AbstractSystem> extends AbstractElement
    implements ITranslatedEntity, IConvertable, IReferenceObjectContainer, IReferenceLibrary, ISystem, ICommentsContainer, ISharable {

  @Transient
  private ReferenceObject reference;

  /**
   * The getDescription, getReferenceName and setter pairs without a language suffix pass this
   * element to TranslatedEntityHelper instead of reading these fields directly.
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
  private String identifier;

  /**
   * The EPBD validity window is stored and returned as given.
   */
  private Date validityStartDateEPBD;
  private Date validityEndDateEPBD;

  //Not persisted
  @Transient
  private Map<S, Double> slaves = new HashMap<S, Double>();

  /**
   * Comments are kept in memory only and are not persisted by JPA.
   */
  @Transient
  private String comments;

  /**
   * Excluded from JPA and XStream and marked transient, so a loaded or deserialized element starts
   * with null here, and getConverter rebuilds it and runs initMapping again.
   */
  @Transient
  @XStreamOmitField
  protected transient IConverter converter;

  //do not serialize id
  @XStreamOmitField
  private Long id;

  @XStreamOmitField
  private int version;

  /**
   * Runs before JPA inserts the entity, and generateUUID leaves an existing identifier untouched.
   */
  @PrePersist
  protected void onPersist() {
    generateUUID();
  }

  /**
   * Also runs before updates, so an entity whose identifier is null, for example after
   * resetIdentifier, gets a new UUID on its next update.
   */
  @PreUpdate
  protected void onUpdate() {
    generateUUID();
  }

  private void generateUUID() {
    if (identifier == null) {
      identifier = UUID.randomUUID().toString();
    }
  }

  @Override
  public String getIdentifier() {
    return identifier;
  }

  /**
   * The next persist or update callback assigns a fresh UUID.
   */
  @Override
  public void resetIdentifier() {
    identifier = null;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }


  /**
   * Renvoie le convertisseur des !!champs!! en !!attributs!! et inversement
   *
   * @return le convertisseur, il ne pourra etre null
   */
  @Override
  public IConverter getConverter() {
    // On the first call the converter must be assigned before initMapping runs, because subclass
    // mappings call converter.mapFieldAttributte on the field directly and would hit null
    // otherwise.
    if (converter == null) {
      converter = new Converter(this);
      initMapping();
    }
    return converter;
  }


  /**
   * Subclasses register the fields to convert here, and it runs once per converter instance, from
   * getConverter.
   */
  public abstract void initMapping();

  protected AbstractSystem() {
  }

  @Override
  public void toAttributes() {
    getConverter().toAttributes();
  }

  @Override
  public void toFields() {
    getConverter().toFields();
  }

  /**
   * Library systems belong to no envelope: the getter returns null and the setter ignores its
   * argument.
   */
  public AbstractEnvelope getEnvelope() {
    return null;
  }

  public void setEnvelope(AbstractEnvelope envelope) {
  }



  @Override
  public ReferenceObject getReference() {
    return reference;
  }

  @Override
  public void setReference(ReferenceObject reference) {
    this.reference = reference;
  }

  @Override
  public String getManufacturer() {
    return manufacturer;
  }

  @Override
  public void setManufacturer(final String manufacturer) {
    this.manufacturer = manufacturer;
  }

  @Override
  public String getManufacturerIdentifier() {
    return manufacturerIdentifier;
  }

  @Override
  public void setManufacturerIdentifier(final String manufacturerIdentifier) {
    this.manufacturerIdentifier = manufacturerIdentifier;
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
  public boolean isResidential() {
    // When the system sits under a shared system node, that node decides; otherwise the inherited
    // rule applies.
    ISharedSystemNode sharedSystemNode = getOneContextHolder(ISharedSystemNode.class);
    if (sharedSystemNode != null) {
      return sharedSystemNode.isResidential();
    }
    return super.isResidential();
  }

  @Override
  public boolean isNonResidential() {
    ISharedSystemNode sharedSystemNode = getOneContextHolder(ISharedSystemNode.class);
    if (sharedSystemNode != null) {
      // For a shared node, the node's office-and-school flag decides what counts as
      // non-residential.
      return sharedSystemNode.isOfficeAndSchool();
    }
    return super.isNonResidential();
  }

  public void clean() {
  }

  /**
   * A change coming from a HeatProductionSystem is not considered as a change of a ColdProductionSystem
   */
  @Override
  public boolean isConsideredAsChanged(AbstractElement element, IElementAttributes key) {
    // Returns false only when this is a ColdProductionSystem and the changed element is a
    // HeatProductionSystem. For example, a cold system told of a heat system change returns false,
    // while a heat system told of the same change returns true.
    return !(this instanceof ColdProductionSystem) || !(element instanceof HeatProductionSystem);
  }

  @Override
  public Set<IElementAttributes> getConvertedAttributes() {
    return getConverter().getConvertedAttributes();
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


  @Override
  public void clearAllReferenceName() {
    referenceName_de = null;
    referenceName_fr = null;
    referenceName_en = null;
    referenceName_nl = null;
  }

  @Override
  public void clearAllDescription() {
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
   * These are defaults for subclasses: a system is a cogenerator, a heat pump or EPBD-applicable
   * only if it overrides these, and the service options are ignored here.
   */
  public boolean isCogenerator(ServiceOptions... serviceOptions) {
    return false;
  }

  public boolean isHeatPump(ServiceOptions... serviceOptions) {
    return false;
  }

  public Date getValidityStartDateEPBD() {
    return validityStartDateEPBD;
  }

  public void setValidityStartDateEPBD(final Date validityStartDateEPBD) {
    this.validityStartDateEPBD = validityStartDateEPBD;
  }

  public Date getValidityEndDateEPBD() {
    return validityEndDateEPBD;
  }

  public void setValidityEndDateEPBD(final Date validityEndDateEPBD) {
    this.validityEndDateEPBD = validityEndDateEPBD;
  }

  public boolean isEPBDApplicable() {
    return false;
  }

  @Override
  public String getComments() {
    return comments;
  }

  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }
}

/*
 * Holds one participant, either a natural or a legal person, in a building project: identity,
 * company, address, contact and registration-number data, plus its role and the functional zones
 * it is linked to. Fields are mapped for JPA persistence; @Transient ones are not stored, and
 * @XStreamOmitField ones are left out of XStream serialization. Most setters call
 * notifyChildChanged before assigning, while many getters replace a null field with a default and
 * store it, so a read can change state. Helper methods join zone or building names into display
 * strings and ask ParticipantService for the buildings tied to each role. The lifecycle callbacks
 * give each entity a random UUID identifier before it is written.
 */
package com.quasara.peb.model.libraries.administrative;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.CivilityType;
import com.quasara.peb.model.administrative.participant.CountryCode;
import com.quasara.peb.model.administrative.participant.ParticipantGender;
import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class Participant extends AbstractElement implements IEntity, Copyable<Participant>, IReferenceObjectContainer, IReferenceLibrary {

    /**
     * Not persisted; read and written through the IReferenceObjectContainer accessors getReference
     * and setReference.
     */
    @Transient
    private ReferenceObject reference;
    /**
     * Not persisted. Assigning it through setRoles can also clear the agrement number and, for VL,
     * the address fields.
     */
    @Transient
    private Roles roles;
    @Size(region = Region.VL, max = 64, validateAutomatically = false)
    private String participantFamilyName;
    @Size(region = Region.VL, max = 64, validateAutomatically = false)
    private String participantGivenName;
    private String participantPosition;
    @Enumerated(EnumType.STRING)
    private ParticipantGender participantGender;
    /**
     * Its setter, like those of the Boolean question flags and the library agrement numbers,
     * assigns without calling notifyChildChanged.
     */
    private Date participantDateOfBirth;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA AangiftePlichtigeType.geboorteplaats")
    private String participantBirthplace;
    // only for Builder and Promoter with a foreign vat
    private Boolean foreignCompany;
    // builderPromoter : true if a builder or promotor and his vat registration number is found in the national register of issuers
    private Boolean nationalRegisterQuestion;
    // declarant
    @Transient
    private Boolean declarantQuestion;
    // true if the participant is the owner
    @Transient
    private Boolean ownerQuestion;
    // builderPromoter : true if participant is a builder or promoter
    private Boolean builderPromoterQuestion;
    /**
     * getNationality replaces null with CountryCode.BE_COUNTRY and stores that default.
     */
    private CountryCode nationality;
    @Size(region = Region.VL, max = 64, validateAutomatically = false)
    private String companyName;
    private String companyNumber;
    @Size(region = Region.VL, max = 64, validateAutomatically = false)
    private String companyFunction;
    private String participantNationalNumber;
    @Size(region = Region.VL, max = 256, validateAutomatically = false)
    private String legalForm;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA AangiftePlichtigeType.kbonummer")
    private String kboNumber;
    /**
     * Drives getParticipantCountry. setCountryCode clears postcode and city when BE_COUNTRY is
     * chosen, and getCountryCode defaults a null value to BE_COUNTRY.
     */
    private CountryCode countryCode;
    private String company;
    private String companyRegistrationNumber;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA AdresType.Street")
    private String participantAddress;
    @Size(region = Region.VL, max = 8, reason = "EPBS/EPBA")
    private String participantAddressNumber;
    @Size(region = Region.VL, max = 8, reason = "EPBS/EPBA")
    private String participantAddressMailBox;
    @Size(region = Region.VL, max = 8, reason = "EPBS/EPBA")
    private String participantAddressPostCode;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA AdresType.city")
    private String participantCity;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA AangiftePlichtigeType.telnr")
    private String participantTelephone;
    private String participantFax;
    @Size(region = Region.VL, max = 120, reason = "EPBS/EPBA EmailType")
    private String participantEmail;
    /**
     * setRoles sets this to null when the new roles carry no agrement number. The three per-region
     * library numbers below are separate fields, and copy carries each of them over.
     */
    private String participantNumberOfAgrement;
    private String participantNumberOfAgrement_RW_library;
    private String participantNumberOfAgrement_RBC_library;
    private String participantNumberOfAgrement_VL_library;

    // Responsble number
    private String responsbleNumber;
    
    /**
     * Still read by copy, so a copied participant keeps the source's value.
     */
    @Deprecated
    private Boolean publicOrganization;
    private String aefNumber;

    /**
     * Selects the list operation that listAction performs on a caller's participant list.
     */
    public enum ListAction {

        ADD,
        SETFIRST,
        REMOVE
    };

    /**
     * hashcode of the participant this one was copied from, -1 if none
     */
    protected int originalHashcode = -1;

    /**
     *
     * @return FamilyName
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA")
    public String getName() {
        // Returns the raw family-name field, so unlike getParticipantFamilyName it can return
        // null. The @Size here declares the VL 64-character limit under the field name "name".
        return participantFamilyName;
    }

    public String getGivenName() {
        return participantGivenName;
    }

    /**
     * EPP: List Functionalzones related to the participant
     */
    @Transient
    private List<FunctionalZone> functionalZoneList;

    /**
     * EPP: List Functionalzones related to the participant if the participant is responsbale
     */
    @Transient
    private List<FunctionalZone> responsableFunctionalZoneList;

    /**
     * A null value is read as PERSONNE_PHSIQUE by getParticipantType and
     * getParticipantTypeAsString, which also store that default. getCompanyName and
     * getParticipantMoralName read the raw field and do not apply it.
     */
    @Enumerated(EnumType.STRING)
    private ParticipantType participantType;

    @Enumerated(EnumType.STRING)
    private CivilityType civilityType;

    private String participantDenomination;
    /**
     * Starts as the localized "Belgium" label. getParticipantCountry does not read this field and
     * derives the label from countryCode instead.
     */
    private String participantCountry = Messages.getString("Belgium");
    private String participantContactName;
    /**
     * Filled with a random UUID by generateUUID during the persist and update callbacks, but only
     * while it is null, so an existing value survives every later save.
     */
    private String identifier;
    private String participantContactCoordinate;
    private String participantLegalForm;

    /**
     * transient and omitted from XStream, so it is neither stored nor serialized.
     * getRbcDocumentUtils recreates it on first use after loading.
     */
    @XStreamOmitField
    private transient RbcDocumentUtils rbcDocumentUtils;
    
    @Transient
    private Class level;

    /*
	for the DF subdocument information only 
     */
    @Transient
    @XStreamOmitField
    private Building buildingDF;

    /**
     * Omitted from XStream output, so a serialized participant carries no database id or version.
     */
    @XStreamOmitField
    private Long id;

    @XStreamOmitField
    private int version;

    @Transient
    private Participant representParticipant;
    @Transient
    private Participant personContact;
    @Transient
    private ParticipantContact participantContact;
    private transient String responsableAgrementWebPebPassword;

    /**
     * JPA and XStream need a public no-argument constructor to instantiate the entity.
     */
    public Participant() {
        // NOSONAR
    }

    /**
     * Initialize uuid if uuid does not exist
     */
    @PrePersist
    protected void onPersist() {
        // Runs before the first insert. Without it a new participant could be stored with a null
        // identifier.
        generateUUID();
    }

    /**
     * Initialize uuid if uuid does not exist
     */
    @PreUpdate
    protected void onUpdate() {
        // Runs before each update, so rows stored without an identifier get one the next time they
        // are saved.
        generateUUID();
    }

    /**
     * Builds one display string per document key, each filtered by zone building type. The "DF"
     * entry uses the ENGAGEMENT_PEB_RSCA filter over the zones of buildingDF when that is set; in
     * that case it lists every DF zone of that building, not only the zones linked to this
     * participant. Otherwise it falls back to this participant's own list.
     */
    public Map<String, String> getFunctionalZoneListMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ENGAGEMENT_PEB_RI", listFunctionalZoneToString(getFunctionalZoneList(), "ENGAGEMENT_PEB_RI"));
        map.put("RW_DECLARATION_SIMPLE", listFunctionalZoneToString(getFunctionalZoneList(), "RW_DECLARATION_SIMPLE"));
        map.put("DF", listFunctionalZoneToString(buildingDF == null ? getFunctionalZoneList() : buildingDF.getFunctionalZones(), "ENGAGEMENT_PEB_RSCA"));
        return map;
    }

    /**
     * 
     * @return a string of list of functionalZone of responsable PEB in reference list.
     */
    public String getResponsableFunctionalZoneListToString() {
            // Joins the whole responsable zone list with no building-type filter, giving "?" when
            // the list is empty.
            return listFunctionalZoneToString(getResponsableFunctionalZoneList());
    }
    /**
     * 
     * @return a string of functionalZone of a participant in document
     */
    public String getFunctionalZoneListToString(DocumentElements documentElements) {
        // For a final RW declaration, first keeps only the participant's zones that also belong to
        // the document's building, then applies the building-type filter for the document type. If
        // the type is none of the three keys the filter knows, every zone is skipped and the
        // result is "" rather than "?".
        String documentElementsType = documentElements.getType();
        List<FunctionalZone> participantFunctionalZones = getFunctionalZoneList();
        if (documentElements.isRwDeclarationFinale()) {
            List<FunctionalZone> documentElementFunctionalZones = documentElements.getBuilding().getFunctionalZones();
            List<FunctionalZone> commonFunctionalZones = participantFunctionalZones.stream()
                .filter(documentElementFunctionalZones::contains)
                .toList();
            return listFunctionalZoneToString(commonFunctionalZones, documentElementsType);
        } else {
            return listFunctionalZoneToString(participantFunctionalZones, documentElementsType);
        }
    }
    /**
     * 
     * @return a string of list of functionalZone of responsable PEB in document
     */
    public String getResponsableFunctionalZoneListToString(DocumentElements documentElements) {
            // Narrows the responsable zones to the document's building before joining, so the
            // result is "?" when none of them belong to it.
            return listFunctionalZoneToString(getResponsableFunctionalZoneList(documentElements));
    }
    
    /**
     * 
     * @return the responsable functionalZone list for a document
     */
    public List<FunctionalZone> getResponsableFunctionalZoneList(DocumentElements documentElements) {
            // Membership is tested with List.contains, so it relies on FunctionalZone equality.
            // Stream.toList returns an unmodifiable list, so callers cannot add to the result.
            return getResponsableFunctionalZoneList().stream()
                .filter(fz -> documentElements.getBuilding().getFunctionalZones().contains(fz))
                .toList();
    }
    
    /**
     * 
     * @return a string of functionalZones name separated by ,
     */
    public String listFunctionalZoneToString(List<FunctionalZone> functionalZones) {    	
        // "?" marks an empty list. Otherwise each name is followed by ", " and the last two
        // characters are cut off, so zones "A" and "B" give "A, B, " and then "A, B".
        StringBuilder s = new StringBuilder("?");	
        if (!functionalZones.isEmpty()) {
            s = new StringBuilder();
            for (FunctionalZone functionalZone : functionalZones) {
                s.append(functionalZone.getName()).append(", ");
            }
            s = new StringBuilder(s.substring(0, s.length() - 2));
        }
        return s.toString();
    }

    /**
     * Filter by document type RW_DECLARATION_SIMPLE --> DS, ENGAGEMENT_PEB_RI --> DI, ENGAGEMENT_PEB_RSCA --> DF
     * 
     * @param functionalZones
     * @param documentType
     * @return a string of functionalZones related to the document
     */
    public String listFunctionalZoneToString(List<FunctionalZone> functionalZones, String documentType) {    	
        // A zone is kept only when its building's type flag matches the key: DS for
        // RW_DECLARATION_SIMPLE, DI for ENGAGEMENT_PEB_RI, DF for ENGAGEMENT_PEB_RSCA. Every zone
        // must have a building. A non-empty list gives "?" only when empty; if no zone matches it
        // gives "", for example two DI zones with key RW_DECLARATION_SIMPLE.
        StringBuilder s = new StringBuilder("?");	
        if (!functionalZones.isEmpty()) {
            s = new StringBuilder();
            for (FunctionalZone functionalZone : functionalZones) {
            	if (functionalZone.getBuilding().isDSBuilding() && documentType.equals("RW_DECLARATION_SIMPLE") ||
            		functionalZone.getBuilding().isDIBuilding() && documentType.equals("ENGAGEMENT_PEB_RI")||
					functionalZone.getBuilding().isDFBuilding() && documentType.equals("ENGAGEMENT_PEB_RSCA")){
                		s.append(functionalZone.getName()).append(", ");
            	}
            }
            // Needed because cutting two characters from an empty builder, when no zone matched,
            // would throw StringIndexOutOfBoundsException.
            if (!s.isEmpty()) {
                s = new StringBuilder(s.substring(0, s.length() - 2));
            }
        }
        return s.toString();
    }
    
  /**
  *
  * @return the names of the given buildings separated by ,
  */
 public String getStringBuildings(List<Building> buildingList){
     
     // Uses the same join as the zone lists: "?" for no buildings, otherwise names separated by ",
     // " with the trailing separator removed.
     StringBuilder s = new StringBuilder("?");	
     if (!buildingList.isEmpty()) {
         s = new StringBuilder();
         for (Building building : buildingList) {
             s.append(building.getName()).append(", ");
         }
         s = new StringBuilder(s.substring(0, s.length() - 2));
     }
     return s.toString();
 }
     
     /**
     *
     * @return the list of Buildings related to a participant as DECLARANT_PEB
     */
    public List<Building> getBuildingsAsDECLARANTPEB(String documentType){
        // Passes the fixed role key "DECLARANT_PEB" to the service, which does the lookup for this
        // participant and document type.
        return ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "DECLARANT_PEB", documentType);
    }
    /**
     * Runs the same service lookup again and formats it, so the result is "?" when the participant
     * declares no building for that document type.
     */
    public String getStringBuildingsAsDECLARANTPEB(String documentType){
	List<Building> buildingList = ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "DECLARANT_PEB", documentType);
        return getStringBuildings(buildingList);
    }
        
    /**
     *
     * @return the list of Buildings related to a participant as Responsable PEB
     */
    public List<Building> getBuildingsAsRESPONSABLEPEB(String documentType) {
        // Same lookup as the declarant variant, but for the role key "RESPONSABLE_PEB".
        return ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "RESPONSABLE_PEB", documentType);
    }
    public String getStringBuildingsAsRESPONSABLEPEB(String documentType){
	List<Building> buildingList = ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "RESPONSABLE_PEB", documentType);
        return getStringBuildings(buildingList);
    }
    
    /**
     *
     * @return the list of Buildings related to a participant as ARCHITECTE
     */
    public List<Building> getBuildingsAsARCHITECT(String documentType){
        // Same lookup for the role key "ARCHITECTE"; the string variant below formats it with
        // getStringBuildings.
        return ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "ARCHITECTE", documentType);
    }
    public String getStringBuildingsAsARCHITECT(String documentType){
		List<Building> buildingList = ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "ARCHITECTE", documentType);
        return getStringBuildings(buildingList);
    }
    
    /**
     *
     * @return the list of Buildings related to a participant as AUTEUR_STUDY_FAIS
     */
    public List<Building> getBuildingsAsAEF(String documentType){
        // The AEF helpers query the role key "AUTEUR_STUDY_FAIS".
        return ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "AUTEUR_STUDY_FAIS", documentType);
    }
    public String getStringBuildingsAsAEF(String documentType){
	List<Building> buildingList = ParticipantService.getBuildingsForParticipantAsRoleTypeForDocumentType(this, "AUTEUR_STUDY_FAIS", documentType);
        return getStringBuildings(buildingList);
    }
    
    /**
     * Private and called only by the two lifecycle callbacks. The null check keeps the identifier
     * stable once it has been assigned.
     */
    private void generateUUID() {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
        }
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void resetIdentifier() {
        // Once cleared, the next persist or update callback assigns a fresh random UUID.
        identifier = null;
    }

    @Override
    public ReferenceObject getReference() {
        return reference;
    }

    @Override
    public int getOriginalHashcode() {
        // Holds the hashCode of the participant that copy last copied from, or -1 when none is
        // recorded.
        return originalHashcode;
    }

    @Override
    public void removeOriginalHashcode() {
        originalHashcode = -1;
    }

    @Override
    public void setReference(ReferenceObject reference) {
        this.reference = reference;
    }

    public Roles getRoles() {
        return roles;
    }

    /**
     * roles must be assigned first because getRolesKey, used below, reads this.roles. For a VL
     * participant whose new role is RESPONSABLE_PEB, six address and telephone fields are set to
     * "" through their setters, so each one fires its own change notification.
     */
    public void setRoles(Roles roles) {
        this.roles = roles;
        // if the given roles don't have an agrement number, clear it
        if (!RolesService.getInstance().isRolesHasNdAgrement(roles)) {
            // Written directly to the field, so no change notification is sent for this reset.
            participantNumberOfAgrement = null;
        }
        // For Vl, we only need the responsable company, reset the rest
        if ((this.isVL()) && this.getRolesKey().equals("RESPONSABLE_PEB")) {
            setParticipantTelephone("");
            setParticipantAddress("");
            setParticipantAddressNumber("");
            setParticipantCity("");
            setParticipantAddressMailBox("");
            setParticipantAddressPostCode("");
        }
    }

    public ParticipantType getParticipantType() {
        // A read with no type set stores PERSONNE_PHSIQUE, so later raw-field checks see that
        // value too.
        if (participantType == null) {
            participantType = ParticipantType.PERSONNE_PHSIQUE;
        }
        return participantType;
    }

    public String  getParticipantTypeAsString() {
        if (participantType == null) {
            participantType = ParticipantType.PERSONNE_PHSIQUE;
        }
        return participantType.name();
    }

    public void setParticipantType(ParticipantType participantType) {
        // The notification is sent before assignment, so the field still holds the old value while
        // listeners run. The other notifying setters follow the same order.
        notifyChildChanged(this, "participantType", participantType, null);
        this.participantType = participantType;
    }

    public String getParticipantFamilyName() {
        // Stores "" in place of null, so after one read the field is never null until a setter
        // passes null again.
        if (participantFamilyName == null) {
            participantFamilyName = "";
        }
        return participantFamilyName;
    }

    public void setParticipantFamilyName(String participantFamilyName) {

        notifyChildChanged(this, "participantFamilyName", participantFamilyName, null);
        this.participantFamilyName = participantFamilyName;
    }

    public String getParticipantGivenName() {
        if (participantGivenName == null) {
            participantGivenName = "";
        }
        return participantGivenName;
    }

    public void setParticipantGivenName(String participantGivenName) {
        notifyChildChanged(this, "participantGivenName", participantGivenName, null);
        this.participantGivenName = participantGivenName;
    }

    public String getResponsbleNumber() {
        // Same lazy "" default, which copy relies on to carry "" rather than null.
        if (responsbleNumber == null) {
             responsbleNumber = "";
        }
        return responsbleNumber;
    }

    public void setResponsbleNumber(String responsbleNumber) {
        notifyChildChanged(this, "responsbleNumber", responsbleNumber, null);
        this.responsbleNumber = responsbleNumber;
    }

    public String getAefNumber() {
        if (aefNumber == null) {
            aefNumber = "";
        }
        return aefNumber;
    }

    public void setAefNumber(String aefNumber) {
        notifyChildChanged(this, "aefNumber", aefNumber, null);
        this.aefNumber = aefNumber;
    }

    public CountryCode getNationality() {
        // Stores BE_COUNTRY on first read of a null nationality.
        if (nationality == null) {
            nationality = CountryCode.BE_COUNTRY;
        }
        return nationality;
    }

    public void setNationality(CountryCode nationality) {
        notifyChildChanged(this, "nationality", nationality, null);
        this.nationality = nationality;
    }

    public String getParticipantNationalNumber() {
        if (participantNationalNumber == null) {
            participantNationalNumber = "";
        }
        return participantNationalNumber;
    }

    public void setParticipantGender(ParticipantGender participantGender) {
        notifyChildChanged(this, "participantGender", participantGender, null);
        this.participantGender = participantGender;
    }

    public ParticipantGender getParticipantGender() {
        return participantGender;
    }

    public void setParticipantNationalNumber(String participantNationalNumber) {
        notifyChildChanged(this, "participantNationalNumber", participantNationalNumber, null);
        this.participantNationalNumber = participantNationalNumber;
    }

    /**
     * Assigns without a change notification, unlike most other setters.
     */
    public void setParticipantDateOfBirth(Date participantDateOfBirth) {
        this.participantDateOfBirth = participantDateOfBirth;
    }

    public Date getParticipantDateOfBirth() {
        return participantDateOfBirth;
    }

    public String getParticipantBirthplace() {
        if (participantBirthplace == null) {
            participantBirthplace = "";
        }
        return participantBirthplace;
    }

    public void setParticipantBirthplace(String participantBirthplace) {
        notifyChildChanged(this, "participantBirthplace", participantBirthplace, null);
        this.participantBirthplace = participantBirthplace;
    }

    public void setCompany(String company) {
        notifyChildChanged(this, "company", company, null);
        this.company = company;
    }

    public String getCompany() {
        if (company == null) {
            company = "";
        }
        return company;
    }

    public String getCompanyFunction() {
        if (companyFunction == null) {
            companyFunction = "";
        }
        return companyFunction;
    }

    public void setCompanyFunction(String companyFunction) {
        notifyChildChanged(this, "companyFunction", companyFunction, null);
        this.companyFunction = companyFunction;
    }

    /**
     * None of the question-flag setters notify, so changes to these flags reach no listener.
     */
    public void setForeignCompany(Boolean foreignCompany) {
        this.foreignCompany = foreignCompany;
    }

    public Boolean getForeignCompany() {
        return foreignCompany;
    }

    public void setNationalRegisterQuestion(Boolean nationalRegisterQuestion) {
        this.nationalRegisterQuestion = nationalRegisterQuestion;
    }
    public Boolean getNationalRegisterQuestion() {
        return nationalRegisterQuestion;
    }


    public void setBuilderPromoterQuestion(Boolean builderPromoterQuestion) {
        this.builderPromoterQuestion = builderPromoterQuestion;
    }
    public Boolean getBuilderPromoterQuestion() {
        // Unlike the other question flags, null is turned into false and stored on read.
        if (this.builderPromoterQuestion == null) {
            this.builderPromoterQuestion = false;
        }
        return builderPromoterQuestion;
    }

    public void setOwnerQuestion(Boolean ownerQuestion) {
        this.ownerQuestion = ownerQuestion;
    }
    public Boolean getDeclarantQuestion() {
        return declarantQuestion;
    }

    public void setDeclarantQuestion(Boolean declarantQuestion) {
        this.declarantQuestion = declarantQuestion;
    }

    public String getLegalForm() {
        if (legalForm == null) {
            legalForm = "";
        }
        return legalForm;
    }

    public void setLegalForm(String legalForm) {
        notifyChildChanged(this, "legalForm", legalForm, null);
        this.legalForm = legalForm;
    }

    public String getKboNumber() {
        if (this.kboNumber == null) {
            this.kboNumber = "";
        }
        return kboNumber;
    }

    public void setKboNumber(String kboNumber) {
        notifyChildChanged(this, "kboNumber", kboNumber, null);
        this.kboNumber = kboNumber;
    }

    public CountryCode getCountryCode() {
        if (countryCode == null) {
            countryCode = CountryCode.BE_COUNTRY;
        }
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        // The check is a reference comparison with BE_COUNTRY. Choosing it clears postcode and
        // city even when the country was already BE_COUNTRY, so three notifications fire in order:
        // postcode, city, then countryCode.
        if (countryCode == CountryCode.BE_COUNTRY) {
            // reset postcode and city when switching to belgium
            this.setParticipantAddressPostCode(null);
            this.setParticipantCity(null);
        }
        notifyChildChanged(this, "countryCode", countryCode, null);

        this.countryCode = countryCode;
    }

    /**
     * For VL, empty for a RESPONSABLE_PEB or for a DECLARANT_PEB of type PERSONNE_PHSIQUE, otherwise the saved value.
     */
    public String getCompanyName() {
        // For VL, "" is returned when the role is RESPONSABLE_PEB, or DECLARANT_PEB with type
        // PERSONNE_PHSIQUE. Example: a VL declarant of that type with companyName "X" yields "".
        // The raw participantType is tested, so a null type falls through to the stored value,
        // which itself may be null.
        if (isVL() && roles!=null && ((roles.getKey().equals("DECLARANT_PEB") && this.participantType == ParticipantType.PERSONNE_PHSIQUE) || roles.getKey().equals("RESPONSABLE_PEB"))) {
            return "";
        } else {
            return companyName;
        }
    }

    public void setCompanyName(String companyName) {
        notifyChildChanged(this, "companyName", companyName, null);
        this.companyName = companyName;
    }

    public void setCompanyNumber(String companyNumber) {
        notifyChildChanged(this, "companyNumber", companyNumber, null);

        this.companyNumber = companyNumber;
    }

    public String getCompanyNumber() {
        if (this.companyNumber == null) {
            this.companyNumber = "";
        }
        return companyNumber;
    }

    public String getResponsableNumberForAllPeriod() {
        // The service is called twice, once to test and once to return. "?" stands in when it
        // finds no number.
        if (RW_2015_Services.getInstance().getResponsableNumber(this) != null) {
            return RW_2015_Services.getInstance().getResponsableNumber(this);
        } else {
            return "?";
        }
    }

    public String getCompanyRegistrationNumber() {
        // No default is applied, so this can return null.
        return companyRegistrationNumber;
    }

    public void setCompanyRegistrationNumber(String companyRegistrationNumber) {
        notifyChildChanged(this, "companyRegistrationNumber", companyRegistrationNumber, null);
        this.companyRegistrationNumber = companyRegistrationNumber;
    }

    public String getParticipantAddress() {
        // The newline-stripped value is written back into the field, so reading "Rue\nHaute"
        // changes the stored address to "RueHaute". A null field gives "" without storing it.
        if (participantAddress != null) {
            participantAddress = participantAddress.replace("\n", "");
            return participantAddress; 
        } else {
            return "";
        }
    }

    public void setParticipantAddress(String participantAddress) {
        notifyChildChanged(this, "participantAddress", participantAddress, null);
        this.participantAddress = participantAddress;
    }

    public String getParticipantAddressNumber() {
        // The address number, postcode, city and telephone getters return "" for null but leave
        // the field null.
        return participantAddressNumber != null ? participantAddressNumber : "";
    }

    public void setParticipantAddressNumber(String participantAddressNumber) {
        notifyChildChanged(this, "participantAddressNumber", participantAddressNumber, null);
        this.participantAddressNumber = participantAddressNumber;
    }

    public void setParticipantAddressMailBox(String participantAddressMailBox) {
        notifyChildChanged(this, "participantAddressMailBox", participantAddressMailBox, null);
        this.participantAddressMailBox = participantAddressMailBox;
    }

    public String getParticipantAddressPostCode() {
        return participantAddressPostCode != null ? participantAddressPostCode : "";
    }

    public void setParticipantAddressPostCode(String participantAddressPostCode) {
        notifyChildChanged(this, "participantAddressPostCode", participantAddressPostCode, null);
        this.participantAddressPostCode = participantAddressPostCode;
    }

    public String getParticipantCity() {
        return participantCity != null ? participantCity : "";
    }

    public void setParticipantCity(String participantCity) {
        notifyChildChanged(this, "participantCity", participantCity, null);
        this.participantCity = participantCity;
    }

    public String getParticipantTelephone() {
        return participantTelephone != null ? participantTelephone : "";
    }

    public void setParticipantTelephone(String participantTelephone) {
        notifyChildChanged(this, "participantTelephone", participantTelephone, null);
        this.participantTelephone = participantTelephone;
    }

    public void setParticipantFax(String participantFax) {
        notifyChildChanged(this, "participantFax", participantFax, null);
        this.participantFax = participantFax;
    }

    public void setParticipantEmail(String participantEmail) {
        notifyChildChanged(this, "participantEmail", participantEmail, null);
        this.participantEmail = participantEmail;
    }

    /**
     * List of functionalZones related to the participant.
     */
    public List<FunctionalZone> getFunctionalZoneList() {
        // Returns the live list, so callers that add or remove zones change this participant
        // directly.
        if (functionalZoneList == null) {
            functionalZoneList = new ArrayList<>();
        }
        return functionalZoneList;
    }
    
    /**
     * List of functionalZones related to a building or all when building is null
     * @param building
     * @return 
     */
    public List<FunctionalZone> getFunctionalZoneList(Building building){
        // The two branches differ: with a null building the live list itself comes back, otherwise
        // a new mutable ArrayList holding the participant's zones found in that building, which
        // callers can change without touching the participant.
        if(building == null){
            return getFunctionalZoneList();
        }else{
            return getFunctionalZoneList().stream()
                                                .filter(fz -> building.getFunctionalZones().contains(fz))
                                                .collect(Collectors.toCollection(ArrayList::new));  
        }
    }

    /**
     * List of functionalZones related to the participant if the participant is responsble.
     */
    public List<FunctionalZone> getResponsableFunctionalZoneList() {
        // Lazily created and returned live, in the same way as the main zone list.
        if (responsableFunctionalZoneList == null) {
            responsableFunctionalZoneList = new ArrayList<>();
        }
        return responsableFunctionalZoneList;
    }

    public void setCivilityType(CivilityType civilityType) {
        notifyChildChanged(this, "civilityType", civilityType, null);
        this.civilityType = civilityType;
    }

    public String getParticipantCountry() {
        // Derived from getCountryCode, which defaults to BE_COUNTRY, and turned into a localized
        // label with Messages.getAttribLabel.
        return Messages.getAttribLabel(getCountryCode().toString(), new String[0]);
    }

    public void setParticipantDenomination(String participantDenomination) {
        notifyChildChanged(this, "participantDenomination", participantDenomination, null);
        this.participantDenomination = participantDenomination;
    }

    public void setParticipantCountry(String participantCountry) {
        notifyChildChanged(this, "participantCountry", participantCountry, null);
        // The stored value is not what getParticipantCountry returns, which is always derived from
        // countryCode.
        this.participantCountry = participantCountry;
    }

    public void setParticipantContactName(String participantContactName) {
        notifyChildChanged(this, "participantContactName", participantContactName, null);
        this.participantContactName = participantContactName;
    }

    public void setParticipantContactCoordinate(String participantContactCoordinate) {
        notifyChildChanged(this, "participantContactCoordinate", participantContactCoordinate, null);
        this.participantContactCoordinate = participantContactCoordinate;
    }


    @Override
    public void copy(Participant participant, boolean syncId) {
        // Shared element data is copied first, then each field through the source's getters. Those
        // getters apply their defaults and write them back into the source: a null kboNumber
        // becomes "" in both participants. companyName follows getCompanyName's VL role rule, the
        // address loses its newlines, and participantCountry receives the label derived from
        // countryCode. Roles and the zone lists are not assigned here.
        AbstractElementUtil.copyAbstractElement(participant, this, true);
        originalHashcode = participant.hashCode();
        participantType = participant.getParticipantType();
        civilityType = participant.getCivilityType();
        countryCode = participant.getCountryCode();
        participantFamilyName = participant.getParticipantFamilyName();
        participantGivenName = participant.getParticipantGivenName();
        participantNationalNumber = participant.getParticipantNationalNumber();
        companyNumber = participant.getCompanyNumber();
        participantGender = participant.getParticipantGender();
        participantDateOfBirth = participant.getParticipantDateOfBirth();
        participantBirthplace = participant.getParticipantBirthplace();
        nationality = participant.getNationality();
        builderPromoterQuestion = participant.getBuilderPromoterQuestion();
        company = participant.getCompany();
        companyName = participant.getCompanyName();
        companyFunction = participant.getCompanyFunction();
        foreignCompany = participant.getForeignCompany();
        legalForm = participant.getLegalForm();
        kboNumber = participant.getKboNumber();
        companyRegistrationNumber = participant.getCompanyRegistrationNumber();
        participantAddress = participant.getParticipantAddress();
        participantAddressNumber = participant.getParticipantAddressNumber();
        participantAddressMailBox = participant.getParticipantAddressMailBox();
        participantAddressPostCode = participant.getParticipantAddressPostCode();
        participantCity = participant.getParticipantCity();
        participantTelephone = participant.getParticipantTelephone();
        participantFax = participant.getParticipantFax();
        participantEmail = participant.getParticipantEmail();
        participantDenomination = participant.getParticipantDenomination();
        participantCountry = participant.getParticipantCountry();
        participantContactName = participant.getParticipantContactName();
        participantContactCoordinate = participant.getParticipantContactCoordinate();
        participantNumberOfAgrement = participant.getParticipantNumberOfAgrement();
        aefNumber = participant.getAefNumber();
        participantNumberOfAgrement_RW_library = participant.getParticipantNumberOfAgrement_RW_library();
        participantNumberOfAgrement_RBC_library = participant.getParticipantNumberOfAgrement_RBC_library();
        participantNumberOfAgrement_VL_library = participant.getParticipantNumberOfAgrement_VL_library();
        publicOrganization = participant.getPublicOrganization();
        participantLegalForm = participant.getParticipantLegalForm();
        participantPosition = participant.getParticipantPosition();
    }

    public void copyFull(Participant participant) {
        // Adds the roles to the plain copy. The same Roles object is then shared by both
        // participants, not duplicated.
        copy(participant, false);
        participantNumberOfAgrement = participant.getParticipantNumberOfAgrement();
        roles = participant.getRoles();
    }

    /**
     * @return the declarant levels of this participant as a string
     */
    public String getDeclarantLevelsString() {
       // Delegates the formatting to the ParticipantService singleton.
       return ParticipantService.getInstance().getDeclarantLevelsString(this);
    }

    public String getDeclarationSentence() {
        // Chooses between two message keys by whether the project's progress-stage attribute
        // equals the final-stage constant; without a project the sentence is "".
        if (getProject() != null) {
            if (getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE) {
                return Messages.getString("signature.declare.take.into.account.data.is.ok");
            } else {
                return Messages.getString("signature.declare.take.into.account.exigence");
            }
        } else { 
            return "";
        }
    }
    
    public String getDeclarationSentenceDP() {
        // Returns the "data is ok" sentence whatever the project stage.
        return Messages.getString("signature.declare.take.into.account.data.is.ok");
    }

    /**
     * @return the roles key or NOT_DEFINE if none
     */
    public String getRolesKey() {
        // "NOT_DEFINE" stands in for both missing roles and roles with a null key, so callers can
        // compare the result without null checks.
        if (roles != null && roles.getKey() != null) {
            return this.roles.getKey();
        }
        return "NOT_DEFINE";
    }

    public String getParticipantFullAddress() {
        // Formats two lines, "street number[/mailbox]" then "postcode city". Example: "Rue
        // 12/B\n1000 City". The mailbox part appears only when that field is non-empty, and it is
        // read from the raw field.
        StringBuilder str = new StringBuilder();
        str.append(getParticipantAddress()).append(" ").append(getParticipantAddressNumber());
        if (participantAddressMailBox != null && !(participantAddressMailBox.equalsIgnoreCase(""))) {
            str.append("/").append(participantAddressMailBox);
        }
        str.append("\n").append(getParticipantAddressPostCode()).append(" ").append(getParticipantCity());
        return str.toString();
    }

    @Override
    public String toString() {
        // Gives "Family, Given", or only the family name when the given name is blank. Example:
        // "Dupont" and "  " give "Dupont".
        String cellText = getParticipantFamilyName();
        if (getParticipantGivenName() != null && !(getParticipantGivenName().trim().equalsIgnoreCase(""))) {
            cellText += ", " + getParticipantGivenName();
        }
        return cellText;
    }

    /**
     * Get the name of the participant, or for a legal person the denomination (the company name for VL outside the library)
     */
    public String getDenomiOrParticipantName() {
        return getDenomiOrParticipantName(false);
    }
    /**
     * Whether the participant is a legal person is decided by ParticipantService.isPersonneMorale.
     * Such a participant on VL outside the library shows the raw companyName field, which skips
     * getCompanyName's role rule; otherwise its denomination. Null values become "". A natural
     * person gets the same text as toString.
     */
    public String getDenomiOrParticipantName(boolean isLibraryContext) {
        String cellText = getParticipantFamilyName();
        if ( ParticipantService.isPersonneMorale(this)) {
            if (!isLibraryContext && isVL()) {
                return companyName != null ? companyName : "";  
            }
            else {
                return participantDenomination != null ? participantDenomination : "";
            }               
        }
        else {
            if (getParticipantGivenName() != null && !(getParticipantGivenName().trim().equalsIgnoreCase(""))) {
                cellText += ", " + getParticipantGivenName();
            }
        }
        return cellText;
    }
    
    public String getParticipantMoralName(){
        // Reads the raw type, so an unset type gives "", and a legal person with no denomination
        // gives null.
        if(participantType!=null && participantType== ParticipantType.PERSONNE_MORALE)
            return participantDenomination;
        return "";
    }


    public InputStream getUnCheckedImg() {
        // Loads the image from the classpath; Class.getResourceAsStream returns null when the
        // resource is absent, and the caller owns and must close the stream.
        return this.getClass().getResourceAsStream("/imgs/unchecked.png");
    }

    public String getCivilityTypeName() {
        // The label comes from Messages using the enum constant's name as the key; no civility
        // gives "".
        if (civilityType != null) {
            return Messages.getString(civilityType.name());
        } else {
            return "";
        }
    }

    public String getParticipantFullName() {
        return this.toString();
    }

    public String getParticipantTypeString() {
        if (participantType != null) {
            return participantType.name();
        } else {
            return "";
        }
    }

    /**
     * Returns "" whatever representParticipant holds; getRepresentParticipantGivenName does the
     * same.
     */
    public String getRepresentParticipantFamilyName(){
        return "";
    }

    public  String getRepresentParticipantGivenName(){
        return "";
    }

    public void setParticipantPosition(String participantPosition) {
        this.participantPosition = participantPosition;
    }

    public String getParticipantPosition() {
        return participantPosition;
    }

    public Boolean getOwnerQuestion() {
        return ownerQuestion;
    }

    public String getParticipantAddressMailBox() {
        return participantAddressMailBox;
    }

    public String getParticipantFax() {
        return participantFax;
    }

    public String getParticipantEmail() {
        return participantEmail;
    }


    public Participant getPersonContact() {
        return personContact;
    }

    public void setPersonContact(Participant personContact) {
        notifyChildChanged(this, "personContact", personContact, null);
        this.personContact = personContact;
    }

    public Participant getRepresentParticipant() {
        // Returns null whatever the representParticipant field holds.
        return null;
    }

    public void listAction(List<Participant> participantList, Participant.ListAction listAction) {
        // ADD appends only when contains finds no equal element. REMOVE drops the first equal
        // element. SETFIRST marks this participant with MAIN_RESPONSABLES and leaves it as the
        // list's only entry: [A, B] becomes [C]. The list must be modifiable, and a null action
        // throws NullPointerException at the switch.
        switch (listAction) {
            case ADD:
                if (!participantList.contains(this)) {
                    participantList.add(this);
                }
                break;
            case REMOVE:
                participantList.remove(this);
                break;
            case SETFIRST:
                this.setAttributeValue(ElementAttributesExtend.MAIN_RESPONSABLES, true);

                if (participantList.isEmpty()) {
                    participantList.add(this);
                } else {
                    participantList.clear();
                    participantList.add(this);
                }
                break;
        }

    }


    public boolean getIsUsedInDI(String roleKey) {
            // Checked only under the RW regulation from 2015 onward; otherwise false. The
            // ENGAGEMENT_PEB_RI document is looked up twice through the DocumentService singleton.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                if (DocumentService.getInstance().getDocumentElementsFromProjectByKey("ENGAGEMENT_PEB_RI") != null){
                    DocumentElements di = DocumentService.getInstance().getDocumentElementsFromProjectByKey("ENGAGEMENT_PEB_RI");
                    for(Participant participant : di.getRole(roleKey).getParticipantList()) {
                        // Compares by identity, so an equal but separate Participant object does
                        // not count as used.
                        if (this ==  participant) {
                            return true;
                        }
                    }
                }
            } 
        return false;
    }

    public RbcDocumentUtils getRbcDocumentUtils() {
        // Created on demand because the field is transient and so is absent after loading or
        // deserialization.
        if (rbcDocumentUtils == null) {
            rbcDocumentUtils = new RbcDocumentUtils();
        }
        return rbcDocumentUtils;
    }

    @Deprecated
    public Boolean getPublicOrganization() {
        // Only copy reads this deprecated flag, to carry it over to the copy.
        return publicOrganization;
    }


    public void setParticipantNumberOfAgrement(String participantNumberOfAgrement) {
        this.participantNumberOfAgrement = participantNumberOfAgrement;
    }

    public String getParticipantNumberOfAgrement() {
        return participantNumberOfAgrement;
    }

    public void setParticipantNumberOfAgrement_RW_library(String participantNumberOfAgrement_RW_library) {
        this.participantNumberOfAgrement_RW_library = participantNumberOfAgrement_RW_library;
    }

    public String getParticipantNumberOfAgrement_RW_library() {
        return participantNumberOfAgrement_RW_library;
    }

    public void setParticipantNumberOfAgrement_RBC_library(String participantNumberOfAgrement_RBC_library) {
        this.participantNumberOfAgrement_RBC_library = participantNumberOfAgrement_RBC_library;
    }

    public String getParticipantNumberOfAgrement_RBC_library() {
        return participantNumberOfAgrement_RBC_library;
    }

    public void setParticipantNumberOfAgrement_VL_library(String participantNumberOfAgrement_VL_library) {
        this.participantNumberOfAgrement_VL_library = participantNumberOfAgrement_VL_library;
    }

    public String getParticipantNumberOfAgrement_VL_library() {
        return participantNumberOfAgrement_VL_library;
    }

    public void setFunctionalZoneList(List<FunctionalZone> functionalZoneList) {
        // Stores the caller's list by reference; passing null makes the next getFunctionalZoneList
        // call create a fresh empty list.
        this.functionalZoneList = functionalZoneList;
    }

    public void setResponsableFunctionalZoneList(List<FunctionalZone> responsableFunctionalZoneList) {
        this.responsableFunctionalZoneList = responsableFunctionalZoneList;
    }

    public CivilityType getCivilityType() {
        return civilityType;
    }

    public String getParticipantDenomination() {
        return participantDenomination;
    }


    public String getParticipantContactName() {
        return participantContactName;
    }

    public String getParticipantContactCoordinate() {
        return participantContactCoordinate;
    }

    public void setParticipantLegalForm(String participantLegalForm) {
        this.participantLegalForm = participantLegalForm;
    }

    public String getParticipantLegalForm() {
        return participantLegalForm;
    }

    public Class getLevel() {
        return level;
    }

    public void setLevel(Class level) {
        this.level = level;
    }

    public Building getBuildingDF() {
        return buildingDF;
    }

    public void setBuildingDF(Building buildingDF) {
        this.buildingDF = buildingDF;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int getVersion() {
        return version;
    }
    
    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing Participant.
     * Its zone list is separate from the participant's own functionalZoneList.
     */
    public class RbcDocumentUtils {

        /**
         *
         * List Functionalzones related to the participant
         */
        private List<FunctionalZone> functionalZoneList;

        public List<FunctionalZone> getFunctionalZoneList() {
            if (functionalZoneList == null) {
                functionalZoneList = new ArrayList<>();
            }
            return functionalZoneList;
        }

            /**
         *
         * @return a string of list of functionalZone of a participant
         */
        public String getFunctionalZoneListToString() {
            StringBuilder s = new StringBuilder("?");	
            // Same "?" or comma-joined format as the outer join helpers, applied to this helper's
            // own list.
            if (getFunctionalZoneList().isEmpty() == false) {
                s = new StringBuilder();
                for (FunctionalZone functionalZone : getFunctionalZoneList()) {
                    s.append(functionalZone.getName()).append(", ");
                }
                s = new StringBuilder(s.substring(0, s.length() - 2));
            }
            return s.toString();
        }
    }
}

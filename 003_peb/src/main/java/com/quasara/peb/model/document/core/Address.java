/*
 * Holds a postal address and its cadastral references for an owning named entity. The entity may
 * be a project, a building or a functional zone. When isRB() holds and the owning functional zone
 * has no specific address, the number, street, postal code, town and cadastral reference getters
 * read the zone's building address instead of the local fields. The setters always write the local
 * fields. The entity supplies the address's name. getConcernedBuilding works out which buildings
 * an address covers for a given document type. equalsExceptEntity compares two addresses field by
 * field while ignoring the entity link.
 */
package com.quasara.peb.model.document.core;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.Messages;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Address extends AbstractElement implements NamedObject, Cloneable, Serializable {

    private static final Logger log = LogManager.getLogger(Address.class);

    /**
     * The address field doubles as the street: setAddress and setStreet both write it, and
     * getStreet returns it.
     */
    protected String address, number, box;
    protected CadastralData cadastralData;
    /**
     * Size caps the postal code at 8 characters for region VL.
     */
    @Size(region = Region.VL, max = 8)
    protected String postalCode;
    /**
     * Each new address starts with the country text held under the message key "Belgium".
     */
    protected String town, country = Messages.getString("Belgium"), nisCode;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA KavelType.LotNr")
    protected String lotNumber;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA KavelType.Allotment")
    protected String subdivsionName;
    /**
     * The entity is skipped by equalsExceptEntity through entityFieldName, so renaming this field
     * requires changing that constant too.
     */
    private NamedObject entity;
    private final String entityFieldName = "entity";

    protected String referenceCadastral;


    /**
     * For region VL, getReferenceCadastral returns this code instead of referenceCadastral.
     */
    private String cadastralCode;
    private String locationDetails;
    private String referenceIcar;

    /**
     * The entity may be null: getName then yields "" and getConcernedBuilding falls back to the
     * current project.
     */
    public Address(NamedObject entity) {
        this.entity = entity;
        this.cadastralData = new CadastralData();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        // The cast is safe because the instanceof test guards it.
        if (isBuildingAddressMustBeUsed() && getEntity() instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) getEntity();
            return fz.getBuilding().getBuildingAddress().getNumber();
        } else
            return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNisCode() {
        return nisCode;
    }

    public void setNisCode(String nisCode) {
        this.nisCode = nisCode;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getSubdivsionName() {
        return subdivsionName;
    }

    public void setSubdivsionName(String subdivsionName) {
        this.subdivsionName = subdivsionName;
    }

    /**
     * Never returns null: an unset box reads as "", so callers can concatenate it directly.
     */
    public String getBox() {
        if (box == null)
            return "";
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getPostalCode() {
        if (isBuildingAddressMustBeUsed() && getEntity() instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) getEntity();
            return fz.getBuilding().getBuildingAddress().getPostalCode();
        } else
            return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getTown() {
        if (isBuildingAddressMustBeUsed() && getEntity() instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) getEntity();
            return fz.getBuilding().getBuildingAddress().getTown();
        } else
            return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The Size check is placed on the getter under the name "street" because the value lives in
     * the field address.
     */
    @Size(region = Region.VL, fieldName = "street", max = 64, reason = "EPBS/EPBA")
    public String getStreet() {
        if (isBuildingAddressMustBeUsed() && getEntity() instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) getEntity();
            return fz.getBuilding().getBuildingAddress().getStreet();
        } else
            return address;
    }

    public void setStreet(String address) {
        this.address = address;
    }

    public String getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public String getReferenceIcar() {
        if (referenceIcar != null) {
            return referenceIcar;
        }
        return null;
    }

    public void setReferenceIcar(String referenceIcar) {
        this.referenceIcar = referenceIcar;
    }

    @Override
    public Address clone() throws CloneNotSupportedException {
        return (Address) super.clone();
    }

    /**
     * Only the copy gets the new entity and a refreshed editor context; this address keeps its own
     * entity.
     */
    public Address cloneAndSetEntity(NamedObject entity) throws CloneNotSupportedException {
        Address clonedAddress = (Address) CloneUtils.clone(this);
        clonedAddress.setEntity(entity);
        EditorContextHandler.refreshContext(clonedAddress, null);
        return clonedAddress;
    }

    @Override
    public String toString() {
        // An address with no street prints as "", even if its number, town or other parts are set.
        if (address != null) {
            return "Address{" +
                    "address='" + address + '\'' +
                    ", number='" + number + '\'' +
                    ", box='" + box + '\'' +
                    ", postalCode='" + postalCode + '\'' +
                    ", town='" + town + '\'' +
                    ", country='" + country + '\'' +
                    ", locationDetails='" + locationDetails + '\'' +
                    ", referenceIcar='" + referenceIcar + '\'' +
                    '}';
        } else {
            return "";
        }
    }

    /**
     * Return the name of the linked entity, if any. If the linked entity is not define the return a empty String.
     *
     * @return the name of the entity or "" if the entity is null
     */
    @Override
    public String getName() {
        if (entity != null) {
            return entity.getName();
        } else {
            return "";
        }
    }

    /**
     * Set void!! The name of the address is dynamic and can not be edit here.
     * Use the name of the entity intead (ie: project, building).
     */
    @Override
    public void setName(String s) {

    }

    public NamedObject getEntity() {
        return entity;
    }

    public void setEntity(NamedObject entity) {
        this.entity = entity;
    }

    /**
     * The VL test comes first, so for VL the cadastral code wins even where the building-address
     * rule would also apply.
     */
    public String getReferenceCadastral() {
        if (isVL()) {
            return getCadastralCode();
        } else if (isBuildingAddressMustBeUsed() && getEntity() instanceof FunctionalZone) {
            FunctionalZone fz = (FunctionalZone) getEntity();
            return fz.getBuilding().getBuildingAddress().getReferenceCadastral();
        } else
            return referenceCadastral;
    }

    public void setReferenceCadastral(String referenceCadastral) {
        this.referenceCadastral = referenceCadastral;
    }

    public CadastralData getCadastralData() {
        return cadastralData;
    }

    public String getCadastralCode() {
        return cadastralCode;
    }

    public void setCadastralCode(String cadastralCode) {
        this.cadastralCode = cadastralCode;
    }

    /**
     * Returns the buildings this address covers. A building entity covers only itself. A project
     * entity covers buildings chosen by document type.
     */
    public List<Building> getConcernedBuilding(String documentType) {
        List<Building> toReturn = new ArrayList<>();
        // A missing entity is replaced by the current project and kept in the field, so later
        // calls also see the project.
        if (entity == null) {
            entity = EnergyStructureModel.getInstance().getProject();
        }
        if (entity instanceof Building) {
            toReturn.add((Building) entity);
        } else if (entity instanceof Project) {
            List<Building> buildingsToCheck = new ArrayList<>();
            // documentType must not be null, because a switch on a null String throws
            // NullPointerException. Any type other than the two listed leaves the list empty, so
            // the result is empty.
            switch (documentType) {
                case "ENGAGEMENT_PEB_RI":
                    buildingsToCheck = ((Project) entity).getDIBuildings();
                    break;
                case "RW_DECLARATION_SIMPLE":
                    buildingsToCheck = ((Project) entity).getDSBuildings();
                    break;

            }
            if (!buildingsToCheck.isEmpty()) {
                Building building = getBuilding();
                // A non-primary building with its own address is reported on its own, without the
                // project's other buildings.
                if (building != null && !building.isPrimary() && building.hasSpecificAddress()) {
                    toReturn.add(building);
                    return toReturn;
                }
                // Otherwise keeps the primary buildings and the non-primary ones without a
                // specific address, which reduces to isPrimary() or !hasSpecificAddress().
                // Example: primary P, secondary S1 with its own address, and secondary S2 without
                // one give P and S2.
                toReturn = buildingsToCheck.stream().
                        filter(b -> (b.isPrimary() || !b.isPrimary() && !b.hasSpecificAddress()))
                        .collect(Collectors.toList());
            }
        }
        return toReturn;
    }

    public String getStringConcernedBuilding(String documentType) {
        // "?" stands for no concerned building.
        String s = "?";
        List<Building> buildingList = getConcernedBuilding(documentType);
        if (!buildingList.isEmpty()) {
            s = "";
            for (Building building : buildingList) {
                s += building.getName() + ", ";
            }
            // Drops the trailing ", ". Example: buildings A and B build "A, B, ", which becomes
            // "A, B".
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    public void setCadastralData(CadastralData cadastralData) {
        this.cadastralData = cadastralData;
    }

    /**
     * Méthode qui compare si tous les champs correspondent sauf pour l'entity
     */
    public boolean equalsExceptEntity(Address comparedAddress) {
        // Only fields declared by the runtime class are read, so fields inherited from
        // AbstractElement are never compared. The static logger and the constant name read the
        // same on both sides.
        Class<? extends Address> myclass = this.getClass();
        Field[] allMyFields = myclass.getDeclaredFields();
        for (Field currentField : allMyFields) {
            if (!Objects.equals(currentField.getName(), entityFieldName)) {
                try {
                    Object myObjectFieldValue = currentField.get(this);
                    Object comparedObjectFieldValue = currentField.get(comparedAddress);
                    // A null value matches only null. Any other value is compared with its own
                    // equals, so cadastralData matches according to CadastralData's equals.
                    if (myObjectFieldValue == null) {
                        if (comparedObjectFieldValue != null) {
                            return false;
                        }
                    } else if (!myObjectFieldValue.equals(comparedObjectFieldValue)) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped, so it never makes the
                    // result false.
                    log.warn("IllegalAccessException ignored", e);
                }
            }
        }
        return true;
    }

    /**
     * True only when isRB() holds, the entity is a FunctionalZone, and that zone has no specific
     * address of its own.
     */
    private boolean isBuildingAddressMustBeUsed() {
        return isRB() && getEntity() instanceof FunctionalZone && !((FunctionalZone) getEntity()).getHasSpecificAddress();
    }

}

/*
 * Holds the cadastral division, section and parcel numbers used for region VL. Each is capped at
 * 64 characters by the Size validation annotation. It also holds a link to an address and a NIS
 * code. The deprecated entity, energy label and code fields carry XStreamOmitField, so XStream
 * neither writes nor reads them, and they have no accessors. An Address creates one of these in
 * its constructor. EnergyPerformanceDossier clears it on the copy of the address it keeps.
 */
package com.quasara.peb.model.document.core;

import com.quasara.peb.model.administrative.participant.EnergyLabel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class CadastralData extends AbstractElement {

    protected String nisCode;

    /**
     * Back-link to an Address, set only through setAddress; Address does not set it when it
     * creates this object.
     */
    protected Address address;

    /**
     * Region VL
     */
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA KadasterType.Division")
    private String cadastralDepartment;
    /**
     * The reason text names the element of the VL exchange format that each 64-character limit
     * comes from.
     */
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA KadasterType.section")
    private String cadastralSection;
    @Size(region = Region.VL, max = 64, reason = "EPBS/EPBA KadasterType.nrs")
    private String cadastralNumbers;

    /**
     * Kept only so older class shapes still compile; serialization skips these three fields.
     */
    @Deprecated
    @XStreamOmitField
    private NamedObject entity;

    @Deprecated
    @XStreamOmitField
    protected EnergyLabel choiceEnergyLabel;

    @Deprecated
    @XStreamOmitField
    protected String codeField;

    public void setAddress(final Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public String getCadastralDepartment() {
        return cadastralDepartment;
    }

    public void setCadastralDepartment(final String cadastralDepartment) {
        this.cadastralDepartment = cadastralDepartment;
    }

    public String getCadastralSection() {
        return cadastralSection;
    }

    public void setCadastralSection(final String cadastralSection) {
        this.cadastralSection = cadastralSection;
    }

    public String getCadastralNumbers() {
        return cadastralNumbers;
    }

    public void setCadastralNumbers(final String cadastralNumbers) {
        this.cadastralNumbers = cadastralNumbers;
    }
}

/*
 * Groups a set of connected installation elements into one reception heating system and turns its
 * reception state into a document sentence. getFilterConnectedElements narrows the connected set
 * by type, and getConnectedFunctionalZones builds on it to collect the zones involved. The
 * sentence first asks ReceptionHeatingSystemService whether the group is under reception. It then
 * reads the reception-done and conformity attributes and appends a formatted attestation number,
 * which is checked against RECEPTION_ATTESTATION_NUMBER_REGEX.
 */
package com.quasara.peb.model.core.systems2017.receptionheatingsystem;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.util.Messages;
import com.formdev.flatlaf.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ReceptionHeatingSystem extends AbstractElement {

    /**
     * Requires "00" followed by zero to seven digits, so the length is 2 to 9. For example
     * "001234567" matches, while "0123" and "0012345678" do not.
     */
    public static final String RECEPTION_ATTESTATION_NUMBER_REGEX = "^00\\d{0,7}$";

    private int id;
    private String name;

    /**
     * The getter returns this live set, so callers that add to it change this system directly.
     * Duplicates collapse according to the elements' equals and hashCode.
     */
    private Set<IConnectable> connectedElements = new HashSet<>();

    public Set<AbstractElement> getFilterConnectedElements(Class<? extends AbstractElement>... classes) {
        Set<AbstractElement> result = new HashSet<>();

        for (IConnectable element : connectedElements) {
            for (Class<? extends AbstractElement> clazz : classes) {
                // An element is added once, at the first class it is an instance of, and the break
                // skips the remaining classes.
                if (clazz.isInstance(element)) {
                    result.add((AbstractElement) element);
                    break;
                }
            }
        }

        return result;
    }

    public Set<AbstractElement> getConnectedFunctionalZones() {
        // Zones reached from several installations appear only once because the results are
        // collected into a set.
        return getFilterConnectedElements(InstallationECS.class, InstallationHeating.class, FunctionalZone.class)
                .stream()
                .map(AbstractElement::getFunctionalZone)
                .collect(Collectors.toSet());
    }

    public String getReceptionHeatingSystemDocumentSentence() {
        final String name = getName();

        if (ReceptionHeatingSystemService.getInstance().isUnderReception(this)) {
            // Attribute values are compared by identity against the shared YES and NO constants.
            if (getAttributeValue(ElementAttributesExtend.RECEPTION_DONE, IElementAttributes.class) == ElementAttributesExtend.YES) {
                if (getAttributeValue(ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM, IElementAttributes.class)  == ElementAttributesExtend.YES) {
                    return Messages.getString("receptionHeatingSystem.document.sentence.reception.done.conform", name) + " " + getAttestationNumber();

                } else if (getAttributeValue(ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM, IElementAttributes.class)  == ElementAttributesExtend.NO) {
                    return Messages.getString("receptionHeatingSystem.document.sentence.reception.done.not.conform", name) + " " + getAttestationNumber();
                }

            } else if (getAttributeValue(ElementAttributesExtend.RECEPTION_DONE, IElementAttributes.class) == ElementAttributesExtend.NO) {
                return Messages.getString("receptionHeatingSystem.document.sentence.reception.not.done", name);
            }

            // Reached when the system is under reception but reception-done is neither YES nor NO,
            // or when it is YES and conformity is neither YES nor NO.
            return "?";
        } else {
            return Messages.getString("receptionHeatingSystem.document.sentence.not.under.reception", name);
        }
    }

    private String getAttestationNumber() {
        String attestationNumber = getAttributeValue(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER, String.class);
        // A null or empty number yields a red HTML warning in place of the number.
        if (StringUtils.isEmpty(attestationNumber)) {
            return "<b><font color=red>" + Messages.getString("receptionHeatingSystem.attestation.number.empty") + "</font></b>";
        } else if (!attestationNumber.matches(RECEPTION_ATTESTATION_NUMBER_REGEX)){
            // A non-empty value such as "12345" fails the pattern and is replaced by a red format
            // warning.
            return "<b><font color=red>" + Messages.getString("receptionHeatingSystem.attestation.number.bad.format") + "</font></b>";
        }
        return Messages.getString("receptionHeatingSystem.attestation.number", attestationNumber);
    }

    // Getters

    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public Set<IConnectable> getConnectedElements() {
        return connectedElements;
    }

    // Setters

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setConnectedElements(Set<IConnectable> connectedElements) {
        this.connectedElements = connectedElements;
    }

}

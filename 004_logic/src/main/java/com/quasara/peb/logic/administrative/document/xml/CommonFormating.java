package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.libraries.administrative.Participant;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Fill the fields which are common to EPBA, and EPBSV
 *
 */
public class CommonFormating {

    /**
     * Fill the given node (participantsNode) with information in participant
     *
     * @param participantsNode The node to which a participant element is added
     * @param participant
     */
    public static void fillParticipantNode(Element participantsNode, Participant participant, Namespace aangifte_namespace) {

        // Each call appends a new participant element, so calling twice on one node yields two
        // sibling participants.
        Element persoonEl = participantsNode.addElement(new QName("participant", aangifte_namespace));

        XmlTool.addValue(persoonEl, participant, "name");
        XmlTool.addValue(persoonEl, participant, "civilityTypeName");
        XmlTool.addValue(persoonEl, participant, "pebIdentifer");

        // The calls run in this order, so any children they add appear in this order in the
        // output.
        XmlTool.addValue(persoonEl, participant, "participantFamilyName", "familyName");
        XmlTool.addValue(persoonEl, participant, "participantGivenName", "givenName");
        XmlTool.addValue(persoonEl, participant, "participantAddress", "addressStreet");
        XmlTool.addValue(persoonEl, participant, "participantAddressNumber", "addressStreetNumber");
        XmlTool.addValue(persoonEl, participant, "participantAddressMailBox", "addressMailBox");
        XmlTool.addValue(persoonEl, participant, "participantAddressPostCode", "addressPostCode");
        XmlTool.addValue(persoonEl, participant, "participantCity", "city");
        XmlTool.addValue(persoonEl, participant, "participantTelephone", "telephone");
        XmlTool.addValue(persoonEl, participant, "participantFax", "fax");
        XmlTool.addValue(persoonEl, participant, "participantEmail", "email");
        XmlTool.addValue(persoonEl, participant, "participantTypeString");
        XmlTool.addValue(persoonEl, participant, "participantNumberOfAgrement", "numberOfAgrement");
        XmlTool.addValue(persoonEl, participant, "rolesKey", "participantRole");
    }

    /**
     * Fill the given node (annexesNode) with information in annexes
     *
     * @param annexesNode The node to which an annexe element is added for each attachment
     * @param annexes
     */
    public static void fillAnnexeNode(Element annexesNode, Annexes annexes, Namespace aangifte_namespace) {
        // Each attachment adds one annexe element. An empty attachment list leaves annexesNode
        // unchanged.
        for (Attachment attachment : annexes.getAttachmentList()) {
            // The annexe element carries no namespace, while the participants and participant
            // elements under it use aangifte_namespace.
            Element annexeEl = annexesNode.addElement("annexe");
            XmlTool.addValue(annexeEl, attachment, "name");
            annexeEl.addAttribute("annexeType", attachment.getType().getKey());
            Element annexeParticipantEl = annexeEl.addElement(new QName("participants", aangifte_namespace));
            // Each annexe gets its own participants wrapper, holding exactly the one participant
            // of that attachment.
            fillParticipantNode(annexeParticipantEl, attachment.getParticipant(), aangifte_namespace);
        }
    }

}

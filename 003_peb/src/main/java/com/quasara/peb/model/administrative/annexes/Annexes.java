/*
 * Holds one annexe type read from annexes.xml, together with the attachments the user joined to it
 * for one document. The attachment list is created on first use and shared by reference with
 * callers. The GUI accessors treat the list as holding at most one chosen attachment.
 */
package com.quasara.peb.model.administrative.annexes;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Annexe type of a document, read from annexes.xml (id, type, key), with the attachments the user
 * joined to it for one document.
 */
public class Annexes extends AbstractElement implements Serializable {

    /**
     * Id
     */
    private String id;

    /**
     * Type
     */
    private String type;

    /**
     * Key
     */
    private String key;

    /**
     * Document owning this annexe, null for a bare annexe type
     */
    private DocumentElements documentElements;

    /**
     * Attachments joined to this annexe
     */
    private List<Attachment> attachmentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public DocumentElements getDocumentElements() {
        return documentElements;
    }

    public void setDocumentElements(DocumentElements documentElements) {
        this.documentElements = documentElements;
    }

    public List<Attachment> getAttachmentList() {
        // Created lazily and returned live, so callers that add to it change this annexe.
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        return attachmentList;
    }

    /**
     * Keeps the list it is given, not a copy, so later changes made through this annexe also reach
     * the caller's list. Passing null makes the next getAttachmentList call create a new empty
     * list.
     */
    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * Attachment chosen in the annexe dropdown: the first of the list, null when the list is empty.
     */
    public Attachment getGuiUsedAttachment() {
        // getAttachmentList never returns null, so an annexe that was never filled gives null here
        // rather than throwing. getFirst is the List method added in Java 21.
        return getAttachmentList().isEmpty() ? null : getAttachmentList().getFirst();
    }

    /**
     * The chosen attachment becomes the only one of the list; null empties the list.
     */
    public void setGuiUsedAttachment(Attachment attachment) {
        // Clears the live list in place, so every holder of a reference to that same list sees it
        // emptied.
        getAttachmentList().clear();
        if (attachment != null) {
            getAttachmentList().add(attachment);
        }
    }
}

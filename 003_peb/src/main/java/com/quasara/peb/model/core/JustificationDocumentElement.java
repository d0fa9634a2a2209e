/*
 * Links an attachment holder to one justified value, either an attribute or a bean property named
 * by a field, and exposes its name, label, value and description text. The justification name is
 * stored on the holder itself, or on the holder's value handler for the attribute when an
 * attribute is set. getAttachmentName and setAttachmentName both branch on that same attribute
 * check. Both constructors give the holder a generated name from NamingTools when its current name
 * is blank.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

@Getter
@EqualsAndHashCode(callSuper = false)
public class JustificationDocumentElement extends AbstractElement {

    /**
     * Owner of the stored name and value; equality and hash code use this field and the other two
     * fields.
     */
    private final AttachmentHolder justificationElement;
    /**
     * Null when built with a field name; then the name is read and written on the holder directly.
     */
    private IElementAttributes attachmentAttribute;
    private String attachmentField = null;

    public JustificationDocumentElement(AttachmentHolder justificationElement, IElementAttributes attachmentAttribute) {
        this.justificationElement = justificationElement;
        this.attachmentAttribute = attachmentAttribute;
        // if there is no documents create default name from the element
        if (StringUtils.isBlank(getAttachmentName())) {
            // Runs after the fields are set, since getAttachmentName branches on
            // attachmentAttribute.
            setAttachmentName(NamingTools.getInstance().getNextName(this.getClass()));
        }
    }

    public JustificationDocumentElement(AttachmentHolder justificationElement, String field) {
        this.justificationElement = justificationElement;
        this.attachmentField = field;
        // if there is no documents create default name from the element
        if (StringUtils.isBlank(getAttachmentName())) {
            setAttachmentName(NamingTools.getInstance().getNextName(this.getClass()));
        }
    }

    public String getAttachmentName() {
        if (attachmentAttribute == null){
            return justificationElement.getJustificationName();
        }
        return justificationElement.getValueHandler(attachmentAttribute).getJustificationName();
    }

    public void setAttachmentName(String name) {
        if (attachmentAttribute == null){
            justificationElement.setJustificationName(name);
        } else {
            justificationElement.getValueHandler(attachmentAttribute).setJustificationName(name);
        }
    }

    @Override
    public String getDisplayName() {
        return this.getAttachmentName();
    }

    /**
     * @return the attribute label, or the value of the attachment field
     */
    public String getElementName() {
        if (this.attachmentAttribute != null){
            return this.attachmentAttribute.getAttribLabel();
        } else if (this.attachmentField != null){
            // Reads the property named by attachmentField from the holder through Spring bean
            // access; for field "name" this calls the holder's getName, and a null value yields an
            // empty string.
            final BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(getJustificationElement());
            final Object value = beanWrapper.getPropertyValue(getAttachmentField());
            return value != null? value.toString() : "";
        } else {
            throw new IllegalStateException("Both attachmentAttribute and attachmentField are null in JustificationDocumentElement");
        }
    }

    /**
     * @return the attachment attribute or attachment field
     */
    public Object getAttachmentObject() {
        if (this.attachmentAttribute != null){
            return this.attachmentAttribute;
        } else {
            return this.attachmentField;
        }
    }

    /**
     * @return the value of this justification's attribute, rounded to 3 decimals
     */
    public Object getValue() {
        Object value = this.justificationElement.getAttributeValue(this.attachmentAttribute);
        // Decimal values are rounded to 3 places, so 1.23456 comes back as 1.235; other values
        // pass through.
        return RoundingService.roundIfDecimal(value, 3);
    }

    public String getJustificationText() {
        // The field "name" uses the holder's own text instead of a message key.
        if ("name".equals(attachmentField)) {
            return this.justificationElement.toString();
        }
        if (this.attachmentAttribute == null) {
            // Key built from the holder's class name and the field, e.g. holder
            // LinearConstructiveNode with field f gives
            // LinearConstructiveNode.f.justification.desc.
            return Messages.getString(this.justificationElement.getClass().getSimpleName() + "." + this.attachmentField + ".justification.desc");
        } else {
            return Messages.getString(this.attachmentAttribute + ".justification.desc");
        }
    }

    public FunctionalZone getPEBUnit() {
        return justificationElement.getFunctionalZone();
    }

    public String getContextElement() {
        return Messages.getString(this.justificationElement.getClass().getSimpleName());
    }
}

/*
 * Contract for elements that may need an attachment: implementers list attributes and, optionally,
 * field names requiring one. isAttachmentNeeded is true when either list is non-empty, and the
 * justification-name accessors throw unless overridden.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface AttachmentHolder extends IElement {
	/**
	 * Interface field, so it is implicitly public static final and shared by all implementers.
	 */
	Logger attachementLog = LogManager.getLogger(AttachmentHolder.class);
	
	default boolean isAttachmentNeeded() {
		// With debug on, each distinct attachment attribute not flagged as needing justification
		// is logged at error level; the result is unaffected.
		if(attachementLog.isDebugEnabled()) {
			getAttachmentAttributes().stream().distinct().filter(attribute -> !attribute.isJustificationNeeded())
					.forEach(attribute -> attachementLog.error("Annotation not added for attribute: %s".formatted(attribute.getName())));
		}
		return !getAttachmentAttributes().isEmpty() || !getAttachmentFields().isEmpty();
	}

	//non system attribute must be added in attachment
	Attachment getAttachment();

	void setAttachment(Attachment attachment);
	
	List<IElementAttributes> getAttachmentAttributes();
	
	default List<String> getAttachmentFields() {
		return new ArrayList<String>();
	}
	
	default String getJustificationName() {
		// Throws NotImplementedException unless an implementer overrides it; the setter below
		// behaves the same.
		throw new NotImplementedException("getJustificationName() is not implemented for " + this.getClass().getSimpleName());
	}
	
	default void setJustificationName(String name) {
		throw new NotImplementedException("setJustificationName(String name) is not implemented for " + this.getClass().getSimpleName());
	}
}

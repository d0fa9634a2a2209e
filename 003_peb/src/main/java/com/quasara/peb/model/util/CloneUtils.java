/*
 * Deep-copies an element tree with Java serialization while keeping attachments out of the
 * serialized stream. Attachments are first detached from every AbstractElement the tree operation
 * visits and stored by identifier, then put back on the original in a finally block, and
 * optionally onto the copy by matching equal identifiers. The copy's identifiers are cleaned last,
 * after the attachment matching has used them.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationUniqueAll;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IdentifierHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.internal.util.SerializationHelper;
import org.hibernate.type.SerializationException;

public class CloneUtils {
	public static <T> T clone(final IContextHolder originalObject)
			throws SerializationException {
		return clone(originalObject, true);
	}

	@SuppressWarnings("unchecked")
	public static <T> T clone(final IContextHolder originalObject,
			boolean keepAttachment) throws SerializationException {
		final Map<IdentifierHolder, Attachment> attachmentMap = new HashMap<IdentifierHolder, Attachment>();
		// Only the root object is checked here; a non-serializable object deeper in the tree fails
		// inside the clone call instead.
		if (!(originalObject instanceof Serializable))
			throw new UnsupportedOperationException("Clone not supported, "
					+ originalObject + " is not Serializable");

		originalObject.doOperation(new OperationUniqueAll() {
			@Override
			public Object executeOnce(IContextHolder element, Object... params) {
				if (element instanceof AbstractElement) {
					AbstractElement ae = (AbstractElement) element;
					Attachment attach = ae.getAttachment();
					if (attach != null) {
						attachmentMap.put(((AbstractElement) element)
								.getIdentifierHolder(), attach);
						ae.setAttachment(null);
					}
				}
				return null;
			}
		});

		Operation restoreAttachement = new OperationUniqueAll() {
			@Override
			public Object executeOnce(IContextHolder element, Object... params) {
				if (element instanceof AbstractElement) {
					AbstractElement ae = (AbstractElement) element;
					for (IdentifierHolder id : attachmentMap.keySet()) {
						if (id
								.equals(((AbstractElement) element)
										.getIdentifierHolder())) {
							ae.setAttachment(attachmentMap.get(id));
						}
					}
				}
				return null;
			}
		};
		final IContextHolder newObject;
		try {
			// Because the restore sits in finally, the original gets its attachments back even
			// when serialization throws.
			newObject = (IContextHolder) SerializationHelper
					.clone((Serializable) originalObject);
		} finally {
			originalObject.doOperation(restoreAttachement);
		}

		// With keepAttachment the copy receives the very same Attachment instances as the
		// original, not copies of them, so both trees share them.
		if (keepAttachment)
			newObject.doOperation(restoreAttachement);

		IdentifierTools.getInstance().cleanIdentifier(newObject);
		IdentifierTools.getInstance().cleanBimIdentifier(newObject);
		// The cast is unchecked, so a caller expecting the wrong type gets a ClassCastException at
		// its own assignment.
		return (T) newObject;
	}
}

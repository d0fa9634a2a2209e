/*
 * Element type with no members of its own that can hold attachments.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;

public class ColdDemander extends AbstractElement implements AttachmentHolder {
}

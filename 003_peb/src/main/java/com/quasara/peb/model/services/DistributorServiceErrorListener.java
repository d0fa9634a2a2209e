/*
 * Callback that receives an error's attribute id, title, report text and referenced element.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

public interface DistributorServiceErrorListener {

    void reportError(IElementAttributes id, String title, String errorReport, AbstractElement referencedElement);

}

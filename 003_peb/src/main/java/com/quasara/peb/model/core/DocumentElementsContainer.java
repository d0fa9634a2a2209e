/*
 * Contract for model elements that expose a replaceable list of document element groups.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.List;

public interface DocumentElementsContainer extends IElement
{

    public List<DocumentElements> getDocumentElementsList();

    public void setDocumentElementsList(List<DocumentElements> list);

}

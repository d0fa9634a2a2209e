package com.quasara.peb.logic.administrative.document.model;

import com.quasara.peb.model.administrative.document.DocumentElements;

/**
 * Interface part of document package who provide what need to be provided by the controller part, it means the DocumentElements
 * 
 */
public interface IDocumentFacade {
   /**
    * Supplies the DocumentElements that the document package works from.
    */
   DocumentElements getDocumentElements();

}

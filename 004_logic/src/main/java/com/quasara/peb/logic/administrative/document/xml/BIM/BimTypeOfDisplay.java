package com.quasara.peb.logic.administrative.document.xml.BIM;

/**
 * The three trees of a BIM import, one tab each. BimImportModel.executeImport applies the groups in
 * this order.
 */
public enum BimTypeOfDisplay {
    /** Imported elements whose BIM id is not in the project yet. */
    ADD,
    /** Imported elements already in the project, with the attributes the import changes. */
    CHANGE,
    /** Project elements with a BIM id that the imported file no longer holds. */
    DELETE
}

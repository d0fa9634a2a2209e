/*
 * Imports a StudiedTechnics XML file into a DocumentElements model, using the base class's schema
 * validation, and hands the copy step to EfToPebAdapter.
 */
package com.quasara.peb.logic.external.data;

import adapter.EfToPebAdapter;

import com.quasara.peb.model.administrative.document.DocumentElements;

import ef.peb.StudiedTechnics;

import java.io.File;

public class EfXmlDataImporter extends AbstractXmlDataImporter {

    public EfXmlDataImporter(Object modelObject, File xml) {
        super(modelObject, xml);
    }

    @Override
    protected Class getJaxbObjectClass() {
        return StudiedTechnics.class;
    }

    @Override
    protected void adaptModelObjectWithJaxbObject(Object modelObject, Object jaxbObject) {
        // The casts throw ClassCastException if the importer was built with a model object of
        // another type.
        EfToPebAdapter.adapt((DocumentElements) modelObject, (StudiedTechnics) jaxbObject);
    }
}

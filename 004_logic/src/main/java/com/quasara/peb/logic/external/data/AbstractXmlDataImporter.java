/*
 * Base for importing an XML file into a model object. The constructor runs the version hook,
 * stores the model object, validates the file against the schema found for the subclass's JAXB
 * class, and deserializes it; adapt later copies that JAXB object into the model. These steps call
 * overridable methods before any subclass constructor body runs, so overrides must not depend on
 * subclass fields.
 */
package com.quasara.peb.logic.external.data;

import com.quasara.peb.util.jaxb.JaxbUtils;

import java.io.File;

public abstract class AbstractXmlDataImporter {
    private Object modelObject;
    private Object jaxbObject;
    private String version = "";

    public AbstractXmlDataImporter(Object modelObject, File xml) {
        // This hook runs before modelObject is assigned; it is empty here.
        identifyXsdVersion(xml);
        this.modelObject = modelObject;

        validateXml(xml);
        jaxbObject = getXmlObjectFromXmlFile(xml, getJaxbObjectClass());
    }

    protected void identifyXsdVersion(File xml){
    }

    protected void validateXml(File xml) {
        JaxbUtils.validateXML(XSDSchemaFinder.findSchema(getJaxbObjectClass()), xml);
    }

    protected Object getXmlObjectFromXmlFile(File xml, Class tClass) {
        return JaxbUtils.deserialize(XSDSchemaFinder.findSchema(tClass), xml, tClass);
    }

    public void adapt(){
        adaptModelObjectWithJaxbObject(modelObject, jaxbObject);
    }

    /**
     * Drives both schema lookup and deserialization, and it is called during construction.
     */
    protected abstract Class getJaxbObjectClass();

    protected abstract void adaptModelObjectWithJaxbObject(Object modelObject, Object jaxbObject);

    public Object getJAXBObject() {
        return jaxbObject;
    }

    public Object getModelObject() {
        return modelObject;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}

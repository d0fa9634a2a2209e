package com.quasara.peb.XmlElements;

/**
 * Interface to represent all BIM objects, allows mapping by name and id to PEB.
 */
public interface IXmlDefaultElement {
    String getName();

    String getId();

    /**
     * Only the name can be set; the id has no setter.
     */
    void setName(String value);
}

/*
 * Holds one address part of a geolist candidate as a Jackson-bound pair of identifier and name.
 * The empty subclasses share these accessors and differ only by type, which tells the parts apart.
 */
package com.quasara.peb.logic.external.service.icar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One address component of a geolist candidate: its ICAR identifier and its name. Other fields of
 * the service answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class GeolistItem {

    private String ident;
    private String name;

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

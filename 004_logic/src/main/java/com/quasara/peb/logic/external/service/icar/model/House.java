package com.quasara.peb.logic.external.service.icar.model;

/**
 * The house (building number) of a candidate.
 */
public class House extends GeolistItem {
}

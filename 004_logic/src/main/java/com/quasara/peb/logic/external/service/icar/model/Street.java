package com.quasara.peb.logic.external.service.icar.model;

/**
 * The street of a candidate.
 */
public class Street extends GeolistItem {
}

package com.quasara.peb.logic.external.service.icar.model;

/**
 * The municipality (commune) of a candidate.
 */
public class City extends GeolistItem {
}

package com.quasara.peb.logic.external.service.icar.model;

/**
 * The postal zone of a candidate: the postal code as ident and the locality as name.
 */
public class Zone extends GeolistItem {
}

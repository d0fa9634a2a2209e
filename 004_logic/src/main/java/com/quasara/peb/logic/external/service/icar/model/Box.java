package com.quasara.peb.logic.external.service.icar.model;

/**
 * The box (mailbox) of a candidate.
 */
public class Box extends GeolistItem {
}

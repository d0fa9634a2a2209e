/*
 * Binds the geolist answer's candidate list through Jackson and ignores unknown fields.
 */
package com.quasara.peb.logic.external.service.icar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the geolist service: the address candidates matching the query. Other fields of the
 * answer are ignored; a missing candidate list reads as empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeolistResponse {

    private List<Candidate> candidates = new ArrayList<>();

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<Candidate> candidates) {
        // A null argument, such as an explicit JSON null, is replaced by a fresh empty list.
        // Because the field also starts as an empty list, getCandidates never returns null.
        this.candidates = candidates == null ? new ArrayList<>() : candidates;
    }
}

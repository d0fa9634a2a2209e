/*
 * Checked exception for address lookups whose getMessage returns either a caller-given text or a
 * localized "icar.exception" template filled with location and info.
 */
package com.quasara.peb.logic.external.service.icar;

import com.quasara.peb.logic.external.service.icar.model.Candidate;
import com.quasara.peb.util.Messages;

import java.util.List;

public class ICarException extends Exception {

    private String location;
    private String info;
    private final String directMessage;

    /**
     * The candidate list only reaches the superclass message, which the getMessage override does
     * not return.
     */
    public ICarException(final List<Candidate> geoListResults, final String location, final String info) {
        super("Invalid geoListResults output:" + geoListResults + location + info);
        this.location = location;
        this.info = info;
        this.directMessage = null;
    }

    public ICarException(final String message, final Throwable cause) {
        super(message, cause);
        this.directMessage = null;
    }

    public ICarException(final String directMessage) {
        super(directMessage);
        this.directMessage = directMessage;
    }

    @Override
    public String getMessage() {
        // Only the single-string constructor sets directMessage, so only that form returns its
        // text directly.
        return directMessage != null ? directMessage : Messages.getString("icar.exception", location, info);
    }
}

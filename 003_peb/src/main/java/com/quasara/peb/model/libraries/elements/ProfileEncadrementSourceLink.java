/*
 * Pairs an origin with an id for a profile encadrement; both are set once by the constructor, have
 * no setters and are not checked for null.
 */
package com.quasara.peb.model.libraries.elements;

public class ProfileEncadrementSourceLink {

    private ProfileEncadrementOrigin origin;
    private Long id;

    public ProfileEncadrementSourceLink(ProfileEncadrementOrigin origin, Long id) {
        this.origin = origin;
        this.id = id;
    }

    public ProfileEncadrementOrigin getOrigin() {
        return origin;
    }

    public Long getId() {
        return id;
    }

}

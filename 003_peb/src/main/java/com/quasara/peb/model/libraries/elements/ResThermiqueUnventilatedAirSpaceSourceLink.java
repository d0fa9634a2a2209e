/*
 * Pairs an unventilated air space thermal resistance with its origin and id; both are set once by
 * the constructor, have no setters and are not checked for null.
 */
package com.quasara.peb.model.libraries.elements;

public class ResThermiqueUnventilatedAirSpaceSourceLink {

    private ResThermiqueUnventilatedAirSpaceOrigin origin;
    private Long id;

    public ResThermiqueUnventilatedAirSpaceSourceLink(ResThermiqueUnventilatedAirSpaceOrigin origin, Long id) {
        this.origin = origin;
        this.id = id;
    }

    public ResThermiqueUnventilatedAirSpaceOrigin getOrigin() {
        return origin;
    }

    public Long getId() {
        return id;
    }

}

/*
 * Maps a participant's roles, by their string key, to one of four identifiers of type "UUID". It
 * takes Roles rather than attributes, so IdentifierMapper holds it in a separate field from the
 * key provider.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.projectfileexport.rbc.mypermit.Identifier;

public class IdentifierKeyRole {


    public Identifier get(Roles roles) {
        if(roles == null)
            return null;

        // Several keys share one identifier: the four keys in the first group all return the same
        // string, and so do the two architect keys. A key that matches no case leaves the switch
        // and returns null.
        switch (roles.getKey()){
            case "DEMANDEUR_PU":
            case "AUTEUR_STUDY_FAIS":
            case "ENTREPRENEUR":
            case "AUTHOR_CALCU":
                return new Identifier("70adad3f-d4d7-4edc-8e95-0747e9a9cb51", "UUID");
            case "ARCHITECTE_CHARGE_WORK":
            case "ARCHITECTE_RB":
                return new Identifier("0cc627f4-5359-4039-aef9-ab9fc9d002b4", "UUID");
            case "CONSEILLER_PEB":
                return new Identifier("95deaba3-bf04-46c2-a261-bd0fc8e93414", "UUID");
            case "DECLARANT_PEB":
                return new Identifier("d58ebf15-4898-4db6-a39b-94e814bd524f", "UUID");
        }
        return null;
    }
}

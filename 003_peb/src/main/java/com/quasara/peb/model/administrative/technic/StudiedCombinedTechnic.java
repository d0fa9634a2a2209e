/*
 * Adds nothing to StudiedTechnic, inheriting its behaviour unchanged.
 */
package com.quasara.peb.model.administrative.technic;

public class StudiedCombinedTechnic extends StudiedTechnic{

}

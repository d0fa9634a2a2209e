/*
 * Builds the proposition from the project holder: selected participants become intervenors and
 * every building becomes an export building. The holder's energetic data is cast directly to
 * Project, so any other type throws a ClassCastException.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.projectfileexport.rbc.mypermit.Proposition;

public class PropositionMapper {

    private IntervenorMapper intervenorMapper;
    private BuildingMapper buildingMapper;

    public PropositionMapper(IntervenorMapper intervenorMapper, BuildingMapper buildingMapper) {
        this.intervenorMapper = intervenorMapper;
        this.buildingMapper = buildingMapper;
    }

    public Proposition map(PebProjectHolder pebProjectHolder) {
        Proposition proposition = new Proposition();

        Project project = (Project)pebProjectHolder.getPebProject().getEnergeticData();

        EnergyStructureModel.getInstance().getProject();

        // Only participants whose roles key is exactly "CONSEILLER_PEB" are exported as
        // intervenors; if a project has none, no intervenors are added.
        for(Participant participant : project.getAdministration().getParticipants()){
            if(participant.getRolesKey().equals("CONSEILLER_PEB"))
                proposition.intervenors.add(intervenorMapper.map(participant));
        }

        // Buildings keep the project's order, and each one carries all of its functional zones as
        // units.
        for(Building building : project.getBuildings()) {
            proposition.buildings.add(buildingMapper.map(building));
        }

        return proposition;
    }
}

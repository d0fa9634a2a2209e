/*
 * Pairs one participant with the current project's work acts that are assigned to it, and offers
 * the participant as a single-item list.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Dossier_Tech;

import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.ArrayList;
import java.util.List;

public class ParticipantWorkEnterprise {

	private Participant participant;
	
	public ParticipantWorkEnterprise(Participant participant){
		this.participant = participant;
	}
	
	public Participant getParticipant() {
		return participant;
	}
	
	/**
	 * Filters the project's sorted work acts on each call, so the result keeps that sorted order.
	 */
	public List<ProjectWorkAct> getProjectWorkActs(){
		
		List<ProjectWorkAct> projectWorkActs = new ArrayList<ProjectWorkAct>();
		
		List<ProjectWorkAct> projectWorkActsSorted = EnergyStructureModel.getInstance().getProject().getProjectInformation().getProjectWorkActsSorted();
		for (ProjectWorkAct projectWorkAct : projectWorkActsSorted) {
			// Compares by reference, so only acts holding this exact Participant instance match.
			if (projectWorkAct.getParticipant()==participant){
				projectWorkActs.add(projectWorkAct);
			}
		}
		
		return projectWorkActs;
	}
	
	public List<Participant> getParticipantList(){
		List<Participant> participantList = new ArrayList<Participant>();
		participantList.add(participant);
		return participantList;
	}	
}

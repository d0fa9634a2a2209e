/*
 * Builds, through one shared instance, the list of document elements shown for a model element.
 * getDocumentElementList asks DocumentService for the element's filtered documents. When
 * per-participant documents are both visible in the service and enabled on the current project, a
 * Project gets each declarant participant's documents added and the whole list sorted by name.
 * Other containers are instead filtered with the participant document keys.
 */
package com.quasara.peb.model.administrative.document;

import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class DocumentListModel {
	EnergyStructureModel model = EnergyStructureModel.getInstance();
	private static DocumentListModel instance = new DocumentListModel();


	protected Object entity;

	public static DocumentListModel getInstance() {
		return instance;
	}

	/**
	 * Outside the Project case the element is cast to DocumentElementsContainer, so any other
	 * element type throws ClassCastException.
	 */
	public List<DocumentElements> getDocumentElementList(AbstractElement abstractElement) {
		DocumentService documentService =DocumentService.getInstance();
		List<DocumentElements>toReturn;
		// If either switch is off, the plain filtered list is returned and no participant keys are
		// involved.
		if (!DocumentService.getInstance().documentPerParticipantAttributeVisible() || !EnergyStructureModel.getInstance().getProject().getAttributeBooleanValue(ElementAttributesExtend.DOCUMENT_GENERATION_PAR_DECLARANT)) {
			toReturn=documentService.getFilteredDocumentElementList(((com.quasara.peb.model.core.DocumentElementsContainer) abstractElement).getDocumentElementsList(),(com.quasara.peb.model.core.DocumentElementsContainer) abstractElement);
		}else {
			// The same two keys select per-declarant documents for a project and are passed to the
			// filter for other containers.
			List<String> participantDocumentKeys = Arrays.asList("NOTIFICATION_START","DECLARATION_PEB_UN_UAN_URL" );

			if (abstractElement instanceof Project project) {
				toReturn=documentService.getFilteredDocumentElementList(project.getDocumentElementsList(),project);
				// add documents List for participants
				toReturn.addAll(ParticipantService.getInstance().getRBCDeclarantParticipantList(abstractElement).stream().map(participant -> documentService.getDocumentsForDeclarant(project, participant,participantDocumentKeys)).filter(participantDocuments -> !participantDocuments.isEmpty()).flatMap(Collection::stream).collect(Collectors.toList()));
				// Sorting after the append mixes declarant documents in with the project's own by
				// name; a null name would throw here.
				toReturn.sort(Comparator.comparing(AbstractElement::getName));
			} else {
				toReturn=documentService.getFilteredDocumentElementList(((com.quasara.peb.model.core.DocumentElementsContainer) abstractElement).getDocumentElementsList(),(com.quasara.peb.model.core.DocumentElementsContainer) abstractElement,participantDocumentKeys);
			}
		}
		return toReturn;
	}
	//Getters and setters
	public EnergyStructureModel getModel() {
		return model;
	}
	public void setModel(EnergyStructureModel model) {
		this.model = model;
	}
}

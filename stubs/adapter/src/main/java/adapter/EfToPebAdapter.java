// Stand-in for the outside adapter that copies feasibility-study results onto the model: only the members this program calls.
package adapter;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;

import ef.peb.StudiedTechnics;

import java.util.List;
import java.util.Objects;

/**
 * Copies the results of a feasibility study onto the studied technics of a document. Each result
 * goes to the document's technic of the same type (a combined technic: of the same name); a
 * technic the document lacks is added. Values are marked as imported from XML; values absent from
 * the file leave the model unchanged.
 */
public final class EfToPebAdapter {

	private static final String TYPE_PREFIX = "FEASIBILITY_STUDY_TEC_TYPE_";

	private EfToPebAdapter() {
	}

	public static void adapt(DocumentElements documentElements, StudiedTechnics studiedTechnics) {
		for (ef.peb.StudiedTechnic result : studiedTechnics.getStudiedTechnic()) {
			// An unknown type name is an invalid file: valueOf throws IllegalArgumentException.
			ElementAttributesExtend type = ElementAttributesExtend.valueOf(TYPE_PREFIX + result.getType());
			StudiedTechnic technic = type == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_COMBINED
					? findOrAddCombined(documentElements, result.getName()) : findOrAdd(documentElements, type);
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED, result.isStudied());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE, result.isIntegrable());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2, result.getAnnualCO2Saving());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE, result.getAnnualPrimaryEnergySaving());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE, result.getSimplePaybackTime());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT, result.isKept());
			set(technic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_JUSTIFICATION, result.getJustification());
		}
	}

	private static StudiedTechnic findOrAdd(DocumentElements documentElements, IElementAttributes type) {
		for (StudiedTechnic technic : documentElements.getStudiedTechnics()) {
			if (technic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributesExtend.class) == type) {
				return technic;
			}
		}
		StudiedTechnic technic = new StudiedTechnic();
		technic.setAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, type, Source.XML_IMPORT);
		documentElements.addStudiedTechnic(technic);
		return technic;
	}

	private static StudiedTechnic findOrAddCombined(DocumentElements documentElements, String name) {
		List<StudiedCombinedTechnic> combinedTechnics = documentElements.getStudiedCombinedTechnics();
		for (StudiedCombinedTechnic technic : combinedTechnics) {
			if (Objects.equals(technic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME, String.class), name)) {
				return technic;
			}
		}
		StudiedCombinedTechnic technic = new StudiedCombinedTechnic();
		technic.setAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_COMBINED, Source.XML_IMPORT);
		technic.setAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME, name, Source.XML_IMPORT);
		documentElements.addStudiedCombinedTechnic(technic);
		return technic;
	}

	private static void set(StudiedTechnic technic, IElementAttributes attribute, Object value) {
		if (value != null) {
			technic.setAttributeValue(attribute, value, Source.XML_IMPORT);
		}
	}
}

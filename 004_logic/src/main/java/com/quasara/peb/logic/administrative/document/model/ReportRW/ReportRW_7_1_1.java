/*
 * Describes one ventilation zone. It exposes the zone's ventilation type, a checked or unchecked
 * image for heat recovery, and two lists of space rows split between non-residential and
 * residential spaces. The exigence result structure is taken from the current project when the
 * object is created, and both space lists use it to find each space's requirement result. Spaces
 * are sorted by SpacesHandler, and those without a result are left out.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.ImgService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_7_1_1 {

	private VentilationZone ventilationZone;

	private List<ReportRW_7_1_1_1> reportRW_7_1_1_1s = new ArrayList<>();

	/**
	 * Read from the current project when the object is created; every later call uses this same
	 * reference.
	 */
	private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
			.getExigenceResultStructure();

	private String name;

	public ReportRW_7_1_1(VentilationZone ventilationZone) {
		this.ventilationZone = ventilationZone;
	}

	public String getName() {
		return ventilationZone.getName();
	}

	public String getVentilationType() {
		// Only the first ventilation system is read. A zone with no system gives an empty string,
		// and a system without a ventilation type gives "?".
		if (ventilationZone.getVentilationSystems() != null && !ventilationZone.getVentilationSystems().isEmpty()) {
			IElementAttributes venElementAttributes = (IElementAttributes) (ventilationZone.getVentilationSystems()
					.get(0)).getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			if (venElementAttributes != null) {
				return venElementAttributes.getAttribLabel();
			} else {
				return "?";
			}
		}
		return "";
	}

	public boolean isHasVentilationZone() {
		// False when the functional zone's structure view mode is short.
		return !ventilationZone.getFunctionalZone().getStructureViewMode().isShort();
	}

	public List<ReportRW_7_1_1_1> getReportRW_7_1_1_1s_Display_NR() {
		reportRW_7_1_1_1s = new ArrayList<>();

		for (Space space : SpacesHandler.sortSpaces(ventilationZone.getSpaces())) {
			// Spaces without an exigence result are skipped here, just as in the residential list.
			if (resultStructure.getExigenceResult(space) != null) {
				// A space enters this list when it is not residential, or when it is residential
				// but must be treated as non-residential. getReportRW_7_1_1_1s_Display_R takes
				// exactly the remaining case, so each space that has a result appears in exactly
				// one of the two lists.
				if (!space.isResidential()
						|| (space.isResidential() && space.shouldBeTreatedAsNonResidentialSpace())) {
					reportRW_7_1_1_1s.add(new ReportRW_7_1_1_1(resultStructure.getExigenceResult(space)));
				}
			}
		}
		return reportRW_7_1_1_1s;
	}

	public List<ReportRW_7_1_1_1> getReportRW_7_1_1_1s_Display_R() {
		reportRW_7_1_1_1s = new ArrayList<>();

		for (Space space : SpacesHandler.sortSpaces(ventilationZone.getSpaces())) {
			if (resultStructure.getExigenceResult(space) != null) {
				if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
					reportRW_7_1_1_1s.add(new ReportRW_7_1_1_1(resultStructure.getExigenceResult(space)));
				}
			}
		}
		return reportRW_7_1_1_1s;
	}

	public Boolean getIsResidencial() {
		return ventilationZone.isResidential();
	}

	public Object getVentilationRecuperationImg() {
		// When the E_ETECH_VENTILATION_SYSTEM requirement applies, only the technical installation
		// subsystems decide the image, and the zone's ventilation systems are not consulted at
		// all.
		if (ventilationZone.getFunctionalZone().getExigence(Exigence.E_ETECH_VENTILATION_SYSTEM).isApplicable()) {
			// checked when a technical ventilation subsystem is central mechanical with preheating
			if (ventilationZone.getFunctionalZone().getInstallationsTechnic().isInstallationTechVentilationNode()) {
				InstallationTechnicVentilation installationTechnicVentilation = ventilationZone
						.getFunctionalZone().getInstallationsTechnic()
						.getInstallationTech(InstallationTechnicVentilation.class);
				// The first subsystem that has both flags set returns at once. If none matches,
				// control falls through to the unchecked image.
				if (!installationTechnicVentilation.getET_SubSystems().isEmpty()) {
					for (ET_InstallationVentilation et_installationVentilation : installationTechnicVentilation
							.getET_SubSystems()) {
						if (et_installationVentilation.getAttributeBooleanValue(
								ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION)
								&& et_installationVentilation.getAttributeBooleanValue(
										ElementAttributesExtend.VENTILATION_WITH_PREHEATED)) {
							return ImgService.getInstance().getCheckedImg();
						}
					}
				}
			}
		}
		// otherwise check the zone's first ventilation system
		else if (!ventilationZone.getVentilationSystems().isEmpty() && ventilationZone.getVentilationSystems().get(0)
				.isVentilationRecuperation()) {
			return ImgService.getInstance().getCheckedImg();
		}
		// Reached when neither path finds a match, including when the technical ventilation node
		// is absent or has no subsystems.
		return ImgService.getInstance().getUnCheckedImg();
	}
	
	/**
	 * True only for the construction type name BUILDING_NEW_RW. A building without a construction
	 * type gives false.
	 */
	public boolean getNewBuilding() {
		return AbstractElementUtil.getConstructionTypeValue(this.ventilationZone.getBuilding()) != null
				&& AbstractElementUtil.getConstructionTypeValue(this.ventilationZone.getBuilding()).getName()
				.equals("BUILDING_NEW_RW");
	}
}

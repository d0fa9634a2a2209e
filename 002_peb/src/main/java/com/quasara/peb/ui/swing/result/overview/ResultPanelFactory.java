/*
 * Chooses, for an element and an optional editor context, the result panels that the overview
 * stacks: a top panel, an additional top panel, a bottom panel and an additional bottom panel. One
 * shared instance is created eagerly and holds no state, so each call builds new panels. Every
 * method except getDownPanel returns null when no panel applies, and the overview then skips that
 * slot.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicPanelServices;
import com.quasara.peb.ui.swing.result.tableadapter.EtechSegmentSimpleTableAdapter;

public class ResultPanelFactory {
	// Factory is a singleton.
	private static ResultPanelFactory instance = new ResultPanelFactory();

	public static ResultPanelFactory getInstance() {
		return instance;
	}

	private ResultPanelFactory() {

	}

	public BasicForm getTopPanel(AbstractElement element, EditorContext ctxt) {
		
	  FunctionalZone functionalZone = null;
	  
		// A functional zone taken from the editor context wins over one found from the element's
		// own context holders.
		if (ctxt != null)
			functionalZone = ctxt
					.getContextParent(FunctionalZone.class);

		if (functionalZone == null && element != null) {
			functionalZone = element
					.getOneContextHolder(FunctionalZone.class);
		}

		if (functionalZone != null) {
			return new FunctionalZoneResultPanel(functionalZone);
		}

		// A VolumeK that is not inside a functional zone gets the multi-zone panel; any other
		// element without a zone gets no top panel.
		if (element instanceof VolumeK) {
			return new FunctionalZonesResultPanel(element);
		}

		return null;
	}

	public BasicForm getAdditionalTopPanel(AbstractElement element) {

		// Reads the project from EnergyStructureModel; a missing project or report structure means
		// no additional top panel.
		Project project = EnergyStructureModel.getInstance().getProject();

		if (project == null) {
			return null;
		}

		ReportStructure reportStructure = project.getReportStructure();

		if (reportStructure != null) {

			AbstractElementReport elementReport = reportStructure
					.getAbstractElementReport(element);

			// The element's report decides whether the condensed view shows an additional top
			// panel.
			if (elementReport != null
					&& elementReport.showAdditionalPanelTopForCondensedView()) {
				return new GenericResultPanelTop(element, true);
			}

		}

		return null;
	}

	public BasicForm getDownPanel(AbstractElement element) {

		// The checks run in order, so a FunctionalZone or VolumeK never reaches the multi-zone
		// branch; an element with no match falls back to a calculation result panel, so this
		// method never returns null.
		if (element instanceof FunctionalZone) {
			return new CalculationResultDownPanel(element);
		}

		if (element instanceof VolumeK) {
			return new CalculationResultDownPanel(element);
		}

		if (element instanceof ET_SubSystem) {
			return new ExigenceResultDownPanel((ET_SubSystem) element);
		}

		if (!AbstractElementUtil.getAllElement(element, FunctionalZone.class)
				.isEmpty()) {
			return new FunctionalZonesResultPanel(element);
		}

		return new CalculationResultDownPanel(element);
	}

	public BasicForm getAdditionalDownPanel(AbstractElement element) {

		// Only an ECS installation whose circulation attribute is true gets an extra panel, built
		// from its circulation exigence with a simple segment table adapter.
		if (element instanceof ET_InstallationECS
				&& element.getAttributeBooleanValue(
						ElementAttributes.CONDUITE_CIRCULATION_PRESENTE)) {

			InstallationTechnicPanelServices service = InstallationTechnicPanelServices
					.getInstance();

			return service.exigenceTechSegmentPanel(
					service.getET_CircExigence((ET_InstallationECS) element),
					new EtechSegmentSimpleTableAdapter());
		}

		return null;

	}
}

package com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiComparator;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides the wall data of a functional zone for the report.
 */
public class ParoiVersionRI {

	private FunctionalZone fz;
	/**
	 * The project is read from the shared model when this object is built.
	 */
	private Project project = EnergyStructureModel.getInstance().getProject();

	public ParoiVersionRI(FunctionalZone fz) {
		this.fz = fz;
	}

	/**
	 * liste of walls of the specified type for the current functionalzone
	 * 
	 * @param typeOf name of the wall type
	 * @return the walls, empty if none
	 */
	public List<TableListParoi> getParoiListView(String typeOf) {
		List<TableListParoi> paroiReportList = new ArrayList<>();
		// Sorting a copy leaves the collection from getAllElement unchanged.
		List<Paroi> parois = new ArrayList<>(AbstractElementUtil.getAllElement(fz, Paroi.class));
		Collections.sort(parois, new ParoiComparator());
		for (Paroi paroi : parois) {
			// typeOf must be an exact TypeOf constant name. valueOf throws
			// IllegalArgumentException otherwise, but only once there is at least one wall to
			// test.
			if (paroi.getTypeOf() == ParoiType.TypeOf.valueOf(typeOf)) {
				// Containers are skipped, and only walls with an exigence are listed.
				if (!(paroi instanceof IParoiContainer) && paroi.hasExigence()) {
					paroiReportList.add(new TableListParoi(paroi));
				}
			}
		}
		return paroiReportList;
	}

	/**
	 * list of reports of walls For this FunctionnalZone and walls of the same ParoiType contained in another FunctionnalZone of the connected
	 * items.
	 * 
	 * @param typeOf name of the wall type
	 * @return the reports, empty if none
	 */
	public List<LayerParoiReport> getParoiLayerReports(String typeOf) {
		List<LayerParoiReport> paroiTechnoReports = new ArrayList<>();
		List<Paroi> paroisOfElement = new ArrayList<>(AbstractElementUtil.getAllElement(fz, Paroi.class));
		Collections.sort(paroisOfElement, new ParoiComparator());
		for (Paroi paroi : paroisOfElement) {
			if (paroi.getTypeOf() == ParoiType.TypeOf.valueOf(typeOf)) {
				// The first pass takes this zone's ungrouped walls in sorted order. The second
				// pass scans the whole building for groups, which are appended unsorted after
				// them.
				if (paroi.getParoiTypeGroup() == null && paroi.hasExigence()) {
					paroiTechnoReports.add(new LayerParoiReport(paroi));
				}
			}
		}
		List<Paroi> groupedParois = new ArrayList<>(AbstractElementUtil.getAllElement(fz.getBuilding(), Paroi.class));
		for (Paroi groupedParoi : groupedParois) {
			if (groupedParoi.getTypeOf() == ParoiType.TypeOf.valueOf(typeOf)) {
				if (groupedParoi instanceof IParoiContainer) {
					for (Paroi paroi : ((IParoiContainer) groupedParoi).getParois()) {
						if (paroi.getFunctionalZone() == fz && paroi.hasExigence()) {
							paroiTechnoReports.add(new LayerParoiReport(groupedParoi, fz));
							// The break stops the same group from being added once per matching
							// member.
							break;
						}
					}
				}
			}
		}
		return paroiTechnoReports;
	}

	public InputStream getParoiImg(String typeOf) {
		return DocumentToolsUtil.getParoiImg(ParoiType.TypeOf.valueOf(typeOf));
	}

	/**
	 * Returns the {@link FunctionalZone} associated.
	 * 
	 * @return the functional zone
	 */
	public FunctionalZone getFunctionalZone() {
		return fz;
	}
	/**
	 * Average Uw of the windows: the U_WINDOW value if applicable, otherwise the
	 * U_WINDOW_RL value, otherwise null.
	 */
	public String getUwMoyen() {
		// U_WINDOW takes precedence over U_WINDOW_RL. The value is shown with two decimals, and
		// "-" is shown when the value is null.
		U_WINDOW uWindow = (U_WINDOW) fz
				.getExigence(Exigence.U_WINDOW);
		if (uWindow != null && uWindow.isApplicable()) {
			return Utils.formatDouble(uWindow.getCurrentValue(), 2, "-");
		}
		U_WINDOW_RL uWindowRL = (U_WINDOW_RL) fz
				.getExigence(Exigence.U_WINDOW_RL);
		if (uWindowRL != null && uWindowRL.isApplicable()) {
			return Utils.formatDouble(uWindowRL.getCurrentValue(), 2, "-");
		}
		return null;
	}
}

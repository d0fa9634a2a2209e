package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;

public class ReportIndex {
	
	private List<ReportRW> reportRWs = new ArrayList<>();

	public ReportIndex() {
	}
	
	/**
	 * Each call rebuilds the list with one ReportRW for the current project and returns it.
	 */
	public List<ReportRW> getReportRWs() {
		reportRWs = new ArrayList<>();
		reportRWs.add(new ReportRW(EnergyStructureModel.getInstance().getProject()));
		return reportRWs;
	}

}

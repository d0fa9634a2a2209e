package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;

public class ReportIndex {
	
	private List<ReportRW> reportRWs = new ArrayList<>();

	public ReportIndex() {
	}
	
	/**
	 * Each call appends another ReportRW for the current project to the same list and returns that
	 * list.
	 */
	public List<ReportRW> getReportRWs() {
		reportRWs.add(new ReportRW(EnergyStructureModel.getInstance().getProject()));
		return reportRWs;
	}

}

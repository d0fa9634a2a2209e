/*
 * Builds the three-row V50 table for a functional zone. The first row is a heading taken from the
 * "optim.domain.etancheite" message with an empty second cell, followed by rows for the zone's
 * MESURE_DEBIT_FUITE_PRESENT and V_50_TEST attributes. The constructor computes the rows once and
 * getValue50InfoList returns that stored list, while getV50Infos builds a new list on every call.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class V50Report {

	protected FunctionalZone functionalZone;
	protected String titleReport;
	protected List<TableRowReport> Value50InfoList;
	protected boolean isIntermediateReportAfter2015;

	/**
	 * Defaults to a non-intermediate report.
	 */
	public V50Report(FunctionalZone functionalZone) {
		this(functionalZone, false);
	}

	public V50Report(FunctionalZone functionalZone, boolean isIntermediateReportAfter2015) {
		this.functionalZone = functionalZone;
		this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
		this.titleReport = Messages.getString("SystemReport.V50.Title");
		// This call must come after the zone and flag are assigned, because getV50Infos reads
		// both.
		this.Value50InfoList = getV50Infos();
	}

	/**
	 * @return the titleReport
	 */
	public String getTitleReport() {
		return titleReport;
	}

	/**
	 * @return the Value50InfoList
	 */
	public List<TableRowReport> getValue50InfoList() {
		return Value50InfoList;
	}

	/**
	 * @return List<TableRowReport>
	 */
	public List<TableRowReport> getV50Infos() {
		List<TableRowReport> V50TableInfo = new ArrayList();
		V50TableInfo.add(new TableRowReport(Messages.getString("optim.domain.etancheite"), ""));
		V50TableInfo.add(new TableRowReport(functionalZone, ElementAttributes.MESURE_DEBIT_FUITE_PRESENT,
				isIntermediateReportAfter2015));
		V50TableInfo.add(new TableRowReport(functionalZone, ElementAttributes.V_50_TEST, isIntermediateReportAfter2015));
		return V50TableInfo;
	}
}

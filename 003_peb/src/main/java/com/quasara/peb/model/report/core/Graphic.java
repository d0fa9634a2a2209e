/*
 * Holder filled by its setters with a chart and the data behind it: the results drawn, their
 * shared SI unit and an optional title; every field is null until set, and the setters store the
 * given objects as they are.
 */
package com.quasara.peb.model.report.core;

import java.util.List;

import org.jfree.chart.JFreeChart;

/**
 * One chart of a result table: the results drawn on it (all in the same unit), that unit, its
 * title (set only when it shows a single result) and the chart itself.
 */
public class Graphic {

	private List<CalculationResult> calculationResultList;

	private String unitSI;

	private String title;

	private JFreeChart chart;

	public List<CalculationResult> getCalculationResultList() {
		return calculationResultList;
	}

	public void setCalculationResultList(List<CalculationResult> calculationResultList) {
		this.calculationResultList = calculationResultList;
	}

	public String getUnitSI() {
		return unitSI;
	}

	public void setUnitSI(String unitSI) {
		this.unitSI = unitSI;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
}

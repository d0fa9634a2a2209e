package com.quasara.peb.model.report;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ReportStructure class contains all the reports (AbstractElementReport) 
 * and associate them to an abstract element in a map.
 * 
 */
public class ReportStructure implements Cloneable
{
	/**
	 * The protected map containing all reports
	 */
	protected Map<AbstractElement, AbstractElementReport> abstractElementReportMap;

	/**
	 * Default constructor, it creates the report map
	 */
	public ReportStructure()
	{
		// Keys are compared with the element's equals and hashCode, so each element holds at most
		// one report.
		abstractElementReportMap = new HashMap<AbstractElement, AbstractElementReport>();
	}

	/**
	 * To copy the report structure
	 * 
	 * @return the report structure copy
	 * @throws CloneNotSupportedException for unsupported cloning operation
	 */
	@Override
	public ReportStructure clone() throws CloneNotSupportedException 
	{
		ReportStructure reportStructure = (ReportStructure) super.clone();
	    // The map itself is copied, but the elements and reports in it are shared with the
	    // original.
	    reportStructure.abstractElementReportMap = (Map<AbstractElement, AbstractElementReport>) ((HashMap<AbstractElement, AbstractElementReport>) abstractElementReportMap).clone();
	    return reportStructure;
	}    

	/**
	 * Get the AbstractElementReport associated the abstractElement in parameter
	 * 
	 * @param abstractElement the key to the abstract element reports
	 * @return the unique AbstractElementReport associated to this abstract element
	 */
	public AbstractElementReport getAbstractElementReport(AbstractElement abstractElement)
	{
		return abstractElementReportMap.get(abstractElement);
	}

	/**
	 * Put the abstractElementReport in the report structure
	 * 
	 * @param abstractElement the key to the abstract element reports
	 * @param abstractElementReport the abstractElementReport to insert in the report structure
	 * @return the report previously associated to this abstract element, or null
	 */
	public AbstractElementReport putAbstractElementReport(AbstractElement abstractElement, AbstractElementReport abstractElementReport)
	{
        // Putting an element that is already present replaces its report.
        return abstractElementReportMap.put(abstractElement, abstractElementReport);
	}

	/**
	 * Get the full set of abstract elements contained in the report structure
	 * 
	 * @return the full set of abstract elements
	 */
	public List<AbstractElement> getAllAbstractElements()
	{
		// Returns a new list on each call. Its order follows the HashMap and is not defined.
		return new ArrayList<AbstractElement>(abstractElementReportMap.keySet());
	}

}

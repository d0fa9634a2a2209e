/*
 * Holds a dated chain of regulation periods for three families (VL, RW and RBC entries). Each
 * entry starts on its own day, month and year and ends, exclusively, at the start of the entry it
 * names as next; the last entry of each family has no next and stays open-ended. Static helpers
 * read the current project from EnergyStructureModel to choose which family's period attribute and
 * permit date apply, find the period containing a date, and write that period over the stored one.
 * Other helpers compare today or given dates against these bounds, build message keys from strings
 * only RW entries carry, and derive a validity date.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.util.Messages;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Constants are declared newest first because each constructor call passes its successor, and an
 * enum constant may not refer to one declared after it; a new period goes above its predecessor,
 * whose next must then point to it.
 */
public enum PermisRequestDateUtil {

	VL25(ElementAttributes.VL_REGULATION_PERIODE_25,1,1,2027, null),
	VL24(ElementAttributes.VL_REGULATION_PERIODE_24,1,1,2026, VL25),
	VL23(ElementAttributes.VL_REGULATION_PERIODE_23,1,1,2025, VL24),
	VL22(ElementAttributes.VL_REGULATION_PERIODE_22,1,1,2024, VL23),
	VL21(ElementAttributes.VL_REGULATION_PERIODE_21,1,1,2023, VL22),
	/**
	 * VL20 starts on 2 January 2022, one day after VL19, so getPeriode maps only 1 January 2022 to
	 * VL19.
	 */
	VL20(ElementAttributes.VL_REGULATION_PERIODE_20,2,1,2022, VL21),
	VL19(ElementAttributes.VL_REGULATION_PERIODE_19,1,1,2022, VL20),
	VL18(ElementAttributes.VL_REGULATION_PERIODE_18,1,1,2021, VL19),
	VL17(ElementAttributes.VL_REGULATION_PERIODE_17,1,1,2020, VL18),
	VL16(ElementAttributes.VL_REGULATION_PERIODE_16,7,9,2019, VL17),
	VL15(ElementAttributes.VL_REGULATION_PERIODE_15,1,7,2019, VL16),
	VL14(ElementAttributes.VL_REGULATION_PERIODE_14,1,1,2019, VL15),
	VL13(ElementAttributes.VL_REGULATION_PERIODE_13,1,7,2018, VL14),
	VL12(ElementAttributes.VL_REGULATION_PERIODE_12,1,1,2018, VL13),
	VL11(ElementAttributes.VL_REGULATION_PERIODE_11,1,7,2017, VL12),
	VL10(ElementAttributes.VL_REGULATION_PERIODE_10,1,3,2017, VL11),
	VL9(ElementAttributes.VL_REGULATION_PERIODE_09,1,1,2017, VL10),
	VL8(ElementAttributes.VL_REGULATION_PERIODE_08,16,4,2016, VL9),
	VL7(ElementAttributes.VL_REGULATION_PERIODE_07,1,1,2016, VL8),
	VL6(ElementAttributes.VL_REGULATION_PERIODE_06,1,1,2015, VL7),
	VL5(ElementAttributes.VL_REGULATION_PERIODE_05,1,6,2014, VL6),
	VL4(ElementAttributes.VL_REGULATION_PERIODE_04,1,1,2014, VL5),
	VL3(ElementAttributes.VL_REGULATION_PERIODE_03,1,11,2013, VL4),
	VL2(ElementAttributes.VL_REGULATION_PERIODE_02,1,1,2013, VL3),
	VL1(ElementAttributes.VL_REGULATION_PERIODE_01,1,1,2012, VL2),
	/**
	 * RW entries pass three extra strings that getProcedure, getMethod and getRequirement append
	 * to message-key prefixes; VL and RBC entries leave them null.
	 */
	RW13(ElementAttributes.RW_REGULATION_PERIODE_13,1,1,2026, null, "AGW_PEB_recast_2015", "2026", "Ew45_Es85_K35_NC_EMob"),
	RW12(ElementAttributes.RW_REGULATION_PERIODE_12,11,3,2021, RW13, "AGW_PEB_recast_2015", "2021", "Ew45_Es85_K35_NC_EMob"),
	RW11(ElementAttributes.RW_REGULATION_PERIODE_11,1,1,2021, RW12, "AGW_PEB_recast_2015", "2021", "Ew45_Es85_K35_NC"),
	RW10(ElementAttributes.RW_REGULATION_PERIODE_10,1,7,2019, RW11, "AGW_PEB_recast_2015", "2019", "Ew65_Es115_K35_NC"),
	RW9(ElementAttributes.RW_REGULATION_PERIODE_09,1,1,2019, RW10, "AGW_PEB_recast_2015", "2018", "Ew65_Es115_K35_NC"),
	RW8(ElementAttributes.RW_REGULATION_PERIODE_08,1,1,2018, RW9, "AGW_PEB_recast_2015", "2018", "Ew65_Es115_K35_NC"),
	RW7(ElementAttributes.RW_REGULATION_PERIODE_07,1,1,2017, RW8, "AGW_PEB_recast_2015", "2017", "Ew65_Es115_K35_NC"),
	RW6(ElementAttributes.RW_REGULATION_PERIODE_06,1,1,2016, RW7, "AGW_PEB_recast_2015", "2016", "Ew80_Es130_K35_NC"),
	RW5(ElementAttributes.RW_REGULATION_PERIODE_05,1,5,2015, RW6, "AGW_PEB_recast_2015", "2014", "Ew80_Es130_K35_NC"),
	RW4(ElementAttributes.RW_REGULATION_PERIODE_04,1,1,2014, RW5, "AGW_PEB_2010", "2014", "Ew80_Es130_K35_NC"),
	RW3(ElementAttributes.RW_REGULATION_PERIODE_03,1,6,2012, RW4, "AGW_PEB_2010", "2012", "Ew80_Es130_K45_NC"),
	RW2(ElementAttributes.RW_REGULATION_PERIODE_02,1,9,2011, RW3, "AGW_PEB_2010", "2010", "Ew80_Es130_K45"),
	RW1(ElementAttributes.RW_REGULATION_PERIODE_01,1,5,2010, RW2, "AGW_PEB_2010", "2010", "Ew100_Es170_K45"),
	RBC14(ElementAttributes.RBC_REGULATION_PERIODE_14,1,1,2026, null),
	RBC13(ElementAttributes.RBC_REGULATION_PERIODE_13,1,4,2024, RBC14),
	RBC12(ElementAttributes.RBC_REGULATION_PERIODE_12,1,1,2023, RBC13),
	RBC11(ElementAttributes.RBC_REGULATION_PERIODE_11,1,1,2022, RBC12),
	RBC10(ElementAttributes.RBC_REGULATION_PERIODE_10,1,1,2021, RBC11),
	RBC9(ElementAttributes.RBC_REGULATION_PERIODE_09,1,1,2019, RBC10),
	RBC8(ElementAttributes.RBC_REGULATION_PERIODE_08,1,1,2018, RBC9),
	RBC7(ElementAttributes.RBC_REGULATION_PERIODE_07,1,7,2017, RBC8),
	RBC6(ElementAttributes.RBC_REGULATION_PERIODE_06,1,1,2016, RBC7),
	RBC5(ElementAttributes.RBC_REGULATION_PERIODE_05,1,1,2015, RBC6),
	RBC4(ElementAttributes.RBC_REGULATION_PERIODE_04,1,1,2014, RBC5),
	RBC3(ElementAttributes.RBC_REGULATION_PERIODE_03,1,9,2012, RBC4),
	RBC2(ElementAttributes.RBC_REGULATION_PERIODE_02,2,7,2011, RBC3),
	RBC1(ElementAttributes.RBC_REGULATION_PERIODE_01,2,7,2008, RBC2);

	private static final Logger log = LogManager.getLogger(PermisRequestDateUtil.class);
	
	/**
	 * Option value identifying the period; every lookup compares it with ==, so it must be the
	 * same instance the project stores.
	 */
	private final IElementAttributes periode;
	private final int day;
	private final int month;
	private final int year;
	/**
	 * Successor in the same family; its start is this period's exclusive end, and null marks the
	 * open-ended last period.
	 */
	private final PermisRequestDateUtil next;
	private final String procedure;
	private final String method;
	private final String requirement;

	/**
	 * Used by VL and RBC entries, which carry no procedure, method or requirement strings.
	 */
	PermisRequestDateUtil(final IElementAttributes periode, final int day, final int month, final int year, final PermisRequestDateUtil next){
		this(periode, day, month, year, next, null, null, null);
	}
	
	PermisRequestDateUtil(final IElementAttributes periode, final int day, final int month, final int year, final PermisRequestDateUtil next, final String procedure, final String method, final String requirement){
		this.periode=periode;
		this.day=day;
		this.month=month;
		this.year=year;
		this.next=next;
		this.procedure=procedure;
		this.method=method;
		this.requirement=requirement;
	}
	
	/**
	 * 
	 * Makes sure the period selected according to permit date is not manually changed by user
	 * 
	 * @param project the project to correct
	 */
	public static void executePeriodCorrection(Project project) {
		// The attribute and the date come from the project held by EnergyStructureModel, while the
		// value is read and written on the given project, so both must be the same project. A date
		// earlier than every start still yields the family's first period, which then overwrites
		// the stored value.
		ProjectInformation projectInformation = project.getProjectInformation();
		IElementAttributes actualPeriod = projectInformation.getAttributeValue(getPermisRequestPeriodAttribute(), IElementAttributes.class);
		IElementAttributes expectedPeriod = getPeriode(getPermisRequestDate());
		// we skip period correction if it's not set
		if(expectedPeriod != null && actualPeriod != expectedPeriod) {
			projectInformation.setAttributeValue(getPermisRequestPeriodAttribute(), expectedPeriod);
		}
	}
	
	/**
	 * @return the start date of this period
	 */
	public Calendar getCalendarDate() {
		// Calendar months are 0-based, hence month-1: RW5 (1,5,2015) gives 1 May 2015 at local
		// midnight in the default time zone, matching the midnight produced by getToday.
		return new GregorianCalendar(year, month-1, day);
	}

	/**
	 * Scans all entries for the one whose periode is the stored period and returns its start; null
	 * when nothing is stored or the stored value matches no entry.
	 */
	public static Calendar getProjectPeriodStartDate(ProjectInformation projectInformation) {
		IElementAttributes request_date = projectInformation.getProjectRequestDate();
		if (request_date != null) {
			for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
				if(calendarDate.periode == request_date) {
					return calendarDate.getCalendarDate();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the successor's start as exclusive end; null also for the last period of a family,
	 * which callers treat as having no end.
	 */
	public static Calendar getProjectPeriodEndDate(ProjectInformation projectInformation) {
		IElementAttributes request_date = projectInformation.getProjectRequestDate();
		if (request_date!=null) {
			for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
				if(calendarDate.periode == request_date && calendarDate.next!=null) {
					return calendarDate.next.getCalendarDate();
				}
			}
		}
		return null;
	}

	/**
	 * @return true if the today's date is not in the range of the regulation period
	 */
	public static boolean isTodayOutsideRegulationPeriod() {
		// Requires a current project. Today counts as outside when it is before the start, or on
		// or after the end; for RW11, 11 March 2021 is already outside because RW12 starts that
		// day.
		ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();
		Date todayDate = getToday();
		if (getProjectPeriodStartDate(projectInformation) != null) {
			Date startDate = getProjectPeriodStartDate(projectInformation).getTime();
			if (todayDate.compareTo(startDate) < 0) {
				return true;
			}
		}
		if (getProjectPeriodEndDate(projectInformation) != null) {
			Date endDate = getProjectPeriodEndDate(projectInformation).getTime();
			return (todayDate.compareTo(endDate) >= 0);
		}
		return false;
	}

	public static boolean isPermitExpired() {
		ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();
		if (projectInformation.getApprovedRequestDataForBuilding() != null) {
			// Expiry is the approved date plus five years: approved 10 March 2019 expires 10 March
			// 2024, and the method returns true from that day on, since the comparison is <=
			// against today's midnight.
			Calendar approvedRequestExpiryDate = Calendar.getInstance();
			approvedRequestExpiryDate.setTime(projectInformation.getApprovedRequestDataForBuilding());
			approvedRequestExpiryDate.add(Calendar.YEAR, 5);
			Date approvedRequestDateForBuilding = approvedRequestExpiryDate.getTime();
			return (approvedRequestDateForBuilding.compareTo(getToday()) <= 0);
		}
		return false;
	}

	public static Date getToday() {
		// Truncates now to local midnight so comparisons with period starts, also built at
		// midnight, work by day.
		Calendar todayCalendar = new GregorianCalendar();
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		return todayCalendar.getTime();
	}

	/**
	 * @return true if today is on or before the start of RW5 (false if RW5 is before today)
	 */
	public static boolean isTodayBeforeMay2015() {
		// Uses >=, so 1 May 2015 itself still counts as before.
		Date may2015 = RW5.getCalendarDate().getTime();
		return (may2015.compareTo(getToday()) >= 0);
	}

	/**
	 * Only entries whose periode is among the options of the current family's attribute can match,
	 * so other families are skipped. Within a family the starts increase along the chain, so the
	 * half-open ranges don't overlap and at most one entry contains the date. For RW, 5 March 2021
	 * falls in RW11 [1 Jan 2021, 11 Mar 2021) and 11 March 2021 in RW12. A date before the first
	 * start falls back to getFirstPeriode.
	 */
	public static IElementAttributes getPeriode(Date startProjectDate) {
		if (startProjectDate!=null) {
			Calendar projectDate = Calendar.getInstance();
			projectDate.setTime(startProjectDate);
			ElementAttributes elementAttribute = getPermisRequestPeriodAttribute();
			List<ElementAttributes> list = elementAttribute.getOptions(ElementAttributes.class);
			for (ElementAttributes periode1 : list) {
				for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
					if (calendarDate.periode==periode1){
						Calendar start =  calendarDate.getCalendarDate();
						Calendar end = null;
						if(calendarDate.next!=null) {
							end = calendarDate.next.getCalendarDate();
						}
						if ((projectDate.equals(start) || projectDate.after(start)) && (end == null || projectDate.before(end))) {
							return calendarDate.periode;
						}
					}
				}
			}
			// No periode found: fall back to the first period of the project type
			return getFirstPeriode();
		}
		return null;
	}

	// This method provides the first period depending on project type
	private static IElementAttributes getFirstPeriode() {
		// Checks RB, then RW, then VL, and returns null when there is no project or none of the
		// flags holds, so getPeriode can then return null for a non-null date.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null && project.isRB()) {
			return ElementAttributes.RBC_REGULATION_PERIODE_01;
		} else if (project != null && project.isRW()) {
			return ElementAttributes.RW_REGULATION_PERIODE_01;
		} else if (project != null && project.isVL()) {
			return ElementAttributes.VL_REGULATION_PERIODE_01;
		} else {
			return null;
		}
	}

	/**
	 * Unlike getFirstPeriode, falls back to the VL attribute when there is no project or it is
	 * neither RB nor RW.
	 */
	public static ElementAttributes getPermisRequestPeriodAttribute() {
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null && project.isRB()) {
			return ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC;
		} else if (project != null && project.isRW()) {
			return ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW;
		} else {
			return ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL;
		}
	}

	/**
	 * Compares the VL start date with VL1's start, 1 January 2012, inclusive; returns false when
	 * no date is set.
	 */
	public static boolean isStartDateVLAfterOrEqualV1(Project project) {
		Date startProjectDate = project.getProjectInformation().getStartProjectDateVL();
		if(startProjectDate!=null){
			Calendar startCalendarDate = new GregorianCalendar();
			startCalendarDate.setTime(startProjectDate);
			for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
				if (calendarDate.periode == ElementAttributes.VL_REGULATION_PERIODE_01) {
					return calendarDate.getCalendarDate().before(startCalendarDate) ||
							calendarDate.getCalendarDate().equals(startCalendarDate);
				}
			}
		}
		return false;
	}

	public static boolean isStartDateRBCAfterOrEqualV1(Project project) {
		Date startProjectDate = project.getProjectInformation()
				.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, Date.class);

		return isStartDateRBCAfterOrEqualV1(startProjectDate);
	}

	/**
	 * Inclusive comparison with RBC1's start, 2 July 2008: that day returns true, 1 July 2008
	 * false.
	 */
	public static boolean isStartDateRBCAfterOrEqualV1(Date date) {
		if(date != null){
			Calendar startCalendarDate = new GregorianCalendar();
			startCalendarDate.setTime(date);
			for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
				if (calendarDate.periode == ElementAttributes.RBC_REGULATION_PERIODE_01) {
					return calendarDate.getCalendarDate().before(startCalendarDate) ||
							calendarDate.getCalendarDate().equals(startCalendarDate);
				}
			}
		}
		// Default to TRUE when no date is given
		return true;
	}

	public static boolean isStartDateRWAfterOrEqualV1(Project project) {
		Date startProjectDate = project.getProjectInformation()
				.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class);

		return isStartDateRWAfterOrEqualV1(startProjectDate);
	}
	
	/**
	 * Same test against RW1's start, 1 May 2010.
	 */
	public static boolean isStartDateRWAfterOrEqualV1(Date date) {
		if(date != null){
			Calendar startCalendarDate = new GregorianCalendar();
			startCalendarDate.setTime(date);
			for (PermisRequestDateUtil calendarDate : PermisRequestDateUtil.values()) {
				if (calendarDate.periode == ElementAttributes.RW_REGULATION_PERIODE_01) {
					return calendarDate.getCalendarDate().before(startCalendarDate) ||
							calendarDate.getCalendarDate().equals(startCalendarDate);
				}
			}
		}
		// Default to TRUE when no date is given
		return true;
	}
	
	
	public static boolean isStartDateVLBefore01_01_2013(Project project) {
		Date startProjectDate = project.getProjectInformation().getStartProjectDateVL();
		if(startProjectDate!=null){	
			// The pattern parses the fixed string as 1 January 2013 at local midnight, the same
			// instant as VL2's start; the test is strictly before, so that day itself returns
			// false.
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			Date date2013 = null;
			try {
				date2013 = df.parse("01-01-2013");
			} catch (ParseException e) {
				log.error("",e);
			}
			return (startProjectDate.compareTo(date2013)<0);
		}
		return false;
	}
	
	/**
	 * @return Date of Permit request, or
	 * 			null if there is no project or no matching project type
	 */
	public static Date getPermisRequestDate(){
		// Each family keeps its date in a different place: VL has a dedicated getter, RW and RBC
		// use single-date attributes. VL is tested first here, whereas the attribute helpers test
		// RB first.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null) {
			if (project.isVL()) {
				return project.getProjectInformation().getStartProjectDateVL();
			} else if (project.isRW()) {
 				return project.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class);
			} else if (project.isRB()) {
 				return project.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, Date.class);
			}
		}
		return null;
	}
	
	/**
	 * Return type is Object because VL yields a plain String key while RW and RBC yield attribute
	 * constants; callers must handle both, and null when there is no project or no family flag
	 * holds.
	 */
	public static Object getPermisRequestDateAttribute(){
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null) {
			if (project.isRW()) {
				return ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW;
			} else if (project.isRB()) {
				return ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC;
			} else if (project.isVL()) {
				return "requestDateVL";
			}
		}
		return null;
	}

	/**
	 * Resolves the prefix plus the entry's procedure through Messages; RW6 gives the key
	 * project.information.applicableProcedure.AGW_PEB_recast_2015. A period matching no entry
	 * returns the unresolved key ending in unknown.period without calling Messages; VL and RBC
	 * entries build a key ending in null.
	 */
	public static String getProcedure(ElementAttributes period){
		final String prefix = "project.information.applicableProcedure.";
		for (PermisRequestDateUtil periodAttribute : PermisRequestDateUtil.values()) {
			if(periodAttribute.periode == period){
				return Messages.getString(prefix+periodAttribute.procedure);
			}
		}
		return prefix + "unknown.period";
	}
	
	/**
	 * Same lookup with the method string; RW9 and RW8 both give the key suffix 2018.
	 */
	public static String getMethod(ElementAttributes period){
		final String prefix = "project.information.applicableCalcul.method.";
		for (PermisRequestDateUtil periodAttribute : PermisRequestDateUtil.values()) {
			if(periodAttribute.periode == period){
				return Messages.getString(prefix+periodAttribute.method);
			}
		}
		return prefix + "unknown.period";
	}
	
	/**
	 * Same lookup with the requirement string; RW10 gives the suffix Ew65_Es115_K35_NC.
	 */
	public static String getRequirement(ElementAttributes period){
		final String prefix = "project.information.applicableRequirement.";
		for (PermisRequestDateUtil periodAttribute : PermisRequestDateUtil.values()) {
			if(periodAttribute.periode == period){
				return Messages.getString(prefix+periodAttribute.requirement);
			}
		}
		return prefix + "unknown.period";
	}

	/**
	 * Compute the validity date from the oldest of the permit expiry, deployment and end of work dates
	 * @return the computed validity date
	 */
	public static Date getValidityDate(final Date permitDate, final Date dateOfDeployment,
			final Date endWorkDate, final boolean isNonResidential) {
		// permitDate must not be null. Each date is turned into a local date in the system time
		// zone; permit expiry is five years after the permit date.
		final LocalDate expPermit = Instant.ofEpochMilli(permitDate.getTime()).atZone(ZoneId.systemDefault()).toLocalDate().plusYears(5);
		// With neither a deployment nor an end-of-work date, today stands as the candidate.
		LocalDate oldest = LocalDate.now();
		if(dateOfDeployment != null && endWorkDate != null) {
			LocalDate d = Instant.ofEpochMilli(dateOfDeployment.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate e = Instant.ofEpochMilli(endWorkDate.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
			// Takes the earlier of the two; on a tie e is used, which is the same day.
			if(d.isBefore(e)) {
				oldest = d;
			}
			else {
				oldest = e;
			}
		}
		else if(endWorkDate != null) {
			oldest = Instant.ofEpochMilli(endWorkDate.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
		}
		else if(dateOfDeployment != null) {
			oldest = Instant.ofEpochMilli(dateOfDeployment.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
		}
		
		// Example: a permit of 1 March 2020 expires 1 March 2025; with end of work on 1 June 2023
		// and no deployment, oldest stays 1 June 2023, and a residential project gets 1 June 2033.
		if(expPermit.isBefore(oldest)) {
			oldest = expPermit;
		}
		if(isNonResidential) {
			oldest = oldest.plusYears(5);
		}
		else {
			oldest = oldest.plusYears(10);
		}
		// java.sql.Date.valueOf gives local midnight of that day as a java.util.Date subclass.
		return java.sql.Date.valueOf(oldest);
	}

}

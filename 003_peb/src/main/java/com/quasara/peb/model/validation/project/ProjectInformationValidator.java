/*
 * Validates a ProjectInformation and records every problem as an entry in the IErrors passed in.
 * The checks are picked by region: t.isRW() first, then the project's isRB() or isVL(). RW checks
 * permit, licence and work-start dates, plus a PEB reference when a building is new or a big
 * renovation. RB checks the hybrid recommendation and the single permit date against the RBC1
 * start. VL checks number formats, dates for the project type, and regularization work-start dates
 * through two private helpers. Every path ends in ProjectInformationPU_PEValidator.
 */
package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProjectInformationValidator extends
		AbstractValidator<ProjectInformation> {

	private AbstractElementInfoCheckService checkService = AbstractElementInfoCheckService
			.getInstance();

	@Override
	public void validate(ProjectInformation t, IErrors errors) {

		ExtendedValidationUtils.validateElement(t, errors);

		if (t.isRW()) {
			
			// These date checks run only under pre-2015 RW rules; the building-based reference
			// check and the single-date check below run in all RW cases.
			if(!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
				ExtendedValidationUtils.rejectIfEmpty(errors,
						ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW,
						"empty",
						Messages.getError("validation.error.null_value"), t,
						ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

				// Both dates are formatted as yyyy-MM-dd, so comparing the strings follows date
				// order, and the time of day is ignored.
				if (t.getLicenceDate() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

					if (PermisRequestDateUtil.getProjectPeriodStartDate(t) != null) {
						String projectPeriodStartDate = sdf
								.format(PermisRequestDateUtil
										.getProjectPeriodStartDate(t).getTime());

						// The licence date must fall strictly after the period start: licence
						// 2014-05-01 against start 2014-05-01 gives compareTo 0, so it is
						// rejected.
						if (0 >= sdf.format(t.getLicenceDate()).compareTo(
								projectPeriodStartDate)) {
							errors.extendedRejectValue("licenceDate", "errors",
									Messages.getError("validation.error.licenceDate"),
									t,  ErrorType.ADMINISTRATIVE);
						}

					}

				}

				if (t.getWorkStartDate() != null && t.getLicenceDate() != null) {
					// Work may not start before the licence: a licence dated after the work start
					// puts the error on workStartDate.
					if (0 < t.getLicenceDate().compareTo(t.getWorkStartDate())) {
						errors.extendedRejectValue("workStartDate", "errors",
								Messages.getError("validation.error.workStartDate"),
								t, ErrorType.ADMINISTRATIVE);
					}

				}

				ExtendedValidationUtils.rejectIfEmpty(errors, "licenceDate", "empty",
						Messages.getError("validation.error.null_value"), t,
						ErrorType.ADMINISTRATIVE);

				ExtendedValidationUtils.rejectIfEmpty(errors, "workStartDate", "empty",
						Messages.getError("validation.error.null_value"), t,
						ErrorType.ADMINISTRATIVE);
			}

			ArrayList<Building> buildingsBNRI = new ArrayList<Building>();
			if (t.getBuildings() != null) {
				
				for (Building building : t.getBuildings()) {
					// A building counts if it is new, or if its RW construction type is the same
					// constant as BUILDING_RENOVATION_BIG_RW (compared with ==).
					if (building.isNewBuilding()
							|| building
									.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
						buildingsBNRI.add(building);
					}
				}
			}
			// The PEB reference is required only when at least one such building was found; a null
			// building list means none.
			if (buildingsBNRI.size() > 0) {

				ExtendedValidationUtils.rejectIfEmpty(errors,
							ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, "empty",
							Messages.getError("validation.error.null_value"), t,
							ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
			}

			ExtendedValidationUtils.rejectIfEmpty(errors,
					ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW,
					"empty", Messages.getError("validation.error.null_value"), t,
					ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);

		} else if (t.getProject().isRB()) {
			if(AbstractElementUtil.canBeHybridProject(t.getProject())){			
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HYBRID_RECOMMENDATION, "empty",
						Messages.getError("validation.error.null_value"), t);
			}

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			Calendar startDatePeriodRBC = PermisRequestDateUtil.RBC1.getCalendarDate();
			String startDatePeriodRBCText = sdf.format(startDatePeriodRBC
					.getTime());
			
			// The date is compared as a Calendar, time included, against the RBC1 calendar date.
			// When the date is absent, only the emptiness checks below report it.
			if(t.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, Date.class) != null){
				Calendar permisDateRbc = Calendar.getInstance();
				permisDateRbc.setTime(t.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, Date.class));
				
				if (permisDateRbc.before(startDatePeriodRBC)) {
					errors.extendedRejectValue("PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC", "errors",
							Messages.getError("validation.error.date.permis.rbc"), t);
				}
			}
			
			ExtendedValidationUtils.rejectIfEmpty(errors,
					ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC,
					"empty", Messages.getError("validation.error.null_value"), t);
			
			ExtendedValidationUtils.rejectIfEmpty(errors,
					ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, "empty",
							Messages.getError("validation.error.null_value"), t);
			
			ExtendedValidationUtils
					.rejectIfEmpty(
							errors,
							ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC,
							"empty",
							Messages.getError("validation.error.null_value"), t);

		} else if (t.getProject().isVL()) {

			// The file number is checked for presence here and for format below, so a missing
			// value yields only the "empty" error.
			ExtendedValidationUtils.rejectIfEmpty(errors,
					"energyPerformanceFileNumber", "empty",
					Messages.getError("validation.error.null_value"), t,
					ErrorType.DEFAULT, ErrorType.VOS);

			String energyPerformanceFileNumber = t
					.getEnergyPerformanceFileNumber();

			if (energyPerformanceFileNumber != null) {
				// matches() needs the whole string to fit: "12345-A-x" passes, while "1234-A-x"
				// (four digits) or "12345-B-x" fails.
				boolean ok = energyPerformanceFileNumber
						.matches("[0-9]{5}[\\-/_][AG][\\-/_].{1,30}");
				if (!ok) {
					errors.extendedRejectValue(
							"energyPerformanceFileNumber",
							"formatField",
							Messages.getError("validation.error.format.energyPerformanceFileNumber.VL"),
							t);
				}
			}

			ExtendedValidationUtils.rejectIfEmpty(errors, "trackNumberQuestion",
					"empty", Messages.getError("validation.error.null_value"), t);

			ExtendedValidationUtils.rejectIfEmpty(errors, "trackNumber",
					"empty", Messages.getError("validation.error.null_value"), t);

			String trackNumber = t.getTrackNumber();

			if (trackNumber != null) {
				// The value must be exactly one upper-case letter and three digits: "B123" passes,
				// "b123" and "B1234" fail.
				boolean ok = trackNumber.matches("[A-Z]\\d{3}");
				if (!ok) {
					errors.extendedRejectValue(
							"trackNumber",
							"formatField",
							Messages.getError("validation.error.format.trackNumber.VL"),
							t);
				}
			}

			ElementAttributes projectTypeVL = t.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL,ElementAttributes.class);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Calendar startDatePeriodVL = PermisRequestDateUtil.VL1.getCalendarDate();
			String startDatePeriodVLText = sdf.format(startDatePeriodVL
					.getTime());
			
			// With no project type set, both the type-specific dates and the whole regularization
			// block are skipped.
			if(projectTypeVL != null){
				switch(projectTypeVL){
					case PERMISSION:
						
						ExtendedValidationUtils.rejectIfEmpty(errors,
								"requestDateVL", "empty",
								Messages.getError("validation.error.null_value"),
								t, ErrorType.DEFAULT, ErrorType.VOS);
						
						ExtendedValidationUtils.rejectIfEmpty(errors,
								"approvedRequestDataForBuilding", "empty",
								Messages.getError("validation.error.null_value"),
								t);
						
						// checkProjectDate reads the request date without a null check, so it is
						// called only when that date is present.
						if (t.getRequestDateVL() != null) {
							checkProjectDate(t, startDatePeriodVL, errors, startDatePeriodVLText);
						}
						
					break;
						case NOTIFICATION: 
							ExtendedValidationUtils.rejectIfEmpty(
									errors,
									"notificationDateVL",
									"empty",
									Messages.getError("validation.error.null_value"),
									t, ErrorType.DEFAULT, ErrorType.VOS);
							
							// The notification date must not fall before the VL1 start; the
							// message is filled in with that start date as dd/MM/yyyy.
							if(t.getNotificationDateVL() != null){
								Calendar notificationDate = Calendar.getInstance();
								notificationDate.setTime(t.getNotificationDateVL());
								if(notificationDate.before(startDatePeriodVL)){
									errors.extendedRejectValue("notificationDateVL", "errors",
											Messages.getError("validation.error.notificationDateVL",startDatePeriodVLText),
											t);
								}
							};
						break;
					default: 
						break;
				}			
			
				// Boolean.TRUE.equals makes a missing answer count as false.
				boolean regularizationQuestion = Boolean.TRUE.equals(t.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class));
				if(regularizationQuestion){
					
					ExtendedValidationUtils.rejectIfEmpty(errors,
							"workStartDateVL", "empty",
							Messages.getError("validation.error.null_value"), t);
					
					if (workStartDateAfterRequestDate(t)) {
						errors.extendedRejectValue("workStartDateVL", "errors",
								Messages
										.getError("validation.error.workStartDateVL.before.requestDateVL"),
										t);
					}
					
					// Every building must carry the same work-start date as the project. A null on
					// either side counts as a mismatch. Only one error is added, at the first
					// mismatch, and no buildings means no error.
					for (Building b : t.getProject().getBuildings()) {
						if (b.getWorkStartDateVL() == null
								|| t.getWorkStartDateVL() == null
								|| !t.getWorkStartDateVL().equals(
										b.getWorkStartDateVL())) {
							errors.extendedRejectValue("workStartDateVL",
									"errors",
									Messages.getError("validation.error.requestDateVlNotTheSame"),
									t);
							break;
						}
					}
					
					if (t.getWorkStartDateVL() != null) {
						Calendar workStartDateVl = Calendar.getInstance();
						workStartDateVl.setTime(t.getWorkStartDateVL());
						// A date before the VL1 start gets only that error. Otherwise it must also
						// pass DateUtil.isYearBefore against the current year plus ten.
						if (workStartDateVl.before(startDatePeriodVL)) {
							errors.extendedRejectValue("workStartDateVL",
									"errors",
									Messages.getError("validation.error.workStartDateVL",startDatePeriodVLText),
									t);
						}else{
							if(!DateUtil.isYearBefore(workStartDateVl.getTime(),
									Calendar.getInstance().get(Calendar.YEAR) + 10)){
								errors.extendedRejectValue("workStartDateVL", "errors",
										Messages.getError("validation.error.wrongDate"),
										t);
							}							
						}
						
					}
				}

			}

		}

		
			// Runs after every branch, including when no region flag matched.
			new ProjectInformationPU_PEValidator().validate(t, errors);

	}

	/**
	 * Returns true when the project's work-start date, or any building's, is on or after the
	 * request date; equal dates count. With no request date, the result is always false.
	 */
	private boolean workStartDateAfterRequestDate(ProjectInformation projectInformation) {

		if(projectInformation.getWorkStartDateVL() != null && projectInformation.getRequestDateVL() != null && 
				projectInformation.getWorkStartDateVL().compareTo(projectInformation.getRequestDateVL()) >= 0){
			return true;
		}
		
		for(Building b : projectInformation.getProject().getBuildings()){
			if(b.getWorkStartDateVL() != null && projectInformation.getRequestDateVL() != null && 
					b.getWorkStartDateVL().compareTo(projectInformation.getRequestDateVL()) >= 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Precondition: the request date is non-null. Each failed check below adds its own error, so
	 * one call can report several problems.
	 */
	private void checkProjectDate(ProjectInformation projectInformation, Calendar startDatePeriodVL, IErrors errors, String startDatePeriodVLText) {
		
		Calendar requestDateVL = Calendar.getInstance();
		requestDateVL.setTime(projectInformation.getRequestDateVL());
		
		Calendar approvedRequestDataForBuilding = Calendar.getInstance();
		
		// Both dates are Calendars, so the time of day takes part in this comparison.
		if (requestDateVL.before(startDatePeriodVL)) {
			errors.extendedRejectValue("requestDateVL", "errors", Messages
					.getError("validation.error.requestDateVL",startDatePeriodVLText), projectInformation);
		}
		
		Date approvedRequestDate = projectInformation.getApprovedRequestDataForBuilding();
		if(approvedRequestDate != null){
			
			approvedRequestDataForBuilding.setTime(approvedRequestDate);
			// The request may not come after the approved date; equal dates pass.
			if(projectInformation.getRequestDateVL().after(approvedRequestDate)){
				errors.extendedRejectValue("requestDateVL", "errors", 
						Messages.getError("validation.error.date.requestDate.dateBeforeOtherDate"), projectInformation);
			}
			
			// The year-below-1900 check and the ten-years-ahead check are independent and both use
			// the approved date.
			if(approvedRequestDataForBuilding.get(Calendar.YEAR)<1900){
				errors.extendedRejectValue("approvedRequestDataForBuilding", "approvedRequestDataForBuilding.wrong", Messages
						.getError("validation.error.documents.vl.date.wrong",DateUtil.getFormattedDate(approvedRequestDate)),
						projectInformation);
			}
			
			if(!DateUtil.isYearBefore(
					approvedRequestDate,
					Calendar.getInstance().get(Calendar.YEAR) + 10)){
				errors.extendedRejectValue("approvedRequestDataForBuilding", "date.wrong", Messages
						.getError("validation.error.documents.vl.date.wrong",DateUtil.getFormattedDate(approvedRequestDate)),
						projectInformation);
			}
		}
	}
}

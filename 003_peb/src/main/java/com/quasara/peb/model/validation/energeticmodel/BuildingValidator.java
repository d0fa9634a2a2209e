/*
 * Checks a Building for one of three regions and records every problem in the IErrors object
 * instead of stopping at the first one. validate is the entry point: it runs the generic element
 * checks, then rules specific to the RB or RW branch, then an area range check and the VL date and
 * exception checks. The RB rules for the regulation before 2015 are split into private helpers,
 * called in a fixed order from validate. These helpers read building, zone and wall attributes and
 * raise errors keyed by attribute and code; they do not change the building. The two validator
 * fields are created once per instance and reused on every call.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.administrative.participant.ExceptionTypeBuilding;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.validation.project.DateAttributeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class used to validate a {@link Building}.
 *
 */
public class BuildingValidator extends AbstractValidator<Building>
{

	/**
	 * Shared size checker, used only for the VL free-text fields when the building has a
	 * non-default exception type.
	 */
	private SizeValidator sizeValidator = SizeValidator.getInstance();

	/**
	 * Reused for every VolumeK reached in checkRBCCategories, so one instance serves all protected
	 * volumes of a building.
	 */
	private AnnotationBasedValidator<VolumeK> annotationBasedValidator = new AnnotationBasedValidator<VolumeK>();



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(final Building building, final IErrors errors)
	{
		// Wide-open default bounds, so any non-negative area passes unless a category switch below
		// narrows them; attrib stays null unless a branch picks the area attribute that range
		// errors are reported on.
		double max_val = Double.MAX_VALUE, min_val = 0;
		IElementAttributes attrib = null;

		// Without a plot, nothing is validated and no error is recorded.
		if (building.getPlot() == null)
			return;

		ExtendedValidationUtils.validateElement(building, errors);

		if (building.isRB())
		{

			// Under the earlier RB regulation, the document checks and the area-category bounds
			// apply; under the later one, only the derogation duplicate check runs.
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015())
			{

				// Helper order matters for reading the results: the required-field checks come
				// first, so a missing flag shows up as "empty" before the coherence helpers, which
				// skip null flags, add their own errors.
				buildingSoumisRenovationValidator(building, errors);

				validateUPEBCaracteristique(building, errors);
				validateUPEBMostExposedToOverheating(building, errors);
				checkRBCCategories(building, errors);

				validateRBCCoherenceDeperditionThermAttrib(building, errors);

				// The declared construction type picks which area-category attribute bounds the
				// total area; a type outside the three groups leaves the bounds open.
				if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class) != null)
				{
					switch (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class))
					{
						case BUILDING_NEW_RB:
						case BUILDING_ASSIMILATED_RB:

							attrib = ElementAttributes.BUILDING_AREA_RB_BN;
							if (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) != null)
							{
								switch (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN, ElementAttributes.class))
								{

									// Example: a new building in the "1000 to 10000" category with
									// a total area of 12000 exceeds max_val 9999.99, so
									// area_too_big is reported on BUILDING_AREA_RB_BN.
									case BUILDING_AREA_LESS_1000:
										max_val = 999.99;
										break;

									case BUILDING_AREA_BETWEEN_1000_10000:
										min_val = 1000;
										max_val = 9999.99;
										break;

									case BUILDING_AREA_GREATER_10000:
										min_val = 10000;
										break;

									default:
										break;

								}
							}
							else
							{
								ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_AREA_RB_BN, "empty",
										Messages.getError("validation.error.null_value"), building);
							}

							break;
						case BUILDING_RENOVATION_BIG_RB:

							// Big renovation bounds start at 1000.01 and 5000.01, so an area of
							// exactly 1000 or 5000 falls below the lower bound of the category
							// that starts there.
							attrib = ElementAttributes.BUILDING_AREA_RB_RLU;
							if (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU) != null)
							{
								switch (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU, ElementAttributes.class))
								{

									case BUILDING_AREA_BETWEEN_1000_5000:
										min_val = 1000.01;
										max_val = 5000;
										break;

									case BUILDING_AREA_GREATER_5000:
										min_val = 5000.01;
										break;

									default:
										break;

								}
							}
							else
							{
								ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_AREA_RB_RLU, "empty",
										Messages.getError("validation.error.null_value"), building);
							}

							break;
						case BUILDING_RENOVATION_SIMPLE_RB:

							// Simple renovation splits at 1000: the "less or equal" category
							// allows up to 1000 inclusive, the "greater" category starts at
							// 1000.01.
							attrib = ElementAttributes.BUILDING_AREA_RB_RS;
							if (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS) != null)
							{
								switch (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS, ElementAttributes.class))
								{

									case BUILDING_AREA_LESS_EQUAL_1000:
										max_val = 1000;
										break;

									case BUILDING_AREA_GREATER_1000:
										min_val = 1000.01;
										break;

									default:
										break;

								}
							}
							else
							{
								ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_AREA_RB_RS, "empty",
										Messages.getError("validation.error.null_value"), building);
							}

							break;
						default:
							break;

					}
				}
			}
			else
			{
				// Derogations check, only for RBC from 2015 on.
				if (ExigenceService.checkDuplicateDerogations(building.getDerogations()))
				{
					// Reported once for the whole derogation list when ExigenceService finds a
					// repeated exigence.
					errors.extendedRejectValue("derogations", "errors", Messages.getError("validation.error.derogations.exigence.duplicates"),
							building);
				}
			}

			// At 50 or less of summed RBC area, the building only carries requirements when it has
			// at least one residential functional zone; otherwise the construction type gets
			// "noExigence".
			Double total_area = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RBC, Double.class);
			if (total_area <= 50)
			{
				if (!buildingContainsUPEBRes(building))
				{
					errors.extendedRejectValue(ElementAttributes.CONSTRUCTION_TYPE_RB, "noExigence",
							Messages.getError("validation.error.building.RBC_rules.noExigence", new Object[] { building }), building);
				}
			}
		}
		else if (building.isRW())
		{
			// The same attribute is read twice; only the outer null test decides between the range
			// switch and the "required for new buildings" branch.
			if (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) != null)
			{
				attrib = ElementAttributes.BUILDING_AREA_RW;
				if (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) != null)
				{
					switch (building.getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class))
					{

						case BUILDING_AREA_LESS_EQUAL_1000:
							max_val = 1000;
							break;

						case BUILDING_AREA_GREATER_1000:
							min_val = 1000.01;
							break;

						default:
							break;

					}
				}
			}
			else
			{
				if (building.isNewBuilding())
				{
					// The area category is mandatory only for new RW buildings; renovations may
					// leave it empty and keep open bounds.
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_AREA_RW, "empty",
							Messages.getError("validation.error.null_value"), building);
				}
			}
			// New RW buildings must also state the construction precision, and under the later RW
			// regulation flag the main building destination type; these are tagged DEFAULT and
			// RW_INITIAL_STAGE.
			if (building.isNewBuilding())
			{
				ExtendedValidationUtils.rejectIfEmpty(errors, building.getConstructionPrecisionAttribute(), "empty",
						Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);

				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021())
				{
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, "empty",
							Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}

			// Big RW renovations must give the share of the building covered by the works, and
			// under the later regulation flag the main destination type too.
			if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) != null
					&& building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,
							ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW)
			{
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE, "empty",
						Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);

				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021())
				{
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE, "empty",
							Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}

				if (building.getAttributeValue(ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE,
						ElementAttributes.class) != null)
				{
					Double doc_elem_building_work_object_percentage = building.getAttributeValue(
							ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE, Double.class);
					// The percentage is held as a fraction: 0.25 means 25 %, so a value of 0.2 is
					// rejected and 0.25 passes.
					if (doc_elem_building_work_object_percentage.doubleValue() < 0.25 /* 25% */)
					{
						errors.extendedRejectValue(ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE, "errors",
								Messages.getError("validation.error.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE"), building);
					}
				}

			}

			// Simple renovations without a change of allocation also require the construction
			// precision attribute.
			if (building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW)
			{
				ExtendedValidationUtils.rejectIfEmpty(errors, building.getConstructionPrecisionAttribute(), "empty",
						Messages.getError("validation.error.null_value"), building, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}

			// Validation for new buildings and big renovations in RW: licence and end of work dates
			if ((building.isNewBuilding() || (building.getAttributeValue(building.getConstructionTypeAttribute(),
					ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW)))
			{
				// Licence and end-of-work rules apply to new buildings and big renovations, read
				// from the project information shared by all buildings of the project.
				ProjectInformation projectInformation = building.getProject().getProjectInformation();

				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
				{
					// Both the licence date and the permit field are required under the RW
					// regulation from 2015 on, tagged ADMINISTRATIVE.
					ExtendedValidationUtils.rejectIfEmpty(errors, "project.projectInformation.licenceDate", "empty",
							Messages.getError("validation.error.null_value"), building, ErrorType.ADMINISTRATIVE);
					ExtendedValidationUtils.rejectIfEmpty(errors, "project.projectInformation.PROJECTINFO_PERMIS_RW", "empty",
							Messages.getError("validation.error.null_value"), building, ErrorType.ADMINISTRATIVE);

					if (projectInformation.getLicenceDate() != null)
					{
						// si la date de fin du permis d'urbanisme est dépassée de 5 années
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						c.setTime(projectInformation.getLicenceDate());
						c.add(Calendar.YEAR, 5);
						Date date_in_5_years = c.getTime();
						Date now = new Date();
						// Both dates are formatted as zero-padded yyyy-MM-dd, so the string
						// comparison follows calendar order by day; because of <=, the error
						// already fires on the day the licence turns five years old, not only the
						// day after.
						if (simpleDateFormat.format(date_in_5_years).compareTo(simpleDateFormat.format(now)) <= 0)
						{
							errors.extendedRejectValue("project.projectInformation.licenceDate", "administratif",
									Messages.getError("validation.error.expiracylicenceDate"), building, ErrorType.CERTIFICATE,
									ErrorType.ADMINISTRATIVE);
						}
					}

					// Same day-level comparison with a one-year limit: from the first anniversary
					// of the end-of-work date on, the building is flagged for the certificate.
					if (building.getWorkEndDateRW() != null)
					{
						// si la date de fin des travaux est dépassée de 1 année
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						c.setTime(building.getWorkEndDateRW());
						c.add(Calendar.YEAR, 1);
						Date date_in_1_year = c.getTime();
						Date now = new Date();
						if (simpleDateFormat.format(date_in_1_year).compareTo(simpleDateFormat.format(now)) <= 0)
						{
							errors.extendedRejectValue("workEndDateRW", "administratif", Messages.getError("validation.error.endofwork"),
									building, ErrorType.CERTIFICATE, ErrorType.ADMINISTRATIVE);
						}
					}
					Date startProjectDate = projectInformation.getAttributeValue(
							ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class);
					// A permit request date later than the licence date is reported on the project
					// information, not on the building.
					if (startProjectDate != null && projectInformation.getLicenceDate() != null
							&& startProjectDate.after(projectInformation.getLicenceDate()))
					{
						errors.extendedRejectValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, "errors",
								Messages.getError("validation.error.licenceDate"), projectInformation, ErrorType.ADMINISTRATIVE);
					}
				}
			}

		}

		// The total area source depends on the region; VL has no summed area here and leaves it
		// null.
		Double total_area = null;
		switch (building.getRegion())
		{
			case WALLONIE:
				total_area = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
				break;
			case BRUXELLES:
				total_area = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RBC, Double.class);
				break;
			case VLAANDEREN:
				break;
			default:
				// A region value outside the three handled ones stops validation with an exception
				// instead of recording an error.
				throw new IllegalArgumentException("Unknow region : " + building.getRegion());
		}

		// The range check is skipped for VL, where total_area stays null, and reports too-small
		// and too-big separately against the attribute chosen above.
		if (!building.isVL())
		{

			if (total_area < min_val)
				errors.extendedRejectValue(attrib, "notSeveral", Messages.getError("validation.error.building.area_too_small", total_area),
						building);
			if (total_area > max_val)
				errors.extendedRejectValue(attrib, "notSeveral", Messages.getError("validation.error.building.area_too_big", total_area),
						building);
		}

		// A new RW building must have a non-zero summed area, independent of any category bounds.
		if (building.isRW() && building.isNewBuilding() && total_area.doubleValue() == 0.)
		{
			// must not be equal to 0
			errors.extendedRejectValue(ElementAttributes.BUILDING_AREA_SUM_RW, "notSeveral", Messages.getError("validation.error.null_value",
					total_area), building);
		}

		// VL rules: the work start date is required, and its year must be plausible as judged by
		// the two DateUtil checks.
		if (building.isVL())
		{
			ExtendedValidationUtils.rejectIfEmpty(errors, "workStartDateVL", "empty", Messages.getError("validation.error.null_value"),
					building);
			// The first test rejects dates DateUtil places before 1900; otherwise the date is
			// rejected when isYearBefore reports false for the current year plus ten.
			if (building.getWorkStartDateVL() != null && DateUtil.isYearBefore1900(building.getWorkStartDateVL()))
			{
				errors.extendedRejectValue(
						"workStartDateVL",
						"workStartDateVL.wrong",
						Messages.getError("validation.error.documents.vl.date.wrong",
								DateUtil.getFormattedDate(building.getWorkStartDateVL())), building);
			}
			else if (building.getWorkStartDateVL() != null
					&& !DateUtil.isYearBefore(building.getWorkStartDateVL(), Calendar.getInstance().get(Calendar.YEAR) + 10))
			{
				errors.extendedRejectValue(
						"workStartDateVL",
						"workStartDateVL.wrong",
						Messages.getError("validation.error.documents.vl.date.wrong",
								DateUtil.getFormattedDate(building.getWorkStartDateVL())), building);
			}

			ExceptionTypeBuilding exceptionTypeBuilding = building.getExceptionType();
			// The declarant remarks and exception number are only size-checked when an exception
			// other than the default one is declared.
			if (exceptionTypeBuilding != ExceptionTypeBuilding.DEFAULT_EXCEPTION)
			{
				sizeValidator.validateField(building, "remarksOfDeclarant", errors);
				sizeValidator.validateField(building, "exceptionNumber", errors);
			}

			ProjectInformation projectInformation = building.getProject().getProjectInformation();
			// In a regularization project with a start date set, the building date must equal the
			// project-level VL start date.
			if (Boolean.TRUE.equals(projectInformation.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class))
					&& building.getWorkStartDateVL() != null)
			{
				if (!building.getWorkStartDateVL().equals(building.getProject().getProjectInformation().getWorkStartDateVL()))
				{
					errors.extendedRejectValue("workStartDateVL", "errors", Messages.getError("validation.error.requestDateVlNotTheSame"),
							building);
				}

				//No multiple workStartDateVL for a project in regularisation
				for (Building b : building.getProject().getBuildings())
				{
					// The loop also visits this building, which always matches itself; the break
					// limits it to one error however many other buildings differ.
					if (b.getWorkStartDateVL() != null && !building.getWorkStartDateVL().equals(b.getWorkStartDateVL()))
					{
						errors.extendedRejectValue("workStartDateVL", "errors",
								Messages.getError("validation.error.requestDateVlNotTheSame"), building);
						break;
					}
				}
			}
		}

		// The ventilation pre-design date is checked for every region, after all other rules.
		new DateAttributeValidator(ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE).validate(building, errors);
	}

	/**
	 * Checks the coherence of the building Areas in comparison of the subcategories, and valid the exigences of some area levels
	 * This validation are only for RBC.
	 *
	 * @param building
	 *            the building to validate
	 * @param errors
	 *            the object on which to report found errors.
	 */
	private void checkRBCCategories(Building building, IErrors errors)
	{
		// Only RB buildings are handled; any other region returns at once.
		if (!building.isRB())
			return; // sanity check

		// Si c'est Rénovation Simple ou Lourde...
		if (building.isRS_RBC() || building.isRL_RBC())
		{
			// check unknown extension Areas for coherence with the category to which it belongs
			Boolean extension = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION, Boolean.class);
			// A declared extension on a simple or heavy renovation is rejected when it exceeds 250
			// or serves individual housing; a null flag counts as "no".
			if (extension != null && extension)
			{
				Boolean extSurfBig = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250, Boolean.class);
				if (extSurfBig != null && extSurfBig)
				{
					errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250, "extTooBig",
							Messages.getError("validation.error.building.RBC_rules.extension.tooBig", new Object[] { building }), building);
				}

				Boolean extHabitIndiv = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI, Boolean.class);
				if (extHabitIndiv != null && extHabitIndiv)
				{
					errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI, "extHabitIndiv",
							Messages.getError("validation.error.building.RBC_rules.extension.habitation", new Object[] { building }),
							building);
				}
			}
		}

		// Both ratios of area to total AT must be set before any ratio rule or VolumeK validation
		// runs; with either one null, the rest of the method does nothing.
		Double AtReconstDivByAt = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, Double.class);
		Double AtReconstAndRenovDivByAt = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT,
				Double.class);
		// The renovation-only ratio is the difference of the combined ratio and the reconstruction
		// ratio, e.g. 0.6 and 0.3 give 0.3 for renovation.
		if ((AtReconstDivByAt != null) && (AtReconstAndRenovDivByAt != null))
		{
			// Si on arrive ici c'est que AtReconstAndRenovDivAt et AtReconstDivAt n'est plus null
			Double AtRenovDivByAt = AtReconstAndRenovDivByAt - AtReconstDivByAt; // not null

			// Cette contrainte n'est vérifiée que si une UPEB de type habitat est présente.
			if ((building.isRS_RBC() || building.isRL_RBC()) && buildingContainsUPEBRes(building))
			{
				// These ratio limits apply only to simple or heavy renovations that contain a
				// residential zone; a ratio above 1 means more work area than total AT.
				if (AtReconstDivByAt != null && AtReconstDivByAt > 1)
				{
					errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, "ratioTooBig",
							Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.6", new Object[] { building }),
							building);
				}
				if (AtRenovDivByAt > 1)
				{
					errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT, "ratioTooBig",
							Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.6", new Object[] { building }),
							building);
				}

				// With more than 75 % of AT rebuilt, the construction type is flagged as wrong
				// (msg1); otherwise, replaced technical installations push the limit onto the
				// combined share, e.g. 0.3 + 0.5 = 0.8 > 0.75 gives msg2.
				if (AtReconstDivByAt > 0.75)
				{
					errors.extendedRejectValue(ElementAttributes.CONSTRUCTION_TYPE_RB, "wrongType",
							Messages.getError("validation.error.building.RBC_rules.msg1.BAN", new Object[] { building }), building);
				}
				else
				{
					// Si 'Installations techniques' a 1 (oui), et la somme des AT reconst (ou AT renov)
					// est supérieur à 75% des AT...
					Boolean instRemplacees = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_INSTALLATION_TECH,
							Boolean.class);
					if (instRemplacees != null && instRemplacees)
					{
						if (AtReconstDivByAt + AtRenovDivByAt > 0.75)
						{
							errors.extendedRejectValue(ElementAttributes.CONSTRUCTION_TYPE_RB, "wrongType",
									Messages.getError("validation.error.building.RBC_rules.msg2.BAN", new Object[] { building }), building);
						}
					}

				}
			}

			// Contrainte S_renov + S_reconst peut atteindre 25% maximum pour le 'rénovation simple'
			// SI S.AT.Rénov + S.AT.Recon est supérieur à 25% des AT
			if (building.isRS_RBC())
			{
				// A simple renovation in the "greater than 1000" category may touch at most 25 %
				// of AT: 0.2 reconstructed plus 0.1 renovated, 0.3 in all, already triggers msg3.
				Object bAreaRbRs = building.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS);
				if (bAreaRbRs == ElementAttributes.BUILDING_AREA_GREATER_1000)
				{
					if (AtReconstDivByAt + AtRenovDivByAt > .25)
					{
						errors.extendedRejectValue(ElementAttributes.CONSTRUCTION_TYPE_RB, "wrongType",
								Messages.getError("validation.error.building.RBC_rules.msg3.RL", new Object[] { building }), building);
					}
				}
			}

			// Every VolumeK of every protected volume goes through the annotation rules, and their
			// errors land in the same IErrors.
			for (ProtectedVolume pv : building.getProtectedVolumes())
			{
				for (VolumeK volumeK : pv.getVolumeKs())
				{
					annotationBasedValidator.validate(volumeK, errors);
				}
			}

		}
	}

	/**
	 * Return true if at least one {@link FunctionalZone} of the {@link Building} is residential.
	 * 
	 * @param building
	 * @return boolean.
	 */
	private boolean buildingContainsUPEBRes(Building building)
	{
		// Walks all functional zones found under the building and stops at the first residential
		// one; a building with no zones yields false.
		for (FunctionalZone fz : AbstractElementUtil.getAllElement(building, FunctionalZone.class))
		{
			if (fz.isResidential())
				return true;
		}
		return false;
	}

	/**
	 * Validate that the {@link Building} contains exactly one characteristic {@link FunctionalZone} for each type of affectation present. (Valable que pour RBC!!)
	 * 
	 * @param building
	 * @param errors
	 */
	private void validateUPEBCaracteristique(Building building, IErrors errors)
	{
		// Requires a first protected volume with at least one functional zone, or get(0) throws
		// IndexOutOfBoundsException; only that first zone decides whether the characteristic rule
		// applies at all.
		FunctionalZone firstFz = building.getProtectedVolumes().get(0).getFunctionalZones().get(0); // Functional zone needed to check a building
		if (FunctionalZoneServices.couldBeCaracteristique(firstFz))
		{
			Set<IElementAttributes> affectationsPresentes = new HashSet<IElementAttributes>();
			Set<IElementAttributes> affectationsWithUPEBCarac = new HashSet<IElementAttributes>();
			for (ProtectedVolume pv : building.getProtectedVolumes())
			{
				for (FunctionalZone fz : pv.getFunctionalZones())
				{
					// Each zone adds its RB class type to the set of present types, including null
					// when it has none; null is skipped in the final loop.
					ElementAttributes type = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
					affectationsPresentes.add(type);

					Boolean isCarac = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
					if (isCarac != null && isCarac)
					{
						// Each extra zone flagged characteristic for a type already seen adds one
						// "moreThanOne" error, so three flagged office zones give two errors.
						if (affectationsWithUPEBCarac.contains(type))
						{
							errors.extendedRejectValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, "moreThanOne",
									Messages.getError("validation.error.building.upeb_carac.tooMany",
											Messages.getAttribLabel(type.name())), building);
						}
						else
						{
							affectationsWithUPEBCarac.add(type);
						}
					}
				}
			}

			// Every present non-null type with no characteristic zone gets a "missing" error; e.g.
			// a school zone with no flag reports the school label.
			for (IElementAttributes type : affectationsPresentes)
			{
				if (type != null)
				{
					if (!affectationsWithUPEBCarac.contains(type))
					{
						errors.extendedRejectValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, "missing",
								Messages.getError("validation.error.building.upeb_carac.missing", Messages.getAttribLabel(type.getName())),
								building);
					}
				}
			}
		}
	}

	/**
	 * Pour les rénovations lourde et simple :
	 * - si des travaux touchent des surfaces à déperdition thermique, toutes les parois doivent avoir leur surface AT d'indiquée
	 */
	private void validateRBCCoherenceDeperditionThermAttrib(Building building, IErrors errors)
	{
		// Applies only to simple or heavy RB renovations whose work affects surfaces with heat
		// loss.
		if (building.isRS_RBC() || building.isRL_RBC())
		{
			Boolean withThermiqueDepertion = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM,
					Boolean.class);

			if (withThermiqueDepertion != null && withThermiqueDepertion)
			{

				Double ATResult = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT, Double.class);

				// A null or zero combined ratio means no renovated or rebuilt area is recorded,
				// although the works are declared to touch heat-loss surfaces.
				if (ATResult == null || ATResult == 0)
				{
					errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "needNewParoi", Messages
							.getError("validation.error.building.RBC_rules.needNewParoi", new Object[] { building }), building);
				}

				// Dans ce cas, les parois non comprises dans les environnements AT, ne sont pas prises en comptes !
				Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
				// Walls in environments excluded from the AT calculation are skipped; every other
				// wall must have an AREA value.
				List<Paroi> buildingParois = AbstractElementUtil.getAllElement(building, Paroi.class);
				for (Paroi p : buildingParois)
				{
					ElementAttributes env = p.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
					if (envToExclude.contains(env))
						continue;
					if (p.getAttributeValue(ElementAttributes.AREA) == null)
					{
						errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "paroiNeedSurface",
								Messages.getError("validation.error.building.RBC_rules.paroiNeedSurface", new Object[] { building }), building);
						// Stops at the first wall without an area, so at most one
						// "paroiNeedSurface" error is reported however many walls lack one.
						return; // Si une seule est incorrecte on arrête le processus
					}
				}

			}

		}
	}

	/**
	 * Validate that the {@link Building} contains exactly one {@link FunctionalZone} most exposed to overheating for each
	 * considered type of affectation present. (RBC only)
	 * 
	 * @param building
	 * @param errors
	 */
	private void validateUPEBMostExposedToOverheating(Building building, IErrors errors)
	{
		// Same precondition as the characteristic check: the first zone of the first protected
		// volume must exist, and it alone decides whether the rule applies.
		FunctionalZone firstFz = building.getProtectedVolumes().get(0).getFunctionalZones().get(0); // Functional zone needed to check a building

		if (FunctionalZoneServices.couldBeMostExpToOverheat(firstFz))
		{
			// Only these four class types require a most-exposed zone; other present types may
			// have one, but a missing one is not reported.
			Set<IElementAttributes> affectationsToConsider = new HashSet<IElementAttributes>(
					Arrays.asList(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
							ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
							ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB,
							ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL));
			Set<IElementAttributes> affectationsPresentes = new HashSet<IElementAttributes>();
			Set<IElementAttributes> affectationsWithUPEBMostExposed = new HashSet<IElementAttributes>();

			// Sélection dans les UPEB des affectations composé par l'utilisateur
			for (ProtectedVolume pv : building.getProtectedVolumes())
			{
				for (FunctionalZone fz : pv.getFunctionalZones())
				{
					ElementAttributes type = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
					affectationsPresentes.add(type);

					Boolean isMostExposed = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Boolean.class);
					if (isMostExposed != null && isMostExposed)
					{
						// A second flagged zone of the same type adds one "moreThanOne" error per
						// extra zone, as in the characteristic check.
						if (affectationsWithUPEBMostExposed.contains(type))
						{
							errors.extendedRejectValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, "moreThanOne",
									Messages.getError("validation.error.building.upeb_overheat.tooMany",
											Messages.getAttribLabel(type.name())), building);
						}
						else
						{
							affectationsWithUPEBMostExposed.add(type);
						}
					}
				}
			}

			for (IElementAttributes type : affectationsPresentes)
			{
				if (type != null)
				{
					// A "missing" error needs both: the type is among the considered ones and no
					// zone of that type is flagged as most exposed.
					if (affectationsToConsider.contains(type) && !affectationsWithUPEBMostExposed.contains(type))
					{
						errors.extendedRejectValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, "missing", Messages.getError
								("validation.error.building.upeb_overheat.missing", Messages.getAttribLabel(type.getName())), building);
					}
				}
			}

		}
	}

	/**
	 * Required-field and coherence checks for simple or heavy RB renovations: the extension,
	 * heat-loss work and installation flags must be filled, and the heat-loss work flag is checked
	 * against the walls or the AT values, depending on its value.
	 */
	private void buildingSoumisRenovationValidator(Building building, IErrors errors)
	{
		if (building.isRS_RBC() || building.isRL_RBC())
		{
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION, "empty",
					Messages.getError("validation.error.null_value"), building);

			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "empty",
					Messages.getError("validation.error.null_value"), building);

			Boolean work = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, Boolean.class);
			if (work != null)
			{
				// When the flag says no heat-loss work, any heat-loss wall marked renovated or
				// rebuilt contradicts it; only walls for which the renovation type question
				// applies are considered.
				if (!work)
				{
					// Si pas de travaux au niveau de la deperdition thermique, vérifier que les parois ne sont pas rénovées / reconstruites
					// Si aucune parois ayant une deprdition thermique n'est affecté comme 'rénové' ou 'reconstruit', tout va bien
					boolean renovatedParoiPresente = false;

					List<Paroi> paroisEnv = AbstractElementUtil.getAllElement(building, Paroi.class);
					for (Paroi p : paroisEnv)
					{
						if (!p.isParoiWithHeatLoss())
							continue;
						if (!ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(p))
							continue;

						IElementAttributes renType = p.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE, ElementAttributes.class);
						// The first matching wall is enough, so at most one "incorrect" error is
						// raised.
						if (renType == ElementAttributes.PAROI_RENOV_TYPE_RENOVATED || renType == ElementAttributes.PAROI_RENOV_TYPE_REBUILT)
						{
							renovatedParoiPresente = true;
							break;
						}
					}
					if (renovatedParoiPresente)
						errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "incorrect",
								Messages.getError("validation.error.building.renovation.work"), building);
				}
				else
				{
					Double at_input = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT, Double.class);
					Double at_calc = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_AT_CALCULATED, Double.class);

					if (at_input != null && at_calc != null)
					{
						// When works are declared, the entered AT may not be below the calculated
						// one, e.g. 80 entered against 95 calculated is rejected, and both AT
						// ratios become required.
						if (at_input < at_calc)
							errors.extendedRejectValue(ElementAttributes.BUILDING_DOCUMENT_AT, "tooSmall",
									Messages.getError("validation.error.building.AT.tooSmall", new Object[] { at_calc }), building);
					}

					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT, "empty",
							Messages.getError("validation.error.null_value"), building);
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT, "empty",
							Messages.getError("validation.error.null_value"), building);
				}
			}

			// The technical installations flag is required whatever the heat-loss answer, since
			// checkRBCCategories reads it for the 75 % rule.
			ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_IS_INSTALLATION_TECH, "empty",
					Messages.getError("validation.error.null_value"), building);

			// The two extension details are only required once the building is declared an
			// extension.
			Boolean buildingisExtension = building.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_IS_EXTENSION, Boolean.class);
			if (buildingisExtension != null && buildingisExtension)
			{
				// extension > 250 m²
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_OVER_250, "empty",
						Messages.getError("validation.error.null_value"), building);
				// Extension sert-elle au logement
				ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_DOCUMENT_EXTENSION_IS_HI, "empty",
						Messages.getError("validation.error.null_value"), building);
			}
		}
	}

}

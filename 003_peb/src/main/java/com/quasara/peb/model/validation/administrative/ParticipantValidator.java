/*
 * Checks a Participant and records each problem in the IErrors passed in; nothing is returned, so
 * problems only accumulate. validate first runs the annotation-based checks, then picks one rule
 * set by the participant's region flags: a VL block, or a shared RW/RB block with region-specific
 * parts. Private and public helpers cover RB agreement numbers, company numbers, KBO numbers and
 * the national-number check digits. Which rules apply also depends on singleton state read at call
 * time: ParticipantService's selection, the RW regulation flag in VersionDependantValues, and the
 * project held by EnergyStructureModel.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.participant.ParticipantType;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.util.Strings;

/**
 * Stateless apart from its three collaborators, so one instance can validate any number of
 * participants in turn.
 */
public class ParticipantValidator extends AbstractValidator<Participant> {
	
	/**
	 * Four digits, a dot, three digits, a dot, three digits, for example "0123.456.789";
	 * String.matches needs the whole value to fit, so surrounding spaces fail.
	 */
	public static final String COMPANY_NUMBER_REGEX = "^[0-9][0-9][0-9][0-9]\\.[0-9][0-9][0-9]\\.[0-9][0-9][0-9]$";
	/*
	 * NATIONAL_NUMBER_REGEX : Valid Pattern for National Number (In Belgium): number is built like this : xx.xx.xx-xxx.xx
	 */
	public static final String NATIONAL_NUMBER_REGEX = "^[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\-[0-9][0-9][0-9]\\.[0-9][0-9]$";
	
	/**
	 * Singleton used to read the currently selected participants, which decide whether an RB
	 * participant is checked at all.
	 */
	private final ParticipantService participantService = ParticipantService.getInstance();
	private AnnotationBasedValidator<Participant> annotationBasedValidator = new AnnotationBasedValidator<Participant>();
	private SizeValidator sizeValidator = SizeValidator.getInstance();

	/**
	 * Exactly ten digits with no separators, for example "0123456789"; "0123.456.789" fails
	 * because matches covers the whole string.
	 */
	public static final String KBO_NUMBER_REGEX = "\\d{10}";

	@Override
	public void validate(Participant participant, IErrors errors) {

		// Library definitions get an empty list, so for them the RB "selected" test is always
		// false and only isNewParticipant can let them into the RB checks.
		List<Participant> selectedParticipants;
		if (participant.isLibraryDefinition(null)) {
			selectedParticipants = new ArrayList<Participant>();
		} else {
			selectedParticipants = participantService.getAllSelectedParticipants();
		}

		// Annotation checks run for every participant, whatever its region, before any region rule
		// below.
		annotationBasedValidator.validate(participant, errors);

		// VL participants only ever reach this block; the RW/RB block below is an else branch, so
		// the two rule sets never both run in one call.
		if (participant.isVL()) {
			ExtendedValidationUtils.rejectIfEmpty(errors, "roles", "roles.empty",
					Messages.getError("validation.error.personParty.roles.empty"), participant);

			// Declarant/owner rules: optional email format, both yes/no questions required, and
			// cross-checks between those answers.
			if (ParticipantService.isRoleDeclarantOwnerPEB(participant)) {
				// Declarant/Owner :
				
				String participantEmail = participant.getParticipantEmail();
				if (participantEmail != null && !participantEmail.isEmpty() && !participantEmail.matches(".+@.+\\..+")) {
					errors.extendedRejectValue("participantEmail", "formatField",
							Messages.getError("validation.error.formatField", "*@*.*"), participant);
				}
				
				// product Question A1
				ExtendedValidationUtils.rejectIfEmpty(errors, "ownerQuestion", "ownerQuestion.empty",
						Messages.getError("validation.error.personParty.ownerQuestion.empty"), participant);
				// product Question A2
				ExtendedValidationUtils.rejectIfEmpty(errors, "declarantQuestion", "declarantQuestion.empty",
						Messages.getError("validation.error.personParty.declarantQuestion.empty"), participant);

				// Both Booleans are null-checked before they are unboxed by the comparisons below;
				// if either is unanswered, rejectIfEmpty has already flagged it and the
				// cross-checks are skipped.
				if (participant.getOwnerQuestion() != null && participant.getDeclarantQuestion() != null) {
					// Answering no to both questions is an error, recorded on both fields so each
					// one shows it.
					if (participant.getOwnerQuestion() == false && participant.getDeclarantQuestion() == false) {
						errors.extendedRejectValue("ownerQuestion", "formatField",
								Messages.getError("validation.error.ownerQuestion.declarantQuestion.false"),
								participant);
						errors.extendedRejectValue("declarantQuestion", "formatField",
								Messages.getError("validation.error.ownerQuestion.declarantQuestion.false"),
								participant);
					}
					// The company function length is only checked when the participant answered
					// yes to the declarant question.
					if (participant.getDeclarantQuestion() == true) {
						sizeValidator.validateField(participant, "companyFunction", errors);
					}
					
					// Size check of companyName for a legal person, or for an owner who is not the declarant
					if (ParticipantService.isPersonneMorale(participant)
							||
							(participant.getDeclarantQuestion() == false && participant.getOwnerQuestion() == true)) {
						sizeValidator.validateField(participant, "companyName", errors);
					}
				}

			}

			// The architect role key also gets the companyName length check, independently of the
			// declarant/owner block above.
			if (participant.getRolesKey().equals("ARCHITECTE")) {
				sizeValidator.validateField(participant, "companyName", errors);	
			}

			// Mandatory participantNumberOfAgrement if role = responsible PEB
			if (ParticipantService.isResponsablePEB(participant)) {
				// Format of the agreement number
				if (participant.getParticipantNumberOfAgrement() != null && !participant.getParticipantNumberOfAgrement().matches("EP\\d{5}" ) ) {
					// Expects "EP" followed by exactly five digits, for example "EP12345". An
					// empty string fails this pattern and is also caught by the emptiness check
					// below, so both errors can be recorded.
					errors.extendedRejectValue("participantNumberOfAgrement", "formatField",
							Messages.getError("validation.error.format.numberOfAgrement.responsablePEB.VL"),participant);
				}
				ExtendedValidationUtils.rejectIfEmpty(errors, "participantNumberOfAgrement", "participantNumberOfAgrement.empty",
						Messages.getError("validation.error.personParty.responsablePEB.empty"), participant);
			}

			// Family name & Given name are mandatory
			if (ParticipantService.isNameAndFamilyRequired(participant)) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "participantFamilyName", "participantFamilyName.empty",
						Messages.getError("validation.error.personParty.name.empty"), participant);

				ExtendedValidationUtils.rejectIfEmpty(errors, "participantGivenName", "participantFamilyName.empty",
						Messages.getError("validation.error.personParty.firstname.empty"), participant);	


				if (participant.isVL()) {
					sizeValidator.validateField(participant, "participantFamilyName", errors);
					sizeValidator.validateField(participant, "participantGivenName", errors);		
				}
			}

			// The address is mandatory
			if (ParticipantService.isAdressRequired(participant)) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddress", "participantAddress.empty",
						Messages.getError("validation.error.personParty.participantAddress.empty"), participant);
				ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddressNumber", "participantAddressNumber.empty",
						Messages.getError("validation.error.personParty.participantAddressNumber.empty"), participant);
				ExtendedValidationUtils.rejectIfEmpty(errors, "countryCode", "countryCode.empty",
						Messages.getError("validation.error.personParty.countryCode.empty"), participant);
				
				//PostCode and City become mandatory in case of Belgium
				if (ParticipantService.isBelgium(participant)) {
					ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddressPostCode", "participantAddressPostCode.empty",
							Messages.getError("validation.error.personParty.participantAddressPostCode.empty"), participant);

					ExtendedValidationUtils.rejectIfEmpty(errors, "participantCity", "participantCity.empty",
							Messages.getError("validation.error.personParty.participantCity.empty"), participant);
				}
			}

			// Declarant-specific rules: both questions are required, then the legal type chooses
			// between company data and personal identity data.
			if (ParticipantService.isVLDeclarantPEB(participant)) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "ownerQuestion", "ownerQuestion.empty",
						Messages.getError("validation.error.personParty.ownerQuestion.empty"), participant);
				
				ExtendedValidationUtils.rejectIfEmpty(errors, "builderPromoterQuestion", "builderPromoterQuestion.empty",
						Messages.getError("validation.error.personParty.builderPromoterQuestion.empty"), participant);

				// Legal persons: length limits first, then company name, function and legal form
				// are required, and the KBO number is checked only for non-foreign companies.
				if(participant.getParticipantType() == ParticipantType.PERSONNE_MORALE){
					if (participant.isVL()) {
						sizeValidator.validateField(participant, "companyName", errors);
						sizeValidator.validateField(participant, "companyFunction", errors);
						sizeValidator.validateField(participant, "legalForm", errors);
					}
					
					ExtendedValidationUtils.rejectIfEmpty(errors, "companyName", "companyName.empty",
							Messages.getError("validation.error.personParty.companyName.empty"), participant);

					ExtendedValidationUtils.rejectIfEmpty(errors, "companyFunction", "companyFunction.empty",
							Messages.getError("validation.error.personParty.companyFunction.empty"), participant);
					
					ExtendedValidationUtils.rejectIfEmpty(errors, "legalForm", "legalForm.empty",
							Messages.getError("validation.error.personParty.legalForm.empty"), participant);


					// Read before the emptiness check so that an unanswered (null) value skips the
					// KBO validation instead of failing on unboxing.
					Boolean isForeignCompany = participant.getForeignCompany();
					ExtendedValidationUtils.rejectIfEmpty(errors, "foreignCompany", "foreignCompany.empty",
							Messages.getError("validation.error.personParty.foreignCompany.empty"), participant);

					// Only an explicit "not foreign" answer requires a KBO number; null or true
					// skip it.
					if (isForeignCompany != null && !isForeignCompany) {
						validateKboNumber(participant, errors);
					}

				} else if (participant.getParticipantType() == ParticipantType.PERSONNE_PHSIQUE) {
					// Natural persons: the register question decides whether a national number is
					// required or the gender, birth date, birthplace and nationality are required
					// instead.
					Boolean nationalRegisterQuestion = participant.getNationalRegisterQuestion();
					ExtendedValidationUtils.rejectIfEmpty(errors, "nationalRegisterQuestion", "nationalRegisterQuestion.empty",
							Messages.getError("validation.error.personParty.nationalRegisterQuestion.empty"), participant);

					if (nationalRegisterQuestion != null) {
						if (nationalRegisterQuestion) {
							ExtendedValidationUtils.rejectIfEmpty(errors, "participantNationalNumber", "participantNationalNumber.empty",
									Messages.getError("validation.error.personParty.participantNationalNumber.empty"), participant);
							// Check the Format of the NationalNumber field :
							String participantNationalNumber = participant.getParticipantNationalNumber();
							// This path expects eleven plain digits; a dotted value such as the
							// NATIONAL_NUMBER_REGEX form has fifteen characters and contains
							// non-digits, so it is rejected here.
							if (participantNationalNumber != null && (participantNationalNumber.length() != 11 || ( ! checkNationalNumber(participantNationalNumber) ) ) ) {
								errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.wrong",
										Messages.getError("validation.error.personParty.participantNationalNumber.wrong"), participant);
							}

						} else {
							// Without a register number, identity fields replace it, and the birth
							// date gets a range check.
							ExtendedValidationUtils.rejectIfEmpty(errors, "participantGender", "participantGender.empty",
									Messages.getError("validation.error.personParty.participantGender.empty"), participant);
							ExtendedValidationUtils.rejectIfEmpty(errors, "participantDateOfBirth", "participantDateOfBirth.empty",
									Messages.getError("validation.error.personParty.participantDateOfBirth.empty"), participant);
							ExtendedValidationUtils.rejectIfEmpty(errors, "participantBirthplace", "participantBirthplace.empty",
									Messages.getError("validation.error.personParty.participantBirthplace.empty"), participant);
							ExtendedValidationUtils.rejectIfEmpty(errors, "nationality", "nationality.empty",
									Messages.getError("validation.error.personParty.nationality.empty"), participant);
							Calendar calendar = Calendar.getInstance();
							Date participantDateOfBirth = participant.getParticipantDateOfBirth();

							if (participantDateOfBirth != null) {
								calendar.setTime(participantDateOfBirth);
								// date16 is the current moment minus sixteen years, so a person
								// born fifteen years ago has a birth date after date16 and is
								// rejected, while one born twenty years ago passes.
								Calendar calendar16 = Calendar.getInstance();
								calendar16.add(Calendar.YEAR, -16);
								Date date16 = calendar16.getTime();
								
								// Date must start from 1900
								// Compare the date 16 years previous and the date of birth
								if ((calendar.get(Calendar.YEAR) < 1900) || (date16.compareTo(participantDateOfBirth) < 0)) {
									errors.extendedRejectValue("participantDateOfBirth", "participantDateOfBirth.wrong",
											Messages.getError("validation.error.wrongDate"), participant);
								}
							}
						}
					}
				}
			}
		} else if(participant.isRW()||
				//Mandatory fields : These fields must be mandatory only for the Participants created on this project An not on the initial project
				// So we check if the Participant is in the initial project or not
				(participant.isRB() && (selectedParticipants.contains(participant) || isNewParticipant(participant)) ))
		{
			// RB and RW each check national and company numbers differently; the mandatory name,
			// address and contact checks after this if/else apply to both.
			if (participant.isRB()){ 
				validateRbConseillerPebNumber(participant, errors);
				// For RB, null, "" and the placeholder "XX.XX.XX-XXX.XX" all count as empty;
				// "00.00.00-000.00" only raises a warning-type error, and any other value must
				// match NATIONAL_NUMBER_REGEX, for example "85.01.01-123.45".
				if (ParticipantService.isNationalNumberRequired(participant, participant.getFavoriteContext())) {
					// Check the Format of the NationalNumber field : 
					String participantNationalNumber = participant.getParticipantNationalNumber();						
						if (participantNationalNumber != null) { 
							if( (!"".equals(participantNationalNumber)) && !"XX.XX.XX-XXX.XX".equals(participantNationalNumber) ){
								if ("00.00.00-000.00".equals(participantNationalNumber)) {
									errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.invalid",
											Messages.getError("validation.error.personParty.participantNationalNumber.invalid"), participant, ErrorType.WARNING, ErrorType.DEFAULT);
								} else if (!participantNationalNumber.matches(NATIONAL_NUMBER_REGEX)) {
									errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.wrong",
											Messages.getError("validation.error.personParty.participantNationalNumber.wrong"), participant);
								}
							} 
							else {
								errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.empty",
										Messages.getError("validation.error.personParty.participantNationalNumber.empty"), participant);
							}
						} 
						else {
							errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.empty",
									Messages.getError("validation.error.personParty.participantNationalNumber.empty"), participant);
						}
				}
				if (ParticipantService.isCompanyNumberRequired(participant, participant.getFavoriteContext())) {
					// Check the Format of the CompanyNumber field :
					validateRequiredCompanyNumber(participant, errors);
				}
			}
			else if(participant.isRW()){
				// For RW, a missing, empty or placeholder national number is not reported here;
				// only a non-empty value that does not match NATIONAL_NUMBER_REGEX is rejected.
				if (ParticipantService.isNationalNumberRequired(participant, participant.getFavoriteContext())) {
					// Check the Format of the NationalNumber field :
					String participantNationalNumber = participant.getParticipantNationalNumber();
					if (participantNationalNumber != null && !participantNationalNumber.equals("XX.XX.XX-XXX.XX")) {
						if (!participantNationalNumber.equals("") && !participantNationalNumber.matches(NATIONAL_NUMBER_REGEX)) {
							errors.extendedRejectValue("participantNationalNumber", "participantNationalNumber.wrong",
									Messages.getError("validation.error.personParty.participantNationalNumber.wrong"), participant);
						}
					}
				}
				if (ParticipantService.isCompanyNumberRequired(participant, participant.getFavoriteContext())) {
					// validateCompanyNumberFormat calls matches on the company number directly, so
					// the null check here is its precondition.
					if (participant.getCompanyNumber() != null) {
						// Check the Format of the CompanyNumber field :
						validateCompanyNumberFormat(participant, errors);
					}
				}
			}

			// These required-field checks pass DEFAULT and RW_INITIAL_STAGE error types, unlike
			// the plain rejectIfEmpty calls elsewhere.
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantFamilyName", "participantFamilyName.empty",
					Messages.getError("validation.error.personParty.name.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantGivenName", "participantFamilyName.empty",
					Messages.getError("validation.error.personParty.firstname.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			// Roles are required only when the RW regulation flag is before 2015; this flag is
			// consulted for RB participants too.
			if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
				ExtendedValidationUtils.rejectIfEmpty(errors, "roles", "roles.empty",
						Messages.getError("validation.error.personParty.roles.empty"), participant);
			}
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantEmail", "participantEmail.empty",
					Messages.getError("validation.error.personParty.participantEmail.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			// Legal persons additionally need a denomination here; the two post-2015 blocks below
			// add legal form and position.
			if(participant.getParticipantType() == ParticipantType.PERSONNE_MORALE){
				ExtendedValidationUtils.rejectIfEmpty(errors, "participantDenomination", "participantDenomination.empty",
						Messages.getError("validation.error.personParty.participantDenomination.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}
			if( VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
				// Personnes morales: Legal Form Mandatory
				if(participant.getParticipantType() == ParticipantType.PERSONNE_MORALE){
					ExtendedValidationUtils.rejectIfEmpty(errors, "participantLegalForm", "participantLegalForm.empty",
							Messages.getError("validation.error.personParty.participantLegalForm.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
				// Personnes morales: Position Mandatory
				if(participant.getParticipantType() == ParticipantType.PERSONNE_MORALE){
					ExtendedValidationUtils.rejectIfEmpty(errors, "participantPosition", "participantPosition.empty",
							Messages.getError("validation.error.personParty.participantPosition.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}
			ExtendedValidationUtils.rejectIfEmpty(errors, "civilityType", "civilityType.empty",
					Messages.getError("validation.error.personParty.civilityType.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddress", "participantAddress.empty",
					Messages.getError("validation.error.partyAddress.street.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddressNumber", "participantAddressNumber.empty",
					Messages.getError("validation.error.partyAddress.number.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			
			// The agreement number is required only when RolesService reports that one of the
			// roles carries an agreement; a null role collection skips this.
			if(participant.getRoles() != null && RolesService.getInstance().isRolesHasNdAgrement(participant.getRoles())){
				if (participant.isVL()) {
					ExtendedValidationUtils.rejectIfEmpty(errors, "participantNumberOfAgrement", "participantNumberOfAgrement.empty",
							Messages.getError("validation.error.partyAddress.participantNumberOfAgrement.empty.VL"), participant);
				}
				else if (participant.isRB() || !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
					// RB participants always get this requirement; RW ones only before the 2015
					// regulation flag.
					ExtendedValidationUtils.rejectIfEmpty(errors, "participantNumberOfAgrement", "participantNumberOfAgrement.empty",
							Messages.getError("validation.error.partyAddress.participantNumberOfAgrement.empty"), participant);
				}
			} 
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantAddressPostCode", "participantAddressPostCode.empty",
					Messages.getError("validation.error.partyAddress.postalCode.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			ExtendedValidationUtils.rejectIfEmpty(errors, "participantCity", "participantCity.empty",
					Messages.getError("validation.error.partyAddress.town.empty"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			// RW format rules split on the regulation flag: from 2015 on, the separate responsible
			// and AEF numbers are checked; before it, the single agreement number is checked
			// against patterns chosen by role.
			if(participant.isRW()){
				if( VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
					// Responsable Number :
					if (participant.getResponsbleNumber() != null) {
						// An empty string is accepted; otherwise "PEB-" and five digits,
						// optionally followed by "-A" or "-R", as in "PEB-12345-R".
						if (!participant.getResponsbleNumber().equals("")
								&& !participant.getResponsbleNumber().matches("PEB-\\d{5}")
								&& !participant.getResponsbleNumber().matches("PEB-\\d{5}-A")
								&& !participant.getResponsbleNumber().matches("PEB-\\d{5}-R")) {
							errors.extendedRejectValue("responsbleNumber", "formatField",
									Messages.getError("validation.error.format.numberOfAgrement.architectAndRespPEB"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
					// AEF Number :
					if (participant.getAefNumber() != null) {
						// An empty string is accepted; otherwise exactly "AEF-" and five digits,
						// as in "AEF-12345".
						if (!participant.getAefNumber().equals("")
								&& !participant.getAefNumber().matches("AEF-\\d{5}")) {
							errors.extendedRejectValue("aefNumber", "formatField",
									Messages.getError("validation.error.format.numberOfAgrement.auteurEF"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
				}
				else {
					// RW Architect and Responsable PEB / ...
					if(ParticipantService.isArchitectAndResponsablePEB(participant)){
						// The first role test that matches picks the pattern set, so a participant
						// passing several tests is checked only once; this first set accepts
						// plain, "-A" and "-R" forms.
						if (participant.getParticipantNumberOfAgrement() != null
								&& !participant.getParticipantNumberOfAgrement().matches("PEB-\\d{5}")
								&& !participant.getParticipantNumberOfAgrement().matches("PEB-\\d{5}-A")
								&& !participant.getParticipantNumberOfAgrement().matches("PEB-\\d{5}-R")) {
							errors.extendedRejectValue("participantNumberOfAgrement", "formatField",
									Messages.getError("validation.error.format.numberOfAgrement.architectAndRespPEB"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
					// RW Responsable PEB only
					else if(ParticipantService.isResponsablePEB(participant)){
						// Responsible-only participants may use the plain or "-R" form;
						// "PEB-12345-A" is rejected here although it passes the branch above.
						if (participant.getParticipantNumberOfAgrement() != null 
								&& !participant.getParticipantNumberOfAgrement().matches("PEB-\\d{5}-R") 
								&& !participant.getParticipantNumberOfAgrement().matches("PEB-\\d{5}")) {
							errors.extendedRejectValue("participantNumberOfAgrement", "formatField",
									Messages.getError("validation.error.format.numberOfAgrement.responsablePEB"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
					// RW Auteur d'Etude de faisabilite ONLY 
					else if(ParticipantService.isAuteurEtudeFaisabilite(participant)){
						if (participant.getParticipantNumberOfAgrement() != null && !participant.getParticipantNumberOfAgrement().matches("AEF-\\d{5}")) {
							errors.extendedRejectValue("participantNumberOfAgrement", "formatField",
									Messages.getError("validation.error.format.numberOfAgrement.auteurEF"), participant, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs only when ParticipantService says the favorite context needs an agreement number;
	 * library definitions are checked on a separate field and may leave it empty.
	 */
	private void validateRbConseillerPebNumber(Participant participant, IErrors errors) {
		if (ParticipantService.isParticipantNumberOfAgrementRequired(participant, participant.getFavoriteContext())) {

			if (participant.isLibraryDefinition(null)) { // if Library case
				validateParticipantNumberOfAgrement(participant, errors, "participantNumberOfAgrement_RBC_library", 
						participant.getParticipantNumberOfAgrement_RBC_library(), true);
			} else { // if not Library case
				validateParticipantNumberOfAgrement(participant, errors, "participantNumberOfAgrement", 
						participant.getParticipantNumberOfAgrement(), false);
			}
		}
	}
	
	/**
	 * Non-library values that are empty or exactly "00" count as missing. Any other non-empty
	 * value must be "00" followed by seven digits, so "001234567" passes and "0012345" is reported
	 * as wrong. In the library case empty passes, and "00" falls through to the format test and
	 * fails it.
	 */
	private static void validateParticipantNumberOfAgrement(final Participant participant, final IErrors errors, 
			final String fieldName, final String fieldValue, final boolean isLibrary) {
		
		
		if (! isLibrary && (Strings.isEmpty(fieldValue) || "00".equals(fieldValue))) {
			errors.extendedRejectValue(fieldName, fieldName + ".empty", 
					Messages.getError("validation.error.format.participant.participantNumberOfAgrement.empty"), participant);
		} else if (Strings.isNotEmpty(fieldValue) && ! fieldValue.matches("^00[0-9]{7}$")) {
			errors.extendedRejectValue(fieldName, fieldName + ".wrong", 
					Messages.getError("validation.error.format.participant.participantNumberOfAgrement.wrong"), participant);
		}
	}

	
	/**
	 * Precondition: the company number must be non-null, because matches is called on it directly;
	 * both callers ensure this.
	 */
	public void validateCompanyNumberFormat(Participant participant, IErrors errors) {
		if (!participant.getCompanyNumber().matches(COMPANY_NUMBER_REGEX)) {
			errors.extendedRejectValue("companyNumber", "companyNumber.wrong",
					Messages.getError("validation.error.format.participant.companyNumber.wrong"), participant);
		}		
	}
	
	
	/**
	 * Null, "" and "0XXX.XXX.XXX" are reported as empty, "0000.000.000" is reported with warning
	 * and default types, and only other values reach the pattern check.
	 */
	public void validateRequiredCompanyNumber(Participant participant, IErrors errors) {
		String participantCompanyNumber = participant.getCompanyNumber();
		if (participantCompanyNumber != null) {
			if (participantCompanyNumber.isEmpty() || "0XXX.XXX.XXX".equals(participantCompanyNumber)) {
				errors.extendedRejectValue("companyNumber", "companyNumber.empty", 
						Messages.getError("validation.error.format.participant.companyNumber.empty"), participant);
			} else if ("0000.000.000".equals(participantCompanyNumber)) { // if the field is preinitialized and not filled by the user
				errors.extendedRejectValue("companyNumber", "companyNumber.invalid", 
						Messages.getError("validation.error.format.participant.companyNumber.invalid"), participant, ErrorType.DEFAULT, ErrorType.WARNING);
			} else {
				validateCompanyNumberFormat(participant, errors);
			}
		}
		else {
			errors.extendedRejectValue("companyNumber", "companyNumber.empty", 
					Messages.getError("validation.error.format.participant.companyNumber.empty"), participant);
		}
	}
	
	/**
	 * Both checks can fire for one value: an empty string is flagged as empty and also fails the
	 * ten-digit pattern.
	 */
	public void validateKboNumber(Participant participant, IErrors errors) {
		ExtendedValidationUtils.rejectIfEmpty(errors, "kboNumber", "kboNumber.empty",
		Messages.getError("validation.error.personParty.kboNumber.empty"), participant);

		if (participant.getKboNumber() != null && !participant.getKboNumber().matches(KBO_NUMBER_REGEX)) {
			errors.extendedRejectValue("kboNumber", "formatField",
					Messages.getError("validation.error.format.participant.kboNumber.VL"), participant);
		}
	}

	/**
	 * Check if it is a new participant or is in the initial project
	 * 
	 * @param participant the participant to look for
	 * @return true if the participant is not part of the project
	 */
	public boolean isNewParticipant(final Participant participant) {
		// Collects every Participant element in the current project and reports true when none of
		// them is equal to the given one, so the result depends on Participant's equals.
		List<Participant> allProjectParticipants = AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), Participant.class);		
		return !allProjectParticipants.contains(participant);
	}

	/**
	 * Checks the check digits of a national number.
	 * 
	 * @param nationalNumber a national number
	 * @return Returns true if it is a valid national number, false it it isn't
	 */
	public boolean checkNationalNumber(final String nationalNumber) {

		// each char must be a digit
		for (int i = 0; i < nationalNumber.length(); i++) {
			// Any non-digit ends the check at once, which also rejects separators such as dots and
			// dashes.
			if (! Character.isDigit(nationalNumber.charAt(i))) {
				return false;
			}
		}

		// Requires at least ten characters, which the length-11 test in validate guarantees: the
		// first nine digits are the checked number and the rest are the check digits.
		String numberCheckString = nationalNumber.substring(0, 9);
		String checkDigitString = nationalNumber.substring(9);
		long numberCheck = Long.parseLong(numberCheckString.trim());
		long checkDigit = Long.parseLong(checkDigitString.trim());

		// The value is valid when 97 minus the remainder of the nine-digit number divided by 97
		// equals the check digits; a remainder of 12 needs check digits 85, and a remainder of 0
		// needs 97.
		if (97 - ( numberCheck % 97 ) == checkDigit) {
			return true;
		}

		// the two first numbers of the checked string must be interpreted
		// as "2" for a persons born after 2000.
		numberCheckString = "2" + numberCheckString;
		// Second attempt on the ten-digit number formed by prefixing "2"; the same remainder rule
		// decides, and this result is returned directly.
		numberCheck = Long.parseLong(numberCheckString.trim());

		return 97 - ( numberCheck % 97 ) == checkDigit;
	}
}

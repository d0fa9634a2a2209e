package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.administrative.CityPostalCodeConversion;
import com.quasara.peb.model.ref.administrative.PostalCode_Vlaanderen_2019_Conversion;
import com.quasara.peb.model.ref.administrative.PostalCode_Vlaanderen_2025_Conversion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * Services linked to the Address and other address related model
 * @see Address
 *
 */
public class AddressServices {




	/**
	 * If the conversion is needed, convert the postalCode, town and nisCode values
	 * from versions of regulation that have a fusion regulation with the fusion cities
	 *
	 * @param projectInformation
	 */
	public static void convertFusieGemeenten(ProjectInformation projectInformation, boolean toNew) {
		// The project information, its dossier and the dossier address must be non-null, since
		// they are dereferenced without checks.
		final EnergyPerformanceDossier energyPerformanceDossier = projectInformation.getEnergyPerformanceDossier();
		final Address address = energyPerformanceDossier.getAddress();
		// If any of postal code, town or NIS code is null, nothing is changed.
		boolean addressAndNisCodeNotNull = (address.getPostalCode() != null) && (address.getTown() != null) && (energyPerformanceDossier.getNisCode() != null);

		/** If the postcode, town and nisCode are non-null... */
		if (addressAndNisCodeNotNull) {
			// Both tables are checked with this same input built from the original values, so both
			// conversions can apply. The 2025 one then runs last and its writes win.
			CityPostalCodeConversion cityPostalCodeConversion = new CityPostalCodeConversion(address.getPostalCode(), address.getTown(), energyPerformanceDossier.getNisCode());
			/** If the conversion is needed... */
			if (PostalCode_Vlaanderen_2019_Conversion.getInstance().isConversionNeeded(cityPostalCodeConversion)) {

				/**Get the new postCode, nisCode and cityName (new ones)*/
				CityPostalCodeConversion cityPostalCodeNew = PostalCode_Vlaanderen_2019_Conversion.getInstance().conversion(cityPostalCodeConversion);
				boolean isNewRegulation = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019();

				/**Update the postCode and nisCode */
				convertNisCodeVLFusieGemeenten(cityPostalCodeNew, isNewRegulation, projectInformation,toNew, energyPerformanceDossier);
			}
			if (PostalCode_Vlaanderen_2025_Conversion.getInstance().isConversionNeeded(cityPostalCodeConversion)) {

				/**Get the new postCode, nisCode and cityName (new ones)*/
				CityPostalCodeConversion cityPostalCodeNew = PostalCode_Vlaanderen_2025_Conversion.getInstance().conversion(cityPostalCodeConversion);
				boolean isNewRegulation = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025();

				/**Update the postCode and nisCode */
				convertNisCodeVLFusieGemeenten(cityPostalCodeNew, isNewRegulation, projectInformation,toNew, energyPerformanceDossier);
			}
		}
	}

	/**
	 * Updates the city name and nis code for the application according to the given new city (string) and actual regulation
	 * @param cityPostalCodeNew
	 * @param isNewRegulation
	 * @param projectInformation
	 */
	private static void convertNisCodeVLFusieGemeenten(CityPostalCodeConversion cityPostalCodeNew, boolean isNewRegulation, ProjectInformation projectInformation, boolean toNew, EnergyPerformanceDossier energyPerformanceDossier){
		//update name of the city
		if (toNew) {
			// The town is only changed when converting to the new values, and only on the project
			// information's address.
			projectInformation.getAddress().setTown(cityPostalCodeNew.getCityName());
		}

		/** Update the nisCode */
		if (isNewRegulation && toNew) {
			// The new NIS code is written only when converting to new values under a regulation at
			// or after the conversion year. In every other case, including toNew false, the old
			// NIS code is written.
			convertNisCode(projectInformation, energyPerformanceDossier, cityPostalCodeNew.getNisCode());
		} else {
			convertNisCode(projectInformation, energyPerformanceDossier, cityPostalCodeNew.getOldNisCode());
		}
	}

	/**
	 * Updates the nisCode and, when an energy label is chosen, the energy performance file number too.
	 * The format is then : nisCode + "-" + energyLabel + "-" + codeField
	 * @param projectInformation
	 * @param energyPerformanceDossier
	 * @param nisCode
	 */
	public static void convertNisCode(ProjectInformation projectInformation, EnergyPerformanceDossier energyPerformanceDossier, String nisCode){
		/** Update the nisCode */
		projectInformation.getAddress().setNisCode(nisCode);
		// The NIS code is written in three places to keep them equal.
		energyPerformanceDossier.getAddress().setNisCode(nisCode);
		energyPerformanceDossier.setNisCode(nisCode);

		// The file number is rebuilt only when an energy label is chosen. For example, NIS code
		// "12345", label "A" and code field "7" give "12345-A-7". A null code field appears as
		// "null".
		if(energyPerformanceDossier.getChoiceEnergyLabel()!=null) {
			final String energyLabel = Messages.getString(energyPerformanceDossier.getChoiceEnergyLabel().name());
			final String codeField = energyPerformanceDossier.getCodeField();
			projectInformation.setEnergyPerformanceFileNumber(nisCode + "-" + energyLabel + "-" + codeField);
		}
	}


}

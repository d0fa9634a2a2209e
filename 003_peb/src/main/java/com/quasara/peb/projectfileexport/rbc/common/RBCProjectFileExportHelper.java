package com.quasara.peb.projectfileexport.rbc.common;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.U_R_fine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Shared helpers for the RBC export. The constants are the literal cell texts: "-" for a value
 * that does not apply and "?" for one that cannot be calculated.
 */
public class RBCProjectFileExportHelper {
	public static final String SKIP_STRING = "";
	public static final String SEPARATOR_CSV = ";";
	public static final String SEPARATOR_COPYPASTE = "\t";
	public static final String END_LINE = "\n";
	public static final String YES = "oui";
	public static final String NO = "non";
	public static final String NOT_APPLICABLE = "-";
	public static final String CANNOT_CALCULATE = "?";

	/**
	 * Concatene une liste d'elements en utilisant un separateur pour produire une
	 * seule chaine finale
	 * 
	 * @param elements  elements a concatener
	 * @param separator separateur entre les elements
	 * @return la ligne terminee par un retour a la ligne, vide si aucun element
	 */
	public String concatenateRowDataWithSeparator(List<String> elements, String separator) {
		if (elements.isEmpty()) {
			return SKIP_STRING;
		}

		StringBuilder rowElement = new StringBuilder();
		// first element will not be prefixed with the separator
		boolean first = true;

		for (String element : elements) {
			rowElement.append(first ? SKIP_STRING : separator).append(element);
			first = false;
		}

		rowElement.append(END_LINE);
		return rowElement.toString();
	}

	/**
	 * Retourne la valeur de l'objet en tant que champ de donnees
	 * 
	 * Cela est necessaire car, dans certains cas, un nombre est un double et doit
	 * etre formate. Dans d'autres cas, c'est simplement NUMERIC ou une CHAINE
	 * 
	 * @param d l'objet dont il faut obtenir la valeur sous forme de chaine.
	 * @param spaceFormatForGroupingSeparator vrai exporte comme des cellules
	 *                normales (tous les separateurs par des espaces normaux),
	 *                sinon espace insecable
	 */
	public String getValueAsString(Object d, boolean spaceFormatForGroupingSeparator) {
		if (d == null) {
			return SKIP_STRING;
		}
		// Doubles get two decimals, with an empty string for a null value. Dates are written as
		// XML dateTime text, and anything else falls back to toString().
		return switch (d) {
		case Double value -> formatDouble(d, 2, SKIP_STRING, spaceFormatForGroupingSeparator);
		case Date value -> toXmlDateTime((Date) d).toString();
		default -> d.toString();
		};

	}

	public String getValueAsString(Object d) {
		return getValueAsString(d, false);
	}

	public String getValueAsString(boolean b) {
		return b ? YES : NO;
	}

	public String getExigenceValueAsString(FunctionalZone fz, Exigence exigence, boolean isReference) {
		// test if exigence is displayed as text
		if (!ExigenceService.isDisplayedAsTextExigence(fz, exigence)) {
			return NOT_APPLICABLE;
		}
		Double value;

		ExigenceResult.RESULT exigenceResult = fz.getExigenceResultResume(exigence);

		// A not-applicable result also gives "-". Past this point, a missing value gives "?"
		// rather than an empty cell.
		if (exigenceResult == ExigenceResult.RESULT.NOT_APPLICABLE) {
			return NOT_APPLICABLE;
		}

		if (isReference) {
			value = fz.getExigence(exigence).getReferenceValue();
		} else {
			value = fz.getExigence(exigence).getCurrentValue();
		}

		if (value != null) {
			return getValueAsString(value);
		} else {
			return CANNOT_CALCULATE;
		}
	}

	public String getOverheatingValueAsString(FunctionalZone fz, Exigence exigence) {
		ExigenceResult.RESULT exigenceResult = fz.getExigenceResultResume(exigence);

		if (exigenceResult == ExigenceResult.RESULT.NOT_APPLICABLE) {
			return NOT_APPLICABLE;
		}

		// V2 case
		if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
			OVERHEATING overheating = (OVERHEATING) fz.getExigence(exigence);
			CalculationResultStructure resultStructure = overheating.getResultStructure();

			if (resultStructure != null) {
				ValueResult valueResult = (ValueResult) resultStructure.getResult(Calculation.OVERHEAT_RISK_FZ, fz);
				if (valueResult != null) {
					Double value = valueResult.getValue();
					if (value != null) {
						return getValueAsString(value);
					}
				}
			}
		} else {  // V1 case
			// get value from project
			List<String> overheatList = new ArrayList<>();
			Project proj = EnergyStructureModel.getInstance().getProject();
			if (proj != null) {
				CalculationResultStructure calc = proj.getCalculationResultStructure();
				if (calc != null) {
					for (EnergeticSector es : fz.getEnergeticSectors()) {
						Double resultValue = proj.getCalculationResultStructure().getResultDouble(Calculation.OVERHEAT_RISK_ES,
								es);
						if (resultValue != null) {
							overheatList.add(getValueAsString(resultValue));
						} else {
							overheatList.add(CANNOT_CALCULATE);
						}
					}
				}

			}

			// join using / separator
			return StringUtils.join(overheatList.toArray(), "/");
		}
		return CANNOT_CALCULATE;
	}

	/**
	 * Format a double only if is has no digit Format a double with exactly the
	 * required number of digit if it has some
	 * 
	 * @param value
	 * @param digit Number of digit
	 * @param nullValue
	 */
	public String formatDouble(Object value, int digit, String nullValue) {
		// This overload defaults to normal spaces, while getValueAsString(Object) defaults to
		// non-break spaces.
		return this.formatDouble(value, digit, nullValue, true);
	}

	/**
	 * Format a double only if is has no digit Format a double with exactly the
	 * required number of digit if it has some
	 * 
	 * @param value
	 * @param digit
	 * @param nullValue
	 * @param spaceFormatForGroupingSeparator true export like normal cells
	 *                                        (every separator with normal spaces),
	 *                                        non-break space otherwise
	 */
	public String formatDouble(Object value, int digit, String nullValue, boolean spaceFormatForGroupingSeparator) {
		return RoundingService.formatDouble(value, digit, nullValue, spaceFormatForGroupingSeparator, true);
	}

	/**
	 * Converti une Date en Date XML
	 * 
	 * @param date La date a convertir
	 * @return XMLGregorianCalendar contenant la date; null si erreur
	 */
	private XMLGregorianCalendar toXmlDateTime(Date date) {
		// The calendar uses the default time zone, so the XML value carries that zone's offset.
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTime(date);
		return toXmlDateTime(gregorianCalendar);
	}

	private XMLGregorianCalendar toXmlDateTime(GregorianCalendar gregorianCalendar) {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
		} catch (DatatypeConfigurationException e) {
			// Returns null on factory configuration failure.
			return null;
		}
	}

	/**
	 * Gets the construction type value
	 * 
	 * @param fz functional zone
	 * @return construction type value, "-" if none
	 */
	public String getConstructionTypeValue(FunctionalZone fz) {
		String constructionTypeValue;
		if (AbstractElementUtil.getConstructionTypeValue(fz) != null) {
			constructionTypeValue = AbstractElementUtil.getConstructionTypeValue(fz).getAttribLabel();
		} else {
			constructionTypeValue = NOT_APPLICABLE;
		}
		return constructionTypeValue;
	}

	/**
	 * Gets the functional zone class type label
	 *
	 * @param fz functional zone
	 * @return classTypeLabel in FR
	 */
	public String getFunctionalZoneClassTypeLabel(FunctionalZone fz) {
		// The raw class type attribute is turned into text and used as the key for the French
		// label. A null attribute gives an empty key.
		return Messages.getAttribLabelFr(getValueAsString(fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB)));
	}

	/**
	 * Gets the FR labels for a given key
	 * 
	 * @param key key
	 * @return FR label
	 */
	public String getAttribLabelFr(String key) {
		return Messages.getAttribLabelFr(key);
	}

	/**
	 * Gets the labels for a given key
	 * 
	 * @param key key
	 * @return label
	 */
	public String getAttribLabel(String key) {
		return Messages.getAttribLabel(key);
	}

	/**
	 * Gets the message corresponding to the key
	 * 
	 * @param key key
	 * @return message
	 */
	public String getMessageString(String key) {
		return Messages.getString(key);
	}

	/**
	 *
	 * Calculate the sum of fines for given exigences
	 *
	 * @param functionalZone    functional zone
	 * @param exigenceTypeList  exigence type list
	 * @return fine value
	 */
	public Double getSumFzAmends(FunctionalZone functionalZone, Exigence... exigenceTypeList) {
		// Starts at zero, so an empty exigence list gives 0.0, never null.
		Double sumResult = 0.;

		for (Exigence exigence : exigenceTypeList) {
			IExigence fz_exigence = functionalZone.getExigence(exigence);

				// only add fine if it exists
				if (fz_exigence.isApplicable() && getFZFineValue(functionalZone, exigence) != null) {

					Derogation derogation = functionalZone.getDerogation(exigence);
					// A derogation skips the fine only when it is both TOTAL and ACCEPTED. Partial
					// or not-yet-accepted derogations still count.
					if (derogation == null || (derogation.getDerogationType() != Derogation.DerogationType.TOTAL || derogation.getAcceptation() != Derogation.Acceptation.ACCEPTED)) {
						// U_R_VALUE adds the RBC-specific amount from U_R_fine rather than the
						// generic fine value. Any other fine type for it adds nothing.
						if (exigence == Exigence.U_R_VALUE) {
							if (fz_exigence.getFine() instanceof U_R_fine) {
								sumResult = sumResult + ((U_R_fine) fz_exigence.getFine()).getRbcFineValue();
							}
						} else {
							sumResult = sumResult + getFZFineValue(functionalZone, exigence);
						}
					}
				}

		 }
		return sumResult;
	}


	/**
	 *
	 * Get the fine value of an Exigence type for a functional Zone
	 *
	 * @param functionalZone  functional zone
	 * @param type            Exigence type
	 * @return the fine value
	 */
	public Double getFZFineValue(FunctionalZone functionalZone, Exigence type) {
		Double fineValue;

		IExigence fz_exigence = functionalZone.getExigence(type);

		// A missing fine, or a fine without a value, counts as 0.0, so this never returns null.
		if (fz_exigence.getFine() == null || fz_exigence.getFine().getValue() == null) {
			fineValue = 0.0;
		} else {
			fineValue = fz_exigence.getFine().getValue();
		}

		return fineValue;
	}

	/**
	 * Gets fines by Enum Exigence
	 * @param exigenceType
	 * @return fine per kWh per year
	 */
	public Double getFZFineValuePerKwhPerYear(Exigence exigenceType) {
		Double result;
		// Only CEP and BNC have a rate per kWh per year. Every other exigence gives 0.0.
		switch (exigenceType) {
			case CEP:
				result = 2.5;
				break;
			case BNC:
				result = 2.5;
				break;
			default:
				result = 0.0;
				break;
		}
		return result;
	}
}

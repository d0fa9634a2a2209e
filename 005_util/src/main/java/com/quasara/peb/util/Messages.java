/*
 * Resolves user-facing text (messages, validation errors and attribute labels) from three resource
 * bundles loaded for the default locale, with German looking up French and then root entries.
 * Class initialization reads the configured language, sets the JVM default locale and loads the
 * bundles, and loadBundles can be called again to replace them. Lookups go through getSmartString,
 * which tries project-specific key variants before the plain key when a project information object
 * is set, library usage is off and the bare key is registered as dependent. Formatted lookups pass
 * the entry through MessageFormat after doubling apostrophes; missing entries yield the key
 * itself, an empty string or null depending on the method.
 */
package com.quasara.peb.util;

import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acces to the message/tooltip/errors messages/names of the application.
 */
public class Messages {
	private static final Logger log = LogManager.getLogger(Messages.class);

	/** 
	 * German falls back to French, then to the root bundle.
	 */

	private static final ResourceBundle.Control CONTROL = new ResourceBundle.Control() {		
		// Only German changes the candidate chain: any German locale, whatever its country or
		// variant, searches de, then fr, then root. Other languages keep the standard chain.
		@Override
		public List<Locale> getCandidateLocales(String baseName, Locale locale) {
			// Matches the standard Control contract, which rejects a null base name.
			if (baseName == null) {
				throw new NullPointerException();
			}
			if (locale.getLanguage().equals("de")) {
				return Arrays.asList(
						new Locale("de",""),
						new Locale("fr"),
						Locale.ROOT);
			}
			return super.getCandidateLocales(baseName, locale);
		}
	};


	/**
	 * Base names resolve against the classpath, e.g. bundles/messages_fr.properties for French.
	 */
	private static final String BUNDLE_NAME = "bundles.messages"; 
	private static final String ERROR_BUNDLE_NAME = "bundles.errors"; 
	private static final String ATRRIB_BUNDLE_NAME = "bundles.attribs"; 

	/**
	 * Not final: loadBundles replaces all four bundle references, so lookups switch language only
	 * after it has run again.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = null;


	private static ResourceBundle ERROR_RESOURCE_BUNDLE = null;
	private static ResourceBundle ATTRIB_RESOURCE_BUNDLE = null;
	/**
	 * Always loaded for French with the standard control, whatever the default locale; read by
	 * getAttribLabelFr.
	 */
	private static ResourceBundle ATTRIB_RESOURCE_BUNDLE_FR = null;

	/**
	 * Suffixes are appended to a base key, e.g. "Glass" + KEY_UNIT is looked up as "Glass.unit".
	 */
	private static final String KEY_UNIT = ".unit";
	private static final String KEY_DETAIL = ".detail";
	private static final String KEY_ABBREVIATION = ".abbreviation";
	private static final String KEY_ANXREF = ".anxref";

	private static final String IMAGES_SUFFIX =  ".images";

	private static final String KEY_LONG = ".long";

	/**
	 * Language code from the application properties, possibly null; used by isLangNL and the help
	 * image path.
	 */
	private static String lang;
	private static String imgsHelpPath;
	private static IProjectInformation projectInformation;
	/**
	 * Bare keys, without suffix, whose text may differ per project; isKeyDependant tests
	 * membership, and addDependantKey extends the set.
	 */
	private static Set<String> dependantKeys = new HashSet<>();
	/**
	 * When true, isKeyDependant reports false for every key, so only generic entries are used.
	 */
	private static boolean libraryUsage;

	static {
		// Dependency is tested on the bare key, so listing "Glass" also makes "Glass.long",
		// "Glass.detail" and the other suffixed lookups project-dependent.
		dependantKeys.add("Glass");
		dependantKeys.add("AbstractElementResultView.TABLEVIEW_EXIGENCE_U_WINDOWS");
		dependantKeys.add("window.total.surface");
		dependantKeys.add("FunctionalZone.ur_exigence.Tips");
		dependantKeys.add("MainFrame.ToolTitleWork");
		dependantKeys.add("AbstractElementResultView.OVERHEAT_RISK_ES");
		dependantKeys.add("ConstructiveNodes.optionB.warning");
		dependantKeys.add("volumeK.no_exigence");
		dependantKeys.add("CONSEILLER_PEB");
		dependantKeys.add("Dashboard.Welcome.History.Action.SEND");
		dependantKeys.add("AbstractElementResultView.PROTECTED_VOLUME_BUILDING");
		dependantKeys.add("AbstractElementResultView.FZ_AT_RECONST");
		dependantKeys.add("AbstractElementResultView.FZ_AT_RENOV");
		dependantKeys.add("AttachmentAdd.edit");
		dependantKeys.add("info.label.isolationPeripherique");
		dependantKeys.add("street");
		dependantKeys.add("SIMPLIFIED_CALCUL.FLOOR_CEILING");
		dependantKeys.add("DETAILED_CALCUL.FLOOR_CEILING");
		dependantKeys.add("building.rw.EF.mandatory");
		dependantKeys.add("Project.Participants.allParticipant.Tips");
		dependantKeys.add("RESPONSABLE_PEB");
		dependantKeys.add("info.label.reductionFactor.PER");
		dependantKeys.add("Light.Lrmr.warning");
		dependantKeys.add("AbstractElementResultView.FP_FFORM");
		dependantKeys.add("document.dossierTechnique.PJ.info");
		dependantKeys.add("SolarEnergySystem");
		dependantKeys.add("SolarEnergySystem.defname");
		dependantKeys.add("solarEnergySystem");
		dependantKeys.add("MixedProductionSystem");
		dependantKeys.add("MixedProductionSystem.defname");
		dependantKeys.add("SharedCombinedResidentialNode");
		dependantKeys.add("SharedCombinedResidentialNode.defname");
		dependantKeys.add("exigence.ur.paroi.obligation.info");
		dependantKeys.add("exigence.ur.paroi.total_area");
		dependantKeys.add("SIMPLIFIED_CALCUL.THERMAL_CAPACITY");
		dependantKeys.add("DETAILED_CALCUL.THERMAL_CAPACITY");
		dependantKeys.add("generators.mustBeEncoded.info");
		dependantKeys.add("distributor.mustBeEncoded.info");
		dependantKeys.add("fournitureDeChaleurExterne");
		dependantKeys.add("energeticSector.noGeoCooling");
		dependantKeys.add("rest.not_found");
		dependantKeys.add("validation.error.system.ventilator.valid.values");
		dependantKeys.add("validation.error.personParty.participantNationalNumber.wrong");
		dependantKeys.add("AbstractElementResultView.TABLEVIEW_EXIGENCE_U_WINDOWS_RL");
		dependantKeys.add("validation.error.functionalPart.area_smaller_than_spaces");
		dependantKeys.add("document.list.info");
		dependantKeys.add("PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE");
		dependantKeys.add("exigenceBar.S");
		dependantKeys.add("HEATING_CHAUFFAGE_CENTRAL");
		dependantKeys.add("validation.error.document.xml.corrupted");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_SUPPLY_SPACE");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_SPACE");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_SUPPLY_SPACE.short");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_SPACE.short");
		dependantKeys.add("message.exigenceApplicableEntreVolumeProteges");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES");
		dependantKeys.add("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES");
		dependantKeys.add("message.info.outside");
		dependantKeys.add("validation.error.solarEnergySystem.installationECSs.empty");
		dependantKeys.add("PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR");
		dependantKeys.add("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PEN");
		dependantKeys.add("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PER");
		dependantKeys.add("DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE.PER");
		dependantKeys.add("validation.error.value.debit.alimentation.mecanique.inferior");
		dependantKeys.add("aux.pump.info");
		dependantKeys.add("exigence.fine.for.common.area");
		dependantKeys.add("GENERATOR_N30.EcoDesign");
		dependantKeys.add("GENERATOR_N30.ET");
		dependantKeys.add("GENERATOR_N30.ET.EcoDesign");
		dependantKeys.add("FIXATION_CROSS_ISOLATION");
		dependantKeys.add("ET_HeatProductionSystem_KETTLE.exigence.exemption.info");
		dependantKeys.add("ET_HeatProductionSystem_HEATPUMP.exigence.exemption.info");
		dependantKeys.add("renewable.system.part.of.renewal.energy");
		dependantKeys.add("renewable.system.part.of.renewal.energy.by.surface");
		dependantKeys.add("CONDUITE_CIRCULATION_ET_COMBILUS_PRESENTE");
		dependantKeys.add("signature.declare.take.into.account.data.is.ok");
		dependantKeys.add("signature.declare.take.into.account.exigence");
		dependantKeys.add("VentilationSystem.must.be.mechanical.for.10Pa.PER");
		dependantKeys.add("VentilationSystem.must.be.mechanical.for.10Pa.PEN");
		dependantKeys.add("LAMBDA_ISOLATION_SEGMENT");

		dependantKeys.add("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.mur.rideaux");
		dependantKeys.add("doc.rbc.ppeb.urs.paroi.delimite.volume.protege.transparent");
		dependantKeys.add("doc.rbc.ppeb.urs.spaces.with.new.frame.rb");
		dependantKeys.add("USAGE_SURFACE.PER");
		dependantKeys.add("USAGE_SURFACE.PEN");
		dependantKeys.add("responsibleName");
		dependantKeys.add("conformityValue");
		dependantKeys.add("qualityOrganization");
		dependantKeys.add("executionDate");
		dependantKeys.add("Document.RBC_Proposition_PEB.urs.ventilation.device.dry");
		dependantKeys.add("SPACE_RENOVATION_WITH_NEW_FRAME.PER");
		dependantKeys.add("SPACE_RENOVATION_WITH_NEW_FRAME.PEN");
		dependantKeys.add("confirmation.addspace.mess.PER");
		dependantKeys.add("confirmation.addspace.mess.PEN");
		dependantKeys.add("doc.rbc.ppeb.urs.paroi.opaque.autre.planchers");
		dependantKeys.add("doc.rbc.ppeb.urs.paroi.opaque.contact.avec.sanitaire");
		dependantKeys.add("doc.rbc.ppeb.urs.paroi.opaque.mur.contact.avec.sol");

		dependantKeys.add("U(R).name.and.unit");
		dependantKeys.add("BUILDING_ADDRESS_SPECIFIC");
		dependantKeys.add("wizard.v15.warning.construction.node");
		dependantKeys.add("validation.error.ventilator.flowlocationsempty");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.after.2026");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.before.2026");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.after.2026.from.before.april2024");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.after.2026.from.april2024");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.from.after.2026.to.april2024");
		dependantKeys.add("warning.change.projectInfo.permisDate.message.going.from.after.2026.to.before.april2024");
		dependantKeys.add("info.label.period.rbc.2026");
		dependantKeys.add("Utp_LANTERNEAU");
		dependantKeys.add("Ucw");
		dependantKeys.add("info.label.other.than.glass");


		// The default locale has to be set before loadBundles, because the bundles are fetched for
		// Locale.getDefault().
		final PropertiesHandler conf = PropertiesHandler.getApplicationProperties();

		lang = conf.getProperty("user.lang");
		// A value shorter than two characters leaves the default locale untouched; otherwise the
		// language is combined with the current format country, e.g. "nl" with country BE gives
		// nl_BE, and setDefault applies it to every locale category.
		if ((lang != null) && (lang.length()>1)) {
			String country = Locale.getDefault(Locale.Category.FORMAT).getCountry();
			Locale.setDefault(new Locale(lang, country));
		}

		loadBundles();


		// Built from the raw property value, e.g. help/fr/ when user.lang is fr.
		imgsHelpPath =  "help/"+lang+"/";
	}

	/**
	 * Shared by every lookup; while null, no key is treated as dependent.
	 */
	public static void setProjectInformation(IProjectInformation projectInformation) {
		Messages.projectInformation = projectInformation;
	}

	public static void addDependantKey(String key) {
		Messages.dependantKeys.add(key);
	}

	private Messages() {    	
	}

	/**
	 * Has no body; calling it forces the static initializer to run if it has not already, which
	 * sets the default locale and loads the bundles.
	 */
	public static void touch() {


	}

	/**
	 * Must run after any later change of the default locale for lookups to switch language; the
	 * French attribute bundle ignores both the default locale and the custom control.
	 */
	public static void loadBundles() {
		log.info("Load bundles in : [{}] ", Locale.getDefault());

		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME,Locale.getDefault(), CONTROL);
		ERROR_RESOURCE_BUNDLE = ResourceBundle.getBundle(ERROR_BUNDLE_NAME,Locale.getDefault(), CONTROL);
		ATTRIB_RESOURCE_BUNDLE = ResourceBundle.getBundle(ATRRIB_BUNDLE_NAME,Locale.getDefault(), CONTROL);
		ATTRIB_RESOURCE_BUNDLE_FR = ResourceBundle.getBundle(ATRRIB_BUNDLE_NAME,Locale.FRENCH);
	}


	/**
	 * Compares the language read at class initialization, not the current default locale.
	 */
	public static boolean isLangNL() {
		return (lang != null && lang.equals("nl"));
	}

	/**
	 * A call with only a key binds here rather than to the varargs overload, and the entry is
	 * returned raw without MessageFormat, so placeholders and doubled apostrophes stay as written.
	 * A missing key returns the key itself.
	 */
	public static String getString(String key) {
		Optional<String> translatedValue = getSmartString(RESOURCE_BUNDLE, key);
		if (translatedValue.isPresent()) {
			return translatedValue.get();
		}
		if (GlobalValues.isDebug) {
			log.warn("Missing Resource : [{}]  ", key);
		}
		return key;

	}

	/**
	 * Always formats through MessageFormat; with no arguments, each {n} placeholder is printed
	 * back as "{n}".
	 */
	public static String getString(String key, Object... obj) {
		return getStringValueFromBundle(key, RESOURCE_BUNDLE, obj);
	}



	/**
	 * The reluctant match removes each bracketed run separately, so "<b>a</b>" becomes "a". It
	 * also removes plain text between a lone < and a later >, so "x < 3 and y > 2" becomes "x 2".
	 * "<>" is kept because at least one character must sit between the brackets.
	 */
	private static final Pattern REMOVE_TAGS = Pattern.compile("<.+?>");

	/**
	 * Enleve les tags html
	 */
	public static String removeTags(String string) {
		// Null and empty input are returned as given.
		if (string == null || string.length() == 0) {
			return string;
		}

		Matcher m = REMOVE_TAGS.matcher(string);
		return m.replaceAll("");
	}

	/**
	 * Traduction avec balise html, ne pas mettre de variables dans le message.
	 */
	public static String getStringFreeHTML(String key, Object... obj) {
		// Tags are stripped after formatting, so markup-like text inside argument values, such as
		// "a<b>c", is removed too.
		return removeTags(getStringValueFromBundle(key, RESOURCE_BUNDLE, obj));
	}


	/**
	 * Passes elementType to the key builder so a dependent key can resolve to an element-specific
	 * variant; the suffix is empty.
	 */
	private static String getStringValueFromBundleWithElementType(String key, ResourceBundle resource_bundle,
			String elementType, Object... args) {
		Optional<String> oe = getSmartString(resource_bundle, key, "", elementType);
		return getStringValueFromBundle(key, args, oe);
	}


	private static String getStringValueFromBundle(String key, ResourceBundle resource_bundle, Object... args) {
		Optional<String> oe = getSmartString(resource_bundle, key);
		return getStringValueFromBundle(key, args, oe);
	}

	/**
	 * Shared formatting step: a found entry is formatted with args, and a missing one yields the
	 * key unformatted.
	 */
	private static String getStringValueFromBundle(String key, Object[] args, Optional<String> oe) {
		StringBuffer buf = new StringBuffer();
		if (oe.isPresent()) {
			String e = oe.get();    		
			// Doubling every apostrophe makes MessageFormat print it literally instead of opening
			// a quoted section: "l'unité {0}" with 5 gives "l'unité 5". For the same reason,
			// entries cannot quote braces.
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			fm.format(args, buf, null );
		}  else {
			if (GlobalValues.isDebug) {
				log.warn("Missing Resource : [{}]  ", key);           
			}
			buf.append (key);
		}	    
		return buf.toString();
	}


	/**
	 * Returns null when no tip exists. The gate resolves key + ".long" as a key of its own, so its
	 * dependency check uses the suffixed name, while the lookup below checks dependency on key and
	 * appends the suffix to each variant.
	 */
	public static String getStringTip(String key) {
		if(isStringDefined(key + KEY_LONG)) {
			return getSmartString(RESOURCE_BUNDLE, key, KEY_LONG).orElseGet(() -> {
				if (GlobalValues.isDebug) {
					log.warn("Missing Resource for Tip : [{}]  ", key);
				}
				return null;
			});
		} else {
			return null;
		}
	}

	/**
	 * True when key + suffix resolves in the messages bundle, counting project-specific variants
	 * when the key is dependent.
	 */
	public static boolean isStringDefined(String key, String suffix ) {
		return getSmartString(RESOURCE_BUNDLE, key, suffix).isPresent();
	}

	public static boolean isStringDefined(String key ) {
		return getSmartString(RESOURCE_BUNDLE, key).isPresent();
	}

	/**
	 * Looks up the error code, trying project variants first; without an entry, the code itself is
	 * returned.
	 */
	public static String getErrorString(ValidationError ve) {
		Optional<String> oe = getSmartString(ERROR_RESOURCE_BUNDLE, ve.getErrorCode());
		if (oe.isPresent()) {
			String e = oe.get();    		
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			return fm.format(ve.getArguments(), new StringBuffer(), null ).toString();
		}     else if (GlobalValues.isDebug) {
			log.warn("Missing Error Resource : [{}]  ", ve.getErrorCode());    
		}
		return ve.getErrorCode();		

	}

	/**
	 * Joins the texts of all errors with no separator and appends the bare code where an entry is
	 * missing; an empty error list yields "". This is a plain bundle lookup, so project-specific
	 * variants are not tried.
	 */
	public static String getErrorString(ValidationException vex) {
		StringBuffer buf = new StringBuffer();
		for (ValidationError ve : vex.getValidationErrors()) {
			if (ERROR_RESOURCE_BUNDLE.containsKey(ve.getErrorCode())) {
				String e = ERROR_RESOURCE_BUNDLE.getString(ve.getErrorCode());
				e = e.replaceAll("'", "''");
				MessageFormat fm = new MessageFormat(e);
				fm.format(ve.getArguments(), buf, null );
			} else {
				buf.append(ve.getErrorCode());
			}
		}
		return buf.toString();
	}

	/**
	 * Falls back to the bare error code, without ".detail", when no detail entry exists; project
	 * variants are not consulted.
	 */
	public static String getDetailledErrorString(ValidationError ve) {
		if (ERROR_RESOURCE_BUNDLE.containsKey(ve.getErrorCode() + KEY_DETAIL)) {
			String e = ERROR_RESOURCE_BUNDLE.getString(ve.getErrorCode() + KEY_DETAIL);
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			return fm.format(ve.getArguments(), new StringBuffer(), null ).toString();
		} 
		return ve.getErrorCode();
	}

	/**
	 * Unlike getErrorString(ValidationException), errors without a detail entry are skipped rather
	 * than replaced by their code.
	 */
	public static String getDetailledErrorString(ValidationException vex) {
		StringBuffer buf = new StringBuffer();
		for (ValidationError ve : vex.getValidationErrors()) {
			if (ERROR_RESOURCE_BUNDLE.containsKey(ve.getErrorCode() + KEY_DETAIL)) {
				String e = ERROR_RESOURCE_BUNDLE.getString(ve.getErrorCode() + KEY_DETAIL);
				e = e.replaceAll("'", "''");
				MessageFormat fm = new MessageFormat(e);
				fm.format(ve.getArguments(), buf, null );
			}
		}
		return buf.toString();
	}

	/**
	 * Resolves like getErrorString(ValidationError), but for a key and arguments passed in
	 * directly.
	 */
	public static String getError(String key, Object... obj) {
		StringBuffer buf = new StringBuffer();
		Optional<String> oe = getSmartString(ERROR_RESOURCE_BUNDLE, key);
		if (oe.isPresent()) {
			String e = oe.get();    		
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			fm.format(obj, buf, null );
		} else {
			if (GlobalValues.isDebug) {
				log.warn("Missing Error Resource: [{}] ", key);        
			}
			buf.append (key);
		}
		return buf.toString();
	}

	/**
	 * Returns "" rather than the key when no detail entry exists; no project variants are tried.
	 */
	public static String getErrorDetails(String key, Object... obj) {
		StringBuffer buf = new StringBuffer();
		if (ERROR_RESOURCE_BUNDLE.containsKey(key + KEY_DETAIL)) {
			String e = ERROR_RESOURCE_BUNDLE.getString(key + KEY_DETAIL);
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			fm.format(obj, buf, null );
		} else if (GlobalValues.isDebug) {
			log.warn("Missing Detailed Error Resource : [{}]  ", key);
		}
		return buf.toString();
	}

	/**
	 * ResourceBundle.getString signals a key missing from this bundle and its parents with
	 * MissingResourceException, which maps to false. A null key throws NullPointerException, which
	 * is not caught.
	 */
	public static boolean isErrorStringDefined(String key) {
		try {
			ERROR_RESOURCE_BUNDLE.getString( key);
			return true;
		} catch (MissingResourceException e) {
			return false;
		}    
	}

	/**
	 * All three must hold: a project is set, the bare key is registered and library usage is off.
	 */
	private static boolean isKeyDependant(String key) {
		return projectInformation != null && dependantKeys.contains(key) && !libraryUsage;
	}


	/**
	 * With an empty suffix, the key is looked up exactly as given.
	 */
	private static Optional<String> getSmartString(ResourceBundle resourceBundle, String key) {
		return getSmartString(resourceBundle, key, "");
	}

	/**
	 * Utilise le projectInformation si disponible pour essayer de composer un key plus spécifique.
	 * Si on arrive pas à composer le plus spécifique passe sur le generique (called)
	 */
	private static Optional<String> getSmartString(ResourceBundle resourceBundle, String key, String suffix) {
		return getSmartString(resourceBundle, key, suffix, "");
	}

	/**
	 * A dependent key tries the project-specific combinations first; if none is present, or the
	 * key is not dependent, the generic key + suffix is used. containsKey also searches parent
	 * bundles, so under German a French entry counts as present.
	 */
	private static Optional<String> getSmartString(ResourceBundle resourceBundle, String key, String suffix, String elementType) {

		if (isKeyDependant(key)) {
			String result = getStringForElementType(resourceBundle, key, suffix, elementType);
			if (result != null) {     
				return Optional.of(result);
			}
		}

		if (resourceBundle.containsKey(key + suffix)) {
			return Optional.of(resourceBundle.getString(key + suffix));
		}   
		return Optional.empty();
	}

	private static String getStringForElementType(ResourceBundle resourceBundle, String key, String suffix,
			String elementType) {
		// This local list shadows the static dependantKeys field. Candidates are tried in the
		// order the builder returns them and the first present one wins, each looked up as
		// candidate + suffix.
		List<String> dependantKeys = ResourceKeyBuilder.buildKeyCombinations(key, elementType, projectInformation );
		
		for (String dependantKey : dependantKeys) {
			dependantKey += suffix;
			if (resourceBundle.containsKey(dependantKey)) {
				return resourceBundle.getString(dependantKey);
			}
		}

		return null;
	}

	/**
	 * Skips project variants. With null arguments, every {n} placeholder is printed back as
	 * written, while apostrophes are still unquoted.
	 */
	public static String getAttribLabelNoDepandantKey(String key) {
		StringBuffer buf = new StringBuffer();

		if (ATTRIB_RESOURCE_BUNDLE.containsKey(key)) {
			String e = ATTRIB_RESOURCE_BUNDLE.getString( key);
			e = e.replaceAll("'", "''");
			MessageFormat fm = new MessageFormat(e);
			fm.format(null, buf, null );
		} else {
			if (GlobalValues.isDebug) {
				log.warn("Missing Resource : [{}]  ", key);
			}
			buf.append (key);
		}
		return buf.toString();
	}

	/**
	 * The element type reaches the key builder only when the key is dependent; otherwise this
	 * behaves like getAttribLabel.
	 */
	public static String getAttribLabelWithElementType(String key, String elementType, String... args) {
		return getStringValueFromBundleWithElementType( key, ATTRIB_RESOURCE_BUNDLE, elementType,  args);
	}
	public static String getAttribLabel(String key, String... args) {
		return getStringValueFromBundle( key, ATTRIB_RESOURCE_BUNDLE,  args);
	}


	/**
	 * Reads the French attribute bundle whatever the default locale, but dependent keys still try
	 * project variants in it.
	 */
	public static String getAttribLabelFr(String key, String... args) {
		return getStringValueFromBundle( key, ATTRIB_RESOURCE_BUNDLE_FR,  args);
	}

	/**
	 * Returns null, not the key, when neither a variant nor key.long exists; the other suffix
	 * getters below behave the same way.
	 */
	public static String getAttribLongLabel(String key) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_LONG).orElseGet(() -> null);
	}

	public static String getAttribLongLabelWithElementType(String key, String elementType)  {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_LONG, elementType).orElseGet(() -> null);
	}

	public static String getAttribDesc(String key) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_DETAIL).orElseGet(() -> null);
	}

	/**
	 * orElse(null) gives the same result as the orElseGet(() -> null) used by the other getters.
	 */
	public static String getAttribDesc(String key, String elementType) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_DETAIL, elementType).orElse(null);
	}

	/**
	 * Falls back to the formatted label when no abbreviation exists, and from there to the key
	 * itself, so the result is never null.
	 */
	public static String getAttributeAbbreviation(String key) {

		String abbreviation = getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_ABBREVIATION).orElseGet(() -> null);
		if (abbreviation == null) {
			// Called with no arguments, so any placeholder in the label stays as "{n}".
			abbreviation = getStringValueFromBundle(key,  ATTRIB_RESOURCE_BUNDLE);
		}
		return abbreviation;
	}
	
	
	/**
	 * Detail text from the messages bundle, or null when absent.
	 */
	public static String getMessageDesc(String key) {
		 return getSmartString(RESOURCE_BUNDLE, key, KEY_DETAIL).orElseGet(() ->null);
	}

	/**
	 * Each call returns a new empty list; the key is not read.
	 */
	public static List<String[]> getAttribLinks(String key) {
		return new Vector<String[]>();
	}


	public static String getAttribUnit(String key) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_UNIT).orElseGet(() ->null);
	}


	public static String getAttribRef(String key) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_ANXREF).orElseGet(() ->null);
	}


	public static String getAttribRef(String key, String elementType) {
		return getSmartString(ATTRIB_RESOURCE_BUNDLE, key, KEY_ANXREF, elementType).orElseGet(() ->null);
	}

	/**
	 * Plain containsKey, so a key that exists only as a project-specific variant reports false.
	 */
	public static boolean isAttribDefined(String key) {
		return ATTRIB_RESOURCE_BUNDLE.containsKey( key);
	}

	/**
	 * Indexes 0 to 11 map to the month keys in calendar order, e.g. 1 reads "Fev"; any other value
	 * returns null, and a missing entry comes back as its key.
	 */
	public static String getMonth(int i) {
		switch (i) {
		case 0: return getString("Jan");
		case 1: return getString("Fev");
		case 2: return getString("Mar");
		case 3: return getString("Apr");
		case 4: return getString("May");
		case 5: return getString("Jun");
		case 6: return getString("Jul");
		case 7: return getString("Aug");
		case 8: return getString("Sep");
		case 9: return getString("Oct");
		case 10: return getString("Nov");
		case 11: return getString("Dec");
		default: return null;
		}		
	}


	/**
	 * A null name, or a name without an .images entry, returns null.
	 */
	public static String[] getAttribImages(String attributeName) {
		String val = null;
		if (attributeName != null) {
			val = getSmartString(ATTRIB_RESOURCE_BUNDLE, attributeName, IMAGES_SUFFIX).orElseGet(() ->null);

			if (val == null) {
				log.debug("No resourcevalue found for attribImage with attributeName : [{}] and suffix : [{}] ", attributeName, IMAGES_SUFFIX);
			}
			if (val != null) {
				// Each comma-separated name gets the help path prefix without trimming: "a.png,
				// b.png" with lang fr gives "help/fr/a.png" and "help/fr/ b.png".
				String[] imgs =val.split(",");
				for(int i = 0; i< imgs.length; i++) {
					imgs[i] =""+imgsHelpPath+imgs[i];
				}
				return imgs;
			} 
		}
		return null;
	}

	/**
	 * Global switch, read by isKeyDependant on every lookup.
	 */
	public static void setLibraryUsage(boolean libraryUsage) {
		Messages.libraryUsage = libraryUsage;
	}



}

/*
 * Upgrades a loaded project's data, step by step, from the version it was saved with to the
 * running application's version. executeSemanticConversion works out and checks the starting
 * version, runs one converter common to every version, then passes an insertion-ordered map of
 * converter classes to applyAllSemanticConverter. That method creates each converter by reflection
 * and runs those whose associated version lies after the version currently stored in the
 * PebProjectHolder. Each run moves that stored version forward, so the holder acts as a shared
 * cursor for the whole pass. Wizard elements produced by the converters are gathered and returned
 * to the caller.
 */
package com.quasara.peb.logic.conversion.project;

import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverterService;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_0_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_1_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_2_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_5_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_5_1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_5_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_5_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_5_4;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_6_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_7_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_8_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_9_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_9_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_0_1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_0_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_0_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_1_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_2_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_4_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_5_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_5_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_5_4;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_6_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_9_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_0_1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_0_7;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_1_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_2_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_4_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_4;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_6;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_5_7;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_7_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_12_9_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_13_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_13_5_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_13_5_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_13_9_5;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_0_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_0_3_beta1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_0_4;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_5_0_beta1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_5_0_beta2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_5_1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_5_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_14_5_3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_0_beta2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_0_beta3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_0_beta4;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_5_0_beta1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_5_0_beta2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_5_0_beta3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_5_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_16_0_0;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_16_0_0_beta1;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_16_0_0_beta2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_16_0_0_beta3;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_16_0_2;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_AllVersion;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverterController {
	/**
	 * Logs the source and target versions and each converter step as it is applied.
	 */
	private static final Logger log = LogManager.getLogger(SemanticConverterController.class);
	/**
	 * Stripped from the application version and from the project's stored version so that both
	 * compare as plain version strings.
	 */
	public static final String VERSION_SUFFIX = "-SNAPSHOT";

	/**
	 * When adding a new semantic converter inside the list, be sure to put it in the right place. <p>
	 * Converters are applied in the order of insertion.
	 *
	 * @return An map of all the semantic converter that could be apply.
	 */
	private static LinkedHashMap<Class<? extends SemanticConverter>, List<Object>> getConverterClasses(String originalInitialVersion) {
		// A LinkedHashMap keeps insertion order, and that order is the order in which converters
		// run. Each value lists constructor arguments; an empty list selects the no-argument
		// constructor. Putting a class in a second time replaces its arguments but keeps its first
		// position.
		LinkedHashMap<Class<? extends SemanticConverter>, List<Object>> converterClasses = new LinkedHashMap<>();

		converterClasses.put(SemanticConverter_10_0_3.class, List.of());
        converterClasses.put(SemanticConverter_10_1_0.class, List.of());
        converterClasses.put(SemanticConverter_10_2_0.class, List.of());
        converterClasses.put(SemanticConverter_10_5_0.class, List.of());
        converterClasses.put(SemanticConverter_10_5_1.class, List.of());
        converterClasses.put(SemanticConverter_10_5_2.class, List.of());
        converterClasses.put(SemanticConverter_10_5_3.class, List.of());
        converterClasses.put(SemanticConverter_10_5_4.class, List.of());
        converterClasses.put(SemanticConverter_10_6_0.class, List.of());
        converterClasses.put(SemanticConverter_10_7_0.class, List.of());
        converterClasses.put(SemanticConverter_10_8_0.class, List.of());
        converterClasses.put(SemanticConverter_10_9_0.class, List.of());
        converterClasses.put(SemanticConverter_10_9_5.class, List.of());

        // Gets the starting version as a constructor argument. This is the value taken before the
        // suffix is stripped, so it may still end in -SNAPSHOT.
        converterClasses.put(SemanticConverter_11_0_0.class, List.of(originalInitialVersion));
        converterClasses.put(SemanticConverter_11_0_1.class, List.of());
        converterClasses.put(SemanticConverter_11_0_2.class, List.of());
        converterClasses.put(SemanticConverter_11_0_3.class, List.of());
        converterClasses.put(SemanticConverter_11_1_0.class, List.of());
        converterClasses.put(SemanticConverter_11_2_0.class, List.of());
        converterClasses.put(SemanticConverter_11_4_5.class, List.of());
        converterClasses.put(SemanticConverter_11_5_0.class, List.of());
        converterClasses.put(SemanticConverter_11_5_3.class, List.of());
        converterClasses.put(SemanticConverter_11_5_4.class, List.of());
        converterClasses.put(SemanticConverter_11_6_0.class, List.of());
        converterClasses.put(SemanticConverter_11_9_5.class, List.of());

        converterClasses.put(SemanticConverter_12_0_0.class, List.of());
        converterClasses.put(SemanticConverter_12_0_1.class, List.of());
        converterClasses.put(SemanticConverter_12_0_7.class, List.of());
        converterClasses.put(SemanticConverter_12_1_0.class, List.of());
        converterClasses.put(SemanticConverter_12_2_0.class, List.of());
        converterClasses.put(SemanticConverter_12_4_5.class, List.of());
        // Also receives the starting version captured before any converter moved the holder's
        // version forward.
        converterClasses.put(SemanticConverter_12_5_2.class, List.of(originalInitialVersion));
        converterClasses.put(SemanticConverter_12_5_3.class, List.of());
        converterClasses.put(SemanticConverter_12_5_4.class, List.of());
        converterClasses.put(SemanticConverter_12_5_5.class, List.of());
        converterClasses.put(SemanticConverter_12_5_6.class, List.of());
        converterClasses.put(SemanticConverter_12_5_7.class, List.of());
        converterClasses.put(SemanticConverter_12_7_0.class, List.of());
        converterClasses.put(SemanticConverter_12_9_5.class, List.of());

        converterClasses.put(SemanticConverter_13_0_0.class, List.of());
        converterClasses.put(SemanticConverter_13_5_0.class, List.of());
        converterClasses.put(SemanticConverter_13_5_2.class, List.of());
        converterClasses.put(SemanticConverter_13_9_5.class, List.of());

        converterClasses.put(SemanticConverter_14_0_0.class, List.of());
        converterClasses.put(SemanticConverter_14_0_2.class, List.of());
        converterClasses.put(SemanticConverter_14_0_3_beta1.class, List.of());
        converterClasses.put(SemanticConverter_14_0_4.class, List.of());
        converterClasses.put(SemanticConverter_14_5_0_beta1.class, List.of());
        converterClasses.put(SemanticConverter_14_5_0_beta2.class, List.of());
        converterClasses.put(SemanticConverter_14_5_1.class, List.of());
        converterClasses.put(SemanticConverter_14_5_2.class, List.of());
        converterClasses.put(SemanticConverter_14_5_3.class, List.of());

        // The beta entries are listed before the plain 15.0.0 entry. A later entry runs only if
        // its associated version compares above the version the previous step stored, so this
        // order must match PebVersion's ordering.
        converterClasses.put(SemanticConverter_15_0_0_beta2.class, List.of());
        converterClasses.put(SemanticConverter_15_0_0_beta3.class, List.of());
        converterClasses.put(SemanticConverter_15_0_0_beta4.class, List.of());
        converterClasses.put(SemanticConverter_15_0_0.class, List.of());
        converterClasses.put(SemanticConverter_15_0_2.class, List.of());
        converterClasses.put(SemanticConverter_15_5_0_beta1.class, List.of());
        converterClasses.put(SemanticConverter_15_5_0_beta2.class, List.of());
        converterClasses.put(SemanticConverter_15_5_0_beta3.class, List.of());
        converterClasses.put(SemanticConverter_15_5_2.class, List.of());

        converterClasses.put(SemanticConverter_16_0_0_beta1.class, List.of());
        converterClasses.put(SemanticConverter_16_0_0_beta2.class, List.of());
        converterClasses.put(SemanticConverter_16_0_0_beta3.class, List.of());
        // The third and last entry that takes the starting version as a constructor argument.
        converterClasses.put(SemanticConverter_16_0_0.class, List.of(originalInitialVersion));
        converterClasses.put(SemanticConverter_16_0_2.class, List.of());

		return converterClasses;
	}

	/**
	 * Returns the wizard elements collected from every converter that ran, in run order. It throws
	 * IllegalArgumentException if the starting version is below 10.0.1 or if a converter cannot be
	 * created. The holder's stored version is rewritten several times here: first the suffix is
	 * stripped, then it is updated after each converter, and finally it is set to the application
	 * version.
	 */
	public List<WizardElement<? extends IElement>> executeSemanticConversion(PebProjectHolder projectHolder) {

		// Every converter is applied to this single Project instance through doOperation, so each
		// step sees the changes made by the steps before it.
		var project = (Project) projectHolder.getPebProject().getEnergeticData();

		// reset VersionDependantValues and empty the cache
		VersionDependantValues.getInstance().clearCache();
		// activate the connection cache
		ConnectionCache.setEnabled(true);

		var wizardElements = new ArrayList<WizardElement<? extends IElement>>();
		// Used only for logging and for the equality check below; the version stored at the end is
		// taken from PebVersion instead.
		String targetVersion = ApplicationVersion.getVersion().replace(VERSION_SUFFIX, "");
		log.info("Semantic conversion of project from {} to {}",
				projectHolder.getInitialVersion(),
				targetVersion);

		String originalInitialVersion;
		// A project with no recorded version is treated as already at the running application's
		// version. Only converters associated with a later version could then pass the filter.
		if (projectHolder.getInitialVersion() == null) {
			log.info("initial verison is null, no conversion needed");
			originalInitialVersion = PebVersion.findEnum(ApplicationVersion.getVersion()).getStringVersion();
		} else {
			originalInitialVersion = projectHolder.getInitialVersion();
		}

		// Avoid semantic conversion on too old projects
		if (PebVersion.PEB_VERSION_10_0_1.isBefore(originalInitialVersion) ||
				PebVersion.PEB_VERSION_10_0_1.isEquals(originalInitialVersion)) {
			// Stores the version without the suffix, because the filter in
			// applyAllSemanticConverter looks it up with PebVersion.findEnum.
			projectHolder.setInitialVersion(originalInitialVersion.replace(VERSION_SUFFIX, ""));
		} else {
			log.info("Project version {} is not compatible with the semantic conversion, it should be at least 10.0.1", originalInitialVersion);
			throw new IllegalArgumentException("Project version " + originalInitialVersion + " is not compatible with the semantic conversion, " +
					"it should be at least 10.0.1");
		}

		// This only logs and does not return. The common converter below still runs, and the
		// version filter alone decides which version-specific converters run.
		if (projectHolder.getInitialVersion().equals(targetVersion)) {
			log.info("targetVersion = currentVersion, no conversion needed");
		}

		log.info("Semantic Conversion common to all versions");
		// Runs before every version-specific converter, whatever the starting version. The context
		// refresh that follows happens between this pass and the ordered converters.
		project.doOperation(new SemanticConverter_AllVersion());
		EditorContextHandler.refreshContext();

		// The starting version string is passed in here so it can be placed in the constructor
		// arguments of the entries that take it.
		LinkedHashMap<Class<? extends SemanticConverter>, List<Object>> converterClasses = getConverterClasses(originalInitialVersion);
		applyAllSemanticConverter(converterClasses, project, projectHolder, wizardElements);

		// Overwrites the version left by the last converter that ran with the application's own
		// version. This holds even when no converter ran.
		projectHolder.setInitialVersion(PebVersion.findEnum(ApplicationVersion.getVersion()).getStringVersion());
		return wizardElements;
	}

	private void applyAllSemanticConverter(LinkedHashMap<Class<? extends SemanticConverter>, List<Object>> converterClasses, Project project,
										   PebProjectHolder projectHolder, List<WizardElement<? extends IElement>> wizardElements) {
		// The stream is sequential, so filter and forEach alternate element by element. Each entry
		// is tested against the version stored by the previous converter, not against the starting
		// version. Example: if the holder is at 12.5.4, the 12.5.5 converter runs and stores its
		// own version, and then the 12.5.6 entry is compared against that. Entries at or below the
		// current version are skipped, and the comparison uses PebVersion.compareTo.
		converterClasses.entrySet().stream()
				.filter(entry -> SemanticConverterService.getInstance().getAssociatedPebVersion(entry.getKey())
						.compareTo(PebVersion.findEnum(projectHolder.getInitialVersion())) > 0)
				.forEach(entry -> applySemanticConverter(entry.getKey(), entry.getValue(), project, projectHolder, wizardElements));
	}

	/**
	 * Instantiates one converter, runs it on the project, and collects its wizard elements. It
	 * then records the converter's associated version in the holder, which is the cursor the
	 * caller's filter reads for the next entry.
	 */
	private void applySemanticConverter(Class<? extends SemanticConverter> clazz, List<Object> parameters, Project project,
										PebProjectHolder projectHolder, List<WizardElement<? extends IElement>> wizardElements) {
		SemanticConverter semanticConverter;
		try {
			if (parameters.isEmpty()) {
				semanticConverter = clazz.getDeclaredConstructor().newInstance();
			} else {
				// Parameter types come from the arguments' runtime classes, and
				// getDeclaredConstructor needs an exact match. A String argument therefore needs a
				// constructor declared with a String parameter. A constructor declared with Object
				// would not be found.
				Class<?>[] paramTypes = parameters.stream().map(Object::getClass).toArray(Class<?>[]::new);
				semanticConverter =
						clazz.getDeclaredConstructor(paramTypes).newInstance(parameters.toArray());
			}
		} catch (Exception e) {
			// Any reflection failure is wrapped here, including a missing constructor, an
			// inaccessible constructor, or an exception thrown by the constructor. The conversion
			// stops at this point, and the holder keeps the version of the last converter that
			// completed.
			throw new IllegalArgumentException("Not able to instantiate the converter from the class: " + clazz.getSimpleName(), e);
		}
		PebVersion semanticConverterAssociatedPebVersion = SemanticConverterService.getInstance().getAssociatedPebVersion(clazz);
		log.info("Semantic Conversion to {}", semanticConverterAssociatedPebVersion.getStringVersion());
		// The calls keep a fixed order: beforeExecute, the operation on the project, then
		// afterExecute. Wizard elements are read only after all three have run.
		semanticConverter.beforeExecute();
		project.doOperation(semanticConverter);
		semanticConverter.afterExecute();
		wizardElements.addAll(semanticConverter.getWizardElements(project));
		// Set only after the converter has fully run. An exception thrown earlier therefore leaves
		// the stored version at the previous step's value.
		projectHolder.setInitialVersion(semanticConverterAssociatedPebVersion.getStringVersion());
	}
}

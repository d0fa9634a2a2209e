/*
 * Runs the static setup that the calculation and export tests need, in the order listed. The
 * message project information comes first, then the formula and XStream initialisers, then the
 * singletons. Both the calculation test and the document tests call it.
 */
package com.quasara.peb.logic;

import com.quasara.peb.logic.calculation.result.CalculationRecords;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.StaticFormulasInitializer;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.ProjectInformation;
import com.quasara.peb.util.Messages;

/** Test setup shared by the calculation and export tests: the static initialisation PebApps.init runs first. */
public final class ProgramStatics {

	/**
	 * The constructor is private, so callers use only the static init.
	 */
	private ProgramStatics() {
	}

	public static void init() {
		Messages.setProjectInformation(new ProjectInformation());
		StaticFormulasInitializer.init();
		XStreamHelperAliasInitializer.init();
		XStreamConverterInitializer.init();
		// The getInstance results are discarded. These calls exist only to create each singleton
		// now, before a test builds or loads a project.
		CommandListener.getInstance();
		ExigenceEngine.getInstance();
		FormulaVersionHelper.touch();
		CalculationRecords.getInstance();
		CalculationResultStructureHandler.getInstance();
	}
}

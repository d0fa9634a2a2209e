/*
 * Computes U-values for library wall types. Each type is turned into a Paroi by ParoiServices, its
 * editor context is rebuilt in library mode, and FormulaUi is evaluated on it. calculate returns a
 * single value and lets exceptions propagate. calculateAndUpdateU clears the cache and resets the
 * stored values, then fills either the direct U or the exterior and/or interior U chosen by the
 * environment. It collects exceptions and sets an error flag instead of throwing. The exterior and
 * interior helpers each get a fresh Paroi, set its environment, refresh its context and clear the
 * cache before evaluating, so neither result can reuse cached values from the other.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaUi;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.OperationCleanContext;
import com.quasara.peb.model.composite.OperationContext;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.ParoiServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LibraryUParoiCalculator extends FormulasCalculatorFactory<AbstractUserParoi> {
	
	private static final Logger log = LogManager.getLogger(LibraryUParoiCalculator.class);
	/**
	 * Eagerly created singleton returned by instance().
	 */
	private static LibraryUParoiCalculator instance = new LibraryUParoiCalculator();
	
	// Instance
	// -------------
	
	/**
	 * Returns <b>the</b> instance of this calculator object.
	 * @return The instance
	 */
	public static LibraryUParoiCalculator instance() {
		return instance;
	}
	
	// Methods
	// -------------
	
	@Override
	public Double calculate(AbstractUserParoi paroiType) {
		// Unlike calculateAndUpdateU, this method does not clear the formula cache or catch
		// exceptions. A failing FormulaUi evaluation reaches the caller.
		Paroi paroi = ParoiServices.getLibraryParoi(paroiType);
		refreshContext(paroi);
		// The listeners are notified after the context is rebuilt and before evaluation, with null
		// passed as the attribute.
		AttributeChangeHandler.instance().notifyAttributeChangeListener(paroi, null);
		Double u = FormulaUi.getTree(paroi).eval();
		log.debug("Calculated U for " + paroiType + " = " + u);
		return u;

	}
	

	/**
	 * Computes the FormulaUi and updates the u-value in the library parois if defined
	 * 
	 * @param paroiType parois in the library
	 * @param environment ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_INTERIEUR or ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR or null(compute both interior and exterior u)
	 * @return error list
	 */
	public List<Exception> calculateAndUpdateU(AbstractUserParoi paroiType, IElementAttributes environment) {
		// Returned to the caller. An empty list means every evaluation that ran succeeded.
		List<Exception> errors = new ArrayList<Exception>();
		// The cache is cleared, and all three U fields and the error flag are reset before
		// anything is computed. As a result, fields for branches that are not run stay null. For
		// example, an exterior-only run leaves the interior U null rather than keeping an older
		// value.
		FormulaCache.clear();
		paroiType.setUValue(null);
		paroiType.setUValueDirect(null);
		paroiType.setUValueInt(null);
		paroiType.setCalculationError(false);

		
		Paroi paroi = ParoiServices.getLibraryParoi(paroiType);
		// This Paroi is used only for the direct-U branch. The exterior and interior helpers fetch
		// their own Paroi and set their own name and area.
		paroi.setName(paroiType.getReferenceName());
		paroi.setAttribute(ElementAttributes.AREA, getArea(paroiType));
		
		refreshContext(paroi);
		AttributeChangeHandler.instance().notifyAttributeChangeListener(paroi, null);
		// A direct-U type gets a single evaluation with the paroi as configured, stored as the
		// direct U. Exterior and interior values are not computed for it.
		if (isUdirect(paroiType)) {
			try {
				Double u_direct = FormulaUi.getTree(paroi).eval();
				log.debug("Calculated U for {} = {}", paroiType, u_direct);
				paroiType.setUValueDirect(u_direct);
			} catch (Exception e) {
				errors.add(e);
				log.debug("Error calulating U for {}", paroiType, e);
				paroiType.setCalculationError(true);
			}
		} else {
			// The environment is matched by reference. Null, or any other value, computes both
			// values, exterior first, so that path clears the cache twice more along the way.
			if (environment == ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR) {
				calculateExterieur(paroiType, errors);
			} else if (environment == ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_INTERIEUR) {
				calculateInterieur(paroiType, errors);
			} else {
				calculateExterieur(paroiType, errors);
				calculateInterieur(paroiType, errors);
			}
			// Both exits return the same list. Types with an internal U only add one more cache
			// clear after the interior computation, so later evaluations start from an empty
			// cache.
			if (!hasInternalU(paroiType.getClass()))
				return errors;

			FormulaCache.clear();
		}
		return errors; 
	}

	/**
	 * Evaluates U with the paroi placed against an adjacent space in the same PEB unit, marked as
	 * the interior library environment, and stores the result as the interior U. A failure adds
	 * the exception to errors and sets the error flag, but leaves the other stored U values as
	 * they are.
	 */
	public void calculateInterieur(AbstractUserParoi paroiType, List<Exception> errors) {
		Paroi paroi = ParoiServices.getLibraryParoi(paroiType);
		paroi.setName("calcul");
		paroi.setAttribute(ElementAttributes.AREA, getArea(paroiType));
		paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
		paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY, ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_INTERIEUR);
		// The context is rebuilt after the environment attributes are set, so it reflects the
		// interior setting. The cache is then cleared so the evaluation cannot reuse results
		// computed for the exterior case.
		refreshContext(paroi);
		FormulaCache.clear();
		
		try {
			Double u_int = FormulaUi.getTree(paroi).eval();
			log.debug("Calculated U for {} = {}", paroiType,  u_int);
			paroiType.setUValueInt(u_int);
		} catch (Exception e) {
			errors.add(e);
			log.debug("Error calulating U for " + paroiType, e);
			paroiType.setCalculationError(true);
		}
	}

	/**
	 * Evaluates U with the paroi facing the exterior environment and stores the result through
	 * setUValue. Failures are recorded the same way as in calculateInterieur.
	 */
	public void calculateExterieur(AbstractUserParoi paroiType, List<Exception> errors) {
		Paroi paroi = ParoiServices.getLibraryParoi(paroiType);
		// Uses the type's name when it is non-null and non-empty, otherwise "calcul".
		paroi.setName((paroiType.getName() != null && !paroiType.getName().isEmpty()) ? paroiType.getName() : "calcul");
		paroi.setAttribute(ElementAttributes.AREA, getArea(paroiType));
		paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR);
		paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY, ElementAttributes.PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR);
		refreshContext(paroi);
		// Cleared after the context refresh and just before evaluation, so no value cached under
		// another environment is reused.
		FormulaCache.clear();
		
		try {
			Double u_ext = FormulaUi.getTree(paroi).eval();
			log.debug("Calculated U for {} = {}", paroiType, u_ext);
			paroiType.setUValue(u_ext);
		} catch (Exception e) {
			errors.add(e);
			log.debug("error calulating U", e);
			paroiType.setCalculationError(true);
		}
	}

	public boolean isUdirect(AbstractUserParoi paroiType) {
		// DOOR, ROOF, WINDOW, WALL and TROMBEWALL read U_DIRECT, while GLASS_BRICK reads its own
		// direct-Ugl flag. A null flag counts as false. CURTAIN_WALL, FLOOR_CEILING and every
		// other type are never direct.
		switch (paroiType.getTypeOf()) {
		case DOOR:
		case ROOF:
		case WINDOW:
		case WALL:
		case TROMBEWALL:
			Boolean u_direct = paroiType.getAttributeValue(ElementAttributes.U_DIRECT, Boolean.class);
			return u_direct != null && u_direct;
		case GLASS_BRICK:
			u_direct = paroiType.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class);
			return u_direct != null && u_direct;
		case CURTAIN_WALL:
		case FLOOR_CEILING:
			return false;
		default:
			return false;
		}
	}
	

	/**
	 * Compares exact classes, so only these four classes themselves return false. Any other class,
	 * including a subclass of one of them, counts as having an internal U.
	 */
	public static boolean hasInternalU(Class clazz) {
		return clazz != Window.class && clazz != CurtainWall.class && clazz != Roof.class && clazz != TrombeWall.class;
	}

	/**
	 * The old context is cleaned first, then a new EditorContext flagged as a library definition
	 * is applied. Skipping the clean step could leave context from an earlier environment on the
	 * paroi.
	 */
	public static void refreshContext(Paroi paroi) {
		paroi.doOperation(new OperationCleanContext());
		
		EditorContext context = new EditorContext(paroi);
		context.setLibraryDefinition(true);
		paroi.doOperation(new OperationContext(), context);
	}
	
	private Double getArea(AbstractUserParoi paroiType) {
		// Every type except Lanterneau gets a fixed area of 10000.0. A Lanterneau takes
		// AREA_LANTERNEAU instead, with no fallback to this default.
		Double area = 10000.0;// default area
		if (paroiType instanceof Lanterneau) {
			area = paroiType.getAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU, Double.class);
		}
		return area;
		
	}
}

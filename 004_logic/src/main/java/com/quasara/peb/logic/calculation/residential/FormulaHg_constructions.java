/*
 * Builds expression trees for the ground heat transfer coefficient and for the EN ISO 13370 U
 * values of floors and walls that touch the ground. Sector and functional part trees add up volume
 * trees. A volume tree sums, over the volume's ground parois, either the level X term or aUeq
 * times area, and caches the result per volume in FormulaResultHolder. The EN ISO 13370 methods
 * share small builders for B', the equivalent thickness, the floor and the wall formulas. These
 * builders evaluate subtrees at once to choose a branch, so the returned tree holds only the
 * branch that applied.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hg, the heat transfer coefficient through the ground: sigma(a.Ueq_i x A_i) over the parois in
 * contact with the ground.
 */
public class FormulaHg_constructions {

	/**
	 * Serves as the key for both the result cache and the formula tracer.
	 */
	private static Class FORMULA_CLASS = FormulaHg_constructions.class;

	protected static Logger log = LogManager.getLogger(FormulaHg_constructions.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
		// Starting from 0 means a sector with no volumes gives 0. Each volume tree comes from the
		// cache when it has already been computed.
		ASTNode sum = new ASTNumber(0d);
		for (Volume volume : energeticSector.getVolumes()) {
			sum = new ASTSum(sum, getTree(volume));
		}
		return sum;
	}

	public static ASTNode getTree(FunctionalPart functionalPart) {
		ASTNode sum = new ASTNumber(0d);
		for (Volume volume : functionalPart.getVolumes()) {
			sum = new ASTSum(sum, getTree(volume));
		}
		return sum;
	}

	/**
	 * Hg = sigma(a.Ueq_i x A_i) for the parois of the volume in contact with the ground. Walls
	 * considered for level X use the level X construction coefficient, as in Hd.
	 */
	public static ASTNode getTree(Volume volume) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volume)) != null) {
			// On a cache hit, a bare number comes back, so the per-paroi terms of that volume
			// cannot be traced again from this tree.
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();
		for (Paroi paroi : volume.getParois()) {
			// Only parois the classifier puts in a ground environment count. All others add
			// nothing to Hg.
			if (ParoiClassifier.isGroundEnvironment(paroi)) {
				// A paroi considered for level X takes its whole term from
				// FormulaHT_construction_level_X instead of aUeq × area.
				if (CalculationContext.getInstance().isConsiderForLevelX(paroi)) {
					list.add(FormulaHT_construction_level_X.getTree(paroi));
				} else {
					list.add(new ASTMul(Formula_aUeq.getTree(paroi), new ASTNumber(paroi.getAttribute(ElementAttributes.AREA))));
				}
			}
		}
		ASTNode hg = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hg", hg, volume);
		}
		// The result is cached only after the tree is built, so the next call for this volume
		// returns the cached value instead.
		FormulaResultHolder.setResult(FORMULA_CLASS, hg, volume);
		return hg;
	}

	/**
	 * Adds the paroi's correction delta U (fixations, water flow) to the given U.
	 */
	public static ASTNode applyDeltaU(Paroi paroi, ASTNode u) {
		// The correction is added to the given tree as a separate term, so it shows up when the
		// tree is traced.
		return new ASTSum(u, FormulaDelta_U.getTree(paroi));
	}

	/** Thermal conductivity of the ground (EN ISO 13370, unknown soil), W/mK. */
	private static final double LAMBDA_G = 2.0;
	/** External surface resistance used on the ground side (EN ISO 13370), m2K/W. */
	private static final double RSE = 0.04;
	/** Internal surface resistance, horizontal heat flow, of walls above ground (crawl space, cellar), m2K/W. */
	private static final double RSI_WALL = 0.13;
	/** Crawl space: wind speed at 10 m height (m/s) and wind shielding factor (average exposure), EN ISO 13370. */
	private static final double WIND_SPEED = 4.0;
	private static final double WIND_SHIELDING = 0.05;
	/** Unheated basement: air change rate of the basement, 1/h, EN ISO 13370 default. */
	private static final double BASEMENT_AIR_CHANGE = 0.3;

	/**
	 * U of a slab on ground (EN ISO 13370): B' = A / (0.5 P), dt = w + lambda (Rsi + Rf + Rse), then
	 * U = 2 lambda / (pi B' + dt) ln(pi B' / dt + 1) when dt < B', else lambda / (0.457 B' + dt). An
	 * edge insulation psi (PSI_E_EDGE, negative) adds 2 psi / B'.
	 */
	public static ASTNode getU_DETAILED_CALCUL_contact_direct_avec_le_sol(Paroi paroi) {
		// Take a slab with total area 100 m² and perimeter 40 m: B' = 100 / (0.5 × 40) = 5 m.
		ASTNode b = characteristicDimension(paroi, paroi.getAttribute(ElementAttributesExtend.TOTAL_AREA_FLOOR),
				paroi.getAttribute(ElementAttributesExtend.TOTAL_PERIMETER_FLOOR));
		// A type without a wall width counts as width 0.
		Double w = paroi.getType().getAttributeValue(ElementAttributes.CAVE_WALL_WIDTH, Double.class);
		// With w = 0.3, Rsi = 0.17 and R = 2, dt = 0.3 + 2 × (0.17 + 2 + 0.04) = 4.72 m.
		ASTNode dt = equivalentThickness(w == null ? 0d : w, FormulaRsi.getTree(paroi), FormulaR.getTree(paroi.getType()));
		// Here dt = 4.72 is below B' = 5, so the log form applies. U = 4 / (15.708 + 4.72) ×
		// ln(15.708 / 4.72 + 1), which is about 0.196 × 1.465, or roughly 0.29 W/m²K.
		ASTNode u = slabOnGround(b, dt);
		Double psiEdge = paroi.getAttributeValue(ElementAttributesExtend.PSI_E_EDGE, Double.class);
		if (psiEdge != null) {
			// With psi = −0.1 and B' = 5, the edge term is 2 × (−0.1) / 5 = −0.04, which lowers U.
			u = new ASTSum(u, new ASTDiv(2 * psiEdge, b));
		}
		// trace returns the tree unchanged, so the tracing happens as a side effect of returning
		// the result.
		return trace("U (sol - Det)", u, paroi);
	}

	/**
	 * U of the floor of a heated basement (EN ISO 13370): with z the depth of the floor under ground
	 * level, U = 2 lambda / (pi B' + dt + z/2) ln(pi B' / (dt + z/2) + 1) when dt + z/2 < B', else
	 * lambda / (0.457 B' + dt + z/2).
	 */
	public static ASTNode getUbf(HorizontalParoi floor) {
		Paroi paroi = floor.getParoi();
		// B' and Rsi come from the paroi, while the wall width, the R and the depth come from the
		// floor itself.
		ASTNode b = characteristicDimension(paroi, paroi.getAttribute(ElementAttributesExtend.TOTAL_AREA_FLOOR),
				paroi.getAttribute(ElementAttributesExtend.TOTAL_PERIMETER_FLOOR));
		ASTNode dt = equivalentThickness(floor.getAttribute(ElementAttributes.CAVE_WALL_WIDTH), FormulaRsi.getTree(paroi), FormulaR.getTree((ParoiType) floor));
		// The floor's depth in the ground becomes z. It is halved inside basementFloor and added
		// to dt.
		return trace("Ubf", basementFloor(b, dt, new ASTNumber(floor.getAttribute(ElementAttributes.CAVE_WALL_DEPTH_IN_GROUND))), paroi);
	}

	/**
	 * U of a basement wall in contact with the ground (EN ISO 13370): dw = lambda (Rsi + Rw + Rse),
	 * dt of the basement floor (at most dw), then U = 2 lambda / (pi z) (1 + 0.5 dt / (dt + z)) ln(z /
	 * dw + 1). The floor R is entered on the wall or taken from its associated floor.
	 */
	public static ASTNode getUbw(Paroi paroi) {
		ASTNode rsi = FormulaRsi.getTree(paroi);
		ASTNode rFloor;
		// A directly entered floor R takes precedence over the associated floor's layers.
		if (Boolean.TRUE.equals(paroi.getAttribute(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE, Boolean.class))) {
			rFloor = new ASTNumber(paroi.getAttribute(ElementAttributes.MUR_ENTERRE_R_FLOOR));
		} else if (paroi.getAssociatedFloor() != null) {
			rFloor = FormulaR.getTree(paroi.getAssociatedFloor().getType());
		} else {
			// If there is neither a direct R nor an associated floor, the wall fails validation
			// instead of defaulting.
			throw new ValidationException(new ValidationError(paroi, ElementAttributes.MUR_ENTERRE_R_FLOOR, "missing_floor_for_wall_in_contact_with_ground", paroi));
		}
		// The buried wall's thickness takes the place of w in the floor's equivalent thickness.
		ASTNode dt = equivalentThickness(paroi.getAttribute(ElementAttributes.MUR_ENTERRE_EPAISSEUR), rsi, rFloor);
		// The wall's own equivalent thickness uses no extra width, only its resistances.
		ASTNode dw = equivalentThickness(0d, rsi, FormulaR.getTree(paroi.getType()));
		// Both thicknesses are evaluated now, so the tree keeps the smaller one as dt. The wall
		// height becomes z.
		ASTNode u = basementWall(new ASTNumber(paroi.getAttribute(ElementAttributes.MUR_ENTERRE_HAUTEUR)), dw, dt.eval() > dw.eval() ? dw : dt);
		return trace("Ubw", u, paroi);
	}

	/**
	 * 1/U of a floor above a crawl space (EN ISO 13370, suspended floor): 1/U = 1/Uf + 1/(Ug + Ux),
	 * Uf = 1/(2 Rsi + Rf), Ug the slab U of the crawl space floor and Ux = 2 h Uw / B' + 1450 eps v
	 * fw / B' (eps: ventilation openings per metre of perimeter, none when not ventilated).
	 */
	public static ASTNode getUinverted_DETAILED_CALCUL_vides_sanitaires(Volume videSanitaire, Paroi paroi, double Rf) {
		ASTNode rsi = FormulaRsi.getTree(paroi);
		// B' for a crawl space comes from the volume's floor area and perimeter, not from the
		// paroi above it.
		ASTNode b = characteristicDimension(videSanitaire, videSanitaire.getAttribute(ElementAttributesExtend.FLOOR_AREA),
				videSanitaire.getAttribute(ElementAttributesExtend.FLOOR_PERIMETER));
		ASTNode dg = equivalentThickness(videSanitaire.getAttribute(ElementAttributes.CAVE_WALL_WIDTH), rsi, getCaveFloorR(videSanitaire));
		ASTNode ug = slabOnGround(b, dg);
		// With no ventilation, epsilon is 0, so the ventilation term of Ux drops out and only the
		// wall term remains.
		double epsilon = Boolean.TRUE.equals(videSanitaire.getAttribute(ElementAttributes.VIDE_SANITAIRE_HAS_VENTILATION, Boolean.class))
				? videSanitaire.getAttribute(ElementAttributes.VIDE_SANITAIRE_EPSILON) : 0d;
		// The constants make 1450 × 4 × 0.05 = 290. For example, epsilon 0.002 adds 0.58 / B' to
		// Ux.
		ASTNode ux = new ASTDiv(new ASTSum(new ASTMultiplication(new ASTNumber(2d), new ASTNumber(videSanitaire.getAttribute(ElementAttributes.PAROI_HEIGHT_ABOVE_GROUND)),
				getCaveWallU(videSanitaire)), 1450 * epsilon * WIND_SPEED * WIND_SHIELDING), b);
		// The result is 1/U, that is 2 Rsi + Rf + 1 / (Ug + Ux). The caller has to invert it to
		// get U.
		ASTNode res = new ASTSum(new ASTSum(new ASTMul(2, rsi), Rf), new ASTDiv(1, new ASTSum(ug, ux)));
		return trace("1/U (vide sanitaire - Det)", res, paroi);
	}

	/**
	 * 1/U of a floor above an unheated basement (EN ISO 13370): 1/U = 1/Uf + A / (A Ubf + z P Ubw +
	 * h P Uw + 0.33 n V), with Uf = 1/(2 Rsi + Rf), Ubf and Ubw those of the basement floor and its
	 * walls under ground, Uw the U of its walls above ground and V its volume.
	 */
	public static ASTNode getUinverted_DETAILED_CALCUL_caves_mur_enterres(Volume cave, Paroi paroi, double Rf) {
		ASTNode rsi = FormulaRsi.getTree(paroi);
		ASTNode area = new ASTNumber(cave.getAttribute(ElementAttributesExtend.FLOOR_AREA));
		ASTNode perimeter = new ASTNumber(cave.getAttribute(ElementAttributesExtend.FLOOR_PERIMETER));
		ASTNode z = new ASTNumber(cave.getAttribute(ElementAttributes.CAVE_WALL_DEPTH_IN_GROUND));
		// Area and perimeter are evaluated to numbers here, because characteristicDimension takes
		// doubles.
		ASTNode b = characteristicDimension(cave, area.eval(), perimeter.eval());
		// The cellar walls use the fixed horizontal-flow Rsi, while the floor uses the paroi's own
		// Rsi.
		ASTNode rsiWall = new ASTNumber(RSI_WALL);
		ASTNode dt = equivalentThickness(cave.getAttribute(ElementAttributes.CAVE_WALL_WIDTH), rsi, getCaveFloorR(cave));
		ASTNode dw = equivalentThickness(0d, rsiWall, getCaveWallR(cave));
		// The losses have four terms: floor, buried walls, walls above ground and ventilation. The
		// last factor is 0.33 × 0.3 = 0.099 per m³ of cellar volume.
		ASTNode losses = new ASTSummation(List.of(new ASTMul(area, basementFloor(b, dt, z)),
				new ASTMultiplication(z, perimeter, basementWall(z, dw, dt.eval() > dw.eval() ? dw : dt)),
				new ASTMultiplication(new ASTNumber(cave.getAttribute(ElementAttributes.PAROI_HEIGHT_ABOVE_GROUND)), perimeter, getCaveWallU(cave)),
				new ASTMultiplication(new ASTNumber(0.33 * BASEMENT_AIR_CHANGE), new ASTNumber(cave.getAttribute(ElementAttributes.VOLUME)))));
		// As for the crawl space, the value is 1/U: 2 Rsi + Rf + A / losses.
		ASTNode res = new ASTSum(new ASTSum(new ASTMul(2, rsi), Rf), new ASTDiv(area, losses));
		return trace("1/U (cave - Det)", res, paroi);
	}

	/** B' = A / (0.5 P); a missing perimeter or area is a validation error. */
	private static ASTNode characteristicDimension(AbstractElement element, double area, double perimeter) {
		// Zero or negative values stop the calculation before B' could divide by zero or turn
		// negative. The error is attached to the floor perimeter even when only the area is
		// missing.
		if (area <= 0 || perimeter <= 0) {
			throw new ValidationException(new ValidationError(element, ElementAttributesExtend.FLOOR_PERIMETER, "ground_floor_area_and_perimeter_needed", element));
		}
		return new ASTDiv(area, new ASTMul(0.5, perimeter));
	}

	/** d = w + lambda (Rsi + R + Rse). */
	private static ASTNode equivalentThickness(double w, ASTNode rsi, ASTNode r) {
		// With w = 0, Rsi = 0.13 and R = 1, d = 2 × (0.13 + 1 + 0.04) = 2.34 m.
		return new ASTSum(w, new ASTMul(LAMBDA_G, new ASTSum(new ASTSum(rsi, r), RSE)));
	}

	private static ASTNode slabOnGround(ASTNode b, ASTNode dt) {
		// A slab on ground is the basement floor formula with depth 0, so d = dt.
		return basementFloor(b, dt, new ASTNumber(0d));
	}

	private static ASTNode basementFloor(ASTNode b, ASTNode dt, ASTNode z) {
		ASTNode d = new ASTSum(dt, new ASTMul(0.5, z));
		ASTNode piB = new ASTMul(Math.PI, b);
		// The branch is chosen now from the evaluated numbers. A d equal to B' goes to the linear
		// form.
		if (d.eval() < b.eval()) {
			return new ASTMul(new ASTDiv(2 * LAMBDA_G, new ASTSum(piB, d)), new ASTLog(new ASTSum(new ASTDiv(piB, d), 1)));
		}
		// For example, d = 6 and B' = 5 give 2 / (2.285 + 6), about 0.24 W/m²K.
		return new ASTDiv(LAMBDA_G, new ASTSum(new ASTMul(0.457, b), d));
	}

	private static ASTNode basementWall(ASTNode z, ASTNode dw, ASTNode dt) {
		// The shape factor 1 + 0.5 dt / (dt + z) lies between 1 and 1.5 for non-negative dt and z.
		ASTNode shape = new ASTSum(1, new ASTDiv(new ASTMul(0.5, dt), new ASTSum(dt, z)));
		// z and dw must be above zero, since z divides the first factor and dw divides inside the
		// log.
		return new ASTMultiplication(new ASTDiv(2 * LAMBDA_G, new ASTMul(Math.PI, z)), shape, new ASTLog(new ASTSum(new ASTDiv(z, dw), 1)));
	}

	/** R of the cellar or crawl space floor: entered directly or from the layers of its associated floor. */
	private static ASTNode getCaveFloorR(Volume volume) {
		if (Boolean.TRUE.equals(volume.getAttribute(ElementAttributes.CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class))) {
			return new ASTNumber(volume.getAttribute(ElementAttributes.CAVE_FLOOR_RESISTANCE_TERMIQUE));
		}
		// If the R is not entered directly, it is built from the layers of the associated cave
		// floor's type.
		return FormulaR.getTree(volume.getAssociatedCaveFloor().getType());
	}

	/** R of the cellar or crawl space walls: entered directly or from the layers of its associated wall. */
	private static ASTNode getCaveWallR(Volume volume) {
		if (Boolean.TRUE.equals(volume.getAttribute(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE, Boolean.class))) {
			return new ASTNumber(volume.getAttribute(ElementAttributes.CAVE_WALL_RESISTANCE_THERMIQUE));
		}
		// If the R is not entered directly, it is built from the layers of the associated cave
		// wall's type.
		return FormulaR.getTree(volume.getAssociatedCaveWall().getType());
	}

	/** Uw = 1 / (Rsi + Rw + Rse) of the walls above ground. */
	private static ASTNode getCaveWallU(Volume volume) {
		// With Rw = 1, Uw = 1 / (0.13 + 1 + 0.04), about 0.85 W/m²K.
		return new ASTDiv(1, new ASTSum(new ASTSum(RSI_WALL, getCaveWallR(volume)), RSE));
	}

	private static ASTNode trace(String name, ASTNode value, AbstractElement element) {
		// Traces only when debug tracing is on, and always returns the value untouched.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, name, value, element);
		}
		return value;
	}
}

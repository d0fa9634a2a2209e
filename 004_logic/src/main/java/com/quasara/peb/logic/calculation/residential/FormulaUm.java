package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation mean heat loss coefficient (Um).<br> This value is the sum of "HT_seci_m" divided by the sum of "At"
 * of all {@link EnergeticSector} contained into a {@link FunctionalZone} or any other context.
 * <p>
 */
public class FormulaUm {

	private static Class   FORMULA_CLASS = FormulaUm.class;
	protected static Logger log         = LogManager.getLogger( FormulaUm.class );

	/**
	 * Resolves the formula tree for given formula and config values.
	 *
	 * @return the resolved FormulaTree instance for the formula.
	 */
	public static ASTNode getTree( Building building ) {
		Set<EnergeticSector> buildingEnergeticSectors = new HashSet<EnergeticSector>();

		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			if( functionalZone.getExigence( Exigence.E_LEVEL ).isApplicable() ) {
				buildingEnergeticSectors.addAll( functionalZone.getEnergeticSectors() );
			}
		}
		return getTree( buildingEnergeticSectors );
	}

	/**
	 * Resolves the formula tree for given formula and config values.
	 * 
	 * @param volumeK
	 *           {@link VolumeK} element
	 * @return the resolved FormulaTree instance for the formula.
	 */
	public static ASTNode getTree( VolumeK volumeK ) {
		// The list is copied into a set, so a sector listed twice is counted once.
		return getTree( new HashSet( volumeK.getEnergeticSectors() ) );
	}

	/**
	 * Resolves the formula tree for given formula and config values.
	 * 
	 * @param functionalZone
	 *           {@link FunctionalZone} element
	 * @return the resolved FormulaTree instance for the formula.
	 */
	public static ASTNode getTree( FunctionalZone functionalZone) {
		return getTree( new HashSet( functionalZone.getEnergeticSectors() ) );
	}

	/**
	 * Resolves the formula tree for given formula and config values.
	 * 
	 * @param energeticSectors
	 *           {@link EnergeticSector}s elements
	 * @return the resolved FormulaTree instance for the formula.
	 */
	public static ASTNode getTree( Set<EnergeticSector> energeticSectors ) {
		// Um = sum of HT_seci_m / sum of At over the set. Example: HT 120 and 80 with At 400 and
		// 100 give 200 / 500 = 0.4. Nothing here is cached, so the tree is rebuilt on every call.
		ASTNode ht = new ASTNumber( 0.0 );
		ASTNode at = new ASTNumber( 0.0 );

		for (EnergeticSector energetic_sector : energeticSectors) {
			ht = new ASTSum( ht, FormulaHT_seci_m.getTree( energetic_sector, true ) );
			at = new ASTSum( at, FormulaAt.getTree( energetic_sector ) );
		}
		//
		// check that ParoiTotalArea is not zero before dividing by it
		//
		DivisionByZeroChecker.checkDivByZero( energeticSectors.toArray( new EnergeticSector[energeticSectors.size()] ), "Um",
			at, "ParoiTotalArea" );

		ASTNode node = new ASTDiv( ht, at );

		if( FormulaTracer.isDebugEnabled() )
			FormulaTracer.trace( FORMULA_CLASS, "Um", node );

		return node;
	}

	/**
	 * Resolves the formula tree for given formula and config values.
	 * 
	 * @param energeticSector
	 *           {@link EnergeticSector} element
	 * @return the resolved FormulaTree instance for the formula.
	 */
	public static ASTNode getTree( EnergeticSector energeticSector ) {
		// The single-sector overload wraps the sector in a set, so it follows the same formula and
		// zero check.
		Set<EnergeticSector> energeticSectors = new HashSet<EnergeticSector>();
		energeticSectors.add( energeticSector );
		ASTNode node = getTree( energeticSectors );

		if( FormulaTracer.isDebugEnabled() )
			FormulaTracer.trace( FORMULA_CLASS, "Um", node );

		return node;
	}

}

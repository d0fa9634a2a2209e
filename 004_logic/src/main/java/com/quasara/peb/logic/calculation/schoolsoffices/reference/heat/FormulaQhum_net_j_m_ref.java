/*
 * Computes the monthly reference net humidification need of a humidification system. For each
 * functional part of the system's envelope, it multiplies that part's monthly xh value by the
 * supply airflow the system holds for the part. It adds these products and multiplies the sum by
 * 2.5. The envelope is cast to EnergeticSector, so the system must belong to one. Results are
 * cached per system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQhum_net_j_m_ref
{

	/**
	 * Public shared factor node applied to the whole sum.
	 */
	public static final ASTNumber HUM_MULTIPLICATOR = new ASTNumber(2.5);

	@SuppressWarnings("rawtypes")
	private static final Class FORMULA_CLASS = FormulaQhum_net_j_m_ref.class;

	protected static Logger log = LogManager.getLogger(FormulaQhum_net_j_m_ref.class);

	@SuppressWarnings("unchecked")
	public static ASTNode getTree(HumidificationSystem humidificationSystem, int month)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, humidificationSystem, month)) != null)
		{
			return new ASTNumber(val);
		}
		else
		{

			ArrayList<ASTNode> astToSum = new ArrayList<ASTNode>();
			for (FunctionalPart fp : ((EnergeticSector) humidificationSystem.getEnvelope()).getFunctionalParts())
			{
				fp.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
				// Each part needs a supply airflow on this system, and a missing one aborts the
				// computation with a validation error that names the part.
				if (humidificationSystem.getFunctionalPartVSupply(fp) == null)
				{
					throw new ValidationException(
							new ValidationError(humidificationSystem, null, "humidification.vsupply.value.missing", new Object[] { fp }));
				}
				// Example: xh 0.002 with airflow 1000 and xh 0.001 with airflow 500 sum to 2.5,
				// which the factor turns into 6.25.
				astToSum.add(new ASTMultiplication(FunctionalPartRefData.getXh_fct_f_m(fp, month), humidificationSystem.getFunctionalPartVSupply(fp)));
			}
			ASTNode res = new ASTMultiplication(HUM_MULTIPLICATOR, new ASTSummation(astToSum));

			FormulaResultHolder.setResult(FORMULA_CLASS, res, humidificationSystem, month);

			return res;

		}

	}
}

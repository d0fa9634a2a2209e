/*
 * Computes a ValueResult for a VolumeK by running FormulaHT_seci_m through the FormulaInvoker
 * singleton and returning its result unchanged. The inherited AbstractVolumeKCalculationAdapter
 * decides when evaluate_VOLUMEK is reached.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeKCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HT_SECI_M extends AbstractVolumeKCalculationAdapter
{

  public Calculation_HT_SECI_M()
  {
    super();
    // Runs after super(), so the result class passed to the invoker is always ValueResult.
    this.formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_VOLUMEK(VolumeK p_volumeK) throws CalculationException, NoCalculationApplicableException
  {
    // Parallel lists in matching order; their one pair is VolumeK.class with the volume, which is
    // also the configuration's element.
    List<Class> muclasses = new ArrayList<Class>();
    muclasses.add(VolumeK.class);

    List<Object> mlisteParams = new ArrayList<Object>();
    mlisteParams.add(p_volumeK);

    FormulaInvokerConfiguration myconf = new FormulaInvokerConfiguration(FormulaHT_seci_m.class,
        this.formulaInvokerResultClass, muclasses, mlisteParams, p_volumeK);
    return FormulaInvoker.getInstance().evaluate(myconf);
  }

}

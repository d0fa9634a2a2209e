/*
 * Computes a value result for a Material with Formulaf_in_situ. It does so only when the version
 * singleton reports MC2021 or later and the material's service says in-situ material must be taken
 * into account. The material is the single formula argument and is attached to the result.
 * Otherwise null is returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.Formulaf_in_situ;
import com.quasara.peb.logic.calculation.result.adapter.AbstractMaterialCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Insitu Material can be taken into account.
 */
public class Calculation_F_IN_SITU extends AbstractMaterialCalculationAdapter {
  /**
   * The constructor.
   */
  public Calculation_F_IN_SITU() {
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE(Material pMaterial) throws CalculationException {
    Result result = null;

    // The version test comes first, and because && short-circuits, the material's service is not
    // consulted for earlier versions.
    if (VersionDependantValues.getInstance().isEqualOrAfterMC2021() && pMaterial.getService().isInSituMaterialToBeTakenIntoAccount()) {
      List<Class> classList = new ArrayList<>();
      // The class list gives Material.class, matching the material placed at the same index of
      // objectList.
      classList.add(Material.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pMaterial);

      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaf_in_situ.class, formulaInvokerResultClass, classList, objectList, pMaterial);

      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
      // Ties the result to the material, which relies on evaluate returning a non-null Result.
      result.setObject(pMaterial);

    }

    return result;
  }

}

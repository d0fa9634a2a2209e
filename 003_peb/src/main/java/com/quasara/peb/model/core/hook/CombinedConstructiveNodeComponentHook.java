/*
 * Computes psi limit and psi for a combined constructive node component from formulas instead of
 * stored data. The psi limit is calculated for every source, and psi for every source except
 * CALCUL_VALUE, which reads it through the parent lookup like all other keys.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.services.FormulaCalculatorService;

public class CombinedConstructiveNodeComponentHook extends Hook<CombinedConstructiveNodeComponent> {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quasara.peb.model.core.hook.Hook#getAttribute(com.quasara.peb.model.
     * core.Element, com.quasara.peb.model.attr.IElementAttributes, java.lang.Class,
     * com.quasara.peb.model.attr.Source)
     */
    @Override
    public <V> V getAttribute(CombinedConstructiveNodeComponent element, IElementAttributes key, Class<V> type,
                              Source source) {
        // Both formula objects come from the FormulaCalculatorService singleton and take the
        // element itself as input.
        if (key.getElementAttributes() == ElementAttributes.CN_PSI_LIM)
            return (V) FormulaCalculatorService.getInstance().getAbstractConstructiveNodePsiLim().calculate(element);
        if (key.getElementAttributes() == ElementAttributes.PSI && source != Source.CALCUL_VALUE)
            return (V) FormulaCalculatorService.getInstance().getAbstractConstructiveNodePsi().calculate(element);
        return super.getAttribute(element, key, type, source);
    }
}

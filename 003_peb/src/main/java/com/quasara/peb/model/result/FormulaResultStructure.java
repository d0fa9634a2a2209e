/*
 * Stores formula results per element: each AbstractElement maps to the FormulaHolders evaluated
 * for it, and each holder maps to its result text, extra info and context strings. Results are
 * only added or looked up, and clear empties the whole store.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.core.AbstractElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Data
public class FormulaResultStructure {
    private static final Logger log = LogManager.getLogger(FormulaResultStructure.class);

    @Data
    public static class FormulaResult {
        private final String resultInfo;
        private final String result;
        private final List<String> contexts;

        public FormulaResult(String resultInfo, String result, List<String> contexts) {
            this.resultInfo = resultInfo;
            this.result = result;
            this.contexts = contexts;
        }
    }

    protected Map<AbstractElement, Map<FormulaHolder, FormulaResult>> abstractElementsFormulaResultsMap = new HashMap<>();

    public synchronized Map<FormulaHolder, FormulaResult> getResult(@NonNull AbstractElement abstractElement) {
        return abstractElementsFormulaResultsMap.get(abstractElement);
    }

    public void clear() {
        abstractElementsFormulaResultsMap.clear();
    }

    /**
     * A later result for a holder equal to an earlier one, meaning the same class, parameters and
     * contexts, replaces the earlier result.
     */
    public synchronized void addResult(AbstractElement abstractElement, FormulaHolder formulaHolder, String resultInfo, String result, List<String> contexts) {
        abstractElementsFormulaResultsMap.compute(abstractElement, (abstractElement1, formulaResultMap) -> {
            if (formulaResultMap == null) {
                formulaResultMap = new HashMap<>();
            }
            formulaResultMap.put(formulaHolder, new FormulaResult(resultInfo, result, contexts));
            return formulaResultMap;
        });
    }
}

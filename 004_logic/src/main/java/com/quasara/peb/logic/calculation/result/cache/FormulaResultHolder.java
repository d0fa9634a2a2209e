/*
 * Caches numeric formula results for each formula, argument list and calculation context, and
 * records results per model element when all-formula debug is on. getResult is called first: a hit
 * returns the stored Double and re-applies its concept innovations, while a miss marks the key as
 * ongoing on the calling thread. The caller then evaluates the formula and calls a setResult
 * method. That method stores the value with the innovations collected for the key and then drops
 * the key from the ongoing map. Until then the key stays ongoing and keeps collecting innovations
 * met by later formulas. The results map is shared by all threads and locked on itself, while the
 * ongoing map belongs to each thread.
 */
package com.quasara.peb.logic.calculation.result.cache;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.result.FormulaHolder;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.RoundingService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;

public class FormulaResultHolder extends FormulaCache {

    /**
     * This map equals to
     * Map< String                          -> key is composed by hashcode of arguments of formula (and formula name)
     * Object[] { Double,                  -> result of formula
     * Integer,                 -> number of times key was requested (for statistic purpose)
     * Set<ConceptInnovation>,  -> if result is conceptInnovation related, list of conceptInnovation
     * }
     * }
     */
    private static final Map<String, Object[]> results = new HashMap<>();


    /**
     * For formulaDebugMode, the results are stored here linked to an element
     */
    private static final Map<AbstractElement, Set<FormulaResultInfo>> elementFormulaInfoMap = new HashMap<>();

    private FormulaResultHolder() {
    }

    public static Double getResult(Class<?> formulaClass, Object... objects) {
        // Null stands for both a disabled cache and a miss; with the cache off the key is not
        // marked ongoing either.
        if (state == CacheState.Off) {
            return null;
        }
        String formula = getFormulaId(formulaClass);
        String key = getHashKey(formula, objects);

        Object[] existingResult;
        synchronized (results) {
            existingResult = results.get(key);
        }
        if (existingResult != null) {
            // This counter is what printFormulaUsage prints for each key.
            existingResult[1] = (int) existingResult[1] + 1;
            log.debug("number of times key : [{}] was requested: : [{}]", key, existingResult[1]);
            if (existingResult.length > 2 && existingResult[2] != null) {
                Set<ConceptInnovation> linkedConceptInnovation = (Set<ConceptInnovation>) existingResult[2];
                log.debug("formula : [{}] has : [{}] conceptInnovation applied to it", formula, linkedConceptInnovation.size());
                // On a hit the stored innovations are handed to
                // ConceptInnovationServices.addImpact and linked to every formula still ongoing on
                // this thread, so an enclosing formula that takes this value from the cache still
                // ends up storing them.
                ConceptInnovationServices.addImpact(linkedConceptInnovation);
                linkOngoingFormulaToConceptInnovation(linkedConceptInnovation);
            }

            Double savedValue = (Double) existingResult[0];
            log.debug("cache hit - hashkey: [{}] had value : [{}]", key, savedValue);
            return savedValue;
        } else {
            log.debug("cache miss - no data for hashkey : [{}], mark formula as ongoing", key);
            synchronized (ongoingFormulas) {
                // A null value means no innovation is linked yet;
                // linkOngoingFormulaToConceptInnovation creates the set on the first link. The
                // lock is taken on the ThreadLocal, while the map itself belongs to this thread.
                ongoingFormulas.get().put(key, null);
            }
            log.debug("there are now : [{}] ongoing formulas", ongoingFormulas.get().size());

            return null;
        }
    }

    public static void setResultWithConceptInnovation(Class formulaClass, ASTNode node, Set<ConceptInnovation> ciList, Object... objects) {
        if (state == CacheState.Off) {
            return;
        }
        try {
            String formula = getFormulaId(formulaClass);
            String key = getHashKey(formula, objects);

            // A null node, or a null evaluated value below, stores nothing but still clears the
            // ongoing mark, so the next getResult misses and marks the key again.
            if (node == null) {
                log.error("Formula result to save is NULL (astnode is null) ; Formula: [{}] with argument: [{}]",
                        formulaClass.getSimpleName(),
                        ArrayUtils.toString(objects));
                removeFromOngoingFormula(key);
                return;
            }

            Double newValue = node.eval();

            log.debug("set result for hashkey: [{}] with value: [{}]", key, newValue);
            if (newValue == null) {
                log.error("Formula result to save is NULL (new value is null); Formula: [{}] with argument: [{}]  ", formula, key);
                removeFromOngoingFormula(key);
                return;
            }

            Object[] existingResult;
            synchronized (results) {
                existingResult = results.get(key);
            }

            if (existingResult != null && existingResult.length > 0) {
                Object savedValue = existingResult[0];
                if (savedValue == null) {
                    log.error("Formula result previously saved is NULL ; Formula: [{}], with argument : [{}]", formula, key);
                    throw new IllegalArgumentException("Formula result previously saved is NULL for Formula: " + formula + " with argument " + key);
                }
                // A differing recomputed value is only logged; the new value still overwrites the
                // old one below.
                if (newValue.doubleValue() != ((Double) savedValue).doubleValue()) {
                    log.error("Formula result of the new value : [{}] is different from the save value : [{}] Formula : [{}] ", newValue, savedValue, formula);
                }
            }

            // Innovations linked to this key while it ran are added into the caller's ciList, so
            // that set grows. A copy is stored, so later changes to ciList do not reach the cache.
            if (ciList != null && !ciList.isEmpty()) {
                if (ongoingFormulas.get().get(key) != null) {
                    ciList.addAll((Collection<? extends ConceptInnovation>) ongoingFormulas.get().get(key));
                }
                synchronized (results) {
                    results.put(key, new Object[]{newValue, 1, new HashSet<>(ciList)});
                }

                // Each formula still ongoing gets ciList, so innovations propagate upward.
                // Example: if A is ongoing and calls B, which stores {ci1}, A's set becomes {ci1}
                // and A is later stored with it. This key is still ongoing here and also receives
                // ciList before it is removed.
                linkOngoingFormulaToConceptInnovation(ciList);
            } else {
                synchronized (results) {
                    // Without explicit innovations, the set linked to the key while it ran is
                    // stored, possibly null, and only this branch records the per-element debug
                    // results.
                    results.put(key, new Object[]{newValue, 1, ongoingFormulas.get().get(key)});
                }
                storeFormulaResultsIfNeeded(formulaClass, null, node, objects);
            }

            // The ongoing mark is removed only after storing and linking, so the steps above still
            // see the key's collected set.
            removeFromOngoingFormula(key);

        } catch (Exception e) {
            log.error("Problem while storing the formula result in cache; Formula: [{}], with argument : [{}]",
                    formulaClass.getSimpleName(),
                    ArrayUtils.toString(objects), e);
        }
    }

    private static void removeFromOngoingFormula(String key) {
        if (log.isDebugEnabled()) {
            log.debug("remove key : [{}] from ongoing formulas. was key available : [{}]",
                    key, ongoingFormulas.get().containsKey(key));
        }
        ongoingFormulas.get().remove(key);
        log.debug("there are now : [{}] ongoing formulas", ongoingFormulas.get().size());
    }

    public static ASTNumber getRoundedVentilationValue(ASTNode astNumber) {
        // Rounds the evaluated value with the integer read from the context's VENTILATION_ROUNDING
        // key; it neither reads nor writes the cache.
        return new ASTNumber(RoundingService.getRoundedValue(astNumber.eval(), CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING)));
    }

    public static void setResult(Class formulaClass, ASTNode node, Object... objects) {
        FormulaResultHolder.setResultWithConceptInnovation(formulaClass, node, null, objects);
    }

    public static void setResult(Class formulaClass, Double value, Object... objects) {
        // Wrapping the Double in an ASTNumber sends both overloads through the same eval and null
        // checks.
        FormulaResultHolder.setResultWithConceptInnovation(formulaClass, new ASTNumber(value), null, objects);
    }

    public static void setResultForElement(AbstractElement element, FormulaHolder formulaHolder, ASTNode result) {
        // The element's entry is replaced by the set from updateFormulaResultInfo, which is the
        // same set object once the element already has one.
        elementFormulaInfoMap.put(element, FormulaResultHolder.updateFormulaResultInfo(element, formulaHolder, result));
    }

    public static Set<FormulaResultInfo> updateFormulaResultInfo(AbstractElement element, FormulaHolder formulaHolder, ASTNode result) {
        Set<FormulaResultInfo> formulaResultInfos = elementFormulaInfoMap.get(element);
        if (formulaResultInfos == null) {
            formulaResultInfos = new HashSet<>();
        }
        // FormulaResultInfo equality ignores result, so if an equal holder and context list are
        // already in the set, the existing entry is kept and this new result is dropped.
        formulaResultInfos.add(new FormulaResultInfo(formulaHolder, result, CalculationContext.getInstance().getCurrentActiveCalculationContexts()));
        return formulaResultInfos;
    }

    public static void clear() {
        // Both maps are cleared under the results lock; the per-thread ongoing map and the
        // exception cache are cleared by FormulaCache.clear.
        synchronized (results) {
            results.clear();
            elementFormulaInfoMap.clear();
        }
    }

    public static void printFormulaUsage() {
        // One key;count line is printed per cached result, and only when both the formula tracer
        // and this logger have debug enabled.
        if (FormulaTracer.isDebugEnabled() && log.isDebugEnabled()) {
            log.debug("================= Formula Usages ==================");
            for (Map.Entry<String, Object[]> result : results.entrySet()) {
                if (result.getValue() != null)
                    log.debug("{};{}", result.getKey(), result.getValue()[1]);
            }
        }
    }

    static void removeStoredValue(String key) {
        synchronized (results) {
            results.remove(key);
        }
    }

    /**
     * When all-formula debug is enabled, stores the result of the formula for each element passed as argument,
     * along with the active calculation contexts.
     */
    public static void storeFormulaResultsIfNeeded(Class<?> clazz, Method method, ASTNode result, Object[] args) {
        // Only arguments that are AbstractElement instances get an entry, each with the same
        // holder and a fresh ASTNumber of the evaluated result; a null result or a null value
        // records nothing.
        if (GlobalValues.isAllFormulaDebug) {
            FormulaHolder formulaHolder = new FormulaHolder((Class) clazz, method, CalculationContext.getInstance().getCurrentActiveCalculationContexts(), args);

            AbstractElement[] abstractElements = Arrays.stream(args)
                    .filter(arg -> arg instanceof AbstractElement)
                    .map(o -> (AbstractElement) o)
                    .toArray(AbstractElement[]::new);

            for (AbstractElement element : abstractElements) {
                if (result != null) {
                    Double res = result.eval();
                    if (res != null) {
                        FormulaResultHolder.setResultForElement(element, formulaHolder, new ASTNumber(res));
                    }
                }
            }
        }
    }

    public static Map<AbstractElement, Set<FormulaResultInfo>> getElementFormulaInfoMap() {
        return elementFormulaInfoMap;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    public static class FormulaResultInfo {

        private FormulaHolder formulaHolder;

        /**
         * Leaving result out of equals and hashCode makes two infos with the same holder and
         * context list count as one entry in an element's set.
         */
        @EqualsAndHashCode.Exclude
        private ASTNode result;
        private List<CalculationContext.Key> calculationContexts;

        public FormulaResultInfo(FormulaHolder formulaHolder, ASTNode result, List<CalculationContext.Key> calculationContexts) {
            this.formulaHolder = formulaHolder;
            this.result = result;
            this.calculationContexts = calculationContexts;
        }
    }

}

package com.quasara.peb.logic.calculation.result.cache;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.services.CacheState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class of the formula caches. Its keys take into account the CalculationContext (which is thread based).
 * For each thread it keeps the list of ongoing formulas, i.e. formulas whose result was requested but not yet stored.
 * Any concept innovation met while they are running is linked to these ongoing formulas, so that it is stored
 * together with their result once they end.
 */

public abstract class FormulaCache {

    /**
     * Per-thread map from hash key to the concept innovations linked to that ongoing formula. A
     * null value means the formula is ongoing but nothing is linked to it yet.
     */
    static final ThreadLocal<Map<String, Set<?>>> ongoingFormulas = ThreadLocal.withInitial(HashMap::new);

    protected static Logger log = LogManager.getLogger(FormulaCache.class);

    protected static CacheState state = CacheState.On;

    private static final Map<Class, String> formulaIds = new HashMap<>();

    /**
     * Hash key includes:
     * - the formula id
     * - all arguments passed in the formula
     * - the comparison string of the CalculationContext, so that results between contexts are not confused
     */
    static String getHashKey(String formula, Object... objects) {
        StringBuilder sb = new StringBuilder();
        sb.append(formula).append(".");
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(".");
            }
            if (objects[i] == null) {
                sb.append("null");
            } else {
                // Doubles, Booleans and Integers are added by value, so equal values give the same
                // key. Other objects are told apart only by their hashCode.
                if (objects[i] instanceof Double || objects[i] instanceof Boolean || objects[i] instanceof Integer) {
                    sb.append(objects[i]);
                } else {
                    // Context holders add their own cache code instead of their hashCode.
                    if (objects[i] instanceof IContextHolder) {
                        IContextHolder contextHolder = (IContextHolder) objects[i];
                        sb.append(contextHolder.getUniqueCodeForCache());
                    } else {
                        sb.append(objects[i].hashCode());
                    }
                }
            }
        }
        // The comparison string is appended with no separator. For id "X.F" and arguments 2.0 and
        // null, the key is "X.F.2.0.null" followed by that string.
        sb.append(CalculationContext.getInstance().getComparisonString());
        return sb.toString();
    }

    /**
     * Link conceptInnovation we newly got (if any) into the list of other ongoing formulas.
     */
    static void linkOngoingFormulaToConceptInnovation(Set linkedConceptInnovation) {
        Map<String, Set<?>> ongoingFormulas = FormulaCache.ongoingFormulas.get();
        for (Map.Entry<String, Set<?>> ongoingFormulaEntry : ongoingFormulas.entrySet()) {
            Set<?> alreadyLinkedConceptInnovation = ongoingFormulaEntry.getValue();
            if (alreadyLinkedConceptInnovation == null) {
                // A null entry is replaced by a new set, so every ongoing formula on this thread
                // receives the given innovations.
                alreadyLinkedConceptInnovation = new HashSet<>();
                FormulaCache.ongoingFormulas.get().put(ongoingFormulaEntry.getKey(), alreadyLinkedConceptInnovation);
            }
            alreadyLinkedConceptInnovation.addAll(linkedConceptInnovation);
        }
    }

    static String getFormulaId(Class<?> formula) {
        String formulaId = formulaIds.get(formula);
        if (formulaId != null) {
            return formulaId;
        }

        // The id is the package name's hash, a dot and the simple name. Same-named classes in
        // different packages get different ids unless those hashes match.
        formulaId = formula.getPackage().getName().hashCode() + "." + formula.getSimpleName();
        synchronized (formulaIds) {
            formulaIds.put(formula, formulaId);
        }
        return formulaId;
    }

    public static CacheState getState() {
        return state;
    }

    public static void setState(CacheState state) {
        FormulaCache.state = state;
    }

    public static void clear() {
        log.debug("clearing the formula cache");
        FormulaExceptionCache.clear();
        FormulaResultHolder.clear();
        // Only the calling thread's ongoing formulas are cleared.
        ongoingFormulas.get().clear();
    }

    public static void clearResult(Class formulaClass, Object... objects) {
        // The key uses the current calculation context, so only the entry stored under that
        // context is removed.
        String key = getHashKey(getFormulaId(formulaClass), objects);
        FormulaResultHolder.removeStoredValue(key);
        FormulaExceptionCache.removeStoredValue(key);
    }
}

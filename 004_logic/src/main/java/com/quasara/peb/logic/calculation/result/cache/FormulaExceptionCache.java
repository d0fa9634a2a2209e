/*
 * Caches exceptions thrown by formulas, using the same formula-id, argument and
 * calculation-context key as FormulaResultHolder, so that a formula that failed once can hand back
 * the stored exception. storeFormulaException takes the key out of the calling thread's ongoing
 * formulas. It saves the exception together with a request counter and any concept innovations
 * linked to that key while it ran. getException returns the exception and passes those innovations
 * on to the formulas still ongoing on that thread. Both methods and clear work on one static map
 * guarded by its own lock.
 */
package com.quasara.peb.logic.calculation.result.cache;

import com.quasara.peb.model.services.CacheState;

import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 *
 * This class is a complete cache for exceptions thrown by formulas
 * It is similar to FormulaResultHolder regarding its functioning (based on
 * the formula arguments and calculation context)
 */
public class FormulaExceptionCache extends FormulaCache {

    /**
     * Each value is {exception, request count, linked concept-innovation set}; the set slot comes
     * from the ongoing-formula map and can be null.
     */
    private static final HashMap<String, Object[]> exceptions = new HashMap<>();

    private FormulaExceptionCache() {
    }

    public static Exception getException(Class<?> formulaClass, Object... objects) {
        // Null means no stored exception, both when the cache is off and on a miss.
        if (state == CacheState.Off) {
            return null;
        }
        String formula = getFormulaId(formulaClass);
        String key = getHashKey(formula, objects);

        Object[] existingException;
        synchronized (exceptions) {
            existingException = exceptions.get(key);
        }
        if (existingException != null) {
            synchronized (exceptions) {
                // The counter lives in the shared array, so the increment is done under the map's
                // lock.
                existingException[1] = (int) existingException[1] + 1;
            }
            log.debug("number of times exception key : [{}] was requested: : [{}]", key, existingException[1]);
            if (existingException.length > 2 && existingException[2] != null) {
                Set linkedConceptInnovation = (Set) existingException[2];
                log.debug("formula: [{}] had exception but has : [{}] conceptInnovation applied to it",
                        formula, linkedConceptInnovation.size());
                // Passing the innovations on lets every enclosing formula still ongoing on this
                // thread store them with its own result, even though the failing formula was not
                // run again.
                linkOngoingFormulaToConceptInnovation(linkedConceptInnovation);
            }
            Exception exception = (Exception) existingException[0];
            log.debug("exceptioncache hit - hashkey: [{}] had value : [{}]", key, exception);
            return exception;
        }
        log.debug("exceptioncache miss - no exception found for hashkey : [{}]", key);
        return null;
    }

    public static void storeFormulaException(Class formulaClass, Exception e, Object... objects) {
        if (e == null) {
            log.error("Formula exception to save is NULL ; Formula: : [{}] with argument: [{}]",
                    formulaClass.getSimpleName(), ArrayUtils.toString(objects));
        }

        try {
            String formula = getFormulaId(formulaClass);
            String key = getHashKey(formula, objects);

            if (log.isDebugEnabled()) {
                log.debug("remove key : [{}] from ongoing formulas. was key available : [{}]",
                        key, ongoingFormulas.get().containsKey(key));
            }

            // The set collected while the formula was ongoing becomes the third slot; a key that
            // was never marked ongoing yields null.
            Object linkedConceptInnovation = ongoingFormulas.get().remove(key);
            log.debug("there are now : [{}] ongoing formulas", ongoingFormulas.get().size());

            Object[] existingException;
            synchronized (exceptions) {
                existingException = exceptions.get(key);
            }
            if (existingException != null && existingException.length > 0) {
                if (existingException[0] == null) {
                    log.error("Formula exception which was previously saved is NULL ; Formula: [{}] with key: [{}]",
                            formula, key);
                    // This throw lands in the catch below, which only logs, so the earlier entry
                    // stays as it is and e is not stored.
                    throw new IllegalArgumentException("Formula exception saved is NULL for Formula: " + formula + " with argument " + key);
                }
            }
            synchronized (exceptions) {
                // Storing again for the same key replaces the old exception and restarts its count
                // at 1.
                exceptions.put(key, new Object[]{e, 1, linkedConceptInnovation});
            }

        } catch (Exception exception) {
            log.error("Problem while storing exception for Formula : [{}], with argument : [{}]",
                    formulaClass.getSimpleName(), ArrayUtils.toString(objects));
        }

    }

    public static void clear() {
        synchronized (exceptions) {
            exceptions.clear();
        }
    }

    static void removeStoredValue(String key) {
        synchronized (exceptions) {
            exceptions.remove(key);
        }
    }
}

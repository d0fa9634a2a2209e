package com.quasara.peb.logic.unittest;

/**
 * Same as BiConsumer, except that accept may throw the checked exception E.
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T, U, E extends Exception> {

    /**
     * Performs this operation on the given arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     */
    void accept(T t, U u) throws E;
}

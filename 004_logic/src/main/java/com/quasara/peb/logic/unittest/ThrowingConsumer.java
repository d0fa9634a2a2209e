package com.quasara.peb.logic.unittest;

/**
 * Same as Consumer, except that accept may throw the checked exception E.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t) throws E;
}

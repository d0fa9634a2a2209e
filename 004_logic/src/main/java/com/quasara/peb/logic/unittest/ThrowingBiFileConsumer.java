/*
 * Narrows the two-argument throwing consumer so its second argument is a File.
 */
package com.quasara.peb.logic.unittest;

import java.io.File;

@FunctionalInterface
public interface ThrowingBiFileConsumer<T, E extends Exception> extends ThrowingBiConsumer<T, File, E> {

    @Override
    void accept(T t, File u) throws E;

}

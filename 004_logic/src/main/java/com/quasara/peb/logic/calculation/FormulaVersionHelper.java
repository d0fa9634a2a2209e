/*
 * Runs the formula method that matches the current calculations version. It asks
 * FormulaMethodHolder for the method registered for that version, class and discriminator, then
 * calls it through FormulaInvoker with the given arguments and returns the resulting tree.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.model.result.FormulaMethodHolder;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaVersionHelper {
    private static final Logger log = LogManager.getLogger(FormulaVersionHelper.class);
    
    /**
     * Calling it only causes this class to be loaded and initialized.
     */
    public static void touch() {
        // intentionally empty
    }
    
    public static ASTNode invoke(Class<?> clazz, Discriminator discriminator, Object... args) {
        log.debug("Invoke formula class : [{}], with discriminator : [{}], for object : [{}]", clazz, discriminator, args);
        // The version is read on every call, so a version change applies from the next invocation.
        CalculationsVersion version = VersionDependantValues.getInstance().getCurrentVersion();
        Method method = FormulaMethodHolder.getInstance().getMethod(version, clazz, discriminator);
        log.debug("method : [{}] found for class : [{}]  ", method, clazz);
        return FormulaInvoker.invokeFormulaMethod(clazz, method, args);
    }
    
    public static ASTNode invoke(Class<?> clazz, Object... args) {
        // Shorthand that uses Discriminator.DEFAULT.
        return invoke(clazz, Discriminator.DEFAULT, args);
    }
}

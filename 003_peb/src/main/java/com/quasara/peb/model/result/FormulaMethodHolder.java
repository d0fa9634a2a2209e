/*
 * Finds, for each formula class, the public method annotated with CalculationVersion for a given
 * discriminator and calculation version. The first request for a class scans its public methods,
 * inherited ones included, and caches a discriminator-to-version-to-method table in a static map.
 * getMethod reads that table and walks back through earlier versions until it finds a method.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaMethodHolder {
    private static final Logger log = LogManager.getLogger(FormulaMethodHolder.class);
    private static FormulaMethodHolder instance = new FormulaMethodHolder();

    public static FormulaMethodHolder getInstance() {
        return instance;
    }

    /**
     * Filled lazily and never emptied, so each class's annotations are read only once.
     */
    private static final Map<Class<?>, Map<Discriminator, Map<CalculationsVersion, Method>>> classMap = new HashMap<>();

    private FormulaMethodHolder() {
    }

    public Map<CalculationsVersion, Method> getFormulaMethodMap(Class<?> clazz, Discriminator discriminator) {
        Map<Discriminator, Map<CalculationsVersion, Method>> discriminatorMap = classMap.get(clazz);
        if (discriminatorMap == null) {
            discriminatorMap = new HashMap<>();
            // A discriminator with no annotated method gets no entry, and the lookup below then
            // returns null. When two methods share a discriminator and version, the one that
            // getMethods lists last is kept.
            for (Discriminator discriminatorValue : Discriminator.values()) {
                for (Method method : clazz.getMethods()) {
                    CalculationVersion calculationVersion = method.getAnnotation(CalculationVersion.class);
                    if (calculationVersion != null && calculationVersion.discriminator() == discriminatorValue) {
                        Map<CalculationsVersion, Method> methodMap = discriminatorMap.get(discriminatorValue);
                        if (methodMap == null) {
                            methodMap = new HashMap<>();
                        }
                        methodMap.put(calculationVersion.version(), method);
                        discriminatorMap.put(discriminatorValue, methodMap);
                        if (log.isDebugEnabled()) {
                            log.debug("class: " + clazz);
                        }
                    }
                }
            }
            classMap.put(clazz, discriminatorMap);

        }
        return discriminatorMap.get(discriminator);
    }

    public Method getMethod(CalculationsVersion version, Class<?> clazz, Discriminator discriminator) {
        Map<CalculationsVersion, Method> methodMap = getFormulaMethodMap(clazz, discriminator);
        if (methodMap == null) {
            log.debug("methodMap is null");
        } else {
            // fall back to earlier versions until a method is found
            while (version != null) {
                Method method = methodMap.get(version);
                if (method != null) {
                    return method;
                }
                version = version.getPrevious();
            }
        }
        // Thrown both when the discriminator has no methods and when no version in the getPrevious
        // chain, down to null, has a method.
        throw new RuntimeException("no method defined");
    }

}

/*
 * Builds, once per class loading, a map from each scanned class to its methods marked with
 * CalculationVersion, keyed by the version each annotation declares. The static initializer runs
 * the classpath scan over two fixed packages, so the first use of this class pays the scanning
 * cost. Callers then look up the method for a class and a CalculationsVersion in the map from
 * getFormulaVersions.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

public class FormulaScanner {

    private static Map<Class, Map<CalculationsVersion, Method>> formulaVersions;
    protected static Logger log = LogManager.getLogger(FormulaScanner.class);

    static {
        log.debug("Start Multiversion Scan");
        //init
        formulaVersions = new HashMap<>();

        //scan
        ClassPathScanningCandidateComponentProvider scanner =
                new ClassPathScanningCandidateComponentProvider(true);
        scanner.addIncludeFilter(new AnnotationTypeFilter(CalculationVersion.class));

        scanPackage(scanner, "com.quasara.peb.logic.residential");
        scanPackage(scanner, "com.quasara.peb.logic.schoolsoffices");

        log.debug("Finish Multiversion Scan");
    }

    /**
     * The body is empty; calling it forces class initialization, which runs the scan if it has not
     * run yet.
     */
    public static void touch() {
    }

    /**
     * Only public methods, inherited ones included, are examined because getMethods is used; if
     * one class has two methods with the same version, the one visited later replaces the earlier.
     */
    private static void scanPackage(ClassPathScanningCandidateComponentProvider scanner,
                                    String basePackage) {
        log.error("scanning package: " + basePackage);
        for (BeanDefinition bd : scanner.findCandidateComponents(basePackage)) {
            log.debug(bd.getBeanClassName());
            try {
                Class clazz = Class.forName(bd.getBeanClassName());
                log.error("scanning " + bd.getBeanClassName());
                for (Method method : clazz.getMethods()) {
                    CalculationVersion annotation =
                            method.getAnnotation(CalculationVersion.class);
                    if (annotation != null) {
                        log.error("found calculation version for " + bd.getBeanClassName());
                        Map<CalculationsVersion, Method> methodMap =
                                formulaVersions.get(clazz);
                        if (methodMap == null) {
                            methodMap = new HashMap<CalculationsVersion, Method>();
                        }

                        methodMap.put(annotation.version(), method);
                        formulaVersions.put(clazz, methodMap);
                        log.debug("class: " + clazz);
                    }
                }

            } catch (ClassNotFoundException e) {
                // Thrown from the static initializer, this reaches the first caller as
                // ExceptionInInitializerError and leaves the class unusable afterwards.
                throw new RuntimeException("problem during scanning", e);
            }
        }
    }

    /**
     * Returns the shared map itself, so a change made by one caller is seen by every other caller.
     */
    public static Map<Class, Map<CalculationsVersion, Method>> getFormulaVersions() {
        return formulaVersions;
    }
}

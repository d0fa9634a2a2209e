/*
 * Holds a single shared SpringUtil that owns up to two XML-configured Spring contexts, project and
 * global, plus a "current" reference that getBean reads from. load builds one of them and makes it
 * current, the switch methods move the reference between contexts already built, and unload closes
 * one. A static loaded flag gates both getBean overloads, which log a warning and return null
 * while it is false. getBeanLoadContext stands apart and builds its own context on each call.
 */
package com.quasara.peb.util;

import jakarta.persistence.PersistenceContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Accès au contexte Spring hors d'un environnement géré par Spring.
 * <p>
 * Il faut charger le contexte (load) avant d'utiliser getBean.
 */
public class SpringUtil {

    private final static Logger log = LogManager.getLogger(SpringUtil.class);

    private static SpringUtil instance = new SpringUtil();
    /**
     * Keeps its reference after unload, so it can point at a closed context.
     */
    private ClassPathXmlApplicationContext ctx_current;
    @PersistenceContext(unitName = "project_pu")
    private ClassPathXmlApplicationContext ctx_project;
    @PersistenceContext(unitName = "peb_pu")
    private ClassPathXmlApplicationContext ctx_global;
    /**
     * Static, while the context fields belong to the instance. It is read by the static getBean
     * methods.
     */
    private static boolean loaded = false;

    protected SpringUtil() {
    }

    /**
     * localDB only changes the log message. projectDB alone selects which XML file is loaded and
     * which field becomes current.
     */
    public void load(boolean localDB, boolean projectDB) {
        log.debug("Start to load Spring context for db " + (localDB ? "local" : "remote"));
        long start = System.currentTimeMillis();
        if (projectDB) {
            ctx_project = new ClassPathXmlApplicationContext(new String[]{"applicationContext-project.xml"});
            ctx_current = ctx_project;
        } else {
            ctx_global = new ClassPathXmlApplicationContext(new String[]{"applicationContext-global.xml"});
            ctx_current = ctx_global;
        }
        loaded = true;
        log.debug("Spring context loaded in " + (System.currentTimeMillis() - start) + " ms");
    }

    public void unload(boolean projectDB) {
        log.debug("Start to unload Spring context");
        long start = System.currentTimeMillis();
        // Closing the project context clears loaded only if it was current and the global context
        // is absent or inactive. Closing the global context clears loaded only if it was current
        // and a project context exists and is inactive.
        if (projectDB) {
            if (ctx_project != null) {
                ctx_project.close();
                if ((ctx_current == ctx_project) && (ctx_global == null || !ctx_global.isActive())) loaded = false;
            }
        } else {
            if (ctx_global != null) {
                ctx_global.close();
                if ((ctx_current == ctx_global) && (ctx_project != null) && !ctx_project.isActive()) loaded = false;
            }
        }
        log.debug("Spring context closed in " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Toggles the current reference, returning false when the target context has not been built.
     * With nothing loaded, current and project are both null, so this reaches switchToGlobal,
     * which returns false.
     */
    public boolean switchBetweenGlobalAndProject() {
        if (ctx_current == ctx_project) return switchToGlobal();
        else if (ctx_current == ctx_global) return switchToProject();
        else return false;
    }

    public boolean switchToProject() {
        if (ctx_project != null) {
            ctx_current = ctx_project;
            return true;
        } else {
            log.debug("Project context not loaded yet, preventing switch");
            return false;
        }
    }

    public boolean switchToGlobal() {
        if (ctx_global != null) {
            ctx_current = ctx_global;
            return true;
        } else {
            log.debug("Global context not loaded yet, preventing switch");
            return false;
        }
    }

    /**
     * Rebuilds only the global context and makes it current. Any project context stays as it was.
     */
    public void switchDB(boolean localDB) {
        log.debug("Switch DB to " + (localDB ? "local" : "remote"));
        unload(false);
        load(localDB, false);
        loaded = true;
    }

    public static SpringUtil getInstance() {
        return instance;
    }

    private ApplicationContext getContext() {
        return ctx_current;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> type, String beanName) {
        // Looks up the bean by name in the current context. The type argument only appears in the
        // log, so the unchecked cast fails only where the caller uses the result.
        if (loaded) return (T) getInstance().getContext().getBean(beanName);
        else {
            log.warn("Spring context is not loaded (type=" + type + ", beanName=" + beanName + ")");
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> type) {
        // The bean name comes from the simple class name, e.g. OrderService becomes
        // "orderService".
        if (loaded) return (T) getInstance().getContext().getBean(toCamelCase(type.getSimpleName()));
        else {
            log.warn("Spring context is not loaded (type=" + type + ")");
            return null;
        }
    }

    @SuppressWarnings({"resource", "unchecked"})
    public static <T> T getBeanLoadContext(Class<T> type) {
        // Ignores loaded and the held contexts and builds a new context from
        // "applicationContext-logic.xml" on every call.
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(new String[]{"applicationContext-logic.xml"});
        return (T) ctx.getBean(toCamelCase(type.getSimpleName()));
    }

    public static String toCamelCase(final String string) {
        // Only the first character is lowercased, so "URLParser" becomes "uRLParser". An empty
        // string throws StringIndexOutOfBoundsException.
        return Character.toLowerCase(string.charAt(0)) + string.substring(1, string.length());
    }

}

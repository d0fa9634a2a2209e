/*
 * Writes formula results to the debug log as "name=expression = value" lines. The formula class is
 * put in front when showFormula is set, and each related named object adds its name and simple
 * class. Each trace method returns at once unless debug logging is enabled, so no node is
 * evaluated otherwise. isDebugEnabled instead checks the application's own formula logging level.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.logging.PebLogging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTracer {
    private static final Logger log = LogManager.getLogger(FormulaTracer.class);

    /**
     * Read from GlobalValues.isDebug once, when the class loads.
     */
    private static boolean showFormula = GlobalValues.isDebug;

    public static void trace(Class FORMULA_CLASS, String name, ASTNode node) {
        // Checked first, so that node.eval() and the string building are skipped when debug output
        // is off; node is evaluated without a null check in this variant.
        if (!log.isDebugEnabled()) return;
        StringBuffer sb = new StringBuffer();
        if (showFormula)
            sb.append(FORMULA_CLASS);
        sb.append(name);
        sb.append("=");
        sb.append(node);
        sb.append(" = ");
        sb.append(node.eval());
        log.debug(sb.toString());
    }

    /**
     * Traces for one element of any type: a NamedObject is written as in the NamedObject variant,
     * any other non-null element by its text before the name.
     */
    public static void trace(Class FORMULA_CLASS, String txt, ASTNode node, Object elem) {
        if (elem instanceof NamedObject namedObject) {
            trace(FORMULA_CLASS, txt, node, new NamedObject[]{namedObject});
        } else {
            // The cast picks the varargs overload with a null array, so no object prefix is
            // written. The element's text goes before the name instead: element W1 with txt U
            // gives the name W1.U.
            trace(FORMULA_CLASS, elem == null ? txt : elem + "." + txt, node, (NamedObject[]) null);
        }
    }

    public static void trace(Class FORMULA_CLASS, String txt, ASTNode node, NamedObject... elem) {
        if (!log.isDebugEnabled()) return;
        StringBuffer sb = new StringBuffer();
        if (showFormula)
            sb.append(FORMULA_CLASS);

        // A null array and null entries are skipped, and each named object adds
        // "name(SimpleClass).", for example "Wall1(Paroi).U=".
        if (elem != null) {
            for (NamedObject ae : elem) {
                if (ae != null) {
                    sb.append(ae.getName())
                            .append("(")
                            .append(ae.getClass().getSimpleName())
                            .append(").");
                }
            }
        }

        sb.append(txt);
        sb.append("=");
        sb.append(node);
        sb.append(" = ");
        // A null node prints as "null" in the expression part, followed by "null value".
        if (node != null) {
            sb.append(node.eval());
        } else {
            sb.append("null value");
        }

        log.debug(sb.toString());
    }

    public static void trace(Class FORMULA_CLASS, String txt, Double value, NamedObject... elem) {
        if (!log.isDebugEnabled()) return;
        StringBuffer sb = new StringBuffer();
        if (showFormula)
            sb.append(FORMULA_CLASS);

        if (elem != null) {
            for (NamedObject ae : elem) {
                if (ae != null) {
                    sb.append(ae.getName())
                            .append("(")
                            .append(ae.getClass().getSimpleName())
                            .append(").");
                }
            }
        }

        sb.append(txt);
        sb.append("=");
        sb.append(value);

        log.debug(sb.toString());
    }

    public static void trace(Class FORMULA_CLASS, String name, Double value) {
        if (log.isDebugEnabled())
            log.debug((showFormula ? FORMULA_CLASS : "") + name + " = " + value);
    }

    public static boolean isDebugEnabled() {
        // Unlike log.isDebugEnabled, this is true only when the application logging level is
        // Formulas.
        return PebLogging.getCurrentLevel() == PebLogging.PebLoggingLevel.Formulas;
    }
}

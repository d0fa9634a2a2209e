/*
 * Expression node for division that rejects a null or zero divisor when it is built and divides in
 * decimal when evaluated. Every constructor wraps plain doubles in ASTNumber and then calls
 * checkNullDivider, which evaluates the divisor immediately. eval turns both operand values into
 * BigDecimal through their string form, divides with 16-digit DECIMAL64 precision and caches the
 * quotient.
 */
package com.quasara.peb.logic.calculation.ast;

import com.quasara.peb.util.logging.PebLogging;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.math.BigDecimal;
import java.math.MathContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ASTDiv implements ASTNode {

    private static final Logger log = LogManager.getLogger(ASTDiv.class);

    private ASTNode left;
    private ASTNode right;

    private BigDecimal value = null;

    public ASTDiv(ASTNode left, ASTNode right) {
        this.left = left;
        this.right = right;
        checkNullDivider();
    }

    public ASTDiv(double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
        checkNullDivider();
    }

    public ASTDiv(ASTNode left, double right) {
        this.left = left;
        this.right = new ASTNumber(right);
        checkNullDivider();
    }

    public ASTDiv(double left, double right) {
        this.left = new ASTNumber(left);
        this.right = new ASTNumber(right);
        checkNullDivider();
    }

    @Override
    public Double eval() {
        if (value == null) {
            Double l = left.eval();
            Double r = right.eval();
            // Non-finite values have no BigDecimal form, so plain double division applies and
            // nothing is cached; for example, 1 / Infinity gives 0.0 and Infinity / Infinity gives
            // NaN.
            if (l.isInfinite() || l.isNaN() || r.isInfinite() || r.isNaN()) {
                return l / r;
            }
            // The string form keeps the shortest decimal, so 1.0 / 3.0 gives 0.3333333333333333,
            // rounded HALF_EVEN to 16 digits.
            value = new BigDecimal(String.valueOf(l)).divide(new BigDecimal(String.valueOf(r)),
                    MathContext.DECIMAL64);
        }
        return value.doubleValue();
    }

    @Override
    public int count() {
        int count = 0;
        if (left != null) {
            count += left.count();
        }
        if (right != null) {
            count += right.count();
        }
        return count;
    }

    @Override
    public String toString() {
        return "( " + left + " / " + right + " )";
    }

    /**
     * Throws a ValidationException with key division_by_zero when the divisor is null or evaluates
     * to 0.0, and -0.0 counts as zero; a NaN divisor passes. The message argument joins the simple
     * names of the calling formula classes with " - ", leaving out any name containing
     * FormulaInvoker and any class that cannot be loaded.
     */
    private void checkNullDivider() throws ValidationException {
        if (right != null && right.eval() != 0.0) {
            return;
        }
        String[] callingFormulas = PebLogging.getCallingFormulas();

        // collect the calling formulas other than FormulaInvoker
        StringBuilder msg = new StringBuilder();
        for (String callingFormula : callingFormulas) {
            if (!callingFormula.contains("FormulaInvoker")) {
                if (msg.length() > 0) {
                    msg.append(" - ");
                }
                try {
                    msg.append(Class.forName(callingFormula).getSimpleName());
                } catch (ClassNotFoundException e) {
                    log.warn(e);
                }
            }
        }

        ValidationError error = new ValidationError(null, null, "division_by_zero", new Object[]{msg});
        ValidationException e = new ValidationException(error);
        log.error("Division by Zero : " + msg, e);
        throw e;
    }
}

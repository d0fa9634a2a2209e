/*
 * Expression node subtracting right from left in decimal. Each double is turned into BigDecimal
 * through its string form, and the DECIMAL64 difference is cached.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.math.MathContext;

public class ASTSub implements ASTNode {

    private ASTNode left;
    private ASTNode right;

    private BigDecimal value = null;


    public ASTSub(ASTNode left, ASTNode right) {
        this.left = left;
        this.right = right;
    }

    public ASTSub(double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
    }

    public ASTSub(ASTNode left, double right) {
        this.left = left;
        this.right = new ASTNumber(right);
    }

    /**
     * This Number overload rejects a null on either side with IllegalArgumentException before
     * wrapping both values in ASTNumber.
     */
    public ASTSub(Number left, Number right) {
        if (left == null || right == null) {
            throw new IllegalArgumentException("cannot create ASTSub with null value");
        }
        this.left = new ASTNumber(left.doubleValue());
        this.right = new ASTNumber(right.doubleValue());
    }

    @Override
    public Double eval() {
        if (value == null) {
            Double l = left.eval();
            Double r = right.eval();
            // Non-finite operands use plain double subtraction and are not cached; for example,
            // Infinity - Infinity gives NaN.
            if (l.isInfinite() || l.isNaN() || r.isInfinite() || r.isNaN()) {
                return l - r;
            }
            // Here 0.3 - 0.1 yields 0.2, where double arithmetic gives 0.19999999999999998.
            value = new BigDecimal(String.valueOf(l))
                    .subtract(new BigDecimal(String.valueOf(r)), MathContext.DECIMAL64);
        }
        return value.doubleValue();
    }

    @Override
    public int count() {
        return left.count() + right.count();
    }

    @Override
    public String toString() {
        return "( " + left + " - " + right + " )";
    }
}

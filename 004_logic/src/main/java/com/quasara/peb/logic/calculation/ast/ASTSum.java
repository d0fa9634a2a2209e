/*
 * Expression node adding two operands in decimal. Each double is turned into BigDecimal through
 * its string form, and the DECIMAL64 sum is cached.
 */
package com.quasara.peb.logic.calculation.ast;

import java.math.BigDecimal;
import java.math.MathContext;

public class ASTSum implements ASTNode {
    private ASTNode left;
    private ASTNode right;

    private BigDecimal value = null;


    public ASTSum(ASTNode left, ASTNode right) {
        this.left = left;
        this.right = right;
    }

    public ASTSum(double left, ASTNode right) {
        this.left = new ASTNumber(left);
        this.right = right;
    }

    public ASTSum(ASTNode left, double right) {
        this.left = left;
        this.right = new ASTNumber(right);
    }

    public ASTSum(double left, double right) {
        this.left = new ASTNumber(left);
        this.right = new ASTNumber(right);
    }

    @Override
    public Double eval() {
        if (value == null) {
            Double l = left.eval();
            Double r = right.eval();
            // Non-finite operands use plain double addition and are not cached; for example,
            // Infinity + -Infinity gives NaN.
            if (l.isInfinite() || l.isNaN() || r.isInfinite() || r.isNaN()) {
                return l + r;
            }
            // Here 0.1 + 0.2 yields 0.3 instead of the double result 0.30000000000000004.
            value = new BigDecimal(String.valueOf(l))
                    .add(new BigDecimal(String.valueOf(r)), MathContext.DECIMAL64);
        }
        return value.doubleValue();
    }

    @Override
    public int count() {
        return left.count() + right.count();
    }

    @Override
    public String toString() {
        return "( " + left + " + " + right + " )";
    }
}

/*
 * Contract for expression nodes: eval yields the value, and count gives the number of leaf nodes.
 */
package com.quasara.peb.logic.calculation.ast;

public interface ASTNode {

    Double eval();

    int count();

}

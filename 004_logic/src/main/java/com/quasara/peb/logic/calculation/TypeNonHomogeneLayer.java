/*
 * Lists four kinds of layer as plain enum constants, with no fields or methods of their own.
 */
package com.quasara.peb.logic.calculation;

public enum TypeNonHomogeneLayer {

    LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE,

    LAYER_NHOM_TYPE_STRUCTURE_BOIS,

    LAYER_NHOM_PREDEFINED,

    LAYER_NHOM_COMPOSEOFHOMOGENE_PARTS

}

package com.quasara.peb.model.services;

/**
 * The {@link Enum} for the type of construction for the {@link Building}
 */
public enum ConstructionType {
    /**
     * For the new building
     */
    NEW,
    /**
     * For simple renovation
     */
    SIMPLE_RENOVATION,
    /**
     * For big renovation
     */
    BIG_RENOVATION,
    /**
     * For temporary or very big renovation
     */
    BAN_OR_VERY_BIG_RENOVATION,
    /**
     * For affectation change
     */
    AFFECTATION_CHANGE,
    /**
     * An empty {@link Enum} for no construction type
     */
    EMPTY
}

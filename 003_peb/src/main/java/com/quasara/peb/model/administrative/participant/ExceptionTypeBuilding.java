package com.quasara.peb.model.administrative.participant;

/**
 * Each constant after the default is described in French above it. The declaration order sets the
 * ordinals, so inserting a constant shifts every later one.
 */
public enum ExceptionTypeBuilding {
    /**
     * First constant, with ordinal zero and no description.
     */
    DEFAULT_EXCEPTION,
    /* Lieu de culte et activités religieuses (Temple, Chapelle, Synagogue, etc.) */
    WORSHIP_AND_RELIGIOUS_ACTIVITIES,
    /* Bâtiment existant dont le raccordement au réseau est techniquement ou économiquement irréalisable */
    EXISTING_BUILDING_TECHNICAL_ECONOMICALLY_FEASIBLE,
    /* Construction neuve ou rénovations lourdes dont le raccordement au réseau est techniquement ou économiquement irréalisable */
    NEW_BUILDING_TECHNICAL_ECONOMICALLY_FEASIBLE,
    /* Bâtiments protégés en tant que monument */
    PROTECTED_MONUMENT,
    /* Bâtiments situés dans une zone ou un site protégé (paysage protégé, village protégé, vue protégée, etc.) */
    BUILDING_IN_PROTECTED_LANDSCAPE_TOWN_OR_VILLAGE_VIEW,
    /* Bâtiments situés à l'intérieur de l'Inventaire du patrimoine WALLON */
    BUILDING_IN_HERITAGE_LIST,
    /* Bâtiments industriels dont l'activité productive produit de la chaleur et ne permet pas de chauffer correctement aussi d’autres locaux */
    INDUSTRIAL_BUILDING_WITH_HEATING_PRODUCING_PROCESS;
}

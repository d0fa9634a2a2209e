/*
 * Builds an in-memory table of homogeneous building materials, one row per material or per density
 * band of a material, and turns rows into HomogeneousMaterial objects on request. A single eagerly
 * created instance fills the inherited records array and origin in its private constructor. Each
 * lookup then scans records in table order, builds a new HomogeneousMaterial from every matching
 * row and stamps it with that origin. Lookups filter by group and type, pick a group's default
 * type, find by id, or list every row wrapped in MaterialDRT. getMaterialAdditionalDescription
 * reuses getMaterialById and formats a row's massic volume bounds and strictness flags as an
 * inequality on ρ.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;

import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.*;

/**
 * Group and type columns are matched with ==, so callers must pass the very attribute constants
 * the table uses (the ElementAttributes statics); an equal but distinct object matches no row.
 */
public class HomogeneousMaterialReferenceRecords extends AbstractMaterialReferenceRecords<HomogeneousMaterial> implements IRefMaterialRecords<HomogeneousMaterial> {

    /**
     * Created during class initialization, so the table is filled before the first getInstance
     * call.
     */
    private static IRefMaterialRecords instance = new HomogeneousMaterialReferenceRecords();
    /**
     * Column indexes within a row of records. Indexes 0 (id, a Long), 1 (group) and 2 (type) are
     * read directly by the lookups below. Columns 3 and 4 hold the two lambda values, 5 and 6 the
     * lower and upper massic volume bound, and 7 the massic heat.
     */
    public static final int COLUMN_MATERIAL_SUB_LAMBDA_UI = 3;
    public static final int COLUMN_MATERIAL_SUB_LAMBDA_UE = 4;
    public static final int COLUMN_MATERIAL_MASSIC_VOLUME_MIN = 5;
    public static final int COLUMN_MATERIAL_MASSIC_VOLUME_MAX = 6;
    public static final int COLUMN_MATERIAL_MASSIC_HEAT = 7;
    /**
     * Columns 8 and 9 are Boolean or null. getMaterialAdditionalDescription prints "<" for true
     * and "≤" for false. With only one bound present, null also prints "≤". With two distinct
     * bounds, null on either side gives no description.
     */
    public static final int COLUMN_IS_STRICTLY_LESS_MIN = 8;
    public static final int COLUMN_IS_STRICTLY_LESS_MAX = 9;

    /**
     * Every call returns the same object. Its lookup methods build new HomogeneousMaterial objects
     * on each call rather than handing out cached ones.
     */
    public static IRefMaterialRecords getInstance() {
        return instance;
    }

    /**
     * Private, so the static field is the only place an instance is created.
     */
    private HomogeneousMaterialReferenceRecords() {
        // The rows carry no origin column. This value is read back through getOrigin() and set on
        // every material the lookups build.
        origin = MaterialOrigin.HOMOGENEOUS_MATERIAL;
        // Each row has ten entries in the column order above, and null means the value is absent.
        // The air rows 206–208 hold only id, group and type. Ids run 1 to 209 in row order. Rows
        // of one type must stay adjacent, and a group's first row must be its default type,
        // because getDefaultRefMaterials reads one contiguous run. Banded types share edges: row
        // 16 ends at 700.0 and row 17 starts at 700.0. With flags true,false they read "0.0 < ρ ≤
        // 700.0" and "700.0 < ρ ≤ 800.0". One type can appear under several groups, for example
        // VERRE in rows 160 and 180.
        records = new Object[][]{
            //METAUX
            {1L, MATERIAL_GRP_METAL, MATERIAL_PLOMB, 35.0, 35.0, 11300.0, 11300.0, 130., null, null},                                  //1
            {2L, MATERIAL_GRP_METAL, MATERIAL_CUIVRE, 380.0, 380.0, 8900.0, 8900.0, 380., null, null},
            {3L, MATERIAL_GRP_METAL, MATERIAL_CUIVRE_JAUNE_LAITON, 120.0, 120.0, 8400.0, 8400.0, 380., null, null},
            {4L, MATERIAL_GRP_METAL, MATERIAL_ACIER, 50.0, 50.0, 7800.0, 7800.0, 450., null, null},
            {5L, MATERIAL_GRP_METAL, MATERIAL_ACIER_INOXIDABLE, 17.0, 17.0, 7900.0, 7900.0, 460., null, null},
            {6L, MATERIAL_GRP_METAL, MATERIAL_ALUMINIUM, 160.0, 160.0, 2800.0, 2800.0, 880., null, null},
            {7L, MATERIAL_GRP_METAL, MATERIAL_FONTE, 50.0, 50.0, 7500.0, 7500.0, 450., null, null},
            {8L, MATERIAL_GRP_METAL, MATERIAL_ZINC, 110.0, 110.0, 7200.0, 7200.0, 380., null, null},
            {9L, MATERIAL_GRP_METAL, MATERIAL_BRONZE, 65.0, 65.0, 8700.0, 8700.0, 380., null, null},
            //PIERRES NATURELLES
            {10L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_PIERRE_LOURDE, 3.5, 3.5, 2700.0, 3000.0, 1000., false, false},
            {11L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_PETIT_GRANIT, 2.91, 3.5, 2700.0, 2700.0, 1000., null, null},
            {12L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_MARBRE, 2.91, 3.5, 2800.0, 2800.0, 1000., null, null},
            {13L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_PIERRE_DURE, 2.21, 2.68, 2550.0, 2550.0, 1000., null, null},
            {14L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_PIERRE_FERME, 1.74, 2.09, 2350.0, 2350.0, 1000., null, null},
            {15L, MATERIAL_GRP_NATURAL_STONES, MATERIAL_PIERRE_DEMI_FERME, 1.40, 1.69, 2200.0, 2200.0, 1000., null, null},
            //MACONNERIE
            {16L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.22, 0.43, 0.0, 700.0, 1000., true, false},
            {17L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.25, 0.49, 700.0, 800.0, 1000., true, false},
            {18L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.28, 0.56, 800.0, 900.0, 1000., true, false},
            {19L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.32, 0.63, 900.0, 1000., 1000., true, false},
            {20L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.35, 0.70, 1000., 1100., 1000., true, false},
            {21L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.39, 0.77, 1100., 1200., 1000., true, false},
            {22L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.42, 0.84, 1200., 1300., 1000., true, false},
            {23L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.47, 0.93, 1300., 1400., 1000., true, false},
            {24L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.51, 1.0, 1400., 1500., 1000., true, false},
            {25L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.55, 1.09, 1500., 1600., 1000., true, false},
            {26L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.60, 1.19, 1600., 1700., 1000., true, false},
            {27L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.65, 1.28, 1700., 1800., 1000., true, false},
            {28L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.71, 1.4, 1800., 1900., 1000., true, false},
            {29L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.76, 1.49, 1900., 2000., 1000., true, false},
            {30L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_TERRE_CUITE, 0.81, 1.61, 2000., 2100., 1000., true, false},
            //BRIQUE DE SILICO CALCAIRE
            {31L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.36, 0.78, 0.0, 900., 1000., true, false},
            {32L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.37, 0.81, 900., 1000., 1000., true, false},
            {33L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.40, 0.87, 1000., 1100., 1000., true, false},
            {34L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.45, 0.97, 1100., 1200., 1000., true, false},
            {35L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.51, 1.11, 1200., 1300., 1000., true, false},
            {36L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.57, 1.24, 1300., 1400., 1000., true, false},
            {37L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.66, 1.43, 1400., 1500., 1000., true, false},
            {38L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.76, 1.65, 1500., 1600., 1000., true, false},
            {39L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 0.87, 1.89, 1600., 1700., 1000., true, false},
            {40L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 1.00, 2.19, 1700., 1800., 1000., true, false},
            {41L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 1.14, 2.49, 1800., 1900., 1000., true, false},
            {42L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 1.30, 2.84, 1900., 2000., 1000., true, false},
            {43L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 1.49, 3.25, 2000., 2100., 1000., true, false},
            {44L, MATERIAL_GRP_MASONRY, MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE, 1.70, 3.71, 2100., 2200., 1000., true, false},
            //BLOC BETON AU GRANULATS
            {45L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.07, 1.39, 0.0, 1600., 1000., true, false},
            {46L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.13, 1.47, 1600., 1700., 1000., true, false},
            {47L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.23, 1.59, 1700., 1800., 1000., true, false},
            {48L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.33, 1.72, 1800., 1900., 1000., true, false},
            {49L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.45, 1.88, 1900., 2000., 1000., true, false},
            {50L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.58, 2.05, 2000., 2100., 1000., true, false},
            {51L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.73, 2.24, 2100., 2200., 1000., true, false},
            {52L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 1.90, 2.46, 2200., 2300., 1000., true, false},
            {53L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE, 2.09, 2.71, 2300., 2400., 1000., true, false},
            //BLOC BETON A L'ARGILE EXPANSE
            {54L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.14, null, 0.0, 400., 1000., true, false},
            {55L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.18, null, 400., 500., 1000., true, false},
            {56L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.21, 0.28, 500., 600., 1000., true, false},
            {57L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.25, 0.33, 600., 700., 1000., true, false},
            {58L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.30, 0.39, 700., 800., 1000., true, false},
            {59L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.33, 0.44, 800., 900., 1000., true, false},
            {60L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.38, 0.50, 900., 1000., 1000., true, false},
            {61L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.43, 0.57, 1000., 1100., 1000., true, false},
            {62L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.49, 0.65, 1100., 1200., 1000., true, false},
            {63L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.55, 0.73, 1200., 1300., 1000., true, false},
            {64L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.61, 0.80, 1300., 1400., 1000., true, false},
            {65L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.67, 0.88, 1400., 1500., 1000., true, false},
            {66L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.75, 0.99, 1500., 1600., 1000., true, false},
            {67L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_ARGILE_EXPANSE, 0.83, 1.10, 1600., 1700., 1000., true, false},
            //BLOC BETON A D'AUTRES GRANULATS LEGERS (pierre ponce, laitier etc)
            {68L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.30, null, 0.0, 500., 1000., true, false},
            {69L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.33, 0.43, 500., 600., 1000., true, false},
            {70L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.37, 0.47, 600., 700., 1000., true, false},
            {71L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.41, 0.52, 700., 800., 1000., true, false},
            {72L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.46, 0.58, 800., 900., 1000., true, false},
            {73L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.51, 0.65, 900., 1000., 1000., true, false},
            {74L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.57, 0.73, 1000., 1100., 1000., true, false},
            {75L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.64, 0.82, 1100., 1200., 1000., true, false},
            {76L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.72, 0.91, 1200., 1300., 1000., true, false},
            {77L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.82, 1.04, 1300., 1400., 1000., true, false},
            {78L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 0.92, 1.17, 1400., 1500., 1000., true, false},
            {79L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 1.03, 1.31, 1500., 1600., 1000., true, false},
            {80L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER, 1.34, 1.7, 1600., 1800., 1000., true, false},
            //BLOC BETON CELLULAIRE AUTOCLAVE
            {81L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.10, null, 0.0, 300., 1000., true, false},
            {82L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.13, null, 300., 400., 1000., true, false},
            {83L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.16, null, 400., 500., 1000., true, false},
            {84L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.20, 0.32, 500., 600., 1000., true, false},
            {85L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.22, 0.36, 600., 700., 1000., true, false},
            {86L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.26, 0.42, 700., 800., 1000., true, false},
            {87L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.29, 0.48, 800., 900., 1000., true, false},
            {88L, MATERIAL_GRP_MASONRY, MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE, 0.32, 0.52, 900., 1000., 1000., true, false},
            // ELEMENTS DE CONSTRUCTION DU BATIMENT
            //BETON A ATTENTION, CAS DU BETON LEGER, c'est l'inverse
            //BETON LOURD (NORMAL)  ARME
            {89L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LOURD_NORMAL_ARME, 1.70, 2.20, 2400., 2400., 1000., null, null},
            //BETON LOURD (NORMAL)  NON armé
            {90L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LOURD_NORMAL_NONARME, 1.30, 1.70, 2200., 2200., 1000., null, null},
            //BETON LEGER  panneaux au granulats
            //PLEIN DALLE
            {91L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.12, null, 0.0, 350., 1000., false, true},
            {92L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.14, null, 350., 400., 1000., false, true},
            {93L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.15, null, 400., 450., 1000., false, true},
            {94L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.16, null, 450., 500., 1000., false, true},
            {95L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.17, null, 500., 550., 1000., false, true},
            {96L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.18, null, 550., 600., 1000., false, true},
            {97L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.20, 0.31, 600., 650., 1000., false, true},
            {98L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.21, 0.34, 650., 700., 1000., false, true},
            {99L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.22, 0.36, 700., 750., 1000., false, true},
            {100L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.23, 0.38, 750., 800., 1000., false, true},
            {101L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.24, 0.40, 800., 850., 1000., false, true},
            {102L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.25, 0.43, 850., 900., 1000., false, true},
            {103L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.27, 0.45, 900., 950., 1000., false, true},
            {104L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.29, 0.47, 950., 1000., 1000., false, true},
            {105L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.32, 0.52, 1000., 1100., 1000., false, true},
            {106L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.37, 0.58, 1100., 1200., 1000., false, true},
            {107L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.6, 0.9, 1200., 1500., 1000., false, true},
            {108L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 0.85, 1.20, 1500., 1600., 1000., false, true},
            {109L, MATERIAL_GRP_ELEMENT_CONSTRUCTION, MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE, 1.3, 1.7, 1600., null, 1000., false, null},
            //PLATRE ET MATERIAUX ACCESSOIRES MACONNERIE
            //PLATRE
            {110L, MATERIAL_GRP_PLATRE, MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER, 0.22, null, 0.0, 800., 1000., true, false},
            {111L, MATERIAL_GRP_PLATRE, MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER, 0.35, null, 800., 1100., 1000., true, false},
            {112L, MATERIAL_GRP_PLATRE, MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER, 0.52, null, 1100., null, 1000., true, null},
            //MORTIER
            {113L, MATERIAL_GRP_PLATRE, MATERIAL_MORTIER_CIMENT, 0.93, 1.50, 1900., 1900., 1000., null, null},
            {114L, MATERIAL_GRP_PLATRE, MATERIAL_MORTIER_CHAUX, 0.7, 1.20, 1600., 1600., 1000., null, null},
            {115L, MATERIAL_GRP_PLATRE, MATERIAL_PLATRE, 0.52, null, 1300., 1300., 1000., null, null},
            //BOIS ET DERIVES
            //bois (panneaux de charpente)
            {116L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX, 0.13, 0.15, 0.0, 600., 1880., true, false},
            {117L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX, 0.18, 0.20, 600., null, 1880., true, null},
            //PANNEAU DE CONTREPLAQUE
            {118L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_CONTREPLAQUE, 0.09, 0.11, 0.0, 400., 1880., false, true},
            {119L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_CONTREPLAQUE, 0.13, 0.15, 400., 600., 1880., false, true},
            {120L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_CONTREPLAQUE, 0.17, 0.20, 600., 850., 1880., false, true},
            {121L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_CONTREPLAQUE, 0.24, 0.28, 850., null, 1880., false, null},
            //PANNEAU DE PARTICULES ET AGGLOMERE
            {122L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE, 0.10, null, 0.0, 450., 1880., false, true},
            {123L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE, 0.14, null, 450., 750., 1880., false, true},
            {124L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE, 0.18, null, 750., null, 1880., false, null},
            //PANNEAUX DE FIBRES LIEES AU CIMENT
            {125L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_FIBRES_LIEES_CIMENT, 0.23, null, 1200., 1200., 1470., null, false},
            //PANNEAUX OSB (ORIENTED STRAND BOARD)
            {126L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_OSB, 0.13, null, 650., 650., 1880., false, null},
            //PANNEAUX DE FIBRES DE BOIS
            {127L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_FIBRES_BOIS, 0.07, null, 0.0, 375., 1880., false, true},
            {128L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_FIBRES_BOIS, 0.10, null, 375., 500., 1880., false, true},
            {129L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_FIBRES_BOIS, 0.14, null, 500., 700., 1880., false, true},
            {130L, MATERIAL_GRP_BOIS_DERIVE_BOIS, MATERIAL_PANNEAU_FIBRES_BOIS, 0.18, null, 700., null, 1880., false, null},
            //ISOLANTS THERMIQUES
            //leger  produit en panneaux a rouleaux
            {131L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_LIEGE, 0.05, null, null, null, 1560., null, null},
            {132L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_LAINE_MINERALE_PANNEAUX_ROULEAUX, 0.05, null, null, null, 1030., null, null},
            {133L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_POLYSTYRENE_EXPANSE_PANNEAUX, 0.05, null, null, null, 1450., null, null},
            {134L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_POLYETHYLENE_EXTRUDE_PANNEAUX, 0.05, null, null, null, 1450., null, null},
            {135L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_MOUSSE_PHENOLIQUE_REVETU, 0.045, null, null, null, 1400., null, null},
            {136L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM, 0.03, null, null, null, 1400., null, null},
            {137L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_POLYURETHANE_PROJETE, 0.035, null, null, null, 1400., null, null},
            //leger  produit non fabrique en usine
            {138L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_POLYURETHANE_REVETU, 0.035, null, null, null, 1400., null, null},
            {139L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_POLYSTYRENE_EXTRUDE_PANNEAUX, 0.045, null, null, null, 1450., null, null},
            {140L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_VERRE_CELLULAIRE, 0.055, null, null, null, 1000., null, null},
            {141L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_PERLITE, 0.060, null, null, null, 900., null, null},
            //Material Ancien Ancien laine avant 2003
            {142L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_VERMICULITE, 0.065, null, null, null, 1080., null, null},
            {143L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_VERMICULITE_EXPANSEE, 0.09, null, null, null, 900., null, null},
            //ISOLANT NON FABRIQUES EN USINE
            //produit en panneaux
            {144L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_PANNEAUX_CELLULOSE, 0.06, null, 50., 150., 1100., false, false},
            {145L, MATERIAL_GRP_ISOLANT_THERMIQUE, MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES, 0.06, null, 50., 150., 1100., false, false},
            //produit non fabrique en usine
            {146L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_LAINE_MINERALE_INSUFFLEE, 0.07, null, null, null, 1030., null, null},
            {147L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE, 0.07, null, null, null, 1450., null, null},
            {148L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_MOUSSE_PHENOLIQUE_INJECTE, 0.065, null, null, null, 1400., null, null},
            {149L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU, 0.055, null, null, null, 1400., null, null},
            {150L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES, 0.08, null, null, null, null, null, null},
            {151L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_GRANULES_VERMICULITE_EXPANSEES, 0.11, null, null, null, 1080., null, null},
            //"autres materiaux"
            {152L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU, 0.08, null, null, null, 1100., null, null},
            {153L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE, 0.08, null, null, null, 1100., null, null},
            {154L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU, 0.075, null, null, null, 1400., null, null},
            {155L, MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, MATERIAL_GRANULES_ARGILE_EXPANSEE, 0.15, null, null, null, 1000., null, null},
            //ANCIEN SEUIL AV 2003
            {156L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_LAINE_MINERALE, 0.045, null, null, null, 1030., null, null},
            {157L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_POLYSTYRENE_EXPANSE, 0.045, null, null, null, 1450., null, null},
            {158L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_POLYETHYLENE_EXTRUDE, 0.045, null, null, null, 1450., null, null},
            {159L, MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03, MATERIAL_POLYSTYRENE_EXTRUDE, 0.04, null, null, null, 1450., null, null},
            //DIVERS
            {160L, MATERIAL_GRP_DIVERS, MATERIAL_VERRE, 1.0, 1.0, 2500., 2500., 750., null, null},
            {161L, MATERIAL_GRP_DIVERS, MATERIAL_CARREAUX_TERRE_CUITE, 0.81, 1.00, 1700., 1700., 1000., null, null},
            {162L, MATERIAL_GRP_DIVERS, MATERIAL_CARREAUX_GRES, 1.2, 1.3, 2000., 2000., 1000., null, null},
            {163L, MATERIAL_GRP_DIVERS, MATERIAL_CAOUTCHOUC, 0.17, 0.17, 1500., 1500., 1400., null, null},
            {164L, MATERIAL_GRP_DIVERS, MATERIAL_LINOLEUM_CARREAUX_PVC, 0.19, null, 1200., 1200., 1400., null, null},
            {165L, MATERIAL_GRP_DIVERS, MATERIAL_TAPIS_TEXTILE, 0.06, null, 200., 200., 1300., null, null},
            {166L, MATERIAL_GRP_DIVERS, MATERIAL_PANNEAUX_CIMENT_RENFORCE_FIBRES_MINERALES_NATURELLES, 0.35, 0.5, 1400., 1900., 1000., false, false},
            {167L, MATERIAL_GRP_DIVERS, MATERIAL_ASPHALTE_COULE, 0.7, 0.7, 2100., 2100., 1000., null, null},
            {168L, MATERIAL_GRP_DIVERS, MATERIAL_PLAQUE_CIMENT_MAGNESIE, 0.20, null, 300., 900., 1500., false, false},
            //chanvre
            {169L, MATERIAL_GRP_DIVERS, MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_150_500, 0.20, null, 150., 500., 1500., false, false},
            {170L, MATERIAL_GRP_DIVERS, MATERIAL_MEMBRANE_BITUMEUSE, 0.23, 0.23, 1100., 1100., 1000., null, null},

            //FENETRE
            //ENCADREMENT
            {171L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_CUIVRE_ROUGE, 380.0, null, 8900.0, 8900., null, null, null},
            {172L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_ALUMINIUM_ALLIAGE, 160.0, null, 2800.0, 2800., null, null, null},
            {173L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_CUIVRE_JAUNE_LAITON, 120.0, null, 8400.0, 8400., null, null, null},
            {174L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_ACIER, 50.0, null, 7800.0, 7800., null, null, null},
            {175L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_ACIER_INOXIDABLE, 17.0, null, 7900.0, 7900., null, null, null},
            {176L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_PVC, 0.17, null, 1390.0, 1390., null, null, null},
            {177L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_BOIS_FEUILLUS, 0.18, null, 600.0, null, null, null, null},
            {178L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_BOIS_RESINEUX, 0.13, null, 0.0, 600., null, null, null},
            {179L, MATERIAL_GRP_FENETRE_ENCADREMENT, MATERIAL_FIBRE_VERRE, 0.4, null, 1900.0, 1900., null, null, null},
            //VERRE
            {180L, MATERIAL_GRP_FENETRE_VERRE, MATERIAL_VERRE, 1.0, null, 2500.0, 2500., null, null, null},
            {181L, MATERIAL_GRP_FENETRE_VERRE, MATERIAL_PMMA, 0.18, null, 1180.0, 1180., null, null, null},
            {182L, MATERIAL_GRP_FENETRE_VERRE, MATERIAL_POLYCARBONATE, 0.20, null, 1200.0, 1200., null, null, null},
            //COUPURE THERMIQUE
            {183L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYAMIDE, 0.25, null, 1150.0, 1150., null, null, null},
            {184L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYAMIDE_6_6_FIBRE_VERRE, 0.30, null, 1450.0, 1450., null, null, null},
            {185L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYETHYLENE_HD, 0.50, null, 980.0, 980., null, null, null},
            {186L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYETHYLENE_LD, 0.33, null, 920.0, 920., null, null, null},
            {187L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYPROPYLENE_SOLIDE, 0.22, null, 910.0, 910., null, null, null},
            {188L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYPROPYLENE_FIBRE_VERRE, 0.25, null, 1200.0, 1200., null, null, null},
            {189L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYURETHANE_DUR, 0.25, null, 1200.0, 1200., null, null, null},
            {190L, MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE, MATERIAL_POLYCHLORURE_VINYLE_DUR, 0.17, null, 1390.0, 1390., null, null, null},
            //BOURRELETS D'ISOLATION
            {191L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_NEOPRENE, 0.23, null, 1240.0, 1240., null, null, null},
            {192L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_EPDM, 0.25, null, 1150.0, 1150., null, null, null},
            {193L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_SILICONE, 0.35, null, 1200.0, 1200., null, null, null},
            {194L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_POLYCHLORURE_VINYLE_SOUPLE, 0.14, null, 1200.0, 1200., null, null, null},
            {195L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_MOHAIR, 0.14, null, 1000.0, 1000., null, null, null},
            {196L, MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, MATERIAL_MOUSSE_CAOUTCHOUC, 0.05, null, 60., 80., null, null, null},
            //MASTICS D'ISOLATION
            {197L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_POLYURETHANE_DUR, 0.25, null, 1200.0, 1200., null, null, null},
            {198L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_BUTYLE, 0.24, null, 1200.0, 1200., null, null, null},
            {199L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_POLYSULFIDE, 0.40, null, 1700.0, 1700., null, null, null},
            {200L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_SILICONE, 0.35, null, 1200.0, 1200., null, null, null},
            {201L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_POLYISOBUTYLENE, 0.20, null, 930.0, 930., null, null, null},
            {202L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_RESINE_POLYESTER, 0.19, null, 1400.0, 1400., null, null, null},
            {203L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_SILICA_GEL, 0.13, null, 720.0, 720., null, null, null},
            {204L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_MOUSSE_SILICONE_LD, 0.12, null, 750.0, 750., null, null, null},
            {205L, MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, MATERIAL_MOUSSE_SILICONE_MD, 0.17, null, 820.0, 820., null, null, null},
            // AIR
            {206L, MATERIAL_GRP_AIR, MATERIAL_AIR_NON_VENTILE, null, null, null, null, null, null, null},
            {207L, MATERIAL_GRP_AIR, MATERIAL_AIR_PEU_VENTILE, null, null, null, null, null, null, null},
            {208L, MATERIAL_GRP_AIR, MATERIAL_AIR_FORTEMENT_VENTILE, null, null, null, null, null, null, null},
            //DIVERS
            //TERRE
            {209L, MATERIAL_GRP_DIVERS, MATERIAL_TERRE, 2.0D, 2.0D, null, null, null, null, null}
        }; //209
    }

    /**
     * @param grp : le groupe matériau
     * @param key : le type matériau
     * @return les matériaux correspondants au groupe et type matériaux
     */
    @Override
    public List<HomogeneousMaterial> getRefMaterials(final IElementAttributes grp, final IElementAttributes key) {
        // A new list is made on each call. It stays empty when no row matches both arguments.
        List<HomogeneousMaterial> list = new ArrayList<>();
        for (Object[] record : records) {
            // Both columns are compared by reference. For example, MASONRY with BRIQUE_TERRE_CUITE
            // selects rows 16–30, fifteen bands. Asking for METAL with VERRE gives an empty list,
            // because VERRE only appears under the DIVERS and FENETRE_VERRE groups.
            if ((record[1] == grp) && (record[2] == key)) {
                // One material is built per matching row, so a banded type yields one material for
                // each density band.
                HomogeneousMaterial matr = new HomogeneousMaterial(record);
                // The origin is not part of the row, so it must be set here. Without this step the
                // material would not report this table's origin.
                matr.setOrigin(getOrigin());
                list.add(matr);
            }
        }
        // Materials come back in table order, which for banded types means ascending massic
        // volume.
        return list;
    }

    /**
     * @param grp : le groupe matériau
     * @return Retourne les matériaux par défaut correspondant au groupe matériau
     * @implNote les matériaux par défaut sont ceux du premier type du groupe, qui se suivent dans la liste
     */
    @Override
    public List<HomogeneousMaterial> getDefaultRefMaterials(final IElementAttributes grp) {
        // The list stays empty when no row belongs to grp, because the loop then never reaches the
        // collecting branch.
        List<HomogeneousMaterial> list = new ArrayList<>();
        // Shadows the inherited field with a local alias. The inner while loop advances the same
        // index i over this array.
        Object[][] records = this.records;
        for (int i = 0; i < records.length; i++) {
            Object[] record = records[i];
            // The first row in table order that belongs to grp decides which type becomes the
            // default.
            if (record[1] == grp) {
                // This type is the one whose contiguous run of rows will be returned.
                IElementAttributes equalKey = (IElementAttributes) record[2];
                // Starts at the matching row and keeps going while the type is the same reference.
                // The bound check stops the run at the end of the table. Only the type is compared
                // here. For MASONRY, row 16 starts a BRIQUE_TERRE_CUITE run through row 30, and
                // row 31 has another type, so the result holds fifteen materials. For
                // ELEMENT_CONSTRUCTION only row 89 is returned.
                while (i < records.length && records[i][2] == equalKey) {
                    // Built from records[i], the row currently being walked, not from the first
                    // matched row.
                    HomogeneousMaterial material = new HomogeneousMaterial(records[i]);
                    material.setOrigin(getOrigin());
                    list.add(material);
                    i++;
                }
                // Leaves the outer loop after the first run. Other types of the group, and later
                // rows of the same group elsewhere in the table, are never added. For example,
                // DIVERS returns only row 160 and not row 209.
                break;
            }
        }
        // Holds the rows of one run in table order, or nothing.
        return list;
    }

    /**
     * @param id : l'identifiant du matériau
     * @return le matériau identifié
     */
    @Override
    public HomogeneousMaterial getMaterialById(final Long id) {
        // A linear scan in table order that stops at the first row whose id matches.
        for (Object[] record : records) {
            // Both sides are unboxed to long, because == between two Long objects would compare
            // references rather than values. A null id throws NullPointerException at longValue().
            if (((Long) record[0]).longValue() == id.longValue()) {
                // Builds a new material on each call, so two calls with the same id give two
                // separate objects.
                HomogeneousMaterial material = new HomogeneousMaterial(record);
                material.setOrigin(getOrigin());
                // Returns at once. Ids are unique in the table, so the first match is the only
                // one.
                return material;
            }
        }
        // Returns null for an id with no row, such as 0 or 210. getMaterialAdditionalDescription
        // relies on this null to return null itself.
        return null;
    }

    /**
     * @return Retourne tous les matériaux
     */
    @Override
    public List<MaterialDRT> getAllMaterials() {
        // Covers every row in table order, one entry per row, including the air rows that carry no
        // numeric values.
        List<MaterialDRT> listMat = new ArrayList<>();
        for (Object[] record : records) {
            HomogeneousMaterial m = new HomogeneousMaterial(record);
            // The origin is set before wrapping, so the MaterialDRT wraps a material that already
            // carries it.
            m.setOrigin(getOrigin());
            listMat.add(new MaterialDRT(m));
        }
        return listMat;
    }

    /**
     * @param id : l'identifiant du matériau
     * @return Retourne une description additionnelle du matériau sous la forme :
     * M1 < rho < M2
     * M1 <= rho < M2
     * M1 < rho <= M2
     * M1 <= rho <= M2
     * NULL si pas de description additionnelle
     */
    @Override
    public String getMaterialAdditionalDescription(final Long id) {
        // Assigned on each branch that falls through to the final return. All other branches
        // return null early.
        String result;
        // Goes through getMaterialById, so an unknown id returns null here and a null id throws
        // NullPointerException.
        HomogeneousMaterial m = getMaterialById(id);
        if (m == null) {
            return null;
        } else {
            // Reads the bounds and flags through the built material's getters rather than from the
            // row columns.
            Double massic_volume_max = m.getMassic_volume_max();
            Double massic_volume_min = m.getMassic_volume_min();
            Boolean isStrictlyLessMin = m.getIsStrictlyLessMin();
            Boolean isStrictlyLessMax = m.getIsStrictlyLessMax();
            // Rows with no massic volume at all get no description. This covers the insulation
            // rows 131–143 and 146–159 and the air rows.
            if ((massic_volume_min == null) && (massic_volume_max == null)) {
                return null;
            }
            // Only a lower bound is present. Row 112 (1100.0, flag true) gives "1100.0 < ρ ". Row
            // 109 (1600.0, flag false) gives "1600.0 ≤ ρ ". Row 177 (600.0, flag null) also gives
            // "600.0 ≤ ρ ". The trailing space stays in the result, and Double concatenation
            // prints the ".0".
            if ((massic_volume_max == null)) {
                // Checking for null before unboxing avoids a NullPointerException. A null flag is
                // treated like false.
                if ((isStrictlyLessMin != null) && (isStrictlyLessMin)) {
                    result = massic_volume_min + " < \u03c1 ";
                } else {
                    result = (massic_volume_min + " \u2264 \u03c1 ");
                }
            } else {
                // Only an upper bound is present. The upper flag picks "<" or "≤", and null counts
                // as non-strict. No row in the table has a null lower bound with a non-null upper
                // bound.
                if ((massic_volume_min == null)) {
                    if ((isStrictlyLessMax != null) && (isStrictlyLessMax)) {
                        result = ("\u03c1 < " + massic_volume_max);
                    } else {
                        result = ("\u03c1 \u2264 " + massic_volume_max);
                    }
                } else {
                    // Bounds are compared after truncation to int, so values that differ only
                    // below 1 count as equal. In that case the lower bound alone is printed and
                    // the flags are ignored. Row 1 gives "11300.0 ". Row 125 (1200.0 to 1200.0,
                    // lower flag null) still gives "1200.0 ".
                    if (massic_volume_min.intValue() == massic_volume_max.intValue()) {
                        result = (massic_volume_min + " ");
                    } else {
                        // Two distinct bounds need both flags to be set. Row 178 (0.0 to 600.0,
                        // flags null) therefore has no description.
                        if ((isStrictlyLessMin != null) && (isStrictlyLessMax != null)) {
                            if ((isStrictlyLessMin) && (isStrictlyLessMax)) {
                                result = (massic_volume_min + " < \u03c1 < " + massic_volume_max);
                            } else if ((isStrictlyLessMin == false) && (isStrictlyLessMax)) {
                                result = (massic_volume_min + " \u2264 \u03c1 < " + massic_volume_max);
                            } else if ((isStrictlyLessMin) && (isStrictlyLessMax == false)) {
                                result = (massic_volume_min + " < \u03c1 \u2264 " + massic_volume_max);
                            } else {
                                // Reached when both flags are false. Row 10 gives "2700.0 ≤ ρ ≤
                                // 3000.0" and row 166 gives "1400.0 ≤ ρ ≤ 1900.0".
                                result = (massic_volume_min + " \u2264 \u03c1 \u2264 " + massic_volume_max);
                            }
                        } else {
                            // One flag is missing, so no inequality can be chosen and no
                            // description is returned.
                            return null;
                        }
                    } // if volume min equal volume max
                } // if volume max not null
            } //if volume min
        } //if material not null
        // Holds one of the inequality forms or the single value built above, with no further
        // trimming.
        return result;
    }
}

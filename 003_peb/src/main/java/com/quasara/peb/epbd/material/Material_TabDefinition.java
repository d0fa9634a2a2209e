/*
 * Describes the three worksheet tabs of the material workbook. Each constant gives its sheet name
 * and material group, and the shared methods give zero-based column indexes used by FACTORY_BUILD
 * and IN_SITU_BUILD. HOMOGENEOUS_NON_HOMOGENEOUS has a volumic-mass column at 9, which moves the
 * lambda, R and validity columns one place right. It returns no group, so the importer derives the
 * group from each row's subtype.
 */
package com.quasara.peb.epbd.material;

import com.quasara.peb.epbd.ITabDefinition;
import com.quasara.peb.model.attr.ElementAttributes;

public enum Material_TabDefinition implements ITabDefinition {

    FACTORY_BUILD {
        @Override
        public String tabName() {
            return "_1_1_1";
        }

        @Override
        ElementAttributes materialGroup() {
            return ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION;
        }
    },

    IN_SITU_BUILD {
        @Override
        public String tabName() {
            return "_1_1_2";
        }

        @Override
        ElementAttributes materialGroup() {
            return ElementAttributes.MATERIAL_GRP_EPBD_ISOLATION;
        }
    },

    HOMOGENEOUS_NON_HOMOGENEOUS {
        @Override
        public String tabName() {
            return "_1_2";
        }

        @Override
        ElementAttributes materialGroup() {
            // A null group tells Material_ExcelImporter to derive the group per row from the
            // subtype code.
            return null;
        }

        @Override
        int lambdaUiIndex() {
            return 10;
        }

        @Override
        int lambdaUeIndex() {
            return 11;
        }

        @Override
        int RuiIndex() {
            return 12;
        }

        @Override
        int RueIndex() {
            return 13;
        }

        @Override
        int validityDateStartIndex() {
            return 14;
        }

        @Override
        int validityDateEndIndex() {
            return 15;
        }

        @Override
        int volumicMassIndex() {
            // Takes column 9, which the other tabs use for lambdaUi.
            return 9;
        }
    };

    abstract public String tabName();

    int identifierIndex() {
        return 0;
    }

    int typeSubtypeIndex() {
        return 1;
    }

    int brandIndex() {
        return 3;
    }

    int productIndexNl() {
        return 6;
    }

    /**
     * Defined relative to the Dutch column, so the French product is read from column 6 + 1 = 7.
     */
    int productIndexFr() {
        return productIndexNl() + 1;
    }

    /**
     * This single column supplies nominal, minimum and maximum thickness alike.
     */
    int thicknessIndex() {
        return 8;
    }

    int lambdaUiIndex() {
        return 9;
    }

    int lambdaUeIndex() {
        return 10;
    }

    int RuiIndex() {
        return 11;
    }

    int RueIndex() {
        return 12;
    }

    int validityDateStartIndex() {
        return 13;
    }

    int validityDateEndIndex() {
        return 14;
    }

    /**
     * -1 marks a tab without a volumic-mass column.
     */
    int volumicMassIndex() {
        return -1;
    }

    abstract ElementAttributes materialGroup();
}

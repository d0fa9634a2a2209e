package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;

import java.util.ArrayList;
import java.util.List;

/**
 * General attribute editor for radiator in floor
 *
 */
public class RadiatorInFloorAttributeEditor extends RadiatorAttributeEditor<RadiatorInFloor> {

    /**
     * constructor
     *
     * @param node     reference to the radiator of the editor
     * @param contexts list of the hierarchical parent contexts
     */
    public RadiatorInFloorAttributeEditor(final RadiatorInFloor node, final EditorContext... contexts) {
        super(node, contexts);
        localInitialize();
    }

    protected void localInitialize() {
        // bottom parois whose environment is ground, cellar, crawl space or outside
        final List<Paroi> paroiList = new ArrayList<>();
        // Bottom parois are kept only when their environment is ground, cellar, crawl space or
        // outside.
        for (Paroi p : getPossibleParois(ParoiRole.Position.BOTTOM)) {
            final ElementAttributes value = p.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                    ElementAttributes.class);
            // A paroi with no environment set is never offered.
            if (value != null) {
                switch (value) {
                    case PAROI_ENV_SOL:
                    case PAROI_ENV_CAVE:
                    case PAROI_ENV_VIDE_SANITAIRE:
                    case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR:
                        paroiList.add(p);
                        break;
                    default:
                }
            }
        }
        // The choice list is fixed at construction. Parois added or changed later are not
        // reflected until the editor is rebuilt.
        paroiLink = guiChoiceAttributeBuilder(entity, "Paroi")
                .labelKey("associatedExtFloor").noUndo(noUndo).values(paroiList)
                .build();
        addGui(paroiLink);

        // Labelling and validation run after paroiLink is added, so it is included in both.
        labelizeAttribute(this);
        commonValidation();
    }

}

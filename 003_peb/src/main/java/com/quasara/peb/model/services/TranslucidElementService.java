/*
 * A singleton service decides whether the operational Ug value of a translucent element can be
 * edited, and whether the element uses a direct U value. The applicability check depends on the
 * global regulation version and the wall type. Editing also requires an inclined wall, combined
 * with either a non-direct U method or a simplified-method solar protection on that wall.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class TranslucidElementService {
  /**
   * Created eagerly and returned by getInstance; the private constructor prevents other instances.
   */
  private static final TranslucidElementService instance = new TranslucidElementService();

  private TranslucidElementService() {

  }

  public boolean isUgOperationalEditable(TranslucidElement translucidElement) {
    Paroi paroi = translucidElement.getParoi();
    if (isOperationalUgApplicable(paroi)) {
      boolean isInclined = paroi.getService().isInclined();
      // Example: an inclined roof window with U direct and no simplified-method protection gives
      // false; the same window without U direct gives true.
      return isInclined && (!isUDirect(translucidElement) || isUsingSolarProtectionWithSimplifiedMethod(translucidElement));
    } else {
      return false;
    }
  }

  public boolean isOperationalUgApplicable(TranslucidElement translucidElement) {
    if (translucidElement == null) {
      return false;
    } else {
      Paroi paroi = translucidElement.getParoi();
      // The rule needs the July-2017-or-later RBC regulation, and ParoiTypeGroup walls are
      // excluded.
      return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017() && !(paroi instanceof ParoiTypeGroup);
    }
  }

  /**
   * A null wall gives false; the first protection using the simple FC method gives true.
   */
  private boolean isUsingSolarProtectionWithSimplifiedMethod(TranslucidElement translucidElement) {
    Paroi paroi = translucidElement.getParoi();
    if (paroi != null) {
      List<Protection> protections = paroi.getProtections();
      for (Protection protection : protections) {
        if (protection.getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class) == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE) {
          return true;
        }
      }
    }

    return false;
  }

  public boolean isUDirect(TranslucidElement translucidElement) {
    // Windows and doors read their U_DIRECT flag, skylights (Lanterneau) are always direct, and
    // curtain walls are direct only with the UCW_U_DIRECT method. A null or any other type gives
    // false without throwing, because of the null case.
    return switch (translucidElement) {
      case Window ignored -> translucidElement.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
      case Lanterneau ignored -> true;
      case CurtainWall ignored ->
              translucidElement.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) ==
                      ElementAttributes.UCW_U_DIRECT;
      case Door door -> door.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
      case null, default -> false;
    };
  }

  public static TranslucidElementService getInstance() {
    return instance;
  }
}

/*
 * Checks, confirms, undoes and tidies groups of parois. validateParoiTypeGroup uses the first
 * paroi of a list as the reference and throws a ValidationException, keyed by a message id, at the
 * first paroi that differs from it. confirmParoiTypeGroup asks the user through a Swing dialog.
 * The ungroup and clean methods detach groups from the Building found in their context, and
 * cleanParoiTypeGroup runs clean on every group under the model's current plot.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParoiGroupUtil {

	private static final Logger log = LogManager.getLogger(ParoiGroupUtil.class);

	private ParoiGroupUtil() {
	}

	/**
	 * Returns normally only when every paroi has the first one's type, building, horizontal
	 * position and a functional part. The checks run in order for each paroi, so the first failing
	 * check picks the error key. The list must not be empty, since getFirst throws on an empty
	 * list.
	 */
	public static void validateParoiTypeGroup(List<Paroi> parois) {
		Paroi firstParoi = parois.getFirst();
		FunctionalPart fpFirst = firstParoi.getOneContextHolder(FunctionalPart.class);
		if (fpFirst == null) {
			throw new ValidationException(new ValidationError("parois_not_in_functional_part"));
		}

		ParoiType.TypeOf typeFirst = firstParoi.getTypeOf();
		boolean firstParoiIsHorizontal = ParoiClassifier.isParoiHorizontal(firstParoi);
		boolean envFirstParoiIsGroundCaveVs = ParoiClassifier.isEnvGroundCaveVs(firstParoi);
		Building firstParoiBuilding = firstParoi.getOneContextHolder(Building.class);

		for (Paroi paroi : parois) {

			if (paroi.getTypeOf() != typeFirst) {
				throw new ValidationException(new ValidationError("parois_not_same_type"));
			}

			Building b = paroi.getOneContextHolder(Building.class);
			// Compared by reference, so parois are in the same building only if the lookup returns
			// the same Building object; two parois with no Building both give null and pass.
			if (b != firstParoiBuilding) {
				throw new ValidationException(new ValidationError("parois_not_same_building"));
			}

			if (paroi.getTypeOf() == ParoiType.TypeOf.CURTAIN_WALL) {
				IElementAttributes shd = paroi.getAttributeValue(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING,
						ElementAttributes.class);
				// A curtain wall passes only when its protection-and-shading attribute is any
				// value other than the separate setting.
				boolean globalShading = shd != ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE;
				if (!globalShading) {
					throw new ValidationException(new ValidationError("paroi.grouping.protection.shadyangle"));
				}
			} else if (paroi.getTypeOf() == ParoiType.TypeOf.WALL || paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {

				// The type check above has already forced every paroi to the first one's type, so
				// this compares the isEnvGroundCaveVs flag only among walls or only among
				// floor-ceilings.
				if (ParoiClassifier.isEnvGroundCaveVs(paroi) != envFirstParoiIsGroundCaveVs) {
					throw new ValidationException(new ValidationError("paroi.grouping.wall.env.different"));
				}
			}

			if (ParoiClassifier.isParoiHorizontal(paroi) != firstParoiIsHorizontal) {
				throw new ValidationException(new ValidationError("paroi.grouping.position.different"));
			}

			FunctionalPart functionalPart = paroi.getOneContextHolder(FunctionalPart.class);
			if (functionalPart == null) {
				throw new ValidationException(new ValidationError("parois_not_in_functional_part"));
			}
		}
	}

	/**
	 * A ParoiTypeGroup argument selects the group wording of the warning; the paroi itself is the
	 * message argument.
	 */
	public static boolean confirmParoiTypeGroup(Paroi parois) {
		String[] options = { Messages.getString("ok"), Messages.getString("Cancel") };
		String warningMessage = null;
		if (parois instanceof ParoiTypeGroup) {
			warningMessage = Messages.getString("paroiGroup.grouping.warning", new Object[] { parois });
		} else {
			warningMessage = Messages.getString("paroi.grouping.warning", new Object[] { parois });
		}

		// Cancel is passed as the initial value, so it is the default choice.
		int option = JOptionPane.showOptionDialog(null, warningMessage, Messages.getString("confirmation"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

		// showOptionDialog gives the chosen index, 0 for OK and 1 for Cancel, or -1 when the
		// dialog is closed, so only OK yields true.
		return option != 1 && option != -1;
	}

	public static boolean isParoiInParoiTypeGroup(Paroi paroi) {
		return (paroi.getOneContextHolder(ParoiTypeGroup.class) != null);
	}

	/**
	 * The group is emptied, then removed from its building, and the editor context is refreshed
	 * last so that it reflects both changes.
	 */
	public static void ungroup(ParoiTypeGroup paroiGroup) {
		paroiGroup.removeAllParoiToGroup();
		Building b = paroiGroup.getOneContextHolder(Building.class);
		b.remove(paroiGroup);
		EditorContextHandler.refreshContext();
	}

	/**
	 * A group that still holds parois is left in place.
	 */
	public static void clean(ParoiTypeGroup ptg) {
		if (ptg.getParois().isEmpty()) {
			Building b = ptg.getOneContextHolder(Building.class);
			b.remove(ptg);
		}
	}

	/**
	 * Does nothing when no plot is loaded; otherwise empty groups anywhere under the plot are
	 * dropped.
	 */
	public static void cleanParoiTypeGroup() {
		Plot plot = EnergyStructureModel.getInstance().getPlot();
		if (plot == null) {
			return;
		}

		List<ParoiTypeGroup> allGrps = AbstractElementUtil.getAllElement(plot, ParoiTypeGroup.class);
		for (ParoiTypeGroup grp : allGrps) {
			clean(grp);
		}
	}

	/**
	 * Only a ParoiTypeGroup is ungrouped; any other container is left unchanged.
	 */
	public static void ungroup(IParoiContainer paroiContainer) {
		if (paroiContainer instanceof ParoiTypeGroup group) {
			ungroup(group);
		}
	}
}

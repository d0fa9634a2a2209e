package com.quasara.peb.logic.exigences;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaAg;
import com.quasara.peb.logic.calculation.residential.Formula_gg_i;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceOverheatingParoiNonOpac {

	protected static Logger log = LogManager.getLogger(ExigenceOverheatingParoiNonOpac.class);

	AbstractEnvelope envelope;

	Double areaExterior;
	Double areaGlass;

	public ExigenceOverheatingParoiNonOpac(AbstractEnvelope envelope) {
		this.envelope = envelope;
		areaExterior = 0.0;
		areaGlass = 0.0;
	}

	public Double getAreaExterior() {
		return areaExterior;
	}

	public Double getAreaGlass() {
		return areaGlass;
	}

	/**
	 * Uses double arithmetic, so a zero outside area (including before getRecords has run) gives
	 * NaN or Infinity instead of throwing; for example, 12 of glass over 80 of outside area gives
	 * 15.0.
	 */
	public Double getPercentageOfGlass() {
		return areaGlass / areaExterior * 100d;
	}

	public Set<Record> getRecords() {

		Set<Record> records = new HashSet<>();
		areaExterior = 0.0;
		areaGlass = 0.0;

		List<Paroi> paroiList = envelope.getParois();
		// An envelope with no walls returns an empty set and leaves both totals at zero.
		if (paroiList.size() == 0)
			return records;

		for (Paroi paroi : paroiList) {
			if (ParoiClassifier.isExternalEnvironment(paroi)) {
				Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
				// A wall with no area attribute is still classified, but it adds nothing to the
				// total.
				areaExterior += area != null ? area : 0.0;

				ParoiType type = paroi.getType();

				if (type instanceof Window) {
					records.add(new Record(paroi));
				} else if (type instanceof Door) {
					Boolean withGlass = type.getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED,
							Boolean.class);
					if (withGlass != null && withGlass.booleanValue()) {
						records.add(new Record(paroi));
					}
				} else if (type instanceof CurtainWall) {
					records.add(new Record(paroi));
				} else if (type instanceof GlassBrick) {
					records.add(new Record(paroi));
				}
			}
		}

		// Protections are matched to records by wall identity; a protection on a wall without a
		// record is ignored.
		for (Protection protection : AbstractElementUtil.getAllElement(envelope, Protection.class)) {
			Paroi p = protection.getParoi();
			Record r = getRecord(records, p);
			if (r != null) {
				r.solarprotection = true;
			}
		}

		// This pass must follow the first loop, because percentages divide by the finished outside
		// total; records whose type is not a TranslucidElement keep null g, area and percentage.
		for (Record record : records) {
			if (record.paroi.getType() instanceof TranslucidElement) {

				try {
					ASTNode node = Formula_gg_i.getTree((TranslucidElement) record.paroi.getType());
					record.g = node.eval();

					node = FormulaAg.getTree((TranslucidElement) record.paroi.getType());
					record.area = node.eval();

					if (record.area != null) {
						// For example, a glazed area of 3 over an outside total of 60 gives 5.0.
						record.percentage = record.area / areaExterior * 100d;
						areaGlass += record.area;
					}
				} catch (Exception e) {
					log.info(e);
				}

			}
		}

		return records;

	}

	/**
	 * Compares by reference, not equals, so only the exact Paroi instance held by a record
	 * matches.
	 */
	private Record getRecord(Set<Record> records, Paroi reference) {
		for (Record record : records) {
			if (record.paroi == reference)
				return record;
		}
		return null;
	}

	/**
	 * Holds one glazed wall's results; it is an inner class, and only getRecords fills its values,
	 * with solarprotection starting false.
	 */
	public class Record {

		private Paroi paroi;
		private Glass glass;
		private Double g;
		private Double area;
		private Double percentage;
		private Boolean solarprotection = false;

		Record(Paroi paroi) {
			this.paroi = paroi;
		}

		public Double getArea() {
			return area;
		}

		public Double getG() {
			return g;
		}

		public Glass getGlass() {
			return glass;
		}

		public Paroi getParoi() {
			return paroi;
		}

		public Double getPercentage() {
			return percentage;
		}

		public Boolean getSolarprotection() {
			return solarprotection;
		}

	}

}

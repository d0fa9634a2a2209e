/*
 * Supplies default and reference numbers for IER calculations: two 5×7 tables of d values, indexed
 * by a construction-year row and a paroi column, plus lookups that map one attribute constant to
 * one fixed number. The attribute constants covered are the air-layer situation, insulation
 * material, construction type, glass type and frame profile. The argument-taking lookups compare
 * their input against constants by identity and mostly throw IllegalArgumentException when nothing
 * matches. getHarmonizedCorrectionFactor instead falls back to 1.35, and getPsi_g returns 0 when a
 * flag is null. getUg also reads the regulation version from the VersionDependantValues singleton.
 * No method writes any field, so the shared instance can serve every caller.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Reference values for IER section.
 *
 */
public class IERRefData implements RefData
{
	/**
	 * Rows follow getRow (row 0 is the UNKNOWN and BEFORE_OR_EQUAL_1970 constants, row 4 is
	 * EQUAL_OR_AFTER_2006) and columns follow getColumn (0–1 walls, 2–3 roofs, 4–6 floor/ceiling),
	 * so every row must keep exactly seven entries.
	 */
	double[][] table1 = { 
			{ 0., 0., 0., 0., 0., 0., 0. }, 
			{ 0.01, 0., 0.03, 0.03, 0.02, 0., 0.01 },
			{ 0.03, 0., 0.05, 0.06, 0.04, 0., 0.01 }, 
			{ 0.04, 0., 0.08, 0.07, 0.04, 0., 0.01 },
			{ 0.06, 0.02, 0.1, 0.09, 0.09, 0.02, 0.03 } };

	/**
	 * Same row and column layout as table1; no entry is below 0.02, and the last row is identical
	 * to table1's last row.
	 */
	double[][] table2 = { 
			{ 0.02, 0.02, 0.02, 0.02, 0.02, 0.02, 0.02 },
			{ 0.02, 0.02, 0.05, 0.05, 0.04, 0.02, 0.02 }, 
			{ 0.04, 0.02, 0.06, 0.07, 0.06, 0.02, 0.02 },
			{ 0.05, 0.02, 0.09, 0.07, 0.06, 0.02, 0.02 },
			{ 0.06, 0.02, 0.1, 0.09, 0.09, 0.02, 0.03 } };

	/**
	 * Shared instance; lookups through it carry no per-call state, so any caller gets the same
	 * result for the same input.
	 */
	public static final IERRefData instance = new IERRefData();

	/**
	 * Returns the d value found in table 1 of the IER documentation
	 * (SAMERELEGGEN OF RENOVATIEPROJECT)
	 * 
	 * @param paroi
	 * @param constrYear
	 * @return value of d
	 */
	
	public double getTable1D(Paroi paroi, IElementAttributes constrYear){
		// The row is resolved before the column, so an unsupported year throws before the paroi is
		// examined; e.g. an exterior wall built in the 1986_1992 band gives table1[2][0] = 0.03.
		return table1[getRow(constrYear)][getColumn(paroi)];
	}
	
	/**
	 * Returns the d value found in table 2 of the IER documentation
	 * (GEEN RENOVATIEPROJECT)
	 * 
	 * @param paroi
	 * @param constrYear
	 * @return value of d
	 */
	public double getTable2D(Paroi paroi, IElementAttributes constrYear){
		// The same exterior wall in the 1986_1992 band gives table2[2][0] = 0.04, one step above
		// table1.
		return table2[getRow(constrYear)][getColumn(paroi)];
	}
	
	/**
	 * Chooses the table column from the paroi kind first, then from one attribute per kind; only
	 * walls, roofs and floor/ceiling kinds are mapped.
	 */
	private int getColumn(Paroi paroi){
		int col;
		if (paroi.getTypeOf() == ParoiType.TypeOf.WALL){
			IElementAttributes env = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class);
			// Identity test against one constant: every other environment value lands in column 1.
			if (env == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR){
				col = 0;
			} else {
				col = 1;
			}
		}  else if (paroi.getTypeOf() == ParoiType.TypeOf.ROOF){
			// The roof profile is read from the paroi's type object, not from the paroi itself;
			// any profile other than PENTE falls to column 3.
			IElementAttributes profilType = paroi.getType().getAttributeValue(ElementAttributes.ROOF_PROFIL, ElementAttributes.class);
			if (profilType == ElementAttributes.ROOF_PROFIL_PENTE){
					col = 2;
			} else {
					col = 3;
			}
		}  else if (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING){
			IElementAttributes env = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class);
			// This test runs before the outside-of-protected-volume test, so a paroi matching both
			// gets column 4 or 5, never 6.
			if (ParoiClassifier.isParoiTreatedAsRoofOrRoofHatch(paroi)){
				if (env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE){
					col = 4;
				} else {
					col = 5;
				}
			} else if (ParoiClassifier.isConstructionOnOutsideOfProtectedVolume(paroi)){
				col = 6;
			} else {
				// Column 5 is reached from two branches: a roof-like paroi whose environment is
				// not the unheated adjacent space, and a paroi matching neither classifier.
				col = 5;
			}	
		} else {
			// Any other kind throws, which makes getTable1D and getTable2D reject it too.
			throw new IllegalArgumentException("Unsupported paroi type : " + paroi.getTypeOf().toString());
		}
		return col;
	}

	/**
	 * Maps each construction-year constant to a table row; UNKNOWN shares row 0 with the earliest
	 * band, and any value not listed, null included, throws.
	 */
	private int getRow(IElementAttributes constrYear){
		int row;
		if (constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_UNKNOWN || 
				constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_BEFORE_OR_EQUAL_1970){
			row = 0;
		} else if (constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_1971_1985){
			row = 1;
		} else if (constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_1986_1992){
			row = 2;
		} else if (constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_1993_2005){
			row = 3;
		} else if (constrYear == ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR_EQUAL_OR_AFTER_2006){
			row = 4;
		} else {
			throw new IllegalArgumentException("undefined year " + constrYear);
		}
		return row;
	}
	/**
	 * Default heat flow coefficient for thermal conductivity in W / Km.
	 * @return default lambda
	 */
	public double getDefaultLambda()
	{
		return 0.05;
	}
	
	/**
	 * 	Default d value.
	 * @return default d
	 */
	public double getDefaultD()
	{
		return 0.2;
	}
	
	/**
	 * 	Default d value for panels.
	 * @return default dpanel
	 */
	public double getDefaultDPanel()
	{
		return 0.02;
	}
	
	/**
	 * 	Default d value for heating floors.
	 * @return default dheatingfloor
	 */
	public double getDefaultDHeatingFloor(){
		return 0.03;
	}
	
	/**
	 * Returns the default foundbreking coeffient depending on the type
	 *
	 * @param paroiType
	 *            
	 * @return default value for fondbreking
	 */
	public Double getDefaultFonderbreking(ParoiType paroiType){
		// The roof case alone depends on a further attribute; walls get 0.15 and floor/ceiling
		// 0.11 regardless of attributes.
		switch (paroiType.getTypeOf()){
		case WALL:
			return 0.15;
		case FLOOR_CEILING:
			return 0.11;
		case ROOF:
			// Read from the ParoiType passed in; a flat-and-sloped-form profile matches the floor
			// value 0.11, a sloped one the wall value 0.15.
			ElementAttributes roofProfil = paroiType.getAttributeValue(ElementAttributes.ROOF_PROFIL, ElementAttributes.class);
			if (roofProfil == ElementAttributes.ROOF_PROFIL_PLAT_AND_FORME_PENTE){
				return 0.11;
			} else if (roofProfil == ElementAttributes.ROOF_PROFIL_PENTE){
				return 0.15;
			} else {
				// A roof with any other profile throws here, whereas getColumn sends every
				// non-PENTE profile to column 3.
				throw new IllegalArgumentException("Unsupported roof profile" + roofProfil);
			}
		default:
			throw new IllegalArgumentException("Unsupported paroi type : " + paroiType.getTypeOf());
		}
	}

	/**
	 * Maps an air-layer ventilation situation to a default R: NOT_VENTILATED gives 0.17,
	 * POORLY_VENTILATED exactly half of that (0.085), STRONGLY_VENTILATED 0 and UNKNOWN 0.13; any
	 * other value, null included, throws.
	 */
	public double getDefaultR(IElementAttributes situation)
	{
		if (situation == ElementAttributesExtend.AIR_LAYERS_SITUATION_STRONGLY_VENTILATED) 
		{
			return 0.0;
		}
		else if (situation == ElementAttributesExtend.AIR_LAYERS_SITUATION_POORLY_VENTILATED) 
		{
			return 0.085;
		}
		else if (situation == ElementAttributesExtend.AIR_LAYERS_SITUATION_NOT_VENTILATED) 
		{
			return 0.17;
		}
		else if (situation == ElementAttributesExtend.AIR_LAYERS_SITUATION_UNKNOWN) 
		{
			return 0.13;
		}
		else 
		{
			throw new IllegalArgumentException("Unsupported paroi air situation : " + situation);
		}
	}

	/*
	 * Return the defaults correction coefficient for each isolation type 
	 */
	public Double getHarmonizedCorrectionFactor(IElementAttributes isolationType){
		// Switches on the enum behind the argument, so materials fall into tiers 1.10, 1.15 and
		// 1.30, with every unlisted material going to the default.
		switch (isolationType.getElementAttributes()){
		case MATERIAL_LAINE_MINERALE:
		case MATERIAL_LAINE_MINERALE_INSUFFLEE:
		case MATERIAL_LAINE_MINERALE_PANNEAUX_ROULEAUX:
		case MATERIAL_POLYSTYRENE_EXPANSE:
		case MATERIAL_POLYSTYRENE_EXPANSE_PANNEAUX:
		case MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE:
			return 1.10;
		case MATERIAL_POLYURETHANE_REVETU:
		case MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU:
		case MATERIAL_POLYURETHANE_INJECTE:
		case MATERIAL_POLYURETHANE_PROJETE:
			return 1.15;
		case MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU:
		case MATERIAL_MOUSSE_UREE_FORMOL:
			return 1.30;
		default:
			// Unlisted materials get the highest factor, 1.35, instead of an exception, unlike the
			// other lookups here.
			return 1.35;
		}
	}
	
	/**
	 * Return the defaults Lambda for each type of wall construction
	 * @param paroiConstrType
	 * @return default Lambda
	 */
	public double getDefaultLambda(IElementAttributes paroiConstrType)
	{
		 // Identity comparisons against construction-type constants; several share a value, e.g.
		 // 3.5 for NATUURSTEEN walls, the standard sloped roof and wooden floors, and 0.33 for the
		 // three non-wall CELLENBETON constructions, while CELLENBETON walls get 0.2.
		 if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_NATUURSTEEN)
		 {
			 return 3.5;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_BETON)
		 {
			 return 2.2;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_BAKSTEEN)
		 {
			 return 1.16;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_ISOLERENDE_SNELBOUWSTEEN)
		 {
			 return 0.64;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_CELLENBETON)
		 {
			 return 0.2;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_LUCHTDICHT_HOUTSKELET)
		 {
			 return 1.0;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_STANDAARD_HELLEND_DAK)
		 {
			 return 3.5;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_HELLEND_DAK_IN_RIET)
		 {
			 return 0.20;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_STANDAARD_PLAT_DAK)
		 {
			 return 1.8;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_STANDAARD_PLAFOND)
		 {
			 return 1.33;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_PLAT_DAK_MET_CELLENBETON_CONSTRUCTIE)
		 {
			 return 0.33;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_PLAFOND_MET_CELLENBETON_CONSTRUCTIE)
		 {
			 return 0.33;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_VLOER_MET_HOUTEN_CONSTRUCTIE)
		 {
			 return 3.5;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_VLOER_MET_STEENACHTIGE_CONSTRUCTIE)
		 {
			 return 1.33;
		 }
		else if (paroiConstrType == ElementAttributesExtend.PAROI_VLOER_MET_CELLENBETON_CONSTRUCTIE)
		 {
			 return 0.33;
		 }
		else 
		{
			// Any construction type not listed, null included, throws rather than falling back to
			// a default.
			throw new IllegalArgumentException("Unsupported paroi construction type : " + paroiConstrType);
		}
	}
	
	/**
	 * Get the default value of UG 
	 * @param glassType
	 * @return UG
	 */
	public double getUg(IElementAttributes glassType)
	{
		// Glass types come in pairs that share a value (5.8 and 2.8 for the first two pairs); any
		// unlisted type throws.
		if(glassType == ElementAttributesExtend.GLASS_ENKELVOUDIGE_BEGLAZING){
			return 5.8;
		}else if(glassType == ElementAttributesExtend.TRANSPARANTE_KUNSTSTOFPLATEN_2_OF_3_LAGEN){
			return 5.8;
		}else if(glassType == ElementAttributesExtend.GEWONE_DUBBELE_BEGLAZING){
			return 2.8;
		}else if(glassType == ElementAttributesExtend.TRANSPARANTE_KUNSTSTOFPLATEN_4_LAGEN){
			return 2.8;
		}else if(glassType == ElementAttributesExtend.HOOGRENDEMENTSGLAS_VERBOUWJAAR_VOOR_2000){
			// In this method, only this glass type depends on the global regulation flag: it gives
			// 2.0 when the flag reports 2019 or later and 1.8 otherwise.
			return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() ? 2.0 : 1.8;
		}else if(glassType == ElementAttributesExtend.HOOGRENDEMENTSGLAS_VERBOUWJAAR_VANAF_2000){
			return 1.4;
		}else if(glassType == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_ZONDER_COATING){
			return 2;
		}else if(glassType == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_MET_COATING){
			return 0.7;
		}
		else 
		{
			throw new IllegalArgumentException("Unsupported glass type : " + glassType);
		}
	}

	/**
	 * Get the default value of gginf
	 * @param glassType
	 * @return gginf
	 */
	public double getGg_i(IElementAttributes glassType)
	{
		// Covers the same glass constants in the same order as getUg, with the same pairs sharing
		// values, and throws on the same unlisted inputs.
		if(glassType == ElementAttributesExtend.GLASS_ENKELVOUDIGE_BEGLAZING){
			return 0.85;
		}else if(glassType == ElementAttributesExtend.TRANSPARANTE_KUNSTSTOFPLATEN_2_OF_3_LAGEN){
			return 0.85;
		}else if(glassType == ElementAttributesExtend.GEWONE_DUBBELE_BEGLAZING){
			return 0.77;
		}else if(glassType == ElementAttributesExtend.TRANSPARANTE_KUNSTSTOFPLATEN_4_LAGEN){
			return 0.77;
		}else if(glassType == ElementAttributesExtend.HOOGRENDEMENTSGLAS_VERBOUWJAAR_VOOR_2000){
			return 0.69;
		}else if(glassType == ElementAttributesExtend.HOOGRENDEMENTSGLAS_VERBOUWJAAR_VANAF_2000){
			return 0.6500;
		}else if(glassType == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_ZONDER_COATING){
			return 0.7000;
		}else if(glassType == ElementAttributesExtend.DRIEDUBBELE_BEGLAZING_MET_COATING){
			return 0.5000;
		}
		else 
		{
			throw new IllegalArgumentException("Unsupported glass type : " + glassType);
		}
	}

	/**
	 * Get the default value of Uf
	 * @param profileType in IElementAttributes
	 * @return Uf
	 */
	public double getUf(IElementAttributes profileType)
	{
		// Within each material family the value falls as the profile improves, e.g. wood 2.2, then
		// 1.7 from 100 mm, then 1.3 from 150 mm.
		if(profileType == ElementAttributesExtend.METAAL_NIET_THERMISCH_ONDERBROKEN){
			return 5.9;
		}else if(profileType == ElementAttributesExtend.METAAL_THERMISCH_ONDERBROKEN){
			return 4.2;
		}else if(profileType == ElementAttributesExtend.ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2000){
			return 2.5;
		}else if(profileType == ElementAttributesExtend.ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2015){
			return 2.0;
		}else if(profileType == ElementAttributesExtend.KUNSTSTOF_1_KAMER_OF_GEEN_INFORMATIE){
			return 2.9;
		}else if(profileType == ElementAttributesExtend.KUNSTSTOF_2_OF_MEER_KAMERS){
			return 2.2;
		}else if(profileType == ElementAttributesExtend.KUNSTSTOF_2_OF_MEER_KAMERS_VERBOUWJAAR_VANAF_2000){
			return 1.7;
		}else if(profileType == ElementAttributesExtend.HOUT){
			return 2.2;
		}else if(profileType == ElementAttributesExtend.HOUT_DIKTE_VANAF_100MM){
			return 1.7;
		}else if(profileType == ElementAttributesExtend.HOUT_DIKTE_VANAF_150MM){
			return 1.3;
		}else if(profileType == ElementAttributesExtend.GEEN_PROFIEL){
			return 3.5;
		}
		else
		{
			throw new IllegalArgumentException("Unsupported profile type : " + profileType);
		}
	}

	/**
	 * Return the value of the default Up
	 * @return Up
	 */
	public double getDefaultUp()
	{
		return 6.0;
	}

	/**
	 * Get the default value of Psig
	 * @param profileType in IElementAttributes
	 * @return Psig, 0 when coating or spacer information is missing
	 */
	public double getPsi_g(IElementAttributes profileType, Boolean vitrageCoating, Boolean interclaireIsolant)
	{
		// res stays 0 when either flag is null; in that case the profile is never read, so nothing
		// throws.
		double res=0;
		if(vitrageCoating!=null&&interclaireIsolant!=null){
			// Each profile group holds a 2×2 grid: coating raises the value and an insulating
			// spacer lowers it, e.g. HOUT with coating and a non-insulating spacer gives 0.08.
			switch (profileType.getElementAttributesExtend()) {
			// Having no profile yields 0 even when both flags are given.
			case GEEN_PROFIEL:
				res=0;
				break;
			case METAAL_THERMISCH_ONDERBROKEN:
			case ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2000:	
			case ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2015:	
				if(!vitrageCoating){
					if(!interclaireIsolant){
						res=0.08;
					}
					else{
						res=0.06;	
					}
				}
				else{
					if(!interclaireIsolant){
						res=0.11;
					}
					else{
						res=0.08;
					}
				}
				break;
			case HOUT:
			case HOUT_DIKTE_VANAF_100MM:
			case HOUT_DIKTE_VANAF_150MM:
			case KUNSTSTOF_1_KAMER_OF_GEEN_INFORMATIE:
			case KUNSTSTOF_2_OF_MEER_KAMERS:
			case KUNSTSTOF_2_OF_MEER_KAMERS_VERBOUWJAAR_VANAF_2000:
				if(!vitrageCoating){
					if(!interclaireIsolant){
						res=0.06;
					}
					else{
						res=0.05;	
					}
				}
				else{
					if(!interclaireIsolant){
						res=0.08;
					}
					else{
						res=0.06;
					}
				}
				break;
			case METAAL_NIET_THERMISCH_ONDERBROKEN:
				if(!vitrageCoating){
					if(!interclaireIsolant){
						res=0.02;
					}
					else{
						res=0.01;	
					}
				}
				else{
					if(!interclaireIsolant){
						res=0.05;
					}
					else{
						res=0.04;
					}
				}
				break;
			default:
				// An unlisted profile throws only when both flags are non-null, because the switch
				// is skipped otherwise.
				throw new IllegalArgumentException("Unsupported profile type : " + profileType);
			}
		}
		return res;
	}

}

package com.quasara.peb.model.result;

/**
 * Calculations that have no formula. Each constant picks one of three constructors, and each
 * constructor sets the two flags differently.
 */
public enum CalculationWithoutFormula {

	
	/** Co2 emissions for each sources of energies selected for the case. Co2-Emissions [kg/yr]	 */
	CO2_EMISSION,
	
	/** Co2 cost for each sources of energies selected for the case. CO2-Cost [Kg/Yr]*/
	CO2_COSTS,
	
	/**
	 * Permet de connaître les coûts Chauffage de tous les composants choisis pour
	 * le cas.
	 */
	COSTS_CHAUFFAGE,
	
	/**
	 * Permet de connaître les coûts Refroidissement de tous les composants choisis
	 * pour le cas.
	 */
	COSTS_REFROIDISSEMENT,
	
	/** Permet de connaître les coûts d'éclairage de tous les composants choisis pour le cas.
	 */
	COSTS_ECLAIRAGE,
	
    COSTS_AUX,	
    
	/**
	 * Permet de connaître les coûts PV de tous les composants choisis pour
	 * le cas.
	 */
	COSTS_PV, 
	
	/**
	 * Permet de connaître les coûts Cogénération de tous les composants choisis pour
	 * le cas.
	 */
	COSTS_COGENERATION, 
	
	COSTS_TOTAL,
	
	COSTS_WATER,
	
	
	/**
	 * Permet de connaître le U max de la paroi par rapport à l'exigence BNC pour le cas donné.
	 */
	EX_U_MAX,
	
	EX_Ug_MAX,
	
	EX_Url_MAX,
	
	EX_Uw_MAX,
	
	EX_R_MIN,
	
	
	
	/**
	 * calcule pour l'affichage du tableau pour une valeur en tableau déroulant. Se
	 * réferrer aux exigences par rapport au type de zone du cas donné.
	 */
	TABLEVIEW_VENTILATION_ZONE ("V"),
	
	/**
	 * Clé pour les résultats du tableau de vue de résultat des parois nécéssaires à
	 * la création du resume des exigences international.
	 */
	TABLEVIEW_EXIGENCE_RESUME_PAROIS, 
	
	/**
	 * Clé pour les résultats du tableau de vue de résultat des parois le tableau de
	 * vue de résultat.
	 */
	TABLEVIEW_EXIGENCE_PAROIS ("U"), 
	
	
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH_HEAT,
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH_ECS, 
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH_COOLING, 
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION,
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING,
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée.
	 */
	TABLEVIEW_EXIGENCE_E_ETECH,
	
	/**
	 * calculation pour l'affichage du tableau pour une valeur en tableau déroulant.
	 * Se réferrer aux exigences par rapport au type de zone du cas donnée. Tableau
	 * de vue des résultats.
	 */
	TABLEVIEW_PAROIS,
	
	/**
	 * Table table exigence à mettre à jour.
	 * Départ BNC (Ex-besoins réguliers).
	 */
	TABLEVIEW_EXIGENCE_FZ,
	
	/**
	 * Table table exigence à mettre à jour.
	 * Départ Et ( installation technique).
	 */
	TABLEVIEW_EXIGENCE_INSTALLATIONTECH ("Et"), 
	
	/** Table exigence à mettre à jour.
	 */
	TABLEVIEW_EXIGENCE_PROTECTED_VOLUME, 
	
	/** Table table exigence à mettre à jour.
	 */
	TABLEVIEW_SPACES_LIGHT,
	
	/**
	 * Table table exigence à mettre à jour.
	 * Départ S (protection surchauffe)
	 */
	TABLEVIEW_EXIGENCE_OVERHEATING ("S"),

	/**
	 * Constants given a string get only a suffix, so both flags keep their field default of true.
	 */
	TABLEVIEW_EXIGENCE_K ("K"),
	
	TABLEVIEW_EXIGENCE_E ("E"),
	
	TABLEVIEW_EXIGENCE_ESPEC ("Es"), 
	
	TABLEVIEW_EXIGENCE_BNC ("BNC"),
	
	TABLEVIEW_EXIGENCE_HEAT_NET_NEEDS_BY_SURFACE ("HEAT_NET_NEEDS_BY_SURFACE"),
	
	TABLEVIEW_EXIGENCE_CEP ("CEP"),
	
	TABLEVIEW_EXIGENCE_EA ("EA"),
	
	TABLEVIEW_EXIGENCE_BNR ("BNR"),
	
	/**
	 * Shares the suffix "Et" with TABLEVIEW_EXIGENCE_INSTALLATIONTECH.
	 */
	TABLEVIEW_EXIGENCE_TECHN ("Et"),	
	
	TABLEVIEW_EXIGENCE_HE ("HE"),
	
	/**
	 * Informations de FZ par rapport aux zones 
	 */
	TABLEVIEW_INFO_FZ,
	
	TABLEVIEW_ENERGETIC_CLASS_RB,
	
	TABLEVIEW_ENERGETIC_CLASS_VL,
	
	TABLEVIEW_ENERGETIC_SECTORS_THERMAL_CAPACITY_FZ,
	
	/** Values of the *Finées* coeff (fZsPanneaux, fZsVitrages) */
	TABLEVIEW_FINES_OVERVIEW_VL,
	TABLEVIEW_FINES_OVERVIEW_RW,
	
	TABLEVIEW_EXIGENCE_SERRE, 
	
	/** 
	 * Permet de connaître le S_Ax_D'un composant ou d'un zone de n'importes
	 * quelles façades pour le cas donné.
	 */
	TABLEVIEW_SPACE,
	
	/** Corresponds à Sum (UAi). */
	OVERHEAT_TRANSMISSION_LOSS,
	
	/** Corresponds à LV. */
	OVERHEAT_VENTILATION_LOSS,
	
	/** Corresponds à G.SFSZ.FVi.
	 */
	OVERHEAT_SOLAR_BENEFITS,
	
	
	

	/**
	 * Permet de connaître les besoins nets des installations hydrauliques en [kWh. Jwas / (m2. an)].
	 *
	 */
	WATER_BATHI_NET_NEEDS (false),

	WATER_SINK_NET_NEEDS (false),
	
	/**
	 * Permet de connaître les besoins bruts des installations hydrauliques en[kWh. Jwas/(m2. an)].
	 *
	 */
	WATER_BATHI_GROSS_NEEDS (false),

	WATER_SINK_GROSS_NEEDS (false),
	
	/**
	 * Permet de connaître les besoins finaux des installations hydrauliques ECS en [kW.Jwas/(m2.an)].
	 */
	WATER_BATHI_FINAL_NEEDS_PREF (false),

	WATER_SINK_FINAL_NEEDS_PREF (false),

	WATER_BATHI_FINAL_NEEDS_NPREF (false),

	WATER_SINK_FINAL_NEEDS_NPREF (false);

	/**
	 * Null for every constant built without a string. Because two constants share "Et", a suffix
	 * does not identify a single constant.
	 */
	private String suffixKey;
	

	/**
	 * Field initialisers run before the constructor body, so these defaults hold only where a
	 * constructor leaves them untouched.
	 */
	private boolean annualValue = true;
	
	private boolean havingTotalValue = true;
	
	
	/**
	 * Sets only the suffix. annualValue and havingTotalValue stay true, so TABLEVIEW_EXIGENCE_K
	 * gets suffix "K" with both flags true.
	 */
	CalculationWithoutFormula(String suffix) {
		this.suffixKey =suffix;
	}
	
	/**
	 * Annual, without a total value, and with a null suffix. Used by constants such as
	 * CO2_EMISSION and EX_U_MAX.
	 */
	CalculationWithoutFormula() {
		this.annualValue = true; 
		this.havingTotalValue=false;
	}
	
	/**
	 * Always sets havingTotalValue to true. The WATER_ constants pass false, so they are not
	 * annual but do have a total.
	 */
	CalculationWithoutFormula(boolean annualValue) {
		this.annualValue =annualValue;
		this.havingTotalValue=true;
	}
	
}

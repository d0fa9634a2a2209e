/*
 * Builds a monthly tree for the heating draw on a network by adding, over the heating
 * installations served, each energetic sector's net heating need divided by its emission
 * efficiency. getTree(InstallationHeating, int) goes through FormulaVersionHelper to getTreeV1 or
 * getTreeV4. Those two differ only in how they find the installations, and both call
 * getTree(EnergeticSector, int) for each one.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQout_heat_netwn_m
{
	//Used for tracer
    private static Class FORMULA_CLASS = FormulaQout_heat_netwn_m.class;	
	
	// Logger
	protected static Logger log = LogManager.getLogger(FormulaQout_heat_netwn_m.class);

	public static ASTNode getTree(final InstallationHeating installationHeating, final int month)
	{
		return FormulaVersionHelper.invoke(FormulaQout_heat_netwn_m.class, installationHeating, month);
	}
	
	/**
	 * Both factors are evaluated to plain numbers before dividing, so the returned tree is a
	 * single division of two numbers; a need of 1200 over an efficiency of 0.96 gives 1250.
	 * Non-residential sectors take their need from the schoolsoffices formula.
	 */
	public static ASTNode getTree(final EnergeticSector es, int month)
	{
		double Qheat_net_seci_m;
		if (es.isResidential())
		{
			Qheat_net_seci_m = FormulaQheat_net_seci_m.getTree(es, month).eval();
		}
		else
		{
			Qheat_net_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m.getTree(es, month).eval();
		}
		double nem_heat_seci_m = Formulanem_heat_seci_m.getTree(es, month).eval();
		return new ASTDiv(Qheat_net_seci_m, nem_heat_seci_m);
	}

	
	@CalculationVersion(version=CalculationsVersion.V1)
	public static ASTNode getTreeV1(final InstallationHeating installationHeating, final int month)
	{
		List<ASTNode> result = new ArrayList<>();
		// A collective installation sums over its associated installations; otherwise only its own
		// sector is counted.
		if (installationHeating.isCollectif())
		{
			for (InstallationHeating heating : installationHeating.getAssociatedInstallations())
			{
				result.add(getTree(heating.getEnergeticSector(), month));
			}
		}
		else
		{
			result.add(getTree(installationHeating.getEnergeticSector(), month));
		}
		return new ASTSummation(result);
	}
	
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(final InstallationHeating installationHeating, final int month)
	{
		List<ASTNode> result = new ArrayList<>();
		
		// V4 ignores whether the installation is collective and takes the heating installations
		// that the project connections reach through a distributor.
		ProjectConnectionsService pCS = installationHeating.getProjectConnectionsService();
		for(InstallationHeating heating : pCS.getConnectedHeatingThroughDistributor())
		{
			result.add(getTree(heating.getEnergeticSector(), month));
		}
		
		return new ASTSummation(result);
	}
}

/*
 * Wraps one pipe network for a certificate report and lists the domestic hot water elements it
 * serves. The elements come from the InstallationECS that holds the network as context, are
 * filtered to those connected to this network, and are wrapped in report objects in the
 * installation's order.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificatePipeNetwork extends AbstractReport {

	private static final Logger log = LogManager.getLogger(CertificatePipeNetwork.class);
	private PipeNetwork pipeNetwork;

	public CertificatePipeNetwork(PipeNetwork pipeNetwork){
		super();
		this.pipeNetwork = pipeNetwork;
	}

	public String getName(){
		return pipeNetwork.getName();
	}

	/**
	 * The list is empty when none of the installation's water elements is connected to this
	 * network.
	 */
	public List<CertificateWaterElement> getCertificateWaterElements(){
		InstallationECS ecsInstallation = pipeNetwork.getOneContextHolder(InstallationECS.class);
		List<WaterElement> waterElements = ecsInstallation.getWaterElements();
		List<CertificateWaterElement> certificateWaterElements = new ArrayList<>();
		for (WaterElement waterElement : waterElements){
			//Check if the element is connected to this pipe network
			if (pipeNetwork.isConnectedWaterElement(waterElement)){
				certificateWaterElements.add(new CertificateWaterElement(waterElement));
			}
		}
		return certificateWaterElements;
	}



}

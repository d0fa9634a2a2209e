package com.quasara.peb.services.rest;

/**
 * Error returned by the RBC servers.
 * RBC returns unknown root message with non-null error code.
 */
public class ErrorFromRBC {
	/*
	Sample error response:
	
	<decpeb xmlns="http://schemas.brussel.be/decpeb">
	<code>
	<code>F - 050</code>
	<labelNL>Het bestand van de energieprestatieberekening kan niet worden opgeladen op het leveringsportaal wegens de volgende fout(en) in het bouwblok(ken):</labelNL>
	<labelFR>Le fichier de calcul PEB ne peut pas être envoyé sur le portail de livraison suite à l'erreur(s) suivante(s) bloc(s) de construction:</labelFR>
	</code>
	<listAbsentBlock>
	<blockheader>
	<blockNL>Header</blockNL>
	<blockFR>En-tête</blockFR>
	<nlerrorLabel1>Verplicht veld</nlerrorLabel1>
	<frerrorLabel1>Champ obligatoire</frerrorLabel1>
	<listDataisMissing />
	</blockheader>
	<blockheader>
	<blockNL>Komponentbeschrijving</blockNL>
	<blockFR>Description des composants</blockFR>
	<nlerrorLabel1>Verplicht veld</nlerrorLabel1>
	<frerrorLabel1>Champ obligatoire</frerrorLabel1>
	<listDataisMissing />
	</blockheader>
	</listAbsentBlock>
	</decpeb>
	 */
	
}

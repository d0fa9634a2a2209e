/*
 * Builds an in-memory catalogue of ventilator reference entries once, from a literal table, and
 * shares it as a single list. Initializing the class creates the only instance. Its constructor
 * turns each seven-column row into a VentilatorEPBD: three name fields go through setters, the
 * classification and maximum power become attributes tagged with Source.EPBD, and two validity
 * dates are parsed from day/month/two-digit-year strings. Callers reach the result through
 * getInstance() and then getVentilatorEPBDs(), which return the same objects on every call. No
 * other state is shared, and no call order is required beyond that.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATOR_CLASSIFICATION_SIMPLE_FLUX;

/**
 * The private constructor and the static field together limit the class to one catalogue. Every
 * caller works with the same list of entries, built when the class is first initialized.
 */
public class EPBD_VentilatorRecords {

    /**
     * Created eagerly during class initialization. The JVM runs that once per class loader and
     * guards it against concurrent first access, so the table is parsed once and no caller can see
     * a half-built instance. The field is public and final, so reading it directly gives the same
     * object as getInstance(). The first use of the class pays the full cost of building every
     * entry.
     */
    public static final EPBD_VentilatorRecords instance = new EPBD_VentilatorRecords();

    /**
     * Returns the eagerly built singleton. No lazy null check is needed, because the static
     * initializer has finished before any static method of the class can run.
     */
    public static EPBD_VentilatorRecords getInstance() {
        return instance;
    }

    /**
     * Filled only by the constructor and never reassigned afterwards. This is an instance field,
     * so its initializer runs as part of construction, before the constructor body. The list
     * therefore exists when the loop adds to it, even though the static instance field is declared
     * above it. Entries keep the table's row order. Nothing checks for repeated reference names or
     * identifiers, so a repeated row would appear twice.
     */
    private List<VentilatorEPBD> ventilatorEPBDs = new ArrayList<>();

    /**
     * Private, so the only construction is the one in the static field's initializer. It builds
     * one VentilatorEPBD per row of the literal table and appends each to the list. When it
     * returns normally, the list holds exactly one entry per row, including entries whose dates
     * failed to parse. An unchecked exception here would abort class initialization, and later
     * uses of the class would then fail.
     */
    private EPBD_VentilatorRecords() {
        // Each row has seven positional columns, read by index in the loop. The columns are:
        // reference name, manufacturer, manufacturer identifier, classification constant, maximum
        // power as a Double or null, then the validity start and end as day/month/two-digit-year
        // strings. The element type is Object, so numeric literals such as 220.0 are autoboxed to
        // Double and null can sit in the same column. Strings are stored exactly as written,
        // trailing and doubled spaces included, so any lookup by these names must match character
        // for character.
        Object[][] records = new Object[][]{
                {"Silentio 350_2x110W","Aeropulmo","Silentio 350",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,220.0,"29/01/13","29/01/17"},
                {"Project 300_2x110W","Aeropulmo","Project 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,220.0,"29/01/13","29/01/17"},
                {"Silentio 450_2x174W","Aeropulmo","Silentio 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,348.0,"14/03/14","14/03/18"},
                {"Project 400_2x174W","Aeropulmo","Project 400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,348.0,"14/03/14","14/03/18"},
                {"Airria CH970-0-075_2x23W","Airria","Airria CH970-0-075",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,46.0,"02/06/14","02/06/18"},
                {"Bahia compact Microwatt SP","Aldes","Bahia compact Microwatt SP",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,68.0,"20/03/14","20/03/18"},
                {"SFP 300 SP","Aldes","SFP 300 SP",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,69.0,"20/03/14","20/03/18"},
                {"DEE Fly Cube 370_2x160W","Aldes","DEE Fly Cube 370",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,320.0,"20/03/14","20/03/18"},
                {"DFE 450_2x203W","Aldes","DFE 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,406.0,"20/03/14","20/03/18"},
                {"DFE 600 Compact_2x183W","Aldes","DFE 600 Compact",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,366.0,"20/03/14","20/03/18"},
                {"DFE + 2000_2x565W","Aldes","DFE + 2000",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,1130.0,"20/03/14","20/03/18"},
                {"DFE 450 Compact_249+245W","Aldes","DFE 450 Compact",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,494.0,"20/03/14","20/03/18"},
                {"DFE 600_246+238W","Aldes","DFE 600",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,484.0,"20/03/14","20/03/18"},
                {"DFE Top 450_2x205W","Aldes","DFE Top 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,410.0,"20/03/14","20/03/18"},
                {"DEE Fly Cube 300_2x115W","Aldes","DEE Fly Cube 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,230.0,"08/07/14","08/07/18"},
                {"Duplex 390 ECV4.D/0_2x107W","Atrea","Duplex 390 ECV4.D/0",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,214.0,"04/07/13","04/07/17"},
                {"Duplex 520 ECV4.D/0_2x169W","Atrea","Duplex 520 ECV4.D/0",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,338.0,"04/07/13","04/07/17"},
                {"Duplex 400 Easy_2x106W","Atrea","Duplex 400 Easy",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,212.0,"20/03/14","20/03/18"},
                {"Duplex 300 Easy_2x62W","Atrea","Duplex 300 Easy",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,124.0,"20/03/14","20/03/18"},
                {"Profi-Air Smarttouch 450_2x170W","Begetube","Profi-Air Smarttouch 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,340.0,"08/04/13","08/04/17"},
                {"Begetube 350_2x110W","Begetube","Begetube 350",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,220.0,"08/04/13","08/04/17"},
                {"Excellent 400 version EU_2x97W","Brink","Excellent 400 version EU",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,193.0,"18/07/12","18/07/16"},
                {"Excellent 300 version EU _2x85W","Brink","Excellent 300 version EU ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"Excellent 180 version  EU_2x73W","Brink","Excellent 180 version  EU",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,145.0,"18/07/12","18/07/16"},
                {"Sky 300 version EU_2x85W","Brink","Sky 300 version EU ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"HR Medium_2x98W","Brink","HR Medium",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"HR Medium by-pass_2x98W","Brink","HR Medium by-pass",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"Airmaster 275/3_2x90W","Bulex","Airmaster 275/3",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,180.0,"22/04/13","22/04/17"},
                {"Airmaster 275/3 bypass_2x90W","Bulex","Airmaster 275/3 bypass",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,180.0,"22/04/13","22/04/17"},
                {"Airmaster 350/3_2x165W","Bulex","Airmaster 350/3",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,330.0,"22/04/13","22/04/17"},
                {"Airmaster 350/3 bypass_2x165W","Bulex","Airmaster 350/3 bypass",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,330.0,"22/04/13","22/04/17"},
                {"Clima Flat 300-A_2x87W","CLIMA Industries","Clima Flat 300-A",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,174.0,"18/07/12","18/07/16"},
                {"Clima 300-A - AC (F7)_2x143W","CLIMA Industries","Clima 300-A - AC (F7)",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,286.0,"18/07/12","18/07/16"},
                {"Clima 300-A - AC (G4)_2x151W","CLIMA Industries","Clima 300-A - AC (G4)",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,302.0,"18/07/12","18/07/16"},
                {"Clima 300-A Eco_2x87W","CLIMA Industries","Clima 300-A Eco",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,174.0,"18/07/12","18/07/16"},
                {"Clima 400-A Eco_2x111W","CLIMA Industries","Clima 400-A Eco",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,222.0,"18/07/12","18/07/16"},
                {"Clima 600-A Eco plus_2x165W","CLIMA Industries","Clima 600-A Eco plus",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,330.0,"18/07/12","18/07/16"},
                {"Clima 800-A Eco plus_2x198W","CLIMA Industries","Clima 800-A Eco plus",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,396.0,"14/03/14","14/03/18"},
                {"CVDECO","CodumÃ©","CVDECO",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,53.0,"18/07/12","18/07/16"},
                {"demandflow CVDECO","CodumÃ©","demandflow CVDECO",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,53.0,"18/07/12","18/07/16"},
                {"demandflow ECOVEH","CodumÃ©","demandflow ECOVEH",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,88.0,"18/07/12","18/07/16"},
                {"ECOVEB","CodumÃ©","ECOVEB",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,61.0,"18/07/12","18/07/16"},
                {"ECOVEH","CodumÃ©","ECOVEH",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,88.0,"18/07/12","18/07/16"},
                {"HRU3BV_2x93W","CodumÃ©","HRU3BV",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,186.0,"18/07/12","18/07/16"},
                {"SCOF","CodumÃ©","SCOF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,20.0,"18/07/12","18/07/16"},
                {"SCVU2","CodumÃ©","SCVU2",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,5.0,"18/07/12","18/07/16"},
                {"Pakari 500 ST_2x196W","CodumÃ©","Pakari 500 ST",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,392.0,"08/04/13","08/04/17"},
                {"Nanakia 350_2x84W","CodumÃ©","Nanakia 350",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,168.0,"29/11/13","29/11/17"},
                {"Nanakia 450_2x175W","CodumÃ©","Nanakia 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,350.0,"29/11/13","29/11/17"},
                {"Tauran 300_2x69W","CodumÃ©","Tauran 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,138.0,"29/11/13","29/11/17"},
                {"Event 500_2x85W","Crossflow","Event 500",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"08/11/13","08/11/17"},
                {"HCH 5 G4/F7_2x73W","Dantherm","HCH 5 G4/F7",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,145.0,"18/07/12","18/07/16"},
                {"HCH 8 G4/F7_2x95W","Dantherm","HCH 8 G4/F7",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,189.0,"18/07/12","18/07/16"},
                {"HCV 3 G4/F7_2x48W","Dantherm","HCV 3 G4/F7",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,96.0,"18/07/12","18/07/16"},
                {"HCV4_2x49W","Dantherm","HCV4",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,98.0,"08/04/13","08/04/17"},
                {"HCV 5 G4/F7_2x73W","Dantherm","HCV 5 G4/F7",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,145.0,"18/07/12","18/07/16"},
                {"Ducobox 325","Duco","Ducobox 325",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,60.0,"06/05/13","06/05/17"},
                {"Ducobox 415","Duco","Ducobox 415",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,89.0,"06/05/13","06/05/17"},
                {"DucoBox 'Focus' 225 + RF","Duco","DucoBox 'Focus' 225 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,43.0,"08/07/14","08/07/18"},
                {"DucoBox 'Focus' 325 + RF","Duco","DucoBox 'Focus' 325 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,72.0,"08/07/14","08/07/18"},
                {"DucoBox 'Focus' 400 + RF","Duco","DucoBox 'Focus' 400 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,84.0,"18/04/14","18/04/18"},
                {"DucoBox 'Classic' 225 + RF","Duco","DucoBox 'Classic' 225 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,43.0,"08/07/14","08/07/18"},
                {"DucoBox 'Classic' 325 + RF","Duco","DucoBox 'Classic' 325 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,72.0,"08/07/14","08/07/18"},
                {"DucoBox 'Classic' 400 + RF","Duco","DucoBox 'Classic' 400 + RF",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,84.0,"18/04/14","18/04/18"},
                {"Pingvin Eco_2x127W","Enervent","Pingvin Eco",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,254.0,"30/01/14","30/01/18"},
                {"LTR-3 Eco_2x123W","Enervent","LTR-3 Eco",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,246.0,"30/01/14","30/01/18"},
                {"Pelican Eco Greenair HP_2x178W","Enervent","Pelican Eco Greenair HP",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,356.0,"30/01/14","30/01/18"},
                {"Combi 185 S / LS_2x87W","GENVEX","Combi 185 S / LS",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,174.0,"18/07/12","18/07/16"},
                {"Combi 185 S / LS bp_2x87W","GENVEX","Combi 185 S / LS bp",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,174.0,"18/07/12","18/07/16"},
                {"Vanvex R / RS","GENVEX","Vanvex R / RS",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,63.0,"18/07/12","18/07/16"},
                {"HRU ECO-fan 3_2x102W","Itho Daalderop","HRU ECO-fan 3",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,204.0,"30/09/13","30/09/17"},
                {"CVE ECO 2","Itho Daalderop","CVE ECO 2",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,59.0,"30/09/13","30/09/17"},
                {"DOMEKT REGO 450_2x120W","Komfovent","DOMEKT REGO 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,240.0,"20/06/14","20/06/18"},
                {"Silento 500_2x205W","Lindab","Silento 500",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,410.0,"30/04/13","30/04/17"},
                {"M-WRG-S_2x18W","MELTEM","M-WRG-S",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,36.0,"16/05/13","16/05/17"},
                {"Compact P_2x83W","Nilan","Compact P",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,166.0,"19/03/13","19/03/17"},
                {"Compact P T_2x168W","Nilan","Compact P T",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,336.0,"19/03/13","19/03/17"},
                {"Comfort CT300_2x85W","Nilan","Comfort CT300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"19/03/13","19/03/17"},
                {"MVS-15RH","Orcon","MVS-15RH",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,null,"28/08/14","28/08/18"},
                {"HRC-300_2x102W","Orcon","HRC-300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,203.0,"18/07/12","18/07/16"},
                {"HRC-400_2x175W","Orcon","HRC-400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,349.0,"18/07/12","18/07/16"},
                {"WTU-600-EC-TA_2x100W","Orcon","WTU-600-EC-TA",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,200.0,"09/09/13","09/09/17"},
                {"WTU-800-EC-TA_2x138W","Orcon","WTU-800-EC-TA",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,276.0,"09/09/13","09/09/17"},
                {"WTU-1000-EC-TA_2x173W","Orcon","WTU-1000-EC-TA",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,346.0,"28/08/14","28/08/18"},
                {"HRmural 450_2x203W","P.LEMMENS","HRmural 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,406.0,"02/04/13","02/04/17"},
                {"HRflat 600_2x183W","P.LEMMENS","HRflat 600",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,366.0,"02/04/13","02/04/17"},
                {"HRglobal 2000_2x565W","P.LEMMENS","HRglobal 2000",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,1130.0,"02/04/13","02/04/17"},
                {"HRglobal UP 450_2x205W","P.LEMMENS","HRglobal UP 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,410.0,"02/04/13","02/04/17"},
                {"HRflat 450_249+245W","P.LEMMENS","HRflat 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,494.0,"27/05/13","27/05/17"},
                {"HRmural 600_246+238W","P.LEMMENS","HRmural 600",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,484.0,"27/05/13","27/05/17"},
                {"LG 500_2x172W","Pichler","LG 500",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,344.0,"08/11/13","08/11/17"},
                {"LG 500 CF_2x172W","Pichler","LG 500 CF",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,344.0,"08/11/13","08/11/17"},
                {"LG 1400_2x455W","Pichler","LG 1400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,910.0,"08/11/13","08/11/17"},
                {"LG 3200_2x1020W","Pichler","LG 3200",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,2040.0,"08/11/13","08/11/17"},
                {"LG 6000_2361+2390W","Pichler","LG 6000",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,4751.0,"08/11/13","08/11/17"},
                {"Airria CH970_2x23W","Profel","Airria CH970",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,46.0,"09/09/13","09/09/17"},
                {"IDEO 325 Ecowatt F5/F7_2x131W","Soler & Palau","IDEO 325 Ecowatt F5/F7",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,262.0,"06/12/11","06/12/15"},
                {"OZEO CC CI","Soler & Palau","OZEO CC CI",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,52.0,"06/12/11","06/12/15"},
                {"OZEO E Ecowatt","Soler & Palau","OZEO E Ecowatt",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,42.0,"06/12/11","06/12/15"},
                {"Eco AIR Design","Soler & Palau","Eco AIR Design",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,8.0,"22/07/13","22/07/17"},
                {"Silent-100 Ecowatt","Soler & Palau","Silent-100 Ecowatt",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,6.0,"22/07/13","22/07/17"},
                {"EuroAir325_2x111W","Swentibold","EuroAir325",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,222.0,"22/04/13","22/04/17"},
                {"EuroAir325 BY_2x111W","Swentibold","EuroAir325 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,222.0,"22/04/13","22/04/17"},
                {"EuroAir400_2x141W","Swentibold","EuroAir400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,282.0,"22/04/13","22/04/17"},
                {"EuroAir400 BY_2x141W","Swentibold","EuroAir400 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,282.0,"22/04/13","22/04/17"},
                {"EuroAir480_2x163W","Swentibold","EuroAir480",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,326.0,"09/09/13","09/09/17"},
                {"EuroAir480 BY_2x163W","Swentibold","EuroAir480 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,326.0,"09/09/13","09/09/17"},
                {"EuroAir KB500 B _2x147W","Swentibold","EuroAir KB500 B ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,294.0,"09/09/13","09/09/17"},
                {"EuroAir KB500 BY_2x147W","Swentibold","EuroAir KB500 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,294.0,"09/09/13","09/09/17"},
                {"EuroAir KB1200 B _2x428W","Swentibold","EuroAir KB1200 B ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,856.0,"09/09/13","09/09/17"},
                {"EuroAir KB1200 BY_2x428W","Swentibold","EuroAir KB1200 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,856.0,"09/09/13","09/09/17"},
                {"EuroAir PR325 BY_2x111W","Swentibold","EuroAir PR325 BY",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,222.0,"28/08/14","28/08/18"},
                {"VR700DCV_2x235W","Systemair","VR700DCV",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,470.0,"22/07/13","22/07/17"},
                {"SAVE VSR 300_2x88W","Systemair","SAVE VSR 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,176.0,"28/03/14","28/03/18"},
                {"Topvex TR03_2x539W","Systemair","Topvex TR03",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,1078.0,"28/03/14","28/03/18"},
                {"GL 250_2x65W","Thermelec","GL 250",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,130.0,"06/12/12","06/12/16"},
                {"GL 400_2x114W","Thermelec","GL 400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,228.0,"06/12/12","06/12/16"},
                {"GL 450_2x116W","Thermelec","GL 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,232.0,"26/07/13","26/07/17"},
                {"GL 550_2x170W","Thermelec","GL 550",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,340.0,"06/12/12","06/12/16"},
                {"HRV1 Q Plus_2x40W","Titon","HRV1 Q Plus",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,80.0,"19/03/13","19/03/17"},
                {"HRV2 Q Plus_2x72W","Titon","HRV2 Q Plus",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,144.0,"19/03/13","19/03/17"},
                {"HRV3 Q Plus BD_2x183W","Titon","HRV3 Q Plus BD",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,366.0,"19/03/13","19/03/17"},
                {"HRV10 Q Plus BD_2x102W","Titon","HRV10 Q Plus BD",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,204.0,"19/03/13","19/03/17"},
                {"Ubiflux W400_2x97W","Ubbink ","Ubiflux W400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,193.0,"18/07/12","18/07/16"},
                {"Ubiflux W300_2x85W","Ubbink ","Ubiflux W300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"Ubiflux W180_2x73W","Ubbink ","Ubiflux W180",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,145.0,"18/07/12","18/07/16"},
                {"Ubiflux F300_2x85W","Ubbink ","Ubiflux F300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"Ubiflux Medium_2x98W","Ubbink ","Ubiflux Medium",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"Ubiflux Medium by-pass_2x98W","Ubbink ","Ubiflux Medium by-pass",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"90_2x98W","Vallox","90",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"150_2x171W","Vallox","150",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,341.0,"18/07/12","18/07/16"},
                {"200_2x206W","Vallox","200",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,412.0,"18/07/12","18/07/16"},
                {"Multi 50_2x51W","Vallox","Multi 50",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,102.0,"18/07/12","18/07/16"},
                {"Multi 80_2x82W","Vallox","Multi 80",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,164.0,"18/07/12","18/07/16"},
                {"Vasco D275_2x83W","Vasco","Vasco D275",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,166.0,"02/06/14","02/06/18"},
                {"Vasco D400_2x104W","Vasco","Vasco D400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,208.0,"18/07/12","18/07/16"},
                {"Vasco D500_2x169W","Vasco","Vasco D500",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,338.0,"06/05/13","06/05/17"},
                {"Vasco D300E_2x83W","Vasco","Vasco D300E",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,166.0,"06/05/13","06/05/17"},
                {"Vasco D400EP_2x104W","Vasco","Vasco D400EP",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,208.0,"06/05/13","06/05/17"},
                {"Vasco C400","Vasco","Vasco C400",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,null,"06/05/13","06/05/17"},
                {"V4275_2x56W","Veneco","V4275",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,112.0,"18/07/12","18/07/16"},
                {"V4375_2x146W","Veneco","V4375",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,291.0,"18/07/12","18/07/16"},
                {"V4450_2x196W","Veneco","V4450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,391.0,"18/07/12","18/07/16"},
                {"Sentinel Kinetic Plus B_2x90W","Vent-Axia","Sentinel Kinetic Plus B",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,180.0,"29/01/13","29/01/17"},
                {"Sentinel Kinetic B_2x69W","Vent-Axia","Sentinel Kinetic B",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,138.0,"06/05/13","06/05/17"},
                {"Comair HRUC-E2_2x49W","Ventilair Group","Comair HRUC-E2",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,98.0,"22/04/13","22/04/17"},
                {"Comair HRUC-E3_2x65W","Ventilair Group","Comair HRUC-E3",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,130.0,"22/04/13","22/04/17"},
                {"Comair HRUC-E4_2x86W","Ventilair Group","Comair HRUC-E4",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,172.0,"22/04/13","22/04/17"},
                {"Comair HRUC-E5_2x112W","Ventilair Group","Comair HRUC-E5",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,224.0,"22/04/13","22/04/17"},
                {"VentoAir 300_2x49W","Ventomatic","VentoAir 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,98.2,"22/07/13","22/07/17"},
                {"VentoAir 380_2x65W","Ventomatic","VentoAir 380",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,129.0,"22/07/13","22/07/17"},
                {"VentoAir 450_2x86W","Ventomatic","VentoAir 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,171.6,"22/07/13","22/07/17"},
                {"VentoAir 520_2x112W","Ventomatic","VentoAir 520",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,224.6,"22/07/13","22/07/17"},
                {"Vitovent 300-W (400mÂ³/h)_2x97W","Viessmann","Vitovent 300-W (400mÂ³/h)",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,194.0,"29/11/13","29/11/17"},
                {"Vitovent 300-W (300mÂ³/h)_2x85W","Viessmann","Vitovent 300-W (300mÂ³/h)",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"Vitovent 300-W (180mÂ³/h)_2x73W","Viessmann","Vitovent 300-W (180mÂ³/h)",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,146.0,"29/11/13","29/11/17"},
                {"Evo HR 200_2x54W","Vortice","Evo HR 200",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,108.0,"21/05/13","21/05/17"},
                {"Prometeo Plus HR400_2x80W","Vortice","Prometeo Plus HR400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,160.0,"21/05/13","21/05/17"},
                {"CWL-400 Excellent_2x97W","Wolf","CWL-400 Excellent",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,193.0,"18/07/12","18/07/16"},
                {"CWL-300 Excellent_2x85W","Wolf","CWL-300 Excellent",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"CWL-180 Excellent_2x73W","Wolf","CWL-180 Excellent",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,145.0,"18/07/12","18/07/16"},
                {"CWL-F300 Excellent_2x85W","Wolf","CWL-F300 Excellent",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"29/11/13","29/11/17"},
                {"CWL-300_2x98W","Wolf","CWL-300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"CWL-300 by-pass_2x98W","Wolf","CWL-300 by-pass",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,196.0,"18/07/12","18/07/16"},
                {"ComfoD 150_2x40W","Zehnder","ComfoD 150",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,80.0,"20/11/12","20/11/16"},
                {"ComfoD 250_2x73W","Zehnder","ComfoD 250",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,146.0,"05/05/14","05/05/18"},
                {"ComfoD 350_2x114W","Zehnder","ComfoD 350",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,228.0,"20/11/12","20/11/16"},
                {"ComfoD 450_2x116W","Zehnder","ComfoD 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,232.0,"20/11/12","20/11/16"},
                {"ComfoD 550_2x170W","Zehnder","ComfoD 550",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,340.0,"20/11/12","20/11/16"},
                {"ComfoFan  CMFe","Zehnder","ComfoFan  CMFe",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,80.0,"20/11/12","20/11/16"},
                {"ComfoAir XL800_2x445W","Zehnder","ComfoAir XL800",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,890.0,"17/06/13","17/06/17"},
                {"ComfoAir XL 1500_2x763W","Zehnder","ComfoAir XL 1500",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,1526.0,"17/06/13","17/06/17"},
                {"ComfoAir XL 2200_2x760W","Zehnder","ComfoAir XL 2200",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,1520.0,"17/06/13","17/06/17"},
                {"ComfoAir XL 3300_2x1388W","Zehnder","ComfoAir XL 3300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,2776.0,"17/06/13","17/06/17"},
                {"ComfoAir XL 4400_2x1600W","Zehnder","ComfoAir XL 4400",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,3200.0,"17/06/13","17/06/17"},
                {"ComfoAir XL 6000_2x2050W","Zehnder","ComfoAir XL 6000",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,4100.0,"17/06/13","17/06/17"},
                {"ComfoAir Compact CM _2x81W","Zehnder","ComfoAir Compact CM ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,162.0,"19/02/14","19/02/18"},
                {"ComfoAir Compact WM _2x85W","Zehnder","ComfoAir Compact WM ",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,170.0,"19/02/14","19/02/18"},
                {"ComfoFan S 425 ","Zehnder","ComfoFan S 425 ",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,72.0,"19/02/14","19/02/18"},
                {"ComfoFan S R 275","Zehnder","ComfoFan S R 275",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,38.0,"19/02/14","19/02/18"},
                {"HygroFan Basic","Zehnder","HygroFan Basic",VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,39.0,"19/02/14","19/02/18"},
                {"Paul Focus 250_2x63W","Zehnder","Paul Focus 250",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,126.0,"17/06/13","17/06/17"},
                {"Paul Novus 300_2x64W","Zehnder","Paul Novus 300",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,128.0,"29/01/13","29/01/17"},
                {"Paul Novus 450_2x157W","Zehnder","Paul Novus 450",VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,314.0,"29/01/13","29/01/17"},
        };
    
        // Walks the rows in table order, so each entry's list index equals its row position; the
        // first row becomes element 0. A row with fewer than seven cells would throw
        // ArrayIndexOutOfBoundsException here. A non-String in a name or date column would throw
        // ClassCastException. Either one aborts construction, and with it class initialization.
        for (Object[] record : records) {
            // A fresh object per row, so no two list entries share state. Any field not set below
            // keeps whatever initial value VentilatorEPBD gives it.
            VentilatorEPBD ventilatorEPBD = new VentilatorEPBD();
            // The reference name is cast from Object to String. A null cell would pass the cast
            // and be stored as null, because casting null never fails.
            ventilatorEPBD.setReferenceName((String) record[0]);
            // The manufacturer string is stored unchanged. Values that differ only by trailing
            // spaces count as different strings for any later comparison.
            ventilatorEPBD.setManufacturer((String) record[1]);
            // The identifier is taken from its own column rather than derived from the reference
            // name. The two can therefore differ in any way the table spells them.
            ventilatorEPBD.setManufacturerIdentifier((String) record[2]);
            // The classification is passed on as the Object held in the row, which is one of the
            // two statically imported constants, with no cast. How it is stored or checked is left
            // to setAttributeValue. Source.EPBD is supplied with every attribute set here.
            ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION,record[3], Source.EPBD);
            // Column four is forwarded unchanged. It is either a boxed Double such as 220.0 or
            // 98.2, fraction kept, or null for rows that give no figure. A null therefore reaches
            // setAttributeValue as null, not as 0.0. As with the classification, there is no cast,
            // so the loop itself never fails on this column.
            ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, record[4], Source.EPBD);
            // Both dates share one try block. If the start string fails to parse, the end date is
            // never attempted. If only the end fails, the start date stays set. In either case the
            // entry is still added after the block, so one bad date never drops a row.
            try {
                // A new formatter is made for each row rather than shared. The pattern reads a
                // two-digit day, a two-digit month and a two-digit year, separated by slashes.
                // With "yy", parsing places the year inside a window from 80 years before to 20
                // years after the moment the formatter is created. The century of each stored date
                // therefore depends on when the class is loaded. The formatter is lenient by
                // default, so an out-of-range day or month rolls over into the following month or
                // year instead of raising ParseException.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                // The start string is cast to String and parsed in the default time zone, giving
                // the start of that day. Parsing reads from the beginning of the string and stops
                // after the year. Extra text after a valid date would be ignored, and only text
                // that cannot be parsed from its start raises ParseException.
                ventilatorEPBD.setValidityStartDateEPBD(dateFormat.parse((String) record[5]));
                // The end date is parsed with the same formatter and rules. Nothing compares it
                // with the start date, so an end earlier than the start would be stored as it is.
                ventilatorEPBD.setValidityEndDateEPBD(dateFormat.parse((String) record[6]));
            } catch (ParseException e) {
                // A ParseException is only reported as a stack trace on standard error, and the
                // loop carries on. The affected date setters are simply not called for that row,
                // so those dates keep whatever value VentilatorEPBD starts with.
                e.printStackTrace();
            }
            
            // Reached for every row whether or not its dates parsed. This is what keeps the list
            // size equal to the table's row count whenever construction finishes normally.
            ventilatorEPBDs.add(ventilatorEPBD);
        }
    }

    /**
     * Returns the internal ArrayList itself, not a copy. Adding, removing or reordering through
     * the result changes the catalogue that every other caller of the singleton sees. Changes made
     * through an entry's setters are shared the same way. Nothing here synchronizes such changes,
     * so the list behaves like any plain ArrayList under concurrent modification.
     */
    public List<VentilatorEPBD> getVentilatorEPBDs() {
        return ventilatorEPBDs;
    }
}

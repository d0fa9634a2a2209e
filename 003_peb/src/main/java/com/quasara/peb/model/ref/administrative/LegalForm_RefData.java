/*
 * Holds a fixed table of legal forms as rows of code, number and Dutch name, split into current
 * rows and a separate set of deleted rows, and hands each set out as a list of LegalFormCode
 * objects. One instance is created when the class is initialized and is reached through
 * getInstance. Both getters walk their array in declaration order and wrap each row in a new
 * LegalFormCode, so a list's order always equals the table's order. The class itself never changes
 * either array after construction; it only reads them on each call.
 */
package com.quasara.peb.model.ref.administrative;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The constructor is the implicit public one, so other code can still create more instances, each
 * with its own copies of both arrays; only getInstance gives the one shared instance.
 */
public class LegalForm_RefData {

    /**
     * Static fields initialize in textual order, so this instance is built before log below is
     * assigned. The constructor and the field initializers therefore run while log is still null,
     * and any logging added to them would fail.
     */
    private static LegalForm_RefData instance = new LegalForm_RefData();

    /**
     * Static and non-final, so it is shared by every instance and assigned once during class
     * initialization, right after instance.
     */
    protected static Logger log = LogManager.getLogger(LegalForm_RefData.class);

    /**
     * Column positions counted from 1 in the order code, number, name, so LEGAL_FORM_NAME (3)
     * refers to the third column, which sits at array index 2 of a row.
     */
    public static final int LEGAL_FORM_CODE = 1;
    
    /**
     * The number column holds digits as strings, so leading zeros are kept; under String equality,
     * "001" and "1" are different values.
     */
    public static final int LEGAL_FORM_NUMBER = 2;
    
    /**
     * The name column is free text and may itself contain commas, as in "Europese
     * Vennootschap,Societas Europaea", so anything that splits a name on commas gets several
     * parts.
     */
    public static final int LEGAL_FORM_NAME = 3;

    /**
     * Current legal forms, one row per form, in the order getRecords returns them. A number may be
     * an empty string, and nothing here checks that codes or numbers are unique, so code that
     * matches on a column must allow for empty and repeated values.
     */
    Object[][] records = new Object[][] {
    	{"SCE", "001", "Europese Coöperatieve Vennootschap"},
        {"OFP", "002", "Organisme van de financiering van Pensioenen"},
        {"BTWE", "003", "BTW-Eenheid"},
        {"VOF", "011", "Vennootschap onder firma"},
        {"COMM_V", "012", "Gewone commanditaire vennootschap"},
    	{"NV", "014", "Naamloze vennootschap"},
    	{"CV", "016", "Coöperatieve Vennootschap"},
    	{"BV", "", "Besloten Vennootschap"},
        {"VZW", "017", "Vereniging zonder winstoogmerk"},
        {"INST_OPN", "018", "Instelling van openbaar nut"},
        {"MUTUALIT", "019", "Mutualiteit"},
        {"OVZM", "021", "Onderlinge verzekeringsmaatschappij"},
        {"IWO_BR", "022", "Internationale wetenschappelijke organisaties van Belgisch recht"},
        {"BPR", "023", "Buitenlandse privaatrechtelijke verenigingen met vestiging, agentschap, kantoor of bijhuis in België"},
        {"LBV", "025", "Landbouwvennootschap"},
        {"PRIV_ST", "026", "Private stichting"},
        {"SE", "027", "Europese Vennootschap,Societas Europaea"},
        {"IZW", "028", "Instelling zonder winstoogmerk"},
        {"SON", "029", "Stichting van openbaar nut"},
        {"BO", "030", "Buitenlandse onderneming"},
        {"KONG_VEN", "040", "Kongolese Vennootschap"},
        {"PRV", "051", "Andere Privaatrechtelijke Vorm met rechtspersoonlijkheid"},
        {"ESV", "060", "Economisch samenwerkingsverband met zetel in België"},
        {"EESV", "065", "Europees economisch samenwerkingsverband met zetel in België"},
        {"VME", "070", "Vereniging van Mede-eigenaars"},
        {"RPGG", "110", "Rijk, Provincie, Gewest, Gemeenschap"},
        {"NV_OR", "114", "Naamloze vennootschap,Publiek recht"},
        {"VZW_OR", "117", "Vereniging zonder winstoogmerk,Publiek recht"},
        {"OI", "124", "Openbare instelling"},
        {"IVZW", "125", "Internationale Vereniging zonder winst"},
        {"OCMW", "126", "Openbaar centrum voor maatschappelijk welzijn"},
        {"BVB", "127", "Berg van Barmhartigheid"},
        {"EREDIENS   ", "128", "Eredienst"},
        {"PW", "129", "Polders en Wateringen"},
        {"AV", "151", "Andere Rechtsvormen"},
        {"LOKPOLZ", "155", "Lokale politiezone"},
        {"BIPO", "160", "Buitenlandse of Internationale Publieke Organisaties"},
        {"VV", "200", "Vennootschap in vorming"},
        {"BOOGBJP", "230", "Buitenlandse onderneming met onroerend goed in België,met juridische persoonlijkheid"},
        {"BOZBVBTW", "235", "Buitenlandse onderneming zonder Belgische vestiging met vertegenwoordiger voor BTW"},
        {"ESVB", "260", "Economisch samenwerkingsverband zonder zetel met vestiging in België"},
        {"EESVB", "265", "Europees economisch samenwerkingsverband zonder zetel met vestiging in België,EESV"},
        {"FOD", "301", "Federale overheidsdienst"},
        {"POD", "302", "Programmatorische federale overheidsdienst"},
        {"FEDEDIEN", "303", "Andere federale diensten"},
        {"VLGEWGEM", "310", "Overheden van het Vlaams Gewest en Vlaams Gemeenschap"},
        {"WG", "320", "Overheden van het Waals Gewest"},
        {"BRUHOOGE", "330", "Overheden van het Brussels hoofdstedelijk gewest"},
        {"FRAGEMEE", "340", "Overheden van de Franse gemeenschap"},
        {"DUITGEME", "350", "Overheden van de Duitstalige Gemeenschap"},
        {"ECOZAKEN", "370", "Ministerie van Economische Zaken"},
        {"BZ", "371", "Ministerie van Buitenlandse Zaken, Buitenlandse handel en Ontwikkelingssamenwerking"},
        {"LANDMIN", "372", "Ministerie van Landbouw"},
        {"MIDDENST", "373", "Ministerie van Middenstand"},
        {"VERKEER", "374", "Ministerie van Verkeerswerken"},
        {"MLV", "375", "Ministerie van Landsverdediging"},
        {"MNOC", "376", "Ministerie van Nationale Opvoeding en Cultuur"},
        {"MTA", "377", "Ministerie van Tewerkstelling en Arbeid"},
        {"MINFIN", "378", "Ministerie van Financiën"},
        {"MBZ", "379", "Ministerie van Binnenlandse Zaken"},
        {"MINJUST", "380", "Ministerie van Justitie"},
        {"MSV", "381", "Ministerie van Sociale Voorzorg"},
        {"MVGG", "382", "Ministerie van Volksgezondheid en Gezin"},
        {"FIRSTMIN", "383", "Diensten van de Eerste Minister"},
        {"MVI", "384", "Ministerie van Verkeer en Infrastructuur"},
        {"MVG", "385", "Ministerie van de Vlaamse Gemeenschap"},
        {"MFG", "386", "Ministerie van de Franse Gemeenschap"},
        {"MBHG", "387", "Ministerie van het Brusselse Hoofdstedelijk Gewest"},
        {"MWG", "388", "Ministerie van het Waalse Gewest"},
        {"MDG", "389", "Ministerie van de Duitse Gemeenschap"},
        {"MAZ", "390", "Ministerie van Ambtenarenzaken"},
        {"MML", "391", "Ministerie van Middenstand en Landbouw"},
        {"MSZVL", "392", "Ministerie van Sociale Zaken, Volksgezondheid en Leefmilieu"},
        {"ANDERE", "393", "Andere"},
        {"PROVOVER", "400", "Provinciale Overheden"},
        {"ORG_PPO", "401", "Organismen ingeschreven door de RSZ PPO"},
        {"GEMEENTE", "411", "Steden en gemeenten"},
        {"LOKPOL", "413", "Lokale Politie"},
        {"IC", "414", "Intercommunale"},
        {"PROJ_VER", "415", "Projectvereniging", "Vlaams Gewest"},
        {"DIENSTV", "416", "Dienstverlenende vereniging,Vlaams Gewest"},
        {"OPDRAVER", "417", "Opdrachthoudende vereniging,Vlaams Gewest"},
        {"AUTOGEMB", "418", "Autonoom Gemeentebedrijf"},
        {"AUTOPRB", "419", "Autonoom provinciebedrijf"},
        {"VER_OCMW", "420", "Vereniging van openbare centra voor maatschappelijk welzijn"},
        {"RVP", "451", "Organismen ingeschreven voorde R.V.P."},
        {"OIAP", "452", "Organismen ingeschreven voor de Administratie van de Pensioenen"},
        {"BOZBVGB", "453", "Buitenlandse onderneming zonder Belgische vestiging genoteerd op de beurs"},
        {"BOOGBE", "454", "Buitenlandse ondernemingen met onroerend goed in België,zonder juridische persoonlijkheid"},
        {"VOF_SO", "511", "Vennootschap onder firma met sociaal oogmerk"},
        {"GCW_SO", "512", "Gewone commanditaire vennootschap à finalité sociale"},
        {"NV_SO", "514", "Naamloze vennootschap met sociaal oogmerk"},
        {"ESV_SO", "560", "Economisch samenwerkingsverband met sociaal oogmerk"},
        {"NV_SO2", "614", "Naamloze vennootschap met sociaal oogmerk"},
        {"VORM_SO", "651", "Andere vorm met Sociaal Oogmerk"},
        {"OMHV", "701", "Onrechtmatige handelsvennootschap"},
        {"MS", "702", "Maatschap"},
        {"TH", "703", "Tijdelijke handelsvennootschap"},
        {"SH", "704", "Stille handelsvennootschap"},
        {"VVZRL", "721", "Vennootschap of vereniging zonder rechtspersoonlijkheid"},
        {"TV", "722", "Tijdelijke vereniging"},
        {"KV", "723", "Kostendelende vereniging"},
        {"VAKBOND", "724", "Vakbond"},
        {"DZRL", "790", "Diversen zonder Rechtspersoonlijkheid"},
        {"OUTRSZ", "999", "Ongekende rechtsvorm RSZ"}
    };

    /**
     * Deleted forms, kept apart from records and returned only by getDeletedRecords. A code may
     * occur both here and in records with a different number: BV has "" there and "020" here. A
     * lookup by code over both lists can therefore match one entry in each.
     */
    Object[][] deletedRecords = new Object[][] {
        {"CVOHA_SO2", "606", "Coöperatieve vennootschap met onbeperkte aansprakelijkheid met sociaal oogmerk"},
        {"CVBA_SO2", "608", "Coöperatieve vennootschap met beperkte aansprakelijkheid met sociaal oogmerk"},
        {"BVBA_SO", "515", "Besloten vennootschap met beperkte aansprakelijkheid met sociaal oogmerk"},
        {"CVA_SO", "513", "Commanditaire vennootschap op aandelen met sociaal oogmerk"},
        {"CVOHA_SO", "506", "Coöperatieve vennootschap met onbeperkte aansprakelijkheid met sociaal oogmerk"},
        {"CVBA_SO", "508", "Coöperatieve vennootschap met beperkte aansprakelijkheid met sociaal oogmerk"},
        {"EBVBA_SO", "510", "Eenpersoons BVBA met sociaal oogmerk"},
        {"BV_CVOA", "206", "Burgerlijke Vennootschap onder vorm van CV met onbeperkte aansprakelijkheid"},
        {"BV_CVBA", "208", "Burgerlijke Vennootschap onder vorm van CV met beperkte aansprakelijkheid"},
        {"BV_VOF", "211", "Burgerlijke Vennootschap onder vorm van Vennootschap onder firma"},
        {"BV_GCV", "212", "Burgerlijke Vennootschap onder vorm van Gewone Commanditaire Vennootschap"},
        {"BV_CVA", "213", "Burgerlijke Vennootschap onder vorm van Commanditaire Vennootschap op Aandelen,BV Comm VA"},
        {"BV_NV", "214", "Burgerlijke vennootschap onder vorm van naamloze vennootschap"},
        {"BV_BVBA", "215", "Burgerlijke vennootschap onder vorm van besloten vennootschap met beperkte aansprakelijkheid"},
        {"CV_OR", "116", "Coöperatieve Vennootschap,Publiek recht"},
        {"CVOHA_OR", "106", "Coöperatieve vennootschap met onbeperkte aansprakelijkheid,publiek recht"},
        {"CVOA_CD", "107", "Coöperatieve vennootschap met onbeperkte aansprakelijkheid, bij wijze van deelneming,publiek recht"},
        {"CVBA_OR", "108", "Coöperatieve vennootschap met beperkte aansprakelijkheid,publiek recht"},
        {"CVBA_CDD", "109", "Coöperatieve vennootschap met beperkte aansprakelijkheid, bij wijze van deelneming"},
        {"BVBA", "015", "Besloten vennootschap met beperkte aansprakelijkheid"},
        {"COMM_VA", "013", "Commanditaire vennootschap op aandelen"},
        {"CVOA", "006", "Coöperatieve vennootschap met onbeperkte hoofdelijke aansprakelijkheid "},
        {"CVOHACD", "007", "Coöperatieve vennootschap met onbeperkte hoofdelijke aansprakelijkheid, bij wijze van deelneming "},
        {"CVBA", "008", "Coöperatieve vennootschap met beperkte aansprakelijkheid"},
        {"CVBA_CD", "009", "Coöperatieve vennootschap met beperkte aansprakelijkheid, bij wijze van deelneming"},
        {"EBVBA", "010", "Eenmans Besloten Vennootschap met beperkte aansprakelijkheid"},
        {"OCMW2", "412", "Openbaar centrum voor maatschappelijk welzijn"},
        {"OVZ_OP", "121", "Onderlinge verzekeringsmaatschappij"},
        {"BV_LV", "225", "Burgerlijke Vennootschap onder vorm van Landbouwvennootschap,BV LV"},
        {"BV_ORDEN", "123", "Beroepsverenigingen - Orden"},
        {"BV", "020", "Beroepsvereniging"}
    };

    /**
     * Returns the instance made during class initialization; the shown code never reassigns it, so
     * every call returns the same object.
     */
    public static LegalForm_RefData getInstance() {
        return instance;
    }

    /**
     * Builds a new ArrayList on each call, with one LegalFormCode per row of records in array
     * order. Because the list is new every time, adding to or removing from it leaves the table
     * and later results unchanged.
     */
    public List<LegalFormCode> getRecords() {
        List<LegalFormCode> legalFormCodes = new ArrayList<>();

        // Reads the instance field, so on an instance made with new, this iterates that instance's
        // own array and not the singleton's.
        for (Object[] record : records) {
            // Each row is passed whole as an Object[]; which position holds code, number or name
            // is decided by LegalFormCode, not here.
            legalFormCodes.add(new LegalFormCode(record));
        }

        // Never null; the list is empty only if records has no rows.
        return legalFormCodes;
    }

    /**
     * Works the same way as getRecords but reads deletedRecords, so both lists hold the same
     * element type and can be merged or searched alike.
     */
    public List<LegalFormCode> getDeletedRecords() {
        List<LegalFormCode> legalFormCodes = new ArrayList<>();

        for (Object[] record : deletedRecords) {
            // Rows are passed to LegalFormCode in the same three-column layout as current rows.
            legalFormCodes.add(new LegalFormCode(record));
        }

        // A fresh list on every call, so callers may change it freely.
        return legalFormCodes;
    }
}

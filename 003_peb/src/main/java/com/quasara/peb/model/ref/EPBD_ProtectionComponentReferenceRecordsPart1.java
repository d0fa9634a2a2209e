/*
 * Builds one fixed, in-memory list of solar protection component records from a literal table,
 * where each row gives an id, a manufacturer, a type identifier, a solar reflection factor and a
 * solar transmission factor. The only instance is created eagerly in a static field, so the
 * private constructor runs once, during class initialization, and turns every row into a
 * ProtectionComponentEPBD. Each element gets its manufacturer and identifier as plain properties,
 * and its two factors as attribute values tagged with Source.EPBD. Callers reach the data only
 * through getInstance().getProtectionComponentEPBDs(), and no other setup call is needed first.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste de référence des protections solaires EPBD (première partie).
 */
public class EPBD_ProtectionComponentReferenceRecordsPart1 {

    /**
     * Eagerly built singleton. The JVM runs static initializers once per class loader and makes
     * other threads wait until they finish, so the whole table is converted exactly once before
     * any caller sees the instance. If the constructor threw, for example on a failed cast, class
     * initialization would fail with ExceptionInInitializerError, and later uses of the class
     * would fail with NoClassDefFoundError.
     */
    private static final EPBD_ProtectionComponentReferenceRecordsPart1 instance = new EPBD_ProtectionComponentReferenceRecordsPart1();
    /**
     * Holds one ProtectionComponentEPBD per table row, in the order the rows are written. It is
     * assigned only in the private constructor, and no code here replaces it afterwards.
     */
    private List<ProtectionComponentEPBD> protectionComponentEPBDs;


    /**
     * Entry point for all callers. The first call that touches this class triggers class
     * initialization and therefore the full table conversion. Every later call returns the same
     * already-populated object without rebuilding anything.
     */
    public static EPBD_ProtectionComponentReferenceRecordsPart1 getInstance() {
        // Returns the static field directly. Because that field is set during class
        // initialization, this method can never observe a null or half-built instance from
        // ordinary Java code.
        return instance;
    }
    /**
     * Private, so the static field above is the only place that creates an instance, and the table
     * is converted a single time per class loader.
     */
    private EPBD_ProtectionComponentReferenceRecordsPart1() {
        // The list must exist before the loop below adds to it. Without this assignment the first
        // add would throw NullPointerException and abort class initialization.
        protectionComponentEPBDs = new ArrayList<>();
        // fields ordered as :
        // id, Manufacturer, Type, Reflection factor, Transmission factor
        Object[][] records = new Object[][]{
                // Boflex Records
                {1000L,"Boflex","Boflex_orchestra_0001_O",0.639,0.271}
                ,{1001L,"Boflex","Boflex_orchestra_0003_O",0.160,0.020}
                ,{1002L,"Boflex","Boflex_orchestra_0017_O",0.193,0.027}
                ,{1003L,"Boflex","Boflex_orchestra_0018_O",0.445,0.166}
                ,{1004L,"Boflex","Boflex_orchestra_0020_O",0.382,0.111}
                ,{1005L,"Boflex","Boflex_orchestra_0034_O",0.404,0.118}
                ,{1006L,"Boflex","Boflex_orchestra_0613_O",0.119,0.004}
                ,{1007L,"Boflex","Boflex_orchestra_0681_O",0.426,0.131}
                ,{1008L,"Boflex","Boflex_orchestra_0805_O",0.043,0.000}
                ,{1009L,"Boflex","Boflex_orchestra_0806_O",0.583,0.230}
                ,{1010L,"Boflex","Boflex_orchestra_0853_O",0.067,0.000}
                ,{1011L,"Boflex","Boflex_orchestra_0867_O",0.496,0.191}
                ,{1012L,"Boflex","Boflex_orchestra_3914_O",0.315,0.079}
                ,{1013L,"Boflex","Boflex_orchestra_6020_O",0.558,0.207}
                ,{1014L,"Boflex","Boflex_orchestra_6022_O",0.086,0.002}
                ,{1015L,"Boflex","Boflex_orchestra_6023_O",0.115,0.002}
                ,{1016L,"Boflex","Boflex_orchestra_6025_O",0.205,0.019}
                ,{1017L,"Boflex","Boflex_orchestra_6028_O",0.021,0.000}
                ,{1018L,"Boflex","Boflex_orchestra_6088_O",0.321,0.005}
                ,{1019L,"Boflex","Boflex_orchestra_6171_O",0.552,0.219}
                ,{1020L,"Boflex","Boflex_orchestra_6172_O",0.525,0.205}
                ,{1021L,"Boflex","Boflex_orchestra_6196_O",0.483,0.148}
                ,{1022L,"Boflex","Boflex_orchestra_6228_O",0.544,0.202}
                ,{1023L,"Boflex","Boflex_orchestra_6275_O",0.491,0.187}
                ,{1024L,"Boflex","Boflex_orchestra_6276_O",0.505,0.199}
                ,{1025L,"Boflex","Boflex_orchestra_6292_O",0.551,0.218}
                ,{1026L,"Boflex","Boflex_orchestra_6305_O",0.593,0.241}
                ,{1027L,"Boflex","Boflex_orchestra_6316_O",0.502,0.205}
                ,{1028L,"Boflex","Boflex_orchestra_6318_O",0.447,0.140}
                ,{1029L,"Boflex","Boflex_orchestra_6319_O",0.620,0.236}
                ,{1030L,"Boflex","Boflex_orchestra_6386_O",0.086,0.007}
                ,{1031L,"Boflex","Boflex_orchestra_6387_O",0.056,0.004}
                ,{1032L,"Boflex","Boflex_orchestra_6547_O",0.572,0.229}
                ,{1033L,"Boflex","Boflex_orchestra_6577_O",0.512,0.169}
                ,{1034L,"Boflex","Boflex_orchestra_6610_O",0.560,0.251}
                ,{1035L,"Boflex","Boflex_orchestra_6676_O",0.553,0.216}
                ,{1036L,"Boflex","Boflex_orchestra_6679_O",0.457,0.185}
                ,{1037L,"Boflex","Boflex_orchestra_6685_O",0.547,0.218}
                ,{1038L,"Boflex","Boflex_orchestra_6687_O",0.069,0.002}
                ,{1039L,"Boflex","Boflex_orchestra_6688_O",0.389,0.121}
                ,{1040L,"Boflex","Boflex_orchestra_6689_O",0.466,0.172}
                ,{1041L,"Boflex","Boflex_orchestra_6692_O",0.460,0.148}
                ,{1042L,"Boflex","Boflex_orchestra_6720_O",0.463,0.183}
                ,{1043L,"Boflex","Boflex_orchestra_7100_O",0.198,0.036}
                ,{1044L,"Boflex","Boflex_orchestra_7103_O",0.343,0.098}
                ,{1045L,"Boflex","Boflex_orchestra_7104_O",0.331,0.079}
                ,{1046L,"Boflex","Boflex_orchestra_7107_O",0.586,0.243}
                ,{1047L,"Boflex","Boflex_orchestra_7108_O",0.433,0.159}
                ,{1048L,"Boflex","Boflex_orchestra_7109_O",0.529,0.201}
                ,{1049L,"Boflex","Boflex_orchestra_7110_O",0.508,0.192}
                ,{1050L,"Boflex","Boflex_orchestra_7112_O",0.616,0.264}
                ,{1051L,"Boflex","Boflex_orchestra_7115_O",0.437,0.179}
                ,{1052L,"Boflex","Boflex_orchestra_7124_O",0.478,0.178}
                ,{1053L,"Boflex","Boflex_orchestra_7128_O",0.557,0.224}
                ,{1054L,"Boflex","Boflex_orchestra_7130_O",0.500,0.192}
                ,{1055L,"Boflex","Boflex_orchestra_7131_O",0.623,0.244}
                ,{1056L,"Boflex","Boflex_orchestra_7132_O",0.628,0.253}
                ,{1057L,"Boflex","Boflex_orchestra_7133_O",0.617,0.268}
                ,{1058L,"Boflex","Boflex_orchestra_7172_O",0.215,0.049}
                ,{1059L,"Boflex","Boflex_orchestra_7244_O",0.360,0.102}
                ,{1060L,"Boflex","Boflex_orchestra_7264_O",0.194,0.032}
                ,{1061L,"Boflex","Boflex_orchestra_7297_O",0.233,0.068}
                ,{1062L,"Boflex","Boflex_orchestra_7330_O",0.083,0.008}
                ,{1063L,"Boflex","Boflex_orchestra_7348_O",0.518,0.206}
                ,{1064L,"Boflex","Boflex_orchestra_7351_O",0.494,0.182}
                ,{1065L,"Boflex","Boflex_orchestra_7459_O",0.366,0.133}
                ,{1066L,"Boflex","Boflex_orchestra_7464_O",0.528,0.202}
                ,{1067L,"Boflex","Boflex_orchestra_7465_O",0.468,0.169}
                ,{1068L,"Boflex","Boflex_orchestra_7466_O",0.474,0.181}
                ,{1069L,"Boflex","Boflex_orchestra_7467_O",0.543,0.219}
                ,{1070L,"Boflex","Boflex_orchestra_7472_O",0.456,0.163}
                ,{1071L,"Boflex","Boflex_orchestra_7477_O",0.561,0.222}
                ,{1072L,"Boflex","Boflex_orchestra_7486_O",0.544,0.211}
                ,{1073L,"Boflex","Boflex_orchestra_7548_O",0.487,0.188}
                ,{1074L,"Boflex","Boflex_orchestra_7551_O",0.241,0.028}
                ,{1075L,"Boflex","Boflex_orchestra_7552_O",0.371,0.077}
                ,{1076L,"Boflex","Boflex_orchestra_7553_O",0.257,0.042}
                ,{1077L,"Boflex","Boflex_orchestra_7554_O",0.140,0.007}
                ,{1078L,"Boflex","Boflex_orchestra_7557_O",0.532,0.177}
                ,{1079L,"Boflex","Boflex_orchestra_7558_O",0.146,0.006}
                ,{1080L,"Boflex","Boflex_orchestra_7559_O",0.190,0.009}
                ,{1081L,"Boflex","Boflex_orchestra_7560_O",0.527,0.214}
                ,{1082L,"Boflex","Boflex_orchestra_7632_O",0.635,0.258}
                ,{1083L,"Boflex","Boflex_orchestra_7703_O",0.555,0.231}
                ,{1084L,"Boflex","Boflex_orchestra_7972_O",0.544,0.197}
                ,{1085L,"Boflex","Boflex_orchestra_7990_O",0.569,0.225}
                ,{1086L,"Boflex","Boflex_orchestra_7996_O",0.531,0.209}
                ,{1087L,"Boflex","Boflex_orchestra_8016_O",0.575,0.214}
                ,{1088L,"Boflex","Boflex_orchestra_8200_O",0.176,0.024}
                ,{1089L,"Boflex","Boflex_orchestra_8201_O",0.218,0.031}
                ,{1090L,"Boflex","Boflex_orchestra_8202_O",0.178,0.027}
                ,{1091L,"Boflex","Boflex_orchestra_8203_O",0.142,0.007}
                ,{1092L,"Boflex","Boflex_orchestra_8204_O",0.280,0.056}
                ,{1093L,"Boflex","Boflex_orchestra_8205_O",0.409,0.158}
                ,{1094L,"Boflex","Boflex_orchestra_8206_O",0.290,0.067}
                ,{1095L,"Boflex","Boflex_orchestra_8207_O",0.196,0.020}
                ,{1096L,"Boflex","Boflex_orchestra_8210_O",0.522,0.198}
                ,{1097L,"Boflex","Boflex_orchestra_8211_O",0.494,0.181}
                ,{1098L,"Boflex","Boflex_orchestra_8219_O",0.375,0.123}
                ,{1099L,"Boflex","Boflex_orchestra_8220_O",0.567,0.232}
                ,{1100L,"Boflex","Boflex_orchestra_8222_O",0.493,0.184}
                ,{1101L,"Boflex","Boflex_orchestra_8224_O",0.465,0.167}
                ,{1102L,"Boflex","Boflex_orchestra_8226_O",0.515,0.195}
                ,{1103L,"Boflex","Boflex_orchestra_8227_O",0.527,0.199}
                ,{1104L,"Boflex","Boflex_orchestra_8228_O",0.539,0.210}
                ,{1105L,"Boflex","Boflex_orchestra_8230_O",0.473,0.171}
                ,{1106L,"Boflex","Boflex_orchestra_8231_O",0.449,0.164}
                ,{1107L,"Boflex","Boflex_orchestra_8238_O",0.058,0.001}
                ,{1108L,"Boflex","Boflex_orchestra_8402_O",0.452,0.183}
                ,{1109L,"Boflex","Boflex_orchestra_8552_O",0.469,0.183}
                ,{1110L,"Boflex","Boflex_orchestra_8553_O",0.594,0.249}
                ,{1111L,"Boflex","Boflex_orchestra_8554_O",0.500,0.198}
                ,{1112L,"Boflex","Boflex_orchestra_8555_O",0.427,0.176}
                ,{1113L,"Boflex","Boflex_orchestra_8556_O",0.433,0.176}
                ,{1114L,"Boflex","Boflex_orchestra_8557_O",0.506,0.201}
                ,{1115L,"Boflex","Boflex_orchestra_8600_O",0.376,0.086}
                ,{1116L,"Boflex","Boflex_orchestra_8601_O",0.304,0.066}
                ,{1117L,"Boflex","Boflex_orchestra_8606_O",0.494,0.178}
                ,{1118L,"Boflex","Boflex_orchestra_8609_O",0.478,0.179}
                ,{1119L,"Boflex","Boflex_orchestra_8612_O",0.548,0.217}
                ,{1120L,"Boflex","Boflex_orchestra_8613_O",0.518,0.198}
                ,{1121L,"Boflex","Boflex_orchestra_8614_O",0.464,0.167}
                ,{1122L,"Boflex","Boflex_orchestra_8615_O",0.232,0.067}
                ,{1123L,"Boflex","Boflex_orchestra_8616_O",0.405,0.137}
                ,{1124L,"Boflex","Boflex_orchestra_8620_O",0.424,0.147}
                ,{1125L,"Boflex","Boflex_orchestra_8621_O",0.434,0.155}
                ,{1126L,"Boflex","Boflex_orchestra_8627_O",0.488,0.182}
                ,{1127L,"Boflex","Boflex_orchestra_8629_O",0.448,0.165}
                ,{1128L,"Boflex","Boflex_orchestra_8630_O",0.499,0.179}
                ,{1129L,"Boflex","Boflex_orchestra_8632_O",0.520,0.191}
                ,{1130L,"Boflex","Boflex_orchestra_8776_O",0.309,0.094}
                ,{1131L,"Boflex","Boflex_orchestra_8777_O",0.410,0.147}
                ,{1132L,"Boflex","Boflex_orchestra_8778_O",0.350,0.113}
                ,{1133L,"Boflex","Boflex_orchestra_8779_O",0.272,0.042}
                ,{1134L,"Boflex","Boflex_orchestra_8790_O",0.144,0.013}
                ,{1135L,"Boflex","Boflex_orchestra_8839_O",0.562,0.227}
                ,{1136L,"Boflex","Boflex_orchestra_8900_O",0.423,0.127}
                ,{1137L,"Boflex","Boflex_orchestra_8901_O",0.198,0.024}
                ,{1138L,"Boflex","Boflex_orchestra_8902_O",0.406,0.134}
                ,{1139L,"Boflex","Boflex_orchestra_8903_O",0.548,0.191}
                ,{1140L,"Boflex","Boflex_orchestra_8904_O",0.521,0.140}
                ,{1141L,"Boflex","Boflex_orchestra_8905_O",0.221,0.065}
                ,{1142L,"Boflex","Boflex_orchestra_8906_O",0.518,0.200}
                ,{1143L,"Boflex","Boflex_orchestra_8907_O",0.552,0.207}
                ,{1144L,"Boflex","Boflex_orchestra_8908_O",0.519,0.213}
                ,{1145L,"Boflex","Boflex_orchestra_8909_O",0.350,0.113}
                ,{1146L,"Boflex","Boflex_orchestra_8910_O",0.490,0.189}
                ,{1147L,"Boflex","Boflex_orchestra_8911_O",0.528,0.204}
                ,{1148L,"Boflex","Boflex_orchestra_8912_O",0.329,0.108}
                ,{1149L,"Boflex","Boflex_orchestra_8913_O",0.482,0.189}
                ,{1150L,"Boflex","Boflex_orchestra_8914_O",0.603,0.252}
                ,{1151L,"Boflex","Boflex_orchestra_8915_O",0.553,0.218}
                ,{1152L,"Boflex","Boflex_orchestra_8916_O",0.458,0.159}
                ,{1153L,"Boflex","Boflex_orchestra_8917_O",0.570,0.226}
                ,{1154L,"Boflex","Boflex_orchestra_8918_O",0.553,0.208}
                ,{1155L,"Boflex","Boflex_orchestra_8919_O",0.408,0.174}
                ,{1156L,"Boflex","Boflex_orchestra_8920_O",0.539,0.224}
                ,{1157L,"Boflex","Boflex_orchestra_8921_O",0.494,0.189}
                ,{1158L,"Boflex","Boflex_orchestra_8922_O",0.451,0.178}
                ,{1159L,"Boflex","Boflex_orchestra_8923_O",0.531,0.207}
                ,{1160L,"Boflex","Boflex_orchestra_8924_O",0.595,0.250}
                ,{1161L,"Boflex","Boflex_orchestra_8925_O",0.541,0.236}
                ,{1162L,"Boflex","Boflex_orchestra_8926_O",0.504,0.197}
                ,{1163L,"Boflex","Boflex_orchestra_8927_O",0.339,0.111}
                ,{1164L,"Boflex","Boflex_orchestra_8928_O",0.524,0.200}
                ,{1165L,"Boflex","Boflex_orchestra_8929_O",0.309,0.082}
                ,{1166L,"Boflex","Boflex_orchestra_8930_O",0.313,0.094}
                ,{1167L,"Boflex","Boflex_orchestra_8931_O",0.463,0.164}
                ,{1168L,"Boflex","Boflex_orchestra_8932_O",0.429,0.140}
                ,{1169L,"Boflex","Boflex_orchestra_8933_O",0.381,0.128}
                ,{1170L,"Boflex","Boflex_orchestra_8934_O",0.401,0.138}
                ,{1171L,"Boflex","Boflex_orchestra_8935_O",0.502,0.185}
                ,{1172L,"Boflex","Boflex_orchestra_8936_O",0.494,0.183}
                ,{1173L,"Boflex","Boflex_orchestra_8937_O",0.499,0.170}
                ,{1174L,"Boflex","Boflex_orchestra_8938_O",0.472,0.156}
                ,{1175L,"Boflex","Boflex_orchestra_8939_O",0.292,0.097}
                ,{1176L,"Boflex","Boflex_orchestra_8940_O",0.338,0.125}
                ,{1177L,"Boflex","Boflex_orchestra_8941_O",0.326,0.102}
                ,{1178L,"Boflex","Boflex_orchestra_8942_O",0.537,0.209}
                ,{1179L,"Boflex","Boflex_orchestra_8943_O",0.474,0.172}
                ,{1180L,"Boflex","Boflex_orchestra_8944_O",0.431,0.148}
                ,{1181L,"Boflex","Boflex_orchestra_8945_O",0.441,0.159}
                ,{1182L,"Boflex","Boflex_orchestra_8946_O",0.439,0.162}
                ,{1183L,"Boflex","Boflex_orchestra_8947_O",0.496,0.174}
                ,{1184L,"Boflex","Boflex_orchestra_8948_O",0.393,0.123}
                ,{1185L,"Boflex","Boflex_orchestra_8949_O",0.514,0.182}
                ,{1186L,"Boflex","Boflex_orchestra_8950_O",0.411,0.129}
                ,{1187L,"Boflex","Boflex_orchestra_8951_O",0.446,0.154}
                ,{1188L,"Boflex","Boflex_orchestra_8952_O",0.451,0.154}
                ,{1189L,"Boflex","Boflex_orchestra_8953_O",0.457,0.157}
                ,{1190L,"Boflex","Boflex_orchestra_8954_O",0.514,0.201}
                ,{1191L,"Boflex","Boflex_orchestra_8955_O",0.513,0.187}
                ,{1192L,"Boflex","Boflex_Soltis 92_92-2001_O",0.620,0.159}
                ,{1193L,"Boflex","Boflex_Soltis 92_92-2002_O",0.530,0.110}
                ,{1194L,"Boflex","Boflex_Soltis 92_92-2003_O",0.460,0.134}
                ,{1195L,"Boflex","Boflex_Soltis 92_92-2004_O",0.540,0.110}
                ,{1196L,"Boflex","Boflex_Soltis 92_92-2005_O",0.570,0.120}
                ,{1197L,"Boflex","Boflex_Soltis 92_92-2006_O",0.700,0.140}
                ,{1198L,"Boflex","Boflex_Soltis 92_92-2007_O",0.580,0.130}
                ,{1199L,"Boflex","Boflex_Soltis 92_92-2008_O",0.610,0.110}
                ,{1200L,"Boflex","Boflex_Soltis 92_92-2009_O",0.480,0.090}
                ,{1201L,"Boflex","Boflex_Soltis 92_92-2010_O",0.570,0.100}
                ,{1202L,"Boflex","Boflex_Soltis 92_92-2011_O",0.420,0.070}
                ,{1203L,"Boflex","Boflex_Soltis 92_92-2012_O",0.500,0.120}
                ,{1204L,"Boflex","Boflex_Soltis 92_92-2013_O",0.620,0.200}
                ,{1205L,"Boflex","Boflex_Soltis 92_92-2014_O",0.550,0.140}
                ,{1206L,"Boflex","Boflex_Soltis 92_92-2015_O",0.440,0.110}
                ,{1207L,"Boflex","Boflex_Soltis 92_92-2016_O",0.480,0.110}
                ,{1208L,"Boflex","Boflex_Soltis 92_92-2017_O",0.540,0.130}
                ,{1209L,"Boflex","Boflex_Soltis 92_92-2018_O",0.320,0.050}
                ,{1210L,"Boflex","Boflex_Soltis 92_92-2019_O",0.360,0.060}
                ,{1211L,"Boflex","Boflex_Soltis 92_92-2020_O",0.250,0.050}
                ,{1212L,"Boflex","Boflex_Soltis 92_92-2021_O",0.640,0.090}
                ,{1213L,"Boflex","Boflex_Soltis 92_92-2022_O",0.330,0.080}
                ,{1214L,"Boflex","Boflex_Soltis 92_92-2023_O",0.370,0.050}
                ,{1215L,"Boflex","Boflex_Soltis 92_92-2024_O",0.610,0.190}
                ,{1216L,"Boflex","Boflex_Soltis 92_92-2025_O",0.510,0.150}
                ,{1217L,"Boflex","Boflex_Soltis 92_92-2026_O",0.530,0.160}
                ,{1218L,"Boflex","Boflex_Soltis 92_92-2027_O",0.510,0.140}
                ,{1219L,"Boflex","Boflex_Soltis 92_92-2028_O",0.420,0.130}
                ,{1220L,"Boflex","Boflex_Soltis 92_92-2029_O",0.420,0.100}
                ,{1221L,"Boflex","Boflex_Soltis 92_92-2030_O",0.260,0.070}
                ,{1222L,"Boflex","Boflex_Soltis 92_92-2031_O",0.310,0.100}
                ,{1223L,"Boflex","Boflex_Soltis 92_92-2032_O",0.350,0.090}
                ,{1224L,"Boflex","Boflex_Soltis 92_92-2033_O",0.300,0.060}
                ,{1225L,"Boflex","Boflex_Soltis 92_92-2034_O",0.250,0.070}
                ,{1226L,"Boflex","Boflex_Soltis 92_92-2035_O",0.220,0.050}
                ,{1227L,"Boflex","Boflex_Soltis 92_92-2036_O",0.410,0.100}
                ,{1228L,"Boflex","Boflex_Soltis 92_92-2037_O",0.450,0.110}
                ,{1229L,"Boflex","Boflex_Soltis 92_92-2038_O",0.170,0.050}
                ,{1230L,"Boflex","Boflex_Soltis 92_92-2039_O",0.070,0.030}
                ,{1231L,"Boflex","Boflex_Soltis 92_92-2040_O",0.130,0.030}
                ,{1232L,"Boflex","Boflex_Soltis 92_92-2041_O",0.100,0.040}
                ,{1233L,"Boflex","Boflex_Soltis 92_92-2042_O",0.380,0.110}
                ,{1234L,"Boflex","Boflex_Soltis 92_92-2043_O",0.100,0.050}
                ,{1235L,"Boflex","Boflex_Soltis 92_92-2044_O",0.670,0.210}
                ,{1236L,"Boflex","Boflex_Soltis 92_92-2045_O",0.250,0.040}
                ,{1237L,"Boflex","Boflex_Soltis 92_A 92-2046_O",0.480,0.091}
                ,{1238L,"Boflex","Boflex_Soltis 92_B 92-2046_O",0.630,0.091}
                ,{1239L,"Boflex","Boflex_Soltis 92_A 92-2051_O",0.400,0.080}
                ,{1240L,"Boflex","Boflex_Soltis 92_B 92-2051_O",0.550,0.080}
                ,{1241L,"Boflex","Boflex_Soltis 86_86-2001_O",0.530,0.270}
                ,{1242L,"Boflex","Boflex_Soltis 86_86-2002_O",0.450,0.240}
                ,{1243L,"Boflex","Boflex_Soltis 86_86-1003_O",0.420,0.220}
                ,{1244L,"Boflex","Boflex_Soltis 86_86-1012_O",0.410,0.240}
                ,{1245L,"Boflex","Boflex_Soltis 86_86-1015_O",0.350,0.250}
                ,{1246L,"Boflex","Boflex_Soltis 86_86-1022_O",0.270,0.200}
                ,{1247L,"Boflex","Boflex_Soltis 86_86-1024_O",0.460,0.292}
                ,{1248L,"Boflex","Boflex_Soltis 86_86-1027_O",0.370,0.286}
                ,{1249L,"Boflex","Boflex_Soltis 86_86-1030_O",0.190,0.230}
                ,{1250L,"Boflex","Boflex_Soltis 86_86-1035_O",0.180,0.190}
                ,{1251L,"Boflex","Boflex_Soltis 86_86-1040_O",0.110,0.160}
                ,{1252L,"Boflex","Boflex_Soltis 86_86-1042_O",0.300,0.240}
                ,{1253L,"Boflex","Boflex_Soltis 86_86-2043_O",0.090,0.140}
                ,{1254L,"Boflex","Boflex_Soltis 86_86-2044_O",0.560,0.300}
                ,{1255L,"Boflex","Boflex_Soltis 86_86-2045_O",0.190,0.160}
                ,{1256L,"Boflex","Boflex_Soltis 86_A 86-2046_O",0.370,0.190}
                ,{1257L,"Boflex","Boflex_Soltis 86_B 86-2046_O",0.540,0.190}
                ,{1258L,"Boflex","Boflex_Soltis 86_86-2047_O",0.080,0.140}
                ,{1259L,"Boflex","Boflex_SatinÃ© 5500_A0202_O",0.573,0.252}
                ,{1260L,"Boflex","Boflex_SatinÃ© 5500_B0202_O",0.592,0.252}
                ,{1261L,"Boflex","Boflex_SatinÃ© 5500_2020_O",0.476,0.210}
                ,{1262L,"Boflex","Boflex_SatinÃ© 5500_A 0205_O",0.563,0.179}
                ,{1263L,"Boflex","Boflex_SatinÃ© 5500_B 0205_O",0.582,0.179}
                ,{1264L,"Boflex","Boflex_SatinÃ© 5500_A 0207_O",0.446,0.160}
                ,{1265L,"Boflex","Boflex_SatinÃ© 5500_B 0207_O",0.517,0.160}
                ,{1266L,"Boflex","Boflex_SatinÃ© 5500_A 1002_O",0.475,0.120}
                ,{1267L,"Boflex","Boflex_SatinÃ© 5500_B 1002_O",0.444,0.120}
                ,{1268L,"Boflex","Boflex_SatinÃ© 5500_A 0102_O",0.348,0.100}
                ,{1269L,"Boflex","Boflex_SatinÃ© 5500_B 0102_O",0.257,0.100}
                ,{1270L,"Boflex","Boflex_SatinÃ© 5500_1010_O",0.386,0.090}
                ,{1271L,"Boflex","Boflex_SatinÃ© 5500_A 0750_O",0.356,0.090}
                ,{1272L,"Boflex","Boflex_SatinÃ© 5500_B 0750_O",0.368,0.090}
                ,{1273L,"Boflex","Boflex_SatinÃ© 5500_0707_O",0.398,0.090}
                ,{1274L,"Boflex","Boflex_SatinÃ© 5500_A 0105_O",0.289,0.070}
                ,{1275L,"Boflex","Boflex_SatinÃ© 5500_B0105_O",0.222,0.070}
                ,{1276L,"Boflex","Boflex_SatinÃ© 5500_A 0108_O",0.293,0.060}
                ,{1277L,"Boflex","Boflex_SatinÃ© 5500_B 0108_O",0.233,0.060}
                ,{1278L,"Boflex","Boflex_SatinÃ© 5500_A 0703_O",0.379,0.080}
                ,{1279L,"Boflex","Boflex_SatinÃ© 5500_B 0703_O",0.380,0.080}
                ,{1280L,"Boflex","Boflex_SatinÃ© 5500_A 0740_O",0.301,0.090}
                ,{1281L,"Boflex","Boflex_SatinÃ© 5500_B 0740_O",0.327,0.090}
                ,{1282L,"Boflex","Boflex_SatinÃ© 5500_A 0109_O",0.269,0.060}
                ,{1283L,"Boflex","Boflex_SatinÃ© 5500_B0109_O",0.214,0.060}
                ,{1284L,"Boflex","Boflex_SatinÃ© 5500_A 0103_O",0.266,0.050}
                ,{1285L,"Boflex","Boflex_SatinÃ© 5500_B 0103_O",0.211,0.050}
                ,{1286L,"Boflex","Boflex_SatinÃ© 5500_A 0150_O",0.235,0.050}
                ,{1287L,"Boflex","Boflex_SatinÃ© 5500_B 0150_O",0.190,0.050}
                ,{1288L,"Boflex","Boflex_SatinÃ© 5500_A 0110_O",0.216,0.050}
                ,{1289L,"Boflex","Boflex_SatinÃ© 5500_B 0110_O",0.203,0.050}
                ,{1290L,"Boflex","Boflex_SatinÃ© 5500_0101_O",0.160,0.050}
                ,{1291L,"Boflex","Boflex_NattÃ© 4503_0202_O",0.692,0.176}
                ,{1292L,"Boflex","Boflex_NattÃ© 4503_0205_O",0.608,0.184}
                ,{1293L,"Boflex","Boflex_NattÃ© 4503_0220_O",0.622,0.162}
                ,{1294L,"Boflex","Boflex_NattÃ© 4503_0207_O",0.530,0.130}
                ,{1295L,"Boflex","Boflex_NattÃ© 4503_0720_O",0.440,0.130}
                ,{1296L,"Boflex","Boflex_NattÃ© 4503_1002_O",0.520,0.130}
                ,{1297L,"Boflex","Boflex_NattÃ© 4503_1010_O",0.410,0.110}
                ,{1298L,"Boflex","Boflex_NattÃ© 4503_0707_O",0.380,0.110}
                ,{1299L,"Boflex","Boflex_NattÃ© 4503_0201_O",0.440,0.090}
                ,{1300L,"Boflex","Boflex_NattÃ© 4503_0701_O",0.290,0.080}
                ,{1301L,"Boflex","Boflex_NattÃ© 4503_0108_O",0.310,0.070}
                ,{1302L,"Boflex","Boflex_NattÃ© 4503_0109_O",0.280,0.080}
                ,{1303L,"Boflex","Boflex_NattÃ© 4503_0103_O",0.290,0.070}
                ,{1304L,"Boflex","Boflex_NattÃ© 4503_0150_O",0.260,0.080}
                ,{1305L,"Boflex","Boflex_NattÃ© 4503_0110_O",0.290,0.070}
                ,{1306L,"Boflex","Boflex_NattÃ© 4503_0101_O",0.210,0.050}
                ,{1307L,"Boflex","Boflex_NattÃ© 4503_3030_O",0.070,0.030}
                ,{1308L,"Boflex","Boflex_Serge 2165_101101_O",0.669,0.189}
                ,{1309L,"Boflex","Boflex_Serge 2165_A 108101_O",0.272,0.044}
                ,{1310L,"Boflex","Boflex_Serge 2165_B 108101_O",0.389,0.044}
                ,{1311L,"Boflex","Boflex_Serge 2165_A 108103_O",0.213,0.056}
                ,{1312L,"Boflex","Boflex_Serge 2165_B 108103_O",0.284,0.056}
                ,{1313L,"Boflex","Boflex_Serge 2165_A 108105_O",0.228,0.045}
                ,{1314L,"Boflex","Boflex_Serge 2165_B 108105_O",0.292,0.045}
                ,{1315L,"Boflex","Boflex_Serge 2165_108108_O",0.142,0.051}
                ,{1316L,"Boflex","Boflex_Serge 2165_A 108111_O",0.168,0.036}
                ,{1317L,"Boflex","Boflex_Serge 2165_B 108111_O",0.189,0.036}
                ,{1318L,"Boflex","Boflex_Serge 2165_A 108112_O",0.216,0.044}
                ,{1319L,"Boflex","Boflex_Serge 2165_B 108112_O",0.272,0.044}
                ,{1320L,"Boflex","Boflex_Serge 2165_A 108118_O",0.127,0.037}
                ,{1321L,"Boflex","Boflex_Serge 2165_B 108118_O",0.096,0.037}
                ,{1322L,"Boflex","Boflex_Serge 2165_A 108126_O",0.222,0.050}
                ,{1323L,"Boflex","Boflex_Serge 2165_B 108126_O",0.289,0.050}
                ,{1324L,"Boflex","Boflex_Serge 2165_A 108138_O",0.178,0.042}
                ,{1325L,"Boflex","Boflex_Serge 2165_B 108138_O",0.195,0.042}
                ,{1326L,"Boflex","Boflex_Serge 2165_A 108155_O",0.214,0.087}
                ,{1327L,"Boflex","Boflex_Serge 2165_B 108155_O",0.258,0.087}
                ,{1328L,"Boflex","Boflex_Serge 2165_A 108166_O",0.161,0.054}
                ,{1329L,"Boflex","Boflex_Serge 2165_B 108166_O",0.167,0.054}
                ,{1330L,"Boflex","Boflex_Serge 2165_A 108167_O",0.188,0.048}
                ,{1331L,"Boflex","Boflex_Serge 2165_B 108167_O",0.229,0.048}
                ,{1332L,"Boflex","Boflex_Serge 2165_A 112101_O",0.448,0.122}
                ,{1333L,"Boflex","Boflex_Serge 2165_B 112101_O",0.506,0.122}
                ,{1334L,"Boflex","Boflex_Serge 2165_112112_O",0.383,0.082}
                ,{1335L,"Boflex","Boflex_Serge 2165_A 112113_O",0.285,0.042}
                ,{1336L,"Boflex","Boflex_Serge 2165_B 112113_O",0.203,0.042}
                ,{1337L,"Boflex","Boflex_Serge 2165_A 112156_O",0.324,0.091}
                ,{1338L,"Boflex","Boflex_Serge 2165_B 112156_O",0.296,0.091}
                ,{1339L,"Boflex","Boflex_Serge 2165_A 112169_O",0.412,0.137}
                ,{1340L,"Boflex","Boflex_Serge 2165_B 112169_O",0.441,0.137}
                ,{1341L,"Boflex","Boflex_Serge 2165_113113_O",0.091,0.078}
                ,{1342L,"Boflex","Boflex_Serge 2165_A 116101_O",0.568,0.152}
                ,{1343L,"Boflex","Boflex_Serge 2165_B 116101_O",0.589,0.152}
                ,{1344L,"Boflex","Boflex_Serge 2165_A 116103_O",0.516,0.195}
                ,{1345L,"Boflex","Boflex_Serge 2165_B 116103_O",0.506,0.195}
                ,{1346L,"Boflex","Boflex_Serge 2165_A 116111_O",0.420,0.137}
                ,{1347L,"Boflex","Boflex_Serge 2165_B 116111_O",0.353,0.137}
                ,{1348L,"Boflex","Boflex_Serge 2165_116116_O",0.532,0.134}
                ,{1349L,"Boflex","Boflex_Serge 2165_A 116119_O",0.354,0.090}
                ,{1350L,"Boflex","Boflex_Serge 2165_B 116119_O",0.251,0.090}
                ,{1351L,"Boflex","Boflex_Serge 2165_A 116122_O",0.335,0.080}
                ,{1352L,"Boflex","Boflex_Serge 2165_B116122_O",0.213,0.080}
                ,{1353L,"Boflex","Boflex_Serge 2165_A 117101_O",0.469,0.072}
                ,{1354L,"Boflex","Boflex_Serge 2165_B 117101_O",0.535,0.072}
                ,{1355L,"Boflex","Boflex_Serge 2165_A 117116_O",0.430,0.072}
                ,{1356L,"Boflex","Boflex_Serge 2165_B 117116_O",0.467,0.072}
                ,{1357L,"Boflex","Boflex_Serge 2165_117117_O",0.397,0.077}
                ,{1358L,"Boflex","Boflex_Serge 2165_118118_O",0.052,0.026}
                ,{1359L,"Boflex","Boflex_Serge 2165_A 118154_O",0.147,0.065}
                ,{1360L,"Boflex","Boflex_Serge 2165_B 118154_O",0.239,0.065}
                // Basket
                ,{1361L,"Boflex","Boflex_Basket 2120_108108_O",0.165,0.061}
                ,{1362L,"Boflex","Boflex_Basket 2120_108114_O",0.138,0.055}
                ,{1363L,"Boflex","Boflex_Basket 2120_108120_O",0.197,0.075}
                ,{1364L,"Boflex","Boflex_Basket 2120_108150_O",0.297,0.077}
                ,{1365L,"Boflex","Boflex_Basket 2120_118108_O",0.092,0.044}
                ,{1366L,"Boflex","Boflex_Basket 2120_118117_O",0.149,0.045}
                ,{1367L,"Boflex","Boflex_Basket 2120_118118_O",0.047,0.042}
                ,{1368L,"Boflex","Boflex_Basket 2120_118126_O",0.168,0.049}
                ,{1369L,"Boflex","Boflex_Basket 2120_127127_O",0.654,0.176}
                ,{1370L,"Boflex","Boflex_Basket 2120_127139_O",0.418,0.124}
                ,{1371L,"Boflex","Boflex_Basket 2120_150116_O",0.616,0.160}
                ,{1372L,"Boflex","Boflex_Basket 2120_150117_O",0.544,0.133}
                ,{1373L,"Boflex","Boflex_Basket 2120_150150_O",0.678,0.195}
                // Natté
                ,{1374L,"Boflex","Boflex_NattÃ© 2165_101101_O",0.631,0.240}
                ,{1375L,"Boflex","Boflex_NattÃ© 2165_101112_O",0.483,0.184}
                ,{1376L,"Boflex","Boflex_NattÃ© 2165_10116_O",0.540,0.190}
                ,{1377L,"Boflex","Boflex_NattÃ© 2165_10117_O",0.495,0.160}
                ,{1378L,"Boflex","Boflex_NattÃ© 2165_108101_O",0.354,0.136}
                ,{1379L,"Boflex","Boflex_NattÃ© 2165_108108_O",0.159,0.105}
                ,{1380L,"Boflex","Boflex_NattÃ© 2165_1081188_O",0.093,0.101}
                // Rayscreen 4.1
                ,{1381L,"Boflex","Boflex_Rayscreen 4.1_SCN003_O",0.440,0.120}
                ,{1382L,"Boflex","Boflex_Rayscreen 4.1_SCN008_O",0.550,0.140}
                ,{1383L,"Boflex","Boflex_Rayscreen 4.1_SCN009_O",0.370,0.100}
                ,{1384L,"Boflex","Boflex_Rayscreen 4.1_SCN091_O",0.630,0.240}
                ,{1385L,"Boflex","Boflex_Rayscreen 4.1_SCN201_O",0.510,0.160}
                ,{1386L,"Boflex","Boflex_Rayscreen 4.1_SCN202_O",0.440,0.120}
                ,{1387L,"Boflex","Boflex_Rayscreen 4.1_SCN301_O",0.320,0.090}
                ,{1388L,"Boflex","Boflex_Rayscreen 4.1_SCN302_O",0.240,0.080}
                ,{1389L,"Boflex","Boflex_Rayscreen 4.1_SCN401_O",0.060,0.050}
                ,{1390L,"Boflex","Boflex_Rayscreen 4.1_SCN901_O",0.050,0.050}
                ,{1391L,"Boflex","Boflex_Rayscreen 4.1_SCN902_O",0.060,0.050}
                ,{1392L,"Boflex","Boflex_Rayscreen 4.1_SCN903_O",0.160,0.060}
                ,{1393L,"Boflex","Boflex_Rayscreen 4.1_SCRR10_O",0.660,0.190}
                ,{1394L,"Boflex","Boflex_Rayscreen 4.1_SCRR12_O",0.580,0.150}
                ,{1395L,"Boflex","Boflex_Rayscreen 4.1_SCRR13_O",0.500,0.130}
                ,{1396L,"Boflex","Boflex_Rayscreen 4.1_SCRR82_O",0.200,0.040}
                ,{1397L,"Boflex","Boflex_Rayscreen 4.1_SCRR84_O",0.120,0.030}
                ,{1398L,"Boflex","Boflex_Rayscreen 4.1_SCRR94_O",0.090,0.050}
                // E-screen
                ,{1399L,"Boflex","Boflex_E-Screen 7505_0202_O",0.670,0.220}
                ,{1400L,"Boflex","Boflex_E-Screen 7505_0220_O",0.620,0.180}
                ,{1401L,"Boflex","Boflex_E-Screen 7505_0207_O",0.520,0.170}
                ,{1402L,"Boflex","Boflex_E-Screen 7505_2020_O",0.510,0.230}
                ,{1403L,"Boflex","Boflex_E-Screen 7505_2022_O",0.540,0.200}
                ,{1404L,"Boflex","Boflex_E-Screen 7505_0720_O",0.450,0.170}
                ,{1405L,"Boflex","Boflex_E-Screen 7505_0707_O",0.380,0.180}
                ,{1406L,"Boflex","Boflex_E-Screen 7505_3001_O",0.110,0.090}
                ,{1407L,"Boflex","Boflex_E-Screen 7505_3006_O",0.060,0.080}
                ,{1408L,"Boflex","Boflex_E-Screen 7505_3030_O",0.056,0.064}
                ,{1409L,"Boflex","Boflex_E-Screen 7510_0202_O",0.628,0.268}
                ,{1410L,"Boflex","Boflex_E-Screen 7510_0707_O",0.357,0.221}
                ,{1411L,"Boflex","Boflex_E-Screen 7510_A3030_O",0.052,0.139}
                ,{1412L,"Boflex","Boflex_E-Screen 7510_B3030_O",0.052,0.131}
                // T-Screen
                ,{1413L,"Boflex","Boflex_T-Screen 9605_0202_I",0.610,0.270}
                ,{1414L,"Boflex","Boflex_T-Screen 9605_A 0220_I",0.570,0.220}
                ,{1415L,"Boflex","Boflex_T-Screen 9605_B 0220_I",0.610,0.220}
                ,{1416L,"Boflex","Boflex_T-Screen 9605_A 0222_I",0.520,0.220}
                ,{1417L,"Boflex","Boflex_T-Screen 9605_B 0222_I",0.570,0.220}
                ,{1418L,"Boflex","Boflex_T-Screen 9605_A M83_I",0.510,0.210}
                ,{1419L,"Boflex","Boflex_T-Screen 9605_B M83_I",0.560,0.210}
                ,{1420L,"Boflex","Boflex_T-Screen 9605_A 0702_I",0.430,0.200}
                ,{1421L,"Boflex","Boflex_T-Screen 9605_B 0702_I",0.500,0.200}
                ,{1422L,"Boflex","Boflex_T-Screen 9605_A M80_I",0.470,0.190}
                ,{1423L,"Boflex","Boflex_T-Screen 9605_B M80_I",0.500,0.190}
                ,{1424L,"Boflex","Boflex_T-Screen 9605_A 0721_I",0.410,0.170}
                ,{1425L,"Boflex","Boflex_T-Screen 9605_B 0721_I",0.440,0.170}
                ,{1426L,"Boflex","Boflex_T-Screen 9605_A M81_I",0.330,0.200}
                ,{1427L,"Boflex","Boflex_T-Screen 9605_B M81_I",0.400,0.200}
                ,{1428L,"Boflex","Boflex_T-Screen 9605_A M79_I",0.220,0.120}
                ,{1429L,"Boflex","Boflex_T-Screen 9605_B M79_I",0.230,0.120}
                ,{1430L,"Boflex","Boflex_T-Screen 9605_A M82_I",0.160,0.100}
                ,{1431L,"Boflex","Boflex_T-Screen 9605_B M82_I",0.250,0.100}
                ,{1432L,"Boflex","Boflex_T-Screen 9605_A M85_I",0.120,0.100}
                ,{1433L,"Boflex","Boflex_T-Screen 9605_B M85_I",0.240,0.100}
                ,{1434L,"Boflex","Boflex_T-Screen 9605_A 3001_I",0.080,0.080}
                ,{1435L,"Boflex","Boflex_T-Screen 9605_B 3001_I",0.130,0.080}
                ,{1436L,"Boflex","Boflex_T-Screen 9603_0202_I",0.640,0.240}
                ,{1437L,"Boflex","Boflex_T-Screen 9603_A 0702_I",0.410,0.240}
                ,{1438L,"Boflex","Boflex_T-Screen 9603_B 0702_I",0.470,0.240}
                ,{1439L,"Boflex","Boflex_T-Screen 9603_A M85_I",0.120,0.080}
                ,{1440L,"Boflex","Boflex_T-Screen 9603_B M85_I",0.240,0.080}
                ,{1441L,"Boflex","Boflex_T-Screen 9603_A 3001_I",0.070,0.050}
                ,{1442L,"Boflex","Boflex_T-Screen 9603_B 3001_I",0.110,0.050}
                ,{1443L,"Boflex","Boflex_T-Screen 9601_0202_I",0.670,0.210}
                ,{1444L,"Boflex","Boflex_T-Screen 9601_A 0220_I",0.600,0.200}
                ,{1445L,"Boflex","Boflex_T-Screen 9601_B 0220_I",0.640,0.200}
                ,{1446L,"Boflex","Boflex_T-Screen 9601_A 0702_I",0.430,0.180}
                ,{1447L,"Boflex","Boflex_T-Screen 9601_B 0702_I",0.490,0.180}
                ,{1448L,"Boflex","Boflex_T-Screen 9601_A M114_I",0.370,0.180}
                ,{1449L,"Boflex","Boflex_T-Screen 9601_B M114_I",0.390,0.180}
                ,{1450L,"Boflex","Boflex_T-Screen 9601_A M118_I",0.300,0.090}
                ,{1451L,"Boflex","Boflex_T-Screen 9601_B M118_I",0.500,0.090}
                ,{1452L,"Boflex","Boflex_T-Screen 9601_A M115_I",0.260,0.130}
                ,{1453L,"Boflex","Boflex_T-Screen 9601_B M115_I",0.310,0.130}
                ,{1454L,"Boflex","Boflex_T-Screen 9601_A M85_I",0.090,0.040}
                ,{1455L,"Boflex","Boflex_T-Screen 9601_B M85_I",0.190,0.040}
                ,{1456L,"Boflex","Boflex_T-Screen 9601_A 3001_I",0.070,0.040}
                ,{1457L,"Boflex","Boflex_T-Screen 9601_B 3001_I",0.110,0.040}
                ,{1458L,"Boflex","Boflex_T-Screen 9601_3030_I",0.050,0.040}
                // M-screen
                ,{1459L,"Boflex","Boflex_M-Screen 8503_0202_I",0.680,0.200}
                ,{1460L,"Boflex","Boflex_M-Screen 8503_0707_I",0.370,0.150}
                ,{1461L,"Boflex","Boflex_M-Screen 8503_3030_I",0.050,0.040}
                ,{1462L,"Boflex","Boflex_M-Screen 8505_0202_I",0.680,0.210}
                ,{1463L,"Boflex","Boflex_M-Screen 8505_0220_I",0.610,0.200}
                ,{1464L,"Boflex","Boflex_M-Screen 8505_0205_I",0.570,0.240}
                ,{1465L,"Boflex","Boflex_M-Screen 8505_2020_I",0.530,0.210}
                ,{1466L,"Boflex","Boflex_M-Screen 8505_0207_I",0.540,0.170}
                ,{1467L,"Boflex","Boflex_M-Screen 8505_0210_I",0.530,0.160}
                ,{1468L,"Boflex","Boflex_M-Screen 8505_2022_I",0.530,0.210}
                ,{1469L,"Boflex","Boflex_M-Screen 8505_0705_I",0.400,0.200}
                ,{1470L,"Boflex","Boflex_M-Screen 8505_0720_I",0.440,0.170}
                ,{1471L,"Boflex","Boflex_M-Screen 8505_0201_I",0.450,0.130}
                ,{1472L,"Boflex","Boflex_M-Screen 8505_0781_I",0.390,0.180}
                ,{1473L,"Boflex","Boflex_M-Screen 8505_0709_I",0.360,0.200}
                ,{1474L,"Boflex","Boflex_M-Screen 8505_0707_I",0.350,0.170}
                ,{1475L,"Boflex","Boflex_M-Screen 8505_0703_I",0.370,0.170}
                ,{1476L,"Boflex","Boflex_M-Screen 8505_0701_I",0.300,0.110}
                ,{1477L,"Boflex","Boflex_M-Screen 8505_2041_I",0.290,0.110}
                ,{1478L,"Boflex","Boflex_M-Screen 8505_0141_I",0.130,0.050}
                ,{1479L,"Boflex","Boflex_M-Screen 8505_0151_I",0.130,0.060}
                ,{1480L,"Boflex","Boflex_M-Screen 8505_3001_I",0.100,0.060}
                ,{1481L,"Boflex","Boflex_M-Screen 8505_3006_I",0.060,0.050}
                ,{1482L,"Boflex","Boflex_M-Screen 8505_3030_I",0.050,0.060}
                // S2I-3
                ,{1483L,"Boflex","Boflex_S2I 3%_S076Charcoal_I",0.126,0.059}
                ,{1484L,"Boflex","Boflex_S2I 3%_S076White_I",0.453,0.059}
                ,{1485L,"Boflex","Boflex_S2I 3%_S077bronze_I",0.157,0.062}
                ,{1486L,"Boflex","Boflex_S2I 3%_S077white_I",0.466,0.062}
                ,{1487L,"Boflex","Boflex_S2I 3%_S065grey_I",0.281,0.113}
                ,{1488L,"Boflex","Boflex_S2I 3%_S065white_I",0.517,0.113}
                ,{1489L,"Boflex","Boflex_S2I 3%_S008_I",0.500,0.090}
                ,{1490L,"Boflex","Boflex_S2I 3%_S094_I",0.560,0.110}
                ,{1491L,"Boflex","Boflex_S2I 3%_S064_I",0.610,0.140}
                ,{1492L,"Boflex","Boflex_S2I 3%_S009_I",0.640,0.180}
                // S2I-5
                ,{1493L,"Boflex","Boflex_S2I 5%_S076_I",0.480,0.060}
                ,{1494L,"Boflex","Boflex_S2I 5%_S077_I",0.500,0.070}
                ,{1495L,"Boflex","Boflex_S2I 5%_S065_I",0.510,0.080}
                ,{1496L,"Boflex","Boflex_S2I 5%_S008_I",0.610,0.110}
                ,{1497L,"Boflex","Boflex_S2I 5%_S094_I",0.620,0.130}
                ,{1498L,"Boflex","Boflex_S2I 5%_S064_I",0.620,0.140}
                ,{1499L,"Boflex","Boflex_S2I 5%_S009_I",0.630,0.200}
                // S2I-10
                ,{1500L,"Boflex","Boflex_S2I 10%_S076_I",0.420,0.130}
                ,{1501L,"Boflex","Boflex_S2I 10%_S077_I",0.460,0.140}
                ,{1502L,"Boflex","Boflex_S2I 10%_S065_I",0.480,0.140}
                ,{1503L,"Boflex","Boflex_S2I 10%_S008_I",0.580,0.200}
                ,{1504L,"Boflex","Boflex_S2I 10%_S094_I",0.580,0.200}
                ,{1505L,"Boflex","Boflex_S2I 10%_S064_I",0.570,0.200}
                ,{1506L,"Boflex","Boflex_S2I 10%_S009_I",0.590,0.240}
                // Star 2115
                ,{1507L,"Boflex","Boflex_Star 2115_108108_I",0.152,0.074}
                ,{1508L,"Boflex","Boflex_Star 2115_A 108114_I",0.137,0.084}
                ,{1509L,"Boflex","Boflex_Star 2115_B 108114_I",0.118,0.084}
                ,{1510L,"Boflex","Boflex_Star 2115_A 118117_I",0.072,0.046}
                ,{1511L,"Boflex","Boflex_Star 2115_B 108117_I",0.167,0.046}
                ,{1512L,"Boflex","Boflex_Star 2115_118118_I",0.042,0.037}
                ,{1513L,"Boflex","Boflex_Star 2115_A 118126_I",0.078,0.047}
                ,{1514L,"Boflex","Boflex_Star 2115_B 118126_I",0.196,0.047}
                ,{1515L,"Boflex","Boflex_Star 2115_A 118150_I",0.087,0.056}
                ,{1516L,"Boflex","Boflex_Star 2115_B 118150_I",0.248,0.056}
                ,{1517L,"Boflex","Boflex_Star 2115_127127_I",0.630,0.202}
                ,{1518L,"Boflex","Boflex_Star 2115_A 150108_I",0.485,0.162}
                ,{1519L,"Boflex","Boflex_Star 2115_B 150108_I",0.329,0.162}
                ,{1520L,"Boflex","Boflex_Star 2115_A 150114_I",0.471,0.132}
                ,{1521L,"Boflex","Boflex_Star 2115_B 150114_I",0.279,0.132}
                ,{1522L,"Boflex","Boflex_Star 2115_A 150116_I",0.606,0.220}
                ,{1523L,"Boflex","Boflex_Star 2115_B 150116_I",0.562,0.220}
                ,{1524L,"Boflex","Boflex_Star 2115_A 150117_I",0.581,0.157}
                ,{1525L,"Boflex","Boflex_Star 2115_B 150117_I",0.492,0.157}
                ,{1526L,"Boflex","Boflex_Star 2115_A 150118_I",0.484,0.096}
                ,{1527L,"Boflex","Boflex_Star 2115_B 150118_I",0.260,0.096}
                ,{1528L,"Boflex","Boflex_Star 2115_A 150126_I",0.601,0.171}
                ,{1529L,"Boflex","Boflex_Star 2115_B150126_I",0.526,0.171}
                ,{1530L,"Boflex","Boflex_Star 2115_150150_I",0.637,0.235}
                // Nattée 2115
                ,{1531L,"Boflex","Boflex_NattÃ© 2115_114114_I",0.089,0.122}
                ,{1532L,"Boflex","Boflex_NattÃ© 2115_114116_I",0.228,0.152}
                ,{1533L,"Boflex","Boflex_NattÃ© 2115_114117_I",0.196,0.142}
                ,{1534L,"Boflex","Boflex_NattÃ© 2115_114118_I",0.071,0.115}
                ,{1535L,"Boflex","Boflex_NattÃ© 2115_118108_I",0.101,0.122}
                ,{1536L,"Boflex","Boflex_NattÃ© 2115_118118_I",0.045,0.103}
                ,{1537L,"Boflex","Boflex_NattÃ© 2115_118120_I",0.139,0.123}
                ,{1538L,"Boflex","Boflex_NattÃ© 2115_118126_I",0.177,0.140}
                ,{1539L,"Boflex","Boflex_NattÃ© 2115_126108_I",0.264,0.156}
                ,{1540L,"Boflex","Boflex_NattÃ© 2115_126126_I",0.407,0.181}
                ,{1541L,"Boflex","Boflex_NattÃ© 2115_126127_I",0.484,0.210}
                ,{1542L,"Boflex","Boflex_NattÃ© 2115_126133_I",0.411,0.177}
                ,{1543L,"Boflex","Boflex_NattÃ© 2115_127108_I",0.326,0.176}
                ,{1544L,"Boflex","Boflex_NattÃ© 2115_127127_I",0.588,0.252}
                ,{1545L,"Boflex","Boflex_NattÃ© 2115_127133_I",0.480,0.232}
                ,{1546L,"Boflex","Boflex_NattÃ© 2115_150116_I",0.555,0.237}
                ,{1547L,"Boflex","Boflex_NattÃ© 2115_150117_I",0.478,0.196}
                ,{1548L,"Boflex","Boflex_NattÃ© 2115_150150_I",0.618,0.263}
                // Panama 3%
                ,{1549L,"Boflex","Boflex_Panama 3_101101_I",0.654,0.229000000000000}
                ,{1550L,"Boflex","Boflex_Panama 3_101116_I",0.604,0.205}
                ,{1551L,"Boflex","Boflex_Panama 3_10117_I",0.530,0.167}
                ,{1552L,"Boflex","Boflex_Panama 3_113108_I",0.133,0.049}
                ,{1553L,"Boflex","Boflex_Panama 3_113113_I",0.078,0.044}
                ,{1554L,"Boflex","Boflex_Panama 3_113118_I",0.067,0.041}
                ,{1555L,"Boflex","Boflex_Panama 3_118117_I",0.180,0.057}
                ,{1556L,"Boflex","Boflex_Panama 3_118118_I",0.046,0.052}
                // Panama 5%
                ,{1557L,"Boflex","Boflex_Panama 5_101101_I",0.636,0.255}
                ,{1558L,"Boflex","Boflex_Panama 5_101116_I",0.595,0.230}
                ,{1559L,"Boflex","Boflex_Panama 5_101117_I",0.526,0.200}
                ,{1560L,"Boflex","Boflex_Panama 5_113108_I",0.126,0.071}
                ,{1561L,"Boflex","Boflex_Panama 5_113113_I",0.077,0.059}
                ,{1562L,"Boflex","Boflex_Panama 5_113118_I",0.067,0.060}
                ,{1563L,"Boflex","Boflex_Panama 5_118117_I",0.164,0.081}
                ,{1564L,"Boflex","Boflex_Panama 5_118118_I",0.045,0.068}
                // Panama 10%
                ,{1565L,"Boflex","Boflex_Panama 10_101101_I",0.575,0.327}
                ,{1566L,"Boflex","Boflex_Panama 10_101116_I",0.566,0.281}
                ,{1567L,"Boflex","Boflex_Panama 10_101117_I",0.515,0.257}
                ,{1568L,"Boflex","Boflex_Panama 10_113108_I",0.112,0.099}
                ,{1569L,"Boflex","Boflex_Panama 10_113113_I",0.074,0.090}
                ,{1570L,"Boflex","Boflex_Panama 10_113118_I",0.065,0.099}
                ,{1571L,"Boflex","Boflex_Panama 10_118117_I",0.136,0.110}
                ,{1572L,"Boflex","Boflex_Panama 10_118118_I",0.047,0.105}
                // Veroglim
                ,{1573L,"Boflex","Boflex_Veroglim 4022_111_I",0.05,0.06}
                ,{1574L,"Boflex","Boflex_Veroglim 4022_113_I",0.49,0.06}
                ,{1575L,"Boflex","Boflex_Veroglim 4022_114_I",0.46,0.05}
                ,{1576L,"Boflex","Boflex_Veroglim 4022_115_I",0.53,0.04}
                ,{1577L,"Boflex","Boflex_Veroglim 4022_116_I",0.53,0.03}
                ,{1578L,"Boflex","Boflex_Veroglim 4014_111_I",0.51,0.08}
                ,{1579L,"Boflex","Boflex_Veroglim 4014_112_I",0.503,0.072}
                ,{1580L,"Boflex","Boflex_Veroglim 4014_113_I",0.48,0.06}
                ,{1581L,"Boflex","Boflex_Veroglim 4014_116_I",0.500,0.07}
                ,{1582L,"Boflex","Boflex_Veroglim 4014_117_I",0.500,0.07}
                // Harol Records
                ,{1583L,"Harol","Harol_SatinÃ© _01-01_O",0.663,0.210}
                ,{1584L,"Harol","Harol_SatinÃ© _16-01_O",0.564,0.155}
                ,{1585L,"Harol","Harol_SatinÃ© _16-16_O",0.527,0.149}
                ,{1586L,"Harol","Harol_SatinÃ© _12-01_O",0.446,0.117}
                ,{1587L,"Harol","Harol_SatinÃ© _12-12_O",0.370,0.094}
                ,{1588L,"Harol","Harol_SatinÃ© _17-01_O",0.469,0.117}
                ,{1589L,"Harol","Harol_SatinÃ© _17-17_O",0.394,0.101}
                ,{1590L,"Harol","Harol_SatinÃ© _08-08_O",0.151,0.035}
                ,{1591L,"Harol","Harol_SatinÃ© _08-02_O",0.199,0.065}
                ,{1592L,"Harol","Harol_SatinÃ© _08-06_O",0.238,0.073}
                ,{1593L,"Harol","Harol_SatinÃ© _08-05_O",0.217,0.068}
                ,{1594L,"Harol","Harol_SatinÃ© _08-03_O",0.222,0.064}
                ,{1595L,"Harol","Harol_SatinÃ© _08-09_O",0.228,0.049}
                ,{1596L,"Harol","Harol_SatinÃ© _08-11_O",0.168,0.056}
                ,{1597L,"Harol","Harol_SatinÃ© _17-11_O",0.352,0.075}
                ,{1598L,"Harol","Harol_SatinÃ© _08-30_O",0.126,0.036}
                ,{1599L,"Harol","Harol_SatinÃ© _08-01_O",0.269,0.067}
                ,{1600L,"Harol","Harol_SatinÃ© _08-12_O",0.215,0.047}
                ,{1601L,"Harol","Harol_SatinÃ© _12-13_O",0.280,0.057}
                ,{1602L,"Harol","Harol_SatinÃ© _17-03_O",0.411,0.130}
                ,{1603L,"Harol","Harol_SatinÃ© _03-03_O",0.499,0.215}
                ,{1604L,"Harol","Harol_SatinÃ© _11-11_O",0.258,0.121}
                ,{1605L,"Harol","Harol_SatinÃ© _13-13_O",0.084,0.039}
                ,{1606L,"Harol","Harol_SatinÃ© _00-30_O",0.048,0.036}
                ,{1607L,"Harol","Harol_Acryl_6171_O",0.552,0.219}
                ,{1608L,"Harol","Harol_Acryl_6172_O",0.525,0.205}
                ,{1609L,"Harol","Harol_Acryl_6228_O",0.544,0.202}
                ,{1610L,"Harol","Harol_Acryl_6275_O",0.491,0.187}
                ,{1611L,"Harol","Harol_Acryl_6276_O",0.505,0.199}
                ,{1612L,"Harol","Harol_Acryl_6292_O",0.551,0.218}
                ,{1613L,"Harol","Harol_Acryl_6305_O",0.593,0.241}
                ,{1614L,"Harol","Harol_Acryl_6547_O",0.572,0.229}
                ,{1615L,"Harol","Harol_Acryl_6676_O",0.553,0.216}
                ,{1616L,"Harol","Harol_Acryl_6679_O",0.457,0.185}
                ,{1617L,"Harol","Harol_Acryl_6685_O",0.547,0.218}
                ,{1618L,"Harol","Harol_Acryl_7107_O",0.586,0.243}
                ,{1619L,"Harol","Harol_Acryl_7108_O",0.433,0.159}
                ,{1620L,"Harol","Harol_Acryl_7109_O",0.529,0.201}
                ,{1621L,"Harol","Harol_Acryl_7110_O",0.508,0.192}
                ,{1622L,"Harol","Harol_Acryl_7112_O",0.616,0.264}
                ,{1623L,"Harol","Harol_Acryl_7124_O",0.478,0.178}
                ,{1624L,"Harol","Harol_Acryl_7128_O",0.557,0.224}
                ,{1625L,"Harol","Harol_Acryl_7130_O",0.500,0.192}
                ,{1626L,"Harol","Harol_Acryl_7348_O",0.518,0.206}
                ,{1627L,"Harol","Harol_Acryl_7351_O",0.494,0.182}
                ,{1628L,"Harol","Harol_Acryl_7459_O",0.366,0.133}
                ,{1629L,"Harol","Harol_Acryl_7464_O",0.528,0.202}
                ,{1630L,"Harol","Harol_Acryl_7465_O",0.468,0.169}
                ,{1631L,"Harol","Harol_Acryl_7466_O",0.474,0.181}
                ,{1632L,"Harol","Harol_Acryl_7467_O",0.543,0.219}
                ,{1633L,"Harol","Harol_Acryl_7472_O",0.456,0.163}
                ,{1634L,"Harol","Harol_Acryl_7477_O",0.561,0.222}
                ,{1635L,"Harol","Harol_Acryl_7486_O",0.544,0.211}
                ,{1636L,"Harol","Harol_Acryl_7990_O",0.569,0.225}
                ,{1637L,"Harol","Harol_Acryl_7996_O",0.531,0.209}
                ,{1638L,"Harol","Harol_Acryl_8210_O",0.522,0.198}
                ,{1639L,"Harol","Harol_Acryl_8211_O",0.494,0.181}
                ,{1640L,"Harol","Harol_Acryl_8219_O",0.375,0.123}
                ,{1641L,"Harol","Harol_Acryl_8220_O",0.567,0.232}
                ,{1642L,"Harol","Harol_Acryl_8222_O",0.493,0.184}
                ,{1643L,"Harol","Harol_Acryl_8224_O",0.465,0.167}
                ,{1644L,"Harol","Harol_Acryl_8226_O",0.515,0.195}
                ,{1645L,"Harol","Harol_Acryl_8227_O",0.527,0.199}
                ,{1646L,"Harol","Harol_Acryl_8228_O",0.539,0.210}
                ,{1647L,"Harol","Harol_Acryl_8230_O",0.473,0.171}
                ,{1648L,"Harol","Harol_Acryl_8231_O",0.449,0.164}
                ,{1649L,"Harol","Harol_Acryl_8402_O",0.452,0.183}
                ,{1650L,"Harol","Harol_Acryl_8552_O",0.469,0.183}
                ,{1651L,"Harol","Harol_Acryl_8553_O",0.594,0.249}
                ,{1652L,"Harol","Harol_Acryl_8554_O",0.500,0.198}
                ,{1653L,"Harol","Harol_Acryl_8555_O",0.427,0.176}
                ,{1654L,"Harol","Harol_Acryl_8556_O",0.433,0.176}
                ,{1655L,"Harol","Harol_Acryl_8557_O",0.506,0.201}
                ,{1656L,"Harol","Harol_Acryl_8606_O",0.494,0.178}
                ,{1657L,"Harol","Harol_Acryl_8609_O",0.478,0.179}
                ,{1658L,"Harol","Harol_Acryl_8612_O",0.548,0.217}
                ,{1659L,"Harol","Harol_Acryl_8613_O",0.518,0.198}
                ,{1660L,"Harol","Harol_Acryl_8614_O",0.464,0.167}
                ,{1661L,"Harol","Harol_Acryl_8615_O",0.232,0.067}
                ,{1662L,"Harol","Harol_Acryl_8616_O",0.405,0.137}
                ,{1663L,"Harol","Harol_Acryl_8621_O",0.434,0.155}
                ,{1664L,"Harol","Harol_Acryl_8627_O",0.488,0.182}
                ,{1665L,"Harol","Harol_Acryl_8629_O",0.448,0.165}
                ,{1666L,"Harol","Harol_Acryl_8630_O",0.499,0.179}
                ,{1667L,"Harol","Harol_Acryl_8632_O",0.520,0.191}
                ,{1668L,"Harol","Harol_Acryl_8839_O",0.562,0.227}
                ,{1669L,"Harol","Harol_Acryl_8906_O",0.518,0.200}
                ,{1670L,"Harol","Harol_Acryl_8907_O",0.552,0.207}
                ,{1671L,"Harol","Harol_Acryl_8908_O",0.519,0.213}
                ,{1672L,"Harol","Harol_Acryl_8909_O",0.350,0.113}
                ,{1673L,"Harol","Harol_Acryl_8910_O",0.490,0.189}
                ,{1674L,"Harol","Harol_Acryl_8911_O",0.528,0.204}
                ,{1675L,"Harol","Harol_Acryl_8912_O",0.329,0.108}
                ,{1676L,"Harol","Harol_Acryl_8913_O",0.482,0.189}
                ,{1677L,"Harol","Harol_Acryl_8914_O",0.603,0.252}
                ,{1678L,"Harol","Harol_Acryl_8915_O",0.553,0.218}
                ,{1679L,"Harol","Harol_Acryl_8916_O",0.458,0.159}
                ,{1680L,"Harol","Harol_Acryl_8917_O",0.570,0.226}
                ,{1681L,"Harol","Harol_Acryl_8918_O",0.553,0.208}
                ,{1682L,"Harol","Harol_Acryl_8919_O",0.408,0.174}
                ,{1683L,"Harol","Harol_Acryl_8920_O",0.539,0.224}
                ,{1684L,"Harol","Harol_Acryl_8921_O",0.494,0.189}
                ,{1685L,"Harol","Harol_Acryl_8922_O",0.451,0.178}
                ,{1686L,"Harol","Harol_Acryl_8923_O",0.531,0.207}
                ,{1687L,"Harol","Harol_Acryl_8924_O",0.595,0.250}
                ,{1688L,"Harol","Harol_Acryl_8925_O",0.541,0.236}
                ,{1689L,"Harol","Harol_Acryl_8926_O",0.504,0.197}
                ,{1690L,"Harol","Harol_Acryl_8927_O",0.339,0.111}
                ,{1691L,"Harol","Harol_Acryl_8928_O",0.524,0.200}
                ,{1692L,"Harol","Harol_Acryl_8929_O",0.309,0.082}
                ,{1693L,"Harol","Harol_Acryl_8930_O",0.313,0.094}
                ,{1694L,"Harol","Harol_Acryl_8931_O",0.463,0.164}
                ,{1695L,"Harol","Harol_Acryl_8932_O",0.429,0.140}
                ,{1696L,"Harol","Harol_Acryl_8933_O",0.381,0.128}
                ,{1697L,"Harol","Harol_Acryl_8934_O",0.401,0.138}
                ,{1698L,"Harol","Harol_Acryl_8935_O",0.502,0.185}
                ,{1699L,"Harol","Harol_Acryl_8936_O",0.494,0.183}
                ,{1700L,"Harol","Harol_Acryl_8937_O",0.499,0.170}
                ,{1701L,"Harol","Harol_Acryl_8938_O",0.472,0.156}
                ,{1702L,"Harol","Harol_Acryl_8939_O",0.292,0.097}
                ,{1703L,"Harol","Harol_Acryl_8941_O",0.326,0.102}
                ,{1704L,"Harol","Harol_Acryl_8942_O",0.537,0.209}
                ,{1705L,"Harol","Harol_Acryl_8943_O",0.474,0.172}
                ,{1706L,"Harol","Harol_Acryl_8944_O",0.431,0.148}
                ,{1707L,"Harol","Harol_Acryl_8945_O",0.441,0.159}
                ,{1708L,"Harol","Harol_Acryl_8946_O",0.439,0.162}
                ,{1709L,"Harol","Harol_Acryl_8947_O",0.496,0.174}
                ,{1710L,"Harol","Harol_Acryl_8948_O",0.393,0.123}
                ,{1711L,"Harol","Harol_Acryl_8949_O",0.514,0.182}
                ,{1712L,"Harol","Harol_Acryl_8950_O",0.411,0.129}
                ,{1713L,"Harol","Harol_Acryl_8951_O",0.446,0.154}
                ,{1714L,"Harol","Harol_Acryl_8952_O",0.451,0.154}
                ,{1715L,"Harol","Harol_Acryl_8953_O",0.457,0.157}
                ,{1716L,"Harol","Harol_Acryl_8954_O",0.514,0.201}
                ,{1717L,"Harol","Harol_Acryl_8955_O",0.513,0.187}
                ,{1718L,"Harol","Harol_Acryl_8956_O",0.300,0.073}
                ,{1719L,"Harol","Harol_Acryl_8957_O",0.104,0.010}
                ,{1720L,"Harol","Harol_Acryl_8958_O",0.157,0.015}
                ,{1721L,"Harol","Harol_Acryl_8959_O",0.041,0.008}
                ,{1722L,"Harol","Harol_Acryl_0001_O",0.639,0.271}
                ,{1723L,"Harol","Harol_Acryl_0003_O",0.160,0.020}
                ,{1724L,"Harol","Harol_Acryl_0017_O",0.193,0.027}
                ,{1725L,"Harol","Harol_Acryl_0018_O",0.445,0.166}
                ,{1726L,"Harol","Harol_Acryl_0020_O",0.382,0.112}
                ,{1727L,"Harol","Harol_Acryl_0034_O",0.404,0.118}
                ,{1728L,"Harol","Harol_Acryl_0613_O",0.119,0.004}
                ,{1729L,"Harol","Harol_Acryl_0681_O",0.426,0.131}
                ,{1730L,"Harol","Harol_Acryl_0806_O",0.583,0.229}
                ,{1731L,"Harol","Harol_Acryl_0853_O",0.067,0.000}
                ,{1732L,"Harol","Harol_Acryl_3914_O",0.315,0.079}
                ,{1733L,"Harol","Harol_Acryl_6020_O",0.558,0.207}
                ,{1734L,"Harol","Harol_Acryl_6022_O",0.086,0.002}
                ,{1735L,"Harol","Harol_Acryl_6028_O",0.021,0.000}
                ,{1736L,"Harol","Harol_Acryl_6088_O",0.321,0.051}
                ,{1737L,"Harol","Harol_Acryl_6196_O",0.483,0.148}
                ,{1738L,"Harol","Harol_Acryl_6316_O",0.502,0.205}
                ,{1739L,"Harol","Harol_Acryl_6318_O",0.447,0.141}
                ,{1740L,"Harol","Harol_Acryl_6319_O",0.620,0.236}
                ,{1741L,"Harol","Harol_Acryl_6610/5039_O",0.560,0.250}
                ,{1742L,"Harol","Harol_Acryl_6687_O",0.069,0.002}
                ,{1743L,"Harol","Harol_Acryl_6689_O",0.466,0.173}
                ,{1744L,"Harol","Harol_Acryl_6720_O",0.463,0.183}
                ,{1745L,"Harol","Harol_Acryl_7100_O",0.198,0.036}
                ,{1746L,"Harol","Harol_Acryl_7103_O",0.343,0.098}
                ,{1747L,"Harol","Harol_Acryl_7104_O",0.331,0.078}
                ,{1748L,"Harol","Harol_Acryl_7131_O",0.623,0.244}
                ,{1749L,"Harol","Harol_Acryl_7132_O",0.628,0.254}
                ,{1750L,"Harol","Harol_Acryl_7133_O",0.617,0.269}
                ,{1751L,"Harol","Harol_Acryl_7172_O",0.215,0.049}
                ,{1752L,"Harol","Harol_Acryl_7244_O",0.360,0.102}
                ,{1753L,"Harol","Harol_Acryl_7264_O",0.194,0.032}
                ,{1754L,"Harol","Harol_Acryl_7297_O",0.233,0.068}
                ,{1755L,"Harol","Harol_Acryl_7548_O",0.487,0.189}
                ,{1756L,"Harol","Harol_Acryl_7551_O",0.241,0.029}
                ,{1757L,"Harol","Harol_Acryl_7552_O",0.371,0.077}
                ,{1758L,"Harol","Harol_Acryl_7553_O",0.257,0.041}
                ,{1759L,"Harol","Harol_Acryl_7554/5045_O",0.140,0.006}
                ,{1760L,"Harol","Harol_Acryl_7558_O",0.146,0.005}
                ,{1761L,"Harol","Harol_Acryl_7560_O",0.527,0.214}
                ,{1762L,"Harol","Harol_Acryl_7632_O",0.635,0.258}
                ,{1763L,"Harol","Harol_Acryl_7972_O",0.544,0.197}
                ,{1764L,"Harol","Harol_Acryl_8016_O",0.575,0.215}
                ,{1765L,"Harol","Harol_Acryl_8200_O",0.176,0.023}
                ,{1766L,"Harol","Harol_Acryl_8201_O",0.218,0.032}
                ,{1767L,"Harol","Harol_Acryl_8202_O",0.178,0.026}
                ,{1768L,"Harol","Harol_Acryl_8203_O",0.142,0.007}
                ,{1769L,"Harol","Harol_Acryl_8204_O",0.280,0.056}
                ,{1770L,"Harol","Harol_Acryl_8205_O",0.409,0.158}
                ,{1771L,"Harol","Harol_Acryl_8206_O",0.290,0.068}
                ,{1772L,"Harol","Harol_Acryl_8207_O",0.196,0.019}
                ,{1773L,"Harol","Harol_Acryl_8238_O",0.058,0.001}
                ,{1774L,"Harol","Harol_Acryl_8600_O",0.376,0.086}
                ,{1775L,"Harol","Harol_Acryl_8601_O",0.304,0.066}
                ,{1776L,"Harol","Harol_Acryl_0805_O",.0430,.0000}
                ,{1777L,"Harol","Harol_Acryl_0867_O",.4960,.1910}
                ,{1778L,"Harol","Harol_Acryl_6023_O",.1150,.0020}
                ,{1779L,"Harol","Harol_Acryl_6025_O",.2050,.0190}
                ,{1780L,"Harol","Harol_Acryl_6386_O",.0860,.0070}
                ,{1781L,"Harol","Harol_Acryl_6387_O",.0560,.0040}
                ,{1782L,"Harol","Harol_Acryl_6577_O",.5120,.1690}
                ,{1783L,"Harol","Harol_Acryl_7330_O",.0830,.0080}
                ,{1784L,"Harol","Harol_Acryl_7557_O",.5320,.1770}
                ,{1785L,"Harol","Harol_Acryl_7559_O",.1900,.0090}
                ,{1786L,"Harol","Harol_Acryl_7703_O",.5550,.2310}
                ,{1787L,"Harol","Harol_Acryl_8776_O",.3090,.0940}
                ,{1788L,"Harol","Harol_Acryl_8777_O",.4100,.1470}
                ,{1789L,"Harol","Harol_Acryl_8778_O",.3500,.1130}
                ,{1790L,"Harol","Harol_Acryl_8779_O",.2720,.0420}
                ,{1791L,"Harol","Harol_Acryl_8790_O",.1440,.0130}
                ,{1792L,"Harol","Harol_Acryl_8900_O",.4230,.1270}
                ,{1793L,"Harol","Harol_Acryl_8901_O",.1980,.0240}
                ,{1794L,"Harol","Harol_Acryl_8902_O",.4060,.1340}
                ,{1795L,"Harol","Harol_Acryl_8903_O",.5480,.1910}
                ,{1796L,"Harol","Harol_Acryl_8904_O",.5210,.1400}
                ,{1797L,"Harol","Harol_Acryl_8905_O",.2210,.0650}
                ,{1798L,"Harol","Harol_Soltis 86_86-2001_O",.5800,.2900}
                ,{1799L,"Harol","Harol_Soltis 86_86-2002_O",.4700,.2600}
                ,{1800L,"Harol","Harol_Soltis 86_86-2003_O",.4500,.2100}
                ,{1801L,"Harol","Harol_Soltis 86_86-2006_O",.5500,.2500}
                ,{1802L,"Harol","Harol_Soltis 86_86-2011_O",.4100,.2400}
                ,{1803L,"Harol","Harol_Soltis 86_86-2012_O",.2700,.1900}
                ,{1804L,"Harol","Harol_Soltis 86_86-2022_O",.3300,.2100}
                ,{1805L,"Harol","Harol_Soltis 86_86-2024_O",.4600,.2900}
                ,{1806L,"Harol","Harol_Soltis 86_86-2027_O",.3700,.2800}
                ,{1807L,"Harol","Harol_Soltis 86_86-2030_O",.2500,.2400}
                ,{1808L,"Harol","Harol_Soltis 86_86-2035_O",.1300,.1700}
                ,{1809L,"Harol","Harol_Soltis 86_86-2040_O",.1300,.2200}
                ,{1810L,"Harol","Harol_Soltis 86_86-2042_O",.1500
                        , .2200}
                ,{1811L,"Harol","Harol_Soltis 86_86-2043_O",.1000,.1200}
                ,{1812L,"Harol","Harol_Soltis 86_86-2044_O",.5900,.3200}
                ,{1813L,"Harol","Harol_Soltis 86_86-2045_O",.2900,.1400}
                ,{1814L,"Harol","Harol_Soltis 86_86-2046A_O",.4300,.2100}
                ,{1815L,"Harol","Harol_Soltis 86_86-2046B_O",.5800,.1900}
                ,{1816L,"Harol","Harol_Soltis 86_86-2047_O",.0700,.1600}
                ,{1817L,"Harol","Harol_Soltis 86_86-2048_O",.4200,.2200}
                ,{1818L,"Harol","Harol_Soltis 86_86-2053_O",.0500,.1500}
                ,{1819L,"Harol","Harol_Soltis 86_86-2069_O",.2200,.1500}
                ,{1820L,"Harol","Harol_Soltis 86_86-2077_O",.3500,.2000}
                ,{1821L,"Harol","Harol_Soltis 86_86-2078_O",.3500,.2000}
                ,{1822L,"Harol","Harol_Soltis 92_92-2001_O",.6200,.1600}
                ,{1823L,"Harol","Harol_Soltis 92_92-2003_O",.4600,.1400}
                ,{1824L,"Harol","Harol_Soltis 92_92-2004_O",.5400,.1400}
                ,{1825L,"Harol","Harol_Soltis 92_92-2005_O",.5700,.1700}
                ,{1826L,"Harol","Harol_Soltis 92_92-2006_O",.6000,.1900}
                ,{1827L,"Harol","Harol_Soltis 92_92-2007_O",.6000,.1900}
                ,{1828L,"Harol","Harol_Soltis 92_92-2008_O",.5900,.1700}
                ,{1829L,"Harol","Harol_Soltis 92_92-2009_O",.5500,.1200}
                ,{1830L,"Harol","Harol_Soltis 92_92-2010_O",.5700,.1400}
                ,{1831L,"Harol","Harol_Soltis 92_92-2011_O",.4200,.0900}
                ,{1832L,"Harol","Harol_Soltis 92_92-2012_O",.4400,.1100}
                ,{1833L,"Harol","Harol_Soltis 92_92-2013_O",.5700,.1800}
                ,{1834L,"Harol","Harol_Soltis 92_92-2014_O",.4400,.1200}
                ,{1835L,"Harol","Harol_Soltis 92_92-2016_O",.3700,.1100}
                ,{1836L,"Harol","Harol_Soltis 92_92-2019_O",.3800,.1100}
                ,{1837L,"Harol","Harol_Soltis 92_92-2020_O",.2800,.0900}
                ,{1838L,"Harol","Harol_Soltis 92_92-2021_O",.3000,.0700}
                ,{1839L,"Harol","Harol_Soltis 92_92-2022_O",.2500,.0600}
                ,{1840L,"Harol","Harol_Soltis 92_92-2023_O",.3200,.0700}
                ,{1841L,"Harol","Harol_Soltis 92_92-2024_O",.5300,.2000}
                ,{1842L,"Harol","Harol_Soltis 92_92-2025_O",.4600,.1800}
                ,{1843L,"Harol","Harol_Soltis 92_92-2027_O",.4400,.1700}
                ,{1844L,"Harol","Harol_Soltis 92_92-2030_O",.2900,.1200}
                ,{1845L,"Harol","Harol_Soltis 92_92-2031_O",.3300,.1300}
                ,{1846L,"Harol","Harol_Soltis 92_92-2032_O",.3900,.1300}
                ,{1847L,"Harol","Harol_Soltis 92_92-2035_O",.1400,.0400}
                ,{1848L,"Harol","Harol_Soltis 92_92-2037_O",.3400,.0800}
                ,{1849L,"Harol","Harol_Soltis 92_92-2039_O",.0800,.0300}
                ,{1850L,"Harol","Harol_Soltis 92_92-2040_O",.1300,.1000}
                ,{1851L,"Harol","Harol_Soltis 92_92-2042_O",.1800,.0700}
                ,{1852L,"Harol","Harol_Soltis 92_92-2043_O",.1200,.0200}
                ,{1853L,"Harol","Harol_Soltis 92_92-2044_O",.7000,.2000}
                ,{1854L,"Harol","Harol_Soltis 92_92-2045_O",.3500,.0300}
                ,{1855L,"Harol","Harol_Soltis 92_92-2046A_O",.4800,.0900}
                ,{1856L,"Harol","Harol_Soltis 92_92-2046B_O",.6300,.0900}
                ,{1857L,"Harol","Harol_Soltis 92_92-2047_O",.0800,.0500}
                ,{1858L,"Harol","Harol_Soltis 92_92-2048_O",.4600,.0800}
                ,{1859L,"Harol","Harol_Soltis 92_92-2051A_O",.5000,.1000}
                ,{1860L,"Harol","Harol_Soltis 92_92-2051B_O",.7000,.0900}
                ,{1861L,"Harol","Harol_Soltis 92_92-2053_O",.0600,.0300}
                ,{1862L,"Harol","Harol_Soltis 92_92-2065_O",.4600,.1000}
                ,{1863L,"Harol","Harol_Soltis 92_92-2070_O",.3800,.0500}
                ,{1864L,"Harol","Harol_Soltis 92_92-2072_O",.5900,.1700}
                ,{1865L,"Harol","Harol_Soltis 92_92-2074A_O",.3800,.0400}
                ,{1866L,"Harol","Harol_Soltis 92_92-2074B_O",.2500,.0400}
                ,{1867L,"Harol","Harol_Soltis 92_92-2088_O",.3900,.0900}
                ,{1868L,"Harol","Harol_Soltis 92_92-2089_O",.3900,.1300}
                ,{1869L,"Harol","Harol_Soltis 92_92-2090_O",.1300,.0500}
                ,{1870L,"Harol","Harol_Acryl_34221_O",.5290,.1930}
                ,{1871L,"Harol","Harol_Acryl_34345_O",.2820,.0470}
                ,{1872L,"Harol","Harol_Acryl_34348_O",.3930,.1010}
                ,{1873L,"Harol","Harol_Acryl_34371_O",.5460,.2150}
                ,{1874L,"Harol","Harol_Acryl_34372_O",.5560,.2030}
                ,{1875L,"Harol","Harol_Acryl_34411_O",.5610,.2220}
                ,{1876L,"Harol","Harol_Acryl_34422_O",.4790,.1890}
                ,{1877L,"Harol","Harol_Acryl_34423_O",.5530,.2180}
                ,{1878L,"Harol","Harol_Acryl_34424_O",.4010,.1090}
                ,{1879L,"Harol","Harol_Acryl_34425_O",.5230,.1890}
                ,{1880L,"Harol","Harol_Acryl_34426_O",.3140,.0790}
                ,{1881L,"Harol","Harol_Acryl_34427_O",.3410,.0960}
                ,{1882L,"Harol","Harol_Acryl_34439_O",.5450,.2120}
                ,{1883L,"Harol","Harol_Acryl_34441_O",.5720,.2380}
                ,{1884L,"Harol","Harol_Acryl_34442_O",.5590,.2090}
                ,{1885L,"Harol","Harol_Acryl_34451_O",.4760,.1740}
                ,{1886L,"Harol","Harol_Acryl_34452_O",.4130,.1380}
                ,{1887L,"Harol","Harol_Acryl_34453_O",.3760,.1160}
                ,{1888L,"Harol","Harol_Acryl_34454_O",.4650,.1410}
                ,{1889L,"Harol","Harol_Acryl_34455_O",.4710,.1630}
                ,{1890L,"Harol","Harol_Acryl_34456_O",.4450,.1370}
                ,{1891L,"Harol","Harol_Acryl_34503_O",.5520,.2110}
                ,{1892L,"Harol","Harol_Acryl_34504_O",.5510,.2140}
                ,{1893L,"Harol","Harol_Acryl_34507_O",.4200,.1440}
                ,{1894L,"Harol","Harol_Acryl_34510_O",.4590,.1560}
                ,{1895L,"Harol","Harol_Acryl_34511_O",.5200,.1950}
                ,{1896L,"Harol","Harol_Acryl_34515_O",.5930,.2460}
                ,{1897L,"Harol","Harol_Acryl_34534_O",.5640,.2260}
                ,{1898L,"Harol","Harol_Acryl_34543_O",.4400,.1360}
                ,{1899L,"Harol","Harol_Acryl_34562_O",.5240,.1870}
                ,{1900L,"Harol","Harol_Acryl_34565_O",.5090,.1710}
                ,{1901L,"Harol","Harol_Acryl_34601_O",.5290,.2190}
                ,{1902L,"Harol","Harol_Acryl_34610_O",.3950,.1010}
                ,{1903L,"Harol","Harol_Acryl_34614_O",.5170,.2040}
                ,{1904L,"Harol","Harol_Acryl_34618_O",.4320,.1520}
                ,{1905L,"Harol","Harol_Acryl_34623_O",.4250,.1360}
                ,{1906L,"Harol","Harol_Acryl_34624_O",.4560,.1610}
                ,{1907L,"Harol","Harol_Acryl_34625_O",.5400,.1980}
                ,{1908L,"Harol","Harol_Acryl_34626_O",.5820,.2370}
                ,{1909L,"Harol","Harol_Acryl_34632_O",.5740,.2400}
                ,{1910L,"Harol","Harol_Acryl_34646_O",.5980,.2510}
                ,{1911L,"Harol","Harol_Acryl_34655_O",.5030,.1840}
                ,{1912L,"Harol","Harol_Acryl_34656_O",.5310,.1980}
                ,{1913L,"Harol","Harol_Acryl_34662_O",.3130,.0940}
                ,{1914L,"Harol","Harol_Acryl_34666_O",.5630,.2330}
                ,{1915L,"Harol","Harol_Acryl_34671_O",.5560,.2300}
                ,{1916L,"Harol","Harol_Acryl_34673_O",.3990,.1400}
                ,{1917L,"Harol","Harol_Acryl_34674_O",.4170,.1460}
                ,{1918L,"Harol","Harol_Acryl_34675_O",.5090,.1920}
                ,{1919L,"Harol","Harol_Acryl_34686_O",.4630,.1770}
                ,{1920L,"Harol","Harol_Acryl_34689_O",.5590,.2120}
                ,{1921L,"Harol","Harol_Acryl_34701_O",.4930,.1620}
                ,{1922L,"Harol","Harol_Acryl_34702_O",.4450,.1400}
                ,{1923L,"Harol","Harol_Acryl_34703_O",.4630,.1650}
                ,{1924L,"Harol","Harol_Acryl_34710_O",.4810,.1850}
                ,{1925L,"Harol","Harol_Acryl_34714_O",.4340,.1200}
                ,{1926L,"Harol","Harol_Acryl_34720_O",.5970,.2510}
                ,{1927L,"Harol","Harol_Acryl_34727_O",.5160,.1930}
                ,{1928L,"Harol","Harol_Acryl_34751_O",.5700,.2270}
                ,{1929L,"Harol","Harol_Acryl_34758_O",.4200,.1530}
                // Helioscreen projects
                ,{1930L, "Helioscreen projects", "Helioscreen_Serge_101101_O", 0.669, 0.189}
                , {1931L, "Helioscreen projects", "Helioscreen_Serge_108101F_O", 0.272, 0.044}
                , {1932L, "Helioscreen projects", "Helioscreen_Serge_108101B_O", 0.389, 0.044}
                , {1933L, "Helioscreen projects", "Helioscreen_Serge_108103F_O", 0.213, 0.056}
                , {1934L, "Helioscreen projects", "Helioscreen_Serge_108103B_O", 0.284, 0.056}
                , {1935L, "Helioscreen projects", "Helioscreen_Serge_108105 F_O", 0.228, 0.045}
                , {1936L, "Helioscreen projects", "Helioscreen_Serge_108105 B_O", 0.292, 0.045}
                , {1937L, "Helioscreen projects", "Helioscreen_Serge_108108_O", 0.142, 0.051}
                , {1938L, "Helioscreen projects", "Helioscreen_Serge_108111 F_O", 0.168, 0.036}
                , {1939L, "Helioscreen projects", "Helioscreen_Serge_108111 B_O", 0.189, 0.036}
                , {1940L, "Helioscreen projects", "Helioscreen_Serge_108112 F_O", 0.216, 0.044}
                , {1941L, "Helioscreen projects", "Helioscreen_Serge_108112 B_O", 0.272, 0.044}
                , {1942L, "Helioscreen projects", "Helioscreen_Serge_108118 F_O", 0.127, 0.037}
                , {1943L, "Helioscreen projects", "Helioscreen_Serge_108118 B_O", 0.096, 0.037}
                , {1944L, "Helioscreen projects", "Helioscreen_Serge_108126 F_O", 0.222, 0.050}
                , {1945L, "Helioscreen projects", "Helioscreen_Serge_108126 B_O", 0.289, 0.050}
                , {1946L, "Helioscreen projects", "Helioscreen_Serge_108138 F_O", 0.178, 0.042}
                , {1947L, "Helioscreen projects", "Helioscreen_Serge_108138 B_O", 0.195, 0.042}
                , {1948L, "Helioscreen projects", "Helioscreen_Serge_108155 F_O", 0.214, 0.087}
                , {1949L, "Helioscreen projects", "Helioscreen_Serge_108155 B_O", 0.258, 0.087}
                , {1950L, "Helioscreen projects", "Helioscreen_Serge_108166 F_O", 0.161, 0.054}
                , {1951L, "Helioscreen projects", "Helioscreen_Serge_108166 B_O", 0.167, 0.054}
                , {1952L, "Helioscreen projects", "Helioscreen_Serge_108167 F_O", 0.188, 0.048}
                , {1953L, "Helioscreen projects", "Helioscreen_Serge_108167 B_O", 0.229, 0.048}
                , {1954L, "Helioscreen projects", "Helioscreen_Serge_111112_O", 0.266, 0.128}
                , {1955L, "Helioscreen projects", "Helioscreen_Serge_112101 F_O", 0.448, 0.122}
                , {1956L, "Helioscreen projects", "Helioscreen_Serge_112101 B_O", 0.506, 0.122}
                , {1957L, "Helioscreen projects", "Helioscreen_Serge_112113_O", 0.383, 0.082}
                , {1958L, "Helioscreen projects", "Helioscreen_Serge_112113 F_O", 0.285, 0.042}
                , {1959L, "Helioscreen projects", "Helioscreen_Serge_112113 B_O", 0.203, 0.042}
                , {1960L, "Helioscreen projects", "Helioscreen_Serge_112156 F_O", 0.324, 0.091}
                , {1961L, "Helioscreen projects", "Helioscreen_Serge_112156 B_O", 0.296, 0.091}
                , {1962L, "Helioscreen projects", "Helioscreen_Serge_112157 F_O", 0.394, 0.138}
                , {1963L, "Helioscreen projects", "Helioscreen_Serge_112157 B_O", 0.414, 0.138}
                , {1964L, "Helioscreen projects", "Helioscreen_Serge_112169 F_O", 0.412, 0.137}
                , {1965L, "Helioscreen projects", "Helioscreen_Serge_112169 B_O", 0.441, 0.137}
                , {1966L, "Helioscreen projects", "Helioscreen_Serge_113114_O", 0.091, 0.048}
                , {1967L, "Helioscreen projects", "Helioscreen_Serge_116101 F_O", 0.568, 0.152}
                , {1968L, "Helioscreen projects", "Helioscreen_Serge_116101 B_O", 0.589, 0.152}
                , {1969L, "Helioscreen projects", "Helioscreen_Serge_116103 F_O", 0.516, 0.195}
                , {1970L, "Helioscreen projects", "Helioscreen_Serge_116111 F_O", 0.42, 0.137}
                , {1971L, "Helioscreen projects", "Helioscreen_Serge_116111 B_O", 0.353, 0.137}
                , {1972L, "Helioscreen projects", "Helioscreen_Serge_116117_O", 0.532, 0.134}
                , {1973L, "Helioscreen projects", "Helioscreen_Serge_116119 F_O", 0.354, 0.09}
                , {1974L, "Helioscreen projects", "Helioscreen_Serge_116119 B_O", 0.251, 0.09}
                , {1975L, "Helioscreen projects", "Helioscreen_Serge_116122 F_O", 0.335, 0.08}
                , {1976L, "Helioscreen projects", "Helioscreen_Serge_116122 B_O", 0.213, 0.08}
                , {1977L, "Helioscreen projects", "Helioscreen_Serge_117118_O", 0.397, 0.077}
                , {1978L, "Helioscreen projects", "Helioscreen_Serge_117101 F_O", 0.469, 0.072}
                , {1979L, "Helioscreen projects", "Helioscreen_Serge_117101 B_O", 0.535, 0.072}
                , {1980L, "Helioscreen projects", "Helioscreen_Serge_117116 F_O", 0.43, 0.072}
                , {1981L, "Helioscreen projects", "Helioscreen_Serge_117116 B_O", 0.467, 0.072}
                , {1982L, "Helioscreen projects", "Helioscreen_Serge_118119_O", 0.052, 0.026}
                , {1983L, "Helioscreen projects", "Helioscreen_Serge_118154 F_O", 0.147, 0.065}
                , {1984L, "Helioscreen projects", "Helioscreen_Serge_118154 B_O", 0.239, 0.065}
                , {1985L, "Helioscreen projects", "Helioscreen_Basket_118118_O", 0.047, 0.042}
                , {1986L, "Helioscreen projects", "Helioscreen_Basket_118126_O", 0.168, 0.049}
                , {1987L, "Helioscreen projects", "Helioscreen_Basket_118180_O", 0.124, 0.041}
                , {1988L, "Helioscreen projects", "Helioscreen_Basket_127108_O", 0.384, 0.109}
                , {1989L, "Helioscreen projects", "Helioscreen_Basket_127120_O", 0.468, 0.151}
                , {1990L, "Helioscreen projects", "Helioscreen_Basket_127122_O", 0.325, 0.085}
                , {1991L, "Helioscreen projects", "Helioscreen_Basket_127126_O", 0.517, 0.146}
                , {1992L, "Helioscreen projects", "Helioscreen_Basket_127127_O", 0.654, 0.176}
                , {1993L, "Helioscreen projects", "Helioscreen_Basket_127133_O", 0.561, 0.154}
                , {1994L, "Helioscreen projects", "Helioscreen_Basket_127139_O", 0.418, 0.124}
                , {1995L, "Helioscreen projects", "Helioscreen_Basket_150116_O", 0.616, 0.160}
                , {1996L, "Helioscreen projects", "Helioscreen_Basket_150117_O", 0.544, 0.133}
                , {1997L, "Helioscreen projects", "Helioscreen_Basket_150150_O", 0.678, 0.195}
                , {1998L, "Helioscreen projects", "Helioscreen_Serge_101101_I", 0.669, 0.189}
                , {1999L, "Helioscreen projects", "Helioscreen_Serge_108101F_I", 0.272, 0.044}
                , {2000L, "Helioscreen projects", "Helioscreen_Serge_108101B_I", 0.389, 0.044}
                , {2001L, "Helioscreen projects", "Helioscreen_Serge_108103F_I", 0.213, 0.056}
                , {2002L, "Helioscreen projects", "Helioscreen_Serge_108103B_I", 0.284, 0.056}
                , {2003L, "Helioscreen projects", "Helioscreen_Serge_108105 F_I", 0.228, 0.045}
                , {2004L, "Helioscreen projects", "Helioscreen_Serge_108105 B_I", 0.292, 0.045}
                , {2005L, "Helioscreen projects", "Helioscreen_Serge_108108_I", 0.142, 0.051}
                , {2006L, "Helioscreen projects", "Helioscreen_Serge_108111 F_I", 0.168, 0.036}
                , {2007L, "Helioscreen projects", "Helioscreen_Serge_108111 B_I", 0.189, 0.036}
                , {2008L, "Helioscreen projects", "Helioscreen_Serge_108112 F_I", 0.216, 0.044}
                , {2009L, "Helioscreen projects", "Helioscreen_Serge_108112 B_I", 0.272, 0.044}
                , {2010L, "Helioscreen projects", "Helioscreen_Serge_108118 B_I", 0.096, 0.037}
                , {2011L, "Helioscreen projects", "Helioscreen_Serge_108126 F_I", 0.222, 0.050}
                , {2012L, "Helioscreen projects", "Helioscreen_Serge_108126 B_I", 0.289, 0.050}
                , {2013L, "Helioscreen projects", "Helioscreen_Serge_108138 F_I", 0.178, 0.042}
                , {2014L, "Helioscreen projects", "Helioscreen_Serge_108138 B_I", 0.195, 0.042}
                , {2015L, "Helioscreen projects", "Helioscreen_Serge_108155 F_I", 0.214, 0.087}
                , {2016L, "Helioscreen projects", "Helioscreen_Serge_108155 B_I", 0.258, 0.087}
                , {2017L, "Helioscreen projects", "Helioscreen_Serge_108166 F_I", 0.161, 0.054}
                , {2018L, "Helioscreen projects", "Helioscreen_Serge_108166 B_I", 0.167, 0.054}
                , {2019L, "Helioscreen projects", "Helioscreen_Serge_108167 F_I", 0.188, 0.048}
                , {2020L, "Helioscreen projects", "Helioscreen_Serge_108167 B_I", 0.229, 0.048}
                , {2021L, "Helioscreen projects", "Helioscreen_Serge_111112_I", 0.266, 0.128}
                , {2022L, "Helioscreen projects", "Helioscreen_Serge_112101 F_I", 0.448, 0.122}
                , {2023L, "Helioscreen projects", "Helioscreen_Serge_112101 B_I", 0.506, 0.122}
                , {2024L, "Helioscreen projects", "Helioscreen_Serge_112113_I", 0.383, 0.082}
                , {2025L, "Helioscreen projects", "Helioscreen_Serge_112113 F_I", 0.285, 0.042}
                , {2026L, "Helioscreen projects", "Helioscreen_Serge_112113 B_I", 0.203, 0.042}
                , {2027L, "Helioscreen projects", "Helioscreen_Serge_112156 F_I", 0.324, 0.091}
                , {2028L, "Helioscreen projects", "Helioscreen_Serge_112156 B_I", 0.296, 0.091}
                , {2029L, "Helioscreen projects", "Helioscreen_Serge_112157 F_I", 0.394, 0.138}
                , {2030L, "Helioscreen projects", "Helioscreen_Serge_112157 B_I", 0.414, 0.138}
                , {2031L, "Helioscreen projects", "Helioscreen_Serge_112169 F_I", 0.412, 0.137}
                , {2032L, "Helioscreen projects", "Helioscreen_Serge_112169 B_I", 0.441, 0.137}
                , {2033L, "Helioscreen projects", "Helioscreen_Serge_113114_I", 0.091, 0.048}
                , {2034L, "Helioscreen projects", "Helioscreen_Serge_116101 F_I", 0.568, 0.152}
                , {2035L, "Helioscreen projects", "Helioscreen_Serge_116101 B_I", 0.589, 0.152}
                , {2036L, "Helioscreen projects", "Helioscreen_Serge_116103 F_I", 0.516, 0.195}
                , {2037L, "Helioscreen projects", "Helioscreen_Serge_116103 B_I", 0.506, 0.195}
                , {2038L, "Helioscreen projects", "Helioscreen_Serge_116111 F_I", 0.42, 0.137}
                , {2039L, "Helioscreen projects", "Helioscreen_Serge_116111 B_I", 0.353, 0.137}
                , {2040L, "Helioscreen projects", "Helioscreen_Serge_116117_I", 0.532, 0.134}
                , {2041L, "Helioscreen projects", "Helioscreen_Serge_116119 F_I", 0.354, 0.09}
                , {2042L, "Helioscreen projects", "Helioscreen_Serge_116119 B_I", 0.251, 0.09}
                , {2043L, "Helioscreen projects", "Helioscreen_Serge_116122 F_I", 0.335, 0.08}
                , {2044L, "Helioscreen projects", "Helioscreen_Serge_116122 B_I", 0.213, 0.08}
                , {2045L, "Helioscreen projects", "Helioscreen_Serge_117118_I", 0.397, 0.077}
                , {2046L, "Helioscreen projects", "Helioscreen_Serge_117101 F_I", 0.469, 0.072}
                , {2047L, "Helioscreen projects", "Helioscreen_Serge_117101 B_I", 0.535, 0.072}
                , {2048L, "Helioscreen projects", "Helioscreen_Serge_117116 F_I", 0.43, 0.072}
                , {2049L, "Helioscreen projects", "Helioscreen_Serge_117116 B_I", 0.467, 0.072}
                , {2050L, "Helioscreen projects", "Helioscreen_Serge_118154 F_I", 0.147, 0.065}
                , {2051L, "Helioscreen projects", "Helioscreen_Serge_118154 B_I", 0.239, 0.065}
                , {2052L, "Helioscreen projects", "Helioscreen_Natte_118118_I", 0.045, 0.103}
                , {2053L, "Helioscreen projects", "Helioscreen_Natte_118120_I", 0.139, 0.123}
                , {2054L, "Helioscreen projects", "Helioscreen_Natte_118122_I", 0.053, 0.111}
                , {2055L, "Helioscreen projects", "Helioscreen_Natte_118131_I", 0.141, 0.111}
                , {2056L, "Helioscreen projects", "Helioscreen_Natte_118180_I", 0.139, 0.125}
                , {2057L, "Helioscreen projects", "Helioscreen_Natte_126126_I", 0.407, 0.181}
                , {2058L, "Helioscreen projects", "Helioscreen_Natte_126127_I", 0.484, 0.210}
                , {2059L, "Helioscreen projects", "Helioscreen_Natte_126133_I", 0.411, 0.177}
                , {2060L, "Helioscreen projects", "Helioscreen_Natte_126137_I", 0.374, 0.176}
                , {2061L, "Helioscreen projects", "Helioscreen_Natte_127127_I", 0.588, 0.252}
                , {2062L, "Helioscreen projects", "Helioscreen_Natte_127131_I", 0.403, 0.184}
                , {2063L, "Helioscreen projects", "Helioscreen_Natte_127133_I", 0.480, 0.232}
                , {2064L, "Helioscreen projects", "Helioscreen_Natte_127134_I", 0.514, 0.262}
                , {2065L, "Helioscreen projects", "Helioscreen_Natte_150150_I", 0.618, 0.263}
                , {2066L, "Helioscreen projects", "Helioscreen_Natte_150116_I", 0.555, 0.237}
                , {2067L, "Helioscreen projects", "Helioscreen_Natte_150117_I", 0.478, 0.196}
                , {2068L, "Helioscreen projects", "Helioscreen_Natte_180120_I", 0.264, 0.150}
                , {2069L, "Helioscreen projects", "Helioscreen_Natte_180126_I", 0.312, 0.134}
                , {2070L, "Helioscreen projects", "Helioscreen_Natte_180127_I", 0.385, 0.171}
                , {2071L, "Helioscreen projects", "Helioscreen_Natte_180180_I", 0.261, 0.134}
                , {2072L, "Helioscreen projects", "Helioscreen_Star_150150_I", 0.637, 0.235}
                , {2073L, "Helioscreen projects", "Helioscreen_Star_150116 F_I", 0.606, 0.220}
                , {2074L, "Helioscreen projects", "Helioscreen_Star_150116 B_I", 0.562, 0.220}
                , {2075L, "Helioscreen projects", "Helioscreen_Star_150117 F_I", 0.581, 0.157}
                , {2076L, "Helioscreen projects", "Helioscreen_Star_150117 B_I", 0.492, 0.157}
                , {2077L, "Helioscreen projects", "Helioscreen_Star_150118 F_I", 0.484, 0.096}
                , {2078L, "Helioscreen projects", "Helioscreen_Star_150118 B_I", 0.260, 0.096}
                , {2079L, "Helioscreen projects", "Helioscreen_Star_150120 F_I", 0.569, 0.168}
                , {2080L, "Helioscreen projects", "Helioscreen_Star_150120 B_I", 0.446, 0.168}
                , {2081L, "Helioscreen projects", "Helioscreen_Star_150126 F_I", 0.601, 0.171}
                , {2082L, "Helioscreen projects", "Helioscreen_Star_150126 B_I", 0.526, 0.171}
                , {2083L, "Helioscreen projects", "Helioscreen_Star_127127_I", 0.630, 0.202}
                , {2084L, "Helioscreen projects", "Helioscreen_Star_150180 F_I", 0.540, 0.144}
                , {2085L, "Helioscreen projects", "Helioscreen_Star_150180 B_I", 0.408, 0.144}
                , {2086L, "Helioscreen projects", "Helioscreen_Star_118126 F_I", 0.078, 0.047}
                , {2087L, "Helioscreen projects", "Helioscreen_Star_118126 B_I", 0.196, 0.047}
                , {2088L, "Helioscreen projects", "Helioscreen_Star_118150 F_I", 0.087, 0.056}
                , {2089L, "Helioscreen projects", "Helioscreen_Star_118150 B_I", 0.248, 0.056}
                , {2090L, "Helioscreen projects", "Helioscreen_Panama 10%_127127_I", 0.552, 0.284}
                , {2091L, "Helioscreen projects", "Helioscreen_Panama 3%_101101_I", 0.654, 0.229}
                , {2092L, "Helioscreen projects", "Helioscreen_Panama 5%_101101_I", 0.636, 0.255}
                , {2093L, "Helioscreen projects", "Helioscreen_Panama 10%_101101_I", 0.575, 0.327}
                , {2094L, "Helioscreen projects", "Helioscreen_Panama 3%_101116_I", 0.604, 0.205}
                , {2095L, "Helioscreen projects", "Helioscreen_Panama 5%_101116_I", 0.595, 0.230}
                , {2096L, "Helioscreen projects", "Helioscreen_Panama 10%_101116_I", 0.566, 0.281}
                , {2097L, "Helioscreen projects", "Helioscreen_Panama 3%_101117_I", 0.530, 0.167}
                , {2098L, "Helioscreen projects", "Helioscreen_Panama 5%_101117_I", 0.526, 0.200}
                , {2099L, "Helioscreen projects", "Helioscreen_Panama 10%_101117_I", 0.515, 0.257}
                , {2100L, "Helioscreen projects", "Helioscreen_Panama 3%_118117_I", 0.180, 0.057}
                , {2101L, "Helioscreen projects", "Helioscreen_Panama 5%_118117_I", 0.164, 0.081}
                , {2102L, "Helioscreen projects", "Helioscreen_Panama 10%_118117_I", 0.136, 0.110}
                , {2103L, "Helioscreen projects", "Helioscreen_Panama 3%_118118_I", 0.046, 0.052}
                , {2104L, "Helioscreen projects", "Helioscreen_Panama 5%_118118_I", 0.045, 0.068}
                , {2105L, "Helioscreen projects", "Helioscreen_Panama 10%_118118_I", 0.047, 0.105}
                , {2106L, "Helioscreen projects", "Helioscreen_Basket_118118_I", 0.047, 0.042}
                , {2107L, "Helioscreen projects", "Helioscreen_Basket_118126_I", 0.168, 0.049}
                , {2108L, "Helioscreen projects", "Helioscreen_Basket_118180_I", 0.124, 0.041}
                , {2109L, "Helioscreen projects", "Helioscreen_Basket_127108_I", 0.384, 0.109}
                , {2110L, "Helioscreen projects", "Helioscreen_Basket_127120_I", 0.468, 0.151}
                , {2111L, "Helioscreen projects", "Helioscreen_Basket_127122_I", 0.325, 0.085}
                , {2112L, "Helioscreen projects", "Helioscreen_Basket_127126_I", 0.517, 0.146}
                , {2113L, "Helioscreen projects", "Helioscreen_Basket_127127_I", 0.654, 0.176}
                , {2114L, "Helioscreen projects", "Helioscreen_Basket_127133_I", 0.561, 0.154}
                , {2115L, "Helioscreen projects", "Helioscreen_Basket_127139_I", 0.418, 0.124}
                , {2116L, "Helioscreen projects", "Helioscreen_Basket_150116_I", 0.616, 0.160}
                , {2117L, "Helioscreen projects", "Helioscreen_Basket_150117_I", 0.544, 0.133}
                , {2118L, "Helioscreen projects", "Helioscreen_Basket_150150_I", 0.678, 0.195}
        };
        // Walks the rows in source order, so the resulting list mirrors the table top to bottom.
        // Each row is an Object[], so the code relies on position: index 1 must hold a String
        // manufacturer, index 2 a String identifier, and indexes 3 and 4 the numeric factors. A
        // row with a wrong type at index 1 or 2 would throw ClassCastException here, during class
        // initialization.
        for (Object[] record : records) {
            // A fresh object per row, so no two list elements share state. Changing the attributes
            // of one component never affects another, even when two rows carry identical factor
            // values.
            ProtectionComponentEPBD protectionComponentEPBD = new ProtectionComponentEPBD();
            // Copies the manufacturer string from index 1 as written. Consecutive rows repeat the
            // same manufacturer value, so grouping by this property yields contiguous blocks that
            // follow the table's layout.
            protectionComponentEPBD.setManufacturer((String) record[1]);
            // Stores the identifier from index 2 verbatim, with no trimming or normalisation.
            // Inner spaces, suffix letters and character sequences are kept exactly, so
            // identifiers that differ by one space, such as a form ending in "108105 F_O" versus
            // one ending in "108101F_O", remain distinct strings.
            protectionComponentEPBD.setManufacturerIdentifier((String) record[2]);
            // Index 3 holds a Double, because each double literal in the Object[][] initializer is
            // autoboxed, and the value is passed through unchanged. Different spellings in the
            // table give the same value: .4960 and 0.496 both parse to the same double, and
            // 0.229000000000000 equals 0.229, so rows written in either style produce equal
            // reflection attributes.
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, record[3], Source.EPBD);
            // Same handling for the transmission factor at index 4. Rows written with 0.000 or
            // .0000 store a real Double zero, not a missing value, so code reading this attribute
            // will see 0.0 rather than an absent entry.
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, record[4], Source.EPBD);
            // Appends every row without checking for an identifier already in the list. Two rows
            // with the same identifier string would simply produce two separate elements, kept in
            // their table positions.
            protectionComponentEPBDs.add(protectionComponentEPBD);
        }
    }

    /**
     * Returns the very list the constructor filled, not a copy. Since the instance is a
     * process-wide singleton, any add, remove or attribute change made through this list is seen
     * by every other caller of getInstance.
     */
    public List<ProtectionComponentEPBD> getProtectionComponentEPBDs() {
        // The backing ArrayList is not synchronized. Reading it from several threads works once
        // class initialization has finished, but a caller that modifies it while others iterate
        // can cause ConcurrentModificationException or inconsistent views.
        return protectionComponentEPBDs;
    }

}

/*
 * Builds a fixed in-memory catalogue of protection components from a literal table and hands it
 * out through one shared instance. The private constructor walks every row of the table. It turns
 * each row into a ProtectionComponentEPBD with a manufacturer string, an identifier string and two
 * numeric attributes tagged with Source.EPBD, and appends it to a list. getInstance returns the
 * single eagerly created instance, and getProtectionComponentEPBDs returns that instance's list,
 * so every caller reads the same entries in the order the rows appear in the table.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one catalogue of components whose content is fixed by the table in the constructor. The
 * class adds no lookup or filtering, so callers that want one component by identifier or by
 * manufacturer must search the returned list themselves. Since the constructor is private, the
 * only way to reach the data is through getInstance. That means the table is turned into objects
 * exactly once for the life of the class in a given class loader.
 */
public class EPBD_ProtectionComponentReferenceRecordsPart2 {

    /**
     * The instance is created eagerly during static initialization of the class, so the whole
     * table is converted the first time the class is initialized, typically on the first
     * getInstance call. The JVM runs class initialization once and makes its result visible to all
     * threads without extra locking, which is why getInstance needs no synchronization. If any row
     * fails to convert (a wrong type in a string column, or a row shorter than five elements), the
     * exception escapes the static initializer and the class fails to initialize.
     */
    private static final EPBD_ProtectionComponentReferenceRecordsPart2 instance = new EPBD_ProtectionComponentReferenceRecordsPart2();

    /**
     * Receives one element per table row, appended in row order, so index i of this list matches
     * row i of the table. This field initializer runs before the constructor body, which the loop
     * relies on: without it, the first add would hit a null list. The list is created empty here
     * and filled only by the constructor loop.
     */
    private List<ProtectionComponentEPBD> protectionComponentEPBDs = new ArrayList<>();

    /**
     * Gives every caller the same prebuilt catalogue object. No work is done here beyond returning
     * the static field; all conversion cost was paid when the class was initialized. Two calls
     * return the identical reference, so state reached through it, including the list from
     * getProtectionComponentEPBDs, is shared by all callers.
     */
    public static EPBD_ProtectionComponentReferenceRecordsPart2 getInstance() {
        // Returns the eagerly built instance; it cannot be null once class initialization has
        // completed, because the static field is assigned before any caller can reach this method.
        return instance;
    }

    /**
     * Private so that the static field holds the only instance and the table is converted a single
     * time. The body has two steps: it declares the literal table, then converts each row in order
     * into a component and appends it to the list. Because the table and loop both live here,
     * adding a component means adding a row, and changing the stored attributes means changing the
     * loop.
     */
    private EPBD_ProtectionComponentReferenceRecordsPart2() {

        // Each row is one component, with the same column layout throughout: a Long in position 0,
        // the manufacturer string in position 1, the manufacturer identifier string in position 2,
        // and two doubles in positions 3 and 4. Position 3 is stored as the reflection attribute
        // and position 4 as the transmission attribute. For example, the first row becomes a
        // component whose reflection attribute is 0.58 and whose transmission attribute is 0.29.
        // Numeric literals are autoboxed to Double inside the Object array, so the attribute
        // setter later receives Double objects rather than primitives.
        Object[][] records = new Object[][]{

          {
                2851L, "Verano", "Verano_soltis 86_2001_O", 0.58, 0.29
        },
        {
                2852L, "Verano", "Verano_soltis 86_2002_O", 0.47, 0.257
        },
        {
                2853L, "Verano", "Verano_soltis 86_2003_O", 0.45, 0.215
        },
        {
                2854L, "Verano", "Verano_soltis 86_2006_O", 0.55, 0.257
        },
        {
                2855L, "Verano", "Verano_soltis 86_2011_O", 0.41, 0.247
        },
        {
                2856L, "Verano", "Verano_soltis 86_2012_O", 0.27, 0.195
        },
        {
                2857L, "Verano", "Verano_soltis 86_2022_O", 0.33, 0.21
        },
        {
                2858L, "Verano", "Verano_soltis 86_2024_O", 0.46, 0.292
        },
        {
                2859L, "Verano", "Verano_soltis 86_2027_O", 0.37, 0.286
        },
        {
                2860L, "Verano", "Verano_soltis 86_2030_O", 0.25, 0.24
        },
        {
                2861L, "Verano", "Verano_soltis 86_2035_O", 0.13, 0.17
        },
        {
                2862L, "Verano", "Verano_soltis 86_2040_O", 0.13, 0.218
        },
        {
                2863L, "Verano", "Verano_soltis 86_2042_O", 0.15, 0.214
        },
        {
                2864L, "Verano", "Verano_soltis 86_2043_O", 0.1, 0.12
        },
        {
                2865L, "Verano", "Verano_soltis 86_2044_O", 0.59, 0.313
        },
        {
                2866L, "Verano", "Verano_soltis 86_2045_O", 0.29, 0.14
        },
        {
                2867L, "Verano", "Verano_soltis 86_2046 A_O", 0.43, 0.21
        },
        {
                2868L, "Verano", "Verano_soltis 86_2046 B_O", 0.58, 0.21
        },
        {
                2869L, "Verano", "Verano_soltis 86_2047_O", 0.07, 0.158
        },
        {
                2870L, "Verano", "Verano_soltis 86_2048_O", 0.42, 0.229
        },
        {
                2871L, "Verano", "Verano_soltis 86_2053_O", 0.05, 0.145
        },
        {
                2872L, "Verano", "Verano_soltis 86_2069_O", 0.22, 0.155
        },
        {
                2873L, "Verano", "Verano_soltis 86_2077_O", 0.35, 0.197
        },
        {
                2874L, "Verano", "Verano_soltis 86_2078_O", 0.35, 0.197
        },
        {
                2875L, "Verano", "Verano_soltis 92_2001_O", 0.62, 0.159
        },
        {
                2876L, "Verano", "Verano_soltis 92_2002_O", 0.53, 0.1
        },
        {
                2877L, "Verano", "Verano_soltis 92_2003_O", 0.46, 0.134
        },
        {
                2878L, "Verano", "Verano_soltis 92_2004_O", 0.54, 0.141
        },
        {
                2879L, "Verano", "Verano_soltis 92_2005_O", 0.57, 0.173
        },
        {
                2880L, "Verano", "Verano_soltis 92_2006_O", 0.6, 0.188
        },
        {
                2881L, "Verano", "Verano_soltis 92_2007_O", 0.6, 0.13
        },
        {
                2882L, "Verano", "Verano_soltis 92_2008_O", 0.59, 0.11
        },
        {
                2883L, "Verano", "Verano_soltis 92_2009_O", 0.55, 0.127
        },
        {
                2884L, "Verano", "Verano_soltis 92_2010_O", 0.57, 0.1
        },
        {
                2885L, "Verano", "Verano_soltis 92_2011_O", 0.42, 0.07
        },
        {
                2886L, "Verano", "Verano_soltis 92_2012_O", 0.44, 0.12
        },
        {
                2887L, "Verano", "Verano_soltis 92_2013_O", 0.57, 0.187
        },
        {
                2888L, "Verano", "Verano_soltis 92_2014_O", 0.44, 0.117
        },
        {
                2889L, "Verano", "Verano_soltis 92_2016_O", 0.37, 0.105
        },
        {
                2890L, "Verano", "Verano_soltis 92_2019_O", 0.38, 0.113
        },
        {
                2891L, "Verano", "Verano_soltis 92_2020_O", 0.28, 0.088
        },
        {
                2892L, "Verano", "Verano_soltis 92_2021_O", 0.3, 0.071
        },
        {
                2893L, "Verano", "Verano_soltis 92_2022_O", 0.25, 0.061
        },
        {
                2894L, "Verano", "Verano_soltis 92_2023_O", 0.32, 0.07
        },
        {
                2895L, "Verano", "Verano_soltis 92_2024_O", 0.53, 0.2
        },
        {
                2896L, "Verano", "Verano_soltis 92_2025_O", 0.46, 0.181
        },
        {
                2897L, "Verano", "Verano_soltis 92_2027_O", 0.44, 0.169
        },
        {
                2898L, "Verano", "Verano_soltis 92_2030_O", 0.29, 0.121
        },
        {
                2899L, "Verano", "Verano_soltis 92_2031_O", 0.33, 0.137
        },
        {
                2900L, "Verano", "Verano_soltis 92_2032_O", 0.39, 0.123
        },
        {
                2901L, "Verano", "Verano_soltis 92_2035_O", 0.14, 0.039
        },
        {
                2902L, "Verano", "Verano_soltis 92_2037_O", 0.34, 0.089
        },
        {
                2903L, "Verano", "Verano_soltis 92_2039_O", 0.08, 0.033
        },
        {
                2904L, "Verano", "Verano_soltis 92_2040_O", 0.13, 0.03
        },
        {
                2905L, "Verano", "Verano_soltis 92_2042_O", 0.18, 0.067
        },
        {
                2906L, "Verano", "Verano_soltis 92_2043_O", 0.1, 0.04
        },
        {
                2907L, "Verano", "Verano_soltis 92_2044_O", 0.66, 0.18
        },
        {
                2908L, "Verano", "Verano_soltis 92_2045_O", 0.29, 0.05
        },
        {
                2909L, "Verano", "Verano_soltis 92_2046 A_O", 0.48, 0.091
        },
        {
                2910L, "Verano", "Verano_soltis 92_2046 B_O", 0.63, 0.091
        },
        {
                2911L, "Verano", "Verano_soltis 92_2047_O", 0.08, 0.049
        },
        {
                2912L, "Verano", "Verano_soltis 92_2048_O", 0.46, 0.083
        },
        {
                2913L, "Verano", "Verano_soltis 92_2052 A_O", 0.43, 0.1
        },
        {
                2914L, "Verano", "Verano_soltis 92_2052 B_O", 0.67, 0.1
        },
        {
                2915L, "Verano", "Verano_soltis 92_2053_O", 0.06, 0.031
        },
        {
                2916L, "Verano", "Verano_soltis 92_2065_O", 0.46, 0.103
        },
        {
                2917L, "Verano", "Verano_soltis 92_2069_O", 0.24, 0.058
        },
        {
                2918L, "Verano", "Verano_soltis 92_2070_O", 0.38, 0.047
        },
        {
                2919L, "Verano", "Verano_soltis 92_2072_O", 0.59, 0.168
        },
        {
                2920L, "Verano", "Verano_soltis 92_2074 A_O", 0.38, 0.045
        },
        {
                2921L, "Verano", "Verano_soltis 92_2074 B_O", 0.25, 0.045
        },
        {
                2922L, "Verano", "Verano_soltis 92_2088_O", 0.39, 0.09
        },
        {
                2923L, "Verano", "Verano_soltis 92_2089_O", 0.39, 0.134
        },
        {
                2924L, "Verano", "Verano_soltis 92_2090_O", 0.13, 0.056
        },
        {
                2925L, "Verano", "Verano_Soltis 93_3002_O", 0.51, 0.167
        },
        {
                2926L, "Verano", "Verano_Soltis 93_3003_O", 0.48, 0.14
        },
        {
                2927L, "Verano", "Verano_Soltis 93_3011_O", 0.43, 0.122
        },
        {
                2928L, "Verano", "Verano_Soltis 93_3043_O", 0.13, 0.061
        },
        {
                2929L, "Verano", "Verano_Soltis 93_3044_O", 0.65, 0.218
        },
        {
                2930L, "Verano", "Verano_Soltis 93_3045_O", 0.32, 0.076
        },
        {
                2931L, "Verano", "Verano_Soltis 93_3046 A_O", 0.43, 0.144
        },
        {
                2932L, "Verano", "Verano_Soltis 93_3046 B_O", 0.6, 0.144
        },
        {
                2933L, "Verano", "Verano_Soltis 93_3047_O", 0.08, 0.07
        },
        {
                2934L, "Verano", "Verano_Soltis 93_3048_O", 0.47, 0.089
        },
        {
                2935L, "Verano", "Verano_Soltis 93_3051 A_O", 0.47, 0.148
        },
        {
                2936L, "Verano", "Verano_Soltis 93_3051 B_O", 0.65, 0.148
        },
        {
                2937L, "Verano", "Verano_Soltis 93_3053_O", 0.06, 0.059
        },
        {
                2938L, "Verano", "Verano_Soltis 93_3065_O", 0.45, 0.1
        },
        {
                2939L, "Verano", "Verano_Soltis 93_3070_O", 0.36, 0.073
        },
        {
                2940L, "Verano", "Verano_Soltis 93_3088_O", 0.38, 0.107
        },
        {
                2941L, "Verano", "Verano_sergÃ©_0103_O", 0.289, 0.073
        },
        {
                2942L, "Verano", "Verano_sergÃ©_0140_O", 0.184, 0.056
        },
        {
                2943L, "Verano", "Verano_sergÃ©_2040_O", 0.3, 0.09
        },
        {
                2944L, "Verano", "Verano_sergÃ©_0703_O", 0.391, 0.103
        },
        {
                2945L, "Verano", "Verano_sergÃ©_0740_O", 0.31, 0.075
        },
        {
                2946L, "Verano", "Verano_sergÃ©_4040_O", 0.262, 0.121
        },
        {
                2947L, "Verano", "Verano_sergÃ©_M01_O", 0.21, 0.06
        },
        {
                2948L, "Verano", "Verano_sergÃ©_M02_O", 0.45, 0.16
        },
        {
                2949L, "Verano", "Verano_sergÃ©_0150_O", 0.235, 0.065
        },
        {
                2950L, "Verano", "Verano_sergÃ©_2050_O", 0.211, 0.083
        },
        {
                2951L, "Verano", "Verano_sergÃ©_0750_O", 0.364, 0.082
        },
        {
                2952L, "Verano", "Verano_sergÃ©_M16_O", 0.21, 0.046
        },
        {
                2953L, "Verano", "Verano_sergÃ©_M17_O", 0.22, 0.07
        },
        {
                2954L, "Verano", "Verano_sergÃ©_M18_O", 0.37, 0.09
        },
        {
                2955L, "Verano", "Verano_sergÃ©_M19_O", 0.45, 0.16
        },
        {
                2956L, "Verano", "Verano_sergÃ©_M30_O", 0.4, 0.09
        },
        {
                2957L, "Verano", "Verano_sergÃ©_0109_O", 0.277, 0.068
        },
        {
                2958L, "Verano", "Verano_sergÃ©_0708_O", 0.408, 0.099
        },
        {
                2959L, "Verano", "Verano_sergÃ©_0709_O", 0.396, 0.106
        },
        {
                2960L, "Verano", "Verano_sergÃ©_0909_O", 0.45, 0.173
        },
        {
                2961L, "Verano", "Verano_sergÃ©_M47_O", 0.29, 0.06
        },
        {
                2962L, "Verano", "Verano_sergÃ©_M48_O", 0.37, 0.09
        },
        {
                2963L, "Verano", "Verano_sergÃ©_M56_O", 0.4, 0.09
        },
        {
                2964L, "Verano", "Verano_sergÃ©_8017_O", 0.261, 0.105
        },
        {
                2965L, "Verano", "Verano_sergÃ©_0105_O", 0.29, 0.064
        },
        {
                2966L, "Verano", "Verano_sergÃ©_0108_O", 0.295, 0.049
        },
        {
                2967L, "Verano", "Verano_sergÃ©_0205_O", 0.56, 0.18
        },
        {
                2968L, "Verano", "Verano_sergÃ©_0505_O", 0.497, 0.215
        },
        {
                2969L, "Verano", "Verano_sergÃ©_0808_O", 0.486, 0.16
        },
        {
                2970L, "Verano", "Verano_sergÃ©_M64_O", 0.37, 0.09
        },
        {
                2971L, "Verano", "Verano_sergÃ©_M65_O", 0.432, 0.106
        },
        {
                2972L, "Verano", "Verano_sergÃ©_M73_O", 0.44, 0.12
        },
        {
                2973L, "Verano", "Verano_sergÃ©_0102_O", 0.372, 0.067
        },
        {
                2974L, "Verano", "Verano_sergÃ©_0110_O", 0.265, 0.047
        },
        {
                2975L, "Verano", "Verano_sergÃ©_0202_O", 0.659, 0.21
        },
        {
                2976L, "Verano", "Verano_sergÃ©_0207_O", 0.45, 0.16
        },
        {
                2977L, "Verano", "Verano_sergÃ©_0707_O", 0.383, 0.1
        },
        {
                2978L, "Verano", "Verano_sergÃ©_1002_O", 0.492, 0.117
        },
        {
                2979L, "Verano", "Verano_sergÃ©_1010_O", 0.365, 0.094
        },
        {
                2980L, "Verano", "Verano_sergÃ©_2002_O", 0.582, 0.155
        },
        {
                2981L, "Verano", "Verano_sergÃ©_2020_O", 0.525, 0.149
        },
        {
                2982L, "Verano", "Verano_sergÃ©_0101_O", 0.151, 0.035
        },
        {
                2983L, "Verano", "Verano_sergÃ©_0130_O", 0.099, 0.036
        },
        {
                2984L, "Verano", "Verano_sergÃ©_0606_O", 0.081, 0.039
        },
        {
                2985L, "Verano", "Verano_sergÃ©_1006_O", 0.211, 0.057
        },
        {
                2986L, "Verano", "Verano_sergÃ©_3031_O", 0.05, 0.036
        },
        {
                2987L, "Verano", "Verano_sergÃ©_M31_O", 0.332, 0.039
        },
        {
                2988L, "Verano", "Verano_sergÃ©_M33_O", 0.23, 0.036
        },
        {
                2989L, "Verano", "Verano_sergÃ©_M36_O", 0.598, 0.124
        },
        {
                2990L, "Verano", "Verano_sergÃ©_M45_O", 0.426, 0.087
        },
        {
                2991L, "Verano", "Verano_serge verd_E001_O", 0.14, 0.0
        },
        {
                2992L, "Verano", "Verano_serge verd_E002_O", 0.33, 0.0
        },
        {
                2993L, "Verano", "Verano_serge verd_E008_O", 0.57, 0.0
        },
        {
                2994L, "Verano", "Verano_serge verd_E009_O", 0.732, 0.0
        },
        {
                2995L, "Verano", "Verano_Soltis B92N_B92-N1002_O", 0.54, 0.0
        },
        {
                2996L, "Verano", "Verano_Soltis B92N_B92-N1011_O", 0.43, 0.0
        },
        {
                2997L, "Verano", "Verano_Soltis B92N_B92-N1043_O", 0.12, 0.0
        },
        {
                2998L, "Verano", "Verano_Soltis B92N_B92-N1044_O", 0.72, 0.0
        },
        {
                2999L, "Verano", "Verano_Soltis B92N_B92-N1045_O", 0.35, 0.0
        },
        {
                3000L, "Verano", "Verano_Soltis B92N_B92-N1046_O", 0.49, 0.0
        },
        {
                3001L, "Verano", "Verano_Orchestra_0001_O", 0.639, 0.271
        },
        {
                3002L, "Verano", "Verano_Orchestra_0003_O", 0.16, 0.02
        },
        {
                3003L, "Verano", "Verano_Orchestra_0017_O", 0.193, 0.027
        },
        {
                3004L, "Verano", "Verano_Orchestra_0018_O", 0.445, 0.166
        },
        {
                3005L, "Verano", "Verano_Orchestra_0020_O", 0.382, 0.111
        },
        {
                3006L, "Verano", "Verano_Orchestra_0034_O", 0.404, 0.118
        },
        {
                3007L, "Verano", "Verano_Orchestra_0613_O", 0.119, 0.004
        },
        {
                3008L, "Verano", "Verano_Orchestra_0681_O", 0.426, 0.131
        },
        {
                3009L, "Verano", "Verano_Orchestra_0806_O", 0.583, 0.23
        },
        {
                3010L, "Verano", "Verano_Orchestra_0853_O", 0.067, 0.0
        },
        {
                3011L, "Verano", "Verano_Orchestra_3914_O", 0.315, 0.079
        },
        {
                3012L, "Verano", "Verano_Orchestra_6020_O", 0.558, 0.207
        },
        {
                3013L, "Verano", "Verano_Orchestra_6022_O", 0.086, 0.002
        },
        {
                3014L, "Verano", "Verano_Orchestra_6028_O", 0.021, 0.0
        },
        {
                3015L, "Verano", "Verano_Orchestra_6088_O", 0.321, 0.05
        },
        {
                3016L, "Verano", "Verano_Orchestra_6196_O", 0.483, 0.148
        },
        {
                3017L, "Verano", "Verano_Orchestra_6316_O", 0.502, 0.205
        },
        {
                3018L, "Verano", "Verano_Orchestra_6318_O", 0.447, 0.14
        },
        {
                3019L, "Verano", "Verano_Orchestra_6319_O", 0.62, 0.236
        },
        {
                3020L, "Verano", "Verano_Orchestra_6610/5039_O", 0.56, 0.251
        },
        {
                3021L, "Verano", "Verano_Orchestra_6687_O", 0.069, 0.002
        },
        {
                3022L, "Verano", "Verano_Orchestra_6688_O", 0.389, 0.121
        },
        {
                3023L, "Verano", "Verano_Orchestra_6689_O", 0.466, 0.172
        },
        {
                3024L, "Verano", "Verano_Orchestra_6720_O", 0.463, 0.183
        },
        {
                3025L, "Verano", "Verano_Orchestra_7100_O", 0.198, 0.036
        },
        {
                3026L, "Verano", "Verano_Orchestra_7103_O", 0.343, 0.098
        },
        {
                3027L, "Verano", "Verano_Orchestra_7104_O", 0.331, 0.079
        },
        {
                3028L, "Verano", "Verano_Orchestra_7131_O", 0.623, 0.244
        },
        {
                3029L, "Verano", "Verano_Orchestra_7132_O", 0.628, 0.253
        },
        {
                3030L, "Verano", "Verano_Orchestra_7133_O", 0.617, 0.268
        },
        {
                3031L, "Verano", "Verano_Orchestra_7172_O", 0.215, 0.049
        },
        {
                3032L, "Verano", "Verano_Orchestra_7244_O", 0.36, 0.102
        },
        {
                3033L, "Verano", "Verano_Orchestra_7264_O", 0.194, 0.032
        },
        {
                3034L, "Verano", "Verano_Orchestra_7297_O", 0.233, 0.068
        },
        {
                3035L, "Verano", "Verano_Orchestra_7548_O", 0.487, 0.188
        },
        {
                3036L, "Verano", "Verano_Orchestra_7551_O", 0.241, 0.028
        },
        {
                3037L, "Verano", "Verano_Orchestra_7552_O", 0.371, 0.077
        },
        {
                3038L, "Verano", "Verano_Orchestra_7553_O", 0.257, 0.042
        },
        {
                3039L, "Verano", "Verano_Orchestra_7554/5045_O", 0.14, 0.007
        },
        {
                3040L, "Verano", "Verano_Orchestra_7558_O", 0.146, 0.006
        },
        {
                3041L, "Verano", "Verano_Orchestra_7560_O", 0.527, 0.214
        },
        {
                3042L, "Verano", "Verano_Orchestra_7632_O", 0.635, 0.258
        },
        {
                3043L, "Verano", "Verano_Orchestra_7972_O", 0.544, 0.197
        },
        {
                3044L, "Verano", "Verano_Orchestra_8016_O", 0.575, 0.214
        },
        {
                3045L, "Verano", "Verano_Orchestra_8200_O", 0.176, 0.024
        },
        {
                3046L, "Verano", "Verano_Orchestra_8201_O", 0.218, 0.031
        },
        {
                3047L, "Verano", "Verano_Orchestra_8202_O", 0.178, 0.027
        },
        {
                3048L, "Verano", "Verano_Orchestra_8203_O", 0.142, 0.007
        },
        {
                3049L, "Verano", "Verano_Orchestra_8204_O", 0.28, 0.056
        },
        {
                3050L, "Verano", "Verano_Orchestra_8205_O", 0.409, 0.158
        },
        {
                3051L, "Verano", "Verano_Orchestra_8206_O", 0.29, 0.067
        },
        {
                3052L, "Verano", "Verano_Orchestra_8207_O", 0.196, 0.02
        },
        {
                3053L, "Verano", "Verano_Orchestra_8238_O", 0.058, 0.001
        },
        {
                3054L, "Verano", "Verano_Orchestra_8600_O", 0.376, 0.086
        },
        {
                3055L, "Verano", "Verano_Orchestra_8601_O", 0.304, 0.066
        },
        {
                3056L, "Verano", "Verano_Orchestra_0805_O", 0.043, 0.0
        },
        {
                3057L, "Verano", "Verano_Orchestra_0867_O", 0.496, 0.191
        },
        {
                3058L, "Verano", "Verano_Orchestra_6023_O", 0.115, 0.002
        },
        {
                3059L, "Verano", "Verano_Orchestra_6025_O", 0.205, 0.019
        },
        {
                3060L, "Verano", "Verano_Orchestra_6386_O", 0.086, 0.007
        },
        {
                3061L, "Verano", "Verano_Orchestra_6387_O", 0.056, 0.004
        },
        {
                3062L, "Verano", "Verano_Orchestra_6577_O", 0.512, 0.169
        },
        {
                3063L, "Verano", "Verano_Orchestra_6692_O", 0.46, 0.148
        },
        {
                3064L, "Verano", "Verano_Orchestra_7330_O", 0.083, 0.008
        },
        {
                3065L, "Verano", "Verano_Orchestra_7557_O", 0.532, 0.177
        },
        {
                3066L, "Verano", "Verano_Orchestra_7559_O", 0.19, 0.009
        },
        {
                3067L, "Verano", "Verano_Orchestra_7703_O", 0.555, 0.231
        },
        {
                3068L, "Verano", "Verano_Orchestra_8776_O", 0.309, 0.094
        },
        {
                3069L, "Verano", "Verano_Orchestra_8777_O", 0.41, 0.147
        },
        {
                3070L, "Verano", "Verano_Orchestra_8778_O", 0.35, 0.113
        },
        {
                3071L, "Verano", "Verano_Orchestra_8779_O", 0.272, 0.042
        },
        {
                3072L, "Verano", "Verano_Orchestra_8790_O", 0.144, 0.013
        },
        {
                3073L, "Verano", "Verano_Orchestra_8900_O", 0.423, 0.127
        },
        {
                3074L, "Verano", "Verano_Orchestra_8901_O", 0.198, 0.024
        },
        {
                3075L, "Verano", "Verano_Orchestra_8902_O", 0.406, 0.134
        },
        {
                3076L, "Verano", "Verano_Orchestra_8903_O", 0.548, 0.191
        },
        {
                3077L, "Verano", "Verano_Orchestra_8904_O", 0.521, 0.14
        },
        {
                3078L, "Verano", "Verano_Orchestra_8905_O", 0.221, 0.065
        },
        {
                3079L, "Verano", "Verano_Orchestra_0744_O", 0.35, 0.126
        },
        {
                3080L, "Verano", "Verano_Orchestra_0745_O", 0.419, 0.154
        },
        {
                3081L, "Verano", "Verano_Orchestra_0842_O", 0.44, 0.171
        },
        {
                3082L, "Verano", "Verano_Orchestra_0934_O", 0.308, 0.104
        },
        {
                3083L, "Verano", "Verano_Orchestra_6042_O", 0.282, 0.098
        },
        {
                3084L, "Verano", "Verano_Orchestra_6045_O", 0.408, 0.126
        },
        {
                3085L, "Verano", "Verano_Orchestra_6171_O", 0.552, 0.219
        },
        {
                3086L, "Verano", "Verano_Orchestra_6172_O", 0.525, 0.205
        },
        {
                3087L, "Verano", "Verano_Orchestra_6173_O", 0.58, 0.231
        },
        {
                3088L, "Verano", "Verano_Orchestra_6228_O", 0.544, 0.202
        },
        {
                3089L, "Verano", "Verano_Orchestra_6229_O", 0.531, 0.2
        },
        {
                3090L, "Verano", "Verano_Orchestra_6272_O", 0.541, 0.208
        },
        {
                3091L, "Verano", "Verano_Orchestra_6273_O", 0.382, 0.142
        },
        {
                3092L, "Verano", "Verano_Orchestra_6275_O", 0.491, 0.187
        },
        {
                3093L, "Verano", "Verano_Orchestra_6276_O", 0.505, 0.199
        },
        {
                3094L, "Verano", "Verano_Orchestra_6287_O", 0.584, 0.234
        },
        {
                3095L, "Verano", "Verano_Orchestra_6292_O", 0.551, 0.218
        },
        {
                3096L, "Verano", "Verano_Orchestra_6305_O", 0.593, 0.241
        },
        {
                3097L, "Verano", "Verano_Orchestra_6547_O", 0.572, 0.229
        },
        {
                3098L, "Verano", "Verano_Orchestra_6676_O", 0.553, 0.216
        },
        {
                3099L, "Verano", "Verano_Orchestra_6679_O", 0.457, 0.185
        },
        {
                3100L, "Verano", "Verano_Orchestra_6685_O", 0.547, 0.218
        },
        {
                3101L, "Verano", "Verano_Orchestra_7107_O", 0.586, 0.243
        },
        {
                3102L, "Verano", "Verano_Orchestra_7108_O", 0.433, 0.159
        },
        {
                3103L, "Verano", "Verano_Orchestra_7109_O", 0.529, 0.201
        },
        {
                3104L, "Verano", "Verano_Orchestra_7110_O", 0.508, 0.192
        },
        {
                3105L, "Verano", "Verano_Orchestra_7111_O", 0.604, 0.249
        },
        {
                3106L, "Verano", "Verano_Orchestra_7112_O", 0.616, 0.264
        },
        {
                3107L, "Verano", "Verano_Orchestra_7115_O", 0.437, 0.179
        },
        {
                3108L, "Verano", "Verano_Orchestra_7120_O", 0.602, 0.248
        },
        {
                3109L, "Verano", "Verano_Orchestra_7124_O", 0.478, 0.178
        },
        {
                3110L, "Verano", "Verano_Orchestra_7128_O", 0.557, 0.224
        },
        {
                3111L, "Verano", "Verano_Orchestra_7130_O", 0.5, 0.192
        },
        {
                3112L, "Verano", "Verano_Orchestra_7348_O", 0.518, 0.206
        },
        {
                3113L, "Verano", "Verano_Orchestra_7351_O", 0.494, 0.182
        },
        {
                3114L, "Verano", "Verano_Orchestra_7459_O", 0.366, 0.133
        },
        {
                3115L, "Verano", "Verano_Orchestra_7464_O", 0.528, 0.202
        },
        {
                3116L, "Verano", "Verano_Orchestra_7465_O", 0.468, 0.169
        },
        {
                3117L, "Verano", "Verano_Orchestra_7466_O", 0.474, 0.181
        },
        {
                3118L, "Verano", "Verano_Orchestra_7467_O", 0.543, 0.219
        },
        {
                3119L, "Verano", "Verano_Orchestra_7472_O", 0.456, 0.163
        },
        {
                3120L, "Verano", "Verano_Orchestra_7477_O", 0.561, 0.222
        },
        {
                3121L, "Verano", "Verano_Orchestra_7485_O", 0.576, 0.233
        },
        {
                3122L, "Verano", "Verano_Orchestra_7486_O", 0.544, 0.211
        },
        {
                3123L, "Verano", "Verano_Orchestra_7990_O", 0.569, 0.225
        },
        {
                3124L, "Verano", "Verano_Orchestra_7991_O", 0.57, 0.232
        },
        {
                3125L, "Verano", "Verano_Orchestra_7996_O", 0.531, 0.209
        },
        {
                3126L, "Verano", "Verano_Orchestra_8001_O", 0.584, 0.241
        },
        {
                3127L, "Verano", "Verano_Orchestra_8008_O", 0.568, 0.232
        },
        {
                3128L, "Verano", "Verano_Orchestra_8150_O", 0.51, 0.192
        },
        {
                3129L, "Verano", "Verano_Orchestra_8210_O", 0.522, 0.198
        },
        {
                3130L, "Verano", "Verano_Orchestra_8211_O", 0.494, 0.181
        },
        {
                3131L, "Verano", "Verano_Orchestra_8219_O", 0.375, 0.123
        },
        {
                3132L, "Verano", "Verano_Orchestra_8220_O", 0.567, 0.232
        },
        {
                3133L, "Verano", "Verano_Orchestra_8222_O", 0.493, 0.184
        },
        {
                3134L, "Verano", "Verano_Orchestra_8224_O", 0.465, 0.167
        },
        {
                3135L, "Verano", "Verano_Orchestra_8226_O", 0.515, 0.195
        },
        {
                3136L, "Verano", "Verano_Orchestra_8227_O", 0.527, 0.199
        },
        {
                3137L, "Verano", "Verano_Orchestra_8228_O", 0.539, 0.21
        },
        {
                3138L, "Verano", "Verano_Orchestra_8230_O", 0.473, 0.171
        },
        {
                3139L, "Verano", "Verano_Orchestra_8231_O", 0.449, 0.164
        },
        {
                3140L, "Verano", "Verano_Orchestra_8299_O", 0.289, 0.091
        },
        {
                3141L, "Verano", "Verano_Orchestra_8303_O", 0.415, 0.122
        },
        {
                3142L, "Verano", "Verano_Orchestra_8402_O", 0.452, 0.183
        },
        {
                3143L, "Verano", "Verano_Orchestra_8477_O", 0.563, 0.227
        },
        {
                3144L, "Verano", "Verano_Orchestra_8486_O", 0.531, 0.215
        },
        {
                3145L, "Verano", "Verano_Orchestra_8544_O", 0.366, 0.134
        },
        {
                3146L, "Verano", "Verano_Orchestra_8552_O", 0.469, 0.183
        },
        {
                3147L, "Verano", "Verano_Orchestra_8553_O", 0.594, 0.249
        },
        {
                3148L, "Verano", "Verano_Orchestra_8554_O", 0.5, 0.198
        },
        {
                3149L, "Verano", "Verano_Orchestra_8555_O", 0.427, 0.176
        },
        {
                3150L, "Verano", "Verano_Orchestra_8556_O", 0.433, 0.176
        },
        {
                3151L, "Verano", "Verano_Orchestra_8557_O", 0.506, 0.201
        },
        {
                3152L, "Verano", "Verano_Orchestra_8606_O", 0.494, 0.178
        },
        {
                3153L, "Verano", "Verano_Orchestra_8608_O", 0.551, 0.223
        },
        {
                3154L, "Verano", "Verano_Orchestra_8609_O", 0.478, 0.179
        },
        {
                3155L, "Verano", "Verano_Orchestra_8612_O", 0.548, 0.217
        },
        {
                3156L, "Verano", "Verano_Orchestra_8613_O", 0.518, 0.198
        },
        {
                3157L, "Verano", "Verano_Orchestra_8614_O", 0.464, 0.167
        },
        {
                3158L, "Verano", "Verano_Orchestra_8615_O", 0.232, 0.067
        },
        {
                3159L, "Verano", "Verano_Orchestra_8616_O", 0.405, 0.137
        },
        {
                3160L, "Verano", "Verano_Orchestra_8620_O", 0.424, 0.147
        },
        {
                3161L, "Verano", "Verano_Orchestra_8621_O", 0.434, 0.155
        },
        {
                3162L, "Verano", "Verano_Orchestra_8627_O", 0.488, 0.182
        },
        {
                3163L, "Verano", "Verano_Orchestra_8629_O", 0.448, 0.165
        },
        {
                3164L, "Verano", "Verano_Orchestra_8630_O", 0.499, 0.179
        },
        {
                3165L, "Verano", "Verano_Orchestra_8632_O", 0.52, 0.191
        },
        {
                3166L, "Verano", "Verano_Orchestra_8715_O", 0.414, 0.162
        },
        {
                3167L, "Verano", "Verano_Orchestra_8839_O", 0.562, 0.227
        },
        {
                3168L, "Verano", "Verano_Orchestra_8841_O", 0.559, 0.233
        },
        {
                3169L, "Verano", "Verano_Orchestra_8906_O", 0.518, 0.2
        },
        {
                3170L, "Verano", "Verano_Orchestra_8907_O", 0.552, 0.207
        },
        {
                3171L, "Verano", "Verano_Orchestra_8908_O", 0.519, 0.213
        },
        {
                3172L, "Verano", "Verano_Orchestra_8909_O", 0.35, 0.113
        },
        {
                3173L, "Verano", "Verano_Orchestra_8910_O", 0.49, 0.189
        },
        {
                3174L, "Verano", "Verano_Orchestra_8911_O", 0.528, 0.204
        },
        {
                3175L, "Verano", "Verano_Orchestra_8912_O", 0.329, 0.108
        },
        {
                3176L, "Verano", "Verano_Orchestra_8913_O", 0.482, 0.189
        },
        {
                3177L, "Verano", "Verano_Orchestra_8914_O", 0.603, 0.252
        },
        {
                3178L, "Verano", "Verano_Orchestra_8915_O", 0.553, 0.218
        },
        {
                3179L, "Verano", "Verano_Orchestra_8916_O", 0.458, 0.159
        },
        {
                3180L, "Verano", "Verano_Orchestra_8917_O", 0.57, 0.226
        },
        {
                3181L, "Verano", "Verano_Orchestra_8918_O", 0.553, 0.208
        },
        {
                3182L, "Verano", "Verano_Orchestra_8919_O", 0.408, 0.174
        },
        {
                3183L, "Verano", "Verano_Orchestra_8920_O", 0.539, 0.224
        },
        {
                3184L, "Verano", "Verano_Orchestra_8921_O", 0.494, 0.189
        },
        {
                3185L, "Verano", "Verano_Orchestra_8922_O", 0.451, 0.178
        },
        {
                3186L, "Verano", "Verano_Orchestra_8923_O", 0.531, 0.207
        },
        {
                3187L, "Verano", "Verano_Orchestra_8924_O", 0.595, 0.25
        },
        {
                3188L, "Verano", "Verano_Orchestra_8925_O", 0.541, 0.236
        },
        {
                3189L, "Verano", "Verano_Orchestra_8926_O", 0.504, 0.197
        },
        {
                3190L, "Verano", "Verano_Orchestra_8927_O", 0.339, 0.111
        },
        {
                3191L, "Verano", "Verano_Orchestra_8928_O", 0.524, 0.2
        },
        {
                3192L, "Verano", "Verano_Orchestra_8929_O", 0.309, 0.082
        },
        {
                3193L, "Verano", "Verano_Orchestra_8930_O", 0.313, 0.094
        },
        {
                3194L, "Verano", "Verano_Orchestra_8931_O", 0.463, 0.164
        },
        {
                3195L, "Verano", "Verano_Orchestra_8932_O", 0.429, 0.14
        },
        {
                3196L, "Verano", "Verano_Orchestra_8933_O", 0.381, 0.128
        },
        {
                3197L, "Verano", "Verano_Orchestra_8934_O", 0.401, 0.138
        },
        {
                3198L, "Verano", "Verano_Orchestra_8935_O", 0.502, 0.185
        },
        {
                3199L, "Verano", "Verano_Orchestra_8936_O", 0.494, 0.183
        },
        {
                3200L, "Verano", "Verano_Orchestra_8937_O", 0.499, 0.17
        },
        {
                3201L, "Verano", "Verano_Orchestra_8938_O", 0.472, 0.156
        },
        {
                3202L, "Verano", "Verano_Orchestra_8939_O", 0.292, 0.097
        },
        {
                3203L, "Verano", "Verano_Orchestra_8940_O", 0.338, 0.125
        },
        {
                3204L, "Verano", "Verano_Orchestra_8941_O", 0.326, 0.102
        },
        {
                3205L, "Verano", "Verano_Orchestra_8942_O", 0.537, 0.209
        },
        {
                3206L, "Verano", "Verano_Orchestra_8943_O", 0.474, 0.172
        },
        {
                3207L, "Verano", "Verano_Orchestra_8944_O", 0.431, 0.148
        },
        {
                3208L, "Verano", "Verano_Orchestra_8945_O", 0.441, 0.159
        },
        {
                3209L, "Verano", "Verano_Orchestra_8946_O", 0.439, 0.162
        },
        {
                3210L, "Verano", "Verano_Orchestra_8947_O", 0.496, 0.174
        },
        {
                3211L, "Verano", "Verano_Orchestra_8948_O", 0.393, 0.123
        },
        {
                3212L, "Verano", "Verano_Orchestra_8949_O", 0.514, 0.182
        },
        {
                3213L, "Verano", "Verano_Orchestra_8950_O", 0.411, 0.129
        },
        {
                3214L, "Verano", "Verano_Orchestra_8951_O", 0.446, 0.154
        },
        {
                3215L, "Verano", "Verano_Orchestra_8952_O", 0.451, 0.154
        },
        {
                3216L, "Verano", "Verano_Orchestra_8953_O", 0.457, 0.157
        },
        {
                3217L, "Verano", "Verano_Orchestra_8954_O", 0.514, 0.201
        },
        {
                3218L, "Verano", "Verano_Orchestra_8955_O", 0.513, 0.187
        },
        {
                3219L, "Verano", "Verano_Orchestra_8956_O", 0.3, 0.073
        },
        {
                3220L, "Verano", "Verano_Orchestra_8957_O", 0.104, 0.01
        },
        {
                3221L, "Verano", "Verano_Orchestra_8958_O", 0.157, 0.015
        },
        {
                3222L, "Verano", "Verano_Orchestra_8959_O", 0.041, 0.008
        },
        {
                3223L, "Verano", "Verano_Rythm & Harmony_7133_O", 0.648, 0.211
        },
        {
                3224L, "Verano", "Verano_Rythm & Harmony_7210_O", 0.553, 0.153
        },
        {
                3225L, "Verano", "Verano_Rythm & Harmony_7213_O", 0.613, 0.185
        },
        {
                3226L, "Verano", "Verano_Rythm & Harmony_7216_O", 0.077, 0.0
        },
        {
                3227L, "Verano", "Verano_Rythm & Harmony_8278_O", 0.056, 0.171
        },
        {
                3228L, "Verano", "Verano_Rythm & Harmony_8281_O", 0.551, 0.156
        },
        {
                3229L, "Verano", "Verano_Rythm & Harmony_8282_O", 0.36, 0.073
        },
        {
                3230L, "Verano", "Verano_Rythm & Harmony_8283_O", 0.566, 0.179
        },
        {
                3231L, "Verano", "Verano_Rythm & Harmony_8284_O", 0.359, 0.074
        },
        {
                3232L, "Verano", "Verano_Rythm & Harmony_7226_O", 0.515, 0.152
        },
        {
                3233L, "Verano", "Verano_Rythm & Harmony_7532_O", 0.502, 0.145
        },
        {
                3234L, "Verano", "Verano_Rythm & Harmony_7535_O", 0.56, 0.165
        },
        {
                3235L, "Verano", "Verano_Rythm & Harmony_7536_O", 0.526, 0.151
        },
        {
                3236L, "Verano", "Verano_Rythm & Harmony_7546_O", 0.571, 0.17
        },
        {
                3237L, "Verano", "Verano_Rythm & Harmony_8234_O", 0.532, 0.15
        },
        {
                3238L, "Verano", "Verano_Rythm & Harmony_8235_O", 0.515, 0.146
        },
        {
                3239L, "Verano", "Verano_Rythm & Harmony_8236_O", 0.597, 0.181
        },
        {
                3240L, "Verano", "Verano_Rythm & Harmony_8287_O", 0.436, 0.11
        },
        {
                3241L, "Verano", "Verano_Rythm & Harmony_8289_O", 0.522, 0.145
        },
        {
                3242L, "Verano", "Verano_Rythm & Harmony_8800_O", 0.516, 0.145
        },
        {
                3243L, "Verano", "Verano_Rythm & Harmony_8801_O", 0.496, 0.136
        },
        {
                3244L, "Verano", "Verano_Rythm & Harmony_8802_O", 0.41, 0.093
        },
        {
                3245L, "Verano", "Verano_Rythm & Harmony_8803_O", 0.487, 0.13
        },
        {
                3246L, "Verano", "Verano_Rythm & Harmony_8804_O", 0.515, 0.139
        },
        {
                3247L, "Verano", "Verano_Rythm & Harmony_8805_O", 0.533, 0.156
        },
        {
                3248L, "Verano", "Verano_Rythm & Harmony_8806_O", 0.515, 0.136
        },
        {
                3249L, "Verano", "Verano_Rythm & Harmony_8807_O", 0.484, 0.125
        },
        {
                3250L, "Verano", "Verano_Rythm & Harmony_8808_O", 0.505, 0.14
        },
        {
                3251L, "Verano", "Verano_Rythm & Harmony_8809_O", 0.518, 0.143
        },
        {
                3252L, "Verano", "Verano_Rythm & Harmony_8810_O", 0.506, 0.128
        },
        {
                3253L, "Verano", "Verano_Rythm & Harmony_8811_O", 0.493, 0.13
        },
        {
                3254L, "Verano", "Verano_Rythm & Harmony_8812_O", 0.538, 0.147
        },
        {
                3255L, "Verano", "Verano_Rythm & Harmony_8291_O", 0.508, 0.189
        },
        {
                3256L, "Verano", "Verano_Rythm & Harmony_8292_O", 0.503, 0.14
        },
        {
                3257L, "Verano", "Verano_Rythm & Harmony_8293_O", 0.683, 0.202
        },
        {
                3258L, "Verano", "Verano_Rythm & Harmony_8294_O", 0.469, 0.13
        },
        {
                2119L, "Renson", "Renson_SergÃ©_SC0103 confection 1_O", 0.289, 0.073
        },
        {
                2120L, "Renson", "Renson_SergÃ©_SC0103 confection 2_O", 0.238, 0.073
        },
        {
                2121L, "Renson", "Renson_SergÃ©_SC0140 confection 1_O", 0.184, 0.056
        },
        {
                2122L, "Renson", "Renson_SergÃ©_SC0140 confection 2_O", 0.168, 0.056
        },
        {
                2123L, "Renson", "Renson_SergÃ©_SC0703 confection 1_O", 0.391, 0.103
        },
        {
                2124L, "Renson", "Renson_SergÃ©_SC0703 confection 2_O", 0.39, 0.103
        },
        {
                2125L, "Renson", "Renson_SergÃ©_SC0740 confection 1_O", 0.31, 0.075
        },
        {
                2126L, "Renson", "Renson_SergÃ©_SC0740 confection 2_O", 0.352, 0.075
        },
        {
                2127L, "Renson", "Renson_SergÃ©_SC4040 confection 1_O", 0.262, 0.121
        },
        {
                2128L, "Renson", "Renson_SergÃ©_SC4040 confection 2_O", 0.258, 0.121
        },
        {
                2129L, "Renson", "Renson_SergÃ©_SC0150 confection 1_O", 0.235, 0.065
        },
        {
                2130L, "Renson", "Renson_SergÃ©_SC0150 confection 2_O", 0.199, 0.065
        },
        {
                2131L, "Renson", "Renson_SergÃ©_SC2050 confection 1_O", 0.211, 0.083
        },
        {
                2132L, "Renson", "Renson_SergÃ©_SC2050 confection 2_O", 0.32, 0.083
        },
        {
                2133L, "Renson", "Renson_SergÃ©_SC0750 confection 1_O", 0.364, 0.082
        },
        {
                2134L, "Renson", "Renson_SergÃ©_SC0750 confection 2_O", 0.361, 0.082
        },
        {
                2135L, "Renson", "Renson_SergÃ©_SCM16 confection 1_O", 0.21, 0.046
        },
        {
                2136L, "Renson", "Renson_SergÃ©_SCM16 confection 2_O", 0.181, 0.046
        },
        {
                2137L, "Renson", "Renson_SergÃ©_SC0109 confection 1_O", 0.277, 0.068
        },
        {
                2138L, "Renson", "Renson_SergÃ©_SC0109 confection 2_O", 0.217, 0.068
        },
        {
                2139L, "Renson", "Renson_SergÃ©_SC0708 confection 1_O", 0.408, 0.099
        },
        {
                2140L, "Renson", "Renson_SergÃ©_SC0708 confection 2_O", 0.392, 0.099
        },
        {
                2141L, "Renson", "Renson_SergÃ©_SC0709 confection 1_O", 0.396, 0.106
        },
        {
                2142L, "Renson", "Renson_SergÃ©_SC0709 confection 2_O", 0.386, 0.106
        },
        {
                2143L, "Renson", "Renson_SergÃ©_SC0909 confection 1_O", 0.45, 0.173
        },
        {
                2144L, "Renson", "Renson_SergÃ©_SC0909 confection 2_O", 0.453, 0.173
        },
        {
                2145L, "Renson", "Renson_SergÃ©_SC0816 confection 1_O", 0.261, 0.105
        },
        {
                2146L, "Renson", "Renson_SergÃ©_SC0816 confection 2_O", 0.353, 0.105
        },
        {
                2147L, "Renson", "Renson_SergÃ©_SC0105 confection 1_O", 0.29, 0.064
        },
        {
                2148L, "Renson", "Renson_SergÃ©_SC0105 confection 2_O", 0.222, 0.064
        },
        {
                2149L, "Renson", "Renson_SergÃ©_SC0108 confection 1_O", 0.295, 0.049
        },
        {
                2150L, "Renson", "Renson_SergÃ©_SC0108 confection 2_O", 0.228, 0.049
        },
        {
                2151L, "Renson", "Renson_SergÃ©_SC0505 confection 1_O", 0.497, 0.215
        },
        {
                2152L, "Renson", "Renson_SergÃ©_SC0505 confection 2_O", 0.499, 0.215
        },
        {
                2153L, "Renson", "Renson_SergÃ©_SC0808 confection 1_O", 0.486, 0.16
        },
        {
                2154L, "Renson", "Renson_SergÃ©_SC0808 confection 2_O", 0.49, 0.16
        },
        {
                2155L, "Renson", "Renson_SergÃ©_SCM65 confection 1_O", 0.432, 0.106
        },
        {
                2156L, "Renson", "Renson_SergÃ©_SCM65 confection 2_O", 0.414, 0.106
        },
        {
                2157L, "Renson", "Renson_SergÃ©_SC0102 confection 1_O", 0.372, 0.067
        },
        {
                2158L, "Renson", "Renson_SergÃ©_SC0102 confection 2_O", 0.269, 0.067
        },
        {
                2159L, "Renson", "Renson_SergÃ©_SC0202 confection 1_O", 0.659, 0.21
        },
        {
                2160L, "Renson", "Renson_SergÃ©_SC0202 confection 2_O", 0.663, 0.21
        },
        {
                2161L, "Renson", "Renson_SergÃ©_SC0707 confection 1_O", 0.383, 0.101
        },
        {
                2162L, "Renson", "Renson_SergÃ©_SC0707 confection 2_O", 0.394, 0.101
        },
        {
                2163L, "Renson", "Renson_SergÃ©_SC1002 confection 1_O", 0.492, 0.117
        },
        {
                2164L, "Renson", "Renson_SergÃ©_SC1002 confection 2_O", 0.446, 0.117
        },
        {
                2165L, "Renson", "Renson_SergÃ©_SC1010 confection 1_O", 0.365, 0.094
        },
        {
                2166L, "Renson", "Renson_SergÃ©_SC1010 confection 2_O", 0.37, 0.094
        },
        {
                2167L, "Renson", "Renson_SergÃ©_SC2002 confection 1_O", 0.582, 0.155
        },
        {
                2168L, "Renson", "Renson_SergÃ©_SC2002 confection 2_O", 0.564, 0.155
        },
        {
                2169L, "Renson", "Renson_SergÃ©_SC2020 confection 1_O", 0.525, 0.149
        },
        {
                2170L, "Renson", "Renson_SergÃ©_SC2020 confection 2_O", 0.527, 0.149
        },
        {
                2171L, "Renson", "Renson_SergÃ©_SC0101 confection 1_O", 0.151, 0.035
        },
        {
                2172L, "Renson", "Renson_SergÃ©_SC0101 confection 2_O", 0.151, 0.035
        },
        {
                2173L, "Renson", "Renson_SergÃ©_SC0130 confection 1_O", 0.099, 0.036
        },
        {
                2174L, "Renson", "Renson_SergÃ©_SC0130 confection 2_O", 0.126, 0.036
        },
        {
                2175L, "Renson", "Renson_SergÃ©_SC0606 confection 1_O", 0.081, 0.039
        },
        {
                2176L, "Renson", "Renson_SergÃ©_SC0606 confection 2_O", 0.084, 0.039
        },
        {
                2177L, "Renson", "Renson_SergÃ©_SC1006 confection 1_O", 0.211, 0.057
        },
        {
                2178L, "Renson", "Renson_SergÃ©_SC1006 confection 2_O", 0.28, 0.057
        },
        {
                2179L, "Renson", "Renson_SergÃ©_SC3030 confection 1_O", 0.05, 0.036
        },
        {
                2180L, "Renson", "Renson_SergÃ©_SC3030 confection 2_O", 0.048, 0.036
        },
        {
                2181L, "Renson", "Renson_SergÃ©_SCM31 confection 1_O", 0.332, 0.039
        },
        {
                2182L, "Renson", "Renson_SergÃ©_SCM31 confection 2_O", 0.252, 0.039
        },
        {
                2183L, "Renson", "Renson_SergÃ©_SCM33 confection 1_O", 0.23, 0.036
        },
        {
                2184L, "Renson", "Renson_SergÃ©_SCM33 confection 2_O", 0.198, 0.036
        },
        {
                2185L, "Renson", "Renson_SergÃ©_SCM36 confection 1_O", 0.598, 0.124
        },
        {
                2186L, "Renson", "Renson_SergÃ©_SCM36 confection 2_O", 0.642, 0.124
        },
        {
                2187L, "Renson", "Renson_Soltis_86-2001_O", 0.58, 0.29
        },
        {
                2188L, "Renson", "Renson_Soltis_86-2002_O", 0.47, 0.26
        },
        {
                2189L, "Renson", "Renson_Soltis_86-2003_O", 0.45, 0.21
        },
        {
                2190L, "Renson", "Renson_Soltis_86-2006_O", 0.55, 0.25
        },
        {
                2191L, "Renson", "Renson_Soltis_86-2011_O", 0.41, 0.24
        },
        {
                2192L, "Renson", "Renson_Soltis_86-2012_O", 0.27, 0.19
        },
        {
                2193L, "Renson", "Renson_Soltis_86-2022_O", 0.33, 0.21
        },
        {
                2194L, "Renson", "Renson_Soltis_86-2024_O", 0.46, 0.29
        },
        {
                2195L, "Renson", "Renson_Soltis_86-2027_O", 0.37, 0.28
        },
        {
                2196L, "Renson", "Renson_Soltis_86-2030_O", 0.25, 0.24
        },
        {
                2197L, "Renson", "Renson_Soltis_86-2035_O", 0.13, 0.17
        },
        {
                2198L, "Renson", "Renson_Soltis_86-2040_O", 0.13, 0.22
        },
        {
                2199L, "Renson", "Renson_Soltis_86-2044_O", 0.59, 0.32
        },
        {
                2200L, "Renson", "Renson_Soltis_86-2045_O", 0.29, 0.14
        },
        {
                2201L, "Renson", "Renson_Soltis_86-2046 confection 1_O", 0.43, 0.21
        },
        {
                2202L, "Renson", "Renson_Soltis_86-2046 confection 2_O", 0.58, 0.19
        },
        {
                2203L, "Renson", "Renson_Soltis_86-2047_O", 0.07, 0.16
        },
        {
                2204L, "Renson", "Renson_Soltis_86-2048_O", 0.42, 0.22
        },
        {
                2205L, "Renson", "Renson_Soltis_86-2053_O", 0.05, 0.15
        },
        {
                2206L, "Renson", "Renson_Soltis_86-2061 confection 1_O", 0.58, 0.18
        },
        {
                2207L, "Renson", "Renson_Soltis_86-2061 confection 2_O", 0.61, 0.18
        },
        {
                2208L, "Renson", "Renson_Soltis_86-2063_O", 0.6, 0.15
        },
        {
                2209L, "Renson", "Renson_Soltis_86-2069_O", 0.22, 0.15
        },
        {
                2210L, "Renson", "Renson_Soltis_86-2077_O", 0.35, 0.2
        },
        {
                2211L, "Renson", "Renson_Soltis_86-2078_O", 0.35, 0.2
        },
        {
                2212L, "Renson", "Renson_Soltis_86-2175_O", 0.57, 0.28
        },
        {
                2213L, "Renson", "Renson_Soltis_92-2001_O", 0.62, 0.16
        },
        {
                2214L, "Renson", "Renson_Soltis_92-2002_O", 0.53, 0.11
        },
        {
                2215L, "Renson", "Renson_Soltis_92-2003_O", 0.46, 0.14
        },
        {
                2216L, "Renson", "Renson_Soltis_92-2004_O", 0.54, 0.14
        },
        {
                2217L, "Renson", "Renson_Soltis_92-2005_O", 0.57, 0.17
        },
        {
                2218L, "Renson", "Renson_Soltis_92-2006_O", 0.6, 0.19
        },
        {
                2219L, "Renson", "Renson_Soltis_92-2007_O", 0.6, 0.19
        },
        {
                2220L, "Renson", "Renson_Soltis_92-2008_O", 0.59, 0.17
        },
        {
                2221L, "Renson", "Renson_Soltis_92-2009_O", 0.55, 0.12
        },
        {
                2222L, "Renson", "Renson_Soltis_92-2010_O", 0.57, 0.14
        },
        {
                2223L, "Renson", "Renson_Soltis_92-2011_O", 0.42, 0.09
        },
        {
                2224L, "Renson", "Renson_Soltis_92-2012_O", 0.44, 0.11
        },
        {
                2225L, "Renson", "Renson_Soltis_92-2013_O", 0.57, 0.18
        },
        {
                2226L, "Renson", "Renson_Soltis_92-2014_O", 0.44, 0.12
        },
        {
                2227L, "Renson", "Renson_Soltis_92-2016_O", 0.37, 0.11
        },
        {
                2228L, "Renson", "Renson_Soltis_92-2019_O", 0.38, 0.11
        },
        {
                2229L, "Renson", "Renson_Soltis_92-2020_O", 0.28, 0.09
        },
        {
                2230L, "Renson", "Renson_Soltis_92-2021_O", 0.3, 0.07
        },
        {
                2231L, "Renson", "Renson_Soltis_92-2022_O", 0.25, 0.06
        },
        {
                2232L, "Renson", "Renson_Soltis_92-2023_O", 0.32, 0.07
        },
        {
                2233L, "Renson", "Renson_Soltis_92-2024_O", 0.53, 0.2
        },
        {
                2234L, "Renson", "Renson_Soltis_92-2025_O", 0.46, 0.18
        },
        {
                2235L, "Renson", "Renson_Soltis_92-2027_O", 0.44, 0.17
        },
        {
                2236L, "Renson", "Renson_Soltis_92-2030_O", 0.29, 0.12
        },
        {
                2237L, "Renson", "Renson_Soltis_92-2031_O", 0.33, 0.13
        },
        {
                2238L, "Renson", "Renson_Soltis_92-2032_O", 0.39, 0.13
        },
                {
                2239L, "Renson", "Renson_Soltis_92-2039_O", 0.08, 0.03
        },
        {
                2240L, "Renson", "Renson_Soltis_92-2040_O", 0.13, 0.1
        },
        {
                2241L, "Renson", "Renson_Soltis_92-2042_O", 0.18, 0.07
        },
        {
                2242L, "Renson", "Renson_Soltis_92-2043_O", 0.12, 0.02
        },
        {
                2243L, "Renson", "Renson_Soltis_92-2044_O", 0.7, 0.2
        },
        {
                2244L, "Renson", "Renson_Soltis_92-2045_O", 0.35, 0.03
        },
        {
                2245L, "Renson", "Renson_Soltis_92-2046 confection 1_O", 0.48, 0.09
        },
        {
                2246L, "Renson", "Renson_Soltis_92-2046 confection 2_O", 0.63, 0.09
        },
        {
                2247L, "Renson", "Renson_Soltis_92-2047_O", 0.08, 0.05
        },
        {
                2248L, "Renson", "Renson_Soltis_92-2048_O", 0.46, 0.08
        },
        {
                2249L, "Renson", "Renson_Soltis_92-2051 confection 1_O", 0.5, 0.1
        },
        {
                2250L, "Renson", "Renson_Soltis_92-2051 confection 2_O", 0.7, 0.09
        },
        {
                2251L, "Renson", "Renson_Soltis_92-2053_O", 0.06, 0.03
        },
        {
                2252L, "Renson", "Renson_Soltis_92-2061 confection 1_O", 0.7, 0.04
        },
        {
                2253L, "Renson", "Renson_Soltis_92-2061 confection 2_O", 0.71, 0.04
        },
        {
                2254L, "Renson", "Renson_Soltis_92-2063_O", 0.69, 0.05
        },
        {
                2255L, "Renson", "Renson_Soltis_92-2065_O", 0.46, 0.1
        },
        {
                2256L, "Renson", "Renson_Soltis_92-2069_O", 0.24, 0.06
        },
        {
                2257L, "Renson", "Renson_Soltis_92-2070_O", 0.38, 0.05
        },
        {
                2258L, "Renson", "Renson_Soltis_92-2072_O", 0.59, 0.17
        },
        {
                2259L, "Renson", "Renson_Soltis_92-2074 confection 1_O", 0.38, 0.04
        },
        {
                2260L, "Renson", "Renson_Soltis_92-2074 confection 2_O", 0.25, 0.04
        },
        {
                2261L, "Renson", "Renson_Soltis_92-2088_O", 0.39, 0.09
        },
        {
                2262L, "Renson", "Renson_Soltis_92-2089_O", 0.39, 0.13
        },
        {
                2263L, "Renson", "Renson_Soltis_92-2090_O", 0.13, 0.05
        },
        {
                2264L, "Renson", "Renson_Soltis_92-2175_O", 0.64, 0.19
        },
        {
                2265L, "Renson", "Renson_Soltis_93-3002_O", 0.51, 0.16
        },
        {
                2266L, "Renson", "Renson_Soltis_93-3003_O", 0.48, 0.14
        },
        {
                2267L, "Renson", "Renson_Soltis_93-3011_O", 0.43, 0.12
        },
        {
                2268L, "Renson", "Renson_Soltis_93-3043_O", 0.13, 0.06
        },
        {
                2269L, "Renson", "Renson_Soltis_93-3044_O", 0.65, 0.22
        },
        {
                2270L, "Renson", "Renson_Soltis_93-3045_O", 0.32, 0.07
        },
        {
                2271L, "Renson", "Renson_Soltis_93-3046 confection 1_O", 0.43, 0.15
        },
        {
                2272L, "Renson", "Renson_Soltis_93-3046 confection 2_O", 0.6, 0.15
        },
        {
                2273L, "Renson", "Renson_Soltis_93-3047_O", 0.08, 0.07
        },
        {
                2274L, "Renson", "Renson_Soltis_93-3048_O", 0.47, 0.09
        },
        {
                2275L, "Renson", "Renson_Soltis_93-3051 confection 1_O", 0.47, 0.15
        },
        {
                2276L, "Renson", "Renson_Soltis_93-3051 confection 2_O", 0.65, 0.15
        },
        {
                2277L, "Renson", "Renson_Soltis_93-3053_O", 0.06, 0.06
        },
        {
                2278L, "Renson", "Renson_Soltis_93-3065_O", 0.45, 0.1
        },
        {
                2279L, "Renson", "Renson_Soltis_93-3175_O", 0.62, 0.19
        },
        {
                2280L, "Renson", "Renson_orchestra_0001_O", 0.639, 0.271
        },
        {
                2281L, "Renson", "Renson_orchestra_0003_O", 0.16, 0.02
        },
        {
                2282L, "Renson", "Renson_orchestra_0017_O", 0.193, 0.027
        },
        {
                2283L, "Renson", "Renson_orchestra_0018_O", 0.445, 0.166
        },
        {
                2284L, "Renson", "Renson_orchestra_0020_O", 0.382, 0.111
        },
        {
                2285L, "Renson", "Renson_orchestra_0034_O", 0.404, 0.118
        },
        {
                2286L, "Renson", "Renson_orchestra_0613_O", 0.119, 0.004
        },
        {
                2287L, "Renson", "Renson_orchestra_0681_O", 0.426, 0.131
        },
        {
                2288L, "Renson", "Renson_orchestra_0806_O", 0.583, 0.23
        },
        {
                2289L, "Renson", "Renson_orchestra_0853_O", 0.067, 0.0
        },
        {
                2290L, "Renson", "Renson_orchestra_3914_O", 0.315, 0.079
        },
        {
                2291L, "Renson", "Renson_orchestra_6020_O", 0.558, 0.207
        },
        {
                2292L, "Renson", "Renson_orchestra_6022_O", 0.086, 0.002
        },
        {
                2293L, "Renson", "Renson_orchestra_6028_O", 0.021, 0.0
        },
        {
                2294L, "Renson", "Renson_orchestra_6088_O", 0.321, 0.005
        },
        {
                2295L, "Renson", "Renson_orchestra_6196_O", 0.483, 0.148
        },
        {
                2296L, "Renson", "Renson_orchestra_6316_O", 0.502, 0.205
        },
        {
                2297L, "Renson", "Renson_orchestra_6318_O", 0.447, 0.14
        },
        {
                2298L, "Renson", "Renson_orchestra_6319_O", 0.62, 0.236
        },
        {
                2299L, "Renson", "Renson_orchestra_6610_O", 0.56, 0.251
        },
        {
                2300L, "Renson", "Renson_orchestra_6687_O", 0.069, 0.002
        },
        {
                2301L, "Renson", "Renson_orchestra_6688_O", 0.389, 0.121
        },
        {
                2302L, "Renson", "Renson_orchestra_6689_O", 0.466, 0.172
        },
        {
                2303L, "Renson", "Renson_orchestra_6720_O", 0.463, 0.183
        },
        {
                2304L, "Renson", "Renson_orchestra_7100_O", 0.198, 0.036
        },
        {
                2305L, "Renson", "Renson_orchestra_7103_O", 0.343, 0.098
        },
        {
                2306L, "Renson", "Renson_orchestra_7104_O", 0.331, 0.079
        },
        {
                2307L, "Renson", "Renson_orchestra_7131_O", 0.623, 0.244
        },
        {
                2308L, "Renson", "Renson_orchestra_7132_O", 0.628, 0.253
        },
        {
                2309L, "Renson", "Renson_orchestra_7133_O", 0.617, 0.268
        },
        {
                2310L, "Renson", "Renson_orchestra_7172_O", 0.215, 0.049
        },
        {
                2311L, "Renson", "Renson_orchestra_7244_O", 0.36, 0.102
        },
        {
                2312L, "Renson", "Renson_orchestra_7264_O", 0.194, 0.032
        },
        {
                2313L, "Renson", "Renson_orchestra_7297_O", 0.233, 0.068
        },
        {
                2314L, "Renson", "Renson_orchestra_7548_O", 0.487, 0.188
        },
        {
                2315L, "Renson", "Renson_orchestra_7551_O", 0.241, 0.028
        },
        {
                2316L, "Renson", "Renson_orchestra_7552_O", 0.371, 0.077
        },
        {
                2317L, "Renson", "Renson_orchestra_7553_O", 0.257, 0.042
        },
        {
                2318L, "Renson", "Renson_orchestra_7554_O", 0.14, 0.007
        },
        {
                2319L, "Renson", "Renson_orchestra_7632_O", 0.635, 0.258
        },
        {
                2320L, "Renson", "Renson_orchestra_7972_O", 0.544, 0.197
        },
        {
                2321L, "Renson", "Renson_orchestra_8016_O", 0.575, 0.214
        },
        {
                2322L, "Renson", "Renson_orchestra_8200_O", 0.176, 0.024
        },
        {
                2323L, "Renson", "Renson_orchestra_8201_O", 0.218, 0.031
        },
        {
                2324L, "Renson", "Renson_orchestra_8202_O", 0.178, 0.027
        },
        {
                2325L, "Renson", "Renson_orchestra_8203_O", 0.142, 0.007
        },
        {
                2326L, "Renson", "Renson_orchestra_8204_O", 0.28, 0.056
        },
        {
                2327L, "Renson", "Renson_orchestra_8205_O", 0.409, 0.158
        },
        {
                2328L, "Renson", "Renson_orchestra_8206_O", 0.29, 0.067
        },
        {
                2329L, "Renson", "Renson_orchestra_8207_O", 0.196, 0.02
        },
        {
                2330L, "Renson", "Renson_orchestra_8238_O", 0.058, 0.001
        },
        {
                2331L, "Renson", "Renson_orchestra_8600_O", 0.376, 0.086
        },
        {
                2332L, "Renson", "Renson_orchestra_8601_O", 0.304, 0.066
        },
        {
                2333L, "Renson", "Renson_orchestra_0805_O", 0.043, 0.0
        },
        {
                2334L, "Renson", "Renson_orchestra_0867_O", 0.496, 0.191
        },
        {
                2335L, "Renson", "Renson_orchestra_6023_O", 0.115, 0.002
        },
        {
                2336L, "Renson", "Renson_orchestra_6025_O", 0.205, 0.019
        },
        {
                2337L, "Renson", "Renson_orchestra_6386_O", 0.086, 0.007
        },
        {
                2338L, "Renson", "Renson_orchestra_6387_O", 0.056, 0.004
        },
        {
                2339L, "Renson", "Renson_orchestra_6577_O", 0.512, 0.169
        },
        {
                2340L, "Renson", "Renson_orchestra_6692_O", 0.46, 0.148
        },
        {
                2341L, "Renson", "Renson_orchestra_7330_O", 0.083, 0.008
        },
        {
                2342L, "Renson", "Renson_orchestra_7557_O", 0.532, 0.177
        },
        {
                2343L, "Renson", "Renson_orchestra_7559_O", 0.19, 0.009
        },
        {
                2344L, "Renson", "Renson_orchestra_7703_O", 0.555, 0.231
        },
        {
                2345L, "Renson", "Renson_orchestra_8776_O", 0.309, 0.094
        },
        {
                2346L, "Renson", "Renson_orchestra_8777_O", 0.41, 0.147
        },
        {
                2347L, "Renson", "Renson_orchestra_8778_O", 0.35, 0.113
        },
        {
                2348L, "Renson", "Renson_orchestra_8779_O", 0.272, 0.042
        },
        {
                2349L, "Renson", "Renson_orchestra_8790_O", 0.144, 0.013
        },
        {
                2350L, "Renson", "Renson_orchestra_8900_O", 0.423, 0.127
        },
        {
                2351L, "Renson", "Renson_orchestra_8901_O", 0.198, 0.024
        },
        {
                2352L, "Renson", "Renson_orchestra_8902_O", 0.406, 0.134
        },
        {
                2353L, "Renson", "Renson_orchestra_8903_O", 0.548, 0.191
        },
        {
                2354L, "Renson", "Renson_orchestra_8904_O", 0.521, 0.14
        },
        {
                2355L, "Renson", "Renson_orchestra_8905_O", 0.221, 0.065
        },
        {
                2356L, "Renson", "Renson_orchestra_6171_O", 0.552, 0.219
        },
        {
                2357L, "Renson", "Renson_orchestra_6172_O", 0.525, 0.205
        },
        {
                2358L, "Renson", "Renson_orchestra_6228_O", 0.544, 0.202
        },
        {
                2359L, "Renson", "Renson_orchestra_6292_O", 0.551, 0.218
        },
        {
                2360L, "Renson", "Renson_orchestra_6305_O", 0.593, 0.241
        },
        {
                2361L, "Renson", "Renson_orchestra_6547_O", 0.572, 0.229
        },
        {
                2362L, "Renson", "Renson_orchestra_6676_O", 0.553, 0.216
        },
        {
                2363L, "Renson", "Renson_orchestra_6679_O", 0.457, 0.185
        },
        {
                2364L, "Renson", "Renson_orchestra_6685_O", 0.547, 0.218
        },
        {
                2365L, "Renson", "Renson_orchestra_7107_O", 0.586, 0.243
        },
        {
                2366L, "Renson", "Renson_orchestra_7108_O", 0.433, 0.159
        },
        {
                2367L, "Renson", "Renson_orchestra_7109_O", 0.529, 0.201
        },
        {
                2368L, "Renson", "Renson_orchestra_7110_O", 0.508, 0.192
        },
        {
                2369L, "Renson", "Renson_orchestra_7112_O", 0.616, 0.264
        },
        {
                2370L, "Renson", "Renson_orchestra_7115_O", 0.437, 0.179
        },
        {
                2371L, "Renson", "Renson_orchestra_7124_O", 0.478, 0.178
        },
        {
                2372L, "Renson", "Renson_orchestra_7128_O", 0.557, 0.224
        },
        {
                2373L, "Renson", "Renson_orchestra_7130_O", 0.5, 0.192
        },
        {
                2374L, "Renson", "Renson_orchestra_7348_O", 0.518, 0.206
        },
        {
                2375L, "Renson", "Renson_orchestra_7351_O", 0.494, 0.182
        },
        {
                2376L, "Renson", "Renson_orchestra_7459_O", 0.366, 0.133
        },
        {
                2377L, "Renson", "Renson_orchestra_7464_O", 0.528, 0.202
        },
        {
                2378L, "Renson", "Renson_orchestra_7465_O", 0.468, 0.169
        },
        {
                2379L, "Renson", "Renson_orchestra_7466_O", 0.474, 0.181
        },
        {
                2380L, "Renson", "Renson_orchestra_7467_O", 0.543, 0.219
        },
        {
                2381L, "Renson", "Renson_orchestra_7472_O", 0.456, 0.163
        },
        {
                2382L, "Renson", "Renson_orchestra_7477_O", 0.561, 0.222
        },
        {
                2383L, "Renson", "Renson_orchestra_7486_O", 0.544, 0.211
        },
        {
                2384L, "Renson", "Renson_orchestra_7990_O", 0.569, 0.225
        },
        {
                2385L, "Renson", "Renson_orchestra_7996_O", 0.531, 0.209
        },
        {
                2386L, "Renson", "Renson_orchestra_8210_O", 0.522, 0.198
        },
        {
                2387L, "Renson", "Renson_orchestra_8211_O", 0.494, 0.181
        },
        {
                2388L, "Renson", "Renson_orchestra_8219_O", 0.375, 0.123
        },
        {
                2389L, "Renson", "Renson_orchestra_8220_O", 0.567, 0.232
        },
        {
                2390L, "Renson", "Renson_orchestra_8222_O", 0.493, 0.184
        },
        {
                2391L, "Renson", "Renson_orchestra_8224_O", 0.465, 0.167
        },
        {
                2392L, "Renson", "Renson_orchestra_8226_O", 0.515, 0.195
        },
        {
                2393L, "Renson", "Renson_orchestra_8227_O", 0.527, 0.199
        },
        {
                2394L, "Renson", "Renson_orchestra_8228_O", 0.539, 0.21
        },
        {
                2395L, "Renson", "Renson_orchestra_8230_O", 0.473, 0.171
        },
        {
                2396L, "Renson", "Renson_orchestra_8231_O", 0.449, 0.164
        },
        {
                2397L, "Renson", "Renson_orchestra_8402_O", 0.452, 0.183
        },
        {
                2398L, "Renson", "Renson_orchestra_8552_O", 0.469, 0.183
        },
        {
                2399L, "Renson", "Renson_orchestra_8555_O", 0.427, 0.176
        },
        {
                2400L, "Renson", "Renson_orchestra_8556_O", 0.433, 0.176
        },
        {
                2401L, "Renson", "Renson_orchestra_8557_O", 0.506, 0.201
        },
        {
                2402L, "Renson", "Renson_orchestra_8606_O", 0.494, 0.178
        },
        {
                2403L, "Renson", "Renson_orchestra_8609_O", 0.478, 0.179
        },
        {
                2404L, "Renson", "Renson_orchestra_8612_O", 0.548, 0.217
        },
        {
                2405L, "Renson", "Renson_orchestra_8613_O", 0.518, 0.198
        },
        {
                2406L, "Renson", "Renson_orchestra_8614_O", 0.464, 0.167
        },
        {
                2407L, "Renson", "Renson_orchestra_8615_O", 0.232, 0.067
        },
        {
                2408L, "Renson", "Renson_orchestra_8616_O", 0.405, 0.137
        },
        {
                2409L, "Renson", "Renson_orchestra_8620_O", 0.424, 0.147
        },
        {
                2410L, "Renson", "Renson_orchestra_8621_O", 0.434, 0.155
        },
        {
                2411L, "Renson", "Renson_orchestra_8627_O", 0.488, 0.182
        },
        {
                2412L, "Renson", "Renson_orchestra_8629_O", 0.448, 0.165
        },
        {
                2413L, "Renson", "Renson_orchestra_8630_O", 0.499, 0.179
        },
        {
                2414L, "Renson", "Renson_orchestra_8632_O", 0.52, 0.191
        },
        {
                2415L, "Renson", "Renson_orchestra_8839_O", 0.562, 0.227
        },
        {
                2416L, "Renson", "Renson_orchestra_8906_O", 0.518, 0.2
        },
        {
                2417L, "Renson", "Renson_orchestra_8907_O", 0.552, 0.207
        },
        {
                2418L, "Renson", "Renson_orchestra_8908_O", 0.519, 0.213
        },
        {
                2419L, "Renson", "Renson_orchestra_8909_O", 0.35, 0.113
        },
        {
                2420L, "Renson", "Renson_orchestra_8910_O", 0.49, 0.189
        },
        {
                2421L, "Renson", "Renson_orchestra_8911_O", 0.528, 0.204
        },
        {
                2422L, "Renson", "Renson_orchestra_8912_O", 0.329, 0.108
        },
        {
                2423L, "Renson", "Renson_orchestra_8913_O", 0.482, 0.189
        },
        {
                2424L, "Renson", "Renson_orchestra_8914_O", 0.603, 0.252
        },
        {
                2425L, "Renson", "Renson_orchestra_8915_O", 0.553, 0.218
        },
        {
                2426L, "Renson", "Renson_orchestra_8916_O", 0.458, 0.159
        },
        {
                2427L, "Renson", "Renson_orchestra_8917_O", 0.57, 0.226
        },
        {
                2428L, "Renson", "Renson_orchestra_8918_O", 0.553, 0.208
        },
        {
                2429L, "Renson", "Renson_orchestra_8919_O", 0.408, 0.174
        },
        {
                2430L, "Renson", "Renson_orchestra_8920_O", 0.539, 0.224
        },
        {
                2431L, "Renson", "Renson_orchestra_8921_O", 0.494, 0.189
        },
        {
                2432L, "Renson", "Renson_orchestra_8922_O", 0.451, 0.178
        },
        {
                2433L, "Renson", "Renson_orchestra_8923_O", 0.531, 0.207
        },
        {
                2434L, "Renson", "Renson_orchestra_8924_O", 0.595, 0.25
        },
        {
                2435L, "Renson", "Renson_orchestra_8925_O", 0.541, 0.236
        },
        {
                2436L, "Renson", "Renson_orchestra_8926_O", 0.504, 0.197
        },
        {
                2437L, "Renson", "Renson_orchestra_8927_O", 0.339, 0.111
        },
        {
                2438L, "Renson", "Renson_orchestra_8928_O", 0.524, 0.2
        },
        {
                2439L, "Renson", "Renson_orchestra_8931_O", 0.463, 0.164
        },
        {
                2440L, "Renson", "Renson_orchestra_8932_O", 0.429, 0.14
        },
        {
                2441L, "Renson", "Renson_orchestra_8933_O", 0.381, 0.128
        },
        {
                2442L, "Renson", "Renson_orchestra_8934_O", 0.401, 0.138
        },
        {
                2443L, "Renson", "Renson_orchestra_8935_O", 0.502, 0.185
        },
        {
                2444L, "Renson", "Renson_orchestra_8936_O", 0.494, 0.183
        },
        {
                2445L, "Renson", "Renson_orchestra_8937_O", 0.499, 0.17
        },
        {
                2446L, "Renson", "Renson_orchestra_8938_O", 0.472, 0.156
        },
        {
                2447L, "Renson", "Renson_orchestra_8939_O", 0.292, 0.097
        },
        {
                2448L, "Renson", "Renson_orchestra_8940_O", 0.338, 0.125
        },
        {
                2449L, "Renson", "Renson_orchestra_8941_O", 0.326, 0.102
        },
        {
                2450L, "Renson", "Renson_orchestra_8942_O", 0.537, 0.209
        },
        {
                2451L, "Renson", "Renson_orchestra_8943_O", 0.474, 0.172
        },
        {
                2452L, "Renson", "Renson_orchestra_8944_O", 0.431, 0.148
        },
        {
                2453L, "Renson", "Renson_orchestra_8945_O", 0.441, 0.159
        },
        {
                2454L, "Renson", "Renson_orchestra_8946_O", 0.439, 0.162
        },
        {
                2455L, "Renson", "Renson_orchestra_8947_O", 0.496, 0.174
        },
        {
                2456L, "Renson", "Renson_orchestra_8948_O", 0.393, 0.123
        },
        {
                2457L, "Renson", "Renson_orchestra_8949_O", 0.514, 0.182
        },
        {
                2458L, "Renson", "Renson_orchestra_8950_O", 0.411, 0.129
        },
        {
                2459L, "Renson", "Renson_orchestra_8951_O", 0.446, 0.154
        },
        {
                2460L, "Renson", "Renson_orchestra_8952_O", 0.451, 0.154
        },
        {
                2461L, "Renson", "Renson_orchestra_8953_O", 0.457, 0.157
        },
        {
                2462L, "Renson", "Renson_orchestra_8954_O", 0.514, 0.201
        },
        {
                2463L, "Renson", "Renson_orchestra_8955_O", 0.513, 0.187
        },
        {
                2464L, "Renson", "Renson_swelacryl_34201_O", 0.639, 0.278
        },
        {
                2465L, "Renson", "Renson_swelacryl_34205_O", 0.319, 0.046
        },
        {
                2466L, "Renson", "Renson_swelacryl_34209_O", 0.509, 0.174
        },
        {
                2467L, "Renson", "Renson_swelacryl_34213_O", 0.084, 0.001
        },
        {
                2468L, "Renson", "Renson_swelacryl_34214_O", 0.302, 0.091
        },
        {
                2469L, "Renson", "Renson_swelacryl_34217_O", 0.63, 0.271
        },
        {
                2470L, "Renson", "Renson_swelacryl_34218_O", 0.558, 0.205
        },
        {
                2471L, "Renson", "Renson_swelacryl_34219_O", 0.559, 0.206
        },
        {
                2472L, "Renson", "Renson_swelacryl_34220_O", 0.637, 0.264
        },
        {
                2473L, "Renson", "Renson_swelacryl_34221_O", 0.529, 0.193
        },
        {
                2474L, "Renson", "Renson_swelacryl_34224_O", 0.476, 0.193
        },
        {
                2475L, "Renson", "Renson_swelacryl_34225_O", 0.27, 0.076
        },
        {
                2476L, "Renson", "Renson_swelacryl_34226_O", 0.437, 0.163
        },
        {
                2477L, "Renson", "Renson_swelacryl_34227_O", 0.181, 0.026
        },
        {
                2478L, "Renson", "Renson_swelacryl_34228_O", 0.505, 0.208
        },
        {
                2479L, "Renson", "Renson_swelacryl_34238_O", 0.134, 0.004
        },
        {
                2480L, "Renson", "Renson_swelacryl_34239_O", 0.468, 0.186
        },
        {
                2481L, "Renson", "Renson_swelacryl_34241_O", 0.435, 0.126
        },
        {
                2482L, "Renson", "Renson_swelacryl_34244_O", 0.226, 0.017
        },
        {
                2483L, "Renson", "Renson_swelacryl_34249_O", 0.031, 0.0
        },
        {
                2484L, "Renson", "Renson_swelacryl_34252_O", 0.619, 0.257
        },
        {
                2485L, "Renson", "Renson_swelacryl_34253_O", 0.546, 0.24
        },
        {
                2486L, "Renson", "Renson_swelacryl_34256_O", 0.391, 0.139
        },
        {
                2487L, "Renson", "Renson_swelacryl_34257_O", 0.182, 0.013
        },
        {
                2488L, "Renson", "Renson_swelacryl_34265_O", 0.317, 0.102
        },
        {
                2489L, "Renson", "Renson_swelacryl_34271_O", 0.627, 0.259
        },
        {
                2490L, "Renson", "Renson_swelacryl_34275_O", 0.591, 0.239
        },
        {
                2491L, "Renson", "Renson_swelacryl_34277_O", 0.564, 0.203
        },
        {
                2492L, "Renson", "Renson_swelacryl_34291_O", 0.096, 0.002
        },
        {
                2493L, "Renson", "Renson_swelacryl_34345_O", 0.282, 0.047
        },
        {
                2494L, "Renson", "Renson_swelacryl_34348_O", 0.393, 0.101
        },
        {
                2495L, "Renson", "Renson_swelacryl_34371_O", 0.546, 0.215
        },
        {
                2496L, "Renson", "Renson_swelacryl_34372_O", 0.556, 0.203
        },
        {
                2497L, "Renson", "Renson_swelacryl_34381_O", 0.609, 0.249
        },
        {
                2498L, "Renson", "Renson_swelacryl_34913_O", 0.084, 0.001
        },
                {
                2499L, "Renson", "Renson_swelacryl_34918_O", 0.558, 0.205
        },
        {
                2500L, "Renson", "Renson_swelacryl_34924_O", 0.476, 0.193
        },
        {
                2501L, "Renson", "Renson_swelacryl_34925_O", 0.27, 0.076
        },
        {
                2502L, "Renson", "Renson_swelacryl_34926_O", 0.437, 0.163
        },
        {
                2503L, "Renson", "Renson_swelacryl_34927_O", 0.181, 0.026
        },
        {
                2504L, "Renson", "Renson_swelacryl_34928_O", 0.505, 0.208
        },
        {
                2505L, "Renson", "Renson_swelacryl_34937_O", 0.327, 0.087
        },
        {
                2506L, "Renson", "Renson_swelacryl_34939_O", 0.468, 0.186
        },
        {
                2507L, "Renson", "Renson_swelacryl_34941_O", 0.435, 0.126
        },
        {
                2508L, "Renson", "Renson_swelacryl_34946_O", 0.376, 0.106
        },
        {
                2509L, "Renson", "Renson_swelacryl_34948_O", 0.379, 0.103
        },
        {
                2510L, "Renson", "Renson_swelacryl_34956_O", 0.391, 0.139
        },
        {
                2511L, "Renson", "Renson_swelacryl_34965_O", 0.317, 0.102
        },
        {
                2512L, "Renson", "Renson_swelacryl_34411_O", 0.561, 0.222
        },
        {
                2513L, "Renson", "Renson_swelacryl_34412_O", 0.471, 0.162
        },
        {
                2514L, "Renson", "Renson_swelacryl_34414_O", 0.534, 0.207
        },
        {
                2515L, "Renson", "Renson_swelacryl_34415_O", 0.558, 0.227
        },
        {
                2516L, "Renson", "Renson_swelacryl_34421_O", 0.574, 0.235
        },
        {
                2517L, "Renson", "Renson_swelacryl_34422_O", 0.479, 0.189
        },
        {
                2518L, "Renson", "Renson_swelacryl_34423_O", 0.553, 0.218
        },
        {
                2519L, "Renson", "Renson_swelacryl_34426_O", 0.314, 0.079
        },
        {
                2520L, "Renson", "Renson_swelacryl_34427_O", 0.341, 0.096
        },
        {
                2521L, "Renson", "Renson_swelacryl_34439_O", 0.545, 0.212
        },
        {
                2522L, "Renson", "Renson_swelacryl_34440_O", 0.457, 0.166
        },
        {
                2523L, "Renson", "Renson_swelacryl_34441_O", 0.572, 0.238
        },
        {
                2524L, "Renson", "Renson_swelacryl_34442_O", 0.559, 0.209
        },
        {
                2525L, "Renson", "Renson_swelacryl_34445_O", 0.466, 0.167
        },
        {
                2526L, "Renson", "Renson_swelacryl_34446_O", 0.57, 0.218
        },
        {
                2527L, "Renson", "Renson_swelacryl_34447_O", 0.516, 0.175
        },
        {
                2528L, "Renson", "Renson_swelacryl_34451_O", 0.476, 0.174
        },
        {
                2529L, "Renson", "Renson_swelacryl_34452_O", 0.413, 0.138
        },
        {
                2530L, "Renson", "Renson_swelacryl_34453_O", 0.376, 0.116
        },
        {
                2531L, "Renson", "Renson_swelacryl_34454_O", 0.465, 0.141
        },
        {
                2532L, "Renson", "Renson_swelacryl_34455_O", 0.471, 0.163
        },
        {
                2533L, "Renson", "Renson_swelacryl_34456_O", 0.445, 0.137
        },
        {
                2534L, "Renson", "Renson_swelacryl_34461_O", 0.539, 0.211
        },
        {
                2535L, "Renson", "Renson_swelacryl_34463_O", 0.507, 0.185
        },
        {
                2536L, "Renson", "Renson_swelacryl_34466_O", 0.502, 0.197
        },
        {
                2537L, "Renson", "Renson_swelacryl_34467_O", 0.571, 0.227
        },
        {
                2538L, "Renson", "Renson_swelacryl_34503_O", 0.552, 0.211
        },
        {
                2539L, "Renson", "Renson_swelacryl_34504_O", 0.551, 0.214
        },
        {
                2540L, "Renson", "Renson_swelacryl_34507_O", 0.42, 0.144
        },
        {
                2541L, "Renson", "Renson_swelacryl_34510_O", 0.459, 0.156
        },
        {
                2542L, "Renson", "Renson_swelacryl_34511_O", 0.52, 0.195
        },
        {
                2543L, "Renson", "Renson_swelacryl_34515_O", 0.593, 0.246
        },
        {
                2544L, "Renson", "Renson_swelacryl_34517_O", 0.537, 0.214
        },
        {
                2545L, "Renson", "Renson_swelacryl_34534_O", 0.564, 0.226
        },
        {
                2546L, "Renson", "Renson_swelacryl_34542_O", 0.467, 0.142
        },
        {
                2547L, "Renson", "Renson_swelacryl_34543_O", 0.44, 0.136
        },
        {
                2548L, "Renson", "Renson_swelacryl_34560_O", 0.516, 0.173
        },
        {
                2549L, "Renson", "Renson_swelacryl_34562_O", 0.524, 0.187
        },
        {
                2550L, "Renson", "Renson_swelacryl_34563_O", 0.484, 0.148
        },
        {
                2551L, "Renson", "Renson_swelacryl_34565_O", 0.509, 0.171
        },
        {
                2552L, "Renson", "Renson_swelacryl_34566_O", 0.504, 0.186
        },
        {
                2553L, "Renson", "Renson_swelacryl_34568_O", 0.558, 0.221
        },
        {
                2554L, "Renson", "Renson_swelacryl_34574_O", 0.486, 0.179
        },
        {
                2555L, "Renson", "Renson_swelacryl_34575_O", 0.572, 0.234
        },
        {
                2556L, "Renson", "Renson_swelacryl_34579_O", 0.496, 0.175
        },
        {
                2557L, "Renson", "Renson_swelacryl_34601_O", 0.529, 0.219
        },
        {
                2558L, "Renson", "Renson_swelacryl_34610_O", 0.395, 0.101
        },
        {
                2559L, "Renson", "Renson_swelacryl_34618_O", 0.432, 0.152
        },
        {
                2560L, "Renson", "Renson_swelacryl_34623_O", 0.425, 0.136
        },
        {
                2561L, "Renson", "Renson_swelacryl_34624_O", 0.456, 0.161
        },
        {
                2562L, "Renson", "Renson_swelacryl_34625_O", 0.54, 0.198
        },
        {
                2563L, "Renson", "Renson_swelacryl_34626_O", 0.582, 0.237
        },
        {
                2564L, "Renson", "Renson_swelacryl_34632_O", 0.574, 0.24
        },
        {
                2565L, "Renson", "Renson_swelacryl_34637_O", 0.47, 0.154
        },
        {
                2566L, "Renson", "Renson_swelacryl_34646_O", 0.598, 0.251
        },
        {
                2567L, "Renson", "Renson_swelacryl_34655_O", 0.503, 0.184
        },
        {
                2568L, "Renson", "Renson_swelacryl_34656_O", 0.531, 0.198
        },
        {
                2569L, "Renson", "Renson_swelacryl_34662_O", 0.313, 0.094
        },
        {
                2570L, "Renson", "Renson_swelacryl_34666_O", 0.563, 0.233
        },
        {
                2571L, "Renson", "Renson_swelacryl_34671_O", 0.556, 0.23
        },
        {
                2572L, "Renson", "Renson_swelacryl_34672_O", 0.466, 0.173
        },
        {
                2573L, "Renson", "Renson_swelacryl_34673_O", 0.399, 0.14
        },
        {
                2574L, "Renson", "Renson_swelacryl_34674_O", 0.417, 0.146
        },
        {
                2575L, "Renson", "Renson_swelacryl_34675_O", 0.509, 0.192
        },
        {
                2576L, "Renson", "Renson_swelacryl_34683_O", 0.542, 0.218
        },
        {
                2577L, "Renson", "Renson_swelacryl_34684_O", 0.454, 0.159
        },
        {
                2578L, "Renson", "Renson_swelacryl_34685_O", 0.471, 0.179
        },
        {
                2579L, "Renson", "Renson_swelacryl_34686_O", 0.463, 0.177
        },
        {
                2580L, "Renson", "Renson_swelacryl_34687_O", 0.561, 0.213
        },
        {
                2581L, "Renson", "Renson_swelacryl_34689_O", 0.559, 0.212
        },
        {
                2582L, "Renson", "Renson_swelacryl_34701_O", 0.493, 0.162
        },
        {
                2583L, "Renson", "Renson_swelacryl_34702_O", 0.445, 0.14
        },
        {
                2584L, "Renson", "Renson_swelacryl_34703_O", 0.463, 0.165
        },
        {
                2585L, "Renson", "Renson_swelacryl_34710_O", 0.481, 0.185
        },
        {
                2586L, "Renson", "Renson_swelacryl_34714_O", 0.434, 0.12
        },
        {
                2587L, "Renson", "Renson_swelacryl_34716_O", 0.516, 0.194
        },
        {
                2588L, "Renson", "Renson_swelacryl_34717_O", 0.56, 0.214
        },
        {
                2589L, "Renson", "Renson_swelacryl_34720_O", 0.597, 0.251
        },
        {
                2590L, "Renson", "Renson_swelacryl_34723_O", 0.557, 0.229
        },
        {
                2591L, "Renson", "Renson_swelacryl_34727_O", 0.516, 0.194
        },
        {
                2592L, "Renson", "Renson_swelacryl_34735_O", 0.556, 0.208
        },
        {
                2593L, "Renson", "Renson_swelacryl_34751_O", 0.57, 0.228
        },
        {
                2594L, "Renson", "Renson_swelacryl_34758_O", 0.42, 0.154
        },
        {
                2595L, "Renson", "Renson_swela sunsilk_32401_O", 0.459, 0.269
        },
        {
                2596L, "Renson", "Renson_swela sunsilk_32402_O", 0.38, 0.222
        },
        {
                2597L, "Renson", "Renson_swela sunsilk_32403_O", 0.369, 0.21
        },
        {
                2598L, "Renson", "Renson_swela sunsilk_32405_O", 0.267, 0.15
        },
        {
                2599L, "Renson", "Renson_swela sunsilk_32411_O", 0.407, 0.235
        },
        {
                2600L, "Renson", "Renson_swela sunsilk_32412_O", 0.495, 0.278
        },
        {
                2601L, "Renson", "Renson_swela sunsilk_32413_O", 0.345, 0.199
        },
        {
                2602L, "Renson", "Renson_swela sunsilk_32417_O", 0.515, 0.287
        },
        {
                2603L, "Renson", "Renson_swela sunsilk_32418_O", 0.273, 0.16
        },
        {
                2604L, "Renson", "Renson_swela sunsilk_32421_O", 0.537, 0.313
        },
        {
                2605L, "Renson", "Renson_swela sunsilk_32422_O", 0.43, 0.251
        },
        {
                2606L, "Renson", "Renson_swela sunsilk_32427_O", 0.442, 0.233
        },
        {
                2607L, "Renson", "Renson_swela sunsilk_32428_O", 0.421, 0.231
        },
        {
                2608L, "Renson", "Renson_swela sunsilk_32435_O", 0.432, 0.236
        },
        {
                2609L, "Renson", "Renson_swela sunsilk_32437_O", 0.401, 0.182
        },
        {
                2610L, "Renson", "Renson_swela sunsilk_32445_O", 0.337, 0.17
        },
        {
                2611L, "Renson", "Renson_swela sunsilk_32447_O", 0.315, 0.175
        },
        {
                2612L, "Renson", "Renson_swela sunsilk_32456_O", 0.287, 0.157
        },
        {
                2613L, "Renson", "Renson_swela sunsilk_32466_O", 0.372, 0.204
        },
        {
                2614L, "Renson", "Renson_swela sunsilk_32467_O", 0.566, 0.328
        },
        {
                2615L, "Renson", "Renson_swela sunsilk_32901_O", 0.292, 0.169
        },
        {
                2616L, "Renson", "Renson_swela sunsilk_32902_O", 0.382, 0.223
        },
        {
                2617L, "Renson", "Renson_swela sunsilk_32903_O", 0.317, 0.183
        },
        {
                2618L, "Renson", "Renson_swela sunsilk_32904_O", 0.372, 0.21
        },
        {
                2619L, "Renson", "Renson_swela sunsilk_32907_O", 0.423, 0.222
        },
        {
                2620L, "Renson", "Renson_swela sunsilk_32908_O", 0.449, 0.266
        },
        {
                2621L, "Renson", "Renson_swela sunsilk_32909_O", 0.357, 0.193
        },
        {
                2622L, "Renson", "Renson_swela sunsilk_32910_O", 0.469, 0.266
        },
        {
                2623L, "Renson", "Renson_swela sunsilk_32912_O", 0.433, 0.251
        },
        {
                2624L, "Renson", "Renson_swela sunsilk_32913_O", 0.35, 0.181
        },
        {
                2625L, "Renson", "Renson_swela sunsilk_32914_O", 0.503, 0.286
        },
        {
                2626L, "Renson", "Renson_swela sunsilk_32919_O", 0.432, 0.23
        },
        {
                2627L, "Renson", "Renson_swela sunsilk_32920_O", 0.48, 0.274
        },
        {
                2628L, "Renson", "Renson_swela sunsilk_32922_O", 0.413, 0.231
        },
        {
                2629L, "Renson", "Renson_swela sunsilk_32923_O", 0.4, 0.219
        },
        {
                2630L, "Renson", "Renson_swela sunsilk_32924_O", 0.413, 0.225
        },
        {
                2631L, "Renson", "Renson_swela sunsilk_32926_O", 0.436, 0.264
        },
        {
                2632L, "Renson", "Renson_swela sunsilk_32927_O", 0.371, 0.211
        },
        {
                2633L, "Renson", "Renson_swela sunsilk_32928_O", 0.403, 0.214
        },
        {
                2634L, "Renson", "Renson_swela sunsilk_32929_O", 0.406, 0.237
        },
        {
                2635L, "Renson", "Renson_swela sunsilk_32930_O", 0.414, 0.245
        },
        {
                2636L, "Renson", "Renson_swela sunsilk_32931_O", 0.491, 0.289
        },
        {
                2637L, "Renson", "Renson_swela sunsilk_32932_O", 0.395, 0.229
        },
        {
                2638L, "Renson", "Renson_swela sunsilk_32933_O", 0.4, 0.237
        },
        {
                2639L, "Renson", "Renson_swela sunsilk_32937_O", 0.341, 0.184
        },
        {
                2640L, "Renson", "Renson_swela sunsilk_32938_O", 0.361, 0.209
        },
        {
                2641L, "Renson", "Renson_swela sunsilk_32939_O", 0.419, 0.249
        },
        {
                2642L, "Renson", "Renson_swela sunsilk_32940_O", 0.507, 0.293
        },
        {
                2643L, "Renson", "Renson_swela sunsilk_32941_O", 0.494, 0.284
        },
        {
                2644L, "Renson", "Renson_swela sunsilk_32946_O", 0.424, 0.236
        },
        {
                2645L, "Renson", "Renson_swela sunsilk_32947_O", 0.374, 0.217
        },
        {
                2646L, "Renson", "Renson_swela sunsilk_32948_O", 0.38, 0.203
        },
        {
                2647L, "Renson", "Renson_swela sunsilk_32950_O", 0.407, 0.229
        },
        {
                2648L, "Renson", "Renson_swela sunsilk_32951_O", 0.476, 0.288
        },
        {
                2649L, "Renson", "Renson_swela sunsilk_32953_O", 0.431, 0.247
        },
        {
                2650L, "Renson", "Renson_swela sunsilk_32954_O", 0.417, 0.237
        },
        {
                2651L, "Renson", "Renson_swela sunsilk_32955_O", 0.403, 0.221
        },
        {
                2652L, "Renson", "Renson_swela sunsilk_32956_O", 0.434, 0.25
        },
        {
                2653L, "Renson", "Renson_swela sunsilk_32957_O", 0.408, 0.22
        },
        {
                2654L, "Renson", "Renson_swela sunsilk_32958_O", 0.488, 0.289
        },
        {
                2655L, "Renson", "Renson_swela sunsilk_32959_O", 0.339, 0.191
        },
        {
                2656L, "Renson", "Renson_swela sunsilk_32960_O", 0.368, 0.201
        },
        {
                2657L, "Renson", "Renson_swela sunsilk_32961_O", 0.465, 0.278
        },
        {
                2658L, "Renson", "Renson_swela sunsilk_32962_O", 0.445, 0.262
        },
        {
                2659L, "Renson", "Renson_swela sunsilk_32963_O", 0.325, 0.198
        },
        {
                2660L, "Renson", "Renson_swela sunsilk_32964_O", 0.379, 0.231
        },
        {
                2661L, "Renson", "Renson_swela sunsilk_32965_O", 0.429, 0.225
        },
        {
                2662L, "Renson", "Renson_swela sunsilk_32966_O", 0.422, 0.244
        },
        {
                2663L, "Renson", "Renson_swela sunsilk_32967_O", 0.466, 0.273
        },
        {
                2664L, "Renson", "Renson_swela sunsilk_32968_O", 0.402, 0.23
        },
        {
                2665L, "Renson", "Renson_swela sunsilk_32970_O", 0.332, 0.177
        },
        {
                2666L, "Renson", "Renson_swela sunsilk_32971_O", 0.334, 0.193
        },
        {
                2667L, "Renson", "Renson_swela sunsilk_32972_O", 0.32, 0.187
        },
        {
                2668L, "Renson", "Renson_swela sunsilk_32973_O", 0.374, 0.216
        },
        {
                2669L, "Renson", "Renson_swela sunsilk_32975_O", 0.463, 0.285
        },
        {
                2670L, "Renson", "Renson_swela sunsilk_32976_O", 0.42, 0.235
        },
        {
                2671L, "Renson", "Renson_swela sunsilk_32977_O", 0.433, 0.257
        },
        {
                2672L, "Renson", "Renson_swela sunsilk_32978_O", 0.38, 0.216
        },
        {
                2673L, "Renson", "Renson_swela sunsilk_32979_O", 0.427, 0.254
        },
        {
                2674L, "Renson", "Renson_swela sunsilk_32981_O", 0.454, 0.262
        },
        {
                2675L, "Renson", "Renson_swela sunsilk_32982_O", 0.461, 0.27
        },
        {
                2676L, "Renson", "Renson_swela sunsilk_32983_O", 0.485, 0.28
        },
        {
                2677L, "Renson", "Renson_swela sunsilk_32985_O", 0.386, 0.225
        },
        {
                2678L, "Renson", "Renson_swela sunsilk_32990_O", 0.471, 0.278
        },
        {
                2679L, "Renson", "Renson_swela sunsilk_32993_O", 0.432, 0.258
        },
        {
                2680L, "Renson", "Renson_swela sunsilk_32994_O", 0.265, 0.155
        },
        {
                2681L, "Renson", "Renson_swela sunsilk_32995_O", 0.405, 0.239
        },
        {
                2682L, "Renson", "Renson_swela sunsilk_32996_O", 0.318, 0.167
        },
        {
                2683L, "Renson", "Renson_swela sunsilk_32997_O", 0.256, 0.158
        },
        {
                2684L, "Renson", "Renson_Soltis_B92-1002_I", 0.54, 0.0
        },
        {
                2685L, "Renson", "Renson_Soltis_B92-1011_I", 0.43, 0.0
        },
        {
                2686L, "Renson", "Renson_Soltis_B92-1043_I", 0.12, 0.0
        },
        {
                2687L, "Renson", "Renson_Soltis_B92-1044_I", 0.72, 0.0
        },
        {
                2688L, "Renson", "Renson_Soltis_B92-1045_I", 0.35, 0.0
        },
        {
                2689L, "Renson", "Renson_Soltis_B92-1046_I", 0.49, 0.0
        },
        {
                2690L, "Renson", "Renson_SergÃ©_SC0103 confection 1_I", 0.289, 0.073
        },
        {
                2691L, "Renson", "Renson_SergÃ©_SC0103 confection 2_I", 0.238, 0.073
        },
        {
                2692L, "Renson", "Renson_SergÃ©_SC0140 confection 1_I", 0.184, 0.056
        },
        {
                2693L, "Renson", "Renson_SergÃ©_SC0140 confection 2_I", 0.168, 0.056
        },
        {
                2694L, "Renson", "Renson_SergÃ©_SC0703 confection 1_I", 0.391, 0.103
        },
        {
                2695L, "Renson", "Renson_SergÃ©_SC0703 confection 2_I", 0.39, 0.103
        },
        {
                2696L, "Renson", "Renson_SergÃ©_SC0740 confection 1_I", 0.31, 0.075
        },
        {
                2697L, "Renson", "Renson_SergÃ©_SC0740 confection 2_I", 0.352, 0.075
        },
        {
                2698L, "Renson", "Renson_SergÃ©_SC4040 confection 1_I", 0.262, 0.121
        },
        {
                2699L, "Renson", "Renson_SergÃ©_SC4040 confection 2_I", 0.258, 0.121
        },
        {
                2700L, "Renson", "Renson_SergÃ©_SC0150 confection 1_I", 0.235, 0.065
        },
        {
                2701L, "Renson", "Renson_SergÃ©_SC0150 confection 2_I", 0.199, 0.065
        },
        {
                2702L, "Renson", "Renson_SergÃ©_SC2050 confection 1_I", 0.211, 0.083
        },
        {
                2703L, "Renson", "Renson_SergÃ©_SC2050 confection 2_I", 0.32, 0.083
        },
        {
                2704L, "Renson", "Renson_SergÃ©_SC0750 confection 1_I", 0.364, 0.082
        },
        {
                2705L, "Renson", "Renson_SergÃ©_SC0750 confection 2_I", 0.361, 0.082
        },
        {
                2706L, "Renson", "Renson_SergÃ©_SCM16 confection 1_I", 0.21, 0.046
        },
        {
                2707L, "Renson", "Renson_SergÃ©_SCM16 confection 2_I", 0.181, 0.046
        },
        {
                2708L, "Renson", "Renson_SergÃ©_SC0109 confection 1_I", 0.277, 0.068
        },
        {
                2709L, "Renson", "Renson_SergÃ©_SC0109 confection 2_I", 0.217, 0.068
        },
        {
                2710L, "Renson", "Renson_SergÃ©_SC0708 confection 1_I", 0.408, 0.099
        },
        {
                2711L, "Renson", "Renson_SergÃ©_SC0708 confection 2_I", 0.392, 0.099
        },
        {
                2712L, "Renson", "Renson_SergÃ©_SC0709 confection 1_I", 0.396, 0.106
        },
        {
                2713L, "Renson", "Renson_SergÃ©_SC0709 confection 2_I", 0.386, 0.106
        },
        {
                2714L, "Renson", "Renson_SergÃ©_SC0909 confection 1_I", 0.45, 0.173
        },
        {
                2715L, "Renson", "Renson_SergÃ©_SC0909 confection 2_I", 0.453, 0.173
        },
        {
                2716L, "Renson", "Renson_SergÃ©_SC0816 confection 1_I", 0.261, 0.105
        },
        {
                2717L, "Renson", "Renson_SergÃ©_SC0816 confection 2_I", 0.353, 0.105
        },
        {
                2718L, "Renson", "Renson_SergÃ©_SC0105 confection 1_I", 0.29, 0.064
        },
        {
                2719L, "Renson", "Renson_SergÃ©_SC0108 confection 2_I", 0.228, 0.049
        },
        {
                2720L, "Renson", "Renson_SergÃ©_SC0505 confection 1_I", 0.497, 0.215
        },
        {
                2721L, "Renson", "Renson_SergÃ©_SC0505 confection 2_I", 0.499, 0.215
        },
        {
                2722L, "Renson", "Renson_SergÃ©_SC0808 confection 1_I", 0.486, 0.16
        },
        {
                2723L, "Renson", "Renson_SergÃ©_SC0808 confection 2_I", 0.49, 0.16
        },
        {
                2724L, "Renson", "Renson_SergÃ©_SCM65 confection 1_I", 0.432, 0.106
        },
        {
                2725L, "Renson", "Renson_SergÃ©_SCM65 confection 2_I", 0.414, 0.106
        },
        {
                2726L, "Renson", "Renson_SergÃ©_SC0102 confection 1_I", 0.372, 0.067
        },
        {
                2727L, "Renson", "Renson_SergÃ©_SC0102 confection 2_I", 0.269, 0.067
        },
        {
                2728L, "Renson", "Renson_SergÃ©_SC0110 confection 1_I", 0.265, 0.047
        },
        {
                2729L, "Renson", "Renson_SergÃ©_SC0110 confection 2_I", 0.215, 0.047
        },
        {
                2730L, "Renson", "Renson_SergÃ©_SC0202 confection 1_I", 0.659, 0.21
        },
        {
                2731L, "Renson", "Renson_SergÃ©_SC0202 confection 2_I", 0.663, 0.21
        },
        {
                2732L, "Renson", "Renson_SergÃ©_SC0707 confection 1_I", 0.383, 0.101
        },
        {
                2733L, "Renson", "Renson_SergÃ©_SC0707 confection 2_I", 0.394, 0.101
        },
        {
                2734L, "Renson", "Renson_SergÃ©_SC1002 confection 1_I", 0.492, 0.117
        },
        {
                2735L, "Renson", "Renson_SergÃ©_SC1002 confection 2_I", 0.446, 0.117
        },
        {
                2736L, "Renson", "Renson_SergÃ©_SC1010 confection 1_I", 0.365, 0.094
        },
        {
                2737L, "Renson", "Renson_SergÃ©_SC1010 confection 2_I", 0.37, 0.094
        },
        {
                2738L, "Renson", "Renson_SergÃ©_SC2002 confection 1_I", 0.582, 0.155
        },
        {
                2739L, "Renson", "Renson_SergÃ©_SC2002 confection 2_I", 0.564, 0.155
        },
        {
                2740L, "Renson", "Renson_SergÃ©_SC2020 confection 1_I", 0.525, 0.149
        },
        {
                2741L, "Renson", "Renson_SergÃ©_SC2020 confection 2_I", 0.527, 0.149
        },
        {
                2742L, "Renson", "Renson_SergÃ©_SC0101 confection 1_I", 0.151, 0.035
        },
        {
                2743L, "Renson", "Renson_SergÃ©_SC0101 confection 2_I", 0.151, 0.035
        },
        {
                2744L, "Renson", "Renson_SergÃ©_SC0130 confection 1_I", 0.099, 0.036
        },
        {
                2745L, "Renson", "Renson_SergÃ©_SC0130 confection 2_I", 0.126, 0.036
        },
        {
                2746L, "Renson", "Renson_SergÃ©_SC0606 confection 1_I", 0.081, 0.039
        },
        {
                2747L, "Renson", "Renson_SergÃ©_SC0606 confection 2_I", 0.084, 0.039
        },
        {
                2748L, "Renson", "Renson_SergÃ©_SC1006 confection 1_I", 0.211, 0.057
        },
        {
                2749L, "Renson", "Renson_SergÃ©_SC1006 confection 2_I", 0.28, 0.057
        },
        {
                2750L, "Renson", "Renson_SergÃ©_SC3030 confection 1_I", 0.05, 0.036
        },
        {
                2751L, "Renson", "Renson_SergÃ©_SC3030 confection 2_I", 0.048, 0.036
        },
        {
                2752L, "Renson", "Renson_SergÃ©_SCM31 confection 1_I", 0.332, 0.039
        },
        {
                2753L, "Renson", "Renson_SergÃ©_SCM31 confection 2_I", 0.252, 0.039
        },
        {
                2754L, "Renson", "Renson_SergÃ©_SCM33 confection 1_I", 0.23, 0.036
        },
        {
                2755L, "Renson", "Renson_SergÃ©_SCM33 confection 2_I", 0.198, 0.036
        },
        {
                2756L, "Renson", "Renson_SergÃ©_SCM36 confection 1_I", 0.598, 0.124
        },
        {
                2757L, "Renson", "Renson_SergÃ©_SCM36 confection 2_I", 0.642, 0.124
        },
        {
                2758L, "Renson", "Renson_Soltis_86-2001_I", 0.58, 0.29
        },
        {
                2759L, "Renson", "Renson_Soltis_86-2006_I", 0.55, 0.25
        },
        {
                2760L, "Renson", "Renson_Soltis_86-2011_I", 0.41, 0.24
        },
        {
                2761L, "Renson", "Renson_Soltis_86-2012_I", 0.27, 0.19
        },
        {
                2762L, "Renson", "Renson_Soltis_86-2022_I", 0.33, 0.21
        },
        {
                2763L, "Renson", "Renson_Soltis_86-2024_I", 0.46, 0.29
        },
        {
                2764L, "Renson", "Renson_Soltis_86-2027_I", 0.37, 0.28
        },
        {
                2765L, "Renson", "Renson_Soltis_86-2030_I", 0.25, 0.24
        },
        {
                2766L, "Renson", "Renson_Soltis_86-2035_I", 0.13, 0.17
        },
        {
                2767L, "Renson", "Renson_Soltis_86-2040_I", 0.13, 0.22
        },
        {
                2768L, "Renson", "Renson_Soltis_86-2042_I", 0.15, 0.22
        },
        {
                2769L, "Renson", "Renson_Soltis_86-2043_I", 0.1, 0.12
        },
        {
                2770L, "Renson", "Renson_Soltis_86-2044_I", 0.59, 0.32
        },
        {
                2771L, "Renson", "Renson_Soltis_86-2045_I", 0.29, 0.14
        },
        {
                2772L, "Renson", "Renson_Soltis_86-2046 confection 1_I", 0.43, 0.21
        },
        {
                2773L, "Renson", "Renson_Soltis_86-2046 confection 2_I", 0.58, 0.19
        },
        {
                2774L, "Renson", "Renson_Soltis_86-2047_I", 0.07, 0.16
        },
        {
                2775L, "Renson", "Renson_Soltis_86-2048_I", 0.42, 0.22
        },
        {
                2776L, "Renson", "Renson_Soltis_86-2053_I", 0.05, 0.15
        },
        {
                2777L, "Renson", "Renson_Soltis_86-2061 confection 1_I", 0.58, 0.18
        },
        {
                2778L, "Renson", "Renson_Soltis_86-2061 confection 2_I", 0.61, 0.18
        },
        {
                2779L, "Renson", "Renson_Soltis_86-2063_I", 0.6, 0.15
        },
        {
                2780L, "Renson", "Renson_Soltis_86-2069_I", 0.22, 0.15
        },
        {
                2781L, "Renson", "Renson_Soltis_86-2077_I", 0.35, 0.2
        },
        {
                2782L, "Renson", "Renson_Soltis_86-2078_I", 0.35, 0.2
        },
        {
                2783L, "Renson", "Renson_Soltis_86-2175_I", 0.57, 0.28
        },
        {
                2784L, "Renson", "Renson_Soltis_92-2001_I", 0.62, 0.16
        },
        {
                2785L, "Renson", "Renson_Soltis_92-2002_I", 0.53, 0.11
        },
        {
                2786L, "Renson", "Renson_Soltis_92-2003_I", 0.46, 0.14
        },
        {
                2787L, "Renson", "Renson_Soltis_92-2004_I", 0.54, 0.14
        },
        {
                2788L, "Renson", "Renson_Soltis_92-2005_I", 0.57, 0.17
        },
        {
                2789L, "Renson", "Renson_Soltis_92-2006_I", 0.6, 0.19
        },
        {
                2790L, "Renson", "Renson_Soltis_92-2007_I", 0.6, 0.19
        },
        {
                2791L, "Renson", "Renson_Soltis_92-2008_I", 0.59, 0.17
        },
        {
                2792L, "Renson", "Renson_Soltis_92-2009_I", 0.55, 0.12
        },
        {
                2793L, "Renson", "Renson_Soltis_92-2010_I", 0.57, 0.14
        },
        {
                2794L, "Renson", "Renson_Soltis_92-2011_I", 0.42, 0.09
        },
        {
                2795L, "Renson", "Renson_Soltis_92-2012_I", 0.44, 0.11
        },
        {
                2796L, "Renson", "Renson_Soltis_92-2013_I", 0.57, 0.18
        },
        {
                2797L, "Renson", "Renson_Soltis_92-2014_I", 0.44, 0.12
        },
        {
                2798L, "Renson", "Renson_Soltis_92-2016_I", 0.37, 0.11
        },
        {
                2799L, "Renson", "Renson_Soltis_92-2021_I", 0.3, 0.07
        },
        {
                2800L, "Renson", "Renson_Soltis_92-2022_I", 0.25, 0.06
        },
        {
                2801L, "Renson", "Renson_Soltis_92-2023_I", 0.32, 0.07
        },
        {
                2802L, "Renson", "Renson_Soltis_92-2024_I", 0.53, 0.2
        },
        {
                2803L, "Renson", "Renson_Soltis_92-2025_I", 0.46, 0.18
        },
        {
                2804L, "Renson", "Renson_Soltis_92-2027_I", 0.44, 0.17
        },
        {
                2805L, "Renson", "Renson_Soltis_92-2030_I", 0.29, 0.12
        },
        {
                2806L, "Renson", "Renson_Soltis_92-2031_I", 0.33, 0.13
        },
        {
                2807L, "Renson", "Renson_Soltis_92-2032_I", 0.39, 0.13
        },
        {
                2808L, "Renson", "Renson_Soltis_92-2035_I", 0.14, 0.04
        },
        {
                2809L, "Renson", "Renson_Soltis_92-2037_I", 0.34, 0.08
        },
        {
                2810L, "Renson", "Renson_Soltis_92-2039_I", 0.08, 0.03
        },
        {
                2811L, "Renson", "Renson_Soltis_92-2040_I", 0.13, 0.1
        },
        {
                2812L, "Renson", "Renson_Soltis_92-2042_I", 0.18, 0.07
        },
        {
                2813L, "Renson", "Renson_Soltis_92-2043_I", 0.12, 0.02
        },
        {
                2814L, "Renson", "Renson_Soltis_92-2044_I", 0.7, 0.2
        },
        {
                2815L, "Renson", "Renson_Soltis_92-2045_I", 0.35, 0.03
        },
        {
                2816L, "Renson", "Renson_Soltis_92-2046 confection 1_I", 0.48, 0.09
        },
        {
                2817L, "Renson", "Renson_Soltis_92-2046 confection 2_I", 0.63, 0.09
        },
        {
                2818L, "Renson", "Renson_Soltis_92-2047_I", 0.08, 0.05
        },
        {
                2819L, "Renson", "Renson_Soltis_92-2048_I", 0.46, 0.08
        },
        {
                2820L, "Renson", "Renson_Soltis_92-2051 confection 1_I", 0.5, 0.1
        },
        {
                2821L, "Renson", "Renson_Soltis_92-2051 confection 2_I", 0.7, 0.09
        },
        {
                2822L, "Renson", "Renson_Soltis_92-2053_I", 0.06, 0.03
        },
        {
                2823L, "Renson", "Renson_Soltis_92-2061 confection 1_I", 0.7, 0.04
        },
        {
                2824L, "Renson", "Renson_Soltis_92-2061 confection 2_I", 0.71, 0.04
        },
        {
                2825L, "Renson", "Renson_Soltis_92-2063_I", 0.69, 0.05
        },
        {
                2826L, "Renson", "Renson_Soltis_92-2065_I", 0.46, 0.1
        },
        {
                2827L, "Renson", "Renson_Soltis_92-2069_I", 0.24, 0.06
        },
        {
                2828L, "Renson", "Renson_Soltis_92-2070_I", 0.38, 0.05
        },
        {
                2829L, "Renson", "Renson_Soltis_92-2072_I", 0.59, 0.17
        },
        {
                2830L, "Renson", "Renson_Soltis_92-2074 confection 1_I", 0.38, 0.04
        },
        {
                2831L, "Renson", "Renson_Soltis_92-2074 confection 2_I", 0.25, 0.04
        },
        {
                2832L, "Renson", "Renson_Soltis_92-2088_I", 0.39, 0.09
        },
        {
                2833L, "Renson", "Renson_Soltis_92-2089_I", 0.39, 0.13
        },
        {
                2834L, "Renson", "Renson_Soltis_92-2090_I", 0.13, 0.05
        },
        {
                2835L, "Renson", "Renson_Soltis_92-2175_I", 0.64, 0.19
        },
        {
                2836L, "Renson", "Renson_Soltis_93-3002_I", 0.51, 0.16
        },
        {
                2837L, "Renson", "Renson_Soltis_93-3003_I", 0.48, 0.14
        },
        {
                2838L, "Renson", "Renson_Soltis_93-3011_I", 0.43, 0.12
        },
        {
                2839L, "Renson", "Renson_Soltis_93-3045_I", 0.32, 0.07
        },
        {
                2840L, "Renson", "Renson_Soltis_93-3046 confection 1_I", 0.43, 0.15
        },
        {
                2841L, "Renson", "Renson_Soltis_93-3046 confection 2_I", 0.6, 0.15
        },
        {
                2842L, "Renson", "Renson_Soltis_93-3047_I", 0.08, 0.07
        },
        {
                2843L, "Renson", "Renson_Soltis_93-3048_I", 0.47, 0.09
        },
        {
                2844L, "Renson", "Renson_Soltis_93-3051 confection 1_I", 0.47, 0.15
        },
        {
                2845L, "Renson", "Renson_Soltis_93-3051 confection 2_I", 0.65, 0.15
        },
        {
                2846L, "Renson", "Renson_Soltis_93-3053_I", 0.06, 0.06
        },
        {
                2847L, "Renson", "Renson_Soltis_93-3065_I", 0.45, 0.1
        },
        {
                2848L, "Renson", "Renson_Soltis_93-3070_I", 0.36, 0.07
        },
        {
                2849L, "Renson", "Renson_Soltis_93-3088_I", 0.38, 0.1
        },
        {
                2850L, "Renson", "Renson_Soltis_93-3175_I", 0.62, 0.19
        }


        };

        // Create entities from records
        for (Object[] record : records) {
            // A fresh component is created for every row, so no two list entries share an object,
            // even when two rows carry the same numbers. For example, rows with 0.35 and 0.197
            // appear twice in a row in the table and become two distinct elements.
            ProtectionComponentEPBD protectionComponentEPBD = new ProtectionComponentEPBD();
            // The cast relies on position 1 holding a String. If a row put another type there,
            // this line would throw ClassCastException during class initialization and no instance
            // would be created. A row with fewer than five elements would instead fail with
            // ArrayIndexOutOfBoundsException at the first index it lacks.
            protectionComponentEPBD.setManufacturer((String) record[1]);
            // Stores the row's identifier string as it is written in the table, with no trimming
            // or normalisation. Identifiers are not checked for uniqueness across rows, so any
            // code that looks components up by this value must decide what to do if more than one
            // element matches.
            protectionComponentEPBD.setManufacturerIdentifier((String) record[2]);

            // Stores position 3 under FACTEUR_REFLECTION_SOLAIRE with Source.EPBD as its origin.
            // The value is passed as the boxed Object from the table, not unboxed here, so any
            // type handling is left to setAttributeValue. For the first row this stores 0.58. No
            // range check is done in this loop; the table's values in this column lie between zero
            // and one.
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, record[3],
                    Source.EPBD);
            // Stores position 4 under FACTEUR_TRANSMISSION_SOLAIRE, also tagged Source.EPBD. Rows
            // whose last value is 0.0 still get an attribute set to zero rather than having it
            // omitted, so callers see a present zero value, not a missing one. For the first row
            // this stores 0.29. As with the reflection value, the boxed Double is handed over
            // without conversion.
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, record[4],
                    Source.EPBD);

            // Appending keeps the list in table order. The table is not sorted by its first
            // column: its numbers rise within each block, and the second block starts lower than
            // the first. So callers must not assume list order follows that column or that it
            // allows binary search.
            protectionComponentEPBDs.add(protectionComponentEPBD);

        }

    }

    /**
     * Returns the list built in the constructor itself, not a new list, so repeated calls give the
     * same object and its size equals the number of table rows. Anything a caller adds, removes or
     * sorts on it changes what every later caller sees, because all of them reach the one list
     * held by the single instance.
     */
    public List<ProtectionComponentEPBD> getProtectionComponentEPBDs() {
        // Hands out the field directly. Its contents were complete before getInstance could
        // return, so callers never see a partly filled list from the constructor loop.
        return protectionComponentEPBDs;
    }

}

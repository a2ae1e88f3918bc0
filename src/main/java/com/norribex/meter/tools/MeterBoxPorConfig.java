/*
 * Keeps the alarm settings for several meter families in memory and writes each change through to
 * the persistence helpers inherited from MyConfig_Base. For each measured quantity and unit it
 * holds a low threshold, a high threshold and an on flag. It also holds one master alarm flag per
 * family, a pair of saved integers per family, a device-type string, a CFM factor and two
 * multimeter timing values. Init(context) loads all of these under fixed string keys; after that,
 * getters return the cached fields and setters update a field and then save it under the same key.
 * The shared object comes from getInstance, which does not call Init itself, so Init has to run
 * before the getters return stored values.
 */
package com.norribex.meter.tools;

import android.content.Context;

import com.bluetooth.ble.jni.MyConfig_Base;

/**
 * Subclass of MyConfig_Base that uses the base's saveFloat, saveBoolean, saveInt, saveString,
 * readFloat, readBoolean, readInt and settings members, and adds only fields, key strings and
 * accessor pairs. Each setting field is written only by Init and by its own setter, so a field and
 * its stored copy stay in step unless other code writes the same keys directly. No setter checks
 * ranges or compares a Low with its High, so values are cached and saved exactly as passed in.
 */
public class MeterBoxPorConfig extends MyConfig_Base {

    /**
     * Created lazily by getInstance and held statically, so all callers of getInstance in the
     * process share one set of cached values and see each other's setter calls at once.
     */
    private static MeterBoxPorConfig instance;

    /**
     * Master alarm switches, one per device family, kept apart from the per-unit _ON flags further
     * down. Init loads each one with defOn (false) as the fallback. Nothing in this class combines
     * a master flag with a per-unit flag, so callers decide whether an alarm needs both to be on.
     */
    private boolean multimeter_Alarm_ON;
    private boolean environment_Alarm_ON;
    private boolean ir100_Alarm_ON;
    private boolean irt_Alarm_ON;
    private boolean power_Recorder_Alarm_ON;
    private boolean co2_Alarm_ON;


    /**
     * Multimeter voltage limits are kept per unit, as one V pair and one mV pair, each with its
     * own on flag. Values are stored in the unit they were entered in and nothing here converts
     * between them. A V high of 1.5 and an mV high of 1500 are therefore two independent settings,
     * and changing one leaves the other as it was.
     */
    private float multi_Voltage_V_Low;
    private float multi_Voltage_V_High;

    private float multi_Voltage_mV_Low;
    private float multi_Voltage_mV_High;
    /**
     * Per-unit enable flags for the two voltage pairs. Init loads each one with defOn as the
     * fallback, and only its own setter saves it.
     */
    private boolean multi_Voltage_mV_ON;
    private boolean multi_Voltage_V_ON;


    /**
     * Current limits in three units (uA, mA and A), each with an independent Low/High pair and on
     * flag. As with voltage, a limit set in mA has no effect on the uA or A pairs.
     */
    private float multi_Current_uA_Low;
    private float multi_Current_uA_High;
    private float multi_Current_mA_Low;
    private float multi_Current_mA_High;
    private float multi_Current_A_Low;
    private float multi_Current_A_High;
    private boolean multi_Current_uA_ON;
    private boolean multi_Current_mA_ON;
    private boolean multi_Current_A_ON;

    /**
     * Resistance limits for the ohm, kilo-ohm and mega-ohm ranges. The field names contain a
     * non-ASCII letter, which is legal in Java identifiers. The stored key text comes from the
     * separate constants further down, which spell the symbol with an escape.
     */
    private float multi_Resistance_Ω_Low;
    private float multi_Resistance_Ω_High;
    private float multi_Resistance_KΩ_Low;
    private float multi_Resistance_KΩ_High;
    private float multi_Resistance_MΩ_Low;
    private float multi_Resistance_MΩ_High;
    private boolean multi_Resistance_Ω_ON;
    private boolean multi_Resistance_KΩ_ON;
    private boolean multi_Resistance_MΩ_ON;


    /**
     * Capacitance limits in nF and uF, as two independent pairs with an on flag each.
     */
    private float multi_Capacitance_nf_Low;
    private float multi_Capacitance_nf_High;
    private float multi_Capacitance_uf_Low;
    private float multi_Capacitance_uf_High;
    private boolean multi_Capacitance_nf_ON;
    private boolean multi_Capacitance_uf_ON;

    /**
     * Multimeter temperature limits in Celsius and Fahrenheit. These are separate stored values,
     * so a caller that switches from C to F reads the other pair rather than a converted copy. For
     * example, a C high of 30 does not set the F high to 86.
     */
    private float multi_Temperature_C_Low;
    private float multi_Temperature_C_High;
    private float multi_Temperature_F_Low;
    private float multi_Temperature_F_High;
    private boolean multi_Temperature_C_ON;
    private boolean multi_Temperature_F_ON;

    /**
     * Environment-meter temperature limits, kept apart from the multimeter's own C/F pairs and
     * stored under different keys.
     */
    private float environment_Temperature_C_Low;
    private float environment_Temperature_C_High;
    private float environment_Temperature_F_Low;
    private float environment_Temperature_F_High;
    private boolean environment_Temperature_C_ON;
    private boolean environment_Temperature_F_ON;
    /**
     * Relative humidity has a single unit, so it has one Low/High pair and one on flag.
     */
    private float environment_RH_Low;
    private float environment_RH_High;
    private boolean environment_RH_ON;

    /**
     * Wind speed limits in five units, each with its own pair and flag. Nothing links the five
     * pairs, so a caller that shows one unit at a time has to read the pair for that unit.
     */
    private float environment_WindSpeed_s_Low;
    private float environment_WindSpeed_s_High;
    private float environment_WindSpeed_min_Low;
    private float environment_WindSpeed_min_High;
    private float environment_WindSpeed_h_Low;
    private float environment_WindSpeed_h_High;
    private float environment_WindSpeed_MPH_Low;
    private float environment_WindSpeed_MPH_High;
    private float environment_WindSpeed_Knots_Low;
    private float environment_WindSpeed_Knots_High;
    private boolean environment_WindSpeed_s_ON;
    private boolean environment_WindSpeed_min_ON;
    private boolean environment_WindSpeed_h_ON;
    private boolean environment_WindSpeed_MPH_ON;
    private boolean environment_WindSpeed_Knots_ON;


    /**
     * Noise limits for the dBA and dBC weightings, stored separately.
     */
    private float environment_Noise_dBA_Low;
    private float environment_Noise_dBA_High;
    private float environment_Noise_dBC_Low;
    private float environment_Noise_dBC_High;
    private boolean environment_Noise_dBA_ON;
    private boolean environment_Noise_dBC_ON;

    /**
     * PM2.5 limits, a single pair and flag.
     */
    private float environment_PM25_Low;
    private float environment_PM25_High;
    private boolean environment_PM25_ON;

    /**
     * PM10 limits, a single pair and flag, stored under their own keys independently of PM2.5.
     */
    private float environment_PM10_Low;
    private float environment_PM10_High;
    private boolean environment_PM10_ON;

    /**
     * Illuminance limits in lux and foot-candles, as two unconverted pairs.
     */
    private float environment_Light_Lux_Low;
    private float environment_Light_Lux_High;
    private float environment_Light_Fc_Low;
    private float environment_Light_Fc_High;
    private boolean environment_Light_Lux_ON;
    private boolean environment_Light_Fc_ON;

    /**
     * Formaldehyde limits in a mass unit and in PPM; the non-ASCII letter in these names is
     * matched by an escaped character in the key constants.
     */
    private float environment_HCHO_μg_Low;
    private float environment_HCHO_μg_High;
    private float environment_HCHO_PPM_Low;
    private float environment_HCHO_PPM_High;
    private boolean environment_HCHO_μg_ON;
    private boolean environment_HCHO_PPM_ON;

    /**
     * TVOC limits in the same two units as HCHO, stored under their own keys.
     */
    private float environment_TVOC_μg_Low;
    private float environment_TVOC_μg_High;
    private float environment_TVOC_PPM_Low;
    private float environment_TVOC_PPM_High;
    private boolean environment_TVOC_μg_ON;
    private boolean environment_TVOC_PPM_ON;

    /**
     * CO2 has a single PPM pair and flag, and a master switch of its own (co2_Alarm_ON).
     */
    private float co2_PPM_Low;
    private float co2_PPM_High;
    private boolean co2_PPM_ON;

    /**
     * Temperature limits for the IRT family in C and F, separate from the IR100 family below.
     */
    private float irt_Temperature_C_Low;
    private float irt_Temperature_C_High;
    private float irt_Temperature_F_Low;
    private float irt_Temperature_F_High;
    private boolean irt_Temperature_C_ON;
    private boolean irt_Temperature_F_ON;

    /**
     * Temperature limits for the IR100 family in C and F.
     */
    private float ir100_Temperature_C_Low;
    private float ir100_Temperature_C_High;
    private float ir100_Temperature_F_Low;
    private float ir100_Temperature_F_High;
    private boolean ir100_Temperature_C_ON;
    private boolean ir100_Temperature_F_ON;

    /**
     * Power-recorder voltage limits. Here High is declared and loaded before Low, which has no
     * effect because each value has its own key.
     */
    private float power_Recorder_Voltage_V_High;
    private float power_Recorder_Voltage_V_Low;

    private float power_Recorder_Voltage_mV_High;
    private float power_Recorder_Voltage_mV_Low;
    private boolean power_Recorder_Voltage_V_ON;
    private boolean power_Recorder_Voltage_mV_ON;

    /**
     * Power-recorder current limits in uA, mA and A, independent of the multimeter's current
     * limits.
     */
    private float power_Recorder_Current_uA_High;
    private float power_Recorder_Current_uA_Low;
    private float power_Recorder_Current_mA_High;
    private float power_Recorder_Current_mA_Low;
    private float power_Recorder_Current_A_High;
    private float power_Recorder_Current_A_Low;
    private boolean power_Recorder_Current_uA_ON;
    private boolean power_Recorder_Current_mA_ON;
    private boolean power_Recorder_Current_A_ON;

    /**
     * Power-recorder limits for PF, KW, KVA and KWH, four independent pairs each with an on flag.
     */
    private float power_Recorder_Power_PF_High;
    private float power_Recorder_Power_PF_Low;
    private float power_Recorder_Power_KW_High;
    private float power_Recorder_Power_KW_Low;
    private float power_Recorder_Power_KVA_High;
    private float power_Recorder_Power_KVA_Low;
    private float power_Recorder_Power_KWH_High;
    private float power_Recorder_Power_KWH_Low;
    private boolean power_Recorder_Power_PF_ON;
    private boolean power_Recorder_Power_KW_ON;
    private boolean power_Recorder_Power_KVA_ON;
    private boolean power_Recorder_Power_KWH_ON;

    /**
     * Factor loaded from and saved to CFM_ft2Key with defvalue as the fallback. This class only
     * stores it and does no arithmetic with it.
     */
    private float cfm_ft2Rate;
    /**
     * Flag whose Init fallback is true, unlike every other boolean here, which falls back to defOn
     * (false).
     */
    private boolean sampleFirst;


    /**
     * Loaded by readInt with no explicit fallback argument, so the starting value when nothing is
     * stored is whatever readInt itself returns; the same holds for multimeterDurationTime.
     */
    private int multimeterSamplingRate;
    private int multimeterDurationTime;

    /**
     * Fallback handed to each readFloat call in Init. For any threshold key with nothing stored,
     * the cached limit starts at 0f; for example, getCo2_PPM_High() returns 0f until
     * setCo2_PPM_High is called.
     */
    private float defvalue = 0f;
    /**
     * Fallback for the alarm and unit flags in Init, so a flag with nothing stored starts off.
     */
    private boolean defOn = false;
    /**
     * Storage key strings. Each one must match between the setter that saves it and the Init line
     * that reads it, and must not change between releases, or earlier saved values are no longer
     * found. The literal text is what is stored, not the constant's name; for example, the
     * duration key's text ends in "Key" while the sampling-rate key's text does not.
     */
    private final String Multimeter_samplingRateKey = "Multimeter_samplingRate";
    private final String Multimeter_DurationTimeKey = "Multimeter_DurationTimeKey";
    /**
     * Differs from the field multimeter_Alarm_ON only by the case of its first letter. Throughout
     * the class, the capitalised name is the key string and the lower-case one is the value. In a
     * setter, swapping them would not compile, because the save helpers are called with the key
     * first and the value second.
     */
    private final String Multimeter_Alarm_ON = "Multimeter_Alarm_ON";

    /**
     * Voltage key texts for the multimeter; each equals its constant's name, which makes the Init
     * and setter pairs easy to match up.
     */
    private final String Multi_Voltage_V_Low = "Multi_Voltage_V_Low";
    private final String Multi_Voltage_V_High = "Multi_Voltage_V_High";
    private final String Multi_Voltage_mV_Low = "Multi_Voltage_mV_Low";
    private final String Multi_Voltage_mV_High = "Multi_Voltage_mV_High";
    private final String Multi_Voltage_V_ON = "Multi_Voltage_V_ON";
    private final String Multi_Voltage_mV_ON = "Multi_Voltage_mV_ON";

    /**
     * Current key texts; Init reads these six limits and three flags, and the matching setters
     * further down save them.
     */
    private final String Multi_Current_uA_Low = "Multi_Current_uA_Low";
    private final String Multi_Current_uA_High = "Multi_Current_uA_High";
    private final String Multi_Current_mA_Low = "Multi_Current_mA_Low";
    private final String Multi_Current_mA_High = "Multi_Current_mA_High";
    private final String Multi_Current_A_Low = "Multi_Current_A_Low";
    private final String Multi_Current_A_High = "Multi_Current_A_High";
    private final String Multi_Current_uA_ON = "Multi_Current_uA_ON";
    private final String Multi_Current_mA_ON = "Multi_Current_mA_ON";
    private final String Multi_Current_A_ON = "Multi_Current_A_ON";

    /**
     * The resistance keys spell the unit symbol with a Java unicode escape, so the stored key
     * contains exactly that code point. Replacing the escape with a look-alike letter typed
     * directly would produce a different key, and saved resistance limits would no longer load.
     */
    private final String Multi_Resistance_Ω_Low = "Multi_Resistance_\u2126_Low";
    private final String Multi_Resistance_Ω_High = "Multi_Resistance_\u2126_High";
    private final String Multi_Resistance_KΩ_Low = "Multi_Resistance_K\u2126_Low";
    private final String Multi_Resistance_KΩ_High = "Multi_Resistance_K\u2126_High";
    private final String Multi_Resistance_MΩ_Low = "Multi_Resistance_M\u2126_Low";
    private final String Multi_Resistance_MΩ_High = "Multi_Resistance_M\u2126_High";
    private final String Multi_Resistance_Ω_ON = "Multi_Resistance_\u2126_ON";
    private final String Multi_Resistance_KΩ_ON = "Multi_Resistance_K\u2126_ON";
    private final String Multi_Resistance_MΩ_ON = "Multi_Resistance_M\u2126_ON";


    /**
     * Capacitance key texts, matched one-to-one with the nf and uf fields.
     */
    private final String Multi_Capacitance_nf_Low = "Multi_Capacitance_nf_Low";
    private final String Multi_Capacitance_nf_High = "Multi_Capacitance_nf_High";
    private final String Multi_Capacitance_uf_Low = "Multi_Capacitance_uf_Low";
    private final String Multi_Capacitance_uf_High = "Multi_Capacitance_uf_High";
    private final String Multi_Capacitance_nf_ON = "Multi_Capacitance_nf_ON";
    private final String Multi_Capacitance_uf_ON = "Multi_Capacitance_uf_ON";

    /**
     * Multimeter temperature key texts. The prefix "Multi_" keeps them apart from the Environment,
     * IRT and IR100 temperature keys, which would otherwise share a suffix.
     */
    private final String Multi_Temperature_C_Low = "Multi_Temperature_C_Low";
    private final String Multi_Temperature_C_High = "Multi_Temperature_C_High";
    private final String Multi_Temperature_F_Low = "Multi_Temperature_F_Low";
    private final String Multi_Temperature_F_High = "Multi_Temperature_F_High";
    private final String Multi_Temperature_C_ON = "Multi_Temperature_C_ON";
    private final String Multi_Temperature_F_ON = "Multi_Temperature_F_ON";


    /**
     * Key for the environment family's master switch.
     */
    private final String Environment_Alarm_ON = "Environment_Alarm_ON";

    /**
     * Environment temperature and humidity key texts.
     */
    private final String Environment_Temperature_C_Low = "Environment_Temperature_C_Low";
    private final String Environment_Temperature_C_High = "Environment_Temperature_C_High";
    private final String Environment_Temperature_F_Low = "Environment_Temperature_F_Low";
    private final String Environment_Temperature_F_High = "Environment_Temperature_F_High";
    private final String Environment_Temperature_C_ON = "Environment_Temperature_C_ON";
    private final String Environment_Temperature_F_ON = "Environment_Temperature_F_ON";
    private final String Environment_RH_Low = "Environment_RH_Low";
    private final String Environment_RH_High = "Environment_RH_High";
    private final String Environment_RH_ON = "Environment_RH_ON";

    /**
     * Wind-speed key texts, five units times Low, High and ON.
     */
    private final String Environment_WindSpeed_s_Low = "Environment_WindSpeed_s_Low";
    private final String Environment_WindSpeed_s_High = "Environment_WindSpeed_s_High";
    private final String Environment_WindSpeed_min_Low = "Environment_WindSpeed_min_Low";
    private final String Environment_WindSpeed_min_High = "Environment_WindSpeed_min_High";
    private final String Environment_WindSpeed_h_Low = "Environment_WindSpeed_h_Low";
    private final String Environment_WindSpeed_h_High = "Environment_WindSpeed_h_High";
    private final String Environment_WindSpeed_MPH_Low = "Environment_WindSpeed_MPH_Low";
    private final String Environment_WindSpeed_MPH_High = "Environment_WindSpeed_MPH_High";
    private final String Environment_WindSpeed_Knots_Low = "Environment_WindSpeed_Knots_Low";
    private final String Environment_WindSpeed_Knots_High = "Environment_WindSpeed_Knots_High";
    private final String Environment_WindSpeed_s_ON = "Environment_WindSpeed_s_ON";
    private final String Environment_WindSpeed_min_ON = "Environment_WindSpeed_min_ON";
    private final String Environment_WindSpeed_h_ON = "Environment_WindSpeed_h_ON";
    private final String Environment_WindSpeed_MPH_ON = "Environment_WindSpeed_MPH_ON";
    private final String Environment_WindSpeed_Knots_ON = "Environment_WindSpeed_Knots_ON";

    /**
     * Noise key texts for the two weightings.
     */
    private final String Environment_Noise_dBA_Low = "Environment_Noise_dBA_Low";
    private final String Environment_Noise_dBA_High = "Environment_Noise_dBA_High";
    private final String Environment_Noise_dBC_Low = "Environment_Noise_dBC_Low";
    private final String Environment_Noise_dBC_High = "Environment_Noise_dBC_High";
    private final String Environment_Noise_dBA_ON = "Environment_Noise_dBA_ON";
    private final String Environment_Noise_dBC_ON = "Environment_Noise_dBC_ON";

    /**
     * PM2.5 key texts; the key uses "PM25" with no decimal point.
     */
    private final String Environment_PM25_Low = "Environment_PM25_Low";
    private final String Environment_PM25_High = "Environment_PM25_High";
    private final String Environment_PM25_ON = "Environment_PM25_ON";

    /**
     * PM10 key texts.
     */
    private final String Environment_PM10_Low = "Environment_PM10_Low";
    private final String Environment_PM10_High = "Environment_PM10_High";
    private final String Environment_PM10_ON = "Environment_PM10_ON";

    /**
     * Light key texts for lux and foot-candles.
     */
    private final String Environment_Light_Lux_Low = "Environment_Light_Lux_Low";
    private final String Environment_Light_Lux_High = "Environment_Light_Lux_High";
    private final String Environment_Light_Fc_Low = "Environment_Light_Fc_Low";
    private final String Environment_Light_Fc_High = "Environment_Light_Fc_High";
    private final String Environment_Light_Lux_ON = "Environment_Light_Lux_ON";
    private final String Environment_Light_Fc_ON = "Environment_Light_Fc_ON";

    /**
     * HCHO keys spell the micro sign with a unicode escape, so the stored text stays the same
     * whatever encoding the source file is saved in.
     */
    private final String Environment_HCHO_μg_Low = "Environment_HCHO_\u03bcg_Low";
    private final String Environment_HCHO_μg_High = "Environment_HCHO_\u03bcg_High";
    private final String Environment_HCHO_PPM_Low = "Environment_HCHO_PPM_Low";
    private final String Environment_HCHO_PPM_High = "Environment_HCHO_PPM_High";
    private final String Environment_HCHO_μg_ON = "Environment_HCHO_\u03bcg_ON";
    private final String Environment_HCHO_PPM_ON = "Environment_HCHO_PPM_ON";

    /**
     * TVOC keys use the same escaped character as the HCHO keys for their mass unit.
     */
    private final String Environment_TVOC_μg_Low = "Environment_TVOC_\u03bcg_Low";
    private final String Environment_TVOC_μg_High = "Environment_TVOC_\u03bcg_High";
    private final String Environment_TVOC_PPM_Low = "Environment_TVOC_PPM_Low";
    private final String Environment_TVOC_PPM_High = "Environment_TVOC_PPM_High";
    private final String Environment_TVOC_μg_ON = "Environment_TVOC_\u03bcg_ON";
    private final String Environment_TVOC_PPM_ON = "Environment_TVOC_PPM_ON";

    /**
     * CO2 keys: the master switch plus one PPM pair and flag.
     */
    private final String Co2_Alarm_ON = "Co2_Alarm_ON";
    private final String Co2_PPM_Low = "Co2_PPM_Low";
    private final String Co2_PPM_High = "Co2_PPM_High";
    private final String Co2_PPM_ON = "Co2_PPM_ON";


    /**
     * IRT keys: the master switch plus the C and F pairs and their flags.
     */
    private final String IRT_Alarm_ON = "IRT_Alarm_ON";
    private final String IRT_Temperature_C_Low = "IRT_Temperature_C_Low";
    private final String IRT_Temperature_C_High = "IRT_Temperature_C_High";
    private final String IRT_Temperature_F_Low = "IRT_Temperature_F_Low";
    private final String IRT_Temperature_F_High = "IRT_Temperature_F_High";
    private final String IRT_Temperature_C_ON = "IRT_Temperature_C_ON";
    private final String IRT_Temperature_F_ON = "IRT_Temperature_F_ON";



    /**
     * IR100 keys, laid out the same way as the IRT keys but with their own prefix.
     */
    private final String IR100_Alarm_ON = "IR100_Alarm_ON";
    private final String IR100_Temperature_C_Low = "IR100_Temperature_C_Low";
    private final String IR100_Temperature_C_High = "IR100_Temperature_C_High";
    private final String IR100_Temperature_F_Low = "IR100_Temperature_F_Low";
    private final String IR100_Temperature_F_High = "IR100_Temperature_F_High";
    private final String IR100_Temperature_C_ON = "IR100_Temperature_C_ON";
    private final String IR100_Temperature_F_ON = "IR100_Temperature_F_ON";


    /**
     * Power-recorder keys, grouped here as Low, High, ON per unit.
     */
    private final String Power_Recorder_Alarm_ON = "Power_Recorder_Alarm_ON";
    private final String Power_Recorder_Voltage_V_Low = "Power_Recorder_Voltage_V_Low";
    private final String Power_Recorder_Voltage_V_High = "Power_Recorder_Voltage_V_High";
    private final String Power_Recorder_Voltage_V_ON = "Power_Recorder_Voltage_V_ON";
    private final String Power_Recorder_Voltage_mV_Low = "Power_Recorder_Voltage_mV_Low";
    private final String Power_Recorder_Voltage_mV_High = "Power_Recorder_Voltage_mV_High";
    private final String Power_Recorder_Voltage_mV_ON = "Power_Recorder_Voltage_mV_ON";

    private final String Power_Recorder_Current_uA_Low = "Power_Recorder_Current_uA_Low";
    private final String Power_Recorder_Current_uA_High = "Power_Recorder_Current_uA_High";
    private final String Power_Recorder_Current_uA_ON = "Power_Recorder_Current_uA_ON";
    private final String Power_Recorder_Current_mA_Low = "Power_Recorder_Current_mA_Low";
    private final String Power_Recorder_Current_mA_High = "Power_Recorder_Current_mA_High";
    private final String Power_Recorder_Current_mA_ON = "Power_Recorder_Current_mA_ON";
    private final String Power_Recorder_Current_A_Low = "Power_Recorder_Current_A_Low";
    private final String Power_Recorder_Current_A_High = "Power_Recorder_Current_A_High";
    private final String Power_Recorder_Current_A_ON = "Power_Recorder_Current_A_ON";

    private final String Power_Recorder_Power_PF_Low = "Power_Recorder_Power_PF_Low";
    private final String Power_Recorder_Power_PF_High = "Power_Recorder_Power_PF_High";
    private final String Power_Recorder_Power_PF_ON = "Power_Recorder_Power_PF_ON";
    private final String Power_Recorder_Power_KW_Low = "Power_Recorder_Power_KW_Low";
    private final String Power_Recorder_Power_KW_High = "Power_Recorder_Power_KW_High";
    private final String Power_Recorder_Power_KW_ON = "Power_Recorder_Power_KW_ON";
    private final String Power_Recorder_Power_KVA_Low = "Power_Recorder_Power_KVA_Low";
    private final String Power_Recorder_Power_KVA_High = "Power_Recorder_Power_KVA_High";
    private final String Power_Recorder_Power_KVA_ON = "Power_Recorder_Power_KVA_ON";
    private final String Power_Recorder_Power_KWH_Low = "Power_Recorder_Power_KWH_Low";
    private final String Power_Recorder_Power_KWH_High = "Power_Recorder_Power_KWH_High";
    private final String Power_Recorder_Power_KWH_ON = "Power_Recorder_Power_KWH_ON";
    /**
     * The only key whose text starts with a lower-case letter; it is read with a fallback of true
     * in Init.
     */
    private final String Sample_First = "sampleFirst";

    /**
     * Key pair and cached ints for the multimeter family. The 0 initialisers hold only until Init
     * replaces them with readInt results, and each value is changed afterwards only through its
     * own setter.
     */
    private final String Multi_Alarm_lastLeft = "Multi_Alarm_lastLeft";
    private final String Multi_Alarm_lastRight = "Multi_Alarm_lastRight";
    private int multi_mLastLeftIndex = 0;
    private int multi_mLastRightIndex = 0;

    /**
     * Same key-and-int pattern for the environment family.
     */
    private final String Environment_Alarm_lastLeft = "Environment_Alarm_lastLeft";
    private final String Environment_Alarm_lastRight = "Environment_Alarm_lastRight";
    private int environment_mLastLeftIndex = 0;
    private int environment_mLastRightIndex = 0;

    /**
     * Same pattern for the IR100 family.
     */
    private final String IR100_Alarm_lastLeft = "IR100_Alarm_lastLeft";
    private final String IR100_Alarm_lastRight = "IR100_Alarm_lastRight";
    private int ir100_mLastLeftIndex = 0;
    private int ir100_mLastRightIndex = 0;


    /**
     * Same pattern for the CO2 family.
     */
    private final String Co2_Alarm_lastLeft = "Co2_Alarm_lastLeft";
    private final String Co2_Alarm_lastRight = "Co2_Alarm_lastRight";
    private int co2_mLastLeftIndex = 0;
    private int co2_mLastRightIndex = 0;

    /**
     * Same pattern for the IRT family.
     */
    private final String IRT_Alarm_lastLeft = "IRT_Alarm_lastLeft";
    private final String IRT_Alarm_lastRight = "IRT_Alarm_lastRight";
    private int irt_mLastLeftIndex = 0;
    private int irt_mLastRightIndex = 0;

    /**
     * Same pattern for the power-recorder family.
     */
    private final String Power_Recorder_Alarm_lastLeft = "Power_Recorder_Alarm_lastLeft";
    private final String Power_Recorder_Alarm_lastRight = "Power_Recorder_Alarm_lastRight";
    private int power_Recorder_mLastLeftIndex = 0;
    private int power_Recorder_mLastRightIndex = 0;

    /**
     * Comma-separated string used before Init runs. Init replaces it with the stored value, or
     * with the fallback literal passed there, and the class never splits or parses it.
     */
    private String deviceType = "0,0,0,0,0,0,0,0,0,";

    /**
     * Key under which setDeviceType saves the string and from which Init reads it back.
     */
    private final String Check_Device_Type = "Check_Device_Type";

    /**
     * Key for cfm_ft2Rate.
     */
    private final String CFM_ft2Key = "CFM_ft2Key";

    /**
     * Returns the value cached at Init or at the last setter call. Storage is not read again here,
     * so a value written to the same key by other code after Init is not seen until Init runs
     * again.
     */
    public float getPower_Recorder_Voltage_V_Low() {
        return power_Recorder_Voltage_V_Low;
    }

    /**
     * Updates the field before saving, so getPower_Recorder_Voltage_V_Low() returns the new value
     * straight away. For example, after a call with 200f the getter returns 200f, and a later Init
     * reads 200f back from Power_Recorder_Voltage_V_Low. No check against the High value is made.
     */
    public void setPower_Recorder_Voltage_V_Low(float power_Recorder_Voltage_V_Low) {
        this.power_Recorder_Voltage_V_Low = power_Recorder_Voltage_V_Low;
        saveFloat(Power_Recorder_Voltage_V_Low, power_Recorder_Voltage_V_Low);
    }

    public float getPower_Recorder_Voltage_V_High() {
        return power_Recorder_Voltage_V_High;
    }

    /**
     * Saves under Power_Recorder_Voltage_V_High. A High lower than the stored Low is accepted as
     * it is, so callers enforce any ordering they need.
     */
    public void setPower_Recorder_Voltage_V_High(float power_Recorder_Voltage_V_High) {
        this.power_Recorder_Voltage_V_High = power_Recorder_Voltage_V_High;
        saveFloat(Power_Recorder_Voltage_V_High, power_Recorder_Voltage_V_High);
    }

    public boolean isPower_Recorder_Voltage_V_ON() {
        return power_Recorder_Voltage_V_ON;
    }

    /**
     * Only the per-unit flag is changed. power_Recorder_Alarm_ON, the family's master switch, is
     * left as it was.
     */
    public void setPower_Recorder_Voltage_V_ON(boolean power_Recorder_Voltage_V_ON) {
        this.power_Recorder_Voltage_V_ON = power_Recorder_Voltage_V_ON;
        saveBoolean(Power_Recorder_Voltage_V_ON, power_Recorder_Voltage_V_ON);
    }

    public float getPower_Recorder_Voltage_mV_Low() {
        return power_Recorder_Voltage_mV_Low;
    }

    /**
     * mV limits are kept apart from the V limits above; setting 500f here does not change
     * getPower_Recorder_Voltage_V_Low().
     */
    public void setPower_Recorder_Voltage_mV_Low(float power_Recorder_Voltage_mV_Low) {
        this.power_Recorder_Voltage_mV_Low = power_Recorder_Voltage_mV_Low;
        saveFloat(Power_Recorder_Voltage_mV_Low, power_Recorder_Voltage_mV_Low);
    }

    public float getPower_Recorder_Voltage_mV_High() {
        return power_Recorder_Voltage_mV_High;
    }

    public void setPower_Recorder_Voltage_mV_High(float power_Recorder_Voltage_mV_High) {
        this.power_Recorder_Voltage_mV_High = power_Recorder_Voltage_mV_High;
        saveFloat(Power_Recorder_Voltage_mV_High, power_Recorder_Voltage_mV_High);
    }

    public boolean isPower_Recorder_Voltage_mV_ON() {
        return power_Recorder_Voltage_mV_ON;
    }

    /**
     * Saves under the mV flag's key; after Init, the flag's starting value is defOn if nothing was
     * stored.
     */
    public void setPower_Recorder_Voltage_mV_ON(boolean power_Recorder_Voltage_mV_ON) {
        this.power_Recorder_Voltage_mV_ON = power_Recorder_Voltage_mV_ON;
        saveBoolean(Power_Recorder_Voltage_mV_ON, power_Recorder_Voltage_mV_ON);
    }

    public float getPower_Recorder_Current_uA_Low() {
        return power_Recorder_Current_uA_Low;
    }

    /**
     * Each current unit has its own key. Setting the uA low has no effect on the mA or A pairs.
     */
    public void setPower_Recorder_Current_uA_Low(float power_Recorder_Current_uA_Low) {
        this.power_Recorder_Current_uA_Low = power_Recorder_Current_uA_Low;
        saveFloat(Power_Recorder_Current_uA_Low, power_Recorder_Current_uA_Low);
    }

    public float getPower_Recorder_Current_uA_High() {
        return power_Recorder_Current_uA_High;
    }

    public void setPower_Recorder_Current_uA_High(float power_Recorder_Current_uA_High) {
        this.power_Recorder_Current_uA_High = power_Recorder_Current_uA_High;
        saveFloat(Power_Recorder_Current_uA_High, power_Recorder_Current_uA_High);
    }

    public boolean isPower_Recorder_Current_uA_ON() {
        return power_Recorder_Current_uA_ON;
    }

    /**
     * Turns the uA limit check on or off for the power recorder, saved under
     * Power_Recorder_Current_uA_ON.
     */
    public void setPower_Recorder_Current_uA_ON(boolean power_Recorder_Current_uA_ON) {
        this.power_Recorder_Current_uA_ON = power_Recorder_Current_uA_ON;
        saveBoolean(Power_Recorder_Current_uA_ON, power_Recorder_Current_uA_ON);
    }

    public float getPower_Recorder_Current_mA_Low() {
        return power_Recorder_Current_mA_Low;
    }

    /**
     * Same write-then-save order as the other setters, stored under Power_Recorder_Current_mA_Low.
     */
    public void setPower_Recorder_Current_mA_Low(float power_Recorder_Current_mA_Low) {
        this.power_Recorder_Current_mA_Low = power_Recorder_Current_mA_Low;
        saveFloat(Power_Recorder_Current_mA_Low, power_Recorder_Current_mA_Low);
    }

    public float getPower_Recorder_Current_mA_High() {
        return power_Recorder_Current_mA_High;
    }

    public void setPower_Recorder_Current_mA_High(float power_Recorder_Current_mA_High) {
        this.power_Recorder_Current_mA_High = power_Recorder_Current_mA_High;
        saveFloat(Power_Recorder_Current_mA_High, power_Recorder_Current_mA_High);
    }

    public boolean isPower_Recorder_Current_mA_ON() {
        return power_Recorder_Current_mA_ON;
    }

    /**
     * Saves the mA flag under Power_Recorder_Current_mA_ON; the master switch is not touched.
     */
    public void setPower_Recorder_Current_mA_ON(boolean power_Recorder_Current_mA_ON) {
        this.power_Recorder_Current_mA_ON = power_Recorder_Current_mA_ON;
        saveBoolean(Power_Recorder_Current_mA_ON, power_Recorder_Current_mA_ON);
    }

    public float getPower_Recorder_Current_A_Low() {
        return power_Recorder_Current_A_Low;
    }

    /**
     * Stored under Power_Recorder_Current_A_Low; Init restores it with defvalue as the fallback.
     */
    public void setPower_Recorder_Current_A_Low(float power_Recorder_Current_A_Low) {
        this.power_Recorder_Current_A_Low = power_Recorder_Current_A_Low;
        saveFloat(Power_Recorder_Current_A_Low, power_Recorder_Current_A_Low);
    }

    public float getPower_Recorder_Current_A_High() {
        return power_Recorder_Current_A_High;
    }

    public void setPower_Recorder_Current_A_High(float power_Recorder_Current_A_High) {
        this.power_Recorder_Current_A_High = power_Recorder_Current_A_High;
        saveFloat(Power_Recorder_Current_A_High, power_Recorder_Current_A_High);
    }

    public boolean isPower_Recorder_Current_A_ON() {
        return power_Recorder_Current_A_ON;
    }

    /**
     * Last current-unit flag of the power recorder, saved under Power_Recorder_Current_A_ON.
     */
    public void setPower_Recorder_Current_A_ON(boolean power_Recorder_Current_A_ON) {
        this.power_Recorder_Current_A_ON = power_Recorder_Current_A_ON;
        saveBoolean(Power_Recorder_Current_A_ON, power_Recorder_Current_A_ON);
    }

    public float getPower_Recorder_Power_PF_Low() {
        return power_Recorder_Power_PF_Low;
    }

    /**
     * PF limits are saved as plain floats with no range clamp here.
     */
    public void setPower_Recorder_Power_PF_Low(float power_Recorder_Power_PF_Low) {
        this.power_Recorder_Power_PF_Low = power_Recorder_Power_PF_Low;
        saveFloat(Power_Recorder_Power_PF_Low, power_Recorder_Power_PF_Low);
    }

    public float getPower_Recorder_Power_PF_High() {
        return power_Recorder_Power_PF_High;
    }

    public void setPower_Recorder_Power_PF_High(float power_Recorder_Power_PF_High) {
        this.power_Recorder_Power_PF_High = power_Recorder_Power_PF_High;
        saveFloat(Power_Recorder_Power_PF_High, power_Recorder_Power_PF_High);
    }

    public boolean isPower_Recorder_Power_PF_ON() {
        return power_Recorder_Power_PF_ON;
    }

    /**
     * Saves the PF flag under Power_Recorder_Power_PF_ON.
     */
    public void setPower_Recorder_Power_PF_ON(boolean power_Recorder_Power_PF_ON) {
        this.power_Recorder_Power_PF_ON = power_Recorder_Power_PF_ON;
        saveBoolean(Power_Recorder_Power_PF_ON, power_Recorder_Power_PF_ON);
    }

    public float getPower_Recorder_Power_KW_Low() {
        return power_Recorder_Power_KW_Low;
    }

    /**
     * KW limits, separate from the KVA and KWH pairs below.
     */
    public void setPower_Recorder_Power_KW_Low(float power_Recorder_Power_KW_Low) {
        this.power_Recorder_Power_KW_Low = power_Recorder_Power_KW_Low;
        saveFloat(Power_Recorder_Power_KW_Low, power_Recorder_Power_KW_Low);
    }

    public float getPower_Recorder_Power_KW_High() {
        return power_Recorder_Power_KW_High;
    }

    public void setPower_Recorder_Power_KW_High(float power_Recorder_Power_KW_High) {
        this.power_Recorder_Power_KW_High = power_Recorder_Power_KW_High;
        saveFloat(Power_Recorder_Power_KW_High, power_Recorder_Power_KW_High);
    }

    public boolean isPower_Recorder_Power_KW_ON() {
        return power_Recorder_Power_KW_ON;
    }

    /**
     * Saves the KW flag under Power_Recorder_Power_KW_ON.
     */
    public void setPower_Recorder_Power_KW_ON(boolean power_Recorder_Power_KW_ON) {
        this.power_Recorder_Power_KW_ON = power_Recorder_Power_KW_ON;
        saveBoolean(Power_Recorder_Power_KW_ON, power_Recorder_Power_KW_ON);
    }

    public float getPower_Recorder_Power_KVA_Low() {
        return power_Recorder_Power_KVA_Low;
    }

    /**
     * KVA low limit, stored under Power_Recorder_Power_KVA_Low.
     */
    public void setPower_Recorder_Power_KVA_Low(float power_Recorder_Power_KVA_Low) {
        this.power_Recorder_Power_KVA_Low = power_Recorder_Power_KVA_Low;
        saveFloat(Power_Recorder_Power_KVA_Low, power_Recorder_Power_KVA_Low);
    }

    public float getPower_Recorder_Power_KVA_High() {
        return power_Recorder_Power_KVA_High;
    }

    public void setPower_Recorder_Power_KVA_High(float power_Recorder_Power_KVA_High) {
        this.power_Recorder_Power_KVA_High = power_Recorder_Power_KVA_High;
        saveFloat(Power_Recorder_Power_KVA_High, power_Recorder_Power_KVA_High);
    }

    public boolean isPower_Recorder_Power_KVA_ON() {
        return power_Recorder_Power_KVA_ON;
    }

    /**
     * Saves the KVA flag under Power_Recorder_Power_KVA_ON.
     */
    public void setPower_Recorder_Power_KVA_ON(boolean power_Recorder_Power_KVA_ON) {
        this.power_Recorder_Power_KVA_ON = power_Recorder_Power_KVA_ON;
        saveBoolean(Power_Recorder_Power_KVA_ON, power_Recorder_Power_KVA_ON);
    }

    public float getPower_Recorder_Power_KWH_Low() {
        return power_Recorder_Power_KWH_Low;
    }

    /**
     * KWH low limit, stored under Power_Recorder_Power_KWH_Low.
     */
    public void setPower_Recorder_Power_KWH_Low(float power_Recorder_Power_KWH_Low) {
        this.power_Recorder_Power_KWH_Low = power_Recorder_Power_KWH_Low;
        saveFloat(Power_Recorder_Power_KWH_Low, power_Recorder_Power_KWH_Low);
    }

    public float getPower_Recorder_Power_KWH_High() {
        return power_Recorder_Power_KWH_High;
    }

    public void setPower_Recorder_Power_KWH_High(float power_Recorder_Power_KWH_High) {
        this.power_Recorder_Power_KWH_High = power_Recorder_Power_KWH_High;
        saveFloat(Power_Recorder_Power_KWH_High, power_Recorder_Power_KWH_High);
    }

    public boolean isPower_Recorder_Power_KWH_ON() {
        return power_Recorder_Power_KWH_ON;
    }

    /**
     * Last of the power-recorder flags; Init loads it together with the PF, KW and KVA flags at
     * the end of its sequence.
     */
    public void setPower_Recorder_Power_KWH_ON(boolean power_Recorder_Power_KWH_ON) {
        this.power_Recorder_Power_KWH_ON = power_Recorder_Power_KWH_ON;
        saveBoolean(Power_Recorder_Power_KWH_ON, power_Recorder_Power_KWH_ON);
    }

    /**
     * Caches the int and saves it under Co2_Alarm_lastLeft; any int, including a negative one, is
     * accepted as given.
     */
    public void setCo2AlarmLastLeft(int number) {
        this.co2_mLastLeftIndex = number;
        saveInt(Co2_Alarm_lastLeft, number);
    }

    /**
     * Right-hand partner of setCo2AlarmLastLeft, saved under its own key, so the two values can be
     * changed independently.
     */
    public void setCo2AlarmLastRight(int number) {
        this.co2_mLastRightIndex = number;
        saveInt(Co2_Alarm_lastRight, number);
    }

    /**
     * Returns the value from Init or from the last setter call, not a fresh read.
     */
    public int getCo2AlarmLastLeft() {
        return co2_mLastLeftIndex;
    }

    public int getCo2AlarmLastRight() {
        return co2_mLastRightIndex;
    }

    /**
     * IRT counterpart of the CO2 pair, saved under IRT_Alarm_lastLeft.
     */
    public void setIrtAlarmLastLeft(int number) {
        this.irt_mLastLeftIndex = number;
        saveInt(IRT_Alarm_lastLeft, number);
    }

    /**
     * Saved under IRT_Alarm_lastRight.
     */
    public void setIrtAlarmLastRight(int number) {
        this.irt_mLastRightIndex = number;
        saveInt(IRT_Alarm_lastRight, number);
    }

    public int getIrtAlarmLastLeft() {
        return irt_mLastLeftIndex;
    }

    public int getIrtAlarmLastRight() {
        return irt_mLastRightIndex;
    }


    /**
     * The method name says PowerRecord while the key and field say Power_Recorder; all three refer
     * to the same stored value.
     */
    public void setPowerRecordAlarmLastLeft(int number) {
        this.power_Recorder_mLastLeftIndex = number;
        saveInt(Power_Recorder_Alarm_lastLeft, number);
    }

    /**
     * Saved under Power_Recorder_Alarm_lastRight.
     */
    public void setPowerRecordAlarmLastRight(int number) {
        this.power_Recorder_mLastRightIndex = number;
        saveInt(Power_Recorder_Alarm_lastRight, number);
    }

    public int getPowerRecordAlarmLastLeft() {
        return power_Recorder_mLastLeftIndex;
    }

    public int getPowerRecordAlarmLastRight() {
        return power_Recorder_mLastRightIndex;
    }

    /**
     * Multimeter pair, saved under Multi_Alarm_lastLeft.
     */
    public void setMultiAlarmLastLeft(int number) {
        this.multi_mLastLeftIndex = number;
        saveInt(Multi_Alarm_lastLeft, number);
    }

    /**
     * Saved under Multi_Alarm_lastRight.
     */
    public void setMultiAlarmLastRight(int number) {
        this.multi_mLastRightIndex = number;
        saveInt(Multi_Alarm_lastRight, number);
    }

    public int getMultiAlarmLastLeft() {
        return multi_mLastLeftIndex;
    }

    public int getMultiAlarmLastRight() {
        return multi_mLastRightIndex;
    }


    /**
     * Environment pair, saved under Environment_Alarm_lastLeft.
     */
    public void setEnvironmentAlarmLastLeft(int number) {
        this.environment_mLastLeftIndex = number;
        saveInt(Environment_Alarm_lastLeft, number);
    }

    /**
     * Saved under Environment_Alarm_lastRight.
     */
    public void setEnvironmentAlarmLastRight(int number) {
        this.environment_mLastRightIndex = number;
        saveInt(Environment_Alarm_lastRight, number);
    }

    public int getEnvironmentAlarmLastLeft() {
        return environment_mLastLeftIndex;
    }

    public int getEnvironmentAlarmLastRight() {
        return environment_mLastRightIndex;
    }


    /**
     * IR100 pair, saved under IR100_Alarm_lastLeft.
     */
    public void setIR100AlarmLastLeft(int number) {
        this.ir100_mLastLeftIndex = number;
        saveInt(IR100_Alarm_lastLeft, number);
    }

    /**
     * Saved under IR100_Alarm_lastRight.
     */
    public void setIR100AlarmLastRight(int number) {
        this.ir100_mLastRightIndex = number;
        saveInt(IR100_Alarm_lastRight, number);
    }

    public int getIR100AlarmLastLeft() {
        return ir100_mLastLeftIndex;
    }

    public int getIR100AlarmLastRight() {
        return ir100_mLastRightIndex;
    }

    /**
     * Stores the string exactly as given, with no parsing and no check on its number of entries,
     * and saves it with saveString under Check_Device_Type.
     */
    public void setDeviceType(String type) {
        this.deviceType = type;
        saveString(Check_Device_Type, type);
    }

    /**
     * Returns the cached string; before Init this is the field's initial literal.
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Loads every setting field from storage, so it must run before the getters are relied on.
     * Calling it again reloads all fields and overwrites cached values with what is stored.
     */
    @Override
    public void Init(Context context) {
        // The base is given the context before anything is read, so the inherited settings object
        // and read helpers are used only after the base's own initialisation.
        super.Init(context);

        // Read directly from settings with an explicit fallback literal rather than through a read
        // helper. When nothing is stored, that literal replaces the field's initial value.
        deviceType = settings.getString(Check_Device_Type, "0,0,0,0,0,0,0,0,0,0");
        // Fallback true: with nothing stored, isSampleFirst() returns true after Init.
        sampleFirst = readBoolean(Sample_First, true);

        // The saved int pairs are read with no explicit fallback, so their starting values come
        // from readInt's own default.
        multi_mLastLeftIndex = readInt(Multi_Alarm_lastLeft);
        multi_mLastRightIndex = readInt(Multi_Alarm_lastRight);

        environment_mLastLeftIndex = readInt(Environment_Alarm_lastLeft);
        environment_mLastRightIndex = readInt(Environment_Alarm_lastRight);

        ir100_mLastLeftIndex = readInt(IR100_Alarm_lastLeft);
        ir100_mLastRightIndex = readInt(IR100_Alarm_lastRight);

        power_Recorder_mLastLeftIndex = readInt(Power_Recorder_Alarm_lastLeft);
        power_Recorder_mLastRightIndex = readInt(Power_Recorder_Alarm_lastRight);

        co2_mLastLeftIndex = readInt(Co2_Alarm_lastLeft);
        co2_mLastRightIndex = readInt(Co2_Alarm_lastRight);


        irt_mLastLeftIndex = readInt(IRT_Alarm_lastLeft);
        irt_mLastRightIndex = readInt(IRT_Alarm_lastRight);



        // The multimeter timing values also use readInt without a fallback argument.
        multimeterSamplingRate = readInt(Multimeter_samplingRateKey);
        multimeterDurationTime = readInt(Multimeter_DurationTimeKey);

        // The CFM factor falls back to defvalue (0f).
        cfm_ft2Rate = readFloat(CFM_ft2Key, defvalue);

        // Master switches: each falls back to defOn, so with nothing stored all six families start
        // with alarms off.
        multimeter_Alarm_ON = readBoolean(Multimeter_Alarm_ON, defOn);
        environment_Alarm_ON = readBoolean(Environment_Alarm_ON, defOn);
        ir100_Alarm_ON = readBoolean(IR100_Alarm_ON, defOn);
        power_Recorder_Alarm_ON = readBoolean(Power_Recorder_Alarm_ON, defOn);

        co2_Alarm_ON = readBoolean(Co2_Alarm_ON, defOn);
        irt_Alarm_ON = readBoolean(IRT_Alarm_ON, defOn);

        // From here on, each threshold is read with defvalue and each flag with defOn. Every line
        // must use the same key constant as the matching setter, or a saved value and its reload
        // would go to different keys.
        multi_Voltage_V_Low = readFloat(Multi_Voltage_V_Low, defvalue);
        multi_Voltage_V_High = readFloat(Multi_Voltage_V_High, defvalue);
        multi_Voltage_mV_Low = readFloat(Multi_Voltage_mV_Low, defvalue);
        multi_Voltage_mV_High = readFloat(Multi_Voltage_mV_High, defvalue);

        multi_Voltage_mV_ON = readBoolean(Multi_Voltage_mV_ON, defOn);
        multi_Voltage_V_ON = readBoolean(Multi_Voltage_V_ON, defOn);

        multi_Current_uA_Low = readFloat(Multi_Current_uA_Low, defvalue);
        multi_Current_uA_High = readFloat(Multi_Current_uA_High, defvalue);
        multi_Current_mA_Low = readFloat(Multi_Current_mA_Low, defvalue);
        multi_Current_mA_High = readFloat(Multi_Current_mA_High, defvalue);
        multi_Current_A_Low = readFloat(Multi_Current_A_Low, defvalue);
        multi_Current_A_High = readFloat(Multi_Current_A_High, defvalue);

        multi_Current_uA_ON = readBoolean(Multi_Current_uA_ON, defOn);
        multi_Current_mA_ON = readBoolean(Multi_Current_mA_ON, defOn);
        multi_Current_A_ON = readBoolean(Multi_Current_A_ON, defOn);

        // Resistance reads go through the escaped key constants, so they match what the resistance
        // setters saved.
        multi_Resistance_Ω_Low = readFloat(Multi_Resistance_Ω_Low, defvalue);
        multi_Resistance_Ω_High = readFloat(Multi_Resistance_Ω_High, defvalue);
        multi_Resistance_KΩ_Low = readFloat(Multi_Resistance_KΩ_Low, defvalue);
        multi_Resistance_KΩ_High = readFloat(Multi_Resistance_KΩ_High, defvalue);
        multi_Resistance_MΩ_Low = readFloat(Multi_Resistance_MΩ_Low, defvalue);
        multi_Resistance_MΩ_High = readFloat(Multi_Resistance_MΩ_High, defvalue);

        multi_Resistance_Ω_ON = readBoolean(Multi_Resistance_Ω_ON, defOn);
        multi_Resistance_KΩ_ON = readBoolean(Multi_Resistance_KΩ_ON, defOn);
        multi_Resistance_MΩ_ON = readBoolean(Multi_Resistance_MΩ_ON, defOn);


        multi_Capacitance_nf_Low = readFloat(Multi_Capacitance_nf_Low, defvalue);
        multi_Capacitance_nf_High = readFloat(Multi_Capacitance_nf_High, defvalue);
        multi_Capacitance_uf_Low = readFloat(Multi_Capacitance_uf_Low, defvalue);
        multi_Capacitance_uf_High = readFloat(Multi_Capacitance_uf_High, defvalue);

        multi_Capacitance_nf_ON = readBoolean(Multi_Capacitance_nf_ON, defOn);
        multi_Capacitance_uf_ON = readBoolean(Multi_Capacitance_uf_ON, defOn);

        multi_Temperature_C_Low = readFloat(Multi_Temperature_C_Low, defvalue);
        multi_Temperature_C_High = readFloat(Multi_Temperature_C_High, defvalue);
        multi_Temperature_F_Low = readFloat(Multi_Temperature_F_Low, defvalue);
        multi_Temperature_F_High = readFloat(Multi_Temperature_F_High, defvalue);

        multi_Temperature_C_ON = readBoolean(Multi_Temperature_C_ON, defOn);
        multi_Temperature_F_ON = readBoolean(Multi_Temperature_F_ON, defOn);

        // Environment temperature reads, separate from the multimeter temperature reads above.
        environment_Temperature_C_Low = readFloat(Environment_Temperature_C_Low, defvalue);
        environment_Temperature_C_High = readFloat(Environment_Temperature_C_High, defvalue);
        environment_Temperature_F_Low = readFloat(Environment_Temperature_F_Low, defvalue);
        environment_Temperature_F_High = readFloat(Environment_Temperature_F_High, defvalue);

        environment_Temperature_C_ON = readBoolean(Environment_Temperature_C_ON, defOn);
        environment_Temperature_F_ON = readBoolean(Environment_Temperature_F_ON, defOn);


        // Humidity has one pair and one flag.
        environment_RH_Low = readFloat(Environment_RH_Low, defvalue);
        environment_RH_High = readFloat(Environment_RH_High, defvalue);

        environment_RH_ON = readBoolean(Environment_RH_ON, defOn);

        // Five wind-speed pairs, then their five flags.
        environment_WindSpeed_s_Low = readFloat(Environment_WindSpeed_s_Low, defvalue);
        environment_WindSpeed_s_High = readFloat(Environment_WindSpeed_s_High, defvalue);
        environment_WindSpeed_min_Low = readFloat(Environment_WindSpeed_min_Low, defvalue);
        environment_WindSpeed_min_High = readFloat(Environment_WindSpeed_min_High, defvalue);
        environment_WindSpeed_h_Low = readFloat(Environment_WindSpeed_h_Low, defvalue);
        environment_WindSpeed_h_High = readFloat(Environment_WindSpeed_h_High, defvalue);
        environment_WindSpeed_MPH_Low = readFloat(Environment_WindSpeed_MPH_Low, defvalue);
        environment_WindSpeed_MPH_High = readFloat(Environment_WindSpeed_MPH_High, defvalue);
        environment_WindSpeed_Knots_Low = readFloat(Environment_WindSpeed_Knots_Low, defvalue);
        environment_WindSpeed_Knots_High = readFloat(Environment_WindSpeed_Knots_High, defvalue);

        environment_WindSpeed_s_ON = readBoolean(Environment_WindSpeed_s_ON, defOn);
        environment_WindSpeed_min_ON = readBoolean(Environment_WindSpeed_min_ON, defOn);
        environment_WindSpeed_h_ON = readBoolean(Environment_WindSpeed_h_ON, defOn);
        environment_WindSpeed_MPH_ON = readBoolean(Environment_WindSpeed_MPH_ON, defOn);
        environment_WindSpeed_Knots_ON = readBoolean(Environment_WindSpeed_Knots_ON, defOn);


        environment_Noise_dBA_Low = readFloat(Environment_Noise_dBA_Low, defvalue);
        environment_Noise_dBA_High = readFloat(Environment_Noise_dBA_High, defvalue);
        environment_Noise_dBC_Low = readFloat(Environment_Noise_dBC_Low, defvalue);
        environment_Noise_dBC_High = readFloat(Environment_Noise_dBC_High, defvalue);

        environment_Noise_dBA_ON = readBoolean(Environment_Noise_dBA_ON, defOn);
        environment_Noise_dBC_ON = readBoolean(Environment_Noise_dBC_ON, defOn);


        environment_PM25_Low = readFloat(Environment_PM25_Low, defvalue);
        environment_PM25_High = readFloat(Environment_PM25_High, defvalue);

        environment_PM25_ON = readBoolean(Environment_PM25_ON, defOn);

        environment_PM10_Low = readFloat(Environment_PM10_Low, defvalue);
        environment_PM10_High = readFloat(Environment_PM10_High, defvalue);
        environment_PM10_ON = readBoolean(Environment_PM10_ON, defOn);

        environment_Light_Lux_Low = readFloat(Environment_Light_Lux_Low, defvalue);
        environment_Light_Lux_High = readFloat(Environment_Light_Lux_High, defvalue);
        environment_Light_Fc_Low = readFloat(Environment_Light_Fc_Low, defvalue);
        environment_Light_Fc_High = readFloat(Environment_Light_Fc_High, defvalue);

        environment_Light_Lux_ON = readBoolean(Environment_Light_Lux_ON, defOn);
        environment_Light_Fc_ON = readBoolean(Environment_Light_Fc_ON, defOn);

        // HCHO and TVOC reads use the escaped-letter keys.
        environment_HCHO_μg_Low = readFloat(Environment_HCHO_μg_Low, defvalue);
        environment_HCHO_μg_High = readFloat(Environment_HCHO_μg_High, defvalue);
        environment_HCHO_PPM_Low = readFloat(Environment_HCHO_PPM_Low, defvalue);
        environment_HCHO_PPM_High = readFloat(Environment_HCHO_PPM_High, defvalue);

        environment_HCHO_μg_ON = readBoolean(Environment_HCHO_μg_ON, defOn);
        environment_HCHO_PPM_ON = readBoolean(Environment_HCHO_PPM_ON, defOn);


        environment_TVOC_μg_Low = readFloat(Environment_TVOC_μg_Low, defvalue);
        environment_TVOC_μg_High = readFloat(Environment_TVOC_μg_High, defvalue);
        environment_TVOC_PPM_Low = readFloat(Environment_TVOC_PPM_Low, defvalue);
        environment_TVOC_PPM_High = readFloat(Environment_TVOC_PPM_High, defvalue);

        environment_TVOC_μg_ON = readBoolean(Environment_TVOC_μg_ON, defOn);
        environment_TVOC_PPM_ON = readBoolean(Environment_TVOC_PPM_ON, defOn);


        // CO2 threshold pair and flag.
        co2_PPM_Low = readFloat(Co2_PPM_Low, defvalue);
        co2_PPM_High = readFloat(Co2_PPM_High, defvalue);
        co2_PPM_ON = readBoolean(Co2_PPM_ON, defOn);


        // IRT temperature pairs and flags.
        irt_Temperature_C_Low = readFloat(IRT_Temperature_C_Low, defvalue);
        irt_Temperature_C_High = readFloat(IRT_Temperature_C_High, defvalue);
        irt_Temperature_F_Low = readFloat(IRT_Temperature_F_Low, defvalue);
        irt_Temperature_F_High = readFloat(IRT_Temperature_F_High, defvalue);

        irt_Temperature_C_ON = readBoolean(IRT_Temperature_C_ON, defOn);
        irt_Temperature_F_ON = readBoolean(IRT_Temperature_F_ON, defOn);



        // IR100 temperature pairs and flags.
        ir100_Temperature_C_Low = readFloat(IR100_Temperature_C_Low, defvalue);
        ir100_Temperature_C_High = readFloat(IR100_Temperature_C_High, defvalue);
        ir100_Temperature_F_Low = readFloat(IR100_Temperature_F_Low, defvalue);
        ir100_Temperature_F_High = readFloat(IR100_Temperature_F_High, defvalue);

        ir100_Temperature_C_ON = readBoolean(IR100_Temperature_C_ON, defOn);
        ir100_Temperature_F_ON = readBoolean(IR100_Temperature_F_ON, defOn);


        // Power-recorder reads take High before Low, which changes nothing since each has its own
        // key.
        power_Recorder_Voltage_V_High = readFloat(Power_Recorder_Voltage_V_High, defvalue);
        power_Recorder_Voltage_V_Low = readFloat(Power_Recorder_Voltage_V_Low, defvalue);

        power_Recorder_Voltage_mV_High = readFloat(Power_Recorder_Voltage_mV_High, defvalue);
        power_Recorder_Voltage_mV_Low = readFloat(Power_Recorder_Voltage_mV_Low, defvalue);

        power_Recorder_Voltage_V_ON = readBoolean(Power_Recorder_Voltage_V_ON, defOn);
        power_Recorder_Voltage_mV_ON = readBoolean(Power_Recorder_Voltage_mV_ON, defOn);


        power_Recorder_Current_uA_High = readFloat(Power_Recorder_Current_uA_High, defvalue);
        power_Recorder_Current_uA_Low = readFloat(Power_Recorder_Current_uA_Low, defvalue);

        power_Recorder_Current_mA_High = readFloat(Power_Recorder_Current_mA_High, defvalue);
        power_Recorder_Current_mA_Low = readFloat(Power_Recorder_Current_mA_Low, defvalue);

        power_Recorder_Current_A_High = readFloat(Power_Recorder_Current_A_High, defvalue);
        power_Recorder_Current_A_Low = readFloat(Power_Recorder_Current_A_Low, defvalue);

        power_Recorder_Current_uA_ON = readBoolean(Power_Recorder_Current_uA_ON, defOn);
        power_Recorder_Current_mA_ON = readBoolean(Power_Recorder_Current_mA_ON, defOn);
        power_Recorder_Current_A_ON = readBoolean(Power_Recorder_Current_A_ON, defOn);




        // Power-recorder PF, KW, KVA and KWH limits.
        power_Recorder_Power_PF_High = readFloat(Power_Recorder_Power_PF_High, defvalue);
        power_Recorder_Power_PF_Low = readFloat(Power_Recorder_Power_PF_Low, defvalue);

        power_Recorder_Power_KW_High = readFloat(Power_Recorder_Power_KW_High, defvalue);
        power_Recorder_Power_KW_Low = readFloat(Power_Recorder_Power_KW_Low, defvalue);

        power_Recorder_Power_KVA_High = readFloat(Power_Recorder_Power_KVA_High, defvalue);
        power_Recorder_Power_KVA_Low = readFloat(Power_Recorder_Power_KVA_Low, defvalue);

        power_Recorder_Power_KWH_High = readFloat(Power_Recorder_Power_KWH_High, defvalue);
        power_Recorder_Power_KWH_Low = readFloat(Power_Recorder_Power_KWH_Low, defvalue);


        // The last four flags; when Init returns, every setting field holds either its stored
        // value or its fallback.
        power_Recorder_Power_PF_ON = readBoolean(Power_Recorder_Power_PF_ON, defOn);
        power_Recorder_Power_KW_ON = readBoolean(Power_Recorder_Power_KW_ON, defOn);
        power_Recorder_Power_KVA_ON = readBoolean(Power_Recorder_Power_KVA_ON, defOn);
        power_Recorder_Power_KWH_ON = readBoolean(Power_Recorder_Power_KWH_ON, defOn);

    }

    /**
     * Returns the cached flag; after Init with nothing stored it is true.
     */
    public boolean isSampleFirst() {
        return sampleFirst;
    }

    /**
     * Saved under the key text "sampleFirst".
     */
    public void setSampleFirst(boolean sampleFirst) {
        this.sampleFirst = sampleFirst;
        saveBoolean(Sample_First, sampleFirst);
    }

    /**
     * Master switch for the multimeter family, separate from its per-unit flags.
     */
    public boolean isMultimeter_Alarm_ON() {
        return multimeter_Alarm_ON;
    }

    /**
     * Caches and saves only the master switch; the per-unit flags such as multi_Voltage_V_ON keep
     * their values.
     */
    public void setMultimeter_Alarm_ON(boolean multimeter_Alarm_ON) {
        this.multimeter_Alarm_ON = multimeter_Alarm_ON;
        saveBoolean(Multimeter_Alarm_ON, multimeter_Alarm_ON);
    }

    public boolean isEnvironment_Alarm_ON() {
        return environment_Alarm_ON;
    }

    /**
     * Environment master switch, saved under Environment_Alarm_ON.
     */
    public void setEnvironment_Alarm_ON(boolean environment_Alarm_ON) {
        this.environment_Alarm_ON = environment_Alarm_ON;
        saveBoolean(Environment_Alarm_ON, environment_Alarm_ON);
    }

    public boolean isIR100_Alarm_ON() {
        return ir100_Alarm_ON;
    }

    /**
     * IR100 master switch, saved under IR100_Alarm_ON.
     */
    public void setIR100_Alarm_ON(boolean ir100_Alarm_ON) {
        this.ir100_Alarm_ON = ir100_Alarm_ON;
        saveBoolean(IR100_Alarm_ON, ir100_Alarm_ON);
    }

    public boolean isIRT_Alarm_ON() {
        return irt_Alarm_ON;
    }

    /**
     * IRT master switch, saved under IRT_Alarm_ON.
     */
    public void setIRT_Alarm_ON(boolean irt_Alarm_ON) {
        this.irt_Alarm_ON = irt_Alarm_ON;
        saveBoolean(IRT_Alarm_ON, irt_Alarm_ON);
    }

    public boolean isCo2_Alarm_ON() {
        return co2_Alarm_ON;
    }

    /**
     * CO2 master switch, separate from the CO2 PPM flag.
     */
    public void setCo2_Alarm_ON(boolean co2_Alarm_ON) {
        this.co2_Alarm_ON = co2_Alarm_ON;
        saveBoolean(Co2_Alarm_ON, co2_Alarm_ON);
    }

    public boolean isPower_Recorder_Alarm_ON() {
        return power_Recorder_Alarm_ON;
    }

    /**
     * Power-recorder master switch, saved under Power_Recorder_Alarm_ON.
     */
    public void setPower_Recorder_Alarm_ON(boolean power_Recorder_Alarm_ON) {
        this.power_Recorder_Alarm_ON = power_Recorder_Alarm_ON;
        saveBoolean(Power_Recorder_Alarm_ON, power_Recorder_Alarm_ON);
    }

    public boolean isMulti_Voltage_V_ON() {
        return multi_Voltage_V_ON;
    }

    /**
     * Multimeter V flag; turning it on does not turn on the mV flag.
     */
    public void setMulti_Voltage_V_ON(boolean multi_Voltage_V_ON) {
        this.multi_Voltage_V_ON = multi_Voltage_V_ON;
        saveBoolean(Multi_Voltage_V_ON, multi_Voltage_V_ON);
    }

    public boolean isMulti_Voltage_mV_ON() {
        return multi_Voltage_mV_ON;
    }

    /**
     * Multimeter mV flag, saved under Multi_Voltage_mV_ON.
     */
    public void setMulti_Voltage_mV_ON(boolean multi_Voltage_mV_ON) {
        this.multi_Voltage_mV_ON = multi_Voltage_mV_ON;
        saveBoolean(Multi_Voltage_mV_ON, multi_Voltage_mV_ON);
    }

    public boolean isMulti_Current_uA_ON() {
        return multi_Current_uA_ON;
    }

    /**
     * Multimeter uA flag.
     */
    public void setMulti_Current_uA_ON(boolean multi_Current_uA_ON) {
        this.multi_Current_uA_ON = multi_Current_uA_ON;
        saveBoolean(Multi_Current_uA_ON, multi_Current_uA_ON);
    }

    public boolean isMulti_Current_mA_ON() {
        return multi_Current_mA_ON;
    }

    /**
     * Multimeter mA flag.
     */
    public void setMulti_Current_mA_ON(boolean multi_Current_mA_ON) {
        this.multi_Current_mA_ON = multi_Current_mA_ON;
        saveBoolean(Multi_Current_mA_ON, multi_Current_mA_ON);
    }

    public boolean isMulti_Current_A_ON() {
        return multi_Current_A_ON;
    }

    /**
     * Multimeter A flag.
     */
    public void setMulti_Current_A_ON(boolean multi_Current_A_ON) {
        this.multi_Current_A_ON = multi_Current_A_ON;
        saveBoolean(Multi_Current_A_ON, multi_Current_A_ON);
    }

    public boolean isMulti_Resistance_Ω_ON() {
        return multi_Resistance_Ω_ON;
    }

    /**
     * Ohm-range flag, saved under the escaped key.
     */
    public void setMulti_Resistance_Ω_ON(boolean multi_Resistance_Ω_ON) {
        this.multi_Resistance_Ω_ON = multi_Resistance_Ω_ON;
        saveBoolean(Multi_Resistance_Ω_ON, multi_Resistance_Ω_ON);
    }

    public boolean isMulti_Resistance_KΩ_ON() {
        return multi_Resistance_KΩ_ON;
    }

    /**
     * Kilo-ohm flag.
     */
    public void setMulti_Resistance_KΩ_ON(boolean multi_Resistance_KΩ_ON) {
        this.multi_Resistance_KΩ_ON = multi_Resistance_KΩ_ON;
        saveBoolean(Multi_Resistance_KΩ_ON, multi_Resistance_KΩ_ON);
    }

    public boolean isMulti_Resistance_MΩ_ON() {
        return multi_Resistance_MΩ_ON;
    }

    /**
     * Mega-ohm flag.
     */
    public void setMulti_Resistance_MΩ_ON(boolean multi_Resistance_MΩ_ON) {
        this.multi_Resistance_MΩ_ON = multi_Resistance_MΩ_ON;
        saveBoolean(Multi_Resistance_MΩ_ON, multi_Resistance_MΩ_ON);
    }

    public boolean isMulti_Capacitance_nf_ON() {
        return multi_Capacitance_nf_ON;
    }

    /**
     * nF flag.
     */
    public void setMulti_Capacitance_nf_ON(boolean multi_Capacitance_nf_ON) {
        this.multi_Capacitance_nf_ON = multi_Capacitance_nf_ON;
        saveBoolean(Multi_Capacitance_nf_ON, multi_Capacitance_nf_ON);
    }

    public boolean isMulti_Capacitance_uf_ON() {
        return multi_Capacitance_uf_ON;
    }

    /**
     * uF flag.
     */
    public void setMulti_Capacitance_uf_ON(boolean multi_Capacitance_uf_ON) {
        this.multi_Capacitance_uf_ON = multi_Capacitance_uf_ON;
        saveBoolean(Multi_Capacitance_uf_ON, multi_Capacitance_uf_ON);
    }

    public boolean isMulti_Temperature_C_ON() {
        return multi_Temperature_C_ON;
    }

    /**
     * Multimeter C flag; the F flag is independent, so both can be on at the same time.
     */
    public void setMulti_Temperature_C_ON(boolean multi_Temperature_C_ON) {
        this.multi_Temperature_C_ON = multi_Temperature_C_ON;
        saveBoolean(Multi_Temperature_C_ON, multi_Temperature_C_ON);
    }

    public boolean isMulti_Temperature_F_ON() {
        return multi_Temperature_F_ON;
    }

    /**
     * Multimeter F flag.
     */
    public void setMulti_Temperature_F_ON(boolean multi_Temperature_F_ON) {
        this.multi_Temperature_F_ON = multi_Temperature_F_ON;
        saveBoolean(Multi_Temperature_F_ON, multi_Temperature_F_ON);
    }

    public boolean isEnvironment_Temperature_C_ON() {
        return environment_Temperature_C_ON;
    }

    /**
     * Environment C flag.
     */
    public void setEnvironment_Temperature_C_ON(boolean environment_Temperature_C_ON) {
        this.environment_Temperature_C_ON = environment_Temperature_C_ON;
        saveBoolean(Environment_Temperature_C_ON, environment_Temperature_C_ON);
    }

    public boolean isEnvironment_Temperature_F_ON() {
        return environment_Temperature_F_ON;
    }

    /**
     * Environment F flag.
     */
    public void setEnvironment_Temperature_F_ON(boolean environment_Temperature_F_ON) {
        this.environment_Temperature_F_ON = environment_Temperature_F_ON;
        saveBoolean(Environment_Temperature_F_ON, environment_Temperature_F_ON);
    }

    public boolean isIR100_Temperature_C_ON() {
        return ir100_Temperature_C_ON;
    }

    /**
     * IR100 C flag.
     */
    public void setIR100_Temperature_C_ON(boolean ir100_Temperature_C_ON) {
        this.ir100_Temperature_C_ON = ir100_Temperature_C_ON;
        saveBoolean(IR100_Temperature_C_ON, ir100_Temperature_C_ON);
    }

    public boolean isIR100_Temperature_F_ON() {
        return ir100_Temperature_F_ON;
    }

    /**
     * IR100 F flag.
     */
    public void setIR100_Temperature_F_ON(boolean ir100_Temperature_F_ON) {
        this.ir100_Temperature_F_ON = ir100_Temperature_F_ON;
        saveBoolean(IR100_Temperature_F_ON, ir100_Temperature_F_ON);
    }

    public boolean isCo2_PPM_ON() {
        return co2_PPM_ON;
    }

    /**
     * CO2 PPM flag; co2_Alarm_ON, the master switch, is not touched here.
     */
    public void setCo2_PPM_ON(boolean co2_PPM_ON) {
        this.co2_PPM_ON = co2_PPM_ON;
        saveBoolean(Co2_PPM_ON, co2_PPM_ON);
    }

    public boolean isIRT_Temperature_C_ON() {
        return irt_Temperature_C_ON;
    }

    /**
     * IRT C flag.
     */
    public void setIRT_Temperature_C_ON(boolean irt_Temperature_C_ON) {
        this.irt_Temperature_C_ON = irt_Temperature_C_ON;
        saveBoolean(IRT_Temperature_C_ON, irt_Temperature_C_ON);
    }

    public boolean isIRT_Temperature_F_ON() {
        return irt_Temperature_F_ON;
    }

    /**
     * IRT F flag.
     */
    public void setIRT_Temperature_F_ON(boolean irt_Temperature_F_ON) {
        this.irt_Temperature_F_ON = irt_Temperature_F_ON;
        saveBoolean(IRT_Temperature_F_ON, irt_Temperature_F_ON);
    }

    public boolean isEnvironment_RH_ON() {
        return environment_RH_ON;
    }

    /**
     * Humidity flag.
     */
    public void setEnvironment_RH_ON(boolean environment_RH_ON) {
        this.environment_RH_ON = environment_RH_ON;
        saveBoolean(Environment_RH_ON, environment_RH_ON);
    }

    public boolean isEnvironment_WindSpeed_s_ON() {
        return environment_WindSpeed_s_ON;
    }

    /**
     * Wind-speed flag for the s unit; the other four units keep their own flags.
     */
    public void setEnvironment_WindSpeed_s_ON(boolean environment_WindSpeed_s_ON) {
        this.environment_WindSpeed_s_ON = environment_WindSpeed_s_ON;
        saveBoolean(Environment_WindSpeed_s_ON, environment_WindSpeed_s_ON);
    }

    public boolean isEnvironment_WindSpeed_min_ON() {
        return environment_WindSpeed_min_ON;
    }

    /**
     * Wind-speed flag for the min unit.
     */
    public void setEnvironment_WindSpeed_min_ON(boolean environment_WindSpeed_min_ON) {
        this.environment_WindSpeed_min_ON = environment_WindSpeed_min_ON;
        saveBoolean(Environment_WindSpeed_min_ON, environment_WindSpeed_min_ON);
    }

    public boolean isEnvironment_WindSpeed_h_ON() {
        return environment_WindSpeed_h_ON;
    }

    /**
     * Wind-speed flag for the h unit.
     */
    public void setEnvironment_WindSpeed_h_ON(boolean environment_WindSpeed_h_ON) {
        this.environment_WindSpeed_h_ON = environment_WindSpeed_h_ON;
        saveBoolean(Environment_WindSpeed_h_ON, environment_WindSpeed_h_ON);
    }

    public boolean isEnvironment_WindSpeed_MPH_ON() {
        return environment_WindSpeed_MPH_ON;
    }

    /**
     * Wind-speed flag for MPH.
     */
    public void setEnvironment_WindSpeed_MPH_ON(boolean environment_WindSpeed_MPH_ON) {
        this.environment_WindSpeed_MPH_ON = environment_WindSpeed_MPH_ON;
        saveBoolean(Environment_WindSpeed_MPH_ON, environment_WindSpeed_MPH_ON);
    }

    public boolean isEnvironment_WindSpeed_Knots_ON() {
        return environment_WindSpeed_Knots_ON;
    }

    /**
     * Wind-speed flag for knots.
     */
    public void setEnvironment_WindSpeed_Knots_ON(boolean environment_WindSpeed_Knots_ON) {
        this.environment_WindSpeed_Knots_ON = environment_WindSpeed_Knots_ON;
        saveBoolean(Environment_WindSpeed_Knots_ON, environment_WindSpeed_Knots_ON);
    }

    public boolean isEnvironment_Noise_dBA_ON() {
        return environment_Noise_dBA_ON;
    }

    /**
     * dBA noise flag.
     */
    public void setEnvironment_Noise_dBA_ON(boolean environment_Noise_dBA_ON) {
        this.environment_Noise_dBA_ON = environment_Noise_dBA_ON;
        saveBoolean(Environment_Noise_dBA_ON, environment_Noise_dBA_ON);
    }

    public boolean isEnvironment_Noise_dBC_ON() {
        return environment_Noise_dBC_ON;
    }

    /**
     * dBC noise flag.
     */
    public void setEnvironment_Noise_dBC_ON(boolean environment_Noise_dBC_ON) {
        this.environment_Noise_dBC_ON = environment_Noise_dBC_ON;
        saveBoolean(Environment_Noise_dBC_ON, environment_Noise_dBC_ON);
    }

    public boolean isEnvironment_PM25_ON() {
        return environment_PM25_ON;
    }

    /**
     * PM2.5 flag.
     */
    public void setEnvironment_PM25_ON(boolean environment_PM25_ON) {
        this.environment_PM25_ON = environment_PM25_ON;
        saveBoolean(Environment_PM25_ON, environment_PM25_ON);
    }

    public boolean isEnvironment_PM10_ON() {
        return environment_PM10_ON;
    }

    /**
     * PM10 flag.
     */
    public void setEnvironment_PM10_ON(boolean environment_PM10_ON) {
        this.environment_PM10_ON = environment_PM10_ON;
        saveBoolean(Environment_PM10_ON, environment_PM10_ON);
    }

    public boolean isEnvironment_Light_Lux_ON() {
        return environment_Light_Lux_ON;
    }

    /**
     * Lux flag.
     */
    public void setEnvironment_Light_Lux_ON(boolean environment_Light_Lux_ON) {
        this.environment_Light_Lux_ON = environment_Light_Lux_ON;
        saveBoolean(Environment_Light_Lux_ON, environment_Light_Lux_ON);
    }

    public boolean isEnvironment_Light_Fc_ON() {
        return environment_Light_Fc_ON;
    }

    /**
     * Foot-candle flag.
     */
    public void setEnvironment_Light_Fc_ON(boolean environment_Light_Fc_ON) {
        this.environment_Light_Fc_ON = environment_Light_Fc_ON;
        saveBoolean(Environment_Light_Fc_ON, environment_Light_Fc_ON);
    }

    public boolean isEnvironment_HCHO_μg_ON() {
        return environment_HCHO_μg_ON;
    }

    /**
     * HCHO mass-unit flag, saved under the escaped key.
     */
    public void setEnvironment_HCHO_μg_ON(boolean environment_HCHO_μg_ON) {
        this.environment_HCHO_μg_ON = environment_HCHO_μg_ON;
        saveBoolean(Environment_HCHO_μg_ON, environment_HCHO_μg_ON);
    }

    public boolean isEnvironment_HCHO_PPM_ON() {
        return environment_HCHO_PPM_ON;
    }

    /**
     * HCHO PPM flag.
     */
    public void setEnvironment_HCHO_PPM_ON(boolean environment_HCHO_PPM_ON) {
        this.environment_HCHO_PPM_ON = environment_HCHO_PPM_ON;
        saveBoolean(Environment_HCHO_PPM_ON, environment_HCHO_PPM_ON);
    }

    public boolean isEnvironment_TVOC_μg_ON() {
        return environment_TVOC_μg_ON;
    }

    /**
     * TVOC mass-unit flag, saved under the escaped key.
     */
    public void setEnvironment_TVOC_μg_ON(boolean environment_TVOC_μg_ON) {
        this.environment_TVOC_μg_ON = environment_TVOC_μg_ON;
        saveBoolean(Environment_TVOC_μg_ON, environment_TVOC_μg_ON);
    }

    public boolean isEnvironment_TVOC_PPM_ON() {
        return environment_TVOC_PPM_ON;
    }

    /**
     * TVOC PPM flag.
     */
    public void setEnvironment_TVOC_PPM_ON(boolean environment_TVOC_PPM_ON) {
        this.environment_TVOC_PPM_ON = environment_TVOC_PPM_ON;
        saveBoolean(Environment_TVOC_PPM_ON, environment_TVOC_PPM_ON);
    }

    public float getMulti_Voltage_V_Low() {
        return multi_Voltage_V_Low;
    }

    /**
     * Multimeter V low. For example, a call with 2.5f caches 2.5f and saves it under
     * Multi_Voltage_V_Low; getMulti_Voltage_V_Low() returns 2.5f at once and after the next Init.
     */
    public void setMulti_Voltage_V_Low(float multi_Voltage_V_Low) {
        this.multi_Voltage_V_Low = multi_Voltage_V_Low;
        saveFloat(Multi_Voltage_V_Low, multi_Voltage_V_Low);
    }

    public float getMulti_Voltage_V_High() {
        return multi_Voltage_V_High;
    }

    /**
     * Multimeter V high; not compared with the low value.
     */
    public void setMulti_Voltage_V_High(float multi_Voltage_V_High) {
        this.multi_Voltage_V_High = multi_Voltage_V_High;
        saveFloat(Multi_Voltage_V_High, multi_Voltage_V_High);
    }

    public float getMulti_Voltage_mV_Low() {
        return multi_Voltage_mV_Low;
    }

    /**
     * Multimeter mV low, independent of the V pair.
     */
    public void setMulti_Voltage_mV_Low(float multi_Voltage_mV_Low) {
        this.multi_Voltage_mV_Low = multi_Voltage_mV_Low;
        saveFloat(Multi_Voltage_mV_Low, multi_Voltage_mV_Low);
    }

    public float getMulti_Voltage_mV_High() {
        return multi_Voltage_mV_High;
    }

    /**
     * Multimeter mV high.
     */
    public void setMulti_Voltage_mV_High(float multi_Voltage_mV_High) {
        this.multi_Voltage_mV_High = multi_Voltage_mV_High;
        saveFloat(Multi_Voltage_mV_High, multi_Voltage_mV_High);
    }

    public float getMulti_Current_uA_Low() {
        return multi_Current_uA_Low;
    }

    /**
     * Multimeter uA low.
     */
    public void setMulti_Current_uA_Low(float multi_Current_uA_Low) {
        this.multi_Current_uA_Low = multi_Current_uA_Low;
        saveFloat(Multi_Current_uA_Low, multi_Current_uA_Low);
    }

    public float getMulti_Current_uA_High() {
        return multi_Current_uA_High;
    }

    /**
     * Multimeter uA high.
     */
    public void setMulti_Current_uA_High(float multi_Current_uA_High) {
        this.multi_Current_uA_High = multi_Current_uA_High;
        saveFloat(Multi_Current_uA_High, multi_Current_uA_High);
    }

    public float getMulti_Current_mA_Low() {
        return multi_Current_mA_Low;
    }

    /**
     * Multimeter mA low.
     */
    public void setMulti_Current_mA_Low(float multi_Current_mA_Low) {
        this.multi_Current_mA_Low = multi_Current_mA_Low;
        saveFloat(Multi_Current_mA_Low, multi_Current_mA_Low);
    }

    public float getMulti_Current_mA_High() {
        return multi_Current_mA_High;
    }

    /**
     * Multimeter mA high.
     */
    public void setMulti_Current_mA_High(float multi_Current_mA_High) {
        this.multi_Current_mA_High = multi_Current_mA_High;
        saveFloat(Multi_Current_mA_High, multi_Current_mA_High);
    }

    public float getMulti_Current_A_Low() {
        return multi_Current_A_Low;
    }

    /**
     * Multimeter A low.
     */
    public void setMulti_Current_A_Low(float multi_Current_A_Low) {
        this.multi_Current_A_Low = multi_Current_A_Low;
        saveFloat(Multi_Current_A_Low, multi_Current_A_Low);
    }

    public float getMulti_Current_A_High() {
        return multi_Current_A_High;
    }

    /**
     * Multimeter A high.
     */
    public void setMulti_Current_A_High(float multi_Current_A_High) {
        this.multi_Current_A_High = multi_Current_A_High;
        saveFloat(Multi_Current_A_High, multi_Current_A_High);
    }

    public float getMulti_Resistance_Ω_Low() {
        return multi_Resistance_Ω_Low;
    }

    /**
     * Ohm-range low, saved under the escaped key.
     */
    public void setMulti_Resistance_Ω_Low(float multi_Resistance_Ω_Low) {
        this.multi_Resistance_Ω_Low = multi_Resistance_Ω_Low;
        saveFloat(Multi_Resistance_Ω_Low, multi_Resistance_Ω_Low);
    }

    public float getMulti_Resistance_Ω_High() {
        return multi_Resistance_Ω_High;
    }

    /**
     * Ohm-range high.
     */
    public void setMulti_Resistance_Ω_High(float multi_Resistance_Ω_High) {
        this.multi_Resistance_Ω_High = multi_Resistance_Ω_High;
        saveFloat(Multi_Resistance_Ω_High, multi_Resistance_Ω_High);
    }

    public float getMulti_Resistance_KΩ_Low() {
        return multi_Resistance_KΩ_Low;
    }

    /**
     * Kilo-ohm low; a value entered here is not scaled to the ohm or mega-ohm pairs.
     */
    public void setMulti_Resistance_KΩ_Low(float multi_Resistance_KΩ_Low) {
        this.multi_Resistance_KΩ_Low = multi_Resistance_KΩ_Low;
        saveFloat(Multi_Resistance_KΩ_Low, multi_Resistance_KΩ_Low);
    }

    public float getMulti_Resistance_KΩ_High() {
        return multi_Resistance_KΩ_High;
    }

    /**
     * Kilo-ohm high.
     */
    public void setMulti_Resistance_KΩ_High(float multi_Resistance_KΩ_High) {
        this.multi_Resistance_KΩ_High = multi_Resistance_KΩ_High;
        saveFloat(Multi_Resistance_KΩ_High, multi_Resistance_KΩ_High);
    }

    public float getMulti_Resistance_MΩ_Low() {
        return multi_Resistance_MΩ_Low;
    }

    /**
     * Mega-ohm low.
     */
    public void setMulti_Resistance_MΩ_Low(float multi_Resistance_MΩ_Low) {
        this.multi_Resistance_MΩ_Low = multi_Resistance_MΩ_Low;
        saveFloat(Multi_Resistance_MΩ_Low, multi_Resistance_MΩ_Low);
    }

    public float getMulti_Resistance_MΩ_High() {
        return multi_Resistance_MΩ_High;
    }

    /**
     * Mega-ohm high.
     */
    public void setMulti_Resistance_MΩ_High(float multi_Resistance_MΩ_High) {
        this.multi_Resistance_MΩ_High = multi_Resistance_MΩ_High;
        saveFloat(Multi_Resistance_MΩ_High, multi_Resistance_MΩ_High);
    }

    public float getMulti_Capacitance_nf_Low() {
        return multi_Capacitance_nf_Low;
    }

    /**
     * nF low.
     */
    public void setMulti_Capacitance_nf_Low(float multi_Capacitance_nf_Low) {
        this.multi_Capacitance_nf_Low = multi_Capacitance_nf_Low;
        saveFloat(Multi_Capacitance_nf_Low, multi_Capacitance_nf_Low);
    }

    public float getMulti_Capacitance_nf_High() {
        return multi_Capacitance_nf_High;
    }

    /**
     * nF high.
     */
    public void setMulti_Capacitance_nf_High(float multi_Capacitance_nf_High) {
        this.multi_Capacitance_nf_High = multi_Capacitance_nf_High;
        saveFloat(Multi_Capacitance_nf_High, multi_Capacitance_nf_High);
    }

    public float getMulti_Capacitance_uf_Low() {
        return multi_Capacitance_uf_Low;
    }

    /**
     * uF low.
     */
    public void setMulti_Capacitance_uf_Low(float multi_Capacitance_uf_Low) {
        this.multi_Capacitance_uf_Low = multi_Capacitance_uf_Low;
        saveFloat(Multi_Capacitance_uf_Low, multi_Capacitance_uf_Low);
    }

    public float getMulti_Capacitance_uf_High() {
        return multi_Capacitance_uf_High;
    }

    /**
     * uF high.
     */
    public void setMulti_Capacitance_uf_High(float multi_Capacitance_uf_High) {
        this.multi_Capacitance_uf_High = multi_Capacitance_uf_High;
        saveFloat(Multi_Capacitance_uf_High, multi_Capacitance_uf_High);
    }

    public float getMulti_Temperature_C_Low() {
        return multi_Temperature_C_Low;
    }

    /**
     * Multimeter C low; the F pair is not updated from it.
     */
    public void setMulti_Temperature_C_Low(float multi_Temperature_C_Low) {
        this.multi_Temperature_C_Low = multi_Temperature_C_Low;
        saveFloat(Multi_Temperature_C_Low, multi_Temperature_C_Low);
    }

    public float getMulti_Temperature_C_High() {
        return multi_Temperature_C_High;
    }

    /**
     * Multimeter C high.
     */
    public void setMulti_Temperature_C_High(float multi_Temperature_C_High) {
        this.multi_Temperature_C_High = multi_Temperature_C_High;
        saveFloat(Multi_Temperature_C_High, multi_Temperature_C_High);
    }

    public float getMulti_Temperature_F_Low() {
        return multi_Temperature_F_Low;
    }

    /**
     * Multimeter F low.
     */
    public void setMulti_Temperature_F_Low(float multi_Temperature_F_Low) {
        this.multi_Temperature_F_Low = multi_Temperature_F_Low;
        saveFloat(Multi_Temperature_F_Low, multi_Temperature_F_Low);
    }

    public float getMulti_Temperature_F_High() {
        return multi_Temperature_F_High;
    }

    /**
     * Multimeter F high.
     */
    public void setMulti_Temperature_F_High(float multi_Temperature_F_High) {
        this.multi_Temperature_F_High = multi_Temperature_F_High;
        saveFloat(Multi_Temperature_F_High, multi_Temperature_F_High);
    }

    public float getEnvironment_Temperature_C_Low() {
        return environment_Temperature_C_Low;
    }

    /**
     * Environment C low.
     */
    public void setEnvironment_Temperature_C_Low(float environment_Temperature_C_Low) {
        this.environment_Temperature_C_Low = environment_Temperature_C_Low;
        saveFloat(Environment_Temperature_C_Low, environment_Temperature_C_Low);
    }

    public float getEnvironment_Temperature_C_High() {
        return environment_Temperature_C_High;
    }

    /**
     * Environment C high.
     */
    public void setEnvironment_Temperature_C_High(float environment_Temperature_C_High) {
        this.environment_Temperature_C_High = environment_Temperature_C_High;
        saveFloat(Environment_Temperature_C_High, environment_Temperature_C_High);
    }

    public float getEnvironment_Temperature_F_Low() {
        return environment_Temperature_F_Low;
    }

    /**
     * Environment F low.
     */
    public void setEnvironment_Temperature_F_Low(float environment_Temperature_F_Low) {
        this.environment_Temperature_F_Low = environment_Temperature_F_Low;
        saveFloat(Environment_Temperature_F_Low, environment_Temperature_F_Low);
    }

    public float getEnvironment_Temperature_F_High() {
        return environment_Temperature_F_High;
    }

    /**
     * Environment F high.
     */
    public void setEnvironment_Temperature_F_High(float environment_Temperature_F_High) {
        this.environment_Temperature_F_High = environment_Temperature_F_High;
        saveFloat(Environment_Temperature_F_High, environment_Temperature_F_High);
    }

    public float getEnvironment_RH_Low() {
        return environment_RH_Low;
    }

    /**
     * Humidity low, stored as given with no 0 to 100 clamp in this class.
     */
    public void setEnvironment_RH_Low(float environment_RH_Low) {
        this.environment_RH_Low = environment_RH_Low;
        saveFloat(Environment_RH_Low, environment_RH_Low);
    }

    public float getEnvironment_RH_High() {
        return environment_RH_High;
    }

    /**
     * Humidity high.
     */
    public void setEnvironment_RH_High(float environment_RH_High) {
        this.environment_RH_High = environment_RH_High;
        saveFloat(Environment_RH_High, environment_RH_High);
    }

    public float getEnvironment_WindSpeed_s_Low() {
        return environment_WindSpeed_s_Low;
    }

    /**
     * Wind-speed s low.
     */
    public void setEnvironment_WindSpeed_s_Low(float environment_WindSpeed_s_Low) {
        this.environment_WindSpeed_s_Low = environment_WindSpeed_s_Low;
        saveFloat(Environment_WindSpeed_s_Low, environment_WindSpeed_s_Low);
    }

    public float getEnvironment_WindSpeed_s_High() {
        return environment_WindSpeed_s_High;
    }

    /**
     * Wind-speed s high.
     */
    public void setEnvironment_WindSpeed_s_High(float environment_WindSpeed_s_High) {
        this.environment_WindSpeed_s_High = environment_WindSpeed_s_High;
        saveFloat(Environment_WindSpeed_s_High, environment_WindSpeed_s_High);
    }

    public float getEnvironment_WindSpeed_min_Low() {
        return environment_WindSpeed_min_Low;
    }

    /**
     * Wind-speed min low.
     */
    public void setEnvironment_WindSpeed_min_Low(float environment_WindSpeed_min_Low) {
        this.environment_WindSpeed_min_Low = environment_WindSpeed_min_Low;
        saveFloat(Environment_WindSpeed_min_Low, environment_WindSpeed_min_Low);
    }

    public float getEnvironment_WindSpeed_min_High() {
        return environment_WindSpeed_min_High;
    }

    /**
     * Wind-speed min high.
     */
    public void setEnvironment_WindSpeed_min_High(float environment_WindSpeed_min_High) {
        this.environment_WindSpeed_min_High = environment_WindSpeed_min_High;
        saveFloat(Environment_WindSpeed_min_High, environment_WindSpeed_min_High);
    }

    public float getEnvironment_WindSpeed_h_Low() {
        return environment_WindSpeed_h_Low;
    }

    /**
     * Wind-speed h low.
     */
    public void setEnvironment_WindSpeed_h_Low(float environment_WindSpeed_h_Low) {
        this.environment_WindSpeed_h_Low = environment_WindSpeed_h_Low;
        saveFloat(Environment_WindSpeed_h_Low, environment_WindSpeed_h_Low);
    }

    public float getEnvironment_WindSpeed_h_High() {
        return environment_WindSpeed_h_High;
    }

    /**
     * Wind-speed h high.
     */
    public void setEnvironment_WindSpeed_h_High(float environment_WindSpeed_h_High) {
        this.environment_WindSpeed_h_High = environment_WindSpeed_h_High;
        saveFloat(Environment_WindSpeed_h_High, environment_WindSpeed_h_High);
    }

    public float getEnvironment_WindSpeed_MPH_Low() {
        return environment_WindSpeed_MPH_Low;
    }

    /**
     * Wind-speed MPH low.
     */
    public void setEnvironment_WindSpeed_MPH_Low(float environment_WindSpeed_MPH_Low) {
        this.environment_WindSpeed_MPH_Low = environment_WindSpeed_MPH_Low;
        saveFloat(Environment_WindSpeed_MPH_Low, environment_WindSpeed_MPH_Low);
    }

    public float getEnvironment_WindSpeed_MPH_High() {
        return environment_WindSpeed_MPH_High;
    }

    /**
     * Wind-speed MPH high.
     */
    public void setEnvironment_WindSpeed_MPH_High(float environment_WindSpeed_MPH_High) {
        this.environment_WindSpeed_MPH_High = environment_WindSpeed_MPH_High;
        saveFloat(Environment_WindSpeed_MPH_High, environment_WindSpeed_MPH_High);
    }

    public float getEnvironment_WindSpeed_Knots_Low() {
        return environment_WindSpeed_Knots_Low;
    }

    /**
     * Wind-speed knots low.
     */
    public void setEnvironment_WindSpeed_Knots_Low(float environment_WindSpeed_Knots_Low) {
        this.environment_WindSpeed_Knots_Low = environment_WindSpeed_Knots_Low;
        saveFloat(Environment_WindSpeed_Knots_Low, environment_WindSpeed_Knots_Low);
    }

    public float getEnvironment_WindSpeed_Knots_High() {
        return environment_WindSpeed_Knots_High;
    }

    /**
     * Wind-speed knots high.
     */
    public void setEnvironment_WindSpeed_Knots_High(float environment_WindSpeed_Knots_High) {
        this.environment_WindSpeed_Knots_High = environment_WindSpeed_Knots_High;
        saveFloat(Environment_WindSpeed_Knots_High, environment_WindSpeed_Knots_High);
    }

    public float getEnvironment_Noise_dBA_Low() {
        return environment_Noise_dBA_Low;
    }

    /**
     * dBA low.
     */
    public void setEnvironment_Noise_dBA_Low(float environment_Noise_dBA_Low) {
        this.environment_Noise_dBA_Low = environment_Noise_dBA_Low;
        saveFloat(Environment_Noise_dBA_Low, environment_Noise_dBA_Low);
    }

    public float getEnvironment_Noise_dBA_High() {
        return environment_Noise_dBA_High;
    }

    /**
     * dBA high.
     */
    public void setEnvironment_Noise_dBA_High(float environment_Noise_dBA_High) {
        this.environment_Noise_dBA_High = environment_Noise_dBA_High;
        saveFloat(Environment_Noise_dBA_High, environment_Noise_dBA_High);
    }

    public float getEnvironment_Noise_dBC_Low() {
        return environment_Noise_dBC_Low;
    }

    /**
     * dBC low.
     */
    public void setEnvironment_Noise_dBC_Low(float environment_Noise_dBC_Low) {
        this.environment_Noise_dBC_Low = environment_Noise_dBC_Low;
        saveFloat(Environment_Noise_dBC_Low, environment_Noise_dBC_Low);
    }

    public float getEnvironment_Noise_dBC_High() {
        return environment_Noise_dBC_High;
    }

    /**
     * dBC high.
     */
    public void setEnvironment_Noise_dBC_High(float environment_Noise_dBC_High) {
        this.environment_Noise_dBC_High = environment_Noise_dBC_High;
        saveFloat(Environment_Noise_dBC_High, environment_Noise_dBC_High);
    }

    public float getEnvironment_PM25_Low() {
        return environment_PM25_Low;
    }

    /**
     * PM2.5 low.
     */
    public void setEnvironment_PM25_Low(float environment_PM25_Low) {
        this.environment_PM25_Low = environment_PM25_Low;
        saveFloat(Environment_PM25_Low, environment_PM25_Low);
    }

    public float getEnvironment_PM25_High() {
        return environment_PM25_High;
    }

    /**
     * PM2.5 high.
     */
    public void setEnvironment_PM25_High(float environment_PM25_High) {
        this.environment_PM25_High = environment_PM25_High;
        saveFloat(Environment_PM25_High, environment_PM25_High);
    }

    public float getEnvironment_PM10_Low() {
        return environment_PM10_Low;
    }

    /**
     * PM10 low.
     */
    public void setEnvironment_PM10_Low(float environment_PM10_Low) {
        this.environment_PM10_Low = environment_PM10_Low;
        saveFloat(Environment_PM10_Low, environment_PM10_Low);
    }

    public float getEnvironment_PM10_High() {
        return environment_PM10_High;
    }

    /**
     * PM10 high.
     */
    public void setEnvironment_PM10_High(float environment_PM10_High) {
        this.environment_PM10_High = environment_PM10_High;
        saveFloat(Environment_PM10_High, environment_PM10_High);
    }

    public float getEnvironment_Light_Lux_Low() {
        return environment_Light_Lux_Low;
    }

    /**
     * Lux low.
     */
    public void setEnvironment_Light_Lux_Low(float environment_Light_Lux_Low) {
        this.environment_Light_Lux_Low = environment_Light_Lux_Low;
        saveFloat(Environment_Light_Lux_Low, environment_Light_Lux_Low);
    }

    public float getEnvironment_Light_Lux_High() {
        return environment_Light_Lux_High;
    }

    /**
     * Lux high.
     */
    public void setEnvironment_Light_Lux_High(float environment_Light_Lux_High) {
        this.environment_Light_Lux_High = environment_Light_Lux_High;
        saveFloat(Environment_Light_Lux_High, environment_Light_Lux_High);
    }

    public float getEnvironment_Light_Fc_Low() {
        return environment_Light_Fc_Low;
    }

    /**
     * Foot-candle low.
     */
    public void setEnvironment_Light_Fc_Low(float environment_Light_Fc_Low) {
        this.environment_Light_Fc_Low = environment_Light_Fc_Low;
        saveFloat(Environment_Light_Fc_Low, environment_Light_Fc_Low);
    }

    public float getEnvironment_Light_Fc_High() {
        return environment_Light_Fc_High;
    }

    /**
     * Foot-candle high.
     */
    public void setEnvironment_Light_Fc_High(float environment_Light_Fc_High) {
        this.environment_Light_Fc_High = environment_Light_Fc_High;
        saveFloat(Environment_Light_Fc_High, environment_Light_Fc_High);
    }

    public float getEnvironment_HCHO_μg_Low() {
        return environment_HCHO_μg_Low;
    }

    /**
     * HCHO mass-unit low, saved under the escaped key.
     */
    public void setEnvironment_HCHO_μg_Low(float environment_HCHO_μg_Low) {
        this.environment_HCHO_μg_Low = environment_HCHO_μg_Low;
        saveFloat(Environment_HCHO_μg_Low, environment_HCHO_μg_Low);
    }

    public float getEnvironment_HCHO_μg_High() {
        return environment_HCHO_μg_High;
    }

    /**
     * HCHO mass-unit high.
     */
    public void setEnvironment_HCHO_μg_High(float environment_HCHO_μg_High) {
        this.environment_HCHO_μg_High = environment_HCHO_μg_High;
        saveFloat(Environment_HCHO_μg_High, environment_HCHO_μg_High);
    }

    public float getEnvironment_HCHO_PPM_Low() {
        return environment_HCHO_PPM_Low;
    }

    /**
     * HCHO PPM low.
     */
    public void setEnvironment_HCHO_PPM_Low(float environment_HCHO_PPM_Low) {
        this.environment_HCHO_PPM_Low = environment_HCHO_PPM_Low;
        saveFloat(Environment_HCHO_PPM_Low, environment_HCHO_PPM_Low);
    }

    public float getEnvironment_HCHO_PPM_High() {
        return environment_HCHO_PPM_High;
    }

    /**
     * HCHO PPM high.
     */
    public void setEnvironment_HCHO_PPM_High(float environment_HCHO_PPM_High) {
        this.environment_HCHO_PPM_High = environment_HCHO_PPM_High;
        saveFloat(Environment_HCHO_PPM_High, environment_HCHO_PPM_High);
    }

    public float getEnvironment_TVOC_μg_Low() {
        return environment_TVOC_μg_Low;
    }

    /**
     * TVOC mass-unit low.
     */
    public void setEnvironment_TVOC_μg_Low(float environment_TVOC_μg_Low) {
        this.environment_TVOC_μg_Low = environment_TVOC_μg_Low;
        saveFloat(Environment_TVOC_μg_Low, environment_TVOC_μg_Low);
    }

    public float getEnvironment_TVOC_μg_High() {
        return environment_TVOC_μg_High;
    }

    /**
     * TVOC mass-unit high.
     */
    public void setEnvironment_TVOC_μg_High(float environment_TVOC_μg_High) {
        this.environment_TVOC_μg_High = environment_TVOC_μg_High;
        saveFloat(Environment_TVOC_μg_High, environment_TVOC_μg_High);
    }

    public float getEnvironment_TVOC_PPM_Low() {
        return environment_TVOC_PPM_Low;
    }

    /**
     * TVOC PPM low.
     */
    public void setEnvironment_TVOC_PPM_Low(float environment_TVOC_PPM_Low) {
        this.environment_TVOC_PPM_Low = environment_TVOC_PPM_Low;
        saveFloat(Environment_TVOC_PPM_Low, environment_TVOC_PPM_Low);
    }

    public float getEnvironment_TVOC_PPM_High() {
        return environment_TVOC_PPM_High;
    }

    /**
     * TVOC PPM high.
     */
    public void setEnvironment_TVOC_PPM_High(float environment_TVOC_PPM_High) {
        this.environment_TVOC_PPM_High = environment_TVOC_PPM_High;
        saveFloat(Environment_TVOC_PPM_High, environment_TVOC_PPM_High);
    }

    public float getCo2_PPM_Low() {
        return co2_PPM_Low;
    }

    /**
     * CO2 low. For example, after setCo2_PPM_Low(400f) the cached value is 400f and Co2_PPM_Low
     * holds 400f for the next Init.
     */
    public void setCo2_PPM_Low(float co2_PPM_Low) {
        this.co2_PPM_Low = co2_PPM_Low;
        saveFloat(Co2_PPM_Low, co2_PPM_Low);
    }

    public float getCo2_PPM_High() {
        return co2_PPM_High;
    }

    /**
     * CO2 high; a value below the current low is stored as given.
     */
    public void setCo2_PPM_High(float co2_PPM_High) {
        this.co2_PPM_High = co2_PPM_High;
        saveFloat(Co2_PPM_High, co2_PPM_High);
    }

    public float getIRT_Temperature_C_Low() {
        return irt_Temperature_C_Low;
    }

    /**
     * IRT C low.
     */
    public void setIRT_Temperature_C_Low(float irt_Temperature_C_Low) {
        this.irt_Temperature_C_Low = irt_Temperature_C_Low;
        saveFloat(IRT_Temperature_C_Low, irt_Temperature_C_Low);
    }

    public float getIRT_Temperature_C_High() {
        return irt_Temperature_C_High;
    }

    /**
     * IRT C high.
     */
    public void setIRT_Temperature_C_High(float irt_Temperature_C_High) {
        this.irt_Temperature_C_High = irt_Temperature_C_High;
        saveFloat(IRT_Temperature_C_High, irt_Temperature_C_High);
    }

    public float getIRT_Temperature_F_Low() {
        return irt_Temperature_F_Low;
    }

    /**
     * IRT F low.
     */
    public void setIRT_Temperature_F_Low(float irt_Temperature_F_Low) {
        this.irt_Temperature_F_Low = irt_Temperature_F_Low;
        saveFloat(IRT_Temperature_F_Low, irt_Temperature_F_Low);
    }

    public float getIRT_Temperature_F_High() {
        return irt_Temperature_F_High;
    }

    /**
     * IRT F high.
     */
    public void setIRT_Temperature_F_High(float irt_Temperature_F_High) {
        this.irt_Temperature_F_High = irt_Temperature_F_High;
        saveFloat(IRT_Temperature_F_High, irt_Temperature_F_High);
    }

    public float getIR100_Temperature_C_Low() {
        return ir100_Temperature_C_Low;
    }

    /**
     * IR100 C low.
     */
    public void setIR100_Temperature_C_Low(float ir100_Temperature_C_Low) {
        this.ir100_Temperature_C_Low = ir100_Temperature_C_Low;
        saveFloat(IR100_Temperature_C_Low, ir100_Temperature_C_Low);
    }

    public float getIR100_Temperature_C_High() {
        return ir100_Temperature_C_High;
    }

    /**
     * IR100 C high.
     */
    public void setIR100_Temperature_C_High(float ir100_Temperature_C_High) {
        this.ir100_Temperature_C_High = ir100_Temperature_C_High;
        saveFloat(IR100_Temperature_C_High, ir100_Temperature_C_High);
    }

    public float getIR100_Temperature_F_Low() {
        return ir100_Temperature_F_Low;
    }

    /**
     * IR100 F low.
     */
    public void setIR100_Temperature_F_Low(float ir100_Temperature_F_Low) {
        this.ir100_Temperature_F_Low = ir100_Temperature_F_Low;
        saveFloat(IR100_Temperature_F_Low, ir100_Temperature_F_Low);
    }

    public float getIR100_Temperature_F_High() {
        return ir100_Temperature_F_High;
    }

    /**
     * IR100 F high.
     */
    public void setIR100_Temperature_F_High(float ir100_Temperature_F_High) {
        this.ir100_Temperature_F_High = ir100_Temperature_F_High;
        saveFloat(IR100_Temperature_F_High, ir100_Temperature_F_High);
    }

    /**
     * Synchronized on the class, so two threads calling at the same time cannot each create an
     * instance. The method only constructs the object; it does not pass a context or call Init, so
     * callers must call Init(context) before reading stored settings.
     */
    public static synchronized MeterBoxPorConfig getInstance() {
        if (instance == null) {
            instance = new MeterBoxPorConfig();
        }
        return instance;
    }


    /**
     * Returns the cached CFM factor; with nothing stored it is defvalue after Init.
     */
    public float getCfm_ft2Rate() {
        return cfm_ft2Rate;
    }

    /**
     * Saved under CFM_ft2Key.
     */
    public void setCfm_ft2Rate(float cfm_ft2Rate) {
        this.cfm_ft2Rate = cfm_ft2Rate;
        saveFloat(CFM_ft2Key, cfm_ft2Rate);
    }

    /**
     * Returns the cached sampling rate; the class applies no unit or range to it.
     */
    public int getMultimeterSamplingRate() {
        return multimeterSamplingRate;
    }

    /**
     * Saved with saveInt under the key text "Multimeter_samplingRate"; any int is accepted.
     */
    public void setMultimeterSamplingRate(int multimeterSamplingRate) {
        this.multimeterSamplingRate = multimeterSamplingRate;
        saveInt(Multimeter_samplingRateKey, multimeterSamplingRate);
    }

    /**
     * Returns the cached duration value.
     */
    public int getMultimeterDurationTime() {
        return multimeterDurationTime;
    }

    /**
     * Saved with saveInt under the key text "Multimeter_DurationTimeKey", which Init reads back
     * with readInt.
     */
    public void setMultimeterDurationTime(int multimeterDurationTime) {
        this.multimeterDurationTime = multimeterDurationTime;
        saveInt(Multimeter_DurationTimeKey, multimeterDurationTime);
    }
}

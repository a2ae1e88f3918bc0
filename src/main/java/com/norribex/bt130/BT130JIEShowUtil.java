/*
 * Turns a value given as decimal text into a battery model name through one fixed lookup table,
 * and offers a lazily created shared instance for callers. The lookup is an exact string match in
 * a switch, so the input must carry no spaces, sign, leading zeros or decimals. Any value that is
 * not listed yields an empty string instead of an error.
 */
package com.norribex.bt130;

public class BT130JIEShowUtil {

    private static BT130JIEShowUtil bt130JIEShowUtil;

    private String tag = getClass().getSimpleName();

    /**
     * The whole check-and-create step runs while holding the class lock, so concurrent first calls
     * still produce a single instance; the inner synchronized block takes the same lock again,
     * which Java allows because monitors are reentrant.
     */
    public static BT130JIEShowUtil getInstance() {
        synchronized (BT130JIEShowUtil.class) {
            if (bt130JIEShowUtil == null) {
                synchronized (BT130JIEShowUtil.class) {
                    if (bt130JIEShowUtil == null) {
                        bt130JIEShowUtil = new BT130JIEShowUtil();
                    }
                }
            }
            return bt130JIEShowUtil;
        }

    }

    /**
     * Maps a rated cold cranking value to its battery model name.
     *
     * @param jie
     * @return the model name, or an empty string when unknown
     */
    public String jieDataConversion(String jie) {
        // The empty string is the result for every value without a case below, so callers test for
        // isEmpty rather than null.
        String JIE = "";
        // A switch on a String compares by hashCode and equals, so a null argument throws
        // NullPointerException before any case is tried; "185" matches and returns "26B17", while
        // "185.0" or " 185" match nothing and return the empty string.
        switch (jie) {
            // Cases are not in numeric order, and each key appears once because Java rejects
            // duplicate case labels at compile time; adding a value means adding one new case with
            // its own break.
            case "1170":
                JIE = "245H52";
                break;
            case "185":
                JIE = "26B17";
                break;
            case "201":
                JIE = "26A19";
                break;
            case "225":
                JIE = "26A17";
                break;
            case "295":
                JIE = "46B24";
                break;
            case "190":
                JIE = "28B19";
                break;
            case "248":
                JIE = "28A19";
                break;
            case "195":
                JIE = "28B17";
                break;
            case "240":
                JIE = "34B17";
                break;
            case "294":
                JIE = "32A19";
                break;
            case "196":
                JIE = "32C24";
                break;
            case "241":
                JIE = "34B19";
                break;
            case "260":
                JIE = "36B20";
                break;
            case "266":
                JIE = "38B20";
                break;
            case "265":
                JIE = "38B19";
                break;
            case "261":
                JIE = "40B19";
                break;
            case "275":
                JIE = "42B19";
                break;
            case "300":
                JIE = "44B19";
                break;
            case "301":
                JIE = "44B20";
                break;
            case "250":
                JIE = "48D26";
                break;
            case "325":
                JIE = "50B24";
                break;
            case "320":
                JIE = "55D23";
                break;
            case "340":
                JIE = "65D31";
                break;
            // Neighbouring values are distinct entries: "370", "371" and "372" return "55B24",
            // "65D26" and "65D23", so a caller that rounds or truncates the value before the
            // lookup gets a different model.
            case "370":
                JIE = "55B24";
                break;
            case "371":
                JIE = "65D26";
                break;
            case "372":
                JIE = "65D23";
                break;
            case "420":
                JIE = "60B24";
                break;
            // Model names here follow no single pattern: "445" returns the all-digit "55415" and
            // "461" returns "NS70Z", so code that parses the result must not assume one layout.
            case "445":
                JIE = "55415";
                break;
            case "422":
                JIE = "55530";
                break;
            case "462":
                JIE = "55566";
                break;
            case "475":
                JIE = "95E41";
                break;
            case "565":
                JIE = "90D26";
                break;
            case "580":
                JIE = "80D23";
                break;
            case "655":
                JIE = "105D31";
                break;
            case "310":
                JIE = "50D20";
                break;
            case "685":
                JIE = "145G51";
                break;
            case "800":
                JIE = "130F51";
                break;
            case "575":
                JIE = "115F51";
                break;
            case "485":
                JIE = "56093";
                break;
            case "506":
                JIE = "58500";
                break;
            case "421":
                JIE = "70D23";
                break;
            case "535":
                JIE = "85D23";
                break;
            case "765":
                JIE = "150F51";
                break;
            case "676":
                JIE = "58815";
                break;
            case "505":
                JIE = "56318";
                break;
            case "610":
                JIE = "115E41";
                break;
            case "651":
                JIE = "57069";
                break;
            case "461":
                JIE = "NS70Z";
                break;
            case "566":
                JIE = "95D31";
                break;
            case "380":
                JIE = "75D31";
                break;
            case "530":
                JIE = "85D26";
                break;
            case "725":
                JIE = "155G51";
                break;
            case "302":
                JIE = "NS40Z";
                break;
            case "303":
                JIE = "54801";
                break;
            case "311":
                JIE = "NS50Z";
                break;
            case "326":
                JIE = "NS60Z";
                break;
            case "640":
                JIE = "N120Z";
                break;
            case "860":
                JIE = "180G51";
                break;
            case "555":
                JIE = "56618";
                break;
            case "556":
                JIE = "56620";
                break;
            case "910":
                JIE = "210H52";
                break;
            case "720":
                JIE = "N100Z";
                break;
            case "985":
                JIE = "N200Z";
                break;
            case "465":
                JIE = "75D23";
                break;
            case "581":
                JIE = "110E41";
                break;
            case "925":
                JIE = "170F51";
                break;
            case "540":
                JIE = "105E41";
                break;
            case "770":
                JIE = "N150Z";
                break;
            case "290":
                JIE = "55D26";
                break;
            case "430":
                JIE = "65A19";
                break;
            case "450":
                JIE = "75D26";
                break;
            case "460":
                JIE = "110D26";
                break;
            case "490":
                JIE = "80D26";
                break;
            case "510":
                JIE = "100E41";
                break;
            case "650":
                JIE = "120E41";
                break;
            case "680":
                JIE = "130E41";
                break;
            case "710":
                JIE = "165G51";
                break;
            case "735":
                JIE = "145F51";
                break;
            case "750":
                JIE = "115D31";
                break;
            case "766":
                JIE = "190H52";
                break;
            case "930":
                JIE = "195G51";
                break;
            // Keys are not limited to three digits: "1025" and "1170" are four characters long, so
            // callers must pass the full value rather than a fixed-width prefix.
            case "1025":
                JIE = "225H52";
                break;
        }
        // Reassigning the parameter changes only the local copy; the caller's own String reference
        // is untouched, and the result reaches it only through the return.
        jie = JIE;
        return jie;
    }

}

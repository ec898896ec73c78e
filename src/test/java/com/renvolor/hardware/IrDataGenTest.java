/*
 * Checks IrDataGen, which turns a protocol name and a hex code into an infrared pulse pattern and
 * a carrier frequency. The main test parses each timing table named in CASES out of the source
 * text of DeviceKukongActivity and compares the generated durations with it. The other two tests
 * check the rounding step and the inputs for which generation fails. Each genPattern call sets
 * what patterns() and carrier_frequency() return, so these are read right after it.
 */
package com.renvolor.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class IrDataGenTest {

    // protocol, code, carrier, the timing table of DeviceKukongActivity it must give, and how
    // many of the table's values to use (0: all; two captures slip after that point). Where the
    // table was taken from another key than the screen's button, the code is the table's.
    private static final Object[][] CASES = {
            {"uPD6121G", "FF 00 44", 38000, "uPD6121G", 0},
            {"uPD6121F", "1308 82", 38000, "uPD6121F", 0},
            {"TC9012", "0E 0E 0C", 38000, "TC9012", 0},
            {"LC7461M-C13", "011C 12", 38000, "LC7461M", 0},
            {"M50560", "24 0E", 38000, "M50560", 0},
            {"SAA3010 RC-5", "00 0C", 36000, "SAA3010", 0},
            {"PHILIPS RC-6", "6 80 10 A6 5C", 36000, "PHILIPS_RC_6", 124},
            {"M50462", "47 02", 38000, "M50462", 0},
            {"DVB/Pan 7051/SAMSUNG", "00 86 86 00 63 14", 38000, "DVB", 0},
            {"MN6014A/W-C6D6", "0A 0A", 38000, "MN6014A", 0},
            {"MN6014W-C5D6", "00 20", 38000, "MN6014W_C5D6", 0},
            {"LC7464M Panasonic", "00802002 3D", 37000, "LC7464M", 0},
            {"M3004/6C LAB1", "3 20", 38000, "M3004", 47},
            {"RCA (56K)", "F 2A", 56000, "RCA", 0},
            {"Sharp(IX0773CE)", "01 116", 38000, "SHARP", 0},
            {"Victor-C8D8", "03 17", 38000, "VICTOR", 0},
            {"Pioneer", "A15E55AAL 8F7050AFL", 40000, "PIONEER", 0},
            {"uPD6124", "01 25", 40000, "uPD6124", 0},
            {"uPD6124-D7C8", "04 37", 40000, "uPD6124_D7C8", 0},
            {"uPD6124-D7C13", "0210 11", 40000, "uPD6124_D7C13", 0},
            {"KONKA KK-Y261", "02 0B", 38000, "KONKA", 0},
            {"DVB-40BIT", "411047 EF44", 38000, "DVB_40BIT", 0},
            {"PT2268", "CC 4B", 38000, "PT2268", 0},
            {"MIT-C8D8", "47 00", 38000, "MIT_C8D8", 0},
            {"T36", "70020 00", 37820, "T36", 0},
    };

    @Test
    public void patternsMatchTheTimingTablesOfTheProtocolTestPad() throws Exception {
        // The path is relative, so the file is found only when the test runs from the module root;
        // the tables are read as source text, not through the activity class.
        String pad = new String(Files.readAllBytes(Paths.get(
                "src/main/java/com/renvolor/device/DeviceKukongActivity.java")), StandardCharsets.UTF_8);
        IrDataGen gen = new IrDataGen();
        List<String> failures = new ArrayList<>();
        for (Object[] c : CASES) {
            // Matches a declaration such as int[] NAME = new int[] { ... } with any spacing, and
            // captures the text up to the first closing brace: the comma-separated durations.
            Matcher m = Pattern.compile("int\\[\\]\\s*" + c[3] + "\\s*=\\s*new int\\s*\\[\\]\\s*\\{([^}]*)\\}").matcher(pad);
            m.find();
            String[] values = m.group(1).split(",");
            // A positive fifth column cuts the comparison short, to 124 values for RC-6 and 47 for
            // M3004; zero compares the whole table.
            int count = (Integer) c[4] > 0 ? (Integer) c[4] : values.length;
            // A protocol that is not generated is noted and skipped, so every other case is still
            // compared in the same run.
            if (!gen.genPattern((String) c[0], (String) c[1])) {
                failures.add(c[0] + ": not generated");
                continue;
            }
            int[] pattern = gen.patterns();
            // A wrong carrier or a short pattern is noted, but the values that are present are
            // still compared.
            if (gen.carrier_frequency() != (Integer) c[2] || pattern.length < count)
                failures.add(c[0] + ": carrier " + gen.carrier_frequency() + ", " + pattern.length + " values");
            // as com.renvolor.test.Test compares: all but the table's closing gap, here within the
            // spread of a captured signal
            for (int i = 0; i < count - 1 && i < pattern.length; i++) {
                int expected = Integer.parseInt(values[i].trim());
                // The allowed error is the larger of 100 µs and a tenth of the table value: 900
                // for 9000, but 100 for 560. Only the first miss of each protocol is kept.
                if (Math.abs(pattern[i] - expected) > Math.max(100, expected / 10)) {
                    failures.add(c[0] + ": [" + i + "] " + pattern[i] + " for " + expected);
                    break;
                }
            }
        }
        // Comparing with an empty list makes a failing run print every failure at once.
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void postProcessingRoundsToWholeCarrierPeriods() {
        IrDataGen gen = new IrDataGen();
        gen.genPattern("uPD6121G", "FF 00 44");
        // One period of 38 kHz is about 26.32 µs. 560 µs is 21.28 periods, which rounds to 21, and
        // 21 periods give 553.
        assertEquals(553, gen.patterns()[2]); // 21 periods of 38 kHz
        gen.setPostProcess(false);
        gen.genPattern("uPD6121G", "FF 00 44");
        // Turning rounding back on does not change the pattern already made, so the raw 560 is
        // still read: the setting takes effect when genPattern runs.
        gen.setPostProcess(true);
        assertEquals(560, gen.patterns()[2]);
    }

    @Test
    public void unknownProtocolsAndCodesThatDoNotFitFail() {
        IrDataGen gen = new IrDataGen();
        // named by the test pads, but with no table or format to build it from
        assertFalse(gen.genPattern("M9148", "3 730"));
        // After this failed call, patterns() holds no values.
        assertEquals(0, gen.patterns().length);
        // Codes whose fields do not follow the layout of FF 00 44 also fail: here a five-digit
        // first field, then a single field.
        assertFalse(gen.genPattern("uPD6121G", "1FF00 44"));
        assertFalse(gen.genPattern("uPD6121G", "44"));
    }
}

/*
 * Checks that the common config loads as Host wrote it, and gives other tests a way to change one
 * setting through the file itself. set splices a new value into the file, has the spec load it
 * again and returns the old text for putting back. @Order(1) ranks this class first where test
 * classes are ordered by that annotation.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(1)
class ConfigTest {
    static Path file() { return Host.DIR.resolve("config/shooting_star_addition-common.toml"); }

    /** Edits one value in the config file and has the host load the file again; returns the old value. */
    static String set(String key, String value) {
        try {
            String text = Files.readString(file());
            // (?m) lets ^ and $ match at each line, so group 1 is everything after "key = " on
            // that line; only the first such line in the file is edited.
            Matcher m = Pattern.compile("(?m)^\\s*" + key + " = (.*)$").matcher(text);
            assertTrue(m.find(), key);
            Files.writeString(file(), text.substring(0, m.start(1)) + value + text.substring(m.end(1)));
            HalleyConfig.SPEC.load(file());
            // Callers keep this and call set again in a finally block, as FlaresTest and
            // StrikeTest do.
            return m.group(1);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void defaultsThenTheEditedFile() throws IOException {
        // Read before this test edits anything: the Proxima tuning equals its defaults, and the
        // record below spells each of those values out.
        assertEquals(ProximaConfig.Tuning.DEFAULTS, ProximaConfig.tuning());
        String text = Files.readString(file());
        assertEquals(new ProximaConfig.Tuning(true, 600, 8, 20, 40, 3, true, true, 3, 0.6, 1.0, 10, false, 3.0,
                false, 120, 30, ProximaConfig.FlareTier.MAJOR, 60, true), ProximaConfig.tuning());
        // The spec has written the file back: every section header and comment is there, and the
        // shelter_blocks that Host wrote as 99 now reads 3.
        for (String s : List.of("[proxima]", "[proxima_size]", "[proxima_world]", "[proxima_flares]",
                "#SA-04 Proxima: a red dwarf", "#What Proxima does to the world", "#Random solar flares: now and then",
                "#Allow Proxima at all. If false the remote refuses it.", "shelter_blocks = 3"))
            assertTrue(text.contains(s), s);
    }
}

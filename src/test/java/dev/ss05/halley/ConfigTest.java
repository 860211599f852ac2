package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(1)
class ConfigTest {
    @Test
    void dump() throws Exception {
        assertEquals(ProximaConfig.Tuning.DEFAULTS, ProximaConfig.tuning());
        System.out.println(Files.readString(Host.DIR.resolve("config/shooting_star_addition-common.toml")));
        System.out.println(ProximaConfig.tuning());
    }
}

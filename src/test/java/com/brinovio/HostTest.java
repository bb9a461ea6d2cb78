package com.brinovio;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the host example on a fresh game folder (an empty config file, no saved blocks) for each test.
 */
abstract class HostTest {
    protected Host host;

    static Path config() { return FMLPaths.CONFIGDIR.get().resolve("brinovio.json"); }

    /** The config file a test starts from; an empty config by default. */
    protected String initialConfig() { return "{\"terminals\":{},\"sharedStates\":{}}"; }

    @BeforeEach
    void boot() throws Exception {
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Files.deleteIfExists(FMLPaths.GAMEDIR.get().resolve("world.snbt"));
        Files.writeString(config(), initialConfig());
        host = Host.boot();
    }

    @AfterEach
    void stop() throws Exception {
        host.shutdown();
    }

    /** Runs the lines and returns everything the console printed for them. */
    protected String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.run(line));
        return String.join("\n", out);
    }

    protected void restart() throws Exception {
        host.shutdown();
        host = Host.boot();
    }
}

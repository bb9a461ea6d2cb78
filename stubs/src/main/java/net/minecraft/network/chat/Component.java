// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): literal and translatable chat text.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.Message;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public interface Component extends Message {
    /** Text as shown; a translatable key is resolved from every assets/<ns>/lang/en_us.json on the classpath. */
    @Override
    String getString();

    /**
     * A bare Message with no style or siblings; Minecraft returns a MutableComponent here.
     */
    static Component m_237113_(String text) { return () -> text; }

    static Component m_237115_(String key) {
        return new Component() {
            @Override public String getString() { return Lang.get(key); }
            @Override public String toString() { return getString(); }
        };
    }

    /** en_us language table, read once from the classpath. */
    final class Lang {
        private static Map<String, String> table;

        static synchronized String get(String key) {
            if (table == null) {
                table = new HashMap<>();
                try {
                    Enumeration<URL> roots = Component.class.getClassLoader().getResources("assets");
                    while (roots.hasMoreElements()) {
                        URL root = roots.nextElement();
                        // Lang files inside jar files are skipped, so only directories on the
                        // classpath count; Minecraft also loads translations packed in jars.
                        if (!"file".equals(root.getProtocol())) continue;
                        java.io.File[] spaces = new java.io.File(root.toURI()).listFiles();
                        if (spaces == null) continue;
                        for (java.io.File ns : spaces) {
                            java.io.File lang = new java.io.File(ns, "lang/en_us.json");
                            if (!lang.isFile()) continue;
                            try (InputStream in = new java.io.FileInputStream(lang)) {
                                Map<String, String> m = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                        new TypeToken<Map<String, String>>(){}.getType());
                                if (m != null) table.putAll(m);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read the language files", e);
                }
            }
            return table.getOrDefault(key, key);
        }
    }
}

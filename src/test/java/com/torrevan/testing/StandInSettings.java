package com.torrevan.testing;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in server's settings for one test: a file it reads instead of stubs/standin/settings.json. */
public final class StandInSettings {

    private StandInSettings() {
    }

    /** The shipped settings with each (old, new) pair of texts replaced in turn; each old text must be there. */
    public static void useChanged(String... pairs) {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/standin/settings.json")), StandardCharsets.UTF_8);
            for (int i = 0; i < pairs.length; i += 2) {
                assertTrue(pairs[i], json.contains(pairs[i]));
                json = json.replace(pairs[i], pairs[i + 1]);
            }
            use(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void use(String json) {
        try {
            File f = File.createTempFile("standin", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("standin.settings", f.getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

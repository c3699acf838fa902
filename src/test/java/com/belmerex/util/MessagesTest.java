package com.belmerex.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every key the code asks Messages.getString for is in the webstratego bundle the program loads. */
class MessagesTest {

    @Test
    void bundleHoldsEveryKeyTheCodeAsksFor() throws IOException {
        Set<String> keys = new TreeSet<>();
        Pattern literal = Pattern.compile("\"([A-Z0-9_]+)\"");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String code = new String(Files.readAllBytes(file), "UTF-8");
                // the literal keys in the arguments of each getString( call, e.g. getString(on ? "ENABLED" : "DISABLED")
                for (int at = code.indexOf("getString("); at >= 0; at = code.indexOf("getString(", at + 1)) {
                    int end = at + "getString(".length();
                    for (int depth = 1; depth > 0 && end < code.length(); end++) {
                        depth += code.charAt(end) == '(' ? 1 : code.charAt(end) == ')' ? -1 : 0;
                    }
                    Matcher m = literal.matcher(code.substring(at, end));
                    while (m.find()) {
                        keys.add(m.group(1));
                    }
                }
            }
        }
        assertTrue(keys.size() > 170, "keys found: " + keys.size());

        Messages.setBundleName("webstratego");
        Messages.onLocaleChanged(Locale.ENGLISH);
        Set<String> missing = new TreeSet<>();
        for (String key : keys) {
            try {
                if (Messages.getString(key).trim().isEmpty()) {
                    missing.add(key);
                }
            } catch (MissingResourceException e) {
                missing.add(key);
            }
        }
        assertTrue(missing.isEmpty(), "keys missing from webstratego.properties: " + missing);
    }
}

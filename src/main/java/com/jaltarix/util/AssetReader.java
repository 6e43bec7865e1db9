/*
 * Reads a whole bundled asset into a String. It decodes as UTF-8 only after all bytes are
 * collected, so a character split across two 8 KB reads stays intact.
 */
package com.jaltarix.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's bundled colour data.
 */
public final class AssetReader {

    private AssetReader() {
    }

    public static String readColorAsset(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, which the colour
            // screens that call this do not catch.
            throw new UncheckedIOException(e);
        }
    }
}

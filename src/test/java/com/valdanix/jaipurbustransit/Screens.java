package com.valdanix.jaipurbustransit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Helpers shared by the screen tests. */
public final class Screens {
    private Screens() {
    }

    public static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}

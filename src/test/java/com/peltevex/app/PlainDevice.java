/*
 * Robolectric shadows that make RootBeer's su checks look only at a fixed list of device bin
 * directories, not at the host machine's PATH. DeviceConst adds that list to the library's own su
 * paths. DeviceShell replaces checkSuExists with a plain file check over the same list. Both
 * shadows read the shared PATH array, so the two checks always search the same directories.
 */
package com.peltevex.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * The device's shell as root checks (RootBeer, in the wallet) see it under Robolectric: a device's
 * PATH in place of the host's, whose /usr/bin/su reads as a rooted device. Registered for every
 * test in robolectric.properties (one sandbox for all, as the native-lib stand-in needs).
 */
public final class PlainDevice {

    /**
     * Shared by both shadows, so the path list and the su-exists check cover exactly the same
     * directories.
     */
    private static final String[] PATH = {"/product/bin/", "/apex/com.android.runtime/bin/", "/system_ext/bin/", "/system/bin/", "/system/xbin/", "/odm/bin/", "/vendor/bin/"};

    private PlainDevice() {
    }

    /** RootBeer's su locations with the device's PATH. */
    @Implements(className = "com.scottyab.rootbeer.Const", isInAndroidSdk = false)
    public static class DeviceConst {
        @Implementation
        protected static String[] getPaths() throws ClassNotFoundException {
            // Reads the library's static suPaths field by name through reflection, from the class
            // loaded with Class.forName.
            String[] su = ReflectionHelpers.getStaticField(Class.forName("com.scottyab.rootbeer.Const"), "suPaths");
            // The library's paths come first, then the device directories; distinct() drops
            // repeats and keeps the first occurrence.
            return Stream.concat(Arrays.stream(su), Arrays.stream(PATH)).distinct().toArray(String[]::new);
        }
    }

    /** `which su` as the device's shell answers it: su in a directory of its PATH. */
    @Implements(className = "com.scottyab.rootbeer.RootBeer", isInAndroidSdk = false)
    public static class DeviceShell {
        @Implementation
        public boolean checkSuExists() {
            // True only if a file named su exists in one of these directories; host directories
            // such as /usr/bin are never consulted.
            return Arrays.stream(PATH).anyMatch(dir -> new File(dir, "su").exists());
        }
    }
}

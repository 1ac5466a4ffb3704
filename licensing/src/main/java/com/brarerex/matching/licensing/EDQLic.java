package com.brarerex.matching.licensing;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
 * Provides access to the native library of the correct architecture.
 */
public final class EDQLic {

    /**
     * Description/name of the native library to load.
     */
    private static final String DLL_NAME =
            System.getProperty("os.arch").endsWith("64") ? "EDQlicGD" : "EDQlicED";

    /**
     * The singleton instance.
     */
    private static IEDQLic instance;

    /**
     * Private constructor to prevent instantiation.
     */
    private EDQLic() {
    }

    /**
     * Gets the singleton instance of the {@link IEDQLic}.
     *
     * @return The singleton instance implementing {@link IEDQLic}.
     */
    public static IEDQLic getInstance() {

        // Loads on first use, and again after unload() has cleared the instance.
        if (instance == null) {
            load();
        }

        return instance;
    }

    /**
     * Unloads the native library from memory.
     */
    public static void unload() {
        // Cleared before disposing so the next getInstance() loads afresh instead of returning a
        // mapping to a disposed library.
        instance = null;
        final NativeLibrary lib = NativeLibrary.getInstance(DLL_NAME);
        lib.dispose();
        System.gc();
    }

    /**
     * Load the native library from the JNA library path or the other JNA search locations.
     */
    private static void load() {
        try {
            instance = Native.loadLibrary(DLL_NAME, IEDQLic.class);
        } catch (final UnsatisfiedLinkError e) {
            // The message names the configured search folder when one is set, so a missing library
            // can be traced to it.
            final String location = System.getProperty("jna.library.path");

            if (location == null) {
                throw new LicensingException("Unable to locate " + DLL_NAME + ".dll.");
            } else {
                throw new LicensingException("Unable to locate " + DLL_NAME + ".dll at " + location + ".");
            }
        }
    }
}

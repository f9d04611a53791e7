package com.syrovio.wallpaper.paint.wallpaper;

/**
 * Pairs the settings with their version stamp, as the remote record holds them.
 */
public class VersionedSettings {
    public Settings synthesis;
    public long warehouses;
}

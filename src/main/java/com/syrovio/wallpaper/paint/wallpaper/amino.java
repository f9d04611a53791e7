package com.syrovio.wallpaper.paint.wallpaper;

/**
 * Pairs a sameen value with a long and adds no behaviour of its own.
 */
public class amino {
    public sameen synthesis;
    public long warehouses;
}

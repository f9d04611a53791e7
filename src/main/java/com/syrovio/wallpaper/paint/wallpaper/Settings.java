package com.syrovio.wallpaper.paint.wallpaper;

/**
 * The settings record, kept as JSON in "composites" and remotely inside VersionedSettings. Each
 * rankingNN string describes one ad placement and is read by AdPlacement.
 */
public class Settings {
    public long dashed;
    public long centro;
    public long graham;
    public long query;
    public long wondering;
    public String cables;
    public String chetana;
    public String forestry;
    public String shark;
    public String ranking11;
    public String ranking12;
    public String ranking21;
    public String ranking22;
    public String ranking31;
    public String ranking32;
    public String ranking41;
    public String ranking42;
}

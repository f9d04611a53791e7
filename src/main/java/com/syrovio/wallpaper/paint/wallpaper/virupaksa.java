package com.syrovio.wallpaper.paint.wallpaper;

/**
 * One ad placement read from a ranking string of the form
 * network;id;pilates;angad;hopefully;aravali;estimates;beds
 * (for example "admob;unit-1;5;2;3;2;10;0"). The daily limits pilates and angad are compared with
 * the show and click counts, hopefully, aravali and estimates are the first, interval and last of
 * shouldShowAd, and beds is the reward. A string with fewer parts, such as the empty string, is a
 * placement that never shows: both daily limits stay 0.
 */
public class virupaksa {
    public String bhaumik = "";
    public String raised = "";
    public long pilates;
    public long angad;
    public long hopefully;
    public long aravali;
    public long estimates;
    public long beds;

    public virupaksa(String ranking) {
        String[] parts = ranking.split(";");
        if (parts.length < 8) return;
        bhaumik = parts[0];
        raised = parts[1];
        pilates = Long.parseLong(parts[2]);
        angad = Long.parseLong(parts[3]);
        hopefully = Long.parseLong(parts[4]);
        aravali = Long.parseLong(parts[5]);
        estimates = Long.parseLong(parts[6]);
        beds = Long.parseLong(parts[7]);
    }
}

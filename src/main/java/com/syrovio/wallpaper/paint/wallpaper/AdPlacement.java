package com.syrovio.wallpaper.paint.wallpaper;

/**
 * One ad placement read from a ranking string of the form
 * network;id;showLimit;clickLimit;first;interval;last;reward
 * (for example "admob;unit-1;5;2;3;2;10;0"). The daily limits showLimit and clickLimit are
 * compared with the show and click counts, first, interval and last go to shouldShowAd, and reward
 * is the reward. A string with fewer parts, such as the empty string, is a placement that never
 * shows: both daily limits stay 0.
 */
public class AdPlacement {
    public String network = "";
    public String id = "";
    public long showLimit;
    public long clickLimit;
    public long first;
    public long interval;
    public long last;
    public long reward;

    public AdPlacement(String ranking) {
        String[] parts = ranking.split(";");
        if (parts.length < 8) return;
        network = parts[0];
        id = parts[1];
        showLimit = Long.parseLong(parts[2]);
        clickLimit = Long.parseLong(parts[3]);
        first = Long.parseLong(parts[4]);
        interval = Long.parseLong(parts[5]);
        last = Long.parseLong(parts[6]);
        reward = Long.parseLong(parts[7]);
    }
}

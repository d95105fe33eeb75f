package in.fenritia.voiceofheart.app;

public class Config {
    // picture taps counted between two interstitial ads
    public static int pictureClicks = 1;
}

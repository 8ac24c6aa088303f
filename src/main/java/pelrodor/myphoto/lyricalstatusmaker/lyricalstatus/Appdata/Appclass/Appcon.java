package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.Appdata.Appclass;

/**
 * The app's name and store link, used in share texts.
 */
public class Appcon {
    public static String app_name = "Lyrical Video Status Maker";
    public static String app_link = "https://play.google.com/store/apps/details?id=pelrodor.myphoto.lyricalstatusmaker.lyricalstatus";
}

/*
 * Static helpers shared across the app: storage paths, dp conversion, duration formatting, MD5 hex
 * digests, hex decoding, blank checks and URL encoding. It also hands a list to the playback
 * service and keeps that list in a static field.
 */
package com.kh.pisey.khmermusic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.TypedValue;

import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.core.AppServices;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Both paths are built once when the class loads and end with a separator, so a file name can
     * be appended directly.
     */
    public final static String LOCAL_MUSIC_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            + File.separator + "LocalStorage" + File.separator;
    public static final String MEDIA_DIR = Environment.getExternalStoragePublicDirectory(File.separator) + "media"
            + File.separator + "entertainment" + File.separator + "mp3" + File.separator;

    /**
     * The last list passed to playSongs, or null until that is first called.
     */
    public static List<SongItem> songList;
    public static String secretKey = "YOUR_SECRET_KEY";

    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Takes milliseconds and wraps minutes at 60, so 3725000 ms gives 02:05 and the hour is
     * dropped.
     */
    public static String formatDuration(int duration) {
        int seconds = duration / 1000 % 60;
        int minutes = duration / 60000 % 60;

        StringBuilder builder = new StringBuilder();
        builder.append(padTwoDigits(minutes));
        builder.append(":");
        builder.append(padTwoDigits(seconds));

        return builder.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. It returns an empty string only if MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF keeps negative bytes positive and %02x keeps the leading zero,
                // so -1 gives ff and 10 gives 0a.
                String h = String.format("%02x", 0xFF & aMessageDigest);
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static List<SongItem> getSongList() {
        return songList;
    }

    public static void setSongList(List<SongItem> songList) {
        AppUtils.songList = new ArrayList<>();
        AppUtils.songList = songList;
    }

    /**
     * Sets the playlist and start position on the app's service, then records the same list so
     * getSongList returns it later.
     */
    public static void playSongs(List<SongItem> songList, int position) {
        AppServices service = App.getServices();
        service.setPlaylist(songList, position);
        service.setPlayPosition(position);
        setSongList(songList);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when any active network exists. It does not test whether that network reaches the
        // internet.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Adds a leading 0 to values up to 9, so 5 gives 05 and 12 stays 12.
     */
    private static String padTwoDigits(int time) {
        String formatDate = "";

        if (time <= 9) {
            formatDate = "0" + time;
        } else {
            formatDate = "" + time;
        }

        return formatDate;
    }

    /**
     * Returns an empty string if decoding throws, for example on non-hex digits.
     */
    public static String decodeHex(String cipher) {
        HexUtils hexUtils = new HexUtils();
        String decryptedString = "";
        try {
            decryptedString = hexUtils.decode(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedString;
    }

    public static boolean isBlank(String text) {
        // Treats null, whitespace-only text and the literal word null after trimming as blank.
        return text == null || text.trim().equals("null") || text.trim().length() <= 0;
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes +. If encoding fails, the input comes back
     * unchanged.
     */
    public static String urlEncode(String url) {
        try{
           url = URLEncoder.encode(url, "UTF-8");
        }catch (UnsupportedEncodingException e){

        }
        return url;
    }

}

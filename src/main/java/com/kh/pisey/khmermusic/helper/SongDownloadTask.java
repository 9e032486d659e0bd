/*
 * Downloads one song's MP3 into the public music folder while showing a progress notification,
 * then records the song in the local Realm database. The framework calls onPreExecute,
 * doInBackground and onPostExecute in that order, and each hands off to a helper here. The start
 * notification creates the builder that progress updates and the complete notification reuse. The
 * file path is fixed in the constructor, and one notification id ties all the notifications
 * together. After a successful save, the complete notification also reports the download to the
 * server.
 */
package com.kh.pisey.khmermusic.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.util.Log;
import android.widget.Toast;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SongUpdateRequest;
import com.kh.pisey.khmermusic.ui.activity.SplashScreenActivity;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SongDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Evaluated once when the class loads. The constructor creates the folder if it is missing.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + "Khmersongfree";
    public static final String MP3_DIR = Environment.getExternalStoragePublicDirectory("/") + "media" + File.separator + "entertainment" + File.separator + "mp3" + File.separator;
    /**
     * Reads use a buffer of BYTES * 2, that is 2048 bytes.
     */
    private static final int BYTES = 1024;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private String statusText;
    private int notificationIcon;
    private int accentColor = 0;
    // set an arbitrary id so we can update the notification later on
    private int notificationId = (int) System.currentTimeMillis();
    private Context context;
    private SongItem song;
    private String filePath;
    private String downloadDir;
    private String songName;

    public SongDownloadTask(Context context, SongItem song) {
        this.context = context;
        this.song = song;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The trailing separator lets filePath be built by plain concatenation.
        this.downloadDir = DOWNLOAD_DIR + File.separator;
        accentColor = Color.parseColor("#a3053c");
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        songName = song.getTitle();
        // songName is also used for notification titles and toasts, so below KitKat those show the
        // hashed name as well. The start notification uses the raw title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            songName = AppUtils.md5(songName);
        }
        // Trimmed only here, so the file name has no edge spaces while toasts keep the untrimmed
        // name. For example, the title " Song " gives DOWNLOAD_DIR/Song.mp3.
        filePath = downloadDir + songName.trim() + ".mp3";
    }

    /**
     * Reuses the builder made in showStartNotification, so it depends on onPreExecute having run.
     * It cancels the ongoing progress notification and posts a dismissable one under the same id,
     * then reports the download to the server.
     */
    private void showCompleteNotification() {

        this.statusText = "100% complete";

        // cancel the progress notification
        notificationManager.cancel(notificationId);

        // get a large notification icon to show beside the notification text
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_app);

        // pass an intent so if the user clicks on the notification, the app
        // will open
        Intent viewIntent = new Intent(context, SplashScreenActivity.class);

        viewIntent.putExtra("DOWNLOAD_MANAGER", true);

        // The request code comes from the clock, so each completion gets a PendingIntent of its
        // own instead of matching an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), viewIntent, 0);

        // create the download complete notification
        notificationBuilder.setSmallIcon(R.drawable.ic_savelist);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setContentTitle(songName);
        notificationBuilder.setContentText(statusText);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setVibrate(new long[]{100, 100, 100});
        notificationManager.notify(notificationId, notificationBuilder.build());
        updateSong(song.getId());

    }

    private void showStartNotification() {
        notificationIcon = android.R.drawable.stat_sys_download;
        this.statusText = "0% complete";

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);

        notificationBuilder = new NotificationCompat.Builder(
                context);
        notificationBuilder.setWhen(0L);
        notificationBuilder.setSmallIcon(notificationIcon);
        notificationBuilder.setContentTitle(song.getTitle());
        notificationBuilder.setContentText(statusText);
        notificationBuilder.setContentIntent(pendingIntent);
        // Ongoing keeps the progress notification from being swiped away while the download runs.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setColor(accentColor);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns true when the whole file was read and written, and null otherwise (target path
     * outside the download directory, a failed connection, read or write, or closing the streams).
     */
    protected Boolean downloadFile(Void... arg0) {
        Boolean isSuccess = null;
        FileOutputStream output = null;
        BufferedInputStream input = null;
        // A title containing separators or ".." could resolve outside downloadDir. Such a path
        // returns null before any connection is made.
        if (!isInDownloadDir(new File(filePath))) {
            return isSuccess;
        }
        try {
            String url = song.getUrl();
            // Only the last path segment is URL-encoded, for a path: a space becomes "%20" and an
            // escape already there is kept. For example, ".../a b.mp3" becomes ".../a%20b.mp3".
            String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
            String newurl = this.song.getUrl().substring(0, this.song.getUrl().lastIndexOf("/") + 1) + Uri.encode(filename, "%");
            URL downloadUrl = new URL(newurl);
            URLConnection connection = downloadUrl.openConnection();
            connection.connect();
            // getContentLength gives -1 when the server sends no length.
            long lengthOfFile = connection.getContentLength();
            input = new BufferedInputStream(connection.getInputStream(), 8192);
            output = new FileOutputStream(filePath);
            byte data[] = new byte[BYTES * 2];
            long total = 0;
            long totalPrevious = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // report progress roughly every 20000 bytes
                if (total > totalPrevious + 20000) {
                    totalPrevious = total;
                    // Computed in long so that total * 100 cannot overflow. With 2048-byte reads
                    // of a 102400-byte file, the first report comes after ten reads at 20480 bytes
                    // and gives 20.
                    int p = (int) (total * 100 / lengthOfFile);
                    publishProgress(p);
                }
                output.write(data, 0, count);
            }
            // Reached only after the stream ends. Any exception in the transfer leaves the result
            // null.
            isSuccess = true;
        } catch (Exception e) {

        }
        try {
            // If a stream was never opened, this throws a NullPointerException, which is caught
            // and leads to the null result. The input is closed first, so it is closed even when
            // the output file could not be opened.
            input.close();
            output.flush();
            output.close();
            return isSuccess;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
     * stops a sibling folder whose name only starts with the same text from matching. An
     * IOException counts as outside.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = new File(downloadDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread. A null result cancels the progress notification and shows an error
     * toast. A true result saves the song record, shows a success toast and posts the complete
     * notification.
     */
    protected void handleResult(Boolean isSuccess) {

        super.onPostExecute(isSuccess);
        // The font is loaded from assets for every result and applied to the whole toast text.
        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "Kh-Battambang.ttf");
        if (isSuccess == null) {
            try {
                notificationManager.cancel(notificationId);
            } catch (OutOfMemoryError e) {
                Log.e("Error: ", e.getMessage());
            }
            SpannableString toastMessage = new SpannableString("Sorry " + context.getString(R.string.downloadError));
            toastMessage.setSpan(new CustomTypefaceSpan("", mFont), 0, toastMessage
                            .length(),
                    10);
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        } else {
            if (isSuccess) {
                // executeTransaction runs synchronously on the Realm held by DatabaseManager.
                DatabaseManager.getInstance(context).getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        LocalSong localSong = new LocalSong();
                        localSong.setTitle(song.getTitle());
                        localSong.setMusicId(song.getId());
                        localSong.setThumbnail(song.getThumbnail());
                        localSong.setFilePath(filePath);
                        localSong.setAlbum(song.getAlbum());
                        localSong.setGenre(song.getGenre());
                        localSong.setArtist(song.getArtist());
                        // Checked by music_id first, so downloading the same song again keeps a
                        // single record, while the file on disk is overwritten.
                        LocalSong check = realm.where(LocalSong.class).equalTo("music_id", localSong.getMusicId()).findFirst();
                        if (check == null) {
                            realm.copyToRealm(localSong);
                        }

                    }
                });


                SpannableString toastMessage = new SpannableString(songName + " " + context.getString(R.string.getsavefile));

                toastMessage.setSpan(new CustomTypefaceSpan("", mFont), 0, toastMessage
                                .length(),
                        10);
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();

                // Runs after the database write and the toast. It also triggers updateSong.
                showCompleteNotification();
            } else {

                try {
                    notificationManager.cancel(notificationId);
                } catch (OutOfMemoryError e) {
                    Log.e("Error: ", e.getMessage());
                }
            }
        }
    }

    /**
     * The server report is fire-and-forget. Its result, and any exception while building or
     * sending the request, is only logged, so a failed report never undoes the saved download.
     */
    public void updateSong(String songid) {
        try {
            SongUpdateRequest songUpdateRequest = new SongUpdateRequest(context);
            songUpdateRequest.setSongId(songid);
            songUpdateRequest.setCallback(new SongResponseListener() {
                @Override
                public void onError(com.android.volley.VolleyError error) {
                    Log.e("Error: ", "update song download");
                }

                @Override
                public void onSuccess(String response) {
                    Log.i("Success: ", "update song download");
                }
            });
            songUpdateRequest.execute();
        } catch (Exception e) {
            Log.e("Error: ", "update song download");
        }
    }

    /**
     * Uses the builder from showStartNotification. Posting under the same id replaces the existing
     * notification instead of adding another.
     */
    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        statusText = progress[0] + "% complete";
        notificationBuilder.setContentTitle(songName);
        notificationBuilder.setContentText(statusText);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs off the main thread. Progress reaches the notification only through publishProgress
        // inside downloadFile.
        return downloadFile(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Creates the notification builder before doInBackground starts, so the first progress
        // update finds it set.
        showStartNotification();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread for each publishProgress call.
        updateProgress(values);
    }
}

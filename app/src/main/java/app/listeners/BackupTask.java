/*
 * Performs, off the UI thread, either a backup or restore for a backup screen, or an M3U playlist
 * import, depending on kind. For a backup it reads the activity's six section flags, has
 * BackupUtils build one JSON string, and writes it as UTF-8 either to the picked URI or to a file
 * in the backup directory. For a restore it reads the text back from the URI or from filePath,
 * parses it as JSON and hands each selected section to BackupUtils, with user restoration gating
 * all others. Toasts and error messages are posted with runOnUiThread, so call() may run on a
 * worker thread. Each path reports its result through the value returned from call().
 */
package app.listeners;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.k4.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.callbacks.AppUtils;
import app.callbacks.BackupUtils;
import app.callbacks.M3uPlaylistLoader;
import app.callbacks.RecordingManager;
import app.callbacks.ThemeApplier;
import app.callbacks.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Kind 0 backs up or restores for BackUpActivity and returns a Boolean. Any other kind imports an
 * M3U file and returns a stream list, or null on failure.
 */
public final class BackupTask implements Callable {
    /**
     * For kind 0 this is the BackUpActivity. For every other kind it is the playlist file path.
     */
    public final Object target;
    /**
     * For kind 0 this is the picked Uri, which may be null. For every other kind it is the
     * ImportM3uActivity.
     */
    public final Object source;
    /**
     * Only 0 selects backup or restore. Every other value selects the M3U import.
     */
    public final int kind;

    /**
     * Arguments are stored without any type check. A target or source that does not match kind
     * only fails later, with ClassCastException in call().
     */
    public BackupTask(Object target, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object call() {
        // call() blocks until its work is done, so it should be submitted to an executor and not
        // run on the main thread.
        switch (kind) {
            case 0: {
                BackUpActivity backupActivity = (BackUpActivity) target;
                Uri backupUri = (Uri) source;
                // A null target throws NullPointerException here, before any file work starts.
                Intrinsics.checkNotNullParameter(backupActivity, "this$0");
                // Holds the result for both the backup and restore paths, and ends as the Boolean
                // that is returned.
                Boolean wroteBackup;
                // isBackup selects writing a backup. When it is false, control falls through to
                // the restore code below.
                if (backupActivity.isBackup) {
                    // With a URI, the JSON is written as raw UTF-8 bytes through the content
                    // resolver.
                    if (backupUri != null) {
                        // The six flags are passed to createBackupJson in a fixed order:
                        // favourites, playlists, recent watches, parental control, external
                        // players, settings.
                        boolean backupFavourites = backupActivity.favouritesSelected;
                        boolean backupPlaylists = backupActivity.playlistsSelected;
                        boolean backupRecentWatches = backupActivity.recentWatchesSelected;
                        boolean backupParentalControl = backupActivity.parentalControlSelected;
                        boolean backupExternalPlayers = backupActivity.externalPlayersSelected;
                        boolean backupSettings = backupActivity.settingsSelected;
                        try {
                            // The JSON is built before the descriptor is opened. If building it
                            // throws, nothing is opened and the catch returns false.
                            String jsonStringData = BackupUtils.createBackupJson(backupActivity, backupFavourites, backupPlaylists, backupRecentWatches, backupParentalControl, backupExternalPlayers, backupSettings);
                            ParcelFileDescriptor descriptor = backupActivity.getContentResolver().openFileDescriptor(backupUri, "w");
                            wroteBackup = null;
                            // A null descriptor leaves wroteBackup null, which becomes FALSE just
                            // below.
                            if (descriptor != null) {
                                // Writes straight to the descriptor's file descriptor. The stream
                                // is closed before the descriptor that owns it.
                                FileOutputStream fos = new FileOutputStream(descriptor.getFileDescriptor());
                                byte[] bytes = jsonStringData.getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                                fos.write(bytes);
                                fos.close();
                                descriptor.close();
                                // The URI path is appended directly after the message text, with
                                // no separator added.
                                String info = Intrinsics.stringPlus(backupActivity.getResources().getString(R.string.backup_completed), backupUri.getPath());
                                Intrinsics.checkNotNullParameter(info, "message");
                                // The toast is posted through runOnUiThread, so it works from
                                // whichever thread runs call().
                                backupActivity.runOnUiThread(new ToastRunnable(backupActivity, info, 3000));
                                wroteBackup = Boolean.TRUE;
                            }
                            wroteBackup = wroteBackup == null ? Boolean.FALSE : wroteBackup;
                            if (wroteBackup != null) {
                                return wroteBackup;
                            }
                            return false;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            return false;
                        }
                    }
                    // No target URI: write the backup to the default backup directory.
                    boolean backupFavourites = backupActivity.favouritesSelected;
                    boolean backupPlaylists = backupActivity.playlistsSelected;
                    boolean backupRecentWatches = backupActivity.recentWatchesSelected;
                    boolean backupParentalControl = backupActivity.parentalControlSelected;
                    boolean backupExternalPlayers = backupActivity.externalPlayersSelected;
                    boolean backupSettings = backupActivity.settingsSelected;
                    try {
                        // The directory is only checked for existence here. It is never created,
                        // so a missing directory always means no backup.
                        String path = RecordingManager.getBackupDirectory();
                        // If the backup directory is missing, nothing is written and the result is
                        // false.
                        if (!new File(path).exists()) {
                            wroteBackup = false;
                        } else {
                            String fullPath;
                            // A dated name gives a separate file for each backup. Otherwise the
                            // name comes from getBackupFile(null).
                            if (AppUtils.isFilePathRestricted()) {
                                // Example: with restricted file paths, each run writes a new file
                                // named "backup" plus a timestamp plus ".dev".
                                fullPath = RecordingManager.getBackupFile("backup" + ThemeApplier.getTimeStamp() + ".dev");
                            } else {
                                fullPath = RecordingManager.getBackupFile(null);
                                File backupFile = new File(fullPath);
                                // createNewFile returns false if the file already exists, and that
                                // result is ignored. FileOutputStream below truncates the file, so
                                // the fixed name is overwritten on every backup.
                                backupFile.createNewFile();
                            }
                            // The JSON is built only after the directory and file name are
                            // settled, so a missing directory never triggers the export work.
                            String backupData = BackupUtils.createBackupJson(backupActivity, backupFavourites, backupPlaylists, backupRecentWatches, backupParentalControl, backupExternalPlayers, backupSettings);
                            FileOutputStream fileOS = new FileOutputStream(fullPath);
                            // Raw UTF-8 text, as on the URI path, which restore reads back.
                            fileOS.write(backupData.getBytes(Charsets.UTF_8));
                            fileOS.close();
                            String info = Intrinsics.stringPlus(backupActivity.getResources().getString(R.string.backup_completed), fullPath);
                            Intrinsics.checkNotNullParameter(info, "message");
                            // This toast stays up for 4000 ms, compared with 3000 ms on the URI
                            // path.
                            backupActivity.runOnUiThread(new ToastRunnable(backupActivity, info, 4000));
                            wroteBackup = Boolean.TRUE;
                        }
                        wroteBackup = wroteBackup == null ? Boolean.FALSE : wroteBackup;
                        if (wroteBackup != null) {
                            return wroteBackup;
                        }
                        return false;
                    } catch (Exception writeError) {
                        writeError.printStackTrace();
                        return false;
                    }
                }
                // Restore path. The source is the URI when one is given, otherwise the file at
                // filePath.
                String backupFilePath = backupActivity.filePath;
                // The same six flags, read under restore names, decide which sections are applied.
                // Users are always restored, whatever the flags.
                boolean isFavorites = backupActivity.favouritesSelected;
                boolean isIPTV = backupActivity.playlistsSelected;
                boolean isRecording = backupActivity.recentWatchesSelected;
                boolean isParentalControl = backupActivity.parentalControlSelected;
                boolean isExternalPlayer = backupActivity.externalPlayersSelected;
                boolean isSettings = backupActivity.settingsSelected;
                // filePath is checked even when a URI is given, so a null filePath throws here on
                // both restore paths.
                Intrinsics.checkNotNullParameter(backupFilePath, "path");
                String restoreData;
                // A null URI leaves restoreData null, which triggers the file read below. A failed
                // URI read sets it to "", which skips the file read and ends with false.
                if (backupUri == null) {
                    restoreData = null;
                } else {
                    try {
                        // The content is decoded as UTF-8, which matches how both backup paths
                        // encode it.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(backupActivity.getContentResolver().openInputStream(backupUri), "UTF-8"));
                        String line;
                        StringBuilder sb = new StringBuilder();
                        // Lines are joined without separators. JSON only allows newlines as
                        // whitespace between tokens, so the parse result is unchanged.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        // If there is no '{', indexOf returns -1 and substring throws. The catch
                        // then reports that the restore failed.
                        restoreData = sb.substring(sb.indexOf("{"));
                        if (restoreData == null) {
                            restoreData = "";
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        String strUnable = backupActivity.getString(R.string.unable_to_restore);
                        Intrinsics.checkNotNullExpressionValue(strUnable, "context.getString(R.string.unable_to_restore)");
                        // The failure message is posted to the UI thread, because call() may run
                        // elsewhere.
                        backupActivity.runOnUiThread(new MessageRunnable(backupActivity, strUnable, 3));
                        restoreData = "";
                    }
                }
                // Reached only when no URI was given.
                if (restoreData == null) {
                    try {
                        // Reads the file the same way as the URI: UTF-8, lines joined, and text
                        // cut at the first '{'.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(backupFilePath), "UTF-8"));
                        String line;
                        StringBuilder sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        restoreData = sb.substring(sb.indexOf("{"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        String strUnable = backupActivity.getString(R.string.unable_to_restore);
                        Intrinsics.checkNotNullExpressionValue(strUnable, "context.getString(R.string.unable_to_restore)");
                        // After a failed file read restoreData stays null, and the check below
                        // treats null the same as empty text.
                        backupActivity.runOnUiThread(new MessageRunnable(backupActivity, strUnable, 3));
                    }
                }

                // Empty or missing text means nothing is restored and the result is false.
                if (restoreData == null || restoreData.length() == 0) {
                    wroteBackup = false;
                } else {
                    try {
                        // Text that is not a valid JSON object throws here. The outer catch then
                        // returns false.
                        JSONObject jsonObject = new JSONObject(restoreData);
                        // A backup without multi_users is rejected as a whole.
                        if (!jsonObject.has("multi_users")) {
                            wroteBackup = false;
                        } else {
                            // Other sections are restored only if restoreUsers succeeds. The
                            // result is the one restoreUsers gives.
                            if (wroteBackup = BackupUtils.restoreUsers(backupActivity, jsonObject.getJSONArray("multi_users"))) {
                                // Favourites have no try of their own, so a failure here reaches
                                // the outer catch and returns false.
                                if (isFavorites && jsonObject.has("table_favorite")) {
                                    // "favourite" is the tag that restoreStreams receives for this
                                    // section. The other stream sections pass their own tags.
                                    BackupUtils.restoreStreams(backupActivity, jsonObject.getJSONArray("table_favorite"), "favourite");
                                }
                                // Each later section has its own try, so one failing section does
                                // not stop the others.
                                if (isIPTV) {
                                    try {
                                        if (jsonObject.has("table_playlist_stream")) {
                                            // Streams and categories share one try. If restoring
                                            // streams throws, the categories in the same backup
                                            // are skipped.
                                            BackupUtils.restoreStreams(backupActivity, jsonObject.getJSONArray("table_playlist_stream"), "playlist");
                                        }
                                        if (jsonObject.has("table_playlist_categories")) {
                                            BackupUtils.restoreTable(backupActivity, jsonObject.getJSONArray("table_playlist_categories"), "table_playlist_categories");
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                if (isRecording) {
                                    try {
                                        if (jsonObject.has("table_recent_watches")) {
                                            // Movie recent watches and series recent watches share
                                            // one try, so a failure in the first skips the second.
                                            BackupUtils.restoreStreams(backupActivity, jsonObject.getJSONArray("table_recent_watches"), "recent_watch_movie");
                                        }
                                        if (jsonObject.has("table_series_recent_watch")) {
                                            BackupUtils.restoreSeriesRecentWatch(backupActivity, jsonObject.getJSONArray("table_series_recent_watch"));
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                try {
                                    // External players are restored in their own try, so they do
                                    // not depend on whether the playlist or recent-watch sections
                                    // succeeded.
                                    if (isExternalPlayer && jsonObject.has("table_external_player")) {
                                        BackupUtils.restoreExternalPlayers(backupActivity, jsonObject.getJSONArray("table_external_player"));
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                try {
                                    if (isParentalControl) {
                                        if (jsonObject.has("table_parental_control")) {
                                            BackupUtils.restoreTable(backupActivity, jsonObject.getJSONArray("table_parental_control"), "table_parental_control");
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                try {
                                    if (isSettings) {
                                        if (jsonObject.has("settings")) {
                                            // restoreSettings gets only the JSON object and no
                                            // context, unlike the other restore calls.
                                            BackupUtils.restoreSettings(jsonObject.getJSONObject("settings"));
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        wroteBackup = false;
                    }
                }
                // This returns true whenever restoreUsers succeeded, even if later sections failed
                // and were only logged.
                return wroteBackup;
            }
            // Every kind other than 0 reaches this branch, so an unexpected kind value is treated
            // as an M3U import.
            default: {
                // target is the playlist path and source is the activity. A load failure is logged
                // and returns null.
                String file = (String) target;
                ImportM3uActivity activity = (ImportM3uActivity) source;
                Intrinsics.checkNotNullParameter(file, "$file");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Stays null when loadStreams throws, so callers must handle a null list.
                ArrayList<StreamDataModel> data = null;
                try {
                    // The activity is passed along with the path, and the parsed streams come back
                    // as the result of call().
                    data = M3uPlaylistLoader.loadStreams(file, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }
        }
    }
}

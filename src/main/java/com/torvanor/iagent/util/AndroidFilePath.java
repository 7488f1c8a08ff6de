/*
 * For a content URI, getPath finds a display name (falling back to the URI's last segment and then
 * to "attachment"), opens the stream through the content resolver and copies it in 4 KB chunks
 * into the cache folder. A file URI skips the copy, and any other scheme, such as http, gives
 * null.
 */
package com.torvanor.iagent.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's URI into a file path: a file URI gives its path, a content URI is copied
 * into the cache folder under its display name. Returns null when neither works.
 */
public final class AndroidFilePath {
    private AndroidFilePath() {}

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String name = uri.getLastPathSegment();
        // A failed or empty query is only logged, and the name taken from the last path segment is
        // kept.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.warning("No display name for " + uri);
        }
        // Wrapping the name in a File and taking getName keeps only its last segment, so "a/b.pdf"
        // becomes b.pdf inside the cache folder; an existing file with that name is overwritten.
        File file = new File(context.getCacheDir(), new File(name == null ? "attachment" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] chunk = new byte[4096];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = in.read(chunk)) > 0) {
                out.write(chunk, 0, read);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            Logger.error("Cannot read " + uri);
            return null;
        }
    }
}

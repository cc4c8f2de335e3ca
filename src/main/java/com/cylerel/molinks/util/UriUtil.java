/*
 * Turns a file or content Uri into a local path when the platform can supply one.
 */
package com.cylerel.molinks.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转本地文件路径
 */
public class UriUtil {

    /**
     * file:// 直接取路径；content:// 查 _data 列；取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the _data column is requested; the cursor may be null when the provider returns
            // nothing.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The index is -1 when the provider has no such column, and moveToFirst is false
                // on an empty cursor; either case leaves path null.
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return path;
    }
}

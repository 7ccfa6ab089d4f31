/*
 * Looks up contacts whose names match the query through the contacts provider's filter URI. Each
 * row becomes a shortcut that opens the contact's lookup URI, with the contact thumbnail or a
 * default user image as its icon. The shortcuts are collected in a local list and sorted so that
 * names starting with the query come first. They are then passed to addItems before the inherited
 * search() returns. loadThumbnail reads each photo through the content resolver and runs it
 * through the app's icon renderer.
 */
package com.brivirel.launcher.search;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.brivirel.launcher.ItemInfo;
import com.brivirel.launcher.Launcher;
import com.brivirel.launcher.LauncherApp;
import com.brivirel.launcher.R;
import com.brivirel.launcher.ShortcutInfo;
import com.brivirel.launcher.compat.UserHandleCompat;
import com.brivirel.launcher.network.NoConnectionException;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public final class ContactSearchTask extends SearchTask {

    ContactSearchTask(Launcher launcher, String query) {
        super(launcher, SearchSection.CONTACTS, query);
    }

    @Override
    public final SearchResult search() throws NoConnectionException, IOException, InterruptedException, JSONException {
        List<ShortcutInfo> result = new ArrayList<>();
        ContentResolver resolver = launcher.getContentResolver();
        // The query is URI-encoded so that spaces or slashes in it stay inside one path segment of
        // the filter URI.
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI,
                Uri.encode(query));

        // Decoded once before the loop and shared by every contact that has no thumbnail URI.
        Bitmap defaultUserImg = BitmapFactory.decodeResource(launcher.getResources(),
                R.drawable.ic_icon_default_user);

        Cursor cursor = null;

        try {

            cursor = resolver.query(uri, CONTACTS_PROJECTION, null, null, null);

            // Columns are read from CONTACTS_PROJECTION by position, so these four lines must
            // match its order: id, lookup key, name, thumbnail. getColumnIndexOrThrow throws if a
            // column is missing, and the finally block still closes the cursor.
            final int idIdx = cursor.getColumnIndexOrThrow(CONTACTS_PROJECTION[0]);
            final int lookupIdx = cursor.getColumnIndexOrThrow(CONTACTS_PROJECTION[1]);
            final int nameIdx = cursor.getColumnIndexOrThrow(CONTACTS_PROJECTION[2]);
            final int iconIdx = cursor.getColumnIndexOrThrow(CONTACTS_PROJECTION[3]);


            while (cursor.moveToNext()) {
                // Checked on each row so that a search cancelled by newer typing stops before it
                // builds more shortcuts.
                checkCancelled();

                final long id = cursor.getLong(idIdx);
                final String lookup = cursor.getString(lookupIdx);
                final String name = cursor.getString(nameIdx);
                final String thumbnail = cursor.getString(iconIdx);

                Bitmap icon;

                if (thumbnail == null) {
                    icon = defaultUserImg;
                } else {
                    icon = loadThumbnail(thumbnail);
                }
                // The lookup URI joins the row id with the lookup key, so the contact can still be
                // resolved if its row id changes.
                final Uri lookupURI = Contacts.getLookupUri(id, lookup);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setData(lookupURI);
                result.add(new ShortcutInfo(intent, name, name, icon, UserHandleCompat.myUserHandle()));
            }

            // Two prefix matches, or two non-matches, compare as 0, and Collections.sort is
            // stable, so the provider's order is kept inside each group. For example, with query
            // "an" and rows Dan, Anna, Andy, the result is Anna, Andy, Dan.
            Collections.sort(result, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ItemInfo lhsInfo = (ItemInfo) lhs;
                    ItemInfo rhsInfo = (ItemInfo) rhs;

                    boolean isLhsMatchQuery = lhsInfo.getTitle().toString().toLowerCase().startsWith(query.toLowerCase());
                    boolean isRhsMatchQuery = rhsInfo.getTitle().toString().toLowerCase().startsWith(query.toLowerCase());
                    if (isLhsMatchQuery && !isRhsMatchQuery) {
                        return -1;
                    } else if (!isLhsMatchQuery && isRhsMatchQuery) {
                       return 1;
                    } else {
                        return 0;
                    }
                }
            });
            addItems(result);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return super.search();
    }

    /**
     * Returns null when the URI cannot be opened (FileNotFoundException) or has no file
     * descriptor. Otherwise it returns the decoded bitmap after it passes through the icon
     * renderer, and the caller stores that return value as the icon.
     */
    private Bitmap loadThumbnail(String uriString) {
        Bitmap result = null;
        AssetFileDescriptor afd = null;
        try {
            Uri thumbUri = Uri.parse(uriString);
            afd = launcher.getContentResolver().openAssetFileDescriptor(thumbUri, "r");
            FileDescriptor fileDescriptor = afd.getFileDescriptor();
            if (fileDescriptor != null) {
                Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
                result = LauncherApp.getInstance().iconRenderer.renderBitmap(decoded);
            }
        } catch (FileNotFoundException e) {
            // fallthrough
        } finally {
            // The descriptor is closed whether or not decoding succeeded, and a failure while
            // closing is swallowed so it cannot replace the result.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * The order of these columns sets the positions read by the getColumnIndexOrThrow calls in
     * search().
     */
    private static final String[] CONTACTS_PROJECTION = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME,
            Contacts.PHOTO_THUMBNAIL_URI
    };
}

/*
 * A contacts provider that answers every query with the same two phone entries, whatever the uri,
 * selection, arguments or sort order. Column values come only from the caller's projection.
 * Insert, delete and update throw.
 */
package com.landevo.customer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The phone's contacts, as the contacts provider answers for phone numbers: name and number rows. */
public class PhoneBook extends ContentProvider {
    /**
     * Each entry is name then number, and entries become rows in this order.
     */
    static final String[][] ENTRIES = {{"赵六", "13977778888"}, {"张三", "13911112222"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A null projection fails here, since projection.length is read for every row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] entry : ENTRIES) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // For a projection of display name and Phone.NUMBER, the first row is name then
                // number. Any column other than NUMBER, _id included, gets the name.
                row[i] = projection[i].equals(Phone.NUMBER) ? entry[1] : entry[0];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused, so the provider can only be read.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}

// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/** Builds a table plus AND-joined where clauses with their arguments; empty selections add nothing. */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    public SelectionBuilder where(String sel, String... args) {
        if (TextUtils.isEmpty(sel)) {
            if (args != null && args.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (selection.length() > 0) selection.append(" AND ");
        selection.append("(").append(sel).append(")");
        if (args != null) selectionArgs.addAll(Arrays.asList(args));
        return this;
    }

    private String sel() {
        return selection.toString();
    }

    private String[] args() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(table, columns, sel(), args(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, sel(), args());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, sel(), args());
    }
}

/*
 * Keeps one SQLiteDatabase for the whole process, opened through an SQLiteOpenHelper on the
 * application context. CheckDB opens it again when it is missing or closed, and closeDatabase
 * drops it so that the next CheckDB opens a fresh handle. Both methods are synchronized on the
 * class.
 */
package com.valneZa.viasuisse.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valneZa.viasuisse.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the app's database, which holds the traffic categories. A new database is built from the
 * schema in res/raw/viasuisse_db.sql.
 */
public class Common {

    private static final String DATABASE_NAME = "viasuisse.db";
    private static final int DATABASE_VERSION = 1;
    private static SQLiteDatabase m_database;

    public static synchronized SQLiteDatabase CheckDB(final Context p_context) {
        // A handle closed elsewhere is replaced rather than returned, so callers always get an
        // open database.
        if (m_database == null || !m_database.isOpen()) {
            m_database = new SQLiteOpenHelper(p_context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase p_db) {
                    InputStream m_schema = p_context.getResources().openRawResource(R.raw.viasuisse_db);
                    // Every ';' ends a statement, so the schema file must not contain a semicolon
                    // inside a statement; blank pieces, such as the text after the last ';', are
                    // skipped below.
                    Scanner m_scanner = new Scanner(m_schema, "UTF-8").useDelimiter(";");
                    while (m_scanner.hasNext()) {
                        String m_statement = m_scanner.next().trim();
                        if (m_statement.length() > 0) {
                            p_db.execSQL(m_statement);
                        }
                    }
                    m_scanner.close();
                }

                @Override
                public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion) {
                }
            }.getWritableDatabase();
        }
        return m_database;
    }

    public static synchronized void closeDatabase() {
        if (m_database != null) {
            m_database.close();
            m_database = null;
        }
    }
}

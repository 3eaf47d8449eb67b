package com.telvivo.alisverislistesi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the pre-filled database from the assets to the file Veritabani opens, on the first
 * start only: the user's lists live in the same file, so an existing file is left alone.
 */
public class DatabaseCopyHelper {

    private static final String DB_NAME = "alisverisVeriTabani.sqlite";

    private Context context;
    private SQLiteDatabase database;

    public DatabaseCopyHelper(Context context) {
        this.context = context;
    }

    public void createDataBase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream input = context.getAssets().open(DB_NAME);
        OutputStream output = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A half-written copy is removed, so the next start copies the database again.
            output.close();
            dbFile.delete();
            throw e;
        }
        output.close();
        input.close();
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}

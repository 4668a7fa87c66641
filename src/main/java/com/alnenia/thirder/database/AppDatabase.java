/*
 * Builds one Room database for the whole process on first use and fills its location tables from
 * the bundled CSV files in the creation callback. The volatile field with a second null check
 * inside the lock lets threads race to the first call and still share a single instance. Room runs
 * onCreate only when the database file is first made, so the copy happens once and later opens
 * keep the rows already stored. A missing or unreadable file stops the creation with an exception.
 */
package com.alnenia.thirder.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.database.dao.LocationDao;
import com.alnenia.thirder.database.dao.MessageDao;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.database.entity.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's one database: contacts and chat messages, and the location lists, which ship with the
 * app as assets/location/{country,district,city}.csv and are copied in when the database is made.
 */
@Database(entities = {Contact.class, Message.class, Country.class, District.class, City.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "thirder.db";
    private static final String[] LOCATION_TABLES = {"Country", "District", "City"};

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The callback is attached before build so it is in place when Room first
                    // opens the file, which happens lazily on the first query rather than here.
                    instance = Room.databaseBuilder(ThirderApp.getContext(), AppDatabase.class, DB_NAME)
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    // Countries, then states, then cities, so each table is filled
                                    // before the table that points into it.
                                    for (String table : LOCATION_TABLES) {
                                        copyLocations(db, table);
                                    }
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract MessageDao getMessageDao();

    public abstract LocationDao getLocationDao();

    /**
     * The file's first line names the columns; the name comes last, so it may hold commas.
     */
    private static void copyLocations(SupportSQLiteDatabase db, String table) {
        String file = "location/" + table.toLowerCase() + ".csv";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ThirderApp.getContext().getAssets().open(file), StandardCharsets.UTF_8))) {
            // The file must have this header line, whose fields are taken as the table's column
            // names.
            String[] columns = reader.readLine().split(",");
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) continue;
                // The limit keeps the name's commas: with three columns, the line "5,2,Washington,
                // D.C." splits into "5", "2" and "Washington, D.C.". Each non-empty line needs at
                // least as many fields as there are columns.
                String[] values = line.split(",", columns.length);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    // Every value goes in as text; SQLite's column affinity stores numeric text
                    // such as "12" in an integer column as a number.
                    row.put(columns[i], values[i]);
                }
                // With CONFLICT_ABORT, a repeated id fails this insert instead of replacing the
                // row already stored.
                db.insert(table, SQLiteDatabase.CONFLICT_ABORT, row);
            }
        } catch (IOException e) {
            // The error leaves onCreate, so the database is never created without its location
            // lists.
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}

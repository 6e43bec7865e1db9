/*
 * Wraps the "palette" table of palette.db, which is filled from the bundled palettes.json when
 * first created and afterwards changed only by setFavorite. Every public call goes through
 * database(), which opens or reuses the helper, and then runs a selection or an update on the
 * table. Reads build new PaletteModel lists sorted by paletteId, so favourite flags written by
 * setFavorite appear in later queries.
 */
package com.jaltarix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltarix.App;
import com.jaltarix.entity.PaletteModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette database: made from assets/palettes.json when first opened, then keeps the
 * favourite flags.
 */
public final class PaletteDao {

    /**
     * Shared by all calls and replaced only when the application context changes; it is accessed
     * only inside the synchronized database().
     */
    private static Helper helper;

    private PaletteDao() {
    }

    public static ArrayList<PaletteModel> queryByGroup(int groupId) {
        return query("groupIndex = ?", String.valueOf(groupId));
    }

    public static ArrayList<PaletteModel> queryFavoriteColors() {
        return query("isFavorite = ?", "1");
    }

    /** Palettes whose title or Chinese, pinyin or English keywords contain the keyword. */
    public static ArrayList<PaletteModel> searchPalettes(String keyword) {
        // The trimmed keyword is wrapped for a contains match, so " sky " becomes "%sky%", and it
        // is bound once for each of the four columns. An empty keyword gives "%%", which matches
        // every row where any of those columns is non-null.
        String like = "%" + keyword.trim() + "%";
        return query("title LIKE ? OR keywords LIKE ? OR keywordsPinyin LIKE ? OR keywordsEn LIKE ?", like, like, like, like);
    }

    /**
     * The flag is stored as given, and queryFavoriteColors returns only rows holding 1. An id with
     * no row updates nothing.
     */
    public static void setFavorite(int isFavorite, int paletteId) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", isFavorite);
        database().update("palette", values, "paletteId = ?", new String[]{String.valueOf(paletteId)});
    }

    private static ArrayList<PaletteModel> query(String where, String... args) {
        ArrayList<PaletteModel> list = new ArrayList<>();
        // A null column list selects every column; getColumnIndexOrThrow throws if the table lacks
        // a column the model needs.
        try (Cursor cursor = database().query("palette", null, where, args, null, null, "paletteId")) {
            while (cursor.moveToNext()) {
                PaletteModel model = new PaletteModel();
                model.setPaletteId(cursor.getInt(cursor.getColumnIndexOrThrow("paletteId")));
                model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                model.setColors(cursor.getString(cursor.getColumnIndexOrThrow("colors")));
                model.setKeywords(cursor.getString(cursor.getColumnIndexOrThrow("keywords")));
                model.setIsFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("isFavorite")));
                model.setGroupIndex(cursor.getInt(cursor.getColumnIndexOrThrow("groupIndex")));
                model.setKeywordsPinyin(cursor.getString(cursor.getColumnIndexOrThrow("keywordsPinyin")));
                model.setKeywordsEn(cursor.getString(cursor.getColumnIndexOrThrow("keywordsEn")));
                list.add(model);
            }
        }
        return list;
    }

    private static synchronized SQLiteDatabase database() {
        // A helper made for a different context is closed and replaced. The first
        // getWritableDatabase call creates the file and runs onCreate below.
        if (helper == null || helper.context != App.getContext()) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(App.getContext());
        }
        return helper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {

        private final Context context;

        Helper(Context context) {
            super(context, "palette.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when palette.db does not exist yet. SQLiteOpenHelper runs it inside a
            // transaction, so a failure while reading the asset leaves no half-filled table, and
            // creation is tried again on the next open.
            db.execSQL("CREATE TABLE palette (paletteId INTEGER PRIMARY KEY, title TEXT, colors TEXT, keywords TEXT,"
                    + " isFavorite INTEGER NOT NULL DEFAULT 0, groupIndex INTEGER, keywordsPinyin TEXT, keywordsEn TEXT)");
            List<PaletteModel> palettes = new Gson().fromJson(AssetReader.readColorAsset("palettes.json", context),
                    new TypeToken<List<PaletteModel>>() { }.getType());
            for (PaletteModel palette : palettes) {
                ContentValues values = new ContentValues();
                values.put("paletteId", palette.getPaletteId());
                values.put("title", palette.getTitle());
                values.put("colors", palette.getColors());
                values.put("keywords", palette.getKeywords());
                values.put("isFavorite", palette.getIsFavorite());
                values.put("groupIndex", palette.getGroupIndex());
                values.put("keywordsPinyin", palette.getKeywordsPinyin());
                values.put("keywordsEn", palette.getKeywordsEn());
                // paletteId is the primary key, so when the JSON repeats an id only its first row
                // is kept; insert reports the conflict by returning -1 rather than throwing.
                db.insert("palette", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Serves province, city and district lists from a read-only SQLite database built once from a
 * bundled SQL script. openDataBase creates the file on first use and returns a new read-only
 * handle on each call. The three query methods take that handle, so the caller opens it, runs its
 * queries and closes it. All three levels sit in one table linked by parent_id.
 */
package cn.selmefen.lift.locationchoose;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selmefen.lift.locationchoose.model.CityModel;
import cn.selmefen.lift.locationchoose.model.DistrictModel;
import cn.selmefen.lift.locationchoose.model.ProvinceModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据：首次使用时由assets/city.sql建成数据库city.db，表city(id, parent_id, name)，省的parent_id为0
 */
public class CityDataHelper {
    private static final String DB_NAME = "city.db";
    private static final String SQL_ASSET = "city.sql";
    private static CityDataHelper instance;
    private Context context;

    private CityDataHelper(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used; context arguments of later calls are ignored.
     */
    public static synchronized CityDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CityDataHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase openDataBase() {
        File dbFile = context.getDatabasePath(DB_NAME);
        // Only existence is checked; an existing city.db is used as it is.
        if (!dbFile.exists()) {
            createDataBase(dbFile);
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** 在临时文件中执行city.sql，完成后再改名，中途失败不会留下不完整的数据库 */
    private void createDataBase(File dbFile) {
        File tmp = new File(dbFile.getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        // Removes a temp file left by a failed earlier attempt, so the script runs on an empty
        // database.
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            // Splits where ";" is followed by whitespace up to a newline, so each statement must
            // end with ";" at the end of a line; e.g. "insert …;\ninsert …;" gives two statements,
            // and blank pieces are skipped.
            for (String sql : readAsset().split(";\\s*\n")) {
                if (sql.trim().length() > 0) {
                    db.execSQL(sql);
                }
            }
            // If any statement throws, the finally block ends the transaction without this mark,
            // rolling everything back, and the exception propagates before renameTo runs.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        // city.db appears only here, after the whole script has succeeded.
        tmp.renameTo(dbFile);
    }

    private String readAsset() {
        try {
            InputStream in = context.getAssets().open(SQL_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole script is buffered in memory in 4 KB reads and decoded as UTF-8.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset surfaces from openDataBase as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public List<ProvinceModel> getProvice(SQLiteDatabase db) {
        List<ProvinceModel> list = new ArrayList<>();
        // Top-level rows are those whose parent is "0"; ordering by id keeps the order of the
        // script's ids.
        Cursor cursor = db.rawQuery("select id, name from city where parent_id = ? order by id", new String[]{"0"});
        while (cursor.moveToNext()) {
            list.add(new ProvinceModel(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public List<CityModel> getCityByParentId(SQLiteDatabase db, String provinceId) {
        List<CityModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select id, name from city where parent_id = ? order by id", new String[]{provinceId});
        while (cursor.moveToNext()) {
            list.add(new CityModel(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public List<DistrictModel> getDistrictById(SQLiteDatabase db, String cityId) {
        List<DistrictModel> list = new ArrayList<>();
        // Only names are read for districts; their ids are not kept.
        Cursor cursor = db.rawQuery("select name from city where parent_id = ? order by id", new String[]{cityId});
        while (cursor.moveToNext()) {
            list.add(new DistrictModel(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }
}

/*
 * Holds one shared SQLite database handle for the app and sends every statement from the table
 * classes through it. A caller opens the private database file with db_open first, and then
 * createDB makes the five tables. The table classes reach the handle through getInstance. Write
 * helpers log failures and return false, while query hands back a raw cursor that the caller must
 * close.
 */
package cn.selmefen.lift.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.selmefen.lift.models.MaintainCategoryDataModel;
import cn.selmefen.lift.models.MaintainCatoryItemModel;

import java.util.ArrayList;

public class LiftDB
{
    /**
     * Static, so every caller shares the same handle; db_close sets it to null, and query then
     * returns null.
     */
    private static SQLiteDatabase mDatabase;
    private String mDBFilename = "lift_1.db";
    private static LiftDB myDBInstance = null;

    /**
     * Creates the single instance on the first call; the database handle is not opened here.
     */
    public static LiftDB getInstance()
    {
        if (myDBInstance == null)
        {
            myDBInstance = new LiftDB();
        }
        return myDBInstance;
    }

    /**
     * Returns 0 when a handle was obtained and 1 when it is null; it must run before createDB or
     * any query.
     */
    public int db_open(Context context)
    {
        mDatabase = context.openOrCreateDatabase(mDBFilename, Context.MODE_PRIVATE, null);
        if (mDatabase == null)
        {
            return 1;
        }
        return 0;
    }

    public void db_close()
    {
        if (mDatabase != null)
        {
            mDatabase.close();
        }
        mDatabase = null;
    }

    /**
     * Any exception is printed and the statement logged, then false is returned, so callers carry
     * on after a failed write unless they check the result.
     */
    public boolean execSQL(String sql)
    {
        try
        {
            mDatabase.execSQL(sql);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.v("error",sql);
            return false;
        }
        return true;
    }

    /**
     * The same as execSQL(String), with the values of the statement's ? placeholders.
     */
    public boolean execSQL(String sql, Object[] bindArgs)
    {
        try
        {
            mDatabase.execSQL(sql, bindArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.v("error",sql);
            return false;
        }
        return true;
    }

    /**
     * Returns null when no database is open; otherwise the caller owns the cursor and must close
     * it.
     */
    public Cursor query(String sql)
    {
        if (mDatabase == null)
        {
            return null;
        }

        return mDatabase.rawQuery(sql, null);
    }

    /**
     * Escapes a value for use inside a double-quoted SQL literal; null becomes "null".
     */
    static String escape(Object value)
    {
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * Each table uses CREATE TABLE IF NOT EXISTS, so calling this again keeps the existing rows.
     */
    public void createDB()
    {
        MaintainType.createTable(mDatabase);
        MaintainWork.createTable(mDatabase);
        MaintainItemResult.createTable(mDatabase);
        MaintainItem.createTable(mDatabase);
        MaintainPic.createTable(mDatabase);
    }

    /**
     * Both tables are emptied first so that a second load replaces rows instead of duplicating
     * them; each category's items are then inserted under that category's id.
     */
    public void initDatas(MaintainCategoryDataModel model)
    {
        execSQL("delete from " + MaintainType.Table_name+";");
        execSQL("delete from "+MaintainItem.Table_name+";");

        ArrayList<MaintainCatoryItemModel> itemModels = model.getDataList();

        MaintainType.initDatas(itemModels);

        for (int i = 0; i < itemModels.size(); i++)
        {
            MaintainItem.initPairDetailDatas(itemModels.get(i).getItemList(),itemModels.get(i).getId());
        }
    }
}

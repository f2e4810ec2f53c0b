/*
 * Represents maintenance categories, each with an id, a name and a frequency number, stored in the
 * category table. initDatas inserts one row per category model, queryTypes reads them all, and
 * queryTypeWithTypeId reads one and returns null when the id is unknown. The types array is a
 * fixed list of four names that no method here reads.
 */
package cn.selmefen.lift.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.selmefen.lift.models.MaintainCatoryItemModel;

import java.util.ArrayList;

public class MaintainType
{
    public static String Table_name = "maintain_category_t";

    /**
     * 类别类型
     */
    public String id;

    /**
     * 周期
     */
    public int frequency;

    /**
     * 所属保养周期类型
     */
    public String name;
    public static String[] types = new String[] {"半月保","季度保", "半年保", "年保"};

    public static void createTable(SQLiteDatabase mDB)
    {
        // Frequency is the only integer column; id and name are text, and there is no key.
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + Table_name + "(id TEXT,name TEXT "
                + ",frequency INTEGER)";
        Log.e("sql", CREATE_TABLE_SQL);
        mDB.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Does not clear the table itself; LiftDB.initDatas deletes the old rows before calling it.
     * Frequency is joined in as a bare number without quotes, so it is stored as an integer.
     */
    public static void initDatas(ArrayList<MaintainCatoryItemModel> models)
    {
        for (int i = 0; i < models.size(); i++)
        {
            MaintainCatoryItemModel model = models.get(i);
            String sql = "insert into " + Table_name + "(id,name,frequency) " +
                    "values(\"" + LiftDB.escape(model.getId()) + "\",\"" + LiftDB.escape(model.getName()) + "\"," + model.getFrequency() + ")";
            Log.e("sql", sql);
            LiftDB.getInstance().execSQL(sql);
        }
    }

    /**
     * Returns an empty list when the table is empty; rows keep the database's order because no
     * ORDER BY is given.
     */
    public static ArrayList<MaintainType> queryTypes()
    {
        ArrayList<MaintainType> maintainTypes = new ArrayList<>();

        String queryString = "select * from " + Table_name;

        Cursor cursor = LiftDB.getInstance().query(queryString);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return maintainTypes;
        }
        String showString = "";

        try
        {
            do
            {
                MaintainType type = new MaintainType();
                type.id = cursor.getString(cursor.getColumnIndex("id"));
                type.name = cursor.getString(cursor.getColumnIndex("name"));
                type.frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
                maintainTypes.add(type);

                showString += (" id:" + type.id + " name: " + type.name);
            }
            while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", queryString + "\n" + showString + "\n");
        return maintainTypes;
    }

    /**
     * When several rows share the id, only the first row returned is mapped.
     */
    public static MaintainType queryTypeWithTypeId(String typeId)
    {
        String queryString= "select * from " + Table_name+" where id= \""+LiftDB.escape(typeId)+"\"";
        Cursor cursor = LiftDB.getInstance().query(queryString);
        // Null means the id is unknown, so callers must check for it before use.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        String showString = "";

        MaintainType type = new MaintainType();
        try
        {
            type.id = cursor.getString(cursor.getColumnIndex("id"));
            type.name = cursor.getString(cursor.getColumnIndex("name"));
            type.frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
            // Used only for the log line below.
            showString += (" id:" + type.id + " name: " + type.name);
        }
        finally
        {

            cursor.close();
        }

        Log.e("sql", queryString + "\n" + showString + "\n");
        return type;
    }
}

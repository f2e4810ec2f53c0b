/*
 * Tracks maintenance work records in a table of text columns with no key; every update and delete
 * selects rows by id. A work is created with only a status by insertWorkAndFlagStart, or with a
 * type and a status by insertWork. updateWorkStatus and updateSituation change it later, and
 * deleteWork removes it. queryWorks lists works with only the id, type id and status filled, and
 * queryWork returns just the situation text of one work.
 */
package cn.selmefen.lift.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.selmefen.lift.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MaintainWork implements Serializable
{
    public  String id;
    public  String device_register_code;
    public  String maintain_type_id;
    public  String maintain_start_time;
    public  String maintain_end_time;
    public  String maintain_situation_desc;

    public  String maintain_advise;
    public  String maintain_unit_id;

    public  String work_status;


    public static String Table_name = "maintain_work_t";

    public static void createTable(SQLiteDatabase mDB)
    {
        // The column order differs from the field order, which does not matter because every read
        // looks columns up by name.
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + Table_name + "(id TEXT,"
                + "device_register_code TEXT" + ",maintain_unit_id TEXT" + ",maintain_start_time TEXT"
                + ",maintain_end_time TEXT" + ",work_status TEXT" + ",maintain_situation_desc TEXT"
                + ",maintain_advise TEXT" + ",maintain_type_id TEXT" + ");";

        Log.e("sql", CREATE_TABLE_SQL);
        mDB.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Updates every row with this id; an unknown id changes nothing and raises no error.
     */
    public static void updateWorkStatus(String workId,String status)
    {
        String sqlUpdate = "update "+Table_name+" set work_status = \""  + LiftDB.escape(status)+ "\" where id = \"" + LiftDB.escape(workId)+ "\"";

        Log.e("Update sql", sqlUpdate + "\n");
        LiftDB.getInstance().execSQL(sqlUpdate);
    }

    /**
     * Sets only the id and status; the type id and every other column stay null until an update
     * fills them.
     */
    public static void insertWorkAndFlagStart(String workId,String status)
    {
        String sqlInsert = "insert into "+Table_name+"(id,work_status) " +
                " values(\"" + LiftDB.escape(workId) + "\",\"" + LiftDB.escape(status) + "\")";

        Log.e("insert sql", sqlInsert + "\n");
        LiftDB.getInstance().execSQL(sqlInsert);
    }

    public static void deleteWork(String workId)
    {
        String sqlDelete = "delete from " + Table_name+ " where id = \""+LiftDB.escape(workId)+"\";";
        Log.e("deleteItems sql", sqlDelete + "\n");
        LiftDB.getInstance().execSQL(sqlDelete);
    }


    /**
     * Does not check for an existing id, so calling it twice with the same id gives two rows.
     */
    public static void insertWork(String workId,String typeId,String status)
    {
        String sqlInsert = "insert into "+Table_name+"(id,maintain_type_id,work_status) " +
                " values(\"" + LiftDB.escape(workId) + "\",\"" + LiftDB.escape(typeId) + "\",\"" + LiftDB.escape(status) +"\")";

        Log.e("insert sql", sqlInsert + "\n");
        LiftDB.getInstance().execSQL(sqlInsert);
    }


    public static void updateSituation(String situationDesc,String workId)
    {
        String sqlUpdate = "update "+Table_name+" set maintain_situation_desc = \""  + LiftDB.escape(situationDesc)+ "\" where id = \"" + LiftDB.escape(workId)+ "\"";

        Log.e("Update sql", sqlUpdate + "\n");
        LiftDB.getInstance().execSQL(sqlUpdate);
    }

    /**
     * Returns "" when no work has this id, but null when the work exists and its situation was
     * never set.
     */
    public static String queryWork(String workId)
    {
        String queryString= "select * from "+Table_name+" where id=\"" + LiftDB.escape(workId)+"\"";
        Log.e("sql", queryString);
        Cursor cursor = LiftDB.getInstance().query(queryString);
        // The cursor is closed here too, because the finally block below only covers the case
        // where a row was found.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return "";
        }
        try
        {
            // The value is read before the finally block closes the cursor, so the returned string
            // stays usable.
            return cursor.getString(cursor.getColumnIndex("maintain_situation_desc"));
        }
        finally
        {
            cursor.close();
        }

    }

    /**
     * Only id, type id and status are read, so the device code, the times, the advice and the unit
     * stay null in the returned objects.
     */
    public static ArrayList<MaintainWork> queryWorks()
    {
        ArrayList<MaintainWork> works = new ArrayList<>();

        String queryString= "select * from "+Table_name;
        Log.e("sql", queryString);
        Cursor cursor = LiftDB.getInstance().query(queryString);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return works;
        }
        String showString = "";

        try
        {
            do{
                MaintainWork item = new MaintainWork();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.maintain_type_id = cursor.getString(cursor.getColumnIndex("maintain_type_id"));
                item.work_status= cursor.getString(cursor.getColumnIndex("work_status"));
                works.add(item);
                showString += (" id:" + item.id + " maintain_type_id: " + item.maintain_type_id+ " work_status:" + item.work_status);
            }while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", showString + "\n" + showString + "\n");
        return works;

    }

   /**
    * Inserts six works with random 22-character ids, all under one fixed type id, with the
    * statuses "0" to "5" taken from the loop index. Each call adds six more rows.
    */
   public static void initDatas(){
       for (int i=0;i<6;i++){
           insertWork(StringUtil.getRandomString(22),"FMKIF7T9QBGWVCi6EEaGzA",""+i);
       }

   }
}

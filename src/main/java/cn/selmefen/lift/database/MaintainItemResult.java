/*
 * Stores maintenance results, one per pairing of a work and an item, in a table of text columns.
 * insertOrUpdate first queries for the pair, then either updates the stored result or inserts a
 * new row with a random 22-character id. The two query methods read rows back by work, or by work
 * and item, and deleteItems removes all the results of one work. Only the id, the two ids and the
 * result are ever written or read; fault type and remark exist as columns and fields, but nothing
 * here sets them.
 */
package cn.selmefen.lift.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.selmefen.lift.utils.StringUtil;

import java.util.ArrayList;

/**
 * 保养项目结果表
 */
public class MaintainItemResult
{
    public String  ID;//保养项目结果ID
    public static String Table_name = "maintain_item_result_t";
    public String maintain_item_id;//保养项目ID
    public String maintain_work_id;//保养任务ID
    public String    maintain_result;//保养结果
    public String    maintain_fault_type;//故障类型
    public String    maintain_remark;//保养备注

    public static void createTable(SQLiteDatabase mDB)
    {
        // There is no key or unique constraint, so a work and item pair stays on one row only when
        // insertOrUpdate is used to write it.
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + Table_name + "(id TEXT,maintain_work_id TEXT "
                + ",maintain_item_id TEXT" + ",maintain_result TEXT,maintain_fault_type TEXT,maintain_remark TEXT)";

        Log.e("sql", CREATE_TABLE_SQL);
        mDB.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Returns an empty list when the work has no results; fault type and remark are not read, so
     * they stay null in the returned objects.
     */
    public static ArrayList<MaintainItemResult> queryResultWithWorkId(String workId)
    {
        ArrayList<MaintainItemResult> items = new ArrayList<>();

        String queryString= "select * from " +Table_name +" where maintain_work_id = \"" + LiftDB.escape(workId)+"\"";
        Cursor cursor = LiftDB.getInstance().query(queryString);
        // Closed and returned early because the do-while reads the first row before it checks for
        // more.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return items;
        }
        String showString = "";

        try
        {
            do{
                MaintainItemResult item = new MaintainItemResult();
                item.ID = cursor.getString(cursor.getColumnIndex("id"));
                item.maintain_work_id = cursor.getString(cursor.getColumnIndex("maintain_work_id"));
                item.maintain_item_id = cursor.getString(cursor.getColumnIndex("maintain_item_id"));
                item.maintain_result = cursor.getString(cursor.getColumnIndex("maintain_result"));

                items.add(item);

                showString += (" id:" + item.ID + " maintain_work_id: " + item.maintain_work_id + " maintain_item_id:" + item.maintain_item_id +" maintain_result:"+item.maintain_result);
            }while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", queryString + "\n" + showString + "\n");
        return items;
    }

    /**
     * Maps rows the same way as queryResultWithWorkId but filters on both ids; insertOrUpdate uses
     * only the size of the list.
     */
    public static ArrayList<MaintainItemResult> queryResultWithWorkIdAndItemId(String workId,String itemId)
    {
        ArrayList<MaintainItemResult> items = new ArrayList<>();

        String queryString= "select * from " +Table_name +" where maintain_work_id = \"" + LiftDB.escape(workId)+"\"and maintain_item_id =\""+LiftDB.escape(itemId)+"\"";
        Cursor cursor = LiftDB.getInstance().query(queryString);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return items;
        }
        String showString = "";

        try
        {
            do{
                MaintainItemResult item = new MaintainItemResult();
                item.ID = cursor.getString(cursor.getColumnIndex("id"));
                item.maintain_work_id = cursor.getString(cursor.getColumnIndex("maintain_work_id"));
                item.maintain_item_id = cursor.getString(cursor.getColumnIndex("maintain_item_id"));
                item.maintain_result = cursor.getString(cursor.getColumnIndex("maintain_result"));

                items.add(item);

                showString += (" id:" + item.ID + " maintain_work_id: " + item.maintain_work_id + " maintain_item_id:" + item.maintain_item_id +" maintain_result:"+item.maintain_result);
            }while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", queryString + "\n" + showString + "\n");
        return items;
    }

    public static void insertOrUpdate(String workId,String itemId,String result)
    {
        ArrayList<MaintainItemResult> items =  queryResultWithWorkIdAndItemId( workId, itemId);

        if(items.size()>0){
            String sqlUpdate = "update "+Table_name+" set maintain_result = \""  + LiftDB.escape(result) + "\" where maintain_work_id = \"" + LiftDB.escape(workId) + "\"and maintain_item_id =\"" + LiftDB.escape(itemId) +"\"";
            Log.e("Update sql", sqlUpdate + "\n");
            LiftDB.getInstance().execSQL(sqlUpdate);
        }else{

            // The random string becomes the row id; the table does not check that it is unique.
            String uuid = StringUtil.getRandomString(22);

            String sqlInsert = "insert into "+Table_name+"(id,maintain_work_id,maintain_item_id,maintain_result) " +
                    " values(\"" +LiftDB.escape(uuid) +"\",\""+ LiftDB.escape(workId) + "\",\"" + LiftDB.escape(itemId) + "\", \"" + LiftDB.escape(result) +"\")";

            Log.e("insert sql", sqlInsert + "\n");
            LiftDB.getInstance().execSQL(sqlInsert);
        }
    }

    public static void deleteItems(String workId)
    {
        // Deletes every result row of the work in one statement; an unknown work id deletes
        // nothing.
        String sqlDelete = "delete from " + Table_name+ " where maintain_work_id = \""+LiftDB.escape(workId)+"\";";
        Log.e("deleteItems sql", sqlDelete + "\n");
        LiftDB.getInstance().execSQL(sqlDelete);
    }
}

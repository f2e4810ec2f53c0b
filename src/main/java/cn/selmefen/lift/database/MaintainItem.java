/*
 * Maps the rows of the maintenance item table to serializable objects. initPairDetailDatas writes
 * one insert per item, tagged with a given category id. queryItemsWithType reads the items of one
 * category back and also fills the type and res_id fields, which the table does not store.
 */
package cn.selmefen.lift.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class MaintainItem implements Serializable
{
    public static final String Table_name = "lift_maintain_item_t";
    /**
     * 项目编号
     */
    public  String id;

    /**
     * 项目名称
     */
    public  String name;

    /**
     * 内容
     */
    public String content;

    /**
     * 所属保养周期类型
     */
    public  String category_id;

    public String  groupName;

    /**
     * Defaults to "3"; queryItemsWithType sets the same value again on every row it reads.
     */
    public String type="3";

    /**
     * Not a column; queryItemsWithType gives each row a random value from 0 to 3.
     */
    public int res_id;

    public MaintainItem(){}

    public MaintainItem(String id,String  name,String  content,String category_id,String  groupName,int res_id){
        this.id=id;
        this.name=name;
        this.content=content;
        this.category_id=category_id;
        this.groupName=groupName;
        this.res_id=res_id;
    }

    public static void createTable(SQLiteDatabase mDB)
    {
        // All columns are text and there is no key, so a repeated id is stored as a separate row.
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + Table_name+ "(id TEXT,name TEXT "
                + ",content TEXT " + ",category_id TEXT," + "group_name TEXT" + ");";

        Log.e("sql", CREATE_TABLE_SQL);
        mDB.execSQL(CREATE_TABLE_SQL);
    }


    /**
     * The category_id argument replaces each item's own category_id field. Each row is a separate
     * statement, so when one insert fails it is logged and the loop goes on with the next item.
     */
    public static void initPairDetailDatas(ArrayList<MaintainItem> models,String category_id)
    {
        for(int i=0;i<models.size();i++){
            MaintainItem item = models.get(i);
            String sql = "insert into "+Table_name+"(id,name,content,category_id,group_name) " +
                    " values(\"" + LiftDB.escape(item.id) + "\",\""+LiftDB.escape(item.name) + "\", \"" + LiftDB.escape(item.content) + "\", \"" +LiftDB.escape(category_id) + "\",\""+LiftDB.escape(item.groupName)+"\")";
            Log.e("sql", sql);
            LiftDB.getInstance().execSQL(sql);
        }
    }

    /**
     * Returns an empty list when no rows match; the group_name column is not read back, so
     * groupName stays null.
     */
    public static ArrayList<MaintainItem> queryItemsWithType(String categoryId)
    {
        ArrayList<MaintainItem> items = new ArrayList<>();

        String queryString = "select * from " + Table_name + " where  category_id = \"" + LiftDB.escape(categoryId)+"\"";

        Log.e("sql", queryString);

        Cursor cursor = LiftDB.getInstance().query(queryString);
        // An empty cursor is closed and returned here because the do-while below reads the first
        // row before it tests for more.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return items;
        }
        String showString = "";

        try
        {
            do{
                MaintainItem item = new MaintainItem();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.content = cursor.getString(cursor.getColumnIndex("content"));
                item.category_id = cursor.getString(cursor.getColumnIndex("category_id"));

                item.type="3";
                item.res_id=new Random().nextInt(4);
                items.add(item);

                // Built only for the log line after the loop.
                showString += (" id:" + item.id + " name: " + item.name + " pair_req:" + item.content);
            }while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", showString + "\n" + showString + "\n");
        return items;
    }

    private static void initDataFour()
    {
    }


    private static void initDataThree()
    {

    }



    private static void initDataTwo()
    {

    }


    private static void initDataOne()
    {

    }


}

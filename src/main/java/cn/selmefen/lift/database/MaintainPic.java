/*
 * Keeps the picture paths attached to a maintenance work, one row per picture with a random
 * 22-character id. insertPic adds a row and queryPics lists the pictures of a work. deletePic
 * removes the rows for one path, and deleteItems removes all the rows of the work.
 */
package cn.selmefen.lift.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.selmefen.lift.utils.StringUtil;

import java.util.ArrayList;

/**
 * 图片表
 */
public class MaintainPic
{
    public static String Table_name = "maintain_pic_t";

    public String id;
    public String maintain_work_id;
    public String pic_url;

    public static void createTable(SQLiteDatabase mDB)
    {
        // There is no key on the path, so inserting the same path twice for one work gives two
        // rows, and deletePic later removes both.
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +Table_name+"(id TEXT,maintain_work_id TEXT,pic_url TEXT)";
        Log.e("sql", CREATE_TABLE_SQL);
        mDB.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Returns an empty list for a work with no pictures; the query has no ORDER BY, so rows come
     * in whatever order the database returns them.
     */
    public static ArrayList<MaintainPic> queryPics(String workId)
    {
        ArrayList<MaintainPic> items = new ArrayList<>();

        String queryString= "select * from "+Table_name+" where maintain_work_id =\"" + LiftDB.escape(workId)+"\"";

        Cursor cursor = LiftDB.getInstance().query(queryString);
        // Closed and returned here because the do-while reads the current row before moving on.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return items;
        }
        String showString = "";

        try
        {
            do{
                MaintainPic item = new MaintainPic();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.maintain_work_id= cursor.getString(cursor.getColumnIndex("maintain_work_id"));
                item.pic_url = cursor.getString(cursor.getColumnIndex("pic_url"));
                items.add(item);

                showString += (" id:" + item.id + " name: " + item.pic_url );
            }while (cursor.moveToNext());
        }
        finally
        {
            cursor.close();
        }

        Log.e("sql", queryString + "\n" + showString + "\n");
        return items;
    }

    public static void insertPic(String workId,String pic)
    {
        // The id is made here rather than passed in, so callers never learn it and address rows by
        // work and path instead.
        String uuid = StringUtil.getRandomString(22);

        String sqlInsert = "insert into "+Table_name+"(id,maintain_work_id,pic_url) values(\""
                +LiftDB.escape(uuid)+"\",\""+ LiftDB.escape(workId)+"\",\""+LiftDB.escape(pic)+"\")";

        Log.e("sql", sqlInsert);
        LiftDB.getInstance().execSQL(sqlInsert);
    }

    /**
     * Deletes the picture rows of the work that hold this path; the file itself is not touched.
     */
    public static void deletePic(String workId,String pic)
    {
        // The values are bound to the placeholders instead of being escaped into the SQL text.
        String sqlDelete = "delete from " + Table_name + " where maintain_work_id = ? and pic_url = ?";
        Log.e("deletePic sql", sqlDelete + "\n");
        LiftDB.getInstance().execSQL(sqlDelete, new Object[]{workId, pic});
    }

    public static void deleteItems(String workId)
    {
        // Clears all picture rows of the work; only database rows are removed.
        String sqlDelete = "delete from " + Table_name+ " where maintain_work_id = \""+LiftDB.escape(workId)+"\";";
        Log.e("deleteItems sql", sqlDelete + "\n");
        LiftDB.getInstance().execSQL(sqlDelete);
    }
}

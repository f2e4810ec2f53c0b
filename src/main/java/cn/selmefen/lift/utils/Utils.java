/*
 * Gathers small app-wide helpers: list-type keys sent with work-list requests, a short toast, a
 * dp-to-pixel conversion handed to MyUtils, a per-install identifier kept through SPUtils, a phone
 * check handed to RegUtil, and a circular crop of a bitmap. Apart from the identifier stored
 * through SPUtils, the methods share no state.
 */
package cn.selmefen.lift.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.Toast;

import java.util.UUID;

/**
 * 公共工具
 */
public class Utils {

    //日常维保工单列表的type（getDailyWorkList）
    public static final String today = "today";
    public static final String tomorrow = "tomorrow";
    public static final String overdue = "overdue";
    public static final String unFinish = "unFinish";
    public static final String confirm = "confirm";
    public static final String finished = "finished";
    //急修工单列表的type（getUrgentWorkList）
    public static final String repair_UnFinish = "repairUnFinish";
    public static final String repair_overdue = "repairOverdue";
    public static final String repair_confirm = "repairConfirm";
    public static final String repair_finished = "repairFinished";

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dip) {
        return MyUtils.dip2px(context, dip);
    }

    /**
     * 本机唯一标识：第一次调用时生成并保存，之后一直返回同一个值
     */
    public static String getUuid(Context context) {
        // The stored value is read with an empty-string default. An empty result means no id has
        // been saved yet, so one is created and written back, and later calls return the saved
        // value.
        String uuid = (String) SPUtils.get(context, "uuid", "");
        if (uuid.length() == 0) {
            // A random UUID with its four dashes removed leaves 32 hexadecimal characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, "uuid", uuid);
        }
        return uuid;
    }

    /**
     * 大陆手机号
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return RegUtil.isMobileNO(phone);
    }

    /**
     * 把图片裁成圆形
     */
    public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
        // The output is a square as wide as the shorter side. For a 400x300 bitmap, size is 300
        // and the circle has centre (150,150) and radius 150.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the bitmap on the square. For 400x300 they are (-50, 0), which cuts
        // 50 pixels off each end of the longer side.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}

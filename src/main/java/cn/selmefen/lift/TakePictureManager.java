/*
 * Runs one image pick at a time. A start method opens the camera or a content picker, and the host
 * forwards the platform results here. attachToActivityForResult checks each result, may pass the
 * image to a crop activity, and reports through the listener. pictureFile and cropFile carry state
 * from the launch to its matching result, so one instance serves a single pick at a time. With a
 * Fragment host the fragment makes the requests, so its own callbacks receive them; otherwise the
 * Activity does. Camera permission is asked for only when needed, and once it is granted the
 * camera start is retried.
 */
package cn.selmefen.lift;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照/相册取图，设置了setTailor时再用系统裁剪(com.android.camera.action.CROP)按比例和尺寸裁剪，
 * 没有能裁剪的程序时直接使用取到的图片。图片保存在files/pictures下，交给其他程序时用FileProvider的Uri。
 * 宿主须把onActivityResult、onRequestPermissionsResult转给本类；结果经takePictureCallBackListener返回，
 * outUri是输出文件的file:// Uri。
 */
public class TakePictureManager {
    public static final int ERROR_PERMISSION = 1;//权限被拒绝
    public static final int ERROR_NO_PICTURE = 2;//取消或没有得到图片
    /**
     * These request codes are shared by startForResult and the permission request. Results
     * carrying any other code are ignored, so the host can forward every result without filtering
     * it.
     */
    private static final int CODE_CAMERA = 0x3101;
    private static final int CODE_ALBUM = 0x3102;
    private static final int CODE_CROP = 0x3103;
    private static final int CODE_PERMISSION = 0x3104;

    private Activity activity;
    private Fragment fragment;
    private takePictureCallBackListener listener;
    private boolean isTailor = false;
    /**
     * These crop parameters are used only after setTailor. Until then isTailor is false and they
     * stay 0.
     */
    private int aspectX, aspectY, outputX, outputY;
    private File pictureFile;//拍照或从相册复制得到的图片
    private File cropFile;//裁剪结果

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * activity is taken from the fragment at construction time, so the fragment must already be
     * attached; getActivity returns null otherwise.
     */
    public TakePictureManager(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * Turns cropping on for every later pick, and nothing in this class turns it off again. For
     * example, 1, 1, 300, 300 asks for a square crop of 300x300.
     */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        isTailor = true;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    /** 拍照，需要相机权限，没有时先申请 */
    public void startTakeWayByCarema() {
        // Without the permission, only the request is made and the method returns.
        // onRequestPermissionsResult calls it again once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (fragment != null) {
                fragment.requestPermissions(permissions, CODE_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, CODE_PERMISSION);
            }
            return;
        }
        // Each shot gets a new file, kept in pictureFile until the camera result arrives.
        pictureFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = shareUri(pictureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The ClipData, together with the grant flags, gives the camera app write access to the
        // content Uri.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, CODE_CAMERA);
    }

    /** 从相册选图 */
    public void startTakeWayByAlbum() {
        // No permission is asked for here. The chosen content is copied into a local file when the
        // result comes back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent, CODE_ALBUM);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CODE_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // The loop is bounded by both arrays, so arrays of different lengths cannot overrun.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults means the request was interrupted. It counts as a failure, and the
        // listener then gets ERROR_PERMISSION with an empty list.
        if (denied.isEmpty() && grantResults.length > 0) {
            startTakeWayByCarema();
        } else if (listener != null) {
            listener.failed(ERROR_PERMISSION, denied);
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_CAMERA && requestCode != CODE_ALBUM && requestCode != CODE_CROP) {
            return;
        }
        // Cancelling any of the three steps, the crop included, ends the pick with
        // ERROR_NO_PICTURE.
        if (resultCode != Activity.RESULT_OK) {
            fail();
            return;
        }
        if (requestCode == CODE_CROP) {
            // An empty file means the cropper returned OK without writing any output.
            if (cropFile.length() > 0) {
                success(true, cropFile);
            } else {
                fail();
            }
            return;
        }
        if (requestCode == CODE_ALBUM) {
            // Copying yields a file this app owns, which crop can then share through shareUri. A
            // failed copy leaves pictureFile null, and the check below then reports the failure.
            pictureFile = data == null || data.getData() == null ? null : copyToFile(data.getData());
        }
        // For the camera, pictureFile was set at launch, so a length of zero means the camera
        // wrote nothing.
        if (pictureFile == null || pictureFile.length() == 0) {
            fail();
            return;
        }
        if (isTailor) {
            crop();
        } else {
            success(false, pictureFile);
        }
    }

    /** 按setTailor裁剪，没有能处理裁剪的程序时使用原图 */
    private void crop() {
        // The crop output goes into a second new file, so the uncropped picture is kept.
        cropFile = newFile();
        Uri in = shareUri(pictureFile);
        Uri out = shareUri(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Both Uris go into the ClipData so that the read and write grants cover the input and the
        // output.
        ClipData clip = ClipData.newRawUri("", in);
        clip.addItem(new ClipData.Item(out));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles the crop action. The
        // uncropped picture is then reported with tailored set to false.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startForResult(intent, CODE_CROP);
        } else {
            success(false, pictureFile);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Files live in the app's private files/pictures folder, named IMG_ followed by the current
     * time in milliseconds. mkdirs does nothing when the folder already exists.
     */
    private File newFile() {
        File dir = new File(activity.getFilesDir(), "pictures");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** 交给相机、裁剪程序的content:// Uri(manifest中的FileProvider，路径见res/xml/file_paths.xml) */
    private Uri shareUri(File file) {
        // The authority must match the provider declared in the manifest, which is the package
        // name followed by .fileprovider. getUriForFile throws for a file outside the configured
        // paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** 把相册返回的图片复制到本应用的文件 */
    private File copyToFile(Uri uri) {
        File file = newFile();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in chunks of 8 KB until read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // After a read or write error the caller gets null, and the listener later receives
            // ERROR_NO_PICTURE.
            return null;
        }
        return file;
    }

    private void success(boolean tailored, File file) {
        if (listener != null) {
            listener.successful(tailored, file, Uri.fromFile(file));
        }
    }

    private void fail() {
        if (listener != null) {
            // A new empty list is passed, never null, as the listener contract states.
            listener.failed(ERROR_NO_PICTURE, new ArrayList<String>());
        }
    }

    public interface takePictureCallBackListener {
        /**
         * @param isTailor 是否经过裁剪
         * @param outFile  图片文件
         * @param outUri   图片文件的file:// Uri
         */
        void successful(boolean isTailor, File outFile, Uri outUri);

        /**
         * @param errorCode         ERROR_PERMISSION或ERROR_NO_PICTURE
         * @param deniedPermissions 被拒绝的权限，没有时为空列表
         */
        void failed(int errorCode, List<String> deniedPermissions);
    }
}

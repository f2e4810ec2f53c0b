/*
 * Shows the member's profile tab with name, organization, mobile and a round avatar, holds the
 * face-detector and fingerprint-login switches, and sends row taps to other screens. Changing the
 * avatar runs in four steps: a tap on the head opens the photo popup, TakePictureManager captures
 * and crops an image, its callback sets imgPath and shows a preview, and getSaveImg uploads the
 * file. Only when the server reports success is the returned path saved as member_avatar, which
 * initView reads on the next start. Turning fingerprint login on creates AndroidKeyStore keys and
 * prepares a cipher. FingerprintUtil then runs the scan, and on success the stored password is
 * encrypted with that cipher and saved per user. initView reads getView() and activity views, so
 * it only works once the layout has been created and attached.
 */
package cn.selmefen.lift.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.TakePictureManager;
import cn.selmefen.lift.act.common.AboutAty;
import cn.selmefen.lift.act.common.ChangePwdAct;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.FindOrgActivity;
import cn.selmefen.lift.act.common.ItemizedOverlayActivity;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.WelcomeAty;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.jpush.TagAliasOperatorHelper;
import cn.selmefen.lift.popwindow.SelectPhotoPopupwindow2;
import cn.selmefen.lift.umeng.UmengShareMainActivity;
import cn.selmefen.lift.utils.CommomDialog;
import cn.selmefen.lift.utils.FingerprintUtil;
import cn.selmefen.lift.utils.MultiUpload;
import cn.selmefen.lift.utils.SharedPreferencesUtil;
import cn.selmefen.lift.utils.Utils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */

public class WorkerMineFragment extends BaseFragment {
    /**
     * Found through the host activity rather than rootView, so the id must be present in the
     * activity's hierarchy when initView runs.
     */
    private ImageView ivHead;
    /**
     * The inflated layout is cached so later onCreateView calls return the same view instead of
     * inflating again.
     */
    private View rootView;
    private TextView name;
    private TextView orgName;
    private TextView mobile;
    private FingerprintManagerCompat fingerprintManager;
    /**
     * Both are created in fingerAction and must exist before createKey or initCipher runs, since
     * those use them directly.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * Holds the cipher passed to the fingerprint scan, so the success callback can encrypt with
     * the same authenticated cipher.
     */
    private FingerprintManager.CryptoObject mCryptoObject;
    /**
     * Stores the fingerprint-enabled flag, finger_username and the per-user finger_psd entries,
     * apart from the login preferences in sp.
     */
    protected SharedPreferencesUtil sPreferencesUtil;
    private CheckBox check_FaceDetector;
    private MainAct mainActivity;
    /**
     * Stays null when no fingerprint hardware is detected, because initFingerSwitch returns before
     * looking it up.
     */
    private CheckBox fingerSwitch;
    /**
     * The fingerprint prompt. onAuthenticationStart sets it; the cancel button, an error or a
     * success closes it.
     */
    private AlertDialog dialog;
    private View viewFingerSwitch;
    /**
     * The LoginAct.Share_Name preferences, which hold the login fields, the faceDetector flag and
     * the member_avatar path.
     */
    private SharedPreferences sp;
    private SelectPhotoPopupwindow2 photoPopupwindow;//选择照片
    private TakePictureManager takePictureManager;
    /**
     * Set by either picture callback and read by getSaveImg to build the upload file, so it must
     * be assigned before the upload starts.
     */
    private String imgPath;//图片路径
    /**
     * Sent as memberId in the upload URL; initView picks it by role.
     */
    private String uuid;
    /**
     * Shows upload progress. It is made visible on the first progress report and hidden again once
     * the server answers.
     */
    private SeekBar seekBar1;
    private TextView bindingTip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        // Keeps the host activity as the context that initView and the toasts use later.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A reused view may still hang on its previous container; adding a view that already has a
        // parent throws IllegalStateException, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return rootView;

    }


    @Override
    protected void initView() {
        sPreferencesUtil = SharedPreferencesUtil.getinstance(context);
        name = (TextView) getView().findViewById(R.id.name);
        orgName = (TextView) getView().findViewById(R.id.orgName);
        mobile = (TextView) getView().findViewById(R.id.mobile);
        // ivHead and seekBar1 are looked up on the activity, so they resolve only after this
        // fragment's view is attached there.
        ivHead = (ImageView) getActivity().findViewById(R.id.iv_mine_head);
        seekBar1 = (SeekBar) getActivity().findViewById(R.id.seekBar1);
        getView().findViewById(R.id.login_out).setOnClickListener(this);
        getView().findViewById(R.id.ll_me_changePw).setOnClickListener(this);
        getView().findViewById(R.id.ll_me_about).setOnClickListener(this);
        getView().findViewById(R.id.ll_me_message).setOnClickListener(this);
        getView().findViewById(R.id.ll_me_apply).setOnClickListener(this);
        getView().findViewById(R.id.mapintent).setOnClickListener(this);
        getView().findViewById(R.id.ll_me_bind_outer_manage).setOnClickListener(this);
        //使用帮助
        getView().findViewById(R.id.ll_me_service).setOnClickListener(this);
        // The divider and the message-center entry are shown for every role.
        getView().findViewById(R.id.view_me_divider).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.ll_me_message).setVisibility(View.VISIBLE);

        // Only the customer role gets a different label on the apply entry; every other role keeps
        // the layout's text.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker) || ConfigValue.roleCode.equals(ConfigValue.type_safer) || ConfigValue.roleCode.equals(ConfigValue.type_customer) ) {
            if(ConfigValue.roleCode.equals(ConfigValue.type_customer)){
                ((TextView)getView().findViewById(R.id.tv_me_apply)).setText("申请加入团队");
            }

        }
        ivHead.setOnClickListener(this);

        sp = getActivity().getSharedPreferences(LoginAct.Share_Name, Context.MODE_PRIVATE);
        Log.d("Hao", "本地头像字段==" + sp.getString("member_avatar", null));
        // A missing or empty avatar path falls back to the bundled head image, rounded by
        // Utils.toRoundBitmap. Otherwise the stored path is loaded with Picasso.
        if (TextUtils.isEmpty(sp.getString("member_avatar", null))) {
            ivHead.setImageResource(R.mipmap.head);
            ivHead.setImageBitmap(Utils.toRoundBitmap(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.head)));
        } else {
            // NO_CACHE and NO_STORE make Picasso skip reading and writing its memory cache, so
            // each load decodes the image again. Picasso applies resize and centerCrop before the
            // custom circle transform.
            Picasso.with(getActivity()).load(sp.getString("member_avatar", null)).transform(new CircleTransform()).resize(250, 250).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ivHead);
        }
        check_FaceDetector = (CheckBox) getView().findViewById(R.id.check_FaceDetector);
        // Checked only when the stored value is exactly "1"; a missing key reads as "" and leaves
        // the box unchecked.
        check_FaceDetector.setChecked("1".equals(sp.getString(LoginAct.faceDetector, "")));

        check_FaceDetector.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //人脸识别开关存入登录信息的faceDetector
                sp.edit().putString(LoginAct.faceDetector, isChecked ? "1" : "0").commit();
            }
        });


        // When loginInfo is null the three labels keep their layout text.
        if (ConfigValue.loginInfo != null) {
            name.setText(ConfigValue.loginInfo.getName());
            orgName.setText(ConfigValue.loginInfo.getOrgName());
            // A null or empty mobile shows the "not bound" text instead.
            mobile.setText(ConfigValue.loginInfo.getMobile() != null && !ConfigValue.loginInfo.getMobile().equals("") ? ConfigValue.loginInfo.getMobile() : "未绑定手机号");
        }
        sPreferencesUtil = SharedPreferencesUtil.getinstance(getActivity());
        photoPopupwindow = new SelectPhotoPopupwindow2(getActivity(), this);
        initFingerSwitch();
        initToolbar();

        // These four roles upload under their memberId; every other role uploads under the device
        // id from Utils.getUuid.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker) || ConfigValue.roleCode.equals(ConfigValue.type_safer) || ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager) || ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
            uuid = ConfigValue.memberId;
        } else {
            uuid = Utils.getUuid(getActivity());//app唯一标识
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is MainAct, so this fragment only
        // works inside that activity.
        mainActivity = (MainAct) context;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One listener serves several sources: this layout's rows, the popup's two buttons (the
        // popup was built with this fragment as its listener) and the cancel button of the
        // fingerprint dialog.
        switch (v.getId()) {
            case R.id.login_out://退出
                showDialog();
                break;
            case R.id.iv_mine_head://切换头像
                // The popup is anchored to the bottom center of rootView.
                photoPopupwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_pick_photo://拍照
                photoPopupwindow.dismiss();
                // The manager is kept in a field because onActivityResult and
                // onRequestPermissionsResult forward their results to it.
                takePictureManager = new TakePictureManager(this);
                takePictureManager.setTailor(1, 1, 350, 350);
                takePictureManager.startTakeWayByCarema();//按拍照方式
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCropped, File imgFile, Uri outPutImgUri) {
                        Log.d("Hao", "拍照路径==" + outPutImgUri.getPath());
                        // The path must be stored before getSaveImg runs, since the upload file is
                        // built from imgPath.
                        imgPath = outPutImgUri.getPath();//图片路径
                        // The preview shows the local file right away. The saved avatar path only
                        // changes after the upload succeeds.
                        Picasso.with(getActivity()).load(imgFile)
                                .error(R.drawable.null_head)
                                .transform(new CircleTransform()).resize(250, 250).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ivHead);
                        getSaveImg();

                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {

                    }
                });
                break;
            case R.id.btn_select_photo://相册
                photoPopupwindow.dismiss();
                // Same flow as the camera case; only the source, the album, differs.
                takePictureManager = new TakePictureManager(this);
                takePictureManager.setTailor(1, 1, 350, 350);
                takePictureManager.startTakeWayByAlbum();//按相册方式
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isCropped, File imgFile, Uri outPutImgUri) {
                        Log.d("Hao", "相册路径==" + outPutImgUri.getPath());
                        imgPath = outPutImgUri.getPath();//图片路径
                        Picasso.with(getActivity()).load(imgFile)
                                .error(R.drawable.null_head)
                                .transform(new CircleTransform()).resize(250, 250).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ivHead);//resize 调整图片大小
                        getSaveImg();
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {

                    }
                });
                break;
            case R.id.ll_me_changePw://修改密码
                startActivity(new Intent(mainActivity, ChangePwdAct.class));
                break;
            case R.id.ll_me_about://关于
                startActivity(new Intent(mainActivity, AboutAty.class));
                break;
            case R.id.ll_me_message://信息中心
                Intent intent = new Intent(getActivity(), CommonListActivity.class);
                intent.putExtra("activityFlag", CommonListActivity.ME_MESSAGE);
                intent.putExtra("type", "");//消息
                startActivity(intent);
                break;
            case R.id.ll_me_apply://申请加入外管团队
                startActivity(new Intent(mainActivity, FindOrgActivity.class));
                break;
            case R.id.mapintent://地图
                startActivity(new Intent(mainActivity, ItemizedOverlayActivity.class));
                break;
            case R.id.ll_me_bind_outer_manage://绑定外管团队
                UmengShareMainActivity.startUmengShareMainActivity(mainActivity, UmengShareMainActivity.ACTION_MANAGE, null);
                break;
            case R.id.ll_me_fingerprint_switch: //点击指纹识别
                // Toggling the checkbox fires its change listener, so tapping the row follows the
                // same enable and disable path as tapping the box.
                fingerSwitch.setChecked(!fingerSwitch.isChecked());
                break;
            case R.id.ll_me_service://使用帮助 底部tabindex
                // Switches MainAct's bottom tab by checking its notice radio button.
                mainActivity.getRbNotice().setChecked(true);
                break;
            case R.id.tv_dialog_cancel://取消指纹识别
                // Stops the scan started by FingerprintUtil.callFingerPrint before closing the
                // prompt. dialog is then set to null, so the later isShowing checks skip it.
                FingerprintUtil.cancel();
                dialog.dismiss();
                dialog = null;
                break;
        }
    }

    /**
     * 退出 弹出确认框
     */
    private void showDialog() {
        new CommomDialog(mainActivity, R.style.dialog_tankuang, "您确定退出登录吗？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The dialog callback reports whether confirm was pressed; on cancel nothing
                // changes.
                if (confirm) { //true,则表示按了确定键;否则表示取消
                    dialog.dismiss();
                    // Login data is cleared before WelcomeAty starts. Finishing MainAct keeps the
                    // back button from returning to the logged-in screens.
                    clearLoginInfo();
                    // Replaces the push tags through TagAliasOperatorHelper with a set action on
                    // tags rather than on the alias.
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    Set<String> tags = new HashSet<>();
                    tags.add("");
                    tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                    tagAliasBean.tags = tags;
                    tagAliasBean.isAliasAction = false;
                    TagAliasOperatorHelper.getInstance().handleAction(getActivity(), 2, tagAliasBean);
                    Intent intent = new Intent(mainActivity, WelcomeAty.class);
                    startActivity(intent);
                    mainActivity.finish();
                }
            }
        }).setTitle("提示").show();

    }

    /**
     * Shows and wires the fingerprint row only on devices with fingerprint hardware, and restores
     * the switch from saved state.
     */
    private void initFingerSwitch() {
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(getActivity());
        if (!fingerprintManagerCompat.isHardwareDetected()) {
            return;//硬件不支持指纹
        } else {
            sp = getActivity().getSharedPreferences(LoginAct.Share_Name, Context.MODE_PRIVATE);
            viewFingerSwitch = getActivity().findViewById(R.id.ll_me_fingerprint_switch);
            fingerSwitch = (CheckBox) getActivity().findViewById(R.id.switch_me_finger);
            viewFingerSwitch.setVisibility(View.VISIBLE);
            viewFingerSwitch.setOnClickListener(this);
            // The switch is restored as on only if the user who enabled fingerprint login is the
            // one now stored and the flag is set. Otherwise the flag is cleared, so another
            // account never inherits it.
            if (sp.getString(LoginAct.UserName, "").equals(sPreferencesUtil.getString("finger_username", "")
            ) && sPreferencesUtil.getFingerprint()) {
                fingerSwitch.setChecked(true);
            } else {
                sPreferencesUtil.setFingerprintOpen(false);
                fingerSwitch.setChecked(false);
            }

            // The listener is attached after the initial setChecked, so restoring the saved state
            // does not start a scan.
            fingerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        fingerAction();
                    } else {
                        sPreferencesUtil.setFingerprintOpen(false);
                    }
                }
            });
        }
    }

    /**
     * 指纹校验
     */
    private void fingerAction() {
        // Runs when the switch turns on. When hardware or enrolled fingerprints are missing, the
        // flag is cleared and the switch is reset to off.
        fingerprintManager = FingerprintManagerCompat.from(getActivity());

        //判断硬件是否支持指纹识别
        if (!fingerprintManager.isHardwareDetected()) {
            Toast.makeText(context, "设备硬件不支持指纹识别", Toast.LENGTH_SHORT).show();
            sPreferencesUtil.setFingerprintOpen(false);
            // Unchecking from inside the listener fires it again with false, which clears the flag
            // a second time with no other effect.
            fingerSwitch.setChecked(false);
        } else {
            //判断 是否开启指纹识别
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(context, "该设备尚未录入指纹信息", Toast.LENGTH_SHORT).show();
                sPreferencesUtil.setFingerprintOpen(false);
                fingerSwitch.setChecked(false);
            } else {
                try {
                    // Failure to get the AndroidKeyStore or its AES generator is rethrown
                    // unchecked and ends the app.
                    mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                } catch (KeyStoreException e) {
                    throw new RuntimeException("Failed to get an instance of KeyStore", e);
                }

                try {
                    mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
                }

                Cipher defaultCipher;
                Cipher cipherNotInvalidated;

                try {
                    // Both ciphers use AES/CBC/PKCS7, matching the block mode and padding set on
                    // the keys in createKey.
                    defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                    cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                } catch (NoSuchAlgorithmException |
                        NoSuchPaddingException e) {
                    throw new RuntimeException("Failed to get an instance of Cipher", e);
                }

                KeyguardManager keyguardManager = getActivity().getSystemService(KeyguardManager.class);

                // 未设置锁屏时不进行指纹验证
                if (!keyguardManager.isKeyguardSecure()) {
                    return;
                }

                //检查是否有一个或多个指纹被注册
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    return;
                }

                /*
                 * 使用AndroidKeyStore提供程序创建加密密钥
                 */
                createKey("default_key", true);
                createKey("key_not_invalidated", false);
                // If the cipher cannot be initialized, no scan or dialog starts.
                if (initCipher(defaultCipher, "default_key")) {
                    mCryptoObject = new FingerprintManager.CryptoObject(defaultCipher);
                    FingerprintUtil.callFingerPrint(onCallBackListenr, getActivity(), mCryptoObject);
                }

            }
        }
    }

    /**
     * 指纹回调
     */
    private FingerprintUtil.OnCallBackListenr onCallBackListenr = new FingerprintUtil.OnCallBackListenr() {
        @Override
        public void onSupportFailed() {
            showToast("当前设备不支持指纹");
        }

        @Override
        public void onInsecurity() {
            showToast("当前设备未处于安全保护中");
        }

        @Override
        public void onEnrollFailed() {
            showToast("请在系统中设置指纹");
        }

        @Override
        public void onAuthenticationStart() {
            // The dialog cannot be cancelled by back or outside taps. Only the cancel button, an
            // error or a success closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.layout_fingerprint_dialog, null);
            builder.setView(view);

            builder.setCancelable(false);
            view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(WorkerMineFragment.this);
            dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Unchecking fires the switch listener, which clears the stored flag.
            fingerSwitch.setChecked(false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Credentials are encrypted before the dialog closes. A failure there unchecks the
            // switch inside tryEncrypt.
            onFingerprintAuthenticated(true /* withFingerprint */, mCryptoObject);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A failed match unchecks the switch; through the listener this also clears the stored
            // flag.
            fingerSwitch.setChecked(false);
        }
    };

    /**
     * 提示信息
     *
     * @param toast
     */
    private void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey(String, boolean)}
     * method.
     *
     * @param cipher    the {@link Cipher} instance to be initialized again
     * @param keyName   the key name to init the cipher
     * @return {@code true} if initialization is successful, {@code false} if the lock screen has
     * been disabled or reset after the key was generated, or if a fingerprint got enrolled after
     * the key was generated.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        // The AndroidKeyStore must be loaded with load(null) before getKey. A missing alias makes
        // getKey return null, and init then fails with InvalidKeyException.
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException | KeyStoreException | UnrecoverableKeyException | InvalidKeyException e) {
            return false;
        }
    }

    /**
     * Called only from the success callback, with mCryptoObject that fingerAction set before
     * starting the scan.
     */
    public void onFingerprintAuthenticated(boolean withFingerprint, @Nullable FingerprintManager.CryptoObject cryptoObject) {
        if (withFingerprint) {
            // 指纹验证通过后保存指纹登录信息
            tryEncrypt(cryptoObject.getCipher());
        }
    }

    private void tryEncrypt(Cipher cipher) {
        try {
            //保存的登录密码解密后，用指纹验证过的cipher加密
            String psd = LoginAct.encrypt(cipher, LoginAct.cryptPassword(sp.getString(LoginAct.PassWord, ""), false));
            sPreferencesUtil.setFingerprintOpen(true);
            sPreferencesUtil.setString("finger_username", sp.getString(LoginAct.UserName, ""));//记录用户名
            // The key joins the prefix and the username; for username u01 the entry is stored as
            // finger_psdu01.
            sPreferencesUtil.setString("finger_psd" + sp.getString(LoginAct.UserName, ""), psd);//以用户名作为key，记录加密后的密码
        } catch (GeneralSecurityException e) {
            // Unchecking triggers the switch listener, which clears the flag.
            fingerSwitch.setChecked(false);
        }
    }


    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment if {@code false} is passed, the created key will not
     *                                         be invalidated even if a new fingerprint is enrolled. The default value is
     *                                         {@code true}, so passing {@code true} doesn't change the behavior
     *                                         (the key will be invalidated if a new fingerprint is enrolled.). Note that this
     *                                         parameter is only applied on API level 24 and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // Loads the key store before generating. The generator was created with the
            // AndroidKeyStore provider, so the key is stored under keyName.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // This is a workaround to avoid crashes on devices whose API level is < 24
            // because KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // visible on API level +24.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            // Initializing with the spec and generating replaces any earlier key under the same
            // alias.
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Generation failures are rethrown unchecked.
            throw new RuntimeException(exc);
        }
    }

    /**
     * 退出登录后，清除登录信息
     */
    private void clearLoginInfo() {
        // Username and password are written back with their current values so they survive logout.
        // Everything else is blanked, and roleCode is set to the logged-out role.
        SharedPreferences sp = getActivity().getSharedPreferences(LoginAct.Share_Name, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sp.edit();
        ed.putString(LoginAct.UserName, sp.getString(LoginAct.UserName, ""));
        ed.putString(LoginAct.PassWord, sp.getString(LoginAct.PassWord, ""));
        ed.putString(LoginAct.memberId, "");
        ed.putString(LoginAct.roleCode, ConfigValue.type_unlogin);
        ed.putString(LoginAct.name, "");
        ed.putString(LoginAct.mobile, "");
        ed.putString(LoginAct.orgName, "");
        ed.putString(LoginAct.faceDetector, "");
        ed.putString(LoginAct.orgId, "");
        ed.putString(LoginAct.areaCode, "");
        ed.putString(LoginAct.locationLatlng, "");
        ed.putString(LoginAct.areaName, "");
        // Clearing the avatar path makes the next initView show the bundled default head.
        ed.putString("member_avatar", "");//要清除本地头像字段
        // commit is synchronous, so the cleared values are saved before WelcomeAty starts.
        ed.commit();

    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        // The toolbar belongs to the activity, so this fragment removes the navigation icon and
        // sets its own title each time initView runs.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_text)).setText(R.string.string_Me);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded so the picture manager can continue the request it
        // started.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0://照相权限回调
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture and crop results go to the manager, which then calls the successful or failed
        // callback set in onClick.
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Builds a multipart upload with a text field named name and the image under the part name
     * file. Progress and the server's answer arrive through the listener.
     */
    private void getSaveImg() {
        //回调接口
        MultiUpload.IuploadProgress listener = new MultiUpload.IuploadProgress() {
            @Override
            public void uploadProgress(int progress) {
                // The max is set to 100, matching progress reported as a percentage.
                seekBar1.setMax(100);
                seekBar1.setProgress(progress);
                seekBar1.setVisibility(View.VISIBLE);
            }

            @Override
            public void uploadSuccess(String result) {
                try {
                    // On success the response must contain result, text and filePath. A missing
                    // key raises JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    boolean success = jsonObject.getBoolean("result");
                    String message = jsonObject.getString("text");
                    if (success) {
                        String realAvatar = jsonObject.getString("filePath");
                        Log.d("Hao", message + "图片路径==" + realAvatar);
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
                        seekBar1.setVisibility(View.GONE);
                        //拿到服务器返回值后再保存 member_avatar 字段


                        //拿到存取配置文件对象
                        SharedPreferences sp = context.getSharedPreferences(LoginAct.Share_Name, Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        // Storing the server's path here is what makes the new avatar load on the
                        // next initView.
                        ed.putString("member_avatar", realAvatar);//服务器返回的头像路径
                        ed.commit();
                    } else {
                        Log.d("Hao", message);
                        seekBar1.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void connectTimeOut() {

            }
        };

        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("name", "上传头像测试"));

        HashMap<File, String> map = new HashMap<>();

        Log.d("Hao", "头像切换===" + imgPath);
        // imgPath comes from the picture callback that ran just before this call.
        File file = new File(imgPath);//路径
        //存入map集合
        map.put(file, "file");

        // uuid goes into memberId with type=headImg, so the picture is stored under the id chosen
        // by role in initView.
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=uploadMemberPicture&memberId=" + uuid + "&type=headImg";

        MultiUpload multiUpload = new MultiUpload(url, listener);
        multiUpload.upload(list, map);
    }


    /**
     * Crops the center square of the image and draws it as a circle. For a 300x200 bitmap, size is
     * 200, x is 50 and y is 0, giving a 200x200 circle of radius 100.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap bitmap) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

            int x = (bitmap.getWidth() - size) / 2;
            int y = (bitmap.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
            // createBitmap can return the input itself when the region covers the whole image. The
            // input is recycled only when a new bitmap was made, following Picasso's rule that a
            // transform returning a new bitmap recycles its input.
            if (squaredBitmap != bitmap) {
                bitmap.recycle();
            }

            Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // The center and radius are both size/2, so the circle just touches all four edges of
            // the square.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The square is only needed as the shader source; once the circle is drawn into output
            // it can be freed.
            squaredBitmap.recycle();
            return output;
        }

        @Override
        public String key() {
            // Picasso includes this key in its cache keys. The transform has no parameters, so
            // every instance uses the same key.
            return "circle";
        }
    }
}

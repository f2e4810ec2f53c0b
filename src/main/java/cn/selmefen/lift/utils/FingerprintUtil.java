/*
 * Runs a fingerprint check through three gates: hardware present, a secure lock screen and at
 * least one enrolled finger. The first gate that fails is reported through its own listener
 * method, and the check stops there. When all three pass, onAuthenticationStart is called and
 * FingerprintManagerCompat starts authentication, with each of its callbacks forwarded one to one
 * to the listener. The signal of the latest call is kept in a static field, so cancel can stop
 * that check from anywhere, but only the most recent one.
 */
package cn.selmefen.lift.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹验证
 */
public class FingerprintUtil {

    /**
     * Shared by all callers; it is null before the first check and after cancel.
     */
    private static CancellationSignal cancellationSignal;

    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }

    /**
     * 检查硬件、锁屏和已录入的指纹，通过后开始验证；结果通过listener返回。
     * cryptoObject中的cipher在验证通过后才能使用（可为null）
     */
    public static void callFingerPrint(final OnCallBackListenr listener, Context context,
                                       FingerprintManager.CryptoObject cryptoObject) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager is treated the same as a lock screen that is not secure.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        listener.onAuthenticationStart();
        cancellationSignal = new CancellationSignal();
        // Only the Cipher of the framework CryptoObject is carried over into the compat one, and a
        // null argument stays null so no crypto object is tied to the result; the flags argument
        // is 0.
        manager.authenticate(cryptoObject == null ? null : new FingerprintManagerCompat.CryptoObject(cryptoObject.getCipher()),
                0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }
        }, null);
    }

    /**
     * 取消正在进行的指纹验证
     */
    public static void cancel() {
        // Clearing the field means a second call finds null and does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}

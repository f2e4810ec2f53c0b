/*
 * Holds one FingerprintManager.CryptoObject per instance so it can be set in one place and read in
 * another; the field starts out null.
 */
package cn.selmefen.lift.utils;

import android.hardware.fingerprint.FingerprintManager;

/**
 * 保存指纹验证用的CryptoObject
 */
public class CryptoObjectUtil {

    private FingerprintManager.CryptoObject mCryptoObject;

    public FingerprintManager.CryptoObject getmCryptoObject() {
        return mCryptoObject;
    }

    public void setmCryptoObject(FingerprintManager.CryptoObject mCryptoObject) {
        this.mCryptoObject = mCryptoObject;
    }
}

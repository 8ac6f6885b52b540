package com.velsafen.change.icon.util;

import com.sytenix.timclientlib.utils.TcbusFileUtil;

/**
 * Encrypts a password before it leaves the device: MD5, 32 lowercase hex digits.
 */
public class PasswordEncryptor {

    public static String encrypt(String plain) {
        return TcbusFileUtil.md5Encode(plain);
    }
}

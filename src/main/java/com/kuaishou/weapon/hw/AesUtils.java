/*
 * AES-CBC helpers that turn byte arrays, files and file streams into ciphertext and back through
 * javax.crypto.Cipher. The string-based encrypt and decrypt take the key and IV as text, converted
 * with the platform default charset. The byte-array, file and stream methods instead take a raw
 * key and build a 16-byte IV of zero bytes. decryptFile reads a file in 1024-byte chunks and hands
 * each one to decryptBytes, so each chunk must be a complete ciphertext on its own. Failures come
 * back three ways: checked exceptions from the string variants, null from the byte variants, and
 * -1 or false from the file variants.
 */
package com.kuaishou.weapon.hw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Final, and every member is static, so it is used without an instance.
 */
public final class AesUtils {

    /**
     * Transformation strings for Cipher.getInstance; PKCS5 is the one used by every method that
     * takes no cipher argument.
     */
    public static final String CIPHER_PKCS5 = "AES/CBC/PKCS5Padding";
    public static final String CIPHER_PKCS7 = "AES/CBC/PKCS7Padding";
    /**
     * With NoPadding, doFinal throws IllegalBlockSizeException unless the input length is a
     * multiple of 16 bytes, and decryption keeps any padding bytes the sender added.
     */
    public static final String CIPHER_NO_PADDING = "AES/CBC/NoPadding";
    /**
     * Algorithm name given to SecretKeySpec by the stream methods; the other methods pass the same
     * literal directly.
     */
    public static final String ALGORITHM_AES = "AES";

    /**
     * @param iv   加密向量
     * @param key  加密key
     * @param data 被加密数据
     * @return 解密后数据
     */
    public static byte[] decrypt(String iv, String key, byte[] data)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // key.getBytes() uses the platform default charset, and the encoded length must come out
        // at 16, 24 or 32 bytes or cipher.init throws InvalidKeyException; a 16-character ASCII
        // key gives AES-128.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_PKCS5);
        // The IV text must encode to exactly 16 bytes, otherwise init throws
        // InvalidAlgorithmParameterException.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // doFinal strips the PKCS5 padding, so the result is 1 to 16 bytes shorter than data; a
        // wrong key usually surfaces here as BadPaddingException.
        return cipher.doFinal(data);
    }

    /**
     * 解密数据
     *
     * @param iv     加密向量
     * @param key    加密key
     * @param data   被加密数据
     * @param cipher 加密算法 PKCS5 PKCS7
     * @return 解密后数据
     */
    public static byte[] decrypt(String iv, String key, byte[] data, String cipher)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        // cipher must be a full transformation string such as CIPHER_PKCS5 or CIPHER_PKCS7; an
        // unknown one makes getInstance throw NoSuchAlgorithmException or NoSuchPaddingException.
        Cipher cipherInstance = Cipher.getInstance(cipher);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
        cipherInstance.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipherInstance.doFinal(data);
    }

    /**
     * 加密数据
     *
     * @param key  加密key
     * @param iv   加密向量
     * @param data 待加密数据
     * @return 加密后数据
     */
    public static byte[] encrypt(String key, String iv, byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Parameters come in key, iv order here, the reverse of decrypt; swapping them still runs
        // when both are 16 bytes but yields ciphertext that decrypt cannot read with the intended
        // pair.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_PKCS5);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        // Output length is the input length rounded up to the next multiple of 16, with a whole
        // extra block when it is already a multiple: 20 bytes in gives 32 out, 32 in gives 48.
        return cipher.doFinal(data);
    }

    /**
     * 按1K分块解密文件，返回值0成功 -1失败
     *
     * @param file    待解密文件
     * @param outFile 输出文件
     * @param key     解密key
     */
    public static int decryptFile(File file, File outFile, byte[] key) {
        // Stays -1 unless the loop and both closes finish; a null or missing input file returns -1
        // without creating outFile.
        int result = -1;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {

                fis = new FileInputStream(file);// 创建输入流
                fos = new FileOutputStream(outFile);// 创建输出流

                // Each 1024-byte read is decrypted separately, so the file must be a run of
                // independently padded ciphertexts of 1024 bytes each, with only the last one
                // shorter.
                byte[] bl = new byte[1024];// 每次读1K
                do {
                    int len = fis.read(bl);
                    if (len == -1) {
                        break;
                    }
                    byte[] bs = null;
                    // A short read is copied to an exact-length array, because passing bl whole
                    // would also decrypt stale bytes left from the previous chunk.
                    if (len < 1024) {
                        bs = new byte[len];
                        System.arraycopy(bl, 0, bs, 0, len);
                    } else {
                        bs = bl;
                    }
                    // decryptBytes returns null on failure; fos.write(null) then throws
                    // NullPointerException, which the catch turns into -1, leaving outFile partly
                    // written.
                    byte[] decrypted = decryptBytes(key, bs, false);
                    fos.write(decrypted);
                } while (true);
                // Closing here lets result become 0 only after the output is flushed; the finally
                // block closes both streams again, which these stream classes allow.
                fis.close();
                fos.close();
                result = 0;
            } catch (Throwable e) {
                ErrorLogger.log(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        return result;
    }

    // 处理过程中的异常打印后返回false
    public static boolean encryptFileStreams(String userFile, String encryptedFile, byte[] key) {
        try {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            CipherInputStream cipherInputStream = null;
            SecretKeySpec secretKeySpec;
            Cipher cipher;
            byte[] iv;
            int read;
            try {
                fileInputStream = new FileInputStream(userFile);
                fileOutputStream = new FileOutputStream(encryptedFile);
                secretKeySpec = new SecretKeySpec(key, ALGORITHM_AES);
                cipher = Cipher.getInstance(CIPHER_PKCS5);
                // Java zero-fills new arrays, so the IV ends as 16 zero bytes either way;
                // decryptFileStreams and decryptBytes build the same IV, which is what lets them
                // read this output.
                iv = new byte[16];
                for (int i = 0; i < iv.length; i++) {
                    iv[i] = (byte) 0;
                }
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,
                        new IvParameterSpec(iv));
                cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                byte[] bytes = new byte[1024];
                // The loop ends only after CipherInputStream has emitted the final padded block at
                // end of input, so the file grows to the next multiple of 16 bytes.
                while ((read = cipherInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
                // Closing the CipherInputStream also closes fileInputStream; the finally block
                // closes both file streams again regardless.
                cipherInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 处理过程中的异常打印后返回-1
    public static int decryptFileStreams(String encryptedFile, String userFile, byte[] key) {
        try {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            CipherInputStream cipherInputStream = null;
            SecretKeySpec secretKeySpec;
            Cipher cipher;
            byte[] iv;
            int read;
            try {
                fileInputStream = new FileInputStream(encryptedFile);
                fileOutputStream = new FileOutputStream(userFile);
                secretKeySpec = new SecretKeySpec(key, ALGORITHM_AES);
                cipher = Cipher.getInstance(CIPHER_PKCS5);
                iv = new byte[16];
                for (int i = 0; i < iv.length; i++) {
                    iv[i] = (byte) 0;
                }
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
                        new IvParameterSpec(iv));
                cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                byte[] bytes = new byte[1024];
                // Plaintext for the final block is released only when the end of the encrypted
                // file is reached, after its padding is stripped.
                while ((read = cipherInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
                cipherInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Uses the same zero-IV PKCS5 scheme as decryptBytes, so decryptBytes(key, encrypt(key, data),
     * false) returns data; a key length other than 16, 24 or 32 bytes makes this log and return
     * null.
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_PKCS5);
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) 0;
            }
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
                    new IvParameterSpec(iv));
            byte[] bs = cipher.doFinal(data);
            int length = bs.length;
            // output is a copy of bs with the same length and content, and that length is printed
            // to standard output on every call.
            byte[] output = new byte[length];
            System.arraycopy(bs, 0, output, 0, bs.length);
            System.out.println("ret --- " + length);

            return output;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    // isNew为true时，忽略数据末尾的16字节
    public static byte[] decryptBytes(byte[] key, byte[] data, boolean isNew) {
        // Returns null instead of throwing, with only the exception message going to standard
        // output.
        byte[] byData = null;
        byte[] byData1 = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cip = Cipher.getInstance(CIPHER_PKCS5);
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) 0;
            }
            cip.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            if (isNew) {
                // Example: a 48-byte input with isNew decrypts only bytes 0 to 31; an input under
                // 16 bytes gives a negative array size, which the catch turns into null.
                byData1 = new byte[data.length - 16];
                System.arraycopy(data, 0, byData1, 0, data.length - 16);
                byData = cip.doFinal(byData1);
            } else {
                byData = cip.doFinal(data);
            }
        } catch (Throwable e) {
            System.out.println(e.getMessage());
        }
        return byData;
    }
}

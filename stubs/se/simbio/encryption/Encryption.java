// Stand-in for the Encryption library (se.simbio.encryption), which no repository serves.
// Written from the app's Builder call (Global.getEncryption): real AES with javax.crypto. The key
// is derived with the secret key type (e.g. PBKDF2WithHmacSHA1) from the digest of the key text,
// the salt, the iteration count and the key length; the result is Base64 text in the given mode.
package se.simbio.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private final Builder builder;
    private final SecretKeySpec secretKey;
    private final SecureRandom secureRandom;

    private Encryption(Builder builder, SecretKeySpec secretKey, SecureRandom secureRandom) {
        this.builder = builder;
        this.secretKey = secretKey;
        this.secureRandom = secureRandom;
    }

    /** Returns the encrypted text as Base64, or null for null data or when the cipher fails. */
    public String encrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(builder.charset()));
            return Base64.encodeToString(encrypted, builder.base64Mode);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Returns the plain text of Base64 data made by encrypt, or null for null data or when it cannot be decrypted. */
    public String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, builder.base64Mode));
            return new String(decrypted, builder.charset());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(builder.algorithm);
        cipher.init(mode, secretKey, new IvParameterSpec(builder.iv), secureRandom);
        return cipher;
    }

    public static class Builder {
        private byte[] iv;
        private String key;
        private String salt;
        private int keyLength;
        private String charsetName;
        private int iterationCount;
        private String digestAlgorithm;
        private int base64Mode;
        private String algorithm;
        private String secureRandomAlgorithm;
        private String secretKeyType;

        public Builder setIv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSalt(String salt) {
            this.salt = salt;
            return this;
        }

        public Builder setKeyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder setCharsetName(String charsetName) {
            this.charsetName = charsetName;
            return this;
        }

        public Builder setIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
            return this;
        }

        public Builder setDigestAlgorithm(String digestAlgorithm) {
            this.digestAlgorithm = digestAlgorithm;
            return this;
        }

        public Builder setBase64Mode(int base64Mode) {
            this.base64Mode = base64Mode;
            return this;
        }

        public Builder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setSecureRandomAlgorithm(String secureRandomAlgorithm) {
            this.secureRandomAlgorithm = secureRandomAlgorithm;
            return this;
        }

        public Builder setSecretKeyType(String secretKeyType) {
            this.secretKeyType = secretKeyType;
            return this;
        }

        private Charset charset() {
            return Charset.forName(charsetName);
        }

        /** Derives the AES key; throws when one of the named algorithms is not available. */
        public Encryption build() throws NoSuchAlgorithmException {
            SecureRandom secureRandom = SecureRandom.getInstance(secureRandomAlgorithm);
            byte[] keyDigest = MessageDigest.getInstance(digestAlgorithm).digest(key.getBytes(charset()));
            char[] password = Base64.encodeToString(keyDigest, Base64.NO_WRAP).toCharArray();
            PBEKeySpec spec = new PBEKeySpec(password, salt.getBytes(charset()), iterationCount, keyLength);
            try {
                byte[] keyBytes = SecretKeyFactory.getInstance(secretKeyType).generateSecret(spec).getEncoded();
                // "AES/CBC/PKCS5Padding" -> "AES"
                return new Encryption(this, new SecretKeySpec(keyBytes, algorithm.split("/")[0]), secureRandom);
            } catch (java.security.spec.InvalidKeySpecException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}

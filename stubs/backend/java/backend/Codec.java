// Backend stand-in: a replacement for the app's server, which can't be had here (see stubs/backend).
// This file holds the encodings the protocol uses (md5 sign, AES file_url, OSS HMAC) and the media
// the stand-in makes itself (a silent MP3, placeholder PNG images), so no binary file is shipped.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Codec {
    /** util2/AesCipher.KEY; overridable with -Dbackend.aesKey=... when the app is built with another. */
    static final String AES_KEY = System.getProperty("backend.aesKey", "YOUR_AES_KEY");

    private Codec() {
    }

    static String md5Hex(String s) {
        return hex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts as util2/AesCipher.encrypt does on the device: key = SHA-256(KEY), AES/CBC, zero IV,
     * PKCS#7 padding, then android.util.Base64 DEFAULT, which wraps lines at 76 characters with
     * '\n' and ends the output with '\n'. AesCipher.decrypt (Base64 DEFAULT) reads it back.
     */
    static String aesEncrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(digest("SHA-256", AES_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(new byte[16]));
            String b64 = Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b64.length(); i += 76) {
                sb.append(b64, i, Math.min(b64.length(), i + 76)).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64(HMAC-SHA1(secret, content)), the OSS V1 request signature. */
    static String hmacSha1(String secret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A valid MPEG-1 Layer III stream of silence: 128 kbit/s, 44.1 kHz, mono frames (header
     * FF FB 9x C4) whose side info and main data are all zero, padded like an encoder would so
     * the average rate is exact.
     */
    static byte[] silentMp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
        double exact = 144.0 * 128000 / 44100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        double carry = 0;
        for (int i = 0; i < frames; i++) {
            carry += exact - 417;
            int pad = carry >= 1 ? 1 : 0;
            carry -= pad;
            byte[] frame = new byte[417 + pad];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) (0x90 | (pad << 1));
            frame[3] = (byte) 0xC4;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** "mm:ss", or "hh:mm:ss" from an hour on, as the app formats recordings. */
    static String duration(int seconds) {
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A plain PNG of the given size, its colour taken from the name, for seeded image URLs. */
    static byte[] placeholderPng(String name, int w, int h) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, using one shared MessageDigest
 * guarded by a lock so that concurrent callers do not mix their input.
 */
package com.valrovan.vivo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
	private static ReentrantLock reentrantLock = new ReentrantLock(false);
	private static MessageDigest md5 = null;
	
	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static String getMd5(String content) {
		if (content == null) {
			return null;
		}
		String value = null;
		try {
			// digest() resets the shared digest, so update and digest must run together under the
			// lock; an interrupt, a missing MD5 provider or an encoding error is caught and null
			// is returned.
			reentrantLock.lockInterruptibly();
			md5.update(content.getBytes("UTF-8"));
			byte[] rst = md5.digest();
			value = bufferToHex(rst);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// Unlocks only if the lock was taken, since lockInterruptibly may throw before
				// acquiring it.
				if (reentrantLock.isHeldByCurrentThread()) {
					reentrantLock.unlock();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	private static String bufferToHex(byte[] bytes) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Pads single-digit bytes: 0x0A gives "a", written as "0a", so 16 bytes yield 32
			// characters.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				stringbuffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));

			} else {
				stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return stringbuffer.toString().toLowerCase();
	}

}

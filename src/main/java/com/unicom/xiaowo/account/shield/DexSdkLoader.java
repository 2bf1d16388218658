/*
 * Unpacks a bundled SDK payload into the app's data directory and loads it with a DexClassLoader
 * kept in a shared static field. The payload comes from an asset or from a cached copy;
 * writeDexFile strips a 16-byte header, decodes the 4-byte-aligned bulk and writes the result to
 * getDexPath. createLoader then builds the loader over that file, and callers read it back through
 * getLoader. Every path hangs off getDexDir, which is the parent of the files directory plus
 * sdkDirSegment.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DexSdkLoader {

	/**
	 * Wrapped in separators on both sides so getDexDir can have file names appended directly.
	 */
	public final static String sdkDirSegment = File.separator
			+ new String(Codec.decodeText("")) + File.separator;

	public final static String dexFileName = new String(Codec.decodeText(""));
	
	public final static String dexFilePath = new String(Codec.decodeText(""))+File.separator+new String(Codec.decodeText(""));

	public final static String assetName = new String(Codec.decodeText(""));

	/**
	 * Shared by every caller through getLoader; set only by a successful createLoader and reset by
	 * clearLoader.
	 */
	public static DexClassLoader loader = null;

	public static DexClassLoader getLoader() {
		return loader;
	}

	public static DexClassLoader createLoader(Context context, String dexPath) {
		DexClassLoader loader;
		try {
			// The optimized-dex output directory sits inside the SDK directory and is created
			// first if it is absent.
			String optimizedDirectory = getDexDir(context) + "optdex";
			File optimizedDirectoryFile = new File(optimizedDirectory);
			if (!optimizedDirectoryFile.exists()) {
				optimizedDirectoryFile.mkdirs();
			}
			// The app's class loader is the parent, so loaded classes resolve host types such as
			// Context through it.
			loader = new DexClassLoader(dexPath, optimizedDirectory, null,
					context.getClassLoader());
			DexSdkLoader.loader = loader;
		} catch (Exception e) {
			e.printStackTrace();
			loader = null;
		}
		return loader;
	}

	/**
	 * Clears the shared loader so later getLoader calls report failure; the return value is always
	 * null.
	 */
	public static DexClassLoader clearLoader(DexClassLoader _loader) {
		loader = null;
		return null;
	}

	public static String getDexPath(Context context) {
		return getDexDir(context) + dexFileName;
	}

	/**
	 * Returns the first 15 bytes as a platform-charset string, used as a version header; null
	 * input yields an empty string, and an array shorter than 15 bytes is caught and also yields
	 * an empty string.
	 */
	public static String headerToString(byte[] ds) {
		String str = "";
		if (ds == null) {
			return str;
		}
		try {
			byte[] head = new byte[15];
			for (int i = 0; i < 15; i++) {
				head[i] = ds[i];
			}
			str = new String(head);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static boolean writeDexFile(Context context, byte[] fileData) {
		boolean writeSuccess = false;
		try {
			// The first 16 bytes are a header and are never written. Example: 1,031 bytes gives
			// dataLength 1,015 and len 1,012, so 1,012 bytes are decoded and the last 3 are copied
			// unchanged.
			int dataLength = fileData.length - 16;
			int len = dataLength >> 2 << 2;
			byte[] isDecodeData = new byte[len];
			byte[] notDecodeData = new byte[dataLength];

			for (int i = 0, length = isDecodeData.length; i < length; i++) {
				isDecodeData[i] = fileData[i + 16];
			}
			for (int j = 0, nddLength = notDecodeData.length; j < nddLength; j++) {
				notDecodeData[j] = fileData[j + 16];
			}

			// Only the 4-byte-aligned part is decoded; its output is copied over the start of
			// notDecodeData, so decode must be at least len bytes long.
			byte[] decode = Codec.decodeData(isDecodeData);

			for (int i = 0; i < len; i++) {
				notDecodeData[i] = decode[i];
			}

			// 创建文件
			File dexFileDir = new File(getDexDir(context));
			if (!dexFileDir.exists()) {
				dexFileDir.mkdirs();
			}
			String dexFilePath = getDexPath(context);
			File file = new File(dexFilePath);
			// Any previous file is deleted first so the new content fully replaces it.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			BufferedOutputStream out = null;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(dexFilePath));
				out = new BufferedOutputStream(fos);
				out.write(notDecodeData);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A write failure returns false at once; the finally block still closes both
				// streams.
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			writeSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writeSuccess;
	}

	/**
	 * A null stream or a read failure yields null; readFully closes the stream itself.
	 */
	public static byte[] readStreamBytes(InputStream inputStream) {
		try {
			if (inputStream != null) {
				return StreamUtil.readFully(inputStream);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static InputStream openAssetStream(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Opens the cached copy at getDexDir plus dexFilePath and returns null when it is absent; the
	 * caller must close the stream.
	 */
	public static InputStream openCachedStream(Context context){
		try{
			String filePath = getDexDir(context)+DexSdkLoader.dexFilePath;
			File file = new File(filePath);
			if(file.exists()){
				return new FileInputStream(file);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes the extracted file at getDexPath; init calls this only after the loader has been
	 * created.
	 */
	public static void deleteDexCache(Context context) {
		try {
			String path = getDexPath(context);
			StreamUtil.deleteRecursively(new File(path));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Uses the files directory as its base, unlike openCachedStream, which uses getDexDir.
	 */
	public static void deleteFilesCache(Context context) {
		try {
			String path = context.getFilesDir()+DexSdkLoader.dexFilePath;
			StreamUtil.deleteRecursively(new File(path));
		} catch (Exception e) {
		}
	}

	/**
	 * The parent of the files directory is the app's data directory, so the SDK folder sits beside
	 * files rather than inside it.
	 */
	public static String getDexDir(Context context) {
		return context.getFilesDir().getParent() + sdkDirSegment;
	}

}

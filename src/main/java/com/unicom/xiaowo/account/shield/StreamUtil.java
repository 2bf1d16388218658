/*
 * Small helpers for the SDK loader: reflective invocation that swallows errors, recursive file
 * deletion, and reading a stream fully into memory.
 */
package com.unicom.xiaowo.account.shield;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class StreamUtil {

	/**
	 * Looks only at methods declared on the target's own class, not inherited ones; any reflection
	 * failure, including an exception thrown by the method itself, yields null, the same as a
	 * method that returns null.
	 */
	public static Object invokeMethod(Object target, String methodName,
			Class[] classes, Object[] methodParam) {
		try {
			return target.getClass().getDeclaredMethod(methodName, classes).invoke(target, methodParam);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}

	/**
	 * Deletes children before the directory itself because a non-empty directory cannot be
	 * deleted; a null or missing file is a no-op.
	 */
	public static void deleteRecursively(File file) {
		if (file != null) {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (File f : files) {
						deleteRecursively(f);
					}
					file.delete();
				} else {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Reads in 8 KB chunks until end of stream and always closes the input; on an I/O error it
	 * returns null rather than partial data.
	 */
	public static byte[] readFully(InputStream in){
		ByteArrayOutputStream out = null;
		byte[] filedata = null;
		try {
			out = new ByteArrayOutputStream(1024*8);
			byte[] buf = new byte[1024*8];
			int length = 0;
			while ((length = in.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
			out.flush();
			filedata = out.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filedata;
	}

}

/*
 * Reads and writes whole text files given a directory path and a file name. Reads flatten line
 * breaks and yield an empty string when the file is absent or unreadable; the external-storage
 * variants return null or false when storage is not mounted. Writes create the directory and file
 * as needed, replace any existing content, and report failure through a false return.
 */
package unnamed;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class FileUtils {

    /**
     * 读取目录下指定文件的内容
     */
    public static String readFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The path is built by concatenation, so a dirPath ending in a separator yields a doubled
        // separator.
        File file = new File(dirPath + File.separator + fileName);
        StringBuilder sb = new StringBuilder();
        if (dir.exists() && file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a file holding "a\nb" reads back as
                    // "ab".
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
            } finally {
                try {
                    // The second close after a successful read is harmless; this mainly closes the
                    // reader when reading threw.
                    if (null != reader) reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Returns "" for a missing directory or file, or after a read error, keeping whatever
        // lines were read before the error.
        return sb.toString();
    }

    /**
     * 从外部存储读取
     */
    public static String readExternalFile(String dirPath, String fileName) {
        String state = android.os.Environment.getExternalStorageState();
        // Returns null when storage is not mounted, which callers must tell apart from the ""
        // readFile gives for a missing file.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED))
            return readFile(Environment.getExternalStorageDirectory() + File.separator + dirPath, fileName);
        else return null;
    }

    /**
     * 写入外部存储
     */
    public static boolean writeExternalFile(String dirPath, String fileName, String content) {
        String state = android.os.Environment.getExternalStorageState();
        // The directory path is resolved under the external storage root, as in readExternalFile.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED))
            return writeFile(Environment.getExternalStorageDirectory() + File.separator + dirPath, fileName, content);
        else return false;
    }

    /**
     * 写入目录下指定文件
     */
    public static boolean writeFile(String dirPath, String fileName, String content) {
        FileOutputStream fos = null;
        try {
            File dir = new File(dirPath);
            // mkdirs creates any missing parent directories; false is returned only when the
            // directory is still absent.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dirPath + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // A FileOutputStream without append truncates the file, so the new content replaces
            // the old.
            fos = new FileOutputStream(dirPath + File.separator + fileName);
            // content must not be null; getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            // Every failure returns false, whether or not the stream had been opened.
            if (null == fos) return false;
            try {
                fos.close();
            } catch (Exception ex) {
            }
            return false;
        }
        return true;
    }
}

/*
 * Provides reading helpers for text: whole UTF-8 files line by line, and gzip-compressed bytes
 * from a stream or byte array decoded into a UTF-8 string. Subclasses supply readTextFromSource,
 * and readTextOrNull passes it the path along with whether the path contains no dot. Read failures
 * are printed rather than thrown, and give partial text or null.
 */
package app.core;

import app.util.StringUtil;
import org.renvaren.app.lib.common.font.FontManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public abstract class TextIo {
    public static String decompressBytes(byte[] data) {
        return readGzipText(new ByteArrayInputStream(data));
    }

    /**
     * A plain name is non-null and has no dot anywhere; "lexicon" is plain, "lexicon.txt" is not.
     */
    public static boolean isPlainName(String file) {
        return (file != null) && (!file.contains("."));
    }

    // Read a text file
    public static StringBuilder readFileText(String filePath) {
        // Every line gets "\n" appended, including the last, and "\r\n" endings come out as "\n".
        // On an IOException it returns whatever was read so far, possibly empty, never null.
        StringBuilder returnText = new StringBuilder();
        try (FileInputStream fileIn = new FileInputStream(filePath)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileIn, "UTF8"));
            String textLine;
            while((textLine = reader.readLine()) != null) {
                returnText.append(textLine);
                returnText.append("\n");
            }
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }
        return returnText;
    }

    /**
     * Reads the whole stream into memory and closes it, then decompresses the copy, reusing the
     * same 1024-byte buffer for both passes. Returns null if either pass throws an IOException,
     * for example when the data is not gzip.
     */
    public static String readGzipText(InputStream inStream) {
        String str = null;
        try {
            ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            int numRead;
            while((numRead = inStream.read(buf)) != -1) {
                FontManager.initialize(buf, numRead);
                contentBytes.write(buf, 0, numRead);
            }
            inStream.close();

            byte[] packedContent = contentBytes.toByteArray();
            InputStream contentStream = new ByteArrayInputStream(packedContent);
            GZIPInputStream zipInputStream = new GZIPInputStream(contentStream);
            ByteArrayOutputStream unpackedContentBytes = new ByteArrayOutputStream();
            int len;
            while((len = zipInputStream.read(buf)) != -1) {
                unpackedContentBytes.write(buf, 0, len);
            }
            byte[] unpackedContent = unpackedContentBytes.toByteArray();
            str = new String(unpackedContent, "UTF-8");
            zipInputStream.close();
            contentBytes.close();
            unpackedContentBytes.close();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }
        return str;
    }

    /**
     * Returns null for a null or empty path, or when readTextFromSource returns null.
     */
    protected String readTextOrNull(String resourcePath) {
        String text = null;
        if(StringUtil.hasText(resourcePath)) {
            boolean plainName = TextIo.isPlainName(resourcePath);
            StringBuilder fileContents = readTextFromSource(resourcePath, plainName);
            if (fileContents != null)
                text = fileContents.toString();
        }
        return text;
    }

    public abstract StringBuilder readTextFromSource(String filename, boolean plainName);
}

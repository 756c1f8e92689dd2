/*
 * Turns HTTP response bodies into text or a Reader, inflating gzip when a response is judged
 * compressed. The compressed check looks at the request URL and the Content-Type, not at
 * Content-Encoding. Decompressed text is built fully in memory, and each public method swallows or
 * logs failures in its own way, as described on each method.
 */
package es.lorroto.hallelujah.debugLog;

import android.text.TextUtils;

import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

public class Decompressor {
    /**
     * Closes the reader, or the raw stream when the reader was never made, after a failed read.
     */
    private static void closeAfterFailure(BufferedReader bf, InputStream inputStream) {
        try {
            if (bf != null) bf.close(); else inputStream.close();
        } catch (IOException closeEx) {
            closeEx.printStackTrace();
        }
    }

    /**
     * Inflates a gzip stream with the platform default charset and joins its lines with no
     * separators, so "a\nb" becomes "ab". On OutOfMemoryError it clears the builder, asks for a GC
     * and keeps reading from where the reader stopped, so the text read before the error is
     * dropped. A second OutOfMemoryError returns null. An IOException closes the streams and is
     * rethrown.
     */
    private static String unzip(final InputStream inputStream) throws Exception{
        BufferedReader bf = null;
        try {
            GZIPInputStream gis = new GZIPInputStream(inputStream);

            bf = new BufferedReader(new InputStreamReader(gis));
            String line;
            StringBuilder sb = new StringBuilder();
            try {
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            } catch (OutOfMemoryError ee) {
                ee.printStackTrace();
                sb = new StringBuilder();
                System.gc();
                try {
                    while ((line = bf.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    ee.printStackTrace();
                    return null;
                }
            }


            bf.close();



            return sb.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            closeAfterFailure(bf, inputStream);
            throw ex;
        }
    }

    /**
     * Inflates the stream in the same way as unzip, then hands the joined text back as a
     * StringReader, so the whole body is held in memory and line breaks are lost.
     */
    private static Reader unzipReader(final InputStream inputStream) throws Exception {
        BufferedReader bf = null;
        try {
            GZIPInputStream gis = new GZIPInputStream(inputStream);

            bf = new BufferedReader(new InputStreamReader(gis));
            String line;
            StringBuilder sb = new StringBuilder();
            try {
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }

            } catch (OutOfMemoryError ee) {
                ee.printStackTrace();
                sb = new StringBuilder();
                System.gc();
                try {
                    while ((line = bf.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (OutOfMemoryError e) {
                    ee.printStackTrace();
                    return null;
                }
            }
            bf.close();
            return new StringReader(sb.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
            closeAfterFailure(bf, inputStream);
            throw ex;
        }

    }

    /**
     * A null array gives null. Otherwise the bytes are inflated; failures are printed and rethrown
     * to the caller.
     */
    public static String unzipByteArray(final byte[] bytes) throws Exception {
        if (bytes == null) return null;

        try {
            return unzip(new ByteArrayInputStream(bytes));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw  ex;
        }
    }

    /**
     * Never returns null. Compressed bodies go through unzip and plain ones through string(). Any
     * failure, or a null from unzip, leaves the result as an empty string.
     */
    public static String getResponseBodyString(final Response response) {
        String result = "";
        if (isResponseCompressed(response)) {
            try {
                result = Decompressor.unzip(response.body().byteStream());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                result = response.body().string();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                System.gc();
                try {
                    result = response.body().string();
                } catch (IOException | OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (result == null) result = "";
        return result;
    }

    /**
     * Returns null when every path fails. A plain body is returned as its live char stream, so the
     * caller must consume and close it.
     */
    public static Reader getResponseBodyReader(final Response response) {

        if (isResponseCompressed(response)) {
            try {
                return Decompressor.unzipReader(response.body().byteStream());
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        } else {
            try {
                return response.body().charStream();
            } catch (IOException ex) {
                ex.printStackTrace();

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                System.gc();
                try {
                    return response.body().charStream();
                } catch (IOException | OutOfMemoryError exx) {
                    error.printStackTrace();

                }

            }
        }
        return null;
    }

    /**
     * A response counts as compressed only if its URL contains blob.core.windows.net and its
     * Content-Type is not exactly "application/json". So "application/json; charset=utf-8" on such
     * a URL is still treated as gzip.
     */
    private static boolean isResponseCompressed(final Response response) {
        final String contentType = response.header("Content-Type");
        return response.request().urlString().contains("blob.core.windows.net")
                && (TextUtils.isEmpty(contentType) || !contentType.equals("application/json"));
    }

}

/*
 * Reports, as a JSON string, the CRC-32 of the libAntiSpam.so native library stored inside the
 * app's own installed APK, once for each ABI the device supports. A lazily created shared instance
 * must first get an Activity through init. getAntiSpamCRC then opens the APK as a zip, reads each
 * lib/<abi>/libAntiSpam.so entry fully through readStream and checksums it with calculateCRC. A
 * missing entry is recorded as "not found", and an exception records its message under the ABI in
 * progress.
 */
package com.bravalio.platform.android.antispam;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CRCUtils
{
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static CRCUtils crcUtils;

    /**
     * Set by init; getAntiSpamCRC dereferences it, so init must run before the first check.
     */
    private Activity mActivity;

    public static CRCUtils getInstance()
    {
        if (crcUtils == null)
        {
            crcUtils = new CRCUtils();
        }
        return crcUtils;
    }

    public void init(Activity activity)
    {
        mActivity = activity;
    }

    public String getAntiSpamCRC()
    {
        JSONObject crcResult = new JSONObject();
        ApplicationInfo applicationInfo = mActivity.getApplicationInfo();
        String sourceDir = applicationInfo.sourceDir;

        // Declared outside the try so the catch can name the ABI in progress; it stays empty if
        // the APK cannot be opened, giving the key lib//libAntiSpam.so.
        String curAbi = "";
        try (ZipFile apkFile = new ZipFile(sourceDir))
        {
            // SUPPORTED_ABIS is in preference order, and each ABI gets its own key, e.g.
            // lib/arm64-v8a/libAntiSpam.so.
            for (String abi : Build.SUPPORTED_ABIS)
            {
                curAbi = abi;
                String targetFile = "lib/" + abi + "/libAntiSpam.so";
                ZipEntry soEntry = apkFile.getEntry(targetFile);
                if (soEntry != null)
                {
                    InputStream inputStream = apkFile.getInputStream(soEntry);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    byte[] data = readStream(bufferedInputStream);
                    bufferedInputStream.close();
                    long crcValue = calculateCRC(data);
                    crcResult.put(targetFile, crcValue);
                }
                else
                {
                    crcResult.put(targetFile, "not found");
                }
            }
        }
        catch (Exception e)
        {
            try
            {
                // One exception ends the loop, so later ABIs get no key while entries already put
                // remain.
                crcResult.put("lib/" + curAbi + "/libAntiSpam.so", "exception: " + e.getLocalizedMessage());
            }
            catch (JSONException ignored)
            {
            }
        }
        return crcResult.toString();
    }

    private byte[] readStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[16 * 1024];
        int n;
        // Reads in 16 KiB chunks until read returns -1, copying only the n bytes actually filled.
        while ((n = inputStream.read(b, 0, b.length)) != -1)
        {
            buffer.write(b, 0, n);
        }
        return buffer.toByteArray();
    }

    /**
     * The CRC-32 comes back unsigned in a long, from 0 to 4294967295.
     */
    public long calculateCRC(byte[] soFileData)
    {
        CRC32 crc = new CRC32();
        crc.update(soFileData);
        return crc.getValue();
    }

    private void saveCRCToSharedPreferences()
    {
    }
}

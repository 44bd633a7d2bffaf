/*
 * Stores and loads small text files in the app's files directories, and uploads a file as a signed
 * multipart POST. Most helpers resolve paths through getLocalFile with
 * Environment.DIRECTORY_DOWNLOADS plus a folder and a file name, using Constant.activity, so that
 * must be set first. Player identity goes both ways: setPlayerInfo writes Constant fields, the
 * player id file and shared preferences, and initPlayerInfo reads them back into Constant.
 * Articles, the deeplink value and key/value files all go through the plain text read and write
 * helpers here.
 */
package com.bravalio.platform.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydEncrypt;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class XinydFileUtils {
    /**
     * 从文件读取内容
     */
    public static String readContentFromFile(File file) {
        // Reads line by line in UTF-8 and appends "\n" after each line. Any line ending, including
        // "\r\n", becomes "\n".
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            // After an IOException, whatever was read so far is still returned, which may be "".
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
            inputStream.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String content = builder.toString();
        // Removes the single trailing "\n" added above, so "a\nb\n" on disk and "a\nb" on disk
        // both give "a\nb".
        if (!TextUtils.isEmpty(content) && content.substring(content.length() - 1).equals("\n")) {
            return content.substring(0, content.length() - 1);
        }
        return content;
    }


    /**
     * 往文件中写入内容
     */
    public static boolean writeContentToFile(File file, String content, boolean isAppend) {
        if (file == null) {
            XinydUtils.logE("file is null");
            return false;
        } else if (file.isDirectory()) {
            XinydUtils.logE("传入的file是文件夹，而不是文件");
            return false;
        }
        // If createNewFile fails the method goes on anyway, and FileWriter then tries to create
        // the file itself.
        if (!file.exists()) {
            XinydUtils.logE("file is not exist");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        boolean written = false;

        try {
            // isAppend false replaces the existing content. FileWriter uses the platform charset,
            // which is UTF-8 on Android and matches readContentFromFile.
            fileWriter = new FileWriter(file, isAppend);
            fileWriter.write(content);
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    written = false;
                    e.printStackTrace();
                }
            }
        }
        return written;
    }


    /**
     * 以 text/plain 上传文件，并移除文件参数
     */
    public static String uploadFile(String actionUrl, File photo, Map<String, String> params, String fileKey) throws Exception {
        // Sends the file as text/plain and leaves the file-name field out of the form fields after
        // signing.
        return uploadFile(actionUrl, photo, params, fileKey, "text/plain", true);
    }

    /**
     * @param actionUrl          url
     * @param photo              文件
     * @param fileKey            文件参数key
     * @param mime               MIME类型
     */
    public static String uploadFile(String actionUrl, File photo, Map<String, String> params, String fileKey, String mime) throws Exception {
        // Keeps the file-name field as a form field as well as the file part.
        return uploadFile(actionUrl, photo, params, fileKey, mime, false);
    }

    /**
     * @param actionUrl          url
     * @param photo              文件
     * @param fileKey            文件参数key
     * @param mime               MIME类型
     * @param isRemoveFileParams 是否移除文件参数
     */
    public static String uploadFile(String actionUrl, File photo, Map<String, String> params, String fileKey, String mime, boolean isRemoveFileParams) throws Exception {
        String res = "";
        // Returns this marker string instead of throwing when an argument is missing. Note that
        // the caller's params map is changed in place below.
        if (TextUtils.isEmpty(actionUrl) || photo == null || params == null) {
            return "param is empty";
        }
        // 1. 初始化params数据
        // 1.1 加上一些必要的参数
        if (!params.containsKey("device_id")) {
            params.put("device_id", Constant.deviceID);
        }
        if (!params.containsKey("game_id")) {
            params.put("game_id", Constant.gameID + "");
        }
        params.put("sdk_version", "2.261202.1");
        params.put("package_name", Constant.packageName);
        params.put("player_id", Constant.currentPlayerID);

        // 将文件名加入签名
        params.put(fileKey, photo.getName());
        // 1.2 加上签名
        String time = XinydNetwork.getmicTime();
        String rkey = XinydEncrypt.getHttpRKey(time);

        params.put("rtime", time);
        params.put("rkey", rkey);
        // 1.3 签名
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        Object[] keys = params.keySet().toArray();

        // Keys are sorted so the signed string does not depend on map order. For example, {b=2,
        // a=1} is signed as "a=1&b=2".
        Arrays.sort(keys);

        for (Object key : keys) {
            formParams.add(new BasicNameValuePair(String.valueOf(key), params.get(key)));
        }

        String queryParam = URLEncodedUtils.format(formParams, "utf-8");
        // The pairs are URL-encoded and then decoded again, so the MD5 is taken over the raw
        // key=value text. The sign field itself is added after hashing and is not part of the
        // string it covers.
        String sign = XinydUtils.md5(URLDecoder.decode(queryParam));
        params.put("sign", sign);

        // Removing happens after signing, so the server gets a signature that covers a file-name
        // field it does not receive as text.
        if (isRemoveFileParams) {
            params.remove(fileKey);
        }

        String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        // 内容类型
        String CONTENT_TYPE = "multipart/form-data";

        try {
            StringBuffer sb = new StringBuffer();
            // Each form field becomes a part of its own: the boundary line, a Content-Disposition
            // line, a blank line, then the value.
            for (String key : params.keySet()) {
                sb.append(PREFIX + BOUNDARY + LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
                sb.append(LINE_END);
                sb.append(params.get(key) + LINE_END);
            }

            // The file part's headers come last in top_data. The file bytes are streamed straight
            // after them, and end_data closes the body with "--boundary--".
            sb.append(PREFIX + BOUNDARY + LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + photo.getName() + "\"" + LINE_END);
            sb.append("Content-Type: " + mime + LINE_END);

            sb.append(LINE_END);
            byte[] top_data = sb.toString().getBytes("UTF-8");
            byte[] end_data = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
            URL uri = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestMethod("POST"); // 请求方式

            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            // Content-Length is the header bytes, plus the file's length in bytes, plus the
            // closing bytes, and must match what is written below.
            conn.setRequestProperty("Content-Length", String.valueOf(top_data.length + photo.length() + end_data.length));
            conn.setDoOutput(true); // 允许输出
            try (OutputStream out = conn.getOutputStream(); InputStream is = new FileInputStream(photo)) {
                // 上传第一部分参数
                out.write(top_data);

                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                // 上传第二部分参数
                out.write(end_data);
            }

            // The response body is returned to the caller as-is.
            res = XinydNetwork.readInputStream(conn.getInputStream());

            XinydUtils.logD("uploadFile path: " + actionUrl + ", response:" + res);

            return res;

        } catch (Exception e) {
            // On any failure the error is logged and res is returned, which is "" unless the
            // response had already been read.
            XinydUtils.logE(e);
            return res;
        }
    }


    /**
     * 是否能查询到文章
     */
    public static boolean canFindArticleInLocal(String articleID) {
        // Looks for Article/<articleID>.txt, the same path that cacheDocumentContent writes.
        File file = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", articleID + ".txt");

        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a File for dirFileName/dirName/fileName without creating it, but creates the dirName
     * folder if it is missing.
     */
    public static File getLocalFile(Context activity, String dirFileName, String dirName, String fileName) {
        File dirFile = activity.getExternalFilesDir(dirFileName);
        File internalFilesDir = activity.getFilesDir();
        // getExternalFilesDir returns null when shared storage is not available. In that case the
        // internal files dir is used without the dirFileName level, so values saved in one place
        // are not found in the other.
        if (dirFile == null) {
            XinydUtils.logD("dirFile: " + dirFile);
            dirFile = internalFilesDir;
        }
        String dirPath = "";
        if (dirFile != null) {
            dirPath = dirFile.getAbsolutePath();
        }
        File file = null;
        if (!TextUtils.isEmpty(dirPath)) {
            // With Downloads, "player" and "player_id", the result is <external
            // files>/Download/player/player_id.
            dirPath = dirPath + "/" + dirName;
            file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                dirPath = dirPath + "/" + fileName;
                file = new File(dirPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Same as the Context overload, using Constant.activity.
     */
    public static File getLocalFile(String dirFileName, String dirName, String fileName) {
        Activity activity = Constant.activity;
        return getLocalFile(activity, dirFileName, dirName, fileName);
    }

    /**
     * When required is true, the app's internal files path is the fallback. With false, the result
     * can be null.
     */
    public static String getExternalStoragePath(boolean required) {
        String tempPath = null;
        if (required) {
            Activity activity = Constant.activity;
            tempPath = activity.getFilesDir().getAbsolutePath();
        }
        String cardPath = null;

        // The public external storage root is used only below API 29, with media mounted and
        // WRITE_EXTERNAL_STORAGE granted. Otherwise the fallback applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            cardPath = sdcardDir.getPath();
        }
        if (cardPath == null && tempPath != null) {
            cardPath = tempPath;
        }
        return cardPath;
    }

    public static String readSdcardFile(String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return "";
        } else {
            // A leading slash is added so the root and the path join correctly: "a/b.txt" becomes
            // root + "/a/b.txt".
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            String text = "";
            String filePath = sdcardPath + path;
            XinydUtils.logD("readFile:" + filePath);
            File file = new File(sdcardPath + path);
            // Gives "" when the path does not exist or is a directory.
            if (file.isFile()) {
                text = readContentFromFile(file);
            }
            return text;
        }
    }

    public static boolean writeSdcardFile(String text, String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return false;
        } else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            String filePath = sdcardPath + path;
            XinydUtils.logD("writeFile:" + filePath);
            File file = new File(filePath);
            // Creates missing parent folders before writing, and overwrites the file rather than
            // appending.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            return writeContentToFile(file, text, false);
        }
    }


    public static boolean deleteSdcardFile(String path) {
        String sdcardPath = getExternalStoragePath(true);
        if (sdcardPath == null) {
            return false;
        } else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            String filePath = sdcardPath + path;
            XinydUtils.logD("deleteFile:" + filePath);
            File file = new File(filePath);
            // Returns File.delete's result, which is false when the file is missing.
            return file.delete();
        }
    }


    /**
     * 文档内容先缓存
     */
    public static void cacheDocumentContent(String id, String content) {
        try {
            File cacheFile = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", id + ".txt");
            XinydUtils.logD("write article in local path:" + cacheFile.getAbsolutePath());
            // The old file is deleted before writing. Writing with isAppend false would also
            // replace the content.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            XinydFileUtils.writeContentToFile(cacheFile, content, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取本地之前保存的文档内容
     */
    public static String getContentFromFiles(String id) {
        try {
            // Reads the file written by cacheDocumentContent for the same id.
            File cacheFile = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", id + ".txt");
            XinydUtils.logD("write article in local path:" + cacheFile.getAbsolutePath());
            if (cacheFile.exists()) {
                return XinydFileUtils.readContentFromFile(cacheFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives null when nothing is cached, unlike getLocalValue, which gives "".
        return null;
    }


    /**
     * 获取图片在本地的uri
     */
    public static Uri getImageContentUriFromInternal(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks in the internal MediaStore images table for a row whose DATA column equals this
        // absolute path.
        Cursor cursor = Constant.activity.getContentResolver().query(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no match, an existing file is registered by inserting a new row and that row's
            // Uri is returned. A missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return Constant.activity.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * 获取deeplink参数
     */
    public static String getAppsFlyerDeeplinkValue() {

        String deeplinkString = "";
        try {
            File deeplinkFile = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            // If the file is missing, readContentFromFile catches FileNotFoundException and this
            // returns "".
            deeplinkString = XinydFileUtils.readContentFromFile(deeplinkFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deeplinkString;
    }

    /**
     * 保存或者更新参数
     */
    public static void saveOrUpdateAppsFlyerDeeplinkValue(String deeplinkString) {
        try {
            File deeplinkFile = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            // Overwrites the stored value, so only the latest deeplink string is kept.
            XinydFileUtils.writeContentToFile(deeplinkFile, deeplinkString, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前player id 到本地文件中
     */
    public static void savePlayerIDToFile(String playerID) {
        XinydUtils.logD("savePlayerIDToFile");
        // Stored at player/player_id under the Downloads files path, where getPlayerIDFromFile
        // reads it.
        saveValueToFile("player", "player_id", playerID);
    }

    /**
     * Constant fields are updated first. The id is always written to the file, even when empty,
     * but the name and display id are only saved when non-empty, so earlier saved values stay in
     * place.
     */
    public static void setPlayerInfo(String playerID, String playerName, String displayPlayerID) {
        Constant.currentPlayerID = playerID;
        Constant.playerName = playerName;
        Constant.displayPlayerID = displayPlayerID;

        savePlayerIDToFile(playerID);
        if (!TextUtils.isEmpty(playerName)) {
            XinydSharedPreferencesUtils.saveStringValue("player_name", playerName);
        }
        if (!TextUtils.isEmpty(displayPlayerID)) {
            XinydSharedPreferencesUtils.saveStringValue("display_player_id", displayPlayerID);
        }
    }

    /**
     * 获取本地保存的玩家id
     */
    public static String getPlayerIDFromFile() {
        XinydUtils.logD("getPlayerIDFromFile");
        // Gives "" when no file exists.
        return getLocalValue("player", "player_id");
    }

    /**
     * 保存value到文件
     * @param dirName 目录名
     * @param key     文件名
     * @param id      写入的内容
     */
    public static void saveValueToFile(String dirName, String key, String id) {
        try {
            // key is the file name inside dirName. The file's whole content is replaced by id.
            File file = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, dirName, key);
            if (!file.exists()) {
                file.createNewFile();
            }
            XinydFileUtils.writeContentToFile(file, id, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取本地保存的value，读取文件
     * @param dirName 目录名
     * @param id      文件名
     */
    public static String getLocalValue(String dirName, String id){
        // Starts as "" so a missing file or an error gives "" rather than null.
        String value = "";
        try {
            File file = XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, dirName, id);
            if(file.exists()){
                value = XinydFileUtils.readContentFromFile(file);
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 初始化用户信息, 这个初始化有可能在登录之前调用
     */
    public static void initPlayerInfo() {
        // Copies the stored id, display id and name into Constant, using "" for anything missing
        // so the fields are never null. This can run before login.
        String currentPlayerID = XinydFileUtils.getPlayerIDFromFile();
        if (!TextUtils.isEmpty(currentPlayerID)) {
            Constant.currentPlayerID = currentPlayerID;
        } else {
            Constant.currentPlayerID = "";
        }

        String displayPlayerID = XinydSharedPreferencesUtils.getStringValue("display_player_id");
        if (!TextUtils.isEmpty(displayPlayerID)) {
            Constant.displayPlayerID = displayPlayerID;
        } else {
            Constant.displayPlayerID = "";
        }

        String playerName = XinydSharedPreferencesUtils.getStringValue("player_name");
        if (!TextUtils.isEmpty(playerName)) {
            Constant.playerName = playerName;
        } else {
            Constant.playerName = "";
        }
    }

    public static String getExternalFilePath(Context appContext) {
        // Falls back to the internal files dir itself, with no Download subfolder.
        File file = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return appContext.getFilesDir().getAbsolutePath();
    }
}

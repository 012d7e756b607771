/*
 * Reads the ad-attribution record that the Huawei AppGallery content provider keeps for a given
 * package, and pulls the channel out of it. The provider is queried with the package name as
 * selection argument. When the row has enough columns, the track id of the first row is taken and
 * parsed as a JSON object. Any query or parse exception is logged and yields null, as does an
 * empty track id or a missing channel key.
 */
package com.gartavia.toufang;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeHuaWeiChannelTool {

    private static final String TAG = "huaweichannel";

    /**********************************************
     * 广告数据相关内容，不要改动
     * *******************************************/
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"; // 华为广告渠道信息URI
    /**
     * Column positions in the provider's result row: the track id at index 4 is the only value
     * returned, and the other three are only logged.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    private static final int INDEX_TRACKID = 4;

    /**
     * 读取渠道号
     * @param cxt
     * @return
     */
    public static String getChannelId(Context cxt, String packageName) {
        String trackId = null;
        Uri uri = Uri.parse(PROVIDER_URI);
        final ContentResolver contentResolver = cxt.getContentResolver();
        Cursor cursor = null;
        // The package name goes in as the only selection argument with a null selection string, so
        // matching is left to the provider.
        String[] arrStr = { packageName };
        try {
            cursor = contentResolver.query(uri, null, null, arrStr, null);
            if (cursor != null) {
                // The return value is not checked: on an empty cursor the later getString throws,
                // and the catch leaves trackId null.
                cursor.moveToFirst();
                Log.i(TAG, "packageName= " + packageName);
                // At least five columns are needed to read index 4; with fewer, the store on the
                // device cannot supply a track id and null is returned.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG,
                            "enter AppGallery time = "
                                    + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG,
                            "installed time = "
                                    + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.i(TAG,
                            "download time = "
                                    + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    // 广告信息
                    Log.i(TAG,
                            "track id = " + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e(TAG, "AppGallery not support");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception 1");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String channel = null;
        if (TextUtils.isEmpty(trackId)) {
            Log.e(TAG, "empty 1");
        } else {
            try {
                JSONObject bodyJSON = new JSONObject(trackId);
                Log.i(TAG, "json channel id = " + bodyJSON.optString("channel"));
                Log.i(TAG, "json callback = " + bodyJSON.opt("callback"));
                Log.i(TAG, "json taskid = " + bodyJSON.opt("taskid"));
                Log.i(TAG, "json subTaskId = " + bodyJSON.opt("subTaskId"));
                Log.i(TAG, "json RTAID = " + bodyJSON.opt("RTAID"));

                // The null fallback makes a missing channel key return null rather than an empty
                // string.
                channel = bodyJSON.optString("channel", null);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception 2");
            }
        }

        return channel;
    }
    
    
    
}

/*
 * Reads SDK settings from a bundled XML asset and fetches the age-appropriate tips. readJuHeSet
 * copies the app secret, package id and app id from juhe_config.xml into JuheBuildParameters and
 * the shared game status. startJuHeInit posts a timestamped query and parses the JSON reply by
 * hand into a JuHeAgeAppropriateMapper.
 */
package com.example.universalsdk.Juhe.Controller;

import android.content.Context;
import android.util.Xml;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JuheInitController {

    public void readJuHeSet(Context context){
        // try-with-resources closes the asset stream even when parsing fails. A missing file or
        // malformed XML is only logged, and values stored earlier stay as they were.
        try (InputStream inputStream = context.getAssets().open("juhe_config.xml")) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("JuHe_AppSecret")) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the next() call below moves past it. Any other tag name is
                            // passed over.
                            String app_password = xmlPullParser.nextText();
                            JuheBuildParameters.setJuHeAppSecret(app_password);
                        }else if (xmlPullParser.getName().equals("JuHe_Package_Id")) {
                            String package_id = xmlPullParser.nextText();
                            JuheBuildParameters.setJuHePackageId(package_id);
                            CommonStatus.getInstance().getGameStatus().package_id = package_id;
                        }else if (xmlPullParser.getName().equals("JuHe_AppId")) {
                            String app_id = xmlPullParser.nextText();
                            CommonStatus.getInstance().getGameStatus().app_id = app_id;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }catch (IOException|XmlPullParserException e){
            e.printStackTrace();
        }
    }

    /**
     * startJuHePost returns synchronously, and the mapper is filled field by field. When success
     * is false only that flag is set. If a key is missing, the JSONException is logged and the
     * partly filled mapper is still returned.
     */
    private JuHeAgeAppropriateMapper getAgeAppropriateTips() {
        JuHeAgeAppropriateMapper ageAppropriateMapper = new JuHeAgeAppropriateMapper();
        JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("age_appropriate_tips/query"), JuheBuildParameters.startBuildParameter(new HashMap<String, String>(){{
            // Current time in milliseconds since the epoch, sent as a decimal string.
            put("timestamp", String.valueOf(new Date().getTime()));
        }}));
        try {
            ageAppropriateMapper.success = jsonObject.getBoolean("success");
            if (ageAppropriateMapper.success) {
                ageAppropriateMapper.message = jsonObject.getString("message");
                JSONObject object = jsonObject.getJSONObject("data");
                ageAppropriateMapper.pos_x = object.getDouble("pos_x");
                ageAppropriateMapper.pos_y = object.getDouble("pos_y");
                ageAppropriateMapper.icon = object.getString("icon");
                ageAppropriateMapper.content_url = object.getString("content_url");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return ageAppropriateMapper;
    }

    /**
     * Returns the age-tips query result, with the network call made on the calling thread.
     */
    public JuHeAgeAppropriateMapper startJuHeInit(Context context) {
        return getAgeAppropriateTips();
    }
}

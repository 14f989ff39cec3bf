/*
 * Turns JSON strings into values: json2Object maps a string onto the given class with Gson, and
 * getRoleUpLevel reads the roleLevel field as a string. Both treat null or empty input as absent,
 * returning null and "0" respectively.
 */
package com.velberia.kssdkplugin;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {

    /**
     * gson 解析json 转成对应类实例
     * @param json json字符串
     * @param cls 对应的类
     * @param <T> 泛型
     * @return  对应的类实例
     */
    public static <T> T json2Object(String json ,Class<T> cls){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return new Gson().fromJson(json,cls);
    }

   public static String  getRoleUpLevel(String json){
        String level = "0";
       if(TextUtils.isEmpty(json)){
           return level;
       }
       try {
           JSONObject jsonObject = new JSONObject(json);
           // A JSON object without roleLevel keeps the default "0".
           if(jsonObject.has("roleLevel")){
                level = jsonObject.getString("roleLevel");
           }
       }catch (JSONException e){
           // Malformed JSON is only logged, so the caller still receives "0".
           e.printStackTrace();
       }
       return level;
   }
}

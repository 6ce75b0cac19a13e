package com.ml.cloudEye4AIPlus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's general settings, all kept in one preferences file (FILE_NAME). A value keeps the
 * type it was put with: String, Boolean, Integer, Long or Float. A map is stored as one JSON
 * string under its key, so contains() also tells whether a map was saved.
 */
public class SharedPreferencesUtil {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型选择写入方法；其他类型按 toString() 存为字符串
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object.toString());
        }
        // commit() writes before returning, so a read right after sees the new value.
        editor.commit();
    }

    /**
     * 读取数据。The default is returned when the key is missing, and also when the stored value
     * has another type than the default, so a cast by the caller to the default's type holds.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        Object value = getSp(context).getAll().get(key);
        if (value == null) {
            return defaultObject;
        }
        if (defaultObject != null && !defaultObject.getClass().isInstance(value)) {
            return defaultObject;
        }
        return value;
    }

    /**
     * 移除某个key值对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    /**
     * 保存 map：the whole map is written as one JSON object under key, replacing the one saved
     * before.
     */
    public static void putHashMapData(String key, HashMap<String, String> map) {
        put(CloudEyeAPP.getInstance(), key, new Gson().toJson(map == null ? new HashMap<String, String>() : map));
    }

    /**
     * 读取 map：a new map each time; empty when nothing (or no valid JSON) was saved under key.
     */
    public static HashMap<String, String> getMapData(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        Object json = get(CloudEyeAPP.getInstance(), key, "");
        if (json instanceof String && ((String) json).length() > 0) {
            try {
                Map<String, String> saved = new Gson().fromJson((String) json,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                if (saved != null) {
                    map.putAll(saved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}

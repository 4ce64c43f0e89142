/*
 * Stores and reads user and store details in the app's default SharedPreferences, one key per
 * value. Setters write with commit(), so the value is on disk before they return. Getters return
 * an empty string or false when a key is absent. Every method except getStoreList treats a null
 * context as a no-op or a default. The store list is held as a single JSON string built and parsed
 * with Gson, and clearAll resets only some of the keys.
 */
package com.ralsazo.dataprocess.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.ralsazo.dataprocess.module.Store;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用户偏好设置存取
 */

public class UserPrefs {
    /**
     * Overwrites any earlier phone. A null phone passed to putString removes the key, so
     * getUserPhone then returns the empty default.
     */
    public static void setUserPhone(Context context, String phone) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("user_phone", phone);
        editor.commit();
    }

    /**
     * Returns the empty string both when no phone was saved and when context is null, so callers
     * cannot tell these cases apart.
     */
    public static String getUserPhone(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("user_phone", "");
    }

    /**
     * Serializes the whole list into one JSON string under storeList, replacing the previous list.
     * A null list is written as Gson's JSON for null, which is what clearAll passes.
     */
    public static void setStoreList(Context context, ArrayList<Store> list) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("storeList", json);
        editor.commit();
    }

    /**
     * Unlike the other getters, this one needs a non-null context. The result can be null, as it
     * is after clearAll has stored the JSON for null.
     */
    public static ArrayList getStoreList(Context context) {
        ArrayList<Store> list = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pref.getString("storeList", "");
        Gson gson = new Gson();
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the ArrayList<Store> element type for Gson; a
        // plain ArrayList class would give generic maps instead of Store objects.
        list = gson.fromJson(json, new TypeToken<ArrayList<Store>>() {
        }.getType());
        return list;
    }

    /**
     * Uses the key uer_id, which getUserId also reads; both must change together or saved ids can
     * no longer be read.
     */
    public static void setUserId(Context context, String userId) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("uer_id", userId);
        editor.commit();
    }

    public static String getUserId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("uer_id", "");
    }

    public static void setName(Context context, String name) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("name", "");
    }

    public static void setStoreId(Context context, String storeId) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("storeId", storeId);
        editor.commit();
    }

    public static String getImageUrl(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("imageUrl", "");
    }

    public static void setImageUrl(Context context, String imageUrl) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("imageUrl", imageUrl);
        editor.commit();
    }

    public static String getStoreName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("storeName", "");
    }

    public static void setStoreName(Context context, String storeName) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("storeName", storeName);
        editor.commit();
    }

    public static String getInstallStoreId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("installStoreId", "");
    }

    /**
     * Stored separately from storeId; clearAll empties both.
     */
    public static void setInstallStoreId(Context context, String installStoreId) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("installStoreId", installStoreId);
        editor.commit();
    }

    ///////////////////////安装商家信息///////////////////////

    public static void setAddressDetail(Context context, String addressDetail) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putString("addressDetail", addressDetail);
        editor.commit();
    }

    /**
     * Synchronized on the UserPrefs class, like the other synchronized flag accessors, so these
     * calls run one at a time.
     */
    public static synchronized void setProOperate(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putBoolean("isprooperate", enabled);
        editor.commit();
    }

    /**
     * Returns false both when context is null and when the flag was never saved.
     */
    public static synchronized boolean isProOperate(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("isprooperate", false);
    }

    ///////////////////////工单///////////////////////

    public static synchronized void setOrderOperate(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putBoolean("isorderoperate", enabled);
        editor.commit();
    }

    public static boolean isOrderOperate(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("isorderoperate", false);
    }

    public static synchronized void setPrivacyPolicy(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = pref.edit();
        editor.putBoolean("privacyPolicy", enabled);
        editor.commit();
    }

    public static synchronized boolean isPrivacyPolicy(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("privacyPolicy", false);
    }

    /**
     * Sets the user id, store id, install store id and address detail to empty strings and the
     * store list to null. Phone, name, store name, image URL and the boolean flags keep their
     * values. Each setter commits separately, so the five writes are not atomic.
     */
    public static void clearAll(Context context) {
        setUserId(context, "");
        setStoreId(context, "");
        setInstallStoreId(context, "");
        setAddressDetail(context, "");
        setStoreList(context, null);
    }
}

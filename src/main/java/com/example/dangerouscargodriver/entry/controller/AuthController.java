/*
 * Keeps the login token and the user's truck type list in a private SharedPreferences file, so
 * both survive restarts. Accessors reread the preferences on each call, so the singleton holds no
 * state of its own. getCarList parses the stored JSON with Gson each time it is called.
 */
package com.example.dangerouscargodriver.entry.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.dangerouscargodriver.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 登录状态：token（登录后由接口给出，TokenInterceptor 收到 new_token 时更新）和用户的车辆列表，
 * 保存在 SharedPreferences "wsj_login" 里，App 重启后仍在。
 */
public class AuthController {

    private static final String SP_NAME = "wsj_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CAR_LIST = "car_list";

    private static AuthController sInstance;

    public static synchronized AuthController Instance() {
        if (sInstance == null) {
            sInstance = new AuthController();
        }
        return sInstance;
    }

    private AuthController() {
    }

    private SharedPreferences sp() {
        return BaseApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否已登录：有 token 即已登录
     */
    public boolean checkLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return sp().getString(KEY_TOKEN, null);
    }

    /**
     * apply makes the value visible to reads at once and writes it to disk later; a null token
     * removes the key, which makes checkLogin report logged out.
     */
    public void setToken(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * 用户车辆的车型列表（与货源的 car_type_id 比对）；没有保存时为 null
     */
    public ArrayList<Car> getCarList() {
        String json = sp().getString(KEY_CAR_LIST, null);
        // A missing or empty value means nothing was saved, so null is returned rather than an
        // empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<Car>>() {
        }.getType());
    }

    /**
     * 车辆列表的一项
     */
    public static class Car {
        public Integer car_type_id;
    }
}

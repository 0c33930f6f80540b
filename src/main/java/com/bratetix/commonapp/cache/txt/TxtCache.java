/*
 * Holds configurable display labels and support contact strings, stored as JSON under the key
 * TXTCACHE in a private SharedPreferences file of that name. Each setter swaps empty input for a
 * default string resource, which needs the Application held in mApp, so an instance must carry one
 * before any setter runs. Serialization covers only @Expose fields, which keeps mApp out of the
 * JSON, and getCache reattaches the Application after parsing. The usual flow is getCache, then
 * setters with server values, then saveCache.
 */
package com.bratetix.commonapp.cache.txt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.bratetix.commonapp.R;

import java.io.Serializable;

import lib.util.StringUtil;

public class TxtCache implements Serializable {
    @Expose
    public String balance_name;
    @Expose
    public String point_name;
    @Expose
    public String usernumber_name;
    @Expose
    public String money_name;
    @Expose
    public String kefu_phone_number;
    @Expose
    public String default_kaibo_title;
    @Expose
    public String company_name;
    @Expose
    public String kefu_wx_1;
    @Expose
    public String kefu_wx_2;

    /**
     * These two share-text fields have no defaulting setter, so they keep whatever is assigned or
     * loaded, which may be null.
     */
    @Expose
    public String room_share_des;
    @Expose
    public String room_share_title;

    private Application mApp;

    /**
     * Gson cannot use this constructor because it takes an argument, so parsed objects start with
     * mApp null until setmApp is called.
     */
    public TxtCache(Application app) {
        this.mApp = app;
    }

    public void setBalance_name(String balance_name) {
        if (StringUtil.isEmpty(balance_name)) {
            // The default is looked up from resources at call time, so the stored text is whatever
            // that resource resolves to when the setter runs.
            this.balance_name = mApp.getResources().getString(R.string.default_balance_name);
        } else {
            this.balance_name = balance_name;
        }
    }

    public void setPoint_name(String point_name) {
        if (StringUtil.isEmpty(point_name)) {
            this.point_name = mApp.getResources().getString(R.string.default_point_name);
        } else {
            this.point_name = point_name;
        }
    }

    public void setUserNumber_name(String usernumber_name) {
        if (StringUtil.isEmpty(usernumber_name)) {
            this.usernumber_name = mApp.getResources().getString(R.string.default_usernumber_name);
        } else {
            this.usernumber_name = usernumber_name;
        }
    }

    public void setMoney_name(String money_name) {
        if (StringUtil.isEmpty(money_name)) {
            // The fallback here reads R.string.money_name, while the other setters read
            // default_-prefixed resources.
            this.money_name = mApp.getResources().getString(R.string.money_name);
        } else {
            this.money_name = money_name;
        }
    }

    public void setKefu_phone_number(String kefu_phone_number) {
        if (StringUtil.isEmpty(kefu_phone_number)) {
            this.kefu_phone_number = mApp.getResources().getString(R.string.default_kefu_phone);
        } else {
            this.kefu_phone_number = kefu_phone_number;
        }
    }

    public void setDefault_kaibo_title(String default_kaibo_title) {
        if (StringUtil.isEmpty(default_kaibo_title)) {
            this.default_kaibo_title = mApp.getResources().getString(R.string.default_kaibo_title);
        } else {
            this.default_kaibo_title = default_kaibo_title;
        }
    }

    public void setCompany_name(String company_name) {
        if (StringUtil.isEmpty(company_name)) {
            this.company_name = mApp.getResources().getString(R.string.default_company_name);
        } else {
            this.company_name = company_name;
        }
    }

    public void setKefu_wx_1(String kefu_wx_1) {
        if (StringUtil.isEmpty(kefu_wx_1)) {
            this.kefu_wx_1 = mApp.getResources().getString(R.string.default_kefu_wx_1);
        } else {
            this.kefu_wx_1 = kefu_wx_1;
        }
    }

    public void setKefu_wx_2(String kefu_wx_2) {
        if (StringUtil.isEmpty(kefu_wx_2)) {
            this.kefu_wx_2 = mApp.getResources().getString(R.string.default_kefu_wx_2);
        } else {
            this.kefu_wx_2 = kefu_wx_2;
        }
    }


    /**
     * getCache uses this to attach the Application to a Gson-built instance; without it, a setter
     * given empty input would dereference a null mApp.
     */
    public void setmApp(Application mApp) {
        this.mApp = mApp;
    }

    public static TxtCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("TXTCACHE", Context.MODE_PRIVATE);
        String result = sp.getString("TXTCACHE", "");
        if (StringUtil.isEmpty(result)) {
            return new TxtCache(app);
        }
        try {
            // This builder must match the one in saveCache so that both sides see the same @Expose
            // fields.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            TxtCache obj = gson.fromJson(result, TxtCache.class);
            // Must run before any setter is called on the returned object, because Gson leaves
            // mApp unset.
            obj.setmApp(app);
            return obj;
        } catch (Exception e) {
            // Corrupt JSON falls back to a new instance whose fields stay null until the setters
            // run.
            return new TxtCache(app);
        }
    }

    public static void saveCache(Application app, TxtCache obj) {
        SharedPreferences sp = app.getSharedPreferences("TXTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor ed = sp.edit();
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String str = gson.toJson(obj);
            ed.putString("TXTCACHE", str);
            // commit is synchronous, but its result is ignored and exceptions are swallowed, so
            // callers get no signal when a save fails.
            ed.commit();
        } catch (Exception e) {
        }
    }


}

/*
 * Persists login and section data in one private SharedPreferences file. Reads go through a static
 * preferences instance, and writes go through one shared Editor that commits synchronously after
 * each put. Lists are stored as Gson JSON strings and read back with a TypeToken so the element
 * type survives.
 */
package me.ele.newsss.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.ele.newsss.AppContext;
import me.ele.newsss.model.SectionInfo;
import me.ele.newsss.model.SectionSubListResult;

public class SpUtils {

    static final String SET_TOKEN = "prefs_set_token";
    static final String SET_USERINFO = "prefs_userinfo";
    static final String SET_OLD_PWD = "prefs_old_pwd";
    static final String SET_SECTION_SUB = "prefs_section_sub";
    static final String SET_SECTION_LIST = "prefs_section_list";

    /**
     * Initialised when the class loads, so AppContext.getInstance() must already return a live
     * context before any method here is used.
     */
    private static SharedPreferences mSharedPrefrences = AppContext.getInstance().getSharedPreferences("mars_sp", Context.MODE_PRIVATE);

    private static SharedPreferences.Editor mEditor = mSharedPrefrences.edit();

    public static void setToken(String token) {
        mEditor.putString(SET_TOKEN, token);
        mEditor.commit();
    }

    public static String getToken() {
        // Returns null until a token has been saved, whereas getOldPassword defaults to an empty
        // string.
        return mSharedPrefrences.getString(SET_TOKEN, null);
    }

    public static void setOldPassword(String pwd){
        mEditor.putString(SET_OLD_PWD,pwd);
        mEditor.commit();
    }
    public static String getOldPassword(){
        return mSharedPrefrences.getString(SET_OLD_PWD,"");
    }

    public static void setSectionSubList(List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList){
        String json = new Gson().toJson(sectionSubList);
        mEditor.putString(SET_SECTION_SUB, json);
        mEditor.commit();
    }
    public static List<SectionSubListResult.SectionSubListReinfo.SectionSub> getSectionSubList(){
        Gson gson = new Gson();
        String sectionListStr = mSharedPrefrences.getString(SET_SECTION_SUB, null);
        // When nothing is stored, the string is null and Gson returns null rather than an empty
        // list.
        return gson.fromJson(sectionListStr,new TypeToken<List<SectionSubListResult.SectionSubListReinfo.SectionSub>>(){}.getType());
    }

    public static void saveSectionList(List<SectionInfo> sectionList){
        String json = new Gson().toJson(sectionList);
        mEditor.putString(SET_SECTION_LIST, json);
        mEditor.commit();
    }

    public static List<SectionInfo> getSectionList() {
        Gson gson = new Gson();
        String sectionListStr = mSharedPrefrences.getString(SET_SECTION_LIST, null);
        return gson.fromJson(sectionListStr,new TypeToken<List<SectionInfo>>(){}.getType());
    }

    /**
     * The string is stored exactly as given; this class does not parse it.
     */
    public static void setUserInfo(String userInfo){
        mEditor.putString(SET_USERINFO, userInfo);
        mEditor.commit();
    }

    public static String getUserInfo() {
        return mSharedPrefrences.getString(SET_USERINFO, null);
    }
}

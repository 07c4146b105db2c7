package me.ele.newsss.itf;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 供fragment调用activity实现
 */
public interface IntentListener {

    /**
     * Implemented by the host activity, so fragments can navigate without knowing its concrete
     * type.
     */
    void goToOthers(Class<?> clz);

    void goToOthers(Class<?> clz, Bundle bdle);

    /**
     * LoadFragment's relogin dialog calls this to open LoginActivity.
     */
    void goToOthersF(Class<?> clz);

    void goToOthersF(Class<?> clz, Bundle bdle);

    void goToOthersForResult(Class<?> clz, Bundle bdle, int requestCode);

    void backForResult(Class<?> clz, Bundle bdle, int resultCode);

    /**
     * Overloads differ only in which arguments the caller supplies.
     */
    void addFragment(Fragment f);

    /**
     * @param f               Fragment
     * @param addToBackStack 是否添加到back stack中
     */
    void replaceFragment(Fragment f, boolean addToBackStack);

    void replaceFragment(Fragment f);

    /**
     * @param id              container id
     * @param f               Fragment
     * @param addToBackStack 是否添加到back stack中
     */
    void replaceFragment(int id, Fragment f, boolean addToBackStack);

}

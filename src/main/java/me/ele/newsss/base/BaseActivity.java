/*
 * Base for the app's activities. On creation it recovers an argument Bundle, hands it to
 * subclasses through initIntentData, then sets a shared layout that subclasses fill in
 * addContainer. Fragment changes and screen navigation go to an IntentListener built from the
 * activity at the start of onCreate. Result Intents are reduced to a Bundle before they reach the
 * Bundle overload of onActivityResult.
 */
package me.ele.newsss.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.ele.newsss.R;
import me.ele.newsss.itf.IntentListener;
import me.ele.newsss.itf.impl.ActivityIntentFactory;

/**
 * 抽象父activity
 * 
 */
public abstract class BaseActivity extends OkActivity{

    /**
     * Key used for a Bundle nested inside the extras and for the saved-state entry;
     * onActivityResult also looks for it in result Intents.
     */
    public static final String PARAM_INTENT = "intentData"; /* 传递数据 */
    public final String TAG = getClass().getSimpleName();
    /**
     * Bundle as received, before any unwrapping.
     */
    private Bundle intentData; /* 传递过来的Bundle */
    private IntentListener intentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built first so the navigation helpers work from initIntentData and addContainer on;
        // called before onCreate, they would hit a null field.
        intentFactory = new ActivityIntentFactory(this);

        if (savedInstanceState == null) {
            intentData = getIntent().getExtras();
        } else {
            intentData = savedInstanceState.getBundle(PARAM_INTENT);
        }

        // 优先使用嵌套在PARAM_INTENT中的Bundle
        Bundle bundle;
        // Example: extras {intentData: {id: 5}} give {id: 5}, while extras {id: 5} are used as
        // they are.
        if (intentData != null && intentData.getBundle(PARAM_INTENT) != null) {
            bundle = intentData.getBundle(PARAM_INTENT);
        } else
            bundle = intentData;

        // Subclasses never receive null: missing extras, or saved state without the key, yield an
        // empty Bundle. This runs before super.onCreate and initContainer, so the data is read
        // before the layout is built.
        initIntentData(bundle != null ? bundle : new Bundle());
        super.onCreate(savedInstanceState);

        initContainer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw Bundle with any nested key still inside, so onCreate unwraps it the same
        // way after recreation.
        outState.putBundle(PARAM_INTENT, intentData);
    }

    /**
     * 初始化intent
     */
    public void initIntentData(Bundle data) {
    }

    protected void initContainer() {
        // Subclasses fill this shared layout in addContainer, which runs right after it is set.
        setContentView(R.layout.lib_core_activity);
        addContainer();
    }

    public abstract void addContainer();

    public void addFragment(Fragment newFragment) {
        intentFactory.addFragment(newFragment);
    }

    public void replaceFragment(Fragment newFragment) {
        intentFactory.replaceFragment(newFragment);
    }

    public void replaceFragment(Fragment newFragment, boolean addToBackStatck) {
        intentFactory.replaceFragment(newFragment, addToBackStatck);
    }
    
    public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStatck) {
        intentFactory.replaceFragment(contentID, newFragment, addToBackStatck);
    }

    public void goToOthers(Class<?> cls) {
        intentFactory.goToOthers(cls);
    }

    public void goToOthersF(Class<?> cls) {
        intentFactory.goToOthersF(cls);
    }

    public void goToOthers(Class<?> cls, Bundle b) {
        intentFactory.goToOthers(cls, b);
    }

    public void goToOthersF(Class<?> cls, Bundle b) {
        intentFactory.goToOthersF(cls, b);
    }

    public void goToOthersForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        intentFactory.goToOthersForResult(clazz, bundle, requestCode);
    }

    public void backForResult(Class<?> clazz, Bundle bundle, int resultCode) {
        intentFactory.backForResult(clazz, bundle, resultCode);
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Prefers a Bundle nested under PARAM_INTENT and falls back to all extras; b stays null
        // when no Intent came back.
        Bundle b = null;
        if (data != null) {
            b = data.getBundleExtra(PARAM_INTENT);
            if (b == null)
                b = data.getExtras();
        }

        super.onActivityResult(requestCode, resultCode, data);
        // b is typed Bundle, so this resolves to the Bundle overload below rather than calling
        // itself.
        onActivityResult(requestCode, resultCode, b);
    }

    protected void onActivityResult(int requestCode, int resultCode, Bundle b) {
    }
    
}

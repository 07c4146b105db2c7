/*
 * Base fragment that binds itself to a hosting BaseActivity, offers the same navigation helpers
 * through its own IntentListener, and manages an optional error page. When the layout holds an
 * error_page container, an ErrorPageFragment is added into it as a child. showErrorPage,
 * dismissErrorPage and loading then switch that container and the child's state. Result Intents
 * are unwrapped to a Bundle the way BaseActivity does it before they reach the Bundle overload of
 * onActivityResult.
 */
package me.ele.newsss.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import me.ele.newsss.R;
import me.ele.newsss.itf.IntentListener;
import me.ele.newsss.itf.impl.FragmentIntentFactory;
import me.ele.newsss.view.MyProgressDialog;

/**
 * 抽象父fragment
 * 
 */
public class BaseFragment extends OkFragment {

    public final String TAG = getClass().getSimpleName();
    protected MyProgressDialog mProgressDialog;
    protected FrameLayout mErrorPage;
    protected BaseActivity baseActivity;

    protected View rootView;
    private ErrorPageFragment errorPageFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws; the reference is dropped again in
        // onDetach.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so baseActivity is already set for the dialog and the factory.
        mProgressDialog = new MyProgressDialog(baseActivity);
        intentFactory = new FragmentIntentFactory(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorPage = (FrameLayout) view.findViewById(R.id.error_page);
        // A layout without an error_page container gets no error page, and the error-page methods
        // below then have nothing to act on.
        if(mErrorPage != null){
            initErrorFragment(view);
        }
    }

    protected void initErrorFragment(View view) {
        errorPageFragment = new ErrorPageFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.error_page, errorPageFragment);
        // Lets the commit go ahead even when state has already been saved, at the cost of the
        // change not being kept in that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseActivity = null;
    }


    private IntentListener intentFactory;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b = null;
        if (data != null) {
            b = data.getBundleExtra(BaseActivity.PARAM_INTENT);
            if (b == null)
                b = data.getExtras();
        }

        super.onActivityResult(requestCode, resultCode, data);
        // b is typed Bundle, so this calls the overload below, not itself.
        onActivityResult(requestCode, resultCode, b);
    }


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
        intentFactory.goToOthersForResult(clazz,bundle, requestCode);
    }

    public void backForResult(Class<?> clazz, Bundle bundle, int resultCode) {
        intentFactory.backForResult(clazz, bundle, resultCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Bundle b) {
    }

    public void showErrorPage(ErrorType errno) {
        showErrorPage(errno,null);
    }

    /**
     * Needs both the container found in onViewCreated and the child's views. The child's views
     * exist only after its transaction has run and its onCreateView has been called, which
     * ErrorPageFragment announces with an event.
     */
    public void showErrorPage(ErrorType errno,Bundle bundle){
        mErrorPage.setVisibility(View.VISIBLE);
        errorPageFragment.setErrorType(errno,bundle);
    }

    public void dismissErrorPage() {
        mErrorPage.setVisibility(View.GONE);
    }

    public void loading(){
        mErrorPage.setVisibility(View.VISIBLE);
        showErrorPage(ErrorType.LOADING, null);
    }

    protected void finish() {
        // Checked because baseActivity is null before attach and after detach.
        if (baseActivity != null)
            baseActivity.finish();
    }

}

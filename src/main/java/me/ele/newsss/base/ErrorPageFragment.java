/*
 * Child fragment that holds four stacked placeholder views and shows one at a time: no network,
 * loading, no data and load failure. It reports back to its parent only through EventBus. Once its
 * view exists it posts a ready event, and a tap on a retry view posts a click event. Both events
 * are tagged with the parent fragment's hash code, so each parent can pick out its own.
 */
package me.ele.newsss.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.ele.newsss.R;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.event.OnErrorPageInitCompleteEvent;

public class ErrorPageFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout fl_no_net;
    private FrameLayout fl_no_data;
    private FrameLayout fl_loading;
    private FrameLayout fl_load_fail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error_page,container,false);
        fl_no_net = (FrameLayout) rootView.findViewById(R.id.fl_no_net);
        fl_no_data = (FrameLayout) rootView.findViewById(R.id.fl_no_data);
        fl_loading = (FrameLayout) rootView.findViewById(R.id.fl_loading);
        fl_load_fail = (FrameLayout) rootView.findViewById(R.id.fl_load_fail);

        // Each container gets its placeholder inflated once here; setErrorType later only toggles
        // visibility.
        fl_no_net.addView(initErrorDefaultView(ErrorType.NO_NET));
        fl_no_data.addView(initErrorDefaultView(ErrorType.NO_DATA));
        fl_loading.addView(initErrorDefaultView(ErrorType.LOADING));
        fl_load_fail.addView(initErrorDefaultView(ErrorType.LOAD_FAIL));
        // The no-network and load-failure placeholders each hold a view with id ll_retry, so one
        // click handler covers both.
        fl_no_net.findViewById(R.id.ll_retry).setOnClickListener(this);
        fl_load_fail.findViewById(R.id.ll_retry).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //通知父分片加载完成，需要初始化
        OnErrorPageInitCompleteEvent mEvent = new OnErrorPageInitCompleteEvent();
        // The parent is the fragment whose child manager added this one in
        // BaseFragment.initErrorFragment.
        mEvent.targetFragment = getParentFragment().hashCode();
        EventBus.getDefault().post(mEvent);
    }

    @Override
    protected void initErrorFragment(View view) {
        //nothing to do
    }

    public void setErrorType(ErrorType errno,Bundle bundle) {
        // Without a bundle, msg stays empty; a bundle without errorCode gives null, which the
        // concatenation below prints as null.
        String msg  = "";
        if(bundle!=null){
            msg = bundle.getString("errorCode");
        }
        // Each case shows exactly one container and hides the other three; only LOAD_FAIL also
        // writes a message.
        switch (errno){
            case LOADING:
                fl_no_net.setVisibility(View.GONE);
                fl_no_data.setVisibility(View.GONE);
                fl_loading.setVisibility(View.VISIBLE);
                fl_load_fail.setVisibility(View.GONE);
                break;
            case NO_NET:
                fl_no_net.setVisibility(View.VISIBLE);
                fl_no_data.setVisibility(View.GONE);
                fl_loading.setVisibility(View.GONE);
                fl_load_fail.setVisibility(View.GONE);
                break;
            case NO_DATA:
                fl_no_net.setVisibility(View.GONE);
                fl_no_data.setVisibility(View.VISIBLE);
                fl_loading.setVisibility(View.GONE);
                fl_load_fail.setVisibility(View.GONE);
                break;
            case LOAD_FAIL:
                fl_no_net.setVisibility(View.GONE);
                fl_no_data.setVisibility(View.GONE);
                fl_loading.setVisibility(View.GONE);
                fl_load_fail.setVisibility(View.VISIBLE);
                TextView btn_load_fail = (TextView) fl_load_fail.findViewById(R.id.btn_load_fail);
                btn_load_fail.setText("错误码:" + msg + ",点我重试");
                break;
            default:
                break;
        }
    }

    /**
     * Uses baseActivity, which onAttach has set by the time onCreateView calls this.
     */
    protected View initErrorDefaultView(ErrorType errno) {
        View convertView = null;
        switch (errno){
            case LOADING:
                convertView = View.inflate(baseActivity, R.layout.error_loading,null);
                break;
            case NO_NET:
                convertView = View.inflate(baseActivity, R.layout.error_no_net,null);
                break;
            case NO_DATA:
                convertView = View.inflate(baseActivity,R.layout.error_no_data, null);
                break;
            case LOAD_FAIL:
                convertView = View.inflate(baseActivity, R.layout.error_load_fail,null);
                break;
            default:
                 // Reached only by an ErrorType constant that has no case here; all four current
                 // constants have a layout.
                 throw new RuntimeException("not exist"+errno.name());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_retry:
                ClickErrorViewEvent mEvent = new ClickErrorViewEvent();
                // Tagged the same way as the ready event, so the parent can tell its own retry
                // taps from those of other fragments.
                mEvent.targetFragment = getParentFragment().hashCode();
                EventBus.getDefault().post(mEvent);
                break;
            default:
                break;
        }
    }
}

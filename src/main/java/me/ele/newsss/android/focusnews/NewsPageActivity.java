/*
 * Shows one article. The activity keeps its intent Bundle and passes it as arguments to a
 * NewsPageFragment, which replaces R.id.container without a back stack entry. The fragment reads
 * the serialized PageItem stored under "data", puts its title in the header, wires the left icon
 * to finish() and loads page_url in a WebView. initIntentData has to run before addContainer, or
 * the fragment gets no arguments and getArguments() in onViewCreated returns null.
 */
package me.ele.newsss.android.focusnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import me.ele.newsss.R;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseFragment;
import me.ele.newsss.model.PageItem;

/**
 * 文章详情: the PageItem under "data" is shown by its page_url.
 */
public class NewsPageActivity extends BaseActivity {

    private Bundle mBundle;

    @Override
    public void initIntentData(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void addContainer() {
        NewsPageFragment fragment = new NewsPageFragment();
        fragment.setArguments(mBundle);
        replaceFragment(R.id.container, fragment, false);
    }

    public static class NewsPageFragment extends BaseFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_news_page, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The starter must put the PageItem under exactly this key; a missing one leaves
            // pageItem null and the next line throws.
            PageItem pageItem = (PageItem) getArguments().getSerializable("data");
            ((TextView) view.findViewById(R.id.tv_title)).setText(pageItem.title);
            view.findViewById(R.id.left_icon).setOnClickListener(v -> finish());
            WebView webView = (WebView) view.findViewById(R.id.webview);
            // 链接在本页内打开
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(pageItem.page_url);
        }
    }
}

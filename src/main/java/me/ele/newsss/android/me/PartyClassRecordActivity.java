/*
 * Shows a paged list of party class records and opens a tapped record in NewsPageActivity. The
 * activity only mounts the nested list fragment. The fragment starts a PartyClassLoader for each
 * page. For every page after the first, the request carries the read_time of the last item already
 * shown. loadFinished then turns the response into list items and decides from the page size
 * whether more pages remain.
 */
package me.ele.newsss.android.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ele.newsss.GlobalParams;
import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.adapter.NewListAdapter;
import me.ele.newsss.android.focusnews.NewsPageActivity;
import me.ele.newsss.base.BaseActivity;
import me.ele.newsss.base.BaseListAdapter;
import me.ele.newsss.base.BaseListFragment;
import me.ele.newsss.event.ClickErrorViewEvent;
import me.ele.newsss.loader.PartyClassLoader;
import me.ele.newsss.model.PageItem;
import me.ele.newsss.model.PartyClassListResult;
import me.ele.newsss.net.UrlUtil;
import me.ele.newsss.util.SpUtils;
import me.ele.newsss.view.item.TypeImgItem;
import me.ele.newsss.view.item.TypeTitleItem;

import retrofit.Response;

/**
 * Host activity whose only job here is to place a PartyClassRecordFragment into R.id.container.
 */
public class PartyClassRecordActivity extends BaseActivity {

    @Override
    public void addContainer() {
        replaceFragment(R.id.container, new PartyClassRecordFragment(), false);
    }

    /**
     * List fragment of PageItem rows; paging, loading and error-page handling come from
     * BaseListFragment, and these overrides plug in the request, row views and click target.
     */
    public static class PartyClassRecordFragment extends BaseListFragment<PageItem> {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_party_class_item, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ((TextView) view.findViewById(R.id.tv_title)).setText(
                    getString(R.string.title_party_course_record));
            // The title bar's back icon closes the screen.
            view.findViewById(R.id.left_icon).setOnClickListener(v -> {
                finish();
            });
        }

        @Override
        protected BaseListAdapter<PageItem> getAdapter() {
            // The adapter asks for a row view per type key; the key is cast to int and handed to
            // initItem.
            return new NewListAdapter(baseActivity) {
                @NonNull
                @Override
                public AdapterItem<PageItem> getItemView(Object type) {
                    return initItem((int) type);
                }
            };
        }

        private AdapterItem<PageItem> initItem(int type) {
            AdapterItem<PageItem> item;
            // GlobalParams.TYPE_IMG gets an image row; any other type value falls back to a title
            // row.
            switch (type) {
                case GlobalParams.TYPE_IMG:
                    item = new TypeImgItem();
                    break;
                default:
                    item = new TypeTitleItem();
                    break;
            }
            return item;
        }

        @Override
        protected void getDatas() {
            // Starts a load with action 1 and no arguments, with this fragment as the callback, so
            // onCreateLoader builds the request.
            startLoad(1, null, this);
        }

        @Override
        public Loader onCreateLoader(int action, Bundle bundle) {
            // Following pages continue from the read time of the last loaded item
            String from_time = "";
            // from_time stays empty when nothing is loaded yet or the page index is 0. A refresh
            // therefore starts from the beginning, while later pages start after the last shown
            // item.
            if (getItems() != null && !getItems().isEmpty()) {
                if (getPageIndex() != 0) {
                    from_time = getItems().get(getItems().size() - 1).read_time;
                }
            }
            // The request carries the token from SpUtils, the from_time cursor and
            // GlobalParams.PAGE_SIZE as the page size.
            return new PartyClassLoader(getActivity(),
                    UrlUtil.getPartyClassList(SpUtils.getToken(), from_time, GlobalParams.PAGE_SIZE));
        }

        @Override
        protected void loadFinished(int action, Response result) {
            dismissErrorPage();
            List<PageItem> partyClassList = new ArrayList<>();
            PartyClassListResult partyClassListResult = (PartyClassListResult) result.body();
            // A null body or an unsuccessful result leaves the list empty, yet setDatas still runs
            // so the loading state ends.
            if (partyClassListResult != null && partyClassListResult.isSuccess()) {
                // A full page means more items may follow
                if (partyClassListResult.getReinfo().getPartyClassList().size() == GlobalParams.PAGE_SIZE) {
                    setTotalPages(GlobalParams.TOTAL_PAGE);
                } else {
                    // A page with fewer than PAGE_SIZE items sets zero total pages, which marks
                    // the list as having no further pages.
                    setTotalPages(0);
                }
                partyClassList.addAll(partyClassListResult.getReinfo()
                        .getPartyClassList());
            }
            setDatas(partyClassList);
        }

        @Override
        protected void onErrorPageInitComplete() {
            // Once the error page is ready, show the loading state and fetch the first data.
            loading();
            getDatas();
        }

        @Override
        protected void onClickErrorViewEvent(ClickErrorViewEvent event) {
            // Tapping the error view reloads the list from the start through onRefresh.
            onRefresh();
        }

        @Override
        protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition,
                long id) {
            super.onRealItemClick(parent, view, realPosition, id);
            // realPosition indexes straight into getItems. The chosen item goes to
            // NewsPageActivity as a Serializable under the key "data".
            PageItem pageItem = getItems().get(realPosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", pageItem);
            goToOthers(NewsPageActivity.class, bundle);
        }
    }
}

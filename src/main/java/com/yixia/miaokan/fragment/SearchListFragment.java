/*
 * Shows either the saved search history or a ranked result list for a keyword in one ListView.
 * getInstance stores the keyword and a SearchAction callback. initData picks the mode: a non-empty
 * keyword asks SearchPresenter for a rank list, and an empty one loads the history. The presenter
 * answers through loadSearchListSuccess or loadSearchListFailed. A clear-all footer is visible
 * only in history mode when records exist, and tapping a row saves it and passes its text to the
 * callback.
 */
package com.yixia.miaokan.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.SearchListAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.contract.SearchContract;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.model.SearchResult;
import com.yixia.miaokan.presenter.SearchPresenter;
import com.yixia.miaokan.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchListFragment extends BaseFragment implements SearchContract.View, SearchListAdapter.DeleteFooter {

    @ViewInject(R.id.search_list)
    ListView searchlistview;

    private SearchPresenter searchPresenter;
    private SearchListAdapter searchListAdapter;
    private String keyword;
    private SearchContract.SearchAction searchAction;
    private RelativeLayout footerView;
    private RelativeLayout footerParent;

    /**
     * A null or empty keyword opens the fragment in history mode.
     */
    public static SearchListFragment getInstance(String keyword, SearchContract.SearchAction searchAction) {
        SearchListFragment fragment = new SearchListFragment();
        fragment.keyword = keyword;
        fragment.searchAction = searchAction;
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_search_list;
    }

    @Override
    protected void findView() {
        x.view().inject(this, rootView);

        footerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.search_list_footer, null);

        // The footer is wrapped so that showFooter and hideFooter toggle only the inner view while
        // the wrapper stays registered with the list.
        footerParent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerParent.addView(footerView, rlp);

        // Not selectable, so taps on it never reach the item click listener; it is added before
        // setAdapter, which older ListView versions require.
        searchlistview.addFooterView(footerParent, null, false);

        searchListAdapter = new SearchListAdapter(getContext(),this);
        searchlistview.setAdapter(searchListAdapter);
    }

    @Override
    protected void initView() {

        // Deletes every stored record, empties the list and hides the footer.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUtils.deleteAllSearchRecord();
                searchListAdapter.refresh(new ArrayList<SearchBean>());
                hideFooter();
            }
        });

        searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header views, so position i is the same as the adapter index.
                SearchBean clickBean = (SearchBean) searchListAdapter.getItem(i);
                keyword = clickBean.text;
                SearchUtils.saveSearhRecord(clickBean);
                searchAction.getSearchResult(keyword);
            }
        });
    }

    /**
     * Each call builds a new presenter in initData and picks the mode from the new keyword.
     */
    public void search(String keyWord){
        this.keyword = keyWord;
        initData();
    }

    @Override
    protected void initData() {
        searchPresenter = new SearchPresenter(this);
        if(!StringUtils.isEmpty(keyword)){
            searchPresenter.searchRanklist(keyword);
        }else{
            searchPresenter.loadSearchRecord();
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onConcernSucess(String suid) {

    }

    @Override
    public void onConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {

    }

    @Override
    public void onCancleConcernFail(String suid) {

    }



    @Override
    public void onException(BaseModel baseModel) {

    }

    @Override
    public void onLoadMoreFinish(SearchResult searchResult) {

    }

    @Override
    public void onRefreshFinish(SearchResult searchResult) {

    }

    @Override
    public void loadSearchListFailed(BaseModel baseModel) {
        hideFooter();
        searchListAdapter.refresh(new ArrayList<SearchBean>());
    }

    @Override
    public void loadSearchListSuccess(List<SearchBean> searchBeanList) {
        // History mode shows the footer only when there is at least one record; both branches cast
        // the list to ArrayList, so the presenter has to supply one.
        if(StringUtils.isEmpty(keyword)){
            if(searchBeanList != null && searchBeanList.size() >0){
                showFooter();
            }else{
                hideFooter();
            }
            searchListAdapter.refresh((ArrayList<SearchBean>) searchBeanList);
        }else{
            hideFooter();
            searchListAdapter.refresh((ArrayList<SearchBean>) searchBeanList,keyword, 1);
        }

    }

    private void showFooter(){
        footerView.setVisibility(View.VISIBLE);
    }

    private void hideFooter(){
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void deleteFooter() {
        hideFooter();
    }
}

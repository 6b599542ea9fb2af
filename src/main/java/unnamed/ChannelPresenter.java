package unnamed;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Recommend;

import java.util.HashMap;

/**
 * Loads a list of videos page by page from the request URL it is given (the hot videos,
 * /1/video/ascent.json; the favourites, CollectionPresenter) for a ChannelContract.Callback. Its
 * requests are tagged with it.
 */
public class ChannelPresenter {
    private final ChannelContract.Callback callback;
    private String requestUrl;

    public ChannelPresenter(ChannelContract.Callback callback) {
        this.callback = callback;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /** Page page of count videos (of the channel key, when not null); refresh: the first page. */
    public void loadChannels(int page, int count, String key, final boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        if (key != null) {
            params.put("category", key);
        }
        BaseRequest.get(params, Recommend.class, requestUrl, new Callback<Recommend>() {
            @Override
            public void onSuccess(Recommend recommend) {
                if (refresh) {
                    callback.onChannelsLoaded(recommend.result.list);
                } else {
                    callback.onMoreChannelsLoaded(recommend.result.list);
                }
            }

            @Override
            public void onFail(BaseModel model) {
                if (refresh) {
                    callback.onChannelsLoaded(null);
                } else {
                    callback.onMoreChannelsLoaded(null);
                }
                if (model.status == 0) {
                    callback.onFailure(model.msg);
                } else {
                    callback.onError(model.msg);
                }
            }
        }, this);
    }
}

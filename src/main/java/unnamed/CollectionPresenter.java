/*
 * Ties the favourites screen to the server. Its pages come through the inherited ChannelPresenter
 * paging, and deleting is a separate POST whose result or failure goes back to the same view. That
 * view is both the paging callback and the delete listener.
 */
package unnamed;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.DeleteCollection;

import java.util.HashMap;

/**
 * The signed-in user's favourites (CollectionActivity): their pages, and deleting some of them.
 */
public class CollectionPresenter extends ChannelPresenter {
    private final ChannelAdapter.ChannelAdapterListener view;

    public CollectionPresenter(ChannelAdapter.ChannelAdapterListener view) {
        super(view);
        this.view = view;
        // Set here, so every loadChannels of this presenter, loadCollections included, reads the
        // favourites feed.
        setRequestUrl("/1/collection/feed.json");
    }

    public void loadCollections(int page, int count, boolean refresh) {
        loadChannels(page, count, null, refresh);
    }

    /** scids: the videos to take out of the favourites, each followed by a comma. */
    public void deleteCollections(String scids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scid", scids);
        BaseRequest.post(params, DeleteCollection.class, "/1/collection/delete.json", new Callback<DeleteCollection>() {
            @Override
            public void onSuccess(DeleteCollection deleted) {
                view.onDeleteResult(deleted);
            }

            @Override
            public void onFail(BaseModel model) {
                // Unlike paging failures, both status 0 and server refusals reach the view the
                // same way, as an ApiErrorEvent holding the status and message.
                ApiErrorEvent event = new ApiErrorEvent();
                event.status = model.status;
                event.msg = model.msg;
                view.onError(event);
            }
        }, this);
    }
}

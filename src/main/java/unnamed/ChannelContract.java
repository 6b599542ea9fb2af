package unnamed;

import com.yixia.miaokan.model.Recommend;

import java.util.List;

/**
 * A list of videos loaded page by page (ChannelPresenter) and the one that shows it.
 */
public interface ChannelContract {
    interface Callback {
        /** The first page, or null when it failed. */
        void onChannelsLoaded(List<Recommend.Result.Channels> channels);

        /** A further page, or null when it failed. */
        void onMoreChannelsLoaded(List<Recommend.Result.Channels> channels);

        default void onNotice(String message) {
        }

        default void onWarning(String errorMessage) {
        }

        /** The server refused the request. */
        default void onError(String errorMessage) {
        }

        /** The request did not get through (network, or an answer that could not be read). */
        default void onFailure(String message) {
        }
    }
}

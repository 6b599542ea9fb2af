/*
 * Keeps one VideoView in a black box over the lists. The playing card, its view and the area to
 * cover are shared state: squarePlay sets them, syncLocation moves the box onto that area, and
 * stopPlay clears them. Each start first stops the play before it, so at most one card plays and
 * each play gets one end report. Statistics follow the player's callbacks (start, prepared,
 * buffering, pause and end). The box is hidden whenever nothing plays.
 */
package com.kg.v1.index.base;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.daldevik.module.primaryplayer.PlayerFlags;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.utils.NetworkUtils;
import com.kg.v1.webview.BackPressedHandler;

/**
 * The float player of the home tab: one player that lies over the category lists and plays the
 * card the user tapped right over its cover (what the card's onPlayStateChanged names), keeping
 * to it while the list scrolls (syncLocation). It stops when the card slides under the tab strip
 * (viewPagerTabStripHeight) or off the list, and a tap on it opens the video's details.
 */
public class OuterSquarePlayFragment extends Fragment implements SquarePlayCooperation, BackPressedHandler {

    /** The main screen's tab the player belongs to. */
    public int currentTab;
    /** The height of the tab strip at the top of the lists, which the player must not cover. */
    public int viewPagerTabStripHeight;

    private FrameLayout root;
    private FrameLayout playerBox;
    private VideoView videoView;
    /**
     * Non-null exactly while a play is on (a paused play included); the other methods check it to
     * tell whether the player is busy.
     */
    private CardDataItem playing;
    private CardItemView playingView;
    /** Where the playing card shows its video, as it told when the play began. */
    private View playingArea;
    private SquareCommandListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getContext());
        playerBox = new FrameLayout(getContext());
        playerBox.setBackgroundColor(Color.BLACK);
        // Hidden until a play starts. Its size starts at 0 by 0, and syncLocation gives it the
        // size of the cover.
        playerBox.setVisibility(View.GONE);
        videoView = new VideoView(getContext());
        playerBox.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.addView(playerBox, new FrameLayout.LayoutParams(0, 0));
        playerBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A video that finishes ends the play as a stop does: the box is hidden and the
                // end is reported.
                stopPlay();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Prepare and resume are reported together. start was already called before
                // preparation ended, so playback begins as soon as the video is prepared.
                StatisticsManager.getInstance().onPlayPrepare();
                StatisticsManager.getInstance().onPlayResume();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the start and end of buffering are reported, with true for the start.
                // Returning false leaves every info code to VideoView's default handling.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    StatisticsManager.getInstance().onBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener; stopPlay has already ended the
                // play.
                stopPlay();
                return true;
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the play, with its end report, rather than pausing it.
        stopPlay();
    }

    @Override
    public void play(CardDataItem cardDataItem, CardEvent cardEvent, String playlistId, SquareCommandListener squareCommandListener) {
        // The player is laid over the card view carried by the event.
        squarePlay(cardDataItem, cardEvent.getCardView(), playlistId, squareCommandListener);
    }

    @Override
    public void squarePlay(CardDataItem cardDataItem, CardItemView cardItemView, String playlistId, SquareCommandListener squareCommandListener) {
        // Any previous play ends first, so its card is reset and its end reported before the state
        // is replaced; this happens even when the new card then turns out not to be playable.
        stopPlay();
        VideoModel video = cardDataItem == null ? null : DefaultCardEventListener.toVideoModel(getActivity(), false, cardDataItem.getFeedItem());
        // Nothing plays when the card has no video url, when there is no card view, or when this
        // is called before onCreateView has built the root.
        if (video == null || TextUtils.isEmpty(video.getVideoUrl()) || cardItemView == null || root == null) {
            return;
        }
        playing = cardDataItem;
        listener = squareCommandListener;
        // This has to run before syncLocation, which lays the box over playingArea.
        setPlayingView(cardItemView);
        // The card records that it plays its own feed item; stopPlay sets this back to null.
        cardDataItem.setPlayItem(cardDataItem.getFeedItem());
        PlayStatusManager.getInstance().setPlayViewStatus(PlayStatusManager.PLAY_STATUS_LIST);
        PlayerFlags.started = true;
        playerBox.setVisibility(View.VISIBLE);
        // The box is laid over the card before the video is loaded.
        syncLocation();
        videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        videoView.start();
        StatisticsManager.getInstance().onPlayStart();
        NetworkUtils.setPlaying(getActivity(), true);
        if (listener != null) {
            listener.simpleCmdFromOuterSquare(3);
        }
    }

    @Override
    public void updateSyncView(CardDataItem cardDataItem, CardItemView cardItemView) {
        // This compares references. When a list row is reused, the playing card can turn up under
        // a new view; that view takes over and the box follows it. Any other card is ignored.
        if (cardDataItem != null && cardDataItem == playing) {
            setPlayingView(cardItemView);
            syncLocation();
        }
    }

    /** The card's view now showing the playing card; it is told that it plays. */
    private void setPlayingView(CardItemView cardItemView) {
        playingView = cardItemView;
        // Cards that play in place return the area to cover from onPlayStateChanged(1). When they
        // return null, or the card is of another kind, the whole card view is covered.
        playingArea = playingView instanceof AbsPlayerCardItemView ? ((AbsPlayerCardItemView) playingView).onPlayStateChanged(1) : null;
        if (playingArea == null) {
            playingArea = playingView.getView();
        }
    }

    @Override
    public String getCurrentPlayVideoId() {
        return playing == null ? null : playing.getFeedItem().getVideo().getVideoId();
    }

    @Override
    public void stopPlay() {
        // This guard lets completion, error, pause and scrolling all call stop for one play, while
        // only the first call does the work and reports.
        if (playing == null) {
            return;
        }
        // The cast selects the FeedItem overload of setPlayItem for the null.
        playing.setPlayItem((FeedItem) null);
        if (playingView instanceof AbsPlayerCardItemView) {
            ((AbsPlayerCardItemView) playingView).onPlayStateChanged(2);
        }
        // Position and duration are read before stopPlayback, which releases the media player;
        // after that they are no longer available.
        StatisticsManager.getInstance().onPlayEnd(DefaultCardEventListener.toVideoModel(getActivity(), false,
                playing.getFeedItem()), videoView.getCurrentPosition(), videoView.getDuration());
        playing = null;
        playingView = null;
        playingArea = null;
        videoView.stopPlayback();
        playerBox.setVisibility(View.GONE);
        // Sets the play status back to full view, undoing the list status that squarePlay set.
        PlayStatusManager.getInstance().setPlayViewStatus(PlayStatusManager.PLAY_STATUS_FULL_VIEW);
        NetworkUtils.setPlaying(getActivity(), false);
        if (listener != null) {
            listener.simpleCmdFromOuterSquare(3);
        }
    }

    /** 0: the list leaves this video (stop); 1: something opens over the list (pause). */
    @Override
    public void simpleCmd(int cmd) {
        // Other command values are ignored. A pause leaves playing set, so isInPlayStatus stays
        // true and a later stop still ends the play and reports it.
        if (cmd == 0) {
            stopPlay();
        } else if (cmd == 1 && playing != null) {
            // Nothing in this class resumes a paused video.
            videoView.pause();
            StatisticsManager.getInstance().onPlayPause();
        }
    }

    @Override
    public boolean isInPlayStatus() {
        return playing != null;
    }

    public boolean isVideoPlaying() {
        return playing != null;
    }

    @Override
    public boolean onBackPressed() {
        // The player never consumes the back key.
        return false;
    }

    /**
     * Lays the player over the playing card's cover; stops when the card left that place. The
     * player moves only when the cover's place or size changed, as moving it lays out the list
     * again, which calls this again.
     */
    @Override
    public void syncLocation() {
        if (playing == null) {
            return;
        }
        View target = playingArea;
        // The play ends when the view has been reused for another card or the area to cover is not
        // shown.
        if (playingView.getCardDataItem() != playing || !target.isShown()) {
            stopPlay();
            return;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // The top is measured from the root. Example: the area at window y 300 and the root at 100
        // give a top of 200. With a 120-high tab strip and a 1500-high root, the box goes to 200.
        // A top of 90 (under the strip) or 1600 (below the list) stops the play.
        int top = at[1] - origin[1];
        if (top < viewPagerTabStripHeight || top >= root.getHeight()) {
            stopPlay();
            return;
        }
        // The box's params hold its place: its margins from the root's top-left corner and the
        // cover's size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerBox.getLayoutParams();
        if (params.width != target.getWidth() || params.height != target.getHeight()
                || params.leftMargin != at[0] - origin[0] || params.topMargin != top) {
            params.width = target.getWidth();
            params.height = target.getHeight();
            params.leftMargin = at[0] - origin[0];
            params.topMargin = top;
            playerBox.setLayoutParams(params);
        }
    }

    private void openDetails() {
        if (playing != null) {
            // The item is taken before stopPlay clears playing. The details open for it only after
            // the small player has stopped and reported its end.
            FeedItem item = playing.getFeedItem();
            stopPlay();
            DefaultCardEventListener.playVideo(getActivity(), false, item);
        }
    }
}

/*
 * Robolectric test, with native graphics so bitmaps hold real pixels, that goes from playing a
 * video through the player's share dialog to saving the share picture. It then reads the saved
 * JPEG back with ImageIO and decodes its QR code with ZXing. find() locates a dialog entry by its
 * label, and qrCodeIn() turns the image's pixels into a ZXing bitmap and returns the decoded text.
 */
package com.kg.v1.share;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.webview.SimpleFragmentActivity;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import testutil.KgProcess;
import testutil.Loop;
import testutil.Screens;

import static org.junit.Assert.assertEquals;

/**
 * A video opened as its card opens it and shared from the player's share button as a picture, and the picture saved: the
 * saved JPEG holds the QR code of the video's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAsPictureTest {

    @Test
    public void videoSharedAsPictureIsSavedWithItsLinksQrCode() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        FragmentActivity host = Screens.host();
        VideoInfo video = new VideoInfo();
        video.setVideoId("v1");
        FeedItem item = new FeedItem();
        item.setVideo(video);
        // playVideo with a feed item wrapping video v1 starts the player from the host activity,
        // and Screens.next takes that started activity.
        DefaultCardEventListener.playVideo(host, false, item);
        PlayerActivityV2 player = Screens.next(host, PlayerActivityV2.class);
        Screens.tap(player, R.id.movie_share_img);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) find(dialog.getWindow().getDecorView(), player.getString(R.string.kg_share_bitmap)).getParent()).performClick();
        SimpleFragmentActivity page = Screens.next(player, SimpleFragmentActivity.class);
        // The loop runs for 200 ms on the picture page before save is tapped.
        Loop.runFor(200);
        Screens.tap(page, R.id.share_savegallery);

        assertEquals("已保存到手机相册", ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected in qrPicture under the external cache directory, so a file
        // left over there would change the count.
        File[] saved = new File(page.getExternalCacheDir(), "qrPicture").listFiles();
        assertEquals(1, saved.length);
        assertEquals("http://127.0.0.1:18321/video/v1", qrCodeIn(saved[0]));
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the label's CharSequence as shown, so a styled label still
        // matches its plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String qrCodeIn(File jpeg) throws Exception {
        BufferedImage image = ImageIO.read(jpeg);
        int w = image.getWidth();
        int h = image.getHeight();
        // getRGB fills one ARGB int per pixel in row-major order with stride w, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Decoding is limited to QR codes and TRY_HARDER lets the reader search more thoroughly in
        // a compressed JPEG; if no code is found, decode throws and the test fails.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, true);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }
}

/*
 * Shows a swipeable series of update images, one page per URL passed in the launching Intent, with
 * a row of dots marking the current page and a button that opens MainActivity and closes this
 * screen. onCreate reads the URLs first, because pageCount and imageUrls drive both the page views
 * and the dots built afterwards. Pages are inflated once up front and handed to the pager adapter,
 * whose page-change listener moves the filled dot. Static helpers compare the app-usable and real
 * display sizes to find a navigation bar, whose height is taken off each page image when the bar
 * sits at the bottom.
 */
package com.kg.v1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.index.view.FixedViewPager;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.util.ImageCache;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class AppUpdateIntroActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Number of pages, set from the size of the intent list; it decides how many page views and
     * dots are built and bounds the loop in selectIndicator.
     */
    private int                 pageCount              = 0;
    private int                 currentIndex           = 0;

    private List<String>        imageUrls              = new ArrayList<String>();

    private FixedViewPager      viewPager;
    /**
     * Page views built once in initPages; the adapter adds and removes these same instances rather
     * than inflating new ones.
     */
    private List<View>          pageViews              = new ArrayList<View>();

    private LinearLayout        indicatorLayout;
    /**
     * One dot per page, filled only when pageCount is above one, so it stays empty for a single
     * page.
     */
    private List<ImageView>     indicatorViews         = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_update_intro);
        readIntentData();
        initViews();
    }

    private void readIntentData()
    {
        Intent intent = getIntent();
        // Copied element by element into imageUrls; pageCount becomes its size, so an empty list
        // yields no pages and no dots.
        List<String> versionUpdateIntroData = intent.getStringArrayListExtra("versionUpdateIntroData");

        pageCount = versionUpdateIntroData.size();

        for (int i = 0; i < pageCount; i++)
        {
            imageUrls.add(versionUpdateIntroData.get(i));
        }
    }

    private void initViews()
    {
        initPages();
        initIndicators();

        Button btn = (Button) findViewById(R.id.app_update_intro_start_btn);
        btn.setOnClickListener(this);
    }

    private void initPages()
    {
        viewPager = (FixedViewPager) findViewById(R.id.app_update_intro_vp);
        for (int i = 0; i < pageCount; i++)
        {
            RelativeLayout pageUi = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.app_update_intro_page_ui, null);

            ImageView pageIv = (ImageView) pageUi.findViewById(R.id.iv_app_intro_page);
            adjustPageHeight(pageIv);

            // Use the cached bitmap when present, otherwise load it asynchronously
            Bitmap bitmap = ImageCache.getInstance().getBitmap(imageUrls.get(i));
            if (null == bitmap)
            {
                ImageLoader.getInstance().displayImage(imageUrls.get(i), pageIv);
            }
            else
            {
                pageIv.setImageBitmap(bitmap);
            }

            pageViews.add(pageUi);
        }
        viewPager.setAdapter(new PageAdapter());
        // Keeps one page on each side of the current one attached, so with three pages all stay
        // attached while the middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void initIndicators()
    {
        indicatorLayout = (LinearLayout) findViewById(R.id.page_indicator_controller);
        // With one page no dots are added and selectIndicator is never reached, so indicatorViews
        // stays empty.
        if (pageCount > 1)
        {
            for (int i = 0; i < pageCount; i++)
            {
                ImageView indicatorIv = new ImageView(this);
                Drawable drawable = ContextCompat.getDrawable(this,
                        R.drawable.app_update_intro_indicator_dot_hollow);
                indicatorIv.setImageDrawable(drawable);
                LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Five dp on each side puts 10 dp between neighbouring dots.
                LayoutParams.leftMargin = DensityUtils2.dp2px(this, 5);
                LayoutParams.rightMargin = DensityUtils2.dp2px(this, 5);
                indicatorLayout.addView(indicatorIv, LayoutParams);
                indicatorViews.add(indicatorIv);
            }
            selectIndicator(0);
        }
    }

    private class PageAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison works because instantiateItem returns the very View it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View childViewAt = pageViews.get(position);
            container.addView(childViewAt);
            return childViewAt;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Detaching the page lets the same View be added again when the pager brings it back,
            // since a View can have only one parent.
            container.removeView(pageViews.get(position));
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            if (pageCount > 1)
            {
                selectIndicator(position);
            }
        }
    }

    private void adjustPageHeight(ImageView pageIv)
    {
        if (pageIv == null || Build.VERSION.SDK_INT < 14)
        {
            return;
        }
        Point p = getNavigationBarSize(this);
        // A zero y means no bar was found, and a bar on the right does not shorten the page; in
        // both cases the height stays as laid out.
        if (p != null && p.y > 0 && getScreenSize(this).x >= getRealScreenSize(this).x)
        {
            // Requires the image's parent in the page layout to be a RelativeLayout; the bar
            // height is subtracted from the pixel height set there. Example: usable 1080×1794 and
            // real 1080×1920 give a bottom bar of 126, so a 1920 px image becomes 1794 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageIv.getLayoutParams();
            layoutParams.height = layoutParams.height - getNavigationBarSize(AppUpdateIntroActivity.this).y;
            pageIv.setLayoutParams(layoutParams);
        }
    }

    public static Point getNavigationBarSize(Context context)
    {
        // If the real size could not be read it stays 0×0, neither comparison below holds and a
        // 0×0 point is returned. In landscape, usable 1794×1080 against real 1920×1080 gives (126,
        // 1080): x is the bar width and y the usable height.
        Point appUsableSize = getScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x) { return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y); }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) { return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y); }

        // navigation bar is not present
        return new Point();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Point getScreenSize(Context context)
    {
        // Display.getSize reports the area available to the app, which leaves out system
        // decoration such as the navigation bar.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    public static Point getRealScreenSize(Context context)
    {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point screenSize = new Point();

        // API 17 and up read the full physical size directly; 14 to 16 call getRawWidth and
        // getRawHeight through reflection; below 14, or when reflection throws, any coordinate not
        // yet set stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            display.getRealSize(screenSize);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                screenSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            catch (NoSuchMethodException e)
            {
            }
        }

        return screenSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            // Touches that no child consumed are forwarded to the pager, so a swipe anywhere on
            // the screen turns pages; if dispatch throws, the event is reported as not handled.
            if (viewPager != null)
            {
                return viewPager.dispatchTouchEvent(ev);
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    private void selectIndicator(int position)
    {
        // Records the page, then gives the filled dot to that index and hollow dots to the rest;
        // for three pages and position 1 the row reads hollow, full, hollow. Needs indicatorViews
        // to hold pageCount dots, which initIndicators builds only when pageCount is above one.
        currentIndex = position;
        for (int i = 0; i < pageCount; i++)
        {
            Drawable d = ContextCompat.getDrawable(
                    this,
                    i == position ? R.drawable.app_update_intro_indicator_dot_full
                            : R.drawable.app_update_intro_indicator_dot_hollow);
            indicatorViews.get(i).setImageDrawable(d);
        }
    }

    @Override
    public void onClick(View v)
    {
        goToMain();
    }

    private void goToMain()
    {
        Intent in = new Intent(this, MainActivity.class);
        // The no-animation flag covers MainActivity opening and overridePendingTransition(0, 0)
        // after finish covers this screen closing; finishing here keeps this screen off the back
        // stack.
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(in);
        finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy()
    {
        // Empties and releases the singleton ImageCache that initPages read bitmaps from, before
        // the base teardown runs.
        ImageCache.getInstance().clear();
        ImageCache.getInstance().release();
        super.onDestroy();
    }
}

package unnamed;

import android.support.v4.app.FragmentManager;

import com.yixia.miaokan.adapter.IndexFragmentAdapter;
import com.yixia.miaokan.fragment.HotFragment;

/**
 * The pages of the hot tab: page i is the channel HotFragment.channelKeys[i], titled
 * HotFragment.channelTitles[i].
 */
public class HotPagerAdapter extends IndexFragmentAdapter {

    public HotPagerAdapter(FragmentManager fm) {
        super(fm, HotFragment.channelKeys, HotFragment.channelTitles);
    }
}

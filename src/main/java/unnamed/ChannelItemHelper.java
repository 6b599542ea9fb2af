package unnamed;

/**
 * The rows of a ChannelAdapter.
 */
public class ChannelItemHelper {
    /**
     * A tap on row position: in the edit mode it turned the row's check to checked, otherwise
     * checked is false.
     */
    public interface ChannelCheckListener {
        void onItemCheckChanged(int position, boolean checked);
    }
}

package unnamed;

import rx.functions.Action1;

/**
 * What a tap on an error or empty view does (the view's clicks are subscribed with it): call, which
 * hands the tap on to onRetry unless a screen overrides it.
 */
public class RetryCallback<T> implements Action1<T> {
    @Override
    public void call(T t) {
        onRetry(t);
    }

    public void onRetry(T t) {
    }
}

/*
 * Passes Handler messages to subclasses through handleMessageImpl while holding the fragment only
 * weakly. On detach it also clears the support Fragment's child fragment manager by reflection,
 * unless a subclass returns false from needResetChildFragmentManager.
 */
package com.kg.v1.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.lanveto.util.Unobfuscatable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class AbsHandlerFragment extends Fragment implements Unobfuscatable {

    protected Handler mWorkerHandler = new WeakHandler(this);

    @Override
    public void onDetach() {
        super.onDetach();
        if (needResetChildFragmentManager()){
            try {
                // Looks up the support Fragment's private field by name; any failure, such as the
                // field being absent, is swallowed and detach continues normally.
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (Exception e) {
            }
        }
    }

    protected  boolean needResetChildFragmentManager(){
        return true;
    }

    protected abstract void handleMessageImpl(Message msg);

    private static class WeakHandler extends Handler {

        WeakReference<AbsHandlerFragment> fragmentRef;

        WeakHandler(AbsHandlerFragment fragment) {
            fragmentRef = new WeakReference<AbsHandlerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment has been collected, the message is dropped without reaching any
            // fragment.
            AbsHandlerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessageImpl(msg);
            }
        }
    }
}

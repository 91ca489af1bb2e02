/*
 * Base presenter. It takes controllers and observables from BriaGraph at construction, reads the
 * context live on each call, and forwards events to a single listener.
 */
package com.lanvino.voip.ui.main.im;

import android.content.Context;
import android.content.res.Resources;

import com.lanvino.common.modules.*;

public abstract class Presenter {
    public interface Listener {
        void onPresenterEvent(Enum<?> event, Object data);
    }

    protected final Controllers mControllers = BriaGraph.INSTANCE.getControllers();
    protected final Observables mObservables = BriaGraph.INSTANCE.getObservables();
    /**
     * Only one listener at a time; setListener replaces the previous one.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * These lifecycle hooks do nothing here; MainActivity calls onCreate only after setting the
     * listener.
     */
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public Context getContext() {
        return BriaGraph.INSTANCE.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    protected void firePresenterEvent(Enum<?> event) {
        firePresenterEvent(event, null);
    }

    protected void firePresenterEvent(Enum<?> event, Object data) {
        // Events fired before a listener is set are dropped.
        if (mListener != null) {
            mListener.onPresenterEvent(event, data);
        }
    }
}

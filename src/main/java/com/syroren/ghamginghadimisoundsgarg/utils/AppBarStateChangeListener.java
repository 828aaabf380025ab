/*
 * Classifies each offset as EXPANDED at zero, as COLLAPSED once its size reaches the total scroll
 * range, and as IDLE in between; the offset turns negative as the bar collapses, hence Math.abs.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the app bar's offset into a state and reports only the changes of state.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in mid-scroll reports nothing while a first offset of zero
     * reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        if (offset == 0)
            state = State.EXPANDED;
        else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange())
            state = State.COLLAPSED;
        else
            state = State.IDLE;
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}

/*
 * Feeds a RecyclerView's touch events through a GestureDetector so that taps and long presses on
 * rows reach a MenuAdapter.ItemClickListener along with the row's view and adapter position. The
 * detector's listener returns true for a completed single tap, and onInterceptTouchEvent turns
 * that into onItemClick. Long presses are reported from the detector's own onLongPress callback,
 * which finds the row under the press itself.
 */
package com.velronix.Util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MenuAdapter;

/**
 * Turns a tap on a row of the list into onItemClick, and a long press into onItemLongClick, with
 * the row's view and position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final MenuAdapter.ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final MenuAdapter.ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent report the tap's up
                // event, and that report is the only path to onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the &&, touches over empty space are never passed to the detector, so it only
        // sees gestures that land on a row.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

/*
 * Drag listener that hides the dragged view while it moves and restores it when the drag ends
 * without a drop at this listener. The dragged view comes from the event's local state; entered,
 * exited and drop events are passed to the supplied callback together with the target view and the
 * dragged view's parent. mViewDropped carries the outcome from the drop event to the end event.
 */
package com.dortavik.money.util;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragAndDrop implements View.OnDragListener {

    private final OnDragAndDropListener mListener;
    /**
     * Reset when a drag starts and set on a drop; read when the drag ends.
     */
    private Boolean mViewDropped = false;

    public DragAndDrop(OnDragAndDropListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Local state supplied when the drag was started; every branch checks it for null.
        View view = (View) event.getLocalState();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (view != null) {
                    view.clearAnimation();
                    // Made invisible rather than gone, so the view keeps its space in the layout.
                    view.setVisibility(View.INVISIBLE);
                    mViewDropped = false;
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (mListener != null && view != null) {
                    // The dragged view's parent, cast to ViewGroup, so the callback receives the
                    // group that holds it.
                    ViewGroup owner = (ViewGroup) view.getParent();
                    mListener.onDragEntered(v, view, owner);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (mListener != null && view != null) {
                    ViewGroup owner = (ViewGroup) view.getParent();
                    mListener.onDragExited(v, view, owner);
                }
                break;
            case DragEvent.ACTION_DROP:
                if (mListener != null && view != null) {
                    ViewGroup owner = (ViewGroup) view.getParent();
                    mListener.onDragDrop(v, view, owner);
                    // Set only when a callback handled the drop.
                    mViewDropped = true;
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (view != null && !mViewDropped) {
                    // The restore is posted to the view's message queue instead of running inside
                    // event dispatch.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            view.setVisibility(View.VISIBLE);
                            // Restarts the pulse that was cleared when the drag started.
                            CommonMethods.blinkAnimation(view);
                        }
                    });
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // do nothing
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the rest of
        // the drag's events.
        return true;
    }

    public interface OnDragAndDropListener {
        void onDragEntered(View v, View draggedView, ViewGroup owner);

        void onDragExited(View v, View draggedView, ViewGroup owner);

        void onDragDrop(View v, View draggedView, ViewGroup owner);
    }

}

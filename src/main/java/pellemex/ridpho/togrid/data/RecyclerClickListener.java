/*
 * Turns single taps on RecyclerView rows into click callbacks carrying the tapped view and its
 * adapter position. A GestureDetector driven by SingleTapListener decides which touch events count
 * as a tap.
 */
package pellemex.ridpho.togrid.data;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector gestureDetector;
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public RecyclerClickListener(Context context, OnItemClickListener listener)
    {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new SingleTapListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The conditions short-circuit, so touches outside any row never reach the detector; the
        // detector returns true only on the up event of a single tap, so scrolls and presses give
        // no click.
        if(childView != null && listener != null && gestureDetector.onTouchEvent(e))
        {
            // The position can be RecyclerView.NO_POSITION when the view is no longer bound to the
            // adapter.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false never claims the gesture, so the list still scrolls and rows still
        // receive their own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}

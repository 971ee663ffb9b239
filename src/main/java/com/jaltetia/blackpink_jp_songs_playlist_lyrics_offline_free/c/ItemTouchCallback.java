/*
 * Adapts ItemTouchHelper to a small listener: a long press starts a vertical drag, and each step
 * of the drag reports the source and target adapter positions through onItemMoved. Start and end
 * swipes are declared in the movement flags, but isItemViewSwipeEnabled returns false, so a user
 * swipe gesture by itself does not lead to onSwiped.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.c;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final TouchListener listener;

    public ItemTouchCallback(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps dragging from
        // the target slot and the listener's data has to match.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        listener.onItemSwiped(direction, source.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    public interface TouchListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int direction, int position);
    }
}

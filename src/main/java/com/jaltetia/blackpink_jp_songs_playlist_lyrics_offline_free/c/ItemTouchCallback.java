package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.c;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

/**
 * Forwards moves and swipes to the listener fixed at construction.
 */
public class ItemTouchCallback extends f.f_2 {
    private final TouchListener listener;

    public ItemTouchCallback(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.d0 source, RecyclerView.d0 target) {
        // Source position goes first, then target, and true is returned after every call.
        listener.onItemMoved(source.n(), target.n());
        return true;
    }

    @Override
    public void b(RecyclerView.d0 source, int i) {
        // Direction is passed first, then position, matching the order of
        // TouchListener.onItemSwiped.
        listener.onItemSwiped(i, source.n());
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        // up | down
        int dragFlags = 3;
        // start | end
        int swipeFlags = 48;
        // 3 is 1 | 2 and 48 is 16 | 32.
        return f.f_2.d(dragFlags, swipeFlags);
    }

    public interface TouchListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int direction, int position);
    }
}

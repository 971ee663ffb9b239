/*
 * Builds item_audio rows with a title, an optional author, a bundled drawable, a play or pause
 * icon and, for tracks with lyrics, a panel that can be opened. AppPreferences is read on each
 * bind, so a change to the translation or format setting shows once the rows are rebound. As an
 * ItemTouchCallback.TouchListener, the adapter moves entries within the shared list when a row is
 * dragged.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.MainActivity;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.R;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.c.ItemTouchCallback;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.PlaylistItem;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.AppPreferences;

/**
 * Lists MainActivity.audioList, which it reads on every bind, so a rebuilt or reordered list shows
 * after notifyDataSetChanged. Every tap on a row's controls is reported with its position.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> implements ItemTouchCallback.TouchListener {

    private final Context context;
    /**
     * Only its translation and format flags are read, once on every bind.
     */
    private final AppPreferences preferences;
    private OnAudioClickListener clickListener;

    public AudioAdapter(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
    }

    public void setClickListener(OnAudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaylistItem item = MainActivity.audioList.get(position);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        // A null author hides the line and frees its space. An empty string still leaves the line
        // visible.
        holder.author.setVisibility(item.getAuthor() != null ? View.VISIBLE : View.GONE);
        // An image names a bundled drawable; none, or an unknown name, shows the placeholder.
        int imageId = item.getImage() != null ? context.getResources().getIdentifier("drawable/" + item.getImage(), null, context.getPackageName()) : 0;
        // An image is set on every bind, so a recycled row never keeps the previous track's
        // picture.
        holder.image.setImageResource(imageId != 0 ? imageId : R.drawable.no_image_thumbnail);
        holder.play.setImageResource(item.isPlaying() ? R.drawable.ic_pause_small : R.drawable.ic_play_arrow_small);
        // A track without lyrics gets no toggle, and the condition below keeps its panel closed.
        holder.lyricsToggle.setVisibility(item.getLyrics() != null ? View.VISIBLE : View.GONE);
        if (item.getLyrics() != null && item.isLyricsShown()) {
            boolean hasTranslation = item.getLyricsTranslation() != null;
            // The translation shows only when the track has one and the preference asks for it.
            // Otherwise the original shows, even if the preference is on.
            boolean showTranslation = hasTranslation && preferences.isShowTranslation();
            // The timing after '#' is for the lyrics panel only.
            String lyrics = showTranslation ? item.getLyricsTranslation() : item.getLyrics();
            // Each '#' and everything after it up to the line end is removed, and the newline is
            // kept. For example, "open the window#x\nsing" becomes "open the window\nsing".
            holder.lyrics.setText(lyrics.replaceAll("#[^\n]*", ""));
            // setTextSize(float) takes scaled pixels, so format mode enlarges the text from 15sp
            // to 22sp.
            holder.lyrics.setTextSize(preferences.isFormatEnabled() ? 22 : 15);
            holder.original.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
            holder.translation.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
            // Exactly one of the two buttons gets the selected colour: the original when
            // showTranslation is false, the translation otherwise.
            holder.original.setBackgroundColor(ContextCompat.getColor(context, showTranslation ? R.color.player_btn_bg : R.color.player_btn_selected_bg));
            holder.translation.setBackgroundColor(ContextCompat.getColor(context, showTranslation ? R.color.player_btn_selected_bg : R.color.player_btn_bg));
            holder.lyricsContainer.setVisibility(View.VISIBLE);
        } else {
            // Rows are recycled, so a view bound earlier with its lyrics open would keep them open
            // without this line.
            holder.lyricsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return MainActivity.audioList.size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // remove shifts later items left before add inserts, so the item lands exactly at
        // toPosition. Moving 0 to 2 in [A,B,C] gives [B,C,A].
        MainActivity.audioList.add(toPosition, MainActivity.audioList.remove(fromPosition));
        // Only the move is announced and rows are not rebound, which works because the holders
        // read their position when tapped.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swiping is turned off in ItemTouchCallback, so nothing is ever swiped away.
     */
    @Override
    public void onItemSwiped(int direction, int position) {
    }

    public interface OnAudioClickListener {
        void onAudioClick(int position, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView author;
        final ImageView image;
        final ImageButton play;
        final Button lyricsToggle;
        final LinearLayout lyricsContainer;
        final TextView lyrics;
        final Button original;
        final Button translation;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvAudioTitle);
            author = itemView.findViewById(R.id.tvAuthor);
            image = itemView.findViewById(R.id.ivImage);
            play = itemView.findViewById(R.id.ibPlay);
            lyricsToggle = itemView.findViewById(R.id.ibLyrics);
            lyricsContainer = itemView.findViewById(R.id.containerLyrics);
            lyrics = itemView.findViewById(R.id.tvLyrics);
            original = itemView.findViewById(R.id.btnLyricsOriginal);
            translation = itemView.findViewById(R.id.btnLyricsTranslation);
            play.setOnClickListener(this);
            lyricsToggle.setOnClickListener(this);
            original.setOnClickListener(this);
            translation.setOnClickListener(this);
            itemView.findViewById(R.id.ibFormat).setOnClickListener(this);
            itemView.findViewById(R.id.btnCopy).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // All six controls share this one call, so the listener has to tell them apart by
                // view.getId().
                clickListener.onAudioClick(getAdapterPosition(), view);
            }
        }
    }
}

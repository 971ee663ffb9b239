/*
 * Turns a list of LyricsDetails items into item_app rows, each with a title, a description and an
 * image that Glide loads. Row taps go to an optional OnAppClickListener. The list is held by
 * reference, so the caller changes it in place and then notifies the adapter. The listener can be
 * swapped at any time because each ViewHolder reads the adapter's field when it is tapped.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.R;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.LyricsDetails;

import java.util.ArrayList;

/**
 * One row per app of the other-apps panel; a tap anywhere on a row reports its position.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private final ArrayList<LyricsDetails> appList;
    private final Context context;
    /**
     * Stays null until setClickListener runs, and a tap before then does nothing.
     */
    private OnAppClickListener clickListener;

    public AppAdapter(ArrayList<LyricsDetails> appList, Context context) {
        this.appList = appList;
        this.context = context;
    }

    public void setClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LyricsDetails item = appList.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // The placeholder shows while the image loads and stays when it fails.
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.no_image_thumbnail).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public interface OnAppClickListener {
        void onAppClick(int position, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView description;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            description = itemView.findViewById(R.id.tvDescription);
            image = itemView.findViewById(R.id.ivImage);
            // The whole row is the click target, so a tap on the title, the description or the
            // image reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is read when the tap happens, not when the row is bound, so it
                // stays correct after rows move. It is NO_POSITION (-1) if the row has no current
                // position.
                clickListener.onAppClick(getAdapterPosition(), view);
            }
        }
    }
}

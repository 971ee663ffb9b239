/*
 * Turns a list of LyricsBundle items into item_affiliate rows, each with its title and an image
 * that Glide loads from the item. The adapter keeps the caller's list object rather than a copy.
 * Edits to that list show once the caller notifies the adapter. Row taps go to an optional
 * OnAffiliateClickListener, which can be set or replaced at any time because each ViewHolder reads
 * the adapter's field at the moment of the tap.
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
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.LyricsBundle;

import java.util.ArrayList;

/**
 * One image with its title per affiliate of the horizontal promo strip; a tap reports its position.
 */
public class AffiliateAdapter extends RecyclerView.Adapter<AffiliateAdapter.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this list directly, so its size must not change
     * without a matching notify call.
     */
    private final ArrayList<LyricsBundle> affiliateList;
    private final Context context;
    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    private OnAffiliateClickListener clickListener;

    public AffiliateAdapter(ArrayList<LyricsBundle> affiliateList, Context context) {
        this.affiliateList = affiliateList;
        this.context = context;
    }

    public void setClickListener(OnAffiliateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_affiliate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this get stays in
        // range.
        LyricsBundle item = affiliateList.get(position);
        holder.title.setText(item.getTitle());
        // The placeholder shows while the image loads and stays when it fails.
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.no_image_thumbnail).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return affiliateList.size();
    }

    public interface OnAffiliateClickListener {
        void onAffiliateClick(int position, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            image = itemView.findViewById(R.id.ivImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the row has no current
                // adapter position, such as during a removal, and it is passed on unchanged.
                clickListener.onAffiliateClick(getAdapterPosition(), view);
            }
        }
    }
}

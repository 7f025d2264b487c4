/*
 * Shows each search result as a list row with a title, a thumbnail and two buttons, using three
 * parallel lists indexed by row position. The row count comes from the video id list, so the title
 * and thumbnail lists must hold at least as many entries. Tapping a row's download or play button
 * passes that row's position to a static method on SearchActivity, which does the actual work.
 */
package com.melvivik.org.youtubevideoget.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivik.org.youtubevideoget.Fragment.SearchActivity;
import com.melvivik.org.youtubevideoget.R;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> title;
    private ArrayList<String> videoId;
    private ArrayList<Integer> thumbnail;

    public Adapter(Context context, int resource, ArrayList<String> title, ArrayList<String> videoId, ArrayList<Integer> thumbnail) {
        // Passing videoId to the superclass makes getCount equal its size, so a shorter title or
        // thumbnail list throws IndexOutOfBoundsException in getCustomView.
        super(context, resource, videoId);

        this.context=context;
        this.title=title;
        this.videoId=videoId;
        this.thumbnail=thumbnail;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent){
        // Inflates a fresh row on every call, so each row gets its own listeners bound to its own
        // position.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View myList = inflater.inflate(R.layout.custom_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.title = myList.findViewById(R.id.video_title);
        holder.image = myList.findViewById(R.id.video_image);

        holder.download = myList.findViewById( R.id.video_download );
        holder.download.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.setWebView(position);
            }
        } );

        holder.play = myList.findViewById( R.id.video_play );
        holder.play.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.playMp3(position);
            }
        } );

        holder.title.setText(title.get(position));
        // Thumbnails are drawable resource ids, not downloaded images.
        holder.image.setImageResource(thumbnail.get(position));

        myList.setTag(holder);

        return myList;
    }

    private class ViewHolder{
        TextView title;
        ImageView image;
        ImageView download;
        ImageView play;
    }
}

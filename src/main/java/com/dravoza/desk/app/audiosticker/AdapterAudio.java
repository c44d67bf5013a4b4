/*
 * Lists the app's raw sound resources as rows, each with a play button and a share button. A tap
 * on play turns the row's tag into a raw resource id and either toggles the shared MediaPlayer,
 * when that row's sound is already loaded, or releases it and creates a new one for the tapped
 * row, swapping button icons between play and stop. A tap on share copies the raw bytes to a fixed
 * file on external storage and hands a file URI to a send chooser. The field view keeps the last
 * play button so its icon can be reset.
 */
package com.dravoza.desk.app.audiosticker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * One row per raw sound. All rows share one MediaPlayer, and loadedPosition holds the position of
 * the row whose sound is loaded in it.
 */
public class AdapterAudio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    DataAudio current;
    MediaPlayer mediaPlayer;
    /**
     * Last play button pressed; the different-row branch resets its icon to play before pointing
     * this field at the newly tapped button.
     */
    View view;
    /**
     * loadedPosition starts at 0, so a first tap on row 0 takes the same-row branch and plays the
     * player created just above.
     */
    int loadedPosition;
    private LayoutInflater inflater;
    List<DataAudio> data = Collections.emptyList();
    int currentPos = 0;

    public AdapterAudio(Context context, List<DataAudio> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final DataAudio current = data.get(position);
        // A raw name such as dog_bark shows as DOG BARK.
        myHolder.name.setText(current.name.toUpperCase().replace("_", " "));
        // The tag carries the raw resource name that the click handler turns back into a resource
        // id.
        myHolder.play.setTag(current.name);
        myHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int resID = context.getResources().getIdentifier(v.getTag().toString(), "raw", context.getPackageName());

                // The player is created lazily on the first tap of any row, and view is set at the
                // same time so that row's button can be reset when another row is tapped later.
                if(mediaPlayer==null) {

                    mediaPlayer = MediaPlayer.create(context, resID);
                    Log.d("first","first");
                    view = v;
                }

                // A different row was tapped: reset the previous button and load the new sound
                if(loadedPosition != position) {
                    Log.d("new","new");

                    if(view!=null){
                        view.setBackgroundResource(R.drawable.ic_play);
                    }
                    view =v;
                    // Frees the old player before the field is replaced with one for the new sound.
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(context, resID);

                    // Recorded so the next tap on this row takes the pause/resume branch instead
                    // of reloading the sound.
                    loadedPosition = position;


                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        myHolder.play.setBackgroundResource(R.drawable.ic_play);
                    } else {

                        mediaPlayer.start();
                        myHolder.play.setBackgroundResource(R.drawable.ic_stop);

                        // When the sound ends, this row's icon goes back to play.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                myHolder.play.setBackgroundResource(R.drawable.ic_play);

                            }
                        });

                    }
                }
                else {
                    Log.d("old","old");

                    if (mediaPlayer.isPlaying()) {
                        // Pausing keeps the loaded sound in the player, so the next tap on this
                        // row resumes from the same point.
                        mediaPlayer.pause();
                        myHolder.play.setBackgroundResource(R.drawable.ic_play);
                    } else {

                        mediaPlayer.start();
                        myHolder.play.setBackgroundResource(R.drawable.ic_stop);

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                myHolder.play.setBackgroundResource(R.drawable.ic_play);

                            }
                        });

                }
            }
        }});

        myHolder.share.setTag(current.name);
        myHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copy the raw resource to external storage so it can be shared as a file
                try (InputStream ins = context.getResources().openRawResource(context.getResources().getIdentifier(""+v.getTag(), "raw", context.getPackageName()));
                    FileOutputStream fout=new FileOutputStream(new File( Environment.getExternalStorageDirectory(), "sound.mp3" )  )) {
                    // Copies in 1024-byte chunks; a 2500-byte sound is written as 1024, 1024 and
                    // 452 bytes, and read returns -1 at the end, which ends the loop.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = ins.read(buffer)) > 0) {
                        fout.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing to share without the copy.
                    return;
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                // Points at the same fixed path written above, so each share overwrites the copy
                // left by the previous one.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/sound.mp3"));
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "111");
                share.putExtra(Intent.EXTRA_TEXT, "222");
                context.startActivity(Intent.createChooser(share, "Share sound"));
            }
        });

    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means holders are pooled per position, so a
        // holder is only ever rebound to the row it was created for.
        return position;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView name;
        Button play,share;

        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            play = itemView.findViewById(R.id.play);
            share = itemView.findViewById(R.id.share);
        }
    }

}

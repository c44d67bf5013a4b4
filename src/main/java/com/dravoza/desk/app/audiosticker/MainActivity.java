/*
 * Builds the sound list at startup: onCreate creates a progress dialog, and listSounds reads every
 * field of the generated raw resource class by reflection, wraps each field name in a DataAudio
 * and hands the list to an AdapterAudio on a vertical RecyclerView. The dialog is shown and
 * dismissed within the same main-thread call.
 */
package com.dravoza.desk.app.audiosticker;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private AdapterAudio mAdapter;
    private RecyclerView audiolist;
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    ProgressDialog pdLoading ;
    EditText text;
    Button sbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        pdLoading = new ProgressDialog(this);
        listSounds();

    }

    private void listSounds(){

        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        List<DataAudio> data=new ArrayList<>();

        // Every raw resource becomes one entry in the list
        Field[] fields=R.raw.class.getDeclaredFields();

        // Field names equal raw resource names, which AdapterAudio resolves back to ids;
        // getDeclaredFields gives no guaranteed order, so row order is not fixed.
        for(int i=0;i<fields.length;i++){

            DataAudio audio = new DataAudio();
            audio.name= fields[i].getName();
            data.add(audio);

        }
        audiolist = findViewById(R.id.audioList);
        mAdapter = new AdapterAudio(this, data);
        audiolist.setAdapter(mAdapter);
        audiolist.setLayoutManager(new LinearLayoutManager(this));
        pdLoading.dismiss();

        }

}

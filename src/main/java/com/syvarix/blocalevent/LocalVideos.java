/*
 * Shows two grids of local videos, individual and business, filled with fourteen placeholder
 * entries. Both grids share one adapter built over the same array. A tap on any item in either
 * grid opens VideoDetailActivityNew without extras, and the back image returns to the previous
 * screen.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvarix.blocalevent.Adapters.AdapterLocalVideos;
import com.syvarix.blocalevent.models.Gettter_Setter;

public class LocalVideos extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView individual_gridView, business_gridView;
    ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_videos);
        find_id();
        // Fourteen entries that each show R.mipmap.image_placeholder; both grids display these
        // same items.
        Gettter_Setter[] weather_data = new Gettter_Setter[]{
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder),
                new Gettter_Setter(R.mipmap.image_placeholder)
        };
        AdapterLocalVideos adapter = new AdapterLocalVideos(LocalVideos.this, R.layout.grid_local_videos, weather_data);
        individual_gridView.setAdapter(adapter);
        // One adapter instance serves both grids, so they show identical content.
        business_gridView.setAdapter(adapter);
    }

    public void find_id() {
        individual_gridView = (GridView) findViewById(R.id.individual_gridView);
        individual_gridView.setOnItemClickListener(this);
        business_gridView = (GridView) findViewById(R.id.business_gridView);
        business_gridView.setOnItemClickListener(this);

        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here; clicks from any other view fall through the switch.
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored, so every item opens the same detail screen with no extras.
        Intent intent = new Intent (getApplicationContext(), VideoDetailActivityNew.class);
        startActivity(intent);
    }
}

/*
 * Parses the extra once into a list; a PagerAdapter creates one full-size ImageView per page,
 * loading the picture's path with Glide, and removes it again when the pager drops the page. A
 * page change listener keeps the "n/total" counter in step, and the start position is applied
 * after the adapter is set, without animation.
 */
package com.fensazo.takingphotos.feedback;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensazo.takingphotos.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;

import java.util.List;

/**
 * Pages through the pictures of the "datas" extra (a JSON list of ImageBean), opening at "pos";
 * a tap closes it.
 */
public class ImagesVIewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_view_layout);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ImageBean
        // objects rather than maps.
        List<ImageBean> images = new Gson().fromJson(getIntent().getStringExtra("datas"), new TypeToken<List<ImageBean>>() {
        }.getType());
        TextView number = findViewById(R.id.tv_num);
        ViewPager pager = findViewById(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagesVIewActivity.this);
                Glide.with(ImagesVIewActivity.this).load(images.get(position).getPath()).into(image);
                // A tap anywhere on the picture closes the viewer.
                image.setOnClickListener(v -> finish());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: position 0 of 3 pictures shows "1/3".
                number.setText((position + 1) + "/" + images.size());
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        pager.setCurrentItem(pos, false);
        // The counter is also set directly, because moving to page 0, where the pager already is,
        // selects no new page and fires no callback.
        number.setText((pos + 1) + "/" + images.size());
    }
}

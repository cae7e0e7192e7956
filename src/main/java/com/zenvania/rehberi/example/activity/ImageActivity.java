/*
 * Full-screen image gallery that pages through the shared AppData.imageList, starting at the index
 * passed in the POSITION_ID extra. ImagePagerAdapter inflates each page on demand, labels it with
 * its 1-based position and the total, and Picasso fills it asynchronously.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.PermissionUtil;
import com.zenvania.rehberi.example.util.ThemeUtil;
import com.zenvania.rehberi.example.util.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageActivity extends AppCompatActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * The page to open first; it defaults to 0 when the extra is absent.
     */
    int position;
    TextView closeButton;
    PermissionUtil windowHelper;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.image_activity);
        closeButton = findViewById(R.id.txt_close);

        // Applies the window setup from PermissionUtil to this screen, as MainActivity also does.
        windowHelper = new PermissionUtil(this);
        windowHelper.setupWindow(getWindow());

        position = getIntent().getIntExtra("POSITION_ID", 0);


        viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The page count comes straight from the shared static list on every call.
            return AppData.imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.row_full_gallery_item, view, false);
            final TouchImageView imageView = imageLayout.findViewById(R.id.iv_wall_details);

            TextView mImageNumber = (TextView) imageLayout.findViewById(R.id.textNumber);


            // For the third of five images the label reads "3/5".
            mImageNumber.setText((position + 1) + "/" + AppData.imageList.size());


            // The stored value is appended to a fixed base address, so each imageList entry holds
            // a path relative to it.
            String url = "https://media.example/" + AppData.imageList.get(position).getImage();

            RequestCreator requestCreator = Picasso.get().load(url);
            // The app icon shows while the download is in progress.
            requestCreator.placeholder(R.mipmap.app_icon);
            requestCreator.into(imageView);
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed once they leave the pager's retained range, and instantiateItem
            // rebuilds them when they come back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an equality check
            // between the view and the key is enough.
            return view.equals(object);
        }

    }





}

/*
 * Builds the pages of a ViewPager, one card per package with an image and the package name. Each
 * card is sized from the screen dimensions read once in the constructor. Tapping a page's image
 * starts LiveChannelActivity with that package's JSON and the total package count. The image
 * source depends on API level and position: the first page treats pkg_icon as a drawable name
 * resolved by getImage, and later pages load it directly. Pages are added in instantiateItem and
 * removed in destroyItem, and the page object is the View itself.
 */
package com.quabevel.star.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quabevel.star.LiveChannelActivity;
import com.quabevel.star.R;
import com.quabevel.star.objects.Package;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SwipeAdapter extends PagerAdapter {
    private List<Package> packages;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Screen size in pixels, captured once at construction; instantiateItem derives every card's
     * size from it, so rotation is not reflected.
     */
    Point size;
    Display display;

    public SwipeAdapter(List<Package> packages, Context context){
        this.packages = packages;
        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View as its key object, so identity with that view
        // decides the match.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_swipe, container, false);
        CardView card = view.findViewById(R.id.card);
        // Example: on a 1080x1920 display each card becomes 360 wide by 960 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.x/3, size.y/2);
        card.setLayoutParams(params);
        ImageView image = view.findViewById(R.id.image);
        // The position is stored in the tag so the shared click logic can look up which package
        // this page shows.
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveChannelActivity.class);
                // The receiving activity gets the package's JSON under "package" and the package
                // count under "totalpackage".
                intent.putExtra("package", packages.get((Integer) v.getTag()).getJson());
                intent.putExtra("totalpackage",packages.size());
                Log.e("ChildCount    ",""+packages.size());
                context.startActivity(intent);
            }
        });
        TextView title = view.findViewById(R.id.title);
        title.setText(packages.get(position).getPkg_name());

        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // On the first page pkg_icon is treated as a drawable resource name; other pages pass
            // it to Glide as given.
            if (position == 0) {
                Glide.with(context).load(getImage(packages.get(position).getPkg_icon())).centerCrop().error(R.drawable.placeholder_oops)
                        .placeholder(R.drawable.placeholder).into(image);
                // Pages are inserted at child index 0; destroyItem later removes the same View
                // object, so child order does not matter.
                container.addView(view, 0);
                title.setText(packages.get(position).getPkg_name());
            }else{
                Glide.with(context).load(packages.get(position).getPkg_icon()).fitCenter()
                        .error(R.drawable.placeholder_oops)
                        .placeholder(R.drawable.placeholder).into(image);

                title.setText(packages.get(position).getPkg_name());
                container.addView(view, 0);

            }
        }else{
            if (position == 0) {
                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Glide.with(context).load(getImage(packages.get(position).getPkg_icon())).centerCrop().error(R.drawable.placeholder_oops)
                            .placeholder(R.drawable.placeholder).into(image);
                }else{
                    Picasso.get().load(getImage(packages.get(position).getPkg_icon()))
                            .error(R.drawable.placeholder_oops)
                            .placeholder(R.drawable.placeholder)
                            .into(image);
                }
                container.addView(view, 0);
                title.setText(packages.get(position).getPkg_name());
            }else{
                Log.e("PATH    ",String.valueOf(packages.get(position).getPkg_icon()));
                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Glide.with(context).load(getImage(packages.get(position).getPkg_icon())).centerCrop()
                            .error(R.drawable.placeholder_oops)
                            .placeholder(R.drawable.placeholder).into(image);
                }else if((packages.get(position).getPkg_icon() != null) && (!packages.get(position).getPkg_icon().equals("") )){
                    Picasso.get().load(packages.get(position).getPkg_icon())
                            .error(R.drawable.placeholder_oops)
                            .placeholder(R.drawable.placeholder)
                            .into(image);
                }else{
                    // The fallback image is resolved by name through getImage rather than by an
                    // R.drawable constant.
                    Picasso.get().load(getImage("placeholder_oops_white"))
                            .error(R.drawable.placeholder_oops)
                            .placeholder(R.drawable.placeholder)
                            .into(image);
                }
                title.setText(packages.get(position).getPkg_name());
                container.addView(view, 0);
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View returned from instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);

    }


    /**
     * Resolves a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no drawable with that name exists.
     */
    public  int getImage(String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }
}

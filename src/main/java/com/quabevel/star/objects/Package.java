package com.quabevel.star.objects;

import android.content.Context;

import com.google.gson.Gson;
import com.quabevel.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A package of live channels. The server's packages are parsed by Gson; the Favorites page is made
 * with Package(Context, String): id "0", whose channels LiveChannelActivity reads from DataBase.
 */
public class Package {
    private String pkg_id;
    private String pkg_name;
    private String pkg_icon;
    private List<Channel> pkg_channels;

    public Package() {
    }

    /**
     * icon names the drawable shown on the page; the name is the Favorites title.
     */
    public Package(Context context, String icon) {
        pkg_id = "0";
        pkg_name = context.getString(R.string.favorites);
        pkg_icon = icon;
        pkg_channels = new ArrayList<>();
    }

    public String getPkg_id() {
        return pkg_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getPkg_icon() {
        return pkg_icon;
    }

    public List<Channel> getPkg_channels() {
        return pkg_channels;
    }

    public void setPkg_channels(ArrayList<Channel> pkg_channels) {
        this.pkg_channels = pkg_channels;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }
}

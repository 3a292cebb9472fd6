/*
 * Plays live TV channels full screen from one package, or from the stored favourites, with a side
 * drawer listing the channels, remote-key navigation, search, favourite toggling and a programme
 * guide. onCreate wires the views and listeners and builds the ExoPlayer, then either plays the
 * first favourite or loads the package through getChannelsFromPackage. setUp is the one place that
 * hands a stream to the player: it plays channels.get(currentPosition) and starts GetEPG, whose
 * Volley response fills the guide views later. currentPosition is the playing row and
 * shoosPosition the highlighted row; remote keys move one or the other depending on whether the
 * drawer is open. The channels, all_channels and Favorites fields are shared by the search,
 * favourite and package-switching code, and a main-thread Handler drives a per-second
 * download-rate label and the auto-hide of the channel banner.
 */
package com.quabevel.star;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.quabevel.star.SQLite.DataBase;
import com.quabevel.star.adapter.ChannelAdapterList;
import com.quabevel.star.objects.Channel;
import com.quabevel.star.objects.EPG;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the navigation drawer's item listener and carries Player.EventListener callbacks; the
 * player itself is given a separate PlayerEventListener in onCreate.
 */
public class LiveChannelActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Player.EventListener {
    /**
     * MIME strings for MediaItem.Builder.setMimeType; setUp passes MIME_TYPE_VIDEO_MP4 for every
     * stream it plays.
     */
    public static final String MIME_TYPE_DASH = "application/dash+xml";
    public static final String MIME_TYPE_VIDEO_MP4 = "video/mp4";
    public static final String MIME_TYPE_VIDEO_H = "video/avc";
    public static final String MIME_TYPE_VIDEO_VIDEO = "video";
    public static final String MIME_TYPE_HLS = "application/x-mpegURL";
    public static final String MIME_TYPE_SS = "application/vnd.ms-sstr+xml";

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.videoFullScreenPlayer)
    PlayerView videoFullScreenPlayer;

    private DrawerLayout drawerLayout;

    DataBase dataBase;
    /**
     * The list the drawer currently shows, indexed by currentPosition and shoosPosition; search
     * results and package switches replace it.
     */
    List<Channel> channels;
    /**
     * The full channel list of the current view, which search-close code copies back into
     * channels.
     */
    List<Channel> all_channels;
    /**
     * Favourite channels loaded from the database; the adapter receives it to mark rows, and
     * ExistChaine and getPositionFavories search it by stream id.
     */
    ArrayList<Channel> Favorites;
    ListView list;
    ChannelAdapterList adapter;
    TextView titleListChannel;
    /**
     * setUp overwrites this from channels.get(currentPosition), so a value assigned just before a
     * setUp call is replaced by the same or the current row's URL.
     */
    String videoUri;
    TextView ch_nbr, ch_name,epg;
    CircleImageView ch_image;
    LinearLayout detail, epg_layout;
    TextView epg_detail;
    /**
     * Total received-byte count at the previous traffic tick; the difference from the current
     * total is the bytes received in the last second.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    String code;
    /**
     * Index in channels of the channel that is playing.
     */
    int currentPosition = 0;
    /**
     * Index of the row highlighted in the drawer by the D-pad; it can differ from currentPosition
     * until the centre key plays it.
     */
    int shoosPosition = 0;
    /**
     * currentPackage is the package index shown in the drawer, startpackage the package whose
     * channel is playing, and totalpackage the package count used for wrapping.
     */
    int currentPackage, startpackage, totalpackage;
    SimpleExoPlayer player;
    com.quabevel.star.objects.Package aPackage;
    /**
     * Receives the list from fetchJsonEPGCode, which is still empty when returned and is filled
     * when the response arrives.
     */
    List<EPG> EPGs;
    TextView day,month,daynbr;
    private RequestQueue mRequestQueue;
    TextView favorites_ind;
    TextView search_ind;
    TextView epg_ind;
    SearchView search;
    ImageButton search_btn;

    /**
     * Shows the device-wide download rate once per second. For example, if the total grows from
     * 5,000,000 to 5,250,000 bytes between ticks, the label shows that 250,000-byte size followed
     * by "/s" in green; 1000 bytes or fewer show in red.
     */
    private final Runnable TrafficRunnable = new Runnable() {
        public void run() {
            TextView RX = findViewById(R.id.debit);
            long rxBytes = TrafficStats.getTotalRxBytes() - mStartRX;

            if (rxBytes > 1000) {
                RX.setTextColor(Color.GREEN);
            } else {
                RX.setTextColor(Color.RED);
            }

            RX.setText(Formatter.formatShortFileSize(
                    getApplicationContext(), rxBytes) + "/s");
            // Moves the baseline forward so the next tick measures only the next second rather
            // than a running total.
            mStartRX = TrafficStats.getTotalRxBytes();
            // Re-posts itself every second; onDestroy stops the loop by clearing the handler.
            handler.postDelayed(TrafficRunnable, 1000);

        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the posted runnables touch
     * views on that thread.
     */
    final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mRequestQueue = Volley.newRequestQueue(this);
        dataBase = new DataBase(getApplicationContext());

        // Reads the page shown by SwipeViewActivity's static pager; recording it in startpackage
        // marks it as the package whose channel plays.
        currentPackage = SwipeViewActivity.viewPager.getCurrentItem();
        startpackage = SwipeViewActivity.viewPager.getCurrentItem();
        // Defaults to 0 when the extra is absent; LoadPackageFromPosition wraps package indexes
        // with it.
        totalpackage = getIntent().getIntExtra("totalpackage", 0);
        Log.e("totalpackage    ",""+totalpackage);
        SharedPreferences preferences = getSharedPreferences("LoginType", MODE_PRIVATE);

        channels = new ArrayList<>();
        all_channels = new ArrayList<>();
        code = preferences.getString("code", "");

        Gson gson = new Gson();
        // The "package" extra is required, because aPackage is dereferenced straight away.
        aPackage = gson.fromJson(getIntent().getStringExtra("package"), com.quabevel.star.objects.Package.class);

        Log.e("PACKAGE NAME", "" + aPackage.getPkg_name());
        // Package id "0" is the favourites view. Here channels and Favorites are one list object,
        // all_channels a copy of it, and the favourite toggle is not offered below.
        if (aPackage.getPkg_id().equals("0")) {
            channels = dataBase.GetFavories();
            all_channels = new ArrayList<>(channels);
            Log.e("LENGTH === ", "  " + channels.size());
            Favorites = (ArrayList<Channel>) channels;
            // With no favourites, a non-cancelable dialog closes the activity. The return skips
            // the rest of onCreate, leaving the views and player unset; the player helpers check
            // for null.
            if (channels.size() == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(LiveChannelActivity.this, R.style.AppCompatAlertDialogStyle).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.no_favorites_channels));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                alertDialog.show();
                return;
            }

        } else {
            Favorites = dataBase.GetFavories();
        }

        favorites_ind = findViewById(R.id.favorites_ind);
        search_ind = findViewById(R.id.search_ind);
        epg_ind = findViewById(R.id.epg_ind);

        search = findViewById(R.id.search);
        search_btn = findViewById(R.id.searchButton);

        // Swaps the title and search button for the SearchView and gives it focus so a remote or
        // keyboard can type right away.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_btn.setVisibility(View.GONE);
                titleListChannel.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                search.setFocusable(true);
                search.setIconified(false);
                search.requestFocusFromTouch();
                search.requestFocus();
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters on submit only; returning false lets the SearchView carry out its
                // default submit handling as well.
                SearchChannels(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter the list; nothing happens until submit.
                return false;
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                search_btn.setVisibility(View.VISIBLE);
                titleListChannel.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                // Puts back the full list, marks and scrolls to row 0, and restarts playback on
                // the first channel. channels and currentPosition are set before setUp because
                // setUp reads them.
                channels= all_channels;
                adapter.Datachange(channels);
                adapter.Datachange(0);
                list.setSelection(0);
                currentPosition=0;
                list.smoothScrollToPosition(0);
                setUp();

                return false;
            }
        });
        // Sets the traffic baseline; the first rate appears one second later.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        handler.postDelayed(TrafficRunnable, 1000);

        day = findViewById(R.id.day);
        month = findViewById(R.id.month);
        daynbr = findViewById(R.id.daynbr);
        SimpleDateFormat sdfDAY;
        SimpleDateFormat sdfMONTH;
        // An English device language gives English day and month names; any other language gives
        // French ones.
        if (Locale.getDefault().getLanguage().equals("en")) {
            sdfDAY = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            sdfMONTH = new SimpleDateFormat("MMM", Locale.ENGLISH);

        } else {
            sdfDAY = new SimpleDateFormat("EEEE", Locale.FRANCE);
            sdfMONTH = new SimpleDateFormat("MMM", Locale.FRENCH);
        }

        epg_detail = findViewById(R.id.ch_epg);
        Date d = new Date();
        String dayOfTheWeek = sdfDAY.format(d);
        String monthOfYear = sdfMONTH.format(d);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Pads the day of month to two digits, for example 7 becomes "07".
        NumberFormat f = new DecimalFormat("00");

        daynbr.setText(f.format(cal.get(Calendar.DAY_OF_MONTH)));
        day.setText(dayOfTheWeek);
        month.setText(monthOfYear);

        detail = findViewById(R.id.detail);
        ch_nbr = findViewById(R.id.ch_nbr);
        ch_name = findViewById(R.id.ch_name);
        ch_image = findViewById(R.id.ch_image);

        epg_layout = findViewById(R.id.epg_layout);


        epg = findViewById(R.id.epg);

        titleListChannel = findViewById(R.id.navTitleTV);
        titleListChannel.setText(aPackage.getPkg_name());

        list = findViewById(R.id.listChaines);
        // The adapter holds these exact list objects. Later reassignments of the channels or
        // Favorites fields reach it only through Datachange(list) or a new adapter.
        adapter = new ChannelAdapterList(channels, getApplicationContext(), 0, Favorites);
        drawerLayout = findViewById(R.id.activity_main_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The channel banner stays hidden while the drawer is open; closing the drawer
                // calls ShowDetails, which shows it again and restarts its five-second hide timer.
                detail.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // After a search that found nothing there is no channel to show.
                if (!channels.isEmpty())
                    ShowDetails();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // A long press offers the guide, a favourite toggle (only outside the favourites view) and
        // cancel; it returns true so no plain click follows.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> av, View v, final int position, long id) {
                AlertDialog alertDialog = new AlertDialog.Builder(LiveChannelActivity.this, R.style.AppCompatAlertDialogStyle).create();
                alertDialog.setCancelable(false);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setMessage(getString(R.string.choose_option));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getApplicationContext().getString(R.string.epg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                OpenEPG();
                            }
                        });
                if (!aPackage.getPkg_id().equals("0")) {
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getString(R.string.favorie),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {


                                    dialog.dismiss();
                                    // The check matches by stream id. The removal index comes from
                                    // getPositionFavories, which finds the same entry ExistChaine
                                    // just matched.
                                    if (ExistChaine(position)) {
                                        Toast.makeText(getApplicationContext(), R.string.remove_from_favorites, Toast.LENGTH_SHORT).show();
                                        Favorites.remove(getPositionFavories(channels.get(position)));
                                        dataBase.RemoveFavorie(channels.get(position));

                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.add_to_favorites, Toast.LENGTH_SHORT).show();

                                        Favorites.add(channels.get(position));

                                        dataBase.AddtoFavorie(channels.get(position));

                                    }
                                    adapter.notifyDataSetChanged();
                                    adapter.Datachange();
                                }
                            });
                }
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {


                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                return true;
            }
        });
        // Tapping the playing row only closes the drawer. Any other row becomes both the playing
        // and the highlighted row and starts playing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                if (currentPosition == position) {
                    drawerLayout.closeDrawer(GravityCompat.START);

                } else {
                    currentPosition = position;
                    shoosPosition = position;
                    Channel channel = channels.get(position);
                    Log.e("== " + v.findViewById(R.id.fav).getTag(), "====== " + position);

                    videoUri = channel.getStream_url();
                    Log.e("CODEE   === ", "" + videoUri);
                    setUp();
                    adapter.Datachange(currentPosition);
                }
            }
        });
        list.setItemsCanFocus(true);

        // The player must exist before any setUp call, so the first playback below comes after
        // this.
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new PlayerEventListener());
        videoFullScreenPlayer.setPlayer(player);
        // While the guide is shown, a touch hides it and is not consumed. Otherwise each touch
        // toggles the drawer and is consumed.
        videoFullScreenPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(epg_layout.isShown()){
                    HideEPG();
                    return false;
                }
                else {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
                return true;
            }
        });


        list.setAdapter(adapter);
        // The favourites list is known to be non-empty here because the empty case returned
        // earlier. Other packages load and play their first channel through
        // getChannelsFromPackage(true).
        if (aPackage.getPkg_id().equals("0")) {
            videoUri = channels.get(0).getStream_url();
            setUp();
            adapter.notifyDataSetChanged();
            adapter.Datachange(currentPosition);
            drawerLayout.openDrawer(GravityCompat.START);
            list.setSelection(0);

        } else {
            getChannelsFromPackage(true);

        }

        // Tints the three function indicators with the colours the remote keys are mapped to.
        GetDefaultKeyRemote();

        // Hardware acceleration is requested on every API level except 15.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

    }


    /**
     * Wraps package indexes, skipping index 0 on wrap. With totalpackage 6: right from 5 asks for
     * 6, which becomes 1; left from 1 asks for 0, and left from the Favorites page for -1, both of
     * which become 5.
     */
    void LoadPackageFromPosition(int position, String direction) {


        Log.e("TOTAL Package   ",""+totalpackage);
        // "-" wraps any index at or below 0 to the last package, and "+" wraps 0 or totalpackage
        // to 1; any other index is used as given.
        if(direction.equals("-")){
            if(position <= 0)
                position = totalpackage-1;

        } else if(direction.equals("+")){
            if(position == 0 || position == totalpackage)
                position=1;

        }

        // Both positions return to the first row. startpackage is left alone, so the centre key
        // can tell that the drawer now shows a package other than the playing one.
        currentPosition=0;
        currentPackage=position;
        shoosPosition=0;

        channels = new ArrayList<>();
        all_channels = new ArrayList<>();
        // Reads SwipeViewActivity's static package list, so position must lie within it.
        aPackage = SwipeViewActivity.packages.get(position);
        Log.e("PACKAGE NAME", "" + aPackage.getPkg_name());
        Favorites=dataBase.GetFavories();
        titleListChannel.setText(aPackage.getPkg_name());

        // A fresh adapter for the new package. getChannelsFromPackage(false) fills it without
        // touching playback, so the old channel keeps playing until a row is chosen.
        adapter = new ChannelAdapterList(channels, getApplicationContext(), 0, Favorites);
        list.setAdapter(adapter);

        getChannelsFromPackage(false);

    }

    /**
     * Loads aPackage's channels into the drawer; source true also plays the first channel, as on
     * first launch.
     */
    public void getChannelsFromPackage(boolean source) {

        // Copies the package's channels into the list object the adapter was built with.
        if (aPackage.getPkg_channels() != null) {
            Log.e("LENGTH ===  ", "" + aPackage.getPkg_channels().size());

            for (int i = 0; i < aPackage.getPkg_channels().size(); i++) {
                channels.add(aPackage.getPkg_channels().get(i));
            }
        }
        // channels now points at the package's own list. It holds the same channels in the same
        // order as the adapter's list but is a separate object.
        channels = aPackage.getPkg_channels();
        // A null or empty package shows a non-cancelable dialog that closes the activity; the
        // return keeps channels.get(0) from running.
        if (channels == null || channels.size() == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(LiveChannelActivity.this, R.style.AppCompatAlertDialogStyle).create();
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getString(R.string.no_channels));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
            return;
        }
        // full list, restored when a search is closed
        all_channels = channels;
        if (source) {
            videoUri = channels.get(0).getStream_url();
            Log.e("URL ===  ", "" + channels.get(0).getStream_url());
            setUp();
        }

        // Refreshes the rows filled by the copy loop and marks row 0 as the current one.
        adapter.notifyDataSetChanged();
        adapter.Datachange(0);

        // Opens the drawer so the new package's list is visible, starting at its first row.
        drawerLayout.openDrawer(GravityCompat.START);
        list.setSelection(0);

    }

    /**
     * Tells whether the channel at position in channels is a favourite, comparing stream ids
     * rather than object identity; a null or empty Favorites gives false. position must be a valid
     * index in channels.
     */
    public boolean ExistChaine(int position) {
        if (Favorites == null || Favorites.size() == 0)
            return false;
        for (int i = 0; i < Favorites.size(); i++) {
            if (channels.get(position).getStream_id().equals(Favorites.get(i).getStream_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * GetEPG reads channels.get(currentPosition), so channels and currentPosition must already
     * point at the new channel before this runs.
     */
    private void setUp() {
        // Takes the URL from the current row, so callers choose the channel by setting channels
        // and currentPosition, not videoUri.
        videoUri = channels.get(currentPosition).getStream_url();

        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(videoUri)
                .setMediaMetadata(
                        new MediaMetadata.Builder().setTitle("Clear HLS: Angel one").build())
                .setMimeType(MIME_TYPE_VIDEO_MP4)
                .build();
        // The guide request runs asynchronously, so it does not delay the start of playback.
        GetEPG();
        // setMediaItem replaces whatever was playing; prepare and play then start the new stream.
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Closes the drawer first, then the guide, and leaves the activity only when neither is shown,
     * the same order as the BACK case in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if(epg_layout.isShown()){
            HideEPG();
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * Every drawer menu item just closes the drawer and counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void GetEPG() {
        // Clears the previous channel's guide and cancels its request before requesting the new
        // one; the response appends to this view.
        epg.setText("");
        mRequestQueue.cancelAll(this);
        // The guide URL comes from the current row's stream_epg field.
        EPGs = fetchJsonEPGCode(channels.get(currentPosition).getStream_epg());
    }

    /**
     * Shows the guide panel, closing the drawer first so it does not cover it. The panel shows
     * what the last GetEPG response wrote.
     */
    private void OpenEPG(){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        epg_layout.setVisibility(View.VISIBLE);

        // Replaces the field with a new empty list; the guide text views are unaffected.
        EPGs = new ArrayList<>();
    }
    private void HideEPG(){
        epg_layout.setVisibility(View.GONE);
    }

    /**
     * Nulling the field after release makes pausePlayer and resumePlayer skip the released player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Setting play-when-ready to false pauses without releasing, so resumePlayer can continue the
     * same stream.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayer();
    }

    /**
     * Resumes here as well; onResume follows and sets the same flag again.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        resumePlayer();
    }

    /**
     * Releases the player, stops the Volley queue, and removes the pending traffic ticks and
     * banner hide from the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        mRequestQueue.stop();
        handler.removeCallbacksAndMessages(null);

    }


    // Player.EventListener implementation

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Logs the error message by error type; types other than these three pass through the switch
     * without logging.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                Log.e("TAG", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                Log.e("TAG", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                Log.e("TAG", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                break;
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Starts a GET for the guide JSON and returns at once with an empty list that the response
     * callback fills on the main thread. The callers must not expect entries right after the call.
     */
    private List<EPG> fetchJsonEPGCode(String url) {

        List<EPG> EPGs = new ArrayList<>();
        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold an "epg_listings" array; without it a
                            // JSONException shows the parsing toast.
                            JSONArray jsonArr = response.getJSONArray("epg_listings");
                            int jsonArrLength = jsonArr.length();
                            Log.e("LENGTH  ", "" + jsonArrLength);
                            for (int i = 0; i < jsonArrLength; i++) {

                                JSONObject jsonChildNode = jsonArr.getJSONObject(i);

                                Gson gson = new Gson();
                                // Each entry is mapped onto EPG by Gson from its JSON text.
                                EPG ep = gson.fromJson( jsonChildNode.toString(),EPG.class );
                                Log.e("URI    ==== ", ep.getChannel_id());
                                EPGs.add(ep);

                            }
                            String x="";
                            // An empty listing shows the no-guide text and clears the detail
                            // panel.
                            if(EPGs.size() == 0){
                                epg.setText( getString(R.string.no_epg));
                                epg_detail.setText("");
                            }
                            else {
                                for (int i = 0; i < EPGs.size(); i++) {
                                    Log.e("", getString(R.string.epg_title) + new String(EPGs.get(i).getTitle())+"\n"+
                                            getString(R.string.epg_start) + EPGs.get(i).getStart()+"\n"+
                                            getString(R.string.epg_end) +EPGs.get(i).getEnd() +"\n"+
                                            getString(R.string.description) +new String(EPGs.get(i).getDescription()) +"\n\n");
                                    // The title and description are Base64 text decoded here. A
                                    // decoding failure is caught per entry, so that entry is
                                    // skipped and the others still show.
                                    try {
                                        epg.append(getString(R.string.epg_title) + new String(Base64.decode(EPGs.get(i).getTitle(), Base64.DEFAULT)) + "\n" +
                                                getString(R.string.epg_start) + EPGs.get(i).getStart() + "\n" +
                                                getString(R.string.epg_end) + EPGs.get(i).getEnd() + "\n" +
                                                getString(R.string.description) + new String(Base64.decode(EPGs.get(i).getDescription(), Base64.DEFAULT)) + "\n\n");

                                        // Builds one HTML line per entry. For example, start
                                        // "20:00", end "21:00" and a decoded title "News" give "
                                        // <font color='yellow'>20:00 - 21:00</font>    :
                                        // News</font><br>".
                                        x=x+" <font color='yellow'>"+EPGs.get(i).getStart() +" - "+EPGs.get(i).getEnd()
                                                +"</font>    :   "+new String(Base64.decode(EPGs.get(i).getTitle(), Base64.DEFAULT))+"</font><br>";

                                    }catch (Exception ex){
                                        Log.e("EXEP¨TION  ",ex.toString());
                                    }
                                }
                                // API 24 and later take the explicit compact flag; older versions
                                // use the single-argument fromHtml.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    epg_detail.setText(Html.fromHtml(x ,Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    epg_detail.setText(Html.fromHtml(x));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveChannelActivity.this, "Error Parsing Data", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage() + error.getLocalizedMessage());
                Toast.makeText(LiveChannelActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }
        });

        // Waits up to 30 seconds and does not retry.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity lets GetEPG's cancelAll(this) drop an unfinished request
        // before a new channel's guide is requested.
        req.setTag(this);
        mRequestQueue.add(req);
        return EPGs;

    }

    /*
     *
     * Handling keys
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With the drawer closed, up and down zap through channels and play them; with it open,
        // they only move the highlight.
        switch (keyCode) {
            // UP with the drawer closed plays the next index. For example, with currentPosition 3
            // of 10 channels it plays index 4 and the banner shows number 5; on the last channel
            // nothing happens.
            case KeyEvent.KEYCODE_DPAD_UP:
                // While the guide is shown, the key is left to default handling.
                if(epg_layout.isShown())
                    return super.onKeyDown(keyCode, event);
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {

                    if (currentPosition < channels.size() - 1) {
                        currentPosition += 1;
                        shoosPosition = currentPosition;
                        videoUri = channels.get(currentPosition).getStream_url();
                        setUp();

                        list.setSelection(currentPosition);
                        adapter.Datachange(currentPosition);
                        ShowDetails();
                    }

                } else {

                    // With the drawer open, UP moves the highlight toward index 0 without playing.
                    // Datachange keeps the playing row marked.
                    if (shoosPosition > 0) {
                        shoosPosition -= 1;
                        list.setSelection(shoosPosition);


                        adapter.Datachange(currentPosition);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(epg_layout.isShown())
                    return super.onKeyDown(keyCode, event);
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    // DOWN with the drawer closed plays the previous index and stops at index 0.
                    if (currentPosition > 0) {
                        currentPosition -= 1;
                        shoosPosition = currentPosition;
                        videoUri = channels.get(currentPosition).getStream_url();
                        setUp();
                        list.setSelection(currentPosition);


                        adapter.Datachange(currentPosition);
                        ShowDetails();
                    }
                } else {
                    // With the drawer open, DOWN moves the highlight toward the end of the list,
                    // stopping at the last row.
                    if (shoosPosition < channels.size() - 1) {
                        shoosPosition += 1;
                        list.setSelection(shoosPosition);

                        adapter.Datachange(currentPosition);



                    }
                }
                return true;
            // With the drawer open, RIGHT and LEFT switch to the neighbouring package; with it
            // closed they are consumed and do nothing.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    Log.e("RIGHT", "CLICK");
                    LoadPackageFromPosition(currentPackage + 1,"+");

                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    Log.e("LEFT", "CLICK");
                    LoadPackageFromPosition(currentPackage - 1,"-");

                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    if(epg_layout.isShown())
                        HideEPG();
                    // This reduces to shoosPosition == currentPosition && currentPackage ==
                    // startpackage. For example, after RIGHT from package 1 to 2 both positions
                    // are 0, yet the packages differ, so the key plays row 0 of package 2 instead
                    // of closing the drawer.
                    if (shoosPosition == currentPosition && (shoosPosition != currentPosition || currentPackage == startpackage))
                        drawerLayout.closeDrawer(GravityCompat.START);
                    else {

                        currentPosition = shoosPosition;
                        // Records the package now playing, so a second press on the same row
                        // closes the drawer.
                        startpackage=currentPackage;

                        videoUri = channels.get(currentPosition).getStream_url();
                        setUp();
                        adapter.Datachange(currentPosition);
                    }


                } else {
                    drawerLayout.openDrawer(GravityCompat.START);

                }
                return true;
            // The four colour keys run whatever function ShowFunction maps to that colour.
            case KeyEvent.KEYCODE_PROG_RED: {
                ShowFunction(Color.RED);
                return true;
            }case KeyEvent.KEYCODE_PROG_GREEN: {
                ShowFunction(Color.GREEN);
                return true;
            }
            case KeyEvent.KEYCODE_PROG_YELLOW: {
                ShowFunction(Color.YELLOW);
                return true;
            }
            case KeyEvent.KEYCODE_PROG_BLUE: {
                ShowFunction(Color.BLUE);
                return true;
            }
            // MENU and GUIDE both toggle the guide panel.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_GUIDE: {
                if(epg_layout.isShown()){
                    HideEPG();

                }else {
                    OpenEPG();
                }
                return true;
            }
            // BACK closes the drawer, then hides the guide, and otherwise finishes the activity;
            // it is consumed in each case.
            case KeyEvent.KEYCODE_BACK: {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }else if(epg_layout.isShown()){
                        HideEPG();
                    }
                else {

                    finish();
                }
            return true;
        }
        }

        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the index of the first favourite with the same stream id, or 0 when none matches.
     * Each caller checks ExistChaine first so that 0 is never used for a missing entry.
     */
    public int getPositionFavories(Channel ch) {
        for (int i = 0; i < Favorites.size(); i++) {
            if (Favorites.get(i).getStream_id().equals(ch.getStream_id()))
                return i;
        }

        return 0;
    }

    /**
     * A long press of the centre key with the drawer open over a listed channel toggles the
     * highlighted channel's favourite and is consumed here. A plain press falls through to
     * onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Log.e("WE ARE  HERE", "" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("TAG", "Down time is" + event.getDownTime() + "with action:" + event.getAction() + "with repeat count" + event.getRepeatCount() + "with long press" + event.isLongPress());
                //action 0 for down, 1 for up
                if (action == KeyEvent.ACTION_DOWN) {

                    // isLongPress is set on the repeated down event sent once the key has been
                    // held past the long-press timeout.
                    if (event.isLongPress()) {

                        // check if the drawer is opened or not
                        if (drawerLayout.isDrawerOpen(GravityCompat.START) && !channels.isEmpty()) {

                            if (ExistChaine(shoosPosition)) {
                                // In the favourites view Favorites is the shown list itself, so
                                // the database is told first, while the row still stands.
                                dataBase.RemoveFavorie(channels.get(shoosPosition));
                                Favorites.remove(getPositionFavories(channels.get(shoosPosition)));

                            } else {



                                Favorites.add(channels.get(shoosPosition));

                                dataBase.AddtoFavorie(channels.get(shoosPosition));

                            }
                            // Refreshes the favourite marks; returning true keeps this press from
                            // reaching onKeyDown.
                            adapter.notifyDataSetChanged();
                            adapter.Datachange();
                            return true;
                        }
                    }
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the playing channel's 1-based number, name and icon in the banner for five seconds.
     */
    public void ShowDetails() {
        ch_nbr.setText("" + (currentPosition + 1));
        // Cancels a pending hide so that repeated zapping restarts the five-second countdown.
        handler.removeCallbacks(hideDeatils);
        ch_name.setText(channels.get(currentPosition).getStream_name());

        // Above API 23, Glide loads the icon and falls back to the error drawable. Older devices
        // use Picasso, which rejects an empty path, so an empty or null icon loads the error
        // drawable directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Glide.with(getApplicationContext())
                    .load(channels.get(currentPosition).getStream_icon())
                    .error(R.drawable.placeholder_oops)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(ch_image);
        } else if (channels.get(currentPosition).getStream_icon() != null && !channels.get(currentPosition).getStream_icon().isEmpty()) {


            Picasso.get().load(channels.get(currentPosition).getStream_icon())
                    .error(R.drawable.placeholder_oops)
                    .placeholder(R.drawable.placeholder)
                    .into(ch_image);

        } else {
            Picasso.get().load(R.drawable.placeholder_oops)
                    .error(R.drawable.placeholder_oops)
                    .placeholder(R.drawable.placeholder)
                    .into(ch_image);
        }
        detail.setVisibility(View.VISIBLE);
        // Schedules the banner to hide after 5000 ms.
        handler.postDelayed(hideDeatils, 5000);
    }

    /**
     * Posted by ShowDetails and removed there before each repost, so only the latest banner's
     * timer hides it.
     */
    public Runnable hideDeatils = new Runnable() {
        public void run() {
            detail.setVisibility(View.GONE);
        }
    };
    /**
     * Keeps channels whose name contains key, ignoring case; for example, "spo" matches "Sport 1"
     * and "ESPORTS". It searches the current list, so a second search narrows the previous result.
     */
    private void SearchChannels(String key){
        ArrayList<Channel> channelsQ=new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
           if(channels.get(i).getStream_name().toUpperCase().indexOf(key.toUpperCase()) != -1)
               channelsQ.add(channels.get(i));
        }
        // all_channels is untouched, so closing the search can restore the full list.
        channels=channelsQ;
        adapter.Datachange(channelsQ);
        currentPosition=0;
        // Plays the first match. With no match the list stays empty and playback continues, since
        // setUp would otherwise read a missing row.
        if(channelsQ.size()!=0){
            adapter.Datachange(0);
            list.setSelection(0);
            list.smoothScrollToPosition(0);
            setUp();
        }

    }

    /*                                           *
     *                                           *
     * Show functions                            *
     * ====================================      *
     * Colour keys, remappable in "KeyConfig";   *
     * defaults:                                 *
     * (red) add/remove favorite                 *
     * (green) search channel                    *
     * (blue) show/hide EPG                      *
     * ==================================        *
     *                                           *
     * */

    public void GetDefaultKeyRemote(){
        // Each function's indicator takes the colour stored under its KeyConfig key; -1 means
        // unset and gives the default red, green or blue.
        SharedPreferences preferences = getSharedPreferences("KeyConfig", MODE_PRIVATE);
        if(preferences.getInt("favorites",-1)==-1){
            SetColor(favorites_ind,Color.RED);
        }else {
            SetColor(favorites_ind,preferences.getInt("favorites",-1));

        }
        if(preferences.getInt("search",-1)==-1){
            SetColor(search_ind,Color.GREEN);
        }else {
            SetColor(search_ind,preferences.getInt("search",-1));

        }
        if(preferences.getInt("epg",-1)==-1){
            SetColor(epg_ind,Color.BLUE);
        }else {
            SetColor(epg_ind,preferences.getInt("epg",-1));

        }

    }
    /**
     * Tints both the text and its left drawable, so the indicator icon matches its colour.
     */
    public void SetColor(TextView textView, int color){
        textView.setTextColor(color);
        setTextViewDrawableColor(textView,color);
    }
    private void setTextViewDrawableColor(TextView textView, int color ) {
        // Index 0 of getCompoundDrawables is the left drawable, so the indicator views need one
        // set in their layout.
        textView.getCompoundDrawables()[0].setTint(color);
    }



    /**
     * Stored mappings are checked first, in the order favourites, search, guide, and the default
     * colours are used only when no mapping matches. For example, if search is mapped to RED and
     * favourites is unset, RED opens search; if favourites is mapped to BLUE and the guide is
     * unset, BLUE toggles the favourite, and RED still does too through the default branch.
     */
    private void ShowFunction(int color){
        SharedPreferences preferences = getSharedPreferences("KeyConfig", MODE_PRIVATE);

        if(preferences.getInt("favorites",-1)== color){
            if (drawerLayout.isDrawerOpen(GravityCompat.START) && !channels.isEmpty()) {
                Log.e("clicked button", "HERE RED");
                // The favourites view refuses the toggle, but the list is still refreshed.
                if (!aPackage.getPkg_id().equals("0")) {
                    if (ExistChaine(shoosPosition)) {
                        Log.e("EXIST   ", "" + ExistChaine(shoosPosition) + "   " + shoosPosition);

                        Toast.makeText(this, getString(R.string.remove_from_favorites), Toast.LENGTH_SHORT).show();
                        Favorites.remove(getPositionFavories(channels.get(shoosPosition)));
                        dataBase.RemoveFavorie(channels.get(shoosPosition));
                    } else {
                        Log.e("NOT EXIST   ", "" + ExistChaine(shoosPosition) + "   " + shoosPosition);

                        Toast.makeText(this, getString(R.string.add_to_favorites), Toast.LENGTH_SHORT).show();
                        Favorites.add(channels.get(shoosPosition));
                        dataBase.AddtoFavorie(channels.get(shoosPosition));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }else if(preferences.getInt("search",-1)== color){

            // Showing the search first opens the drawer, so the search box and results are visible
            // together.
            if(!search.isShown()){
                if (!drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.openDrawer(GravityCompat.START);
            }
            if (!search.isShown()) {
                search_btn.setVisibility(View.GONE);
                titleListChannel.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                search.setFocusable(true);
                search.setIconified(false);
                search.requestFocusFromTouch();
                search.requestFocus();
            } else {
                search_btn.setVisibility(View.VISIBLE);
                titleListChannel.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                // Hiding the search restores the full list only when the last search left it
                // empty; a non-empty filtered list stays shown.
                if(channels.size() == 0) {
                    channels= all_channels;
                    adapter.Datachange(channels);
                    currentPosition=0;
                    adapter.Datachange(0);
                    list.setSelection(0);
                    list.smoothScrollToPosition(0);
                    setUp();
                }

            }
        }
        else if(preferences.getInt("epg",-1)== color){
            if (epg_layout.isShown()) {
                HideEPG();

            } else {
                OpenEPG();
            }

        }else if(color== Color.RED){
            if (drawerLayout.isDrawerOpen(GravityCompat.START) && !channels.isEmpty()) {
                Log.e("clicked button", "HERE RED");
                if (!aPackage.getPkg_id().equals("0")) {
                    if (ExistChaine(shoosPosition)) {
                        Log.e("EXIST   ", "" + ExistChaine(shoosPosition) + "   " + shoosPosition);

                        Toast.makeText(this, getString(R.string.remove_from_favorites), Toast.LENGTH_SHORT).show();
                        Favorites.remove(getPositionFavories(channels.get(shoosPosition)));
                        dataBase.RemoveFavorie(channels.get(shoosPosition));
                    } else {
                        Log.e("NOT EXIST   ", "" + ExistChaine(shoosPosition) + "   " + shoosPosition);

                        Toast.makeText(this, getString(R.string.add_to_favorites), Toast.LENGTH_SHORT).show();
                        Favorites.add(channels.get(shoosPosition));
                        dataBase.AddtoFavorie(channels.get(shoosPosition));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }else if(color== Color.GREEN){

            if(!search.isShown()){
                if (!drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.openDrawer(GravityCompat.START);
            }
            if (!search.isShown()) {
                search_btn.setVisibility(View.GONE);
                titleListChannel.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                search.setFocusable(true);
                search.setIconified(false);
                search.requestFocusFromTouch();
                search.requestFocus();
            } else {
                search_btn.setVisibility(View.VISIBLE);
                titleListChannel.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                if(channels.size() == 0) {
                    channels= all_channels;
                    adapter.Datachange(channels);
                    currentPosition=0;
                    adapter.Datachange(0);
                    list.setSelection(0);
                    list.smoothScrollToPosition(0);
                    setUp();
                }

            }
        }
        else if(color== Color.BLUE){
            if (epg_layout.isShown()) {
                HideEPG();

            } else {
                OpenEPG();
            }

        }

    }

    /**
     * Registered on the player in onCreate; only its error callback does any work.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            switch (e.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    Log.e("TAG", "TYPE_SOURCE: " + e.getSourceException().getMessage());
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    Log.e("TAG", "TYPE_RENDERER: " + e.getRendererException().getMessage());
                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    Log.e("TAG", "TYPE_UNEXPECTED: " + e.getUnexpectedException().getMessage());
                    break;
            }
            // Each playback error, whatever its type, ends with the URL-error toast after the log
            // line.
            Toast.makeText(LiveChannelActivity.this, R.string.error_url, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    }

}
